/*
 * Shows the store chosen for a prize and submits the exchange. onCreate restores lucky_id and
 * shop_id from the Intent or from saved state, wires the submit button, and posts both ids to load
 * the store's name and address under a spinner. The button proceeds only when the terms checkbox
 * is ticked. It then reads the user from UserService and posts the ids, uid and remark. On success
 * it finishes the two earlier screens through their static fields, opens MyConvertActivity for the
 * user and finishes itself. Both requests share the hud field and scheduleDismiss. A JSON parse
 * error goes to that request's own onFailure.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择门店信息界面
 *
 */

public class ConvertStoreDetailActivity extends MyBaseActivity {
	/**
	 * Current HUD; each request and each error path replaces it, so scheduleDismiss closes the
	 * latest one.
	 */
	KProgressHUD hud;
	private TextView mTxt_convert, mTxt_convert_area;
	private EditText mEdt_convert;
	private Button mBtn_upconvert;
	private CheckBox mChx_convert;
	private String convertUrl = Api.API;
	/**
	 * Kept as strings and sent as body parameters by both requests; both are written back in
	 * onSaveInstanceState.
	 */
	private String lucky_id, shop_id;
	private UserService mService;
	/**
	 * Filled on each submit click and again after success; upConvertMessage reads its uid, so it
	 * must be set before that call.
	 */
	private UserMessage mUserMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convertstoredetial);

		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			lucky_id = my_intent.getStringExtra("lucky_id");
			shop_id = my_intent.getStringExtra("shop_id");

		} else {
			lucky_id = savedInstanceState.getString("lucky_id");
			shop_id = savedInstanceState.getString("shop_id");

		}
		addActivty(this);
		initView();
		// Attaches the listener after initView has looked up the button.
		initData();
		// 获取用户的信息
		mService = new UserService(this);
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
		Get_info();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("lucky_id", lucky_id);
		outState.putString("shop_id", shop_id);
	}

	private void initView() {
		setTitle("所选门店");
		mTxt_convert = (TextView) findViewById(R.id.txt_convert);
		mTxt_convert_area = (TextView) findViewById(R.id.txt_convert_area);
		mEdt_convert = (EditText) findViewById(R.id.edt_convert);
		mChx_convert = (CheckBox) findViewById(R.id.chx_convert);
		mBtn_upconvert=(Button) findViewById(R.id.btn_upconvert);
	}

	private void initData() {
		mBtn_upconvert.setOnClickListener(new onUpClick());

	}
	class onUpClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An unticked box only shows a toast and sends nothing.
			if (mChx_convert.isChecked()) {
				// 获取用户的信息
				mUserMessage = mService.getuserInfo(ConvertStoreDetailActivity.this);
				hud = KProgressHUD.create(ConvertStoreDetailActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在处理...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
				// Called only after mUserMessage and the new HUD are assigned, since the request
				// and its callbacks use both.
				upConvertMessage();
			} else {
				Toast.makeText(mContext, "请勾选条款", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * 获取门店详情
	 *
	 */
	private void Get_info() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// String.valueOf on a null String gives the text "null" rather than throwing.
		params.addBodyParameter("shop_id", String.valueOf(shop_id));
		params.addBodyParameter("lucky_id", String.valueOf(lucky_id));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "interfacesub.html", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hud.dismiss();
				ImageView imageView = new ImageView(ConvertStoreDetailActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(ConvertStoreDetailActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt converts a numeric string such as "1"; a missing or non-numeric
					// "result" throws JSONException and lands in the catch below.
					if(jsonObject.getInt("result")==1){
						mTxt_convert.setText("商家名称：" + jsonObject.optString("title"));
						mTxt_convert_area.setText("所在地址：" + jsonObject.optString("address"));
						hud.dismiss();
					}else{
						hud.dismiss();
						ImageView imageView = new ImageView(ConvertStoreDetailActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(ConvertStoreDetailActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
						scheduleDismiss();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Reuses the failure path with a null exception; onFailure ignores both
					// arguments, so the user sees the same error HUD.
					onFailure(null, result);
				}
			}
		});

	}
	
	/**
	 * 提交兑换信息
	 *
	 */
	private void upConvertMessage(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", String.valueOf(shop_id));
		params.addBodyParameter("lucky_id", String.valueOf(lucky_id));
		params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
		// The remark is sent exactly as typed, including when empty.
		params.addBodyParameter("remarks", mEdt_convert.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "subexchange.html", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hud.dismiss();
				ImageView imageView = new ImageView(ConvertStoreDetailActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(ConvertStoreDetailActivity.this).setCustomView(imageView).setLabel("处理失败!").setDimAmount(0.5f).setCancellable(false).show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getInt("result")==1){
						// The spinner is dismissed before this screen is left.
						hud.dismiss();
						// 获取用户的信息
						mUserMessage = mService.getuserInfo(ConvertStoreDetailActivity.this);
						// Closes the two earlier screens through their static fields before
						// starting a new MyConvertActivity, so backing out of it does not return
						// to them.
						MyConvertActivity.MyConvert_Activity.finish();
						ConvertStoreActivity.ConvertStore_Activity.finish();
						Toast.makeText(getApplicationContext(), "兑换成功", Toast.LENGTH_SHORT).show();
						// 进入我的兑换界面
						Intent intent = new Intent(ConvertStoreDetailActivity.this, MyConvertActivity.class);
						// Carries the uid under "userId" for the new screen.
						intent.putExtra("userId", mUserMessage.getUid());
						startActivity(intent);
						// Finishing removes this form from the back stack.
						finish();

					}else{
						hud.dismiss();
						// Shows the server's "error" text as a toast; no error HUD is created, so
						// no scheduleDismiss is needed.
						Toast.makeText(getApplicationContext(), jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(null, result);
				}
				
				
			}
		});

	}
	/**
	 * Same delayed one-second dismiss as in the details screen, acting on whichever HUD hud holds
	 * when the timer fires.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);

	}
}
