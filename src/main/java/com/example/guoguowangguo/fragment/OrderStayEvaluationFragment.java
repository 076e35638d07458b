/*
 * Shows a user's orders in a pull-to-refresh list that is filled page by page from the server.
 * Send_Order_List posts the user id and a page number to the order-list API. Its callback parses
 * the "order" array into Orders objects, appends them to Orders_list, and either builds the
 * adapter (page 1) or notifies it (later pages). Pulling down clears the list and reloads page 1,
 * and pulling up asks for the next page. The context field is set in onAttach and cleared in
 * onDetach, and the network callbacks check it before touching any views. Tapping a row opens
 * OrderDetailActivity for that order.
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
import com.example.guoguowangguo.adapter.OrderStayEvaluationAdapter;
import com.example.guoguowangguo.entity.OrderStayEvaluationData;
import com.example.guoguowangguo.model.OrderStayEvaluationVo;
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

public class OrderStayEvaluationFragment extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * 待评价的上下文件
	 */
	private Context context;

	/**
	 * 这是装订单的ListView
	 */
	private PullToRefreshListView mList_fragment_stayEvaluation;
	/**
	 * 订单数据
	 */
	private ArrayList<OrderStayEvaluationVo> arrayList = new ArrayList<OrderStayEvaluationVo>();
	/**
	 * 订单实体
	 */
	private OrderStayEvaluationVo orderStayEvaluationVo = new OrderStayEvaluationVo();
	/**
	 * 适配器
	 */
	private OrderStayEvaluationAdapter mOrderStayEvaluationAdapter;

	/**
	 * 订单数据
	 */
	private ArrayList<OrderStayEvaluationData> datasList = new ArrayList<OrderStayEvaluationData>();
	/**
	 * 刷新订单数据
	 */
	private ArrayList<OrderStayEvaluationData> datasList1 = new ArrayList<OrderStayEvaluationData>();
	/**
	 * Page counter used only by GetMoreMessage, RefrushMessage and LoadMoreInforemation.
	 * RefrushMessage resets it to 1, GetMoreMessage raises it by one, and LoadMoreInforemation
	 * builds ids from it.
	 */
	private int messagePage = 1;
	/**
	 * 最后一个可见订单的position
	 */
	private int visibleLastIndex = 0;
	/**
	 * 一屏中可见订单的数量
	 */
	private int visibleItemCount;
	/**
	 * 订单OrderStayEvaluationFragment的view
	 */
	private View mOrderStayEvaluationFragment;
	/**
	 * handler异步，绑定主线程
	 */
	private Handler handler = new Handler();
	// 用户ID
	private int mUserId;
	/**
	 * Page number sent as "n". It starts at 1 and rises after each parsed response while attached.
	 * When it is 1, the adapter is rebuilt and an empty reply shows the nothing view.
	 */
	private int Load_Num = 1;
	// 无订单
	private LinearLayout nothing;
	// 下拉刷新
	private boolean downtorefresh = false;

	/**
	 * 全部加载完成提示
	 */
	private boolean is_Fresh = false;
	/**
	 * 加载对话滚动球
	 */
	KProgressHUD hud;


	/**
	 * Backing list handed to the adapter. Each page is appended to it, a pull-down clears it, and
	 * row clicks index into it.
	 */
	private List<Orders> Orders_list = new ArrayList<Orders>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept until onDetach sets it to null; the request callbacks use that null to skip UI
		// work.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle agrs = getArguments();
		// Needs an arguments Bundle; Bundle.getInt returns 0 when "userId" is absent.
		mUserId = agrs.getInt("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化View
		mOrderStayEvaluationFragment = inflater.inflate(R.layout.fragment_orderstayevaluation, container, false);
		// 初始化零件
		initView();
		// The loading HUD and the first request start only while attached; otherwise hud stays
		// null.
		if (context != null) {
			hud = KProgressHUD.create(context)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...")
					.setCancellable(false)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f)
					.show();
			// First load: downtorefresh is false and Load_Num is 1, so the request sends n=1.
			Send_Order_List();
		}

		return mOrderStayEvaluationFragment;
	}

	private void initView() {
		mList_fragment_stayEvaluation = (PullToRefreshListView) mOrderStayEvaluationFragment
				.findViewById(R.id.list_fragment_stayevaluation);
		ILoadingLayout startLabels = mList_fragment_stayEvaluation
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示

		// Bottom(上拉加载)
		ILoadingLayout endLabels = mList_fragment_stayEvaluation
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

		// 添加监听器
		mList_fragment_stayEvaluation.setOnRefreshListener(new pull());
		mList_fragment_stayEvaluation.setOnItemClickListener(new OnlistClick());
		nothing = (LinearLayout) mOrderStayEvaluationFragment.findViewById(R.id.nothing);
	}

	@SuppressWarnings("deprecation")
	private void Send_Order_List() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		// A pull-down forces n=1. onPullDownToRefresh also resets Load_Num to 1, so the sent page
		// and the response handling agree.
		if (downtorefresh) {
			params.addBodyParameter("n", "1");
		} else {
			params.addBodyParameter("n", String.valueOf(Load_Num));
		}
		params.addBodyParameter("con","3");
		utils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ORDERLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// After onDetach there is no screen to show the error on.
						if (context == null) {
							return;
						}
						// Stops the pull spinner and swaps the loading HUD for an error HUD;
						// scheduleDismiss closes it one second later.
						mList_fragment_stayEvaluation.onRefreshComplete();
						hud.dismiss();
						ImageView view = new ImageView(getActivity());
						view.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(getActivity())
								.setCustomView(view)
								.setLabel("连接错误!")
								.setDimAmount(0.5f)
								.setCancellable(false)
								.show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String data_String = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(data_String);
							// The value is discarded. If the key is missing, this throws
							// JSONException and control goes to the catch block.
							jsonObject.getInt("result");
							JSONArray jsonArr = jsonObject
									.getJSONArray("order");
							// Empty page: the "all loaded" toast appears only after a pull has set
							// is_Fresh. The nothing view appears only when this was page 1.
							if (jsonArr.length() == 0) {
								if (is_Fresh && context != null) {
									Toast.makeText(getActivity(), "全部加载完毕",
											Toast.LENGTH_SHORT).show();
								}

								if (Load_Num == 1) {
									nothing.setVisibility(View.VISIBLE);
								}
							}
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject json = (JSONObject) jsonArr.get(i);
								// Each array element is turned back into text and mapped onto
								// Orders by Gson.
								Orders orders = new Gson().fromJson(json.toString(), Orders.class);
								Orders_list.add(orders);
							}
							if (context != null){
								// Page 1 detaches the old adapter and builds a new one over the
								// same Orders_list, using the response's uid (0 if absent). Later
								// pages only notify, because the adapter already holds
								// Orders_list.
								if (Load_Num == 1 && context != null) {
									// 首次加载Adapter
									mList_fragment_stayEvaluation.setAdapter(null);
									mOrderStayEvaluationAdapter = new OrderStayEvaluationAdapter(
											context, Orders_list,jsonObject.optInt("uid"));
									mList_fragment_stayEvaluation.setAdapter(mOrderStayEvaluationAdapter);
								} else {
									mOrderStayEvaluationAdapter.notifyDataSetChanged();
								}
								// Rises even when the page came back empty. Example: after page 1
								// Load_Num is 2, so the next pull-up sends n=2.
								Load_Num++;
								mList_fragment_stayEvaluation
										.onRefreshComplete();

								hud.dismiss();
							}
						} catch (JSONException e) {
							// On a parse error, Load_Num is not advanced, so the next pull-up asks
							// for the same page again.
							e.printStackTrace();
							if (context != null) {
								mList_fragment_stayEvaluation.onRefreshComplete();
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

	/**
	 * Sets the same labels as initView. It also installs a listener that replaces the pull
	 * listener with the timed RefrushMessage and GetMoreMessage tasks.
	 */
	private void initData() {

		ILoadingLayout startLabels = mList_fragment_stayEvaluation
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示

		// Bottom(上拉加载)
		ILoadingLayout endLabels = mList_fragment_stayEvaluation
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

		// 下拉刷新回调
		mList_fragment_stayEvaluation
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Formats the current time as an abbreviated date and time for the "last
						// updated" label.
						String label = DateUtils.formatDateTime(getActivity()
										.getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 显示最后更新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						new RefrushMessage().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						new GetMoreMessage().execute();
					}

				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the adapter count, so the log fires when idle and visibleLastIndex
		// reaches the count. Example: with 10 rows, it logs at position 10. The adapter must
		// already exist.
		int itemsLastIndex = mOrderStayEvaluationAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			LogUtils.i("LOADMORE", "loading...");
		}
	}

	/**
	 * 刷新更多订单
	 */
	private class GetMoreMessage extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Waits two seconds off the main thread, ignoring interruption; onPostExecute then
				// runs on the main thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			messagePage++;
			LogUtils.i("vivo", "Loading more messagePage=" + messagePage);
			// A zero delay queues the runnable, so onRefreshComplete below runs before the list is
			// regenerated.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadMoreInforemation();
					// 刷新订单
					mOrderStayEvaluationAdapter.notifyDataSetChanged();
				}
			}, 0);
			mList_fragment_stayEvaluation.onRefreshComplete();
		}
	}

	/**
	 * 拖动刷新更多订单
	 */
	protected void LoadMoreInforemation() {
		LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size="
				+ datasList1.size());

		// Holds only the latest batch of 15. Example: messagePage 3 gives ids (3-2)*15+i, that is
		// 15 to 29.
		datasList1.clear();
		for (int i = 0; i < 15; i++) {
			OrderStayEvaluationData EvaluationOrderData = new OrderStayEvaluationData();
			EvaluationOrderData.setOrderid((messagePage - 2) * 15 + i);
			EvaluationOrderData.setOrdername("新增订单" + ((messagePage - 2) * 15 + i));
			datasList1.add(EvaluationOrderData);
		}

	}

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
			// Resets paging and refills datasList with orders 0 to 14 before ending the refresh.
			messagePage = 1;
			datasList.clear();
			for (int i = 0; i < 15; i++) {
				OrderStayEvaluationData EvaluationOrderData = new OrderStayEvaluationData();
				EvaluationOrderData.setOrderid(i);
				EvaluationOrderData.setOrdername("订单" + i);
				datasList.add(EvaluationOrderData);
			}
			mOrderStayEvaluationAdapter.notifyDataSetChanged();
			mList_fragment_stayEvaluation.onRefreshComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;

		// Example: first visible row 4 and 6 visible rows give a last visible index of 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 下拉刷新、上拉加载
	 *
	 */
	private class pull implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Clearing first and notifying stops old rows from showing while the page-1 request is
			// in flight.
			Orders_list.clear();
			if (mOrderStayEvaluationAdapter != null) mOrderStayEvaluationAdapter.notifyDataSetChanged();//清空后通知列表
			downtorefresh = true;
			is_Fresh = true;
			// Resetting to 1 makes onSuccess rebuild the adapter and lets an empty reply show the
			// nothing view.
			Load_Num = 1;
			Send_Order_List();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			// Keeps Load_Num, so the request asks for the page after the last one parsed.
			downtorefresh = false;
			is_Fresh = true;
			Send_Order_List();
		}
	}

	/**
	 * listview的点击事件
	 *
	 */
	class OnlistClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tapping the first order gives position 1, which maps to Orders_list index
			// 0.
			position = position - 1;//列表的第一行是下拉刷新的头部
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("mUserId", mUserId);

			// The position, less the header row, indexes Orders_list.
			intent.putExtra("order_id", Orders_list.get(position).getOrder_sn());
			intent.putExtra("order_state",Orders_list.get(position).getCondition());
			intent.putExtra("list_type", "");
			intent.putExtra("self",Orders_list.get(position).getPayment_method());
			// create_time is turned into text and then formatted by DateUtil.times.
			intent.putExtra("create_time", DateUtil.times(String.valueOf(Orders_list.get(position).getCreate_time())));
			startActivity(intent);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}


	// 设置自动结束对话框
	private void scheduleDismiss() {
		// Reads the hud field when the runnable fires, one second later, so it closes whichever
		// HUD is current at that moment.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hud.dismiss();
			}
		}, 1000);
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
		// Any network callback that arrives after this sees a null context and leaves the views
		// untouched.
		context = null;
	}
}
