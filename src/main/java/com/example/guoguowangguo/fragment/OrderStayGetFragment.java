/*
 * Shows a user's orders in a pull-to-refresh list, fetching them page by page from a POST endpoint
 * with the order condition fixed at "2". Pull-down clears the shared Orders_list and asks for page
 * 1 again. Pull-up asks for the page held in Load_Num. Each JSON response is turned into Orders
 * objects with Gson and appended to Orders_list, which the adapter shows, and tapping a row opens
 * OrderDetailActivity for that order. The context field is set in onAttach and cleared in
 * onDetach, and the network callbacks check it before touching views.
 */
package com.example.guoguowangguo.fragment;

import Bean.Orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.adapter.OrderStayGetAdapter;
import com.example.guoguowangguo.entity.OrderStayGetData;
import com.example.guoguowangguo.model.OrderStayGetVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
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

public class OrderStayGetFragment extends Fragment implements AbsListView.OnScrollListener {

	private PullToRefreshListView mList_fragment_stayGet;
	private OrderStayGetAdapter mStayGetOrderAdapter;
	private View mStayGetOrderFragment;
	private Context context;
	private ArrayList<OrderStayGetVo> arrayList = new ArrayList<OrderStayGetVo>();
	private OrderStayGetVo orderStayGetVo = new OrderStayGetVo();
	/**
	 * These lists are filled with generated entries by RefrushMessage and LoadMoreInforemation,
	 * while the adapter is built on Orders_list.
	 */
	private ArrayList<OrderStayGetData> datasList = new ArrayList<OrderStayGetData>();
	private ArrayList<OrderStayGetData> datasList1 = new ArrayList<OrderStayGetData>();
	/**
	 * messagePage numbers the generated pages, and visibleLastIndex is updated by onScroll and
	 * read by onScrollStateChanged.
	 */
	private int messagePage = 1, visibleLastIndex = 0, visibleItemCount;
	private Handler handler = new Handler();
    //网络转圈
	KProgressHUD hud;
	/**
	 * Read from the "userId" argument in onCreate, sent as "uid" with every request and passed on
	 * to the detail screen.
	 */
	private int mUserId;
	/* 加载次数 */
	private int Load_Num = 1;
	/**
	 * When true, the request sends n=1 whatever Load_Num holds.
	 */
	private boolean downtorefresh = false;
	/**
	 * Set by either pull gesture, so the "全部加载完毕" toast appears only for loads the user started,
	 * not for the first automatic load.
	 */
	private boolean is_Fresh = false;
	/* 待收货订单 */
	private List<Orders> Orders_list = new ArrayList<Orders>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as an attached marker; once onDetach sets it to null, the pending callbacks leave
		// the views alone.
		context = activity;
	}

	private LinearLayout nothing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs an arguments Bundle; if the "userId" key is missing, getInt returns
		// 0.
		mUserId = getArguments().getInt("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mStayGetOrderFragment = inflater.inflate(R.layout.fragment_orderstayget, container, false);
		initView();

		// The first load starts only while attached. The spinner HUD shown here is dismissed by
		// the request callback.
		if (context != null) {
			hud = KProgressHUD.create(context)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...").setCancellable(false)
					.setAnimationSpeed(2).setDimAmount(0.5f).show();
           Send_Order_List();

		}
        return mStayGetOrderFragment;
	}

	private void initView() {
		mList_fragment_stayGet = (PullToRefreshListView) mStayGetOrderFragment
				.findViewById(R.id.list_fragment_stayget);

		ILoadingLayout startLabels = mList_fragment_stayGet
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mList_fragment_stayGet.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示

		mList_fragment_stayGet.setOnRefreshListener(new pull());
		mList_fragment_stayGet.setOnItemClickListener(new OnlistClick());


        //无订单显示空页面
		nothing = (LinearLayout) mStayGetOrderFragment.findViewById(R.id.nothing);
	}

	private void Send_Order_List() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		// Example: pull-down sets downtorefresh, so n=1 is sent; after two successful pages
		// Load_Num is 3, so a pull-up sends n=3.
		if (downtorefresh) {
			params.addBodyParameter("n", "1");
		} else {
			params.addBodyParameter("n", String.valueOf(Load_Num));
		}
		params.addBodyParameter("con", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ORDERLIST,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// After onDetach there is no screen to show the error on.
						if (context == null) {
							return;
						}
						// Ends the pull indicator so the list can be pulled again.
						mList_fragment_stayGet.onRefreshComplete();
						hud.dismiss();
                      //////////////////////////自定义网络错误图片///////////////////////////////////////
						ImageView imageView = new ImageView(getActivity());
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(getActivity())
								.setCustomView(imageView).setLabel("连接错误!")
								.setDimAmount(0.5f).setCancellable(false).show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;// json格式字符串

						try {
							JSONObject jsonObject = new JSONObject(result);// 得到json对象
							// The value is ignored, but a missing or non-integer "result" throws
							// JSONException and sends control to the catch block.
							jsonObject.getInt("result");
							JSONArray jsonArray = jsonObject.getJSONArray("order");

							// An empty array means no more orders. The empty view is shown only
							// when the first page comes back empty.
							if (jsonArray.length() == 0) {
								if (is_Fresh && context != null) {
									Toast.makeText(getActivity(), "全部加载完毕",
											Toast.LENGTH_SHORT).show();
								}
								if (Load_Num == 1) {
									//显示空页面
									nothing.setVisibility(View.VISIBLE);
								}
							}
							for (int x = 0; x < jsonArray.length(); x++) {
								JSONObject temp = (JSONObject) jsonArray.get(x);
								Orders orders = new Gson()
										.fromJson(temp.toString(), Orders.class);
								Orders_list.add(orders);
							}



							if (context != null) {
								// Example: the first response (Load_Num 1) builds a new adapter
								// with the response's "uid" and Load_Num becomes 2. Later pages
								// only notify the adapter, because their orders were already
								// appended to the shared list.
								if (Load_Num == 1 && getActivity() != null) {
									mList_fragment_stayGet.setAdapter(null);
									mStayGetOrderAdapter = new OrderStayGetAdapter(
											context, Orders_list, jsonObject.
											optInt("uid"));

									mList_fragment_stayGet
											.setAdapter(mStayGetOrderAdapter);
								} else {
									mStayGetOrderAdapter.notifyDataSetChanged();
								}
								// Advances after every parsed response, including empty ones.
								Load_Num++;
								mList_fragment_stayGet.onRefreshComplete();
								hud.dismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (context != null) {
								mList_fragment_stayGet.onRefreshComplete();
								hud.dismiss();
							}
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	class OnlistClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Example: tapping the first order arrives as position 1 and maps to Orders_list index
			// 0.
			position = position - 1;//列表的第一行是下拉刷新的头部
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("mUserId", mUserId);
			intent.putExtra("order_id",
					Orders_list.get(position).getOrder_sn());
			intent.putExtra("order_state",
					Orders_list.get(position).getCondition());
			intent.putExtra("list_type","");
			intent.putExtra("self", Orders_list.get(position).getPayment_method());
			// The raw creation time is turned into a string with DateUtil.times before it is
			// passed on.
			intent.putExtra("create_time",
					DateUtil.times(String.valueOf(Orders_list.get(position).
							getCreate_time())));
			startActivity(intent);
		}
	}

	/**
	 * Reads the hud field when the timer fires, so it dismisses whichever HUD the field holds one
	 * second later.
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
	 * Sets the same labels as initView, then installs a listener that drives RefrushMessage and
	 * GetMoreMessage instead of the network request.
	 */
	private void initData() {
		ILoadingLayout startLabels = mList_fragment_stayGet
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mList_fragment_stayGet
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示

		mList_fragment_stayGet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The current date and time, abbreviated, becomes the header's last-updated text.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				new RefrushMessage().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new GetMoreMessage().execute();
			}
		});
	}

	/**
	 * Rebuilds datasList1 as 15 generated entries whose ids start at (messagePage - 2) * 15.
	 * Example: messagePage 3 gives ids 15 through 29.
	 */
	protected void LoadMoreInforemation() {

		LogUtils.i("vivo", "LoadMoreInforemation" + ".mArrayList.size="
				+ datasList1.size());

		datasList1.clear();
		for (int j = 0; j < 15; j++) {
			OrderStayGetData GetOrderData = new OrderStayGetData();
			GetOrderData.setOrderid((messagePage - 2) * 15 + j);
			GetOrderData.setOrdername("新增订单" + ((messagePage - 2) * 15 + j));

			datasList1.add(GetOrderData);
		}
	}

	/**
	 * Waits two seconds in the background. Then, on the UI thread, it resets messagePage to 1 and
	 * refills datasList with entries 0 through 14.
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
			datasList.clear();
			for (int i1 = 0; i1 < 15; i1++) {
				OrderStayGetData orderStayGetData = new OrderStayGetData();
				orderStayGetData.setOrderid(i1);
				orderStayGetData.setOrdername("订单" + i1);
				datasList.add(orderStayGetData);

			}

			mStayGetOrderAdapter.notifyDataSetChanged();
			mList_fragment_stayGet.onRefreshComplete();
		}

	}

	/**
	 * After a two-second background wait, it increments messagePage and posts LoadMoreInforemation
	 * to the handler. The refresh is completed before that posted runnable runs.
	 */
	private class GetMoreMessage extends AsyncTask<Void, Void, String> {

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
			messagePage++;
			LogUtils.i("vivo", "Loading more" + "messagePage="
					+ messagePage);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadMoreInforemation();

					mStayGetOrderAdapter.notifyDataSetChanged();

				}

			}, 0);

			mList_fragment_stayGet.onRefreshComplete();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// lastIndex equals the adapter count, so the condition holds when the last visible
		// position is one past the adapter's last item; it then only logs.
		int itemsLastIndex = mStayGetOrderAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& this.visibleLastIndex == lastIndex) {
			LogUtils.i("LOADMORE", "loading...");

		}
	}

	/**
	 * The refresh listener installed by initView, which routes both gestures to Send_Order_List.
	 */
	private class pull implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// The list is cleared and the adapter notified before the request, so old rows
			// disappear right away. The flags then make the request fetch page 1.
			Orders_list.clear();
			if (mStayGetOrderAdapter != null) mStayGetOrderAdapter.notifyDataSetChanged();//清空后通知列表
			downtorefresh = true;
			is_Fresh = true;
			Load_Num = 1;
			Send_Order_List();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Leaves Load_Num as it is, so the request asks for the next page after the last one
			// loaded.
			downtorefresh = false;
			is_Fresh = true;
			Send_Order_List();

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;

		// Example: firstVisibleItem 3 with 5 visible rows gives a last visible position of 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Any request still pending after this point skips its view updates.
		context = null;
	}

}
