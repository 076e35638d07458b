/*
 * Shows a paged list of group-purchase items loaded from a server by form POST, filtered by city,
 * type and optional search text. mPurchaseList is the list the adapter was built on, so loads add
 * to it or clear it, then refresh the adapter. Load_Num is the page sent with each request and
 * goes up only after a successful parse. Pulling up at the bottom asks for the next page, and a
 * search starts again from page 1. A KProgressHUD covers the first load and shows a short error
 * view when a request fails.
 */
package com.example.guoguowangguo.activity;

import Bean.Purchase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.PurchaseAdapter;
import com.example.guoguowangguo.entity.PurchaseListData;
import com.example.guoguowangguo.model.PurchaseListVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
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

/**
 * 拼团列表类
 *
 */
public class PurchaseListActivity extends MyBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * 搜索地址
	 */
	private String searchUrl = Api.API + "";

	/**
	 * 拼团列表
	 */
	private PullToRefreshListView mList_pruchase;
	/**
	 * Set back to 1 only by RefrushMessage.
	 */
	private int messagePage = 1;
	/**
	 * Set in onScroll as firstVisibleItem + visibleItemCount - 1 and checked in
	 * onScrollStateChanged; for example first 4 and 6 visible gives 9.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
	private int visibleItemCount;       // 当前窗口可见项总数
	private Handler handler = new Handler();
	private KProgressHUD hud;
	private ArrayList<PurchaseListVo> mPurchaseListVos = new ArrayList<PurchaseListVo>();
	private PurchaseListVo mPurchaseListVo = new PurchaseListVo();
	private ArrayList<PurchaseListData> mPurchaseListDatas = new ArrayList<PurchaseListData>();
	private ArrayList<PurchaseListData> mPurchaseListDatas1 = new ArrayList<PurchaseListData>();
	/**
	 * The adapter holds this same list, so each change here must be followed by
	 * notifyDataSetChanged to show on screen.
	 */
	private List<Purchase> mPurchaseList = new ArrayList<Purchase>();
	private PurchaseAdapter mPurchaseAdapter;
	private ProgressDialog mProgressDialog;
	private EditText mEdt_purchase_search;
	private ImageView mImage_purchase_search;

	//标记，记录拼团的类型
	private int Purchase_Type = 1;

	private String content_cityid;//用于记录传入的CityId数据

	/**
	 * Sent as "n". It stays the same after a failure, so the next pull asks for the same page
	 * again.
	 */
	private int Load_Num = 1;//用于第几页的请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		// On recreation the type and city come from the Bundle written by onSaveInstanceState.
		// Otherwise they come from the launching Intent, with the type defaulting to 1.
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			Purchase_Type = my_intent.getIntExtra("type", 1);
			content_cityid = my_intent.getStringExtra("city_id");
		} else {
			Purchase_Type = savedInstanceState.getInt("type");
			content_cityid = savedInstanceState.getString("city_id");

		}

		addActivty(this);
		// initView must run before Send_List, which reads the search field and updates the list
		// view.
		initView();
		initData();
		//加载时显示等待框
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...")
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();

		// Called after hud exists, because both callbacks dismiss it.
		Send_List();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", Purchase_Type);
		outState.putString("city_id", content_cityid);
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		setTitle("拼团列表");
		mList_pruchase = (PullToRefreshListView) findViewById(R.id.list_pruchase);
		// Only pulling up from the end fires onRefresh, so the pull gesture loads more rows and
		// never reloads the list.
		mList_pruchase.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mEdt_purchase_search = (EditText) findViewById(R.id.edt_purchase_search);
		mImage_purchase_search = (ImageView) findViewById(R.id.image_purchase_search);
		mProgressDialog = new ProgressDialog(mContext, R.style.AlertDialog);

		mImage_purchase_search.setOnClickListener(new Purchase_Search_Click());

		//初始化adapter
		mPurchaseAdapter = new PurchaseAdapter(mContext, mPurchaseList);
		mList_pruchase.setAdapter(mPurchaseAdapter);
		mList_pruchase.setOnRefreshListener(new PurchaseListActivity.pull());
	}

	//这个用来发送请求
	private void Send_List() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", KeyUtil.getkeyUtil());
		params.addBodyParameter("city", content_cityid);
		params.addBodyParameter("type", String.valueOf(Purchase_Type));
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		// Sends the current search text, which is an empty string when nothing was typed.
		params.addBodyParameter("con", mEdt_purchase_search.getText().toString());

		/**
		 * POST方式 以表单方式上传（HTML FORM RFC2388）
		 * RequestCallBack的泛型，用它来决定服务器返回的数据在onSuccess回调方法中转换成什么类型，
		 * String：表示以文本形式
		 */
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.PURCHASE_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure the spinner and the pull indicator are stopped. A one-second error
				// view then takes their place.
				hud.dismiss();
				mList_pruchase.onRefreshComplete();
				ImageView imageView = new ImageView(PurchaseListActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(PurchaseListActivity.this)
						.setCustomView(imageView)
						.setLabel("获取失败!")
						.setDimAmount(0.5f)
						.setCancellable(false)
						.show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONArray jsonArray;
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getInt("result");//获取最外层的参数对象对象
					// If "items" is missing, a JSONException is thrown and control goes to the
					// catch below, which leaves the list unchanged.
					jsonArray = jsonObject.getJSONArray("items");//获取到里面的列表对象

					// An empty page only shows a toast. Parsing continues, and Load_Num still goes
					// up.
					if ((jsonArray.length()) == 0) {
						Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
					}

					JSONObject temp;


					for (int x = 0; x < jsonArray.length(); x++) {
						temp = (JSONObject) jsonArray.get(x);//获取到可以用的对象组，里面包含各个参数和其内容
						Gson gson = new Gson();
						// Each array element is turned back into text and mapped onto Purchase by
						// Gson field names.
						Purchase purchase = gson.fromJson(temp.toString(), Purchase.class);
						mPurchaseList.add(purchase);
					}
					mPurchaseAdapter.notifyDataSetChanged();

					// After the first load the HUD is usually already gone, so it is dismissed
					// only while it is still showing.
					if (hud.isShowing()) {
						hud.dismiss();
					}

					//收回键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdt_purchase_search.getWindowToken(), 0);

					// Done only after the items have been added. For example, the first load sends
					// n=1, and the next pull sends n=2.
					Load_Num++;
					mList_pruchase.onRefreshComplete();

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON clears the loading indicators without advancing the page.
					hud.dismiss();
					mList_pruchase.onRefreshComplete();
				}

			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		// The arguments (false, true) pick only the bottom loading layout, which matches the
		// PULL_FROM_END mode.
		ILoadingLayout endLabels = mList_pruchase
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mPurchaseAdapter.getCount() - 1; //数据集最后一项的索引
		// This equals the adapter count, one past the last data index. For example, 10 rows give
		// lastIndex 10, and the branch only logs when scrolling stops with visibleLastIndex at
		// that value.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			LogUtils.i("LOADMORE", "loading...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void scheduleDismiss() {
		// The delayed dismiss uses whatever hud refers to after 1000 ms, which is the error view
		// set just before.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}


	/**
	 * Waits two seconds in the background, then fills mPurchaseListDatas with 15 generated entries
	 * on the main thread.
	 */
	private class RefrushMessage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			messagePage = 1;
			mPurchaseListDatas.clear();
			for (int i = 0; i < 15; i++) {
				PurchaseListData mPurchaseListData = new PurchaseListData();
				mPurchaseListData.setPurchaseName("拼团标题" + i);
				mPurchaseListData.setPurchaseId(i);
				mPurchaseListData.setPurchaseDetial("拼团简介" + i);
				// For i = 2 the number is 16 and the price is (3.54 + 2) * 16 = 88.64.
				mPurchaseListData.setPurchaseNumber(3 * i + 10);
				mPurchaseListData.setPurchasePrice((3.54 + i) * (3 * i + 10));
				mPurchaseListDatas.add(mPurchaseListData);
			}
			mPurchaseAdapter.notifyDataSetChanged();
			mList_pruchase.onRefreshComplete();
		}
	}

	class pull implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Each pull-up requests the page in Load_Num, using the text currently in the search
			// box.
			Send_List();
		}

	}


	//点击搜索的监听
	class Purchase_Search_Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An empty query sends nothing. Otherwise the page resets to 1 and old rows are
			// cleared from the screen before the filtered results arrive.
			if (mEdt_purchase_search.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				Load_Num = 1;
				mPurchaseList.clear();
				mPurchaseAdapter.notifyDataSetChanged();
				Send_List();
			}
		}
	}


}
