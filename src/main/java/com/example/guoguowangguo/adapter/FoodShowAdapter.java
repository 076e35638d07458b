/*
 * Renders Food_Achievements rows, each with a picture, a title and a comment count. Each row also
 * has a collapsible nested list of its Food_Comment entries, shown through FoodEvaluationAdapter,
 * and a collapsible box where the user types and posts a comment. Per-row state lives outside the
 * recycled views: two boolean arrays track which rows have the list and the box open, and a
 * caller-supplied map keyed by position holds each row's draft text. Clicks flip a flag and call
 * notifyDataSetChanged, so getView redraws from that state. Posting sends the draft to the review
 * endpoint behind a progress HUD; success clears the draft and posts a Day_of_Food event on
 * EventBus. Tapping the picture opens My_previewActivity with that single image.
 */
package com.example.guoguowangguo.adapter;

import Bean.Day_of_Food;
import Bean.Food_Achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.My_previewActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<Food_Achievements> mArrayList;
	private LayoutInflater mInflater;
	/**
	 * Open state of each row's nested comment list, indexed by position. Its length is fixed at
	 * construction, so a list that later grows needs a new adapter.
	 */
	private boolean[] showControl;
	/**
	 * Open state of each row's comment input box, indexed by position and sized the same way as
	 * showControl.
	 */
	private boolean[] showControl2;
    private UserMessage mUserMessage;
    private UserService mService;
    /**
     * Draft text per position, replaced by the constructor's map. getView and the post listener
     * call toString on the entry for their position, so the caller must put a value, such as an
     * empty string, for every position first.
     */
    private Map Et_txtmap = new HashMap();
    /**
     * Holds the HUD currently on screen. Each post and each failure replaces it, and
     * scheduleDismiss closes whichever HUD it refers to when the delay ends.
     */
    KProgressHUD hud;
    private String cai_str = "";
	private int touchItemPosition = -1 ;
	/**
	 * Reused by every picture click; listener2 clears it before adding the single image.
	 */
	List<String> next_piclist = new ArrayList<String>();
	/**
	 * Overwritten on every getView call, so it only ever refers to the nested adapter built most
	 * recently.
	 */
	FoodEvaluationAdapter mEvaluationAdapter;
	MyApplication application;
	public FoodShowAdapter(Context context,
						   List<Food_Achievements> arrayList,Map map) {
		mContext = context;
		mArrayList = arrayList;
		this.Et_txtmap = map;
		mInflater = LayoutInflater.from(context);
		showControl = new boolean[arrayList.size()];
		showControl2 = new boolean[arrayList.size()];
		application = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_foodshow, null);
			viewHolder.image_foodshow = (ImageView) convertView
					.findViewById(R.id.image_foodshow);
			viewHolder.image_open_evaluation = (ImageView) convertView
					.findViewById(R.id.image_open_evaluation);
			viewHolder.txt_foodshow_title = (TextView) convertView
					.findViewById(R.id.txt_foodshow_title);
			viewHolder.txt_evaluationnum = (TextView) convertView
					.findViewById(R.id.txt_evaluationnum);
			viewHolder.txt_open_evaluation = (TextView) convertView
					.findViewById(R.id.txt_open_evaluation);
			viewHolder.btn_my_evaluation = (Button) convertView
					.findViewById(R.id.btn_my_evaluation);
			viewHolder.list_evaluation = (MyListView) convertView
					.findViewById(R.id.list_evaluation);
			viewHolder.rl_open_evaluation = (RelativeLayout) convertView
					.findViewById(R.id.rl_open_evaluation);
			viewHolder.cai_pl_ll = (LinearLayout) convertView
					.findViewById(R.id.cai_pl_ll);
			viewHolder.cai_et = (EditText) convertView
					.findViewById(R.id.cai_et);
			viewHolder.up_cai_pl = (Button) convertView
					.findViewById(R.id.up_cai_pl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// pos is updated before the stored text is restored below. Watchers attached to this
		// recycled view in earlier calls read pos, so the restored text is saved under the new
		// position and not the old one.
		viewHolder.pos = position;
		Food_Achievements foodShowVo = mArrayList.get(position);
		if (foodShowVo != null && mArrayList.size() > 0) {
			ImageLoader.getInstance().displayImage(foodShowVo.getImgurl(),
					viewHolder.image_foodshow, application.options);
			viewHolder.txt_foodshow_title.setText(foodShowVo.getTitle());
			// Label prefix plus the item's comment count.
			viewHolder.txt_evaluationnum.setText("评论："
					+ foodShowVo.getNumber());
		}

		viewHolder.rl_open_evaluation.setTag(position);// 将position保存在view的Tag中，以便点击时进行获取
		// The toggle-button and edit-text tags carry the position the same way, so their handlers
		// act on the row this view shows now.
		viewHolder.btn_my_evaluation.setTag(position);
		viewHolder.cai_et.setTag(position);

		// item按钮展开与收起逻辑
		if (!showControl[position]) {
			// Collapsed: the label reads "expand comments" and the nested list is removed from
			// layout. The else branch shows "collapse comments" and the list.
			viewHolder.txt_open_evaluation.setText("展开评论");
			viewHolder.list_evaluation.setVisibility(View.GONE);
		} else {
			viewHolder.txt_open_evaluation.setText("收起评论");
			viewHolder.list_evaluation.setVisibility(View.VISIBLE);
		}

		// The input box opens and closes independently of the nested comment list.
		if (!showControl2[position]) {
			viewHolder.cai_pl_ll.setVisibility(View.GONE);
		} else {
			viewHolder.cai_pl_ll.setVisibility(View.VISIBLE);
		}
		// A fresh nested adapter is built over this item's getReview_results on each bind, so a
		// recycled view never shows the previous item's comments.
		mEvaluationAdapter = new FoodEvaluationAdapter(mContext, mArrayList.get(position).getReview_results());
		viewHolder.list_evaluation.setAdapter(mEvaluationAdapter);
		viewHolder.rl_open_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the tag set earlier in this getView call, so the flag
				// toggled belongs to the item this view currently displays.
				int pos = (int) v.getTag();
				if (showControl[pos]) { // 收起
					showControl[pos] = false;
				} else { // 展开
					showControl[pos] = true;
				}
				// Redraws all rows, and getView re-reads the flag to show or hide the list.
				notifyDataSetChanged();
			}
		});
		viewHolder.btn_my_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				if (showControl2[pos]) { // 收起
					showControl2[pos] = false;
				} else { // 展开
					showControl2[pos] = true;
				}
				notifyDataSetChanged();
			}
		});
		// 显示该位置上次输入的内容
		viewHolder.cai_et.setText(Et_txtmap.get(position).toString());
		// A new watcher is added on each bind. It writes to viewHolder.pos at the moment the text
		// changes, not to the position captured here.
		viewHolder.cai_et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Saves the draft under the holder's current position so it survives scrolling
					// and redraws.
					Et_txtmap.put(viewHolder.pos,s.toString());
				}
			});
		//上传自己的评论
		viewHolder.up_cai_pl.setOnClickListener(new listener(position));
		//大图浏览
		viewHolder.image_foodshow.setOnClickListener(new listener2(position));
		return convertView;
	}

	class ViewHolder {
		private ImageView image_foodshow;
		private ImageView image_open_evaluation;
		private TextView txt_foodshow_title;
		private TextView txt_evaluationnum;
		private TextView txt_open_evaluation;
		private Button btn_my_evaluation;
		private MyListView list_evaluation;
		private RelativeLayout rl_open_evaluation;
		private LinearLayout cai_pl_ll;
		private EditText cai_et;
		private Button up_cai_pl;
		int pos;
	}
	/**
	 * Click handler for the post button. It captures the row's position when the row is bound and
	 * reads that row's draft from Et_txtmap.
	 */
	class listener implements View.OnClickListener{
		int mPosition;
		public listener(int position){
			mPosition=position;
		}
		@Override
		public void onClick(View v) {
			// An empty draft only shows a toast. No request is sent.
			final String comment = Et_txtmap.get(mPosition).toString();
			// If there is no logged-in user, the click does nothing: no request and no message.
			mUserMessage=UserService.getuserInfo(mContext);
			if(comment.equals("")){
				Toast.makeText(mContext,"请输入评价",Toast.LENGTH_SHORT).show();
			}else{
				if(mUserMessage!=null){
					// A non-cancellable spinner covers the screen until a callback dismisses it.
					hud = KProgressHUD.create(mContext)
							.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
							.setDetailsLabel("请稍等...")
							.setCancellable(false)
							.setAnimationSpeed(2)
							.setDimAmount(0.5f)
							.show();
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					// The request carries the KeyUtil key, the user id, the comment text and the
					// id of the item being commented on.
					params.addBodyParameter("key", KeyUtil.getkeyUtil());
					params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
					params.addBodyParameter("comment", comment);// 评论内容
					params.addBodyParameter("rr_id",mArrayList.get(mPosition).getId());//评论的是哪个美食
					// Posted to the review.html path under Api.API.
					httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "review.html", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// The spinner is closed first and hud is reassigned to an error HUD,
							// which scheduleDismiss removes after one second.
							hud.dismiss();
							ImageView imageView = new ImageView(mContext);
							imageView.setImageResource(R.drawable.error);
							hud = KProgressHUD.create(mContext)
									.setCustomView(imageView)
									.setLabel("评论失败!")
									.setDimAmount(0.5f)
									.setCancellable(false)
									.show();
							scheduleDismiss();

						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								// A result value of 1 means success. Any other value shows the
								// same error HUD as a network failure. A missing field or bad JSON
								// lands in the catch block.
								int res = jsonObject.getInt("result");
								if (res == 1) {
									//上传成功
									hud.dismiss();
									// Clearing the draft means the input box comes back empty when
									// the rows are redrawn.
									Et_txtmap.put(mPosition,"");
									//通知刷新数据
									EventBus.getDefault().post(new Day_of_Food("have_up2"));
								} else{
									//提交数据失败
									hud.dismiss();
									ImageView imageView = new ImageView(mContext);
									imageView.setImageResource(R.drawable.error);
									hud = KProgressHUD.create(mContext)
											.setCustomView(imageView)
											.setLabel("评论失败!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();
									scheduleDismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the spinner is closed and no error is shown to
								// the user.
								hud.dismiss();
							}
						}
					});
				}
			}
		}
	}
	/**
	 * The Handler binds to the calling thread's Looper. After 1000 ms it dismisses whatever HUD
	 * the hud field refers to at that moment.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
	/**
	 * Click handler for the row picture. It captures the row's position when the row is bound.
	 */
	class listener2 implements View.OnClickListener{
		int mPosition;
		public listener2(int position){
			mPosition=position;
		}
		@Override
		public void onClick(View v) {
			//当前点击的图片
			next_piclist.clear();
			// After clearing, the list holds only this item's image URL.
			next_piclist.add(mArrayList.get(mPosition).getImgurl());
			Intent intent = new Intent(mContext, My_previewActivity.class);
			// 列表里只有这一张图，从第 0 张开始
			intent.putExtra("position", 0);
			// The cast holds because next_piclist is created as an ArrayList.
			intent.putStringArrayListExtra("nextlist",(ArrayList<String>) next_piclist);
			mContext.startActivity(intent);
		}
	}
}
