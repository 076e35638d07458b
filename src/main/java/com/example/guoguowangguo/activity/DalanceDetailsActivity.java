/*
 * Loads one user's account value and its change log into a two-line list, with a button that opens
 * the exchange page. The protected fields at the top hold the screen text, the page class, the
 * request type and the unit. A subclass overrides them in its constructor, which runs before
 * onCreate reads them. Data is fetched in onResume rather than onCreate. Each response replaces
 * the contents of log_list and then notifies the shared SimpleAdapter.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的余额：当前余额和余额明细，“余额兑换”打开余额兑换网页（DalanceExchangeActivity）。
 * 我的果分（FruitsCodeExchangeActivity）是同一个界面，只换下面这些文字、兑换网页和明细类型。
 */
public class DalanceDetailsActivity extends MyBaseActivity {

	/**
	 * Defaults for the balance variant. They are read in onCreate, in the button handler and each
	 * time a request is built.
	 */
	protected String mTitle = "我的余额";
	protected String mHint = "当前余额(元)";
	protected String mExchange = "余额兑换";
	protected Class<?> mExchangePage = DalanceExchangeActivity.class;
	protected String mType = "fee";
	protected String mUnit = "元";

	private TextView txt_account_value;
	private ListView list_account;
	private int mUserId;
	KProgressHUD hud;
	/**
	 * Each map is one row: "title" fills text1 and "time" fills text2 of simple_list_item_2.
	 */
	List<Map<String, String>> log_list = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			// mUserId is 0 when the Intent carries no userId.
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		addActivty(this);
		setTitle(mTitle);
		txt_account_value = (TextView) findViewById(R.id.txt_account_value);
		((TextView) findViewById(R.id.txt_account_hint)).setText(mHint);
		list_account = (ListView) findViewById(R.id.list_account);
		mAdapter = new SimpleAdapter(this, log_list, android.R.layout.simple_list_item_2,
				new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2});
		list_account.setAdapter(mAdapter);
		Button btn_account_exchange = (Button) findViewById(R.id.btn_account_exchange);
		btn_account_exchange.setText(mExchange);
		btn_account_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mExchangePage is set per variant, so this one handler opens either exchange page
				// with the current user id.
				Intent intent = new Intent(DalanceDetailsActivity.this, mExchangePage);
				intent.putExtra("userId", mUserId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本界面都重新获取（兑换后余额、果分会变）
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
		Send_Details();
	}

	/**
	 * 获取余额（果分）和它的明细
	 */
	private void Send_Details() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		// mType chooses which log the server returns: fee here, score in the subclass.
		params.addBodyParameter("type", mType);
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "accountlog.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The loading HUD from onResume is replaced by an error HUD that closes after one
				// second.
				hud.dismiss();
				ImageView imageView = new ImageView(DalanceDetailsActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(DalanceDetailsActivity.this).setCustomView(imageView).setLabel("获取失败!").setDimAmount(0.5f).setCancellable(false).show();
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
					if (jsonObject.getInt("result") == 1) {
						// optString gives empty text when the key is missing instead of throwing.
						txt_account_value.setText(jsonObject.optString("value"));
						JSONArray jsonArray = jsonObject.getJSONArray("logs");
						// Cleared before refilling so that repeated onResume calls do not stack
						// duplicate rows.
						log_list.clear();
						for (int x = 0; x < jsonArray.length(); x++) {
							JSONObject log = jsonArray.getJSONObject(x);
							Map<String, String> row = new HashMap<String, String>();
							// Example: title "A", amount "10" and unit 元 give "A  10元". With the
							// subclass's empty unit it reads "A  10".
							row.put("title", log.optString("title") + "  " + log.optString("amount") + mUnit);
							row.put("time", log.optString("time"));
							log_list.add(row);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try, so a result other than 1 and a JSONException both still
				// close the HUD.
				hud.dismiss();
			}
		});
	}
}
