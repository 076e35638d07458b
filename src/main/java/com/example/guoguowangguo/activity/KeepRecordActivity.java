/*
 * Lists the user's archive entries in pages, fetching each page by POST and appending it when the
 * user pulls up at the end of the list. The user id comes from the launching intent or the saved
 * bundle. Between requests, the page counter Load_Num and the shared arc_list carry the state. The
 * first page creates the adapter and later pages only notify it. Tapping a row opens a chat screen
 * for that entry's uid.
 */
package com.example.guoguowangguo.activity;

import Bean.My_Archives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.KeepRecordAdapter;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * 养生档案
 */
public class KeepRecordActivity extends MyBaseActivity {
	private PullToRefreshListView mList_record; /** 自定义listView 实现上拉加载 */
	private KeepRecordAdapter mRecordAdapter; /** 档案列表适配器 */
	private ArrayList<String> mArrayList = new ArrayList<String>();
	private WebView id_web;
	private ProgressBar pb_progress;
	private UserMessage mUserMessage; /** 本地保存用户信息 */
	private UserService service;
	/**
	 * Holds every loaded entry; the adapter is built on this same list, so later pages appear by
	 * appending here and then calling notifyDataSetChanged.
	 */
	private List<My_Archives> arc_list = new ArrayList<My_Archives>();
	private int mUserId;
	/**
	 * Next page number to request, starting at 1; it is sent as n and advanced after each parsed
	 * response, so after two loads it is 3.
	 */
	private int Load_Num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivty(this);
		setContentView(R.layout.activity_keeprecord);
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		setTitle("养生服务");
		mList_record = (PullToRefreshListView) findViewById(R.id.list_record);
		// Only pulling from the end is enabled, so the gesture loads the next page rather than
		// refreshing from the top; the labels below belong to that end's loading layout.
		mList_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mList_record.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mList_record.getLoadingLayoutProxy(false, true).setPullLabel("");
		mList_record.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mList_record.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mList_record.setOnItemClickListener(new Onlistclick());
		// 上拉加载下一页
		mList_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				getysdaList();
			}
		});

		// Loads the first page right away while Load_Num is still 1, which makes the success
		// callback create and attach the adapter.
		getysdaList();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}

	class Onlistclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row positions count the list header, so the first data row arrives as position 1 and
			// maps to arc_list index 0.
			Intent intent = new Intent(mContext, TalkActivity.class);
			intent.putExtra("mUserId", mUserId);
			// 列表带有头部，位置需减一
			intent.putExtra("sid", arc_list.get(position - 1).getUid());
			startActivity(intent);
		}

	}

	private void getysdaList() {
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("per", "10");
		// Load_Num is sent as the n field, so each call asks for the page after the last one
		// loaded.
		params.addBodyParameter("n", String.valueOf(Load_Num));
		params.addBodyParameter("uid", String.valueOf(mUserId));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ARCHIVES, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getInt throws JSONException when result is absent or not numeric, so
							// such a response jumps to the catch and leaves the list unchanged.
							jsonObject.getInt("result");
							JSONArray jsonArray = jsonObject.getJSONArray("archives");
							// An empty archives array shows the all-loaded message, but the steps
							// below still run, so an empty first page still attaches an empty
							// adapter.
							if (jsonArray.length() == 0) {
								Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
							}
							for (int x = 0; x < jsonArray.length(); x++) {
								JSONObject temp = (JSONObject) jsonArray.get(x);
								My_Archives my_archives = new Gson().fromJson(temp.toString(),
										My_Archives.class);

								arc_list.add(my_archives);
							}
							// Load_Num is 1 only on the first successful parse, so the adapter is
							// created once and bound to arc_list, and later pages reuse it.
							if (Load_Num == 1) {
								mRecordAdapter = new KeepRecordAdapter(KeepRecordActivity.this,
										arc_list);
								mList_record.setAdapter(mRecordAdapter);
							} else {
								mRecordAdapter.notifyDataSetChanged();
							}
							Load_Num++;
							// Ends the pull-to-load animation; this line runs only when parsing
							// succeeds.
							mList_record.onRefreshComplete();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * 初始化数据源
	 */
	private void initData() {

	}

}
