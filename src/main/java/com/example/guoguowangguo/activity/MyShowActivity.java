/*
 * Shows a pull-up-paged list of posts fetched from the server. onCreate builds the list, shows a
 * spinner and requests page 1; each pull from the bottom requests the next page through the same
 * method. Each successful response is parsed with Gson into Thesuns items that are appended to a
 * list shared with the adapter, and the page counter then advances. On failure, an error dialog
 * replaces the spinner and closes itself after one second.
 */
package com.example.guoguowangguo.activity;

import Bean.Thesuns;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.MyShowAdapter;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShowActivity extends MyBaseActivity implements View.OnClickListener{

	private ArrayList<String> mArrayList = new ArrayList<>();
	private GridView noScrollgridview;
	private MyShowAdapter myShareAdapter;
	public static Bitmap bimap;
	private View parentView;
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private PullToRefreshListView mList_share;
	private Button mBtn_uppic,mBtn_putin;
	private EditText mEdt_share_input;
	/**
	 * Screen width in pixels, passed to the adapter when it is created.
	 */
	private float windowsWidth;
	/**
	 * Page number sent as "n". It starts at 1 and rises by one after each parsed response, so
	 * after two successful loads the next request asks for page 3.
	 */
	private int Load_Num = 1;
	/**
	 * This same list instance is given to the adapter, so appended rows appear once
	 * notifyDataSetChanged is called.
	 */
	private List<Thesuns> mThesunList = new ArrayList<>();
	/**
	 * Current progress dialog; the failure path replaces it with an error dialog.
	 */
	KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshare);
		addActivty(this);
		initView();
		
		 // Non-cancellable spinner that the request callbacks dismiss once the first page succeeds
		 // or fails.
		 hud = KProgressHUD.create(this)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setDetailsLabel("正在加载...")
        .setCancellable(false)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f)
        .show();
		
		 
		Send_List();
	}

	private void initView() {
		setTitle("晒单");
		mList_share = (PullToRefreshListView) findViewById(R.id.list_share);
		// Only pulling up from the end triggers a refresh, so the list only ever grows.
		mList_share.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = mList_share.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
		mEdt_share_input = (EditText) findViewById(R.id.edt_share_input);
		mBtn_uppic = (Button) findViewById(R.id.btn_uppic);
		mBtn_putin = (Button) findViewById(R.id.btn_putin);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		windowsWidth = displayMetrics.widthPixels;
		myShareAdapter = new MyShowAdapter(mContext, mThesunList,windowsWidth);
		mList_share.setAdapter(myShareAdapter);
		mList_share.setOnRefreshListener(new pull());
	}
	
	private void Send_List(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+ Api.THESUN,params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Throws if "result" is missing, which sends control to the catch block below.
					jsonObject.getInt("result");
					JSONArray jsonArray = jsonObject.getJSONArray("thesun");
					// An empty page means nothing is left to load, but the counter below still
					// advances.
					if(jsonArray.length() == 0){
						Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					for (int x = 0;x < jsonArray.length();x++) {
						JSONObject temp =(JSONObject) jsonArray.get(x); 
						Thesuns thesuns = new Gson().fromJson(temp.toString(), Thesuns.class);
						mThesunList.add(thesuns);	
					}
					// Advanced only after the items are appended, so the next pull asks for the
					// following page.
					Load_Num++;
					myShareAdapter.notifyDataSetChanged();
					// Ends the footer's loading state; every path calls this, or the footer would
					// stay stuck in "loading".
					mList_share.onRefreshComplete();
					if(hud.isShowing()){
						hud.dismiss();
					}
				} catch (JSONException e) {
					// A parse error leaves Load_Num unchanged, so the next pull asks for the same
					// page again.
					e.printStackTrace();
					hud.dismiss();
					mList_share.onRefreshComplete();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hud.dismiss();
				mList_share.onRefreshComplete();
				ImageView mIcon_error = new ImageView(MyShowActivity.this);
				mIcon_error.setImageResource(R.drawable.error);
				// Reassigning hud makes scheduleDismiss close this error dialog rather than the
				// spinner.
				hud = KProgressHUD.create(MyShowActivity.this)
						.setCustomView(mIcon_error)
						.setLabel("获取失败!")
						.setDimAmount(0.5f)
						.setCancellable(false)
						.show();
				scheduleDismiss();
			}
		});
	}
	
	private void initData() {
		mBtn_uppic.setOnClickListener(this);
		mBtn_putin.setOnClickListener(this);
	}

	
	// 上拉时加载下一页
	class pull implements PullToRefreshBase.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Each pull-up gesture sends one request for the page held in Load_Num.
			Send_List();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only a default case exists, so a click does nothing beyond the base class handling.
		switch (v.getId()) {

		default:
			break;
		}

	}
	
	private void scheduleDismiss() {
	  // The Handler binds to the calling thread's Looper; run() dismisses whatever hud refers to
	  // when the 1000 ms delay ends.
	  Handler handler = new Handler();
	  handler.postDelayed(new Runnable() {
	    @Override
	    public void run()  {
	      hud.dismiss();
	    }
	  }, 1000);
	}
	
}
