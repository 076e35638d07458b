/*
 * Shows a popup with a prize wheel. A tap on the pointer image spins it by a random number of full
 * turns plus one of six 60-degree steps. When the spin ends, the popup posts the user's uid to the
 * server's lucky endpoint and shows the returned prize in a text view and a toast. A Timer ticks
 * every 500 ms and posts to a Handler, which toggles the light image so the lights blink. dismiss
 * cancels that timer and showAtLocation starts it again.
 */
package com.example.guoguowangguo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.ConvertChanceActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.Statistics_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPopWindows extends PopupWindow {

	private TextView mTxt_convertchance; 
	private Button zp_close;
	//圆盘指针
	private ImageView pointIv;
	//圆盘灯光
	private ImageView lightIv;
	//图盘
	private ImageView wheelIv;
	//灯光的状态
	private boolean lightsOn = true;
	//初始角度
	private int startDegree = 0;
	//信息栏
	private TextView winning_txt; 
	private UserService m_Service;
	private UserMessage mUserMessage;
	//幸运大转盘动画结束标识符，true为已结束
	public boolean is_End = false;
	//圈数数组
	private int[] laps = {5, 7, 10, 15}; 
	//角度数组
	private int[] angles = {0, 60, 120, 180, 240, 300}; 	
	private String[] lotteryStr = {"碎片10", "碎片20", "碎片30", "碎片40", "碎片50", "碎片60"};
	
	private String getPrizeList(List<String> product_list) {
		return null;

	}
	
	private static final long ONE_WHEEL_TIME = 500; 
 
	
	//对是否执行动画进行标识的方法
	public boolean Animisend(){
		// Returns is_End: false before the first spin and while a spin is running, true once the
		// spin's animation has ended.
		return is_End;
	}
	
	/**
	 * 执行抽奖处理
	 */
	private void getLuckdraw() {
		// Called only from onAnimationEnd after it checked that user info exists, so getUid() here
		// relies on that check.
		mUserMessage = UserService.getuserInfo(mContext);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only the uid is sent; the wheel's landing angle is not, so the prize shown comes from
		// the server response and not from where the pointer stopped.
		params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));

		String url = Api.API+"lucky.html";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						String jsonData;
						jsonData = arg0.result;
						try {
							JSONObject dataObject = new JSONObject(jsonData);
							// getInt throws JSONException if "result" is missing, which the catch
							// below logs. Result 1 carries a prize, result 2 carries an error
							// text, and any other value shows nothing.
							int result = dataObject.getInt("result");
							if (result == 1) {
								// A "yes" of "0" shows only the name in a short toast. Otherwise
								// name and count are joined, e.g. name "苹果" and yes "20" give
								// "恭喜获得苹果碎片20".
								if (dataObject.optString("yes").equals("0")) {
									Toast.makeText(mContext, dataObject.optString("name"),
											Toast.LENGTH_SHORT).show();
									winning_txt.setText(dataObject.optString("name"));
								} else {
									winning_txt.setText("恭喜获得"
											+ dataObject.optString("name") + "碎片"
											+ dataObject.optString("yes"));
									
									Toast toast = Toast.makeText(mContext, "恭喜获得"
											+ dataObject.optString("name") + "碎片"
											+ dataObject.optString("yes"),
											Toast.LENGTH_LONG);
									// The prize toast is centered on screen and shown for the long
									// duration.
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();

								}
							} else if (result == 2) {
								Toast.makeText(mContext,
										dataObject.optString("error"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private Context mContext;
	/**
	 * The constructor builds the views and starts the light timer at once, even before the popup
	 * is shown.
	 */
	public LotteryPopWindows(Context context){
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		//动态加载窗口，并获取内容View对象
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_lottery, null);
		//弹出窗口设置为此View对象
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);	
		// 0x00000000 is a fully transparent ARGB color, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setupViews(view);
		// The timer started here is non-null at the first showAtLocation, so no second timer is
		// created then.
		flashLights();
		
		//设置指针动画及旋转角度
		pointIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//动画结束标志
				is_End = false;
				//旋转的圈数
				int lap = laps[(int) (Math.random()*laps.length)];
				//随机角度与圈数决定在哪个区域中停止
				int angle = angles[(int) (Math.random()*angles.length)];
				//结束旋转角度
				int increaseDegree = lap*360 + angle;
				// The spin starts from the accumulated startDegree, so each spin continues from
				// where the last one stopped; e.g. lap 7 and angle 120 add 7*360+120 = 2640
				// degrees. The pivot at 0.5/0.5 relative to self is the image center.
				RotateAnimation rotateAnimation = new RotateAnimation(startDegree,startDegree+increaseDegree,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				// startDegree keeps growing without wrapping; each spin adds at most 15*360+300 =
				// 5700 degrees.
				startDegree = startDegree + increaseDegree;
				//动画执行时间的倍数
				long counts = lap+angle/360;
				long duration = counts * ONE_WHEEL_TIME /2;
				//旋转的时间固定为2S
				duration = 2000;
				rotateAnimation.setDuration(duration); 
				// setFillAfter keeps the pointer at its end angle; without it the image would snap
				// back and the next spin's start angle would no longer match what is shown.
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator);
				// The listener blocks clicks during the spin and requests the prize when the spin
				// ends.
				rotateAnimation.setAnimationListener(al);
				pointIv.startAnimation(rotateAnimation);
				//记录用户当次转圈，大转盘
				mUserMessage = UserService.getuserInfo(mContext);
				// The turntable statistic is sent only when user info is available.
				if (mUserMessage!=null) {
					Statistics_Util.SendStatisticsforTurntable(String.valueOf(mUserMessage.getUid()));
				}
			
			}
		});
		
		//兑换转盘抽奖机会的点击事件
		mTxt_convertchance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ConvertChanceActivity.class));
			}
		});
		
	}
	
	/*** 动画监听器 */
	private AnimationListener al = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			//动画开始时不允许再点击
			pointIv.setClickable(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// A new spin cannot begin before this point because the pointer was made unclickable
			// at start, so spins and prize requests never overlap.
			is_End = true;
			//动画结束后再允许点击
			pointIv.setClickable(true);
			//显示奖品
			mUserMessage = UserService.getuserInfo(mContext);
			if(mContext!=null && mUserMessage!=null){
				getLuckdraw();
			}
		}
	};
	
	private void setupViews(View view) {
		winning_txt = (TextView)view.findViewById(R.id.winning_txt);
		lightIv = (ImageView) view.findViewById(R.id.light);
		pointIv = (ImageView) view.findViewById(R.id.point);
		wheelIv = (ImageView) view.findViewById(R.id.main_wheel);
		mTxt_convertchance = (TextView) view.findViewById(R.id.txt_convertchance);
		zp_close = (Button)view.findViewById(R.id.zp_close);
		zp_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Goes through the overridden dismiss, so closing the popup also stops the light
				// timer.
				dismiss();
			}
		});
		
	}	
 
	/** 灯光的定时器：关闭弹窗时停止，再次弹出时重新开始 */
	private Timer timer;

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The timer is restarted only if an earlier dismiss cleared it, which keeps a single timer
		// running.
		if (timer == null) {
			flashLights();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (timer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// showAtLocation builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	/** 定时点亮灯光 */
	private void flashLights() {
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			public void run() {
				// The task runs on the Timer's own thread; the Handler moves the visibility change
				// to the thread that created it, where the views can be touched.
				mHandler.sendEmptyMessage(0);
			}
		};
		// No initial delay and a 500 ms period, so the light toggles every half second, one full
		// on-off blink per second.
		timer.schedule(tt, 0, 500);
	}
	/** 灯光开关处理器 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// lightsOn mirrors the light image's visibility and flips on every tick.
				if (lightsOn) {
					lightIv.setVisibility(View.INVISIBLE);
					lightsOn = false;
				} else {
					lightIv.setVisibility(View.VISIBLE);
					lightsOn = true;
				}
				break;
			}
		}
	};
 

}
