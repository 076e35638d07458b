/*
 * Lists the top-level goods categories for a shop and opens the child-category list for a tapped
 * one. onCreate sets the static GoodsClassificationActivity reference, reads shopid, shows a
 * loading HUD and calls Send_ClassList. That method posts the page number Load_Num to the
 * classification endpoint and appends each parsed Parent_Class to parent_classList. The first page
 * creates the adapter, later pages only refresh it, and Load_Num advances. Pulling up fetches the
 * next page. A tap passes parent_id and shopid to FruitTreatListActivity, which later closes this
 * screen through the static reference.
 */
package com.example.guoguowangguo.activity;

import Bean.Parent_Class;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.FruitTreatAdapter;
import com.example.guoguowangguo.entity.FruitTreatFatherSortData;
import com.example.guoguowangguo.model.FruitTreatSortVo;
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

public class Goods_Classification_Activity extends MyBaseActivity{
	private PullToRefreshListView mList_fruittreat;
	private FruitTreatAdapter mFruitTreatAdapter;

	/**
	 * Set to this instance in onCreate and never cleared here. FruitTreatListActivity checks it
	 * for null and finishes it when a child category is chosen.
	 */
	static Activity GoodsClassificationActivity = null;


	//结果显示
	private KProgressHUD hud;

	private ArrayList<FruitTreatSortVo> mFruitTreatVos = new ArrayList<FruitTreatSortVo>();
	private ArrayList<FruitTreatFatherSortData> mFatherDatas = new ArrayList<FruitTreatFatherSortData>();


	/**
	 * Shared with the adapter and only ever appended to, one page per successful reply. The click
	 * handler indexes it with the list position minus one.
	 */
	private List<Parent_Class> parent_classList = new ArrayList<>();

	//网络请求页数
	private int Load_Num = 1;

	private int shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fruittreat);

		GoodsClassificationActivity = this;

		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			// Without saved state, shopid comes from the Intent and defaults to 1. After
			// recreation it comes from the Bundle saved in onSaveInstanceState.
			shopid = my_intent.getIntExtra("shopid", 1);
		} else {
			shopid = savedInstanceState.getInt("shopid");
		}

		addActivty(this);

		initView();

		//默认加载时提示语
		hud = KProgressHUD.create(Goods_Classification_Activity.this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...")
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();

		// The HUD above must exist before this call, because both callbacks dismiss or replace it.
		Send_ClassList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopid", shopid);
	}


	private void initView() {
		setTitle("分类");
		mList_fruittreat = (PullToRefreshListView) findViewById(R.id.list_fruittreat);

		ILoadingLayout endLabels = mList_fruittreat.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示

		mList_fruittreat.setOnRefreshListener(new pull());

		mList_fruittreat.setOnItemClickListener(new OnClassClick());
	}

	class pull implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Each pull asks for the next page, not page 1, so rows accumulate.
			Send_ClassList();
		}
	}


	//网络请求方法
	private void Send_ClassList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// "classA_id" and "per" are always empty; only the page number "n" changes between calls.
		params.addBodyParameter("classA_id", "");
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.CLASSIFICATION, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// The loading HUD is swapped for an error HUD that scheduleDismiss closes after a
				// second. Load_Num is unchanged, so the next pull retries the same page.
				hud.dismiss();
				mList_fruittreat.onRefreshComplete();
				ImageView iv = new ImageView(Goods_Classification_Activity.this);
				iv.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(Goods_Classification_Activity.this)
						.setCustomView(iv)
						.setLabel("获取失败!")
						.setDimAmount(0.5f)
						.setCancellable(false)
						.show();
				scheduleDismiss();
			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					// A response without a numeric "result" or a "classification" array throws
					// here. Nothing below runs, and the catch closes the HUD and the refresh.
					jsonObject.getInt("result");
					JSONArray jsonArray = jsonObject.getJSONArray("classification");

					// An empty page only adds a toast; the adapter step and Load_Num++ below still
					// run.
					if (jsonArray.length() == 0) {
						Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					for (int x = 0; x < jsonArray.length(); x++) {
						JSONObject temp = (JSONObject) jsonArray.get(x);
						Gson gson = new Gson();
						Parent_Class parent_class = gson.fromJson(temp.toString(), Parent_Class.class);
						parent_classList.add(parent_class);
					}
					// Load_Num is still 1 only before the first page has parsed, so the adapter is
					// created once and then only notified.
					if (Load_Num == 1) {
						mFruitTreatAdapter = new FruitTreatAdapter(Goods_Classification_Activity.this, parent_classList);
						mList_fruittreat.setAdapter(mFruitTreatAdapter);
					} else {
						mFruitTreatAdapter.notifyDataSetChanged();
					}
					Load_Num++;
					mList_fruittreat.onRefreshComplete();
					// Later pages find the first-load HUD already dismissed, so it is closed only
					// when still showing.
					if (hud.isShowing()) {
						hud.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hud.dismiss();
					mList_fruittreat.onRefreshComplete();
				}

			}
		});
	}

	/**
	 * 点击列表中的某一项 传入值到FruitTreatListActivity中
	 *
	 */
	class OnClassClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			Intent intent = new Intent(Goods_Classification_Activity.this,
					FruitTreatListActivity.class);

			// Position 0 is the list's header row, so parent_classList starts at position 1.
			// This screen is not finished here; FruitTreatListActivity closes it through the static field.
			intent.putExtra("parent_id", parent_classList.get(position - 1).getParent_id());

			// Passed on so the child list and then the goods list stay on the same shop.
			intent.putExtra("shopid", shopid);

			startActivity(intent);

		}
	}

	/**
	 * 一秒后销毁提示框
	 */
	private void scheduleDismiss() {
		// Closes whatever the hud field holds after 1000 ms, which is the error HUD that onFailure
		// assigned just before the call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
}
