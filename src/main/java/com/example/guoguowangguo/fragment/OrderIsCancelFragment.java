/*
 * Loads a user's order list from the server page by page and shows it in a pull-to-refresh list,
 * opening order details when a row is tapped. Send_Order_List posts the user id, a page number and
 * a fixed "con" value, parses the "order" array into Orders and appends them to Orders_list. Page
 * 1 builds a new adapter over that list, and later pages only notify it. Pulling down clears the
 * list and reloads from page 1, and pulling up asks for the next page. The context field is set in
 * onAttach and cleared in onDetach, and the network callbacks check it before touching the views.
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.adapter.OrderIsCancelAdapter;
import com.example.guoguowangguo.entity.OrderIsCancelData;
import com.example.guoguowangguo.model.OrderIsCancelVo;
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

public class OrderIsCancelFragment extends Fragment implements AbsListView.OnScrollListener {

	private View mOrderIsCancelFragment;
	KProgressHUD hud;
	private OrderIsCancelAdapter mOrderIsCancelAdapter;
	private ArrayList<OrderIsCancelVo> isCancelVos = new ArrayList<OrderIsCancelVo>();
	private OrderIsCancelVo orderIsCancelVo = new OrderIsCancelVo();
	private ArrayList<OrderIsCancelData> mDatasList = new ArrayList<OrderIsCancelData>();
	private ArrayList<OrderIsCancelData> mDatasList1 = new ArrayList<OrderIsCancelData>();
	private PullToRefreshListView mList_fragment_IsCancel;
	private int messagePage = 1;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private Context context;

	private Handler handler = new Handler();


	/**
	 * Page number sent as "n". It starts at 1, goes up after each response that is handled while
	 * attached, and is reset to 1 by pull-down. A value of 1 also decides whether the adapter is
	 * rebuilt and whether the empty view may show.
	 */
	private int Load_Num = 1;
	/**
	 * When true the request sends n=1 whatever Load_Num holds. Pull-down sets it and pull-up
	 * clears it.
	 */
	private boolean downtorefresh = false;
	/**
	 * Set by either pull gesture but not by the first load, so the "all loaded" toast only follows
	 * a load the user started.
	 */
	private boolean is_Fresh = false;
	/**
	 * Holds the orders from every page. The adapter is built over this same list, so
	 * notifyDataSetChanged shows appended rows, and the click handler reads its rows from here.
	 */
	private List<Orders> Orders_list =   new ArrayList<Orders>();
	private int mUserId;


	private LinearLayout nothing;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Non-null context doubles as the "attached" flag that the network callbacks check.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here. A missing "userId" key yields Bundle's default of
		// 0.
		mUserId = getArguments().getInt("userId");


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mOrderIsCancelFragment = inflater.inflate(R.layout.fragment_orderiscancel, container, false);
		initView();

		// The loading HUD and the first request are started only while attached. Success or
		// failure later dismisses this HUD.
		if(context != null)
		{
			hud = KProgressHUD.create(getActivity())
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...")
					.setCancellable(false)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f).show();

			Send_Order_List();
		}


		return mOrderIsCancelFragment;
	}

	private void initView( ){
		// The default proxy styles the pull-down header. getLoadingLayoutProxy(false, true) styles
		// only the pull-up footer.
		mList_fragment_IsCancel = (PullToRefreshListView)mOrderIsCancelFragment. findViewById(R.id.list_fragment_iscancel);

		ILoadingLayout startLabels = mList_fragment_IsCancel
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新...");

		ILoadingLayout endLabels = mList_fragment_IsCancel
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

		// A single listener handles both directions.
		mList_fragment_IsCancel.setOnRefreshListener(new pull());

		mList_fragment_IsCancel.setOnItemClickListener(new OnlistClick());







		// Empty-state view, made visible when page 1 comes back with no orders.
		nothing = (LinearLayout)mOrderIsCancelFragment.findViewById(R.id.nothing);
	}



	/**
	 * Sends an asynchronous POST. Each successful response appends one page to Orders_list and
	 * advances Load_Num. For example, after the first load Load_Num is 2, so a pull-up sends n=2.
	 */
	private void Send_Order_List(){
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		if(downtorefresh){
			params.addBodyParameter("n", "1");
		}
		else{
			params.addBodyParameter("n", String.valueOf(Load_Num));
		}

		params.addBodyParameter("con", "-1");

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ORDERLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						// After onDetach there is no screen to show the error on.
						if (context == null) {
							return;
						}
						// Stops the refresh indicator and swaps the loading HUD for an error HUD
						// that scheduleDismiss closes after one second. Load_Num is unchanged, so
						// the next pull-up asks for the same page again.
						mList_fragment_IsCancel.onRefreshComplete();
						hud.dismiss();
						ImageView iv = new ImageView(getActivity());
						iv.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(getActivity())
								.setCustomView(iv)
								.setLabel("连接错误!")
								.setDimAmount(0.5f)
								.setCancellable(false).show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;

						try {
							JSONObject object = new JSONObject(result.toString());
							// The value is not used, but getInt throws when "result" is missing or
							// not an int. The catch then skips the list update and only closes hud
							// and the refresh indicator.
							object.getInt("result");
							JSONArray jsonArray = object.getJSONArray("order");



							// An empty page shows the toast only for gesture loads, and shows the
							// empty view only when it is page 1.
							if(jsonArray.length() == 0){

								if(is_Fresh && context != null){
									Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
								}
								if(Load_Num ==1 ){
									nothing.setVisibility(View.VISIBLE);
								}


							}

							// Each element is turned back into a JSON string and mapped onto
							// Orders by Gson, then appended.
							for (int x = 0; x < jsonArray.length(); x++) {
								JSONObject temp = (JSONObject) jsonArray.get(x);

								Gson gson = new Gson();
								Orders orders = gson.fromJson(
										temp.toString(), Orders.class);

								Orders_list.add(orders);


							}





							// Orders parsed after detach are still added to Orders_list, but the
							// views, the HUD and Load_Num are left as they are.
							if(context != null){

								// Page 1 detaches any old adapter and binds a new one over
								// Orders_list, passing the response's "uid". optInt gives 0 if it
								// is missing. Later pages reuse the existing adapter.
								if(Load_Num == 1 && context != null){
									mList_fragment_IsCancel.setAdapter(null);
									mOrderIsCancelAdapter = new OrderIsCancelAdapter(getActivity(),Orders_list,object.optInt("uid"));
									mList_fragment_IsCancel.setAdapter(mOrderIsCancelAdapter);
								}
								else{
									mOrderIsCancelAdapter.notifyDataSetChanged();

								}


								// The counter advances even after an empty page. For example, an
								// empty page 3 makes the next pull-up request page 4.
								Load_Num++;
								mList_fragment_IsCancel.onRefreshComplete();
								hud.dismiss();
							}


						} catch (JSONException e) {
							e.printStackTrace();
							// Without this the pull indicator and the HUD would stay on screen
							// after a malformed response.
							if (context != null) {
								mList_fragment_IsCancel.onRefreshComplete();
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

	private void initData() {

		mOrderIsCancelAdapter.setOnCallBackDeleteOrder(new OrderIsCancelAdapter.OnCallBackDeleteOrder() {

			@Override
			public void callBackDeleteOrder(int position) {
				LogUtils.i("vivo", "position=" + position);
				mDatasList.remove(position);
				mOrderIsCancelAdapter.notifyDataSetChanged();

			}
		});
		ILoadingLayout startLabels = mList_fragment_IsCancel
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新...");

		ILoadingLayout endLabels = mList_fragment_IsCancel
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

		mList_fragment_IsCancel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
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
			mDatasList.clear();
			for (int i = 0; i < 15; i++) {
				OrderIsCancelData SendOrderData = new OrderIsCancelData();
				SendOrderData.setOrderid(i);
				SendOrderData.setOrdername("订单" + i);
				mDatasList.add(SendOrderData);
			}
			mOrderIsCancelAdapter.notifyDataSetChanged();
			mList_fragment_IsCancel.onRefreshComplete();
		}
	}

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
			LogUtils.i("vivo", "Loading more messagePage=" + messagePage);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadMoreInforemation();
					mOrderIsCancelAdapter.notifyDataSetChanged();
				}
			}, 0);
			mList_fragment_IsCancel.onRefreshComplete();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list's refresh header takes position 0, so with 15 orders the last row sits at index
		// 15, which equals the adapter count used as lastIndex.
		int itemsLastIndex = mOrderIsCancelAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			LogUtils.i("LOADMORE", "loading...");
		}
	}

	protected void LoadMoreInforemation() {
		LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size="
				+ mDatasList1.size());
		mDatasList1.clear();
		for (int j = 0; j < 15; j++) {
			OrderIsCancelData SendOrderData = new OrderIsCancelData();
			// Ids continue from earlier pages. With messagePage 3 the entries get ids 15 to 29.
			SendOrderData.setOrderid((messagePage - 2) * 15 + j);
			SendOrderData.setOrdername("新增订单" + ((messagePage - 2) * 15 + j));
			mDatasList1.add(SendOrderData);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen. For example, first visible 10 with 5 visible gives 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	/**
	 * The runnable reads the hud field when it runs, not when it is posted, so it dismisses
	 * whichever HUD is current one second later.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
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
		// From here on the network callbacks skip their UI work.
		context = null;
	}

	private class pull implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Clearing the rows and notifying before the request removes stale rows at once.
			// Load_Num 1 then makes the response build a fresh adapter.
			Orders_list.clear();
			if (mOrderIsCancelAdapter != null) mOrderIsCancelAdapter.notifyDataSetChanged();//清空后通知列表
			downtorefresh = true;
			is_Fresh = true;
			Load_Num = 1;
			Send_Order_List();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Load_Num is kept, so the request continues from the next unloaded page.
			downtorefresh = false;
			is_Fresh = true;
			Send_Order_List();

		}

	}


	class OnlistClick implements AdapterView.OnItemClickListener {




		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Converts the list position to an Orders_list index. Tapping position 1 opens the
			// order at index 0.
			position = position - 1;//列表的第一行是下拉刷新的头部
			Intent intent = new Intent(context , OrderDetailActivity.class);
			intent.putExtra("mUserId",mUserId);
			intent.putExtra("order_id", Orders_list.get(position).getOrder_sn());
			intent.putExtra("order_state",Orders_list.get(position).getCondition());
			intent.putExtra("list_type","");
			intent.putExtra("self",Orders_list.get(position).getPayment_method());
			// The creation time is passed as a string to DateUtil.times before it is put into the
			// intent.
			intent.putExtra("create_time",DateUtil.times(String.valueOf(Orders_list.get(position).getCreate_time())));

			startActivity(intent);

		}
	}

}
