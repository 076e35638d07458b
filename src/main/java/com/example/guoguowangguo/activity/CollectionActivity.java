/*
 * Shows the user's favourite shops a page at a time. onCreate reads the user id, sets up a
 * pull-up-only list over collection_list, takes the last known device position as text
 * coordinates, shows a spinner and fetches page 1. Each pull-up calls Send_List with the next page
 * number, and parsed rows are appended, so pages accumulate rather than replace. Tapping a row
 * opens StoreDetailActivity with the shop id and the same coordinates as doubles, 0 when unknown.
 */
package com.example.guoguowangguo.activity;

import Bean.My_Collection;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.CollectionAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的店铺（上拉加载下一页），点击店铺进入店铺详情，点击收藏图标取消收藏（由CollectionAdapter完成）
 */
public class CollectionActivity extends MyBaseActivity {

	private PullToRefreshListView mList_collection;
	private CollectionAdapter mCollectionAdapter;
	private int mUserId;
	/**
	 * Next page to request, starting at 1; it advances only after a response parses, so a failed
	 * request retries the same page.
	 */
	private int Load_Num = 1;
	KProgressHUD hud;
	List<My_Collection> collection_list = new ArrayList<My_Collection>();
	// 设备最后一次定位的经纬度，没有定位时为空
	private String mLng = "", mLat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_plain);
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		addActivty(this);
		initView();
		// Location is read once here, so every later page and tap reuses these coordinates even if
		// the device moves.
		Location location = lastLocation();
		if (location != null) {
			mLng = String.valueOf(location.getLongitude());
			mLat = String.valueOf(location.getLatitude());
		}
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
		Send_List();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}

	private void initView() {
		setTitle("我的收藏");
		mList_collection = (PullToRefreshListView) findViewById(R.id.list_plain);
		// Only pulling from the bottom is enabled, so there is no pull-down to reset paging or
		// reload from page 1.
		mList_collection.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = mList_collection.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");
		mList_collection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				Send_List();
			}
		});
		mCollectionAdapter = new CollectionAdapter(this, collection_list, mUserId);
		mList_collection.setAdapter(mCollectionAdapter);
		mList_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个下拉头，位置要减去头部
				int index = position - mList_collection.getRefreshableView().getHeaderViewsCount();
				Intent intent = new Intent(CollectionActivity.this, StoreDetailActivity.class);
				// Example: with one header view, position 1 is the first shop, collection_list
				// index 0.
				intent.putExtra("shopid", collection_list.get(index).getShop_id());
				// An empty string means no fix, so 0.00 is sent instead of parsing, which would
				// throw NumberFormatException.
				intent.putExtra("m_log", mLng.isEmpty() ? 0.00 : Double.parseDouble(mLng));
				intent.putExtra("m_lat", mLat.isEmpty() ? 0.00 : Double.parseDouble(mLat));
				startActivity(intent);
			}
		});
	}

	/**
	 * 设备最后一次定位的位置，没有时为null
	 */
	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// GPS is tried first and the network provider is the fallback; either returns null
			// when it has no stored fix.
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取收藏的店铺，第Load_Num页
	 */
	private void Send_List() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("lng", mLng);
		params.addBodyParameter("lat", mLat);
		// per is always sent empty; only n changes between pages.
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "collection.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// onRefreshComplete stops the pull-up indicator; the spinner is swapped for an
				// error icon HUD closed after 1000 ms.
				mList_collection.onRefreshComplete();
				hud.dismiss();
				ImageView imageView = new ImageView(CollectionActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(CollectionActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hud.dismiss();
					}
				}, 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// getInt throws JSONException when result is absent or not a number, which
					// jumps to the catch before any rows are added.
					jsonObject.getInt("result");
					JSONArray jsonArray = jsonObject.getJSONArray("collection");
					if (jsonArray.length() == 0) {
						// An empty array on page 1 means no favourites, on a later page the end;
						// Load_Num still advances, so the next pull asks for the page after.
						Toast.makeText(getApplicationContext(), Load_Num == 1 ? "暂无收藏的店铺" : "全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					Gson gson = new Gson();
					for (int x = 0; x < jsonArray.length(); x++) {
						// Each element is turned back into text and parsed by Gson, which fills
						// My_Collection fields whose names match the JSON keys.
						collection_list.add(gson.fromJson(jsonArray.get(x).toString(), My_Collection.class));
					}
					mCollectionAdapter.notifyDataSetChanged();
					Load_Num++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mList_collection.onRefreshComplete();
				// On later pages the first spinner is already gone, so dismiss is skipped.
				if (hud.isShowing()) {
					hud.dismiss();
				}
			}
		});
	}
}
