/*
 * Lists the stores where one prize draw entry (lucky_id) can be redeemed, and opens
 * ConvertStoreDetailActivity for the tapped store. onCreate restores lucky_id and sets the adapter
 * on shop_list. It then shows a loading HUD and calls getShopList once. That request sends
 * lucky_id with the last known coordinates and appends the parsed stores to shop_list. The adapter
 * and the click handler share that same list, so a tapped position maps straight to a parsed
 * store. showError swaps the loading HUD for an error HUD that closes after one second.
 */
package com.example.guoguowangguo.activity;

import Bean.Exchange_shop_list;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.ConvertStoreAdapter;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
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
 * 选择兑换门店界面：列出可以领取所选奖品的门店（由近到远），点击门店进入确认兑换
 */
public class ConvertStoreActivity extends MyBaseActivity {

	// 兑换成功后由门店详情界面关闭
	static Activity ConvertStore_Activity = null;
	KProgressHUD hud;
	private ListView mList_convertstore;
	private ConvertStoreAdapter mConvertStoreAdapter;
	private String lucky_id;  //抽奖id
	/**
	 * The adapter gets this list by reference, and getShopList only appends to it, so
	 * notifyDataSetChanged is enough to show new stores.
	 */
	List<Exchange_shop_list> shop_list = new ArrayList<Exchange_shop_list>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convertstore);
		ConvertStore_Activity = this;
		Intent my_intent = getIntent();
		// On a fresh start the id comes from the Intent; after recreation it comes from the key
		// written in onSaveInstanceState.
		if (savedInstanceState == null) {
			lucky_id = my_intent.getStringExtra("convertStoreId");
		} else {
			lucky_id = savedInstanceState.getString("convertStoreId");
		}
		addActivty(this);
		initView();
		initData();
		// The HUD exists before the request starts, and each callback path closes it.
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
		getShopList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("convertStoreId", lucky_id);
	}

	private void initView() {
		setTitle("选择门店");
		mList_convertstore = (ListView) findViewById(R.id.list_convertstore);
		mConvertStoreAdapter = new ConvertStoreAdapter(this, shop_list);
		mList_convertstore.setAdapter(mConvertStoreAdapter);
	}

	private void initData() {
		mList_convertstore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入所选门店，确认兑换
				Intent intent = new Intent(ConvertStoreActivity.this, ConvertStoreDetailActivity.class);
				intent.putExtra("lucky_id", lucky_id);
				// position indexes shop_list directly, because the adapter is built over this same
				// list.
				intent.putExtra("shop_id", shop_list.get(position).getShop_id());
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
			// GPS is tried first; the network provider is asked only when GPS has no cached fix.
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
	 * 获取可兑换的门店，有定位时按距离由近到远
	 */
	private void getShopList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("lucky_id", lucky_id);
		Location location = lastLocation();
		// Both keys are sent on every request and are left empty when lastLocation returns null.
		params.addBodyParameter("lng", location == null ? "" : String.valueOf(location.getLongitude()));
		params.addBodyParameter("lat", location == null ? "" : String.valueOf(location.getLatitude()));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "exchangeshop.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showError("连接错误!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("result") == 1) {
						JSONArray array = jsonObject.getJSONArray("shop_list");
						Gson gson = new Gson();
						for (int x = 0; x < array.length(); x++) {
							// Each element is turned back into a string and mapped by Gson onto
							// Exchange_shop_list.
							shop_list.add(gson.fromJson(array.get(x).toString(), Exchange_shop_list.class));
						}
						mConvertStoreAdapter.notifyDataSetChanged();
						hud.dismiss();
						// An empty array still closes the HUD and gives a toast rather than an
						// error HUD.
						if (array.length() == 0) {
							Toast.makeText(mContext, "暂无可兑换的门店", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A result other than 1 goes through showError, which also closes the
						// loading HUD.
						showError("获取失败!");
					}
				} catch (JSONException e) {
					// Malformed JSON only closes the HUD, and the list stays empty with no
					// message.
					e.printStackTrace();
					hud.dismiss();
				}
			}
		});
	}

	/**
	 * Closes the current HUD, then puts an error HUD in the hud field. A Handler closes it after
	 * 1000 ms, and because the delayed dismiss reads the field, it closes whatever HUD the field
	 * holds at that moment.
	 */
	private void showError(String label) {
		hud.dismiss();
		ImageView imageView = new ImageView(ConvertStoreActivity.this);
		imageView.setImageResource(R.drawable.error);
		hud = KProgressHUD.create(ConvertStoreActivity.this).setCustomView(imageView).setLabel(label).setDimAmount(0.5f).setCancellable(false).show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
}
