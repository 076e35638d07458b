/*
 * Shows one user's orders whose status code is 1 in a pull-to-refresh list, and opens a detail
 * screen when a row is tapped. onCreate reads the user id, and onCreateView builds the list, shows
 * a loading spinner and asks for the first page through Send_Order_List. Each successful reply
 * parses the order array with Gson into Orders_list, builds the adapter on page 1 or refreshes it
 * on later pages, then moves the page counter Load_Num forward. Pull-down clears the list and
 * starts again at page 1; pull-up asks for the next page. The context field is set on attach and
 * cleared on detach, and the network callbacks check it before they touch any view.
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
import com.example.guoguowangguo.adapter.OrderStaySendAdapter;
import com.example.guoguowangguo.entity.OrderStaySendData;
import com.example.guoguowangguo.model.OrderStaySendVo;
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

public class OrderStaySendFragment extends Fragment implements AbsListView.OnScrollListener {

	private View mOrderStaySendFragment;

	/**
	 * Set in onAttach and set back to null in onDetach, so null here means the fragment is no
	 * longer attached.
	 */
	private Context context;

	private int mUserId;//用户id

	/**
	 * 待发货Fragment ListView
	 */
	private PullToRefreshListView mList_fragment_staysend;

	private OrderStaySendAdapter mOrderStaySendAdapter;

	private ArrayList<OrderStaySendVo> arrayList = new ArrayList<OrderStaySendVo>();

	private OrderStaySendVo orderStaySendVo = new OrderStaySendVo();

	private ArrayList<OrderStaySendData> datasList = new ArrayList<OrderStaySendData>();

	private ArrayList<OrderStaySendData> datasList1 = new ArrayList<OrderStaySendData>();

	private int messagePage = 1;

	private int visibleLastIndex = 0; //最后的可视项索引

	private int visibleItemCount; // 当前窗口可见项总数

	private Handler handler = new Handler();

	private LinearLayout nothing;

	/**
	 * Page number that the next non-pull-down request sends as "n"; 1 means the first page, which
	 * also makes onSuccess build a new adapter.
	 */
	private int Load_Num = 1;//下拉或上拉的次数,便于接收订单


	/**
	 * True after a pull-down and false after a pull-up; it picks whether "n" is "1" or Load_Num.
	 */
	private boolean downtorefresh = false;

	/**
	 * Stays false for the first load and turns true once the user pulls, so the "all loaded" toast
	 * appears only after a gesture.
	 */
	private boolean is_Fresh = false;


	/**
	 * The HUD now on screen; the failure path replaces it with an error HUD, so later dismiss
	 * calls act on whichever one is current.
	 */
	KProgressHUD hud;

	/**
	 * Rows from every page loaded so far, in server order; handed to the adapter on page 1, and
	 * later pages append to it before notifyDataSetChanged.
	 */
	private List<Orders> Orders_list = new ArrayList<Orders>();

	//当Fragment与Activity发生关联时调用
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	//创建时调用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		// Needs arguments holding an int under "userId"; if the key is absent, getInt gives 0 and
		// that id is sent.
		mUserId = bundle.getInt("userId");
	}

	//会在Fragment第一次绘制用户界面时被调用
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mOrderStaySendFragment = inflater.inflate(R.layout.fragment_orderstaysend, container, false);
		initView();
		//初始化数据
		if(context!=null){
			// The spinner is shown only while attached, and every callback path of Send_Order_List
			// dismisses it.
			hud = KProgressHUD.create(context)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
			Send_Order_List();
		}
		return mOrderStaySendFragment;
	}

	//初始化控件
	private void initView() {

		mList_fragment_staysend = (PullToRefreshListView) mOrderStaySendFragment
				.findViewById(R.id.list_fragment_staysend);
		// The default proxy sets the pull-down labels, and the (false, true) proxy sets the
		// pull-up labels.
		ILoadingLayout startLabels = mList_fragment_staysend.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");//刚刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = mList_fragment_staysend.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");//刚刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
		mList_fragment_staysend.setOnRefreshListener(new pull() );
		mList_fragment_staysend.setOnItemClickListener(new OnlistClick());

		nothing = (LinearLayout) mOrderStaySendFragment.findViewById(R.id.nothing);



	}

	private void Send_Order_List() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		// A pull-down always sends page 1; otherwise the running counter is sent, so after two
		// successful loads the request carries n=3.
		if (downtorefresh == true) {
			params.addBodyParameter("n", "1");// 上拉或下拉的次数,便于接收订单
		} else {
			params.addBodyParameter("n", String.valueOf(Load_Num));// 上拉或下拉的次数,便于接收订单
		}
		params.addBodyParameter("con", "1");// "1"代表待发货

		//订单列表
		httpUtils.send(HttpRequest.HttpMethod.POST,Api.API+Api.ORDERLIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// After onDetach there is no screen to show the error on.
				if (context == null) {
					return;
				}
				// Stops the pull animation, then swaps the spinner for an error HUD that
				// scheduleDismiss closes one second later.
				mList_fragment_staysend.onRefreshComplete();
				hud.dismiss();

				ImageView imageviewCustom = new ImageView(getActivity());
				imageviewCustom.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(getActivity())
						.setCustomView(imageviewCustom)
						.setLabel("连接错误!")
						.setDimAmount(0.5f).setCancellable(false)
						.show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				String result = responseinfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The value is discarded, but getInt throws JSONException when "result" is
					// missing or not a number, which sends control to the catch block.
					jsonObject.getInt("result");

					JSONArray orders = jsonObject.getJSONArray("order");
					// An empty array means no more orders: a toast after a user pull, and the
					// empty-state layout only when it is the first page.
					if(orders.length()==0){
						if(is_Fresh && context != null){
							Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
						}

						if(Load_Num ==1){//无订单
							nothing.setVisibility(View.VISIBLE);
						}

					}
					for (int x = 0; x < orders.length(); x++) {
						JSONObject temp = (JSONObject) orders.get(x);
						Orders order = new Gson().fromJson(temp.toString(), Orders.class);
						Orders_list.add(order);
					}
					if (context!= null) {
						// Page 1 builds a fresh adapter with the uid from the reply (optInt gives
						// 0 if it is absent); later pages only refresh the existing adapter.
						if(Load_Num ==1){
							mList_fragment_staysend.setAdapter(null);
							mOrderStaySendAdapter = new OrderStaySendAdapter(getActivity(), Orders_list,jsonObject.optInt("uid"));//传入参数
						    mList_fragment_staysend.setAdapter(mOrderStaySendAdapter);
						}else {
							mOrderStaySendAdapter.notifyDataSetChanged();
						}

						// Advances after every successful reply, even an empty one; for example,
						// the first load moves it from 1 to 2, so the next pull-up asks for page
						// 2.
						Load_Num++;
						mList_fragment_staysend.onRefreshComplete();
						hud.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a malformed reply only the animations stop; Load_Num is unchanged, so the
					// next pull-up asks for the same page again.
					if (context != null) {
						mList_fragment_staysend.onRefreshComplete();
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

	//初始化数据
	private void initData() {

		ILoadingLayout startLabels = mList_fragment_staysend.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");//刚刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 松开刷新时，显示的提示
		ILoadingLayout endLabels = mList_fragment_staysend.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");//刚刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示

		// This listener refreshes through the two AsyncTasks below instead of calling
		// Send_Order_List.
		mList_fragment_staysend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new RefrushMessage().execute();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase refreshView) {
				new GetMoreMessage().execute();
			}
		});

	}

	//滚动状态改变时调用
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the adapter's item count, so the log fires when the list stops
		// scrolling and the last visible position equals that count.
		int itemsLastIndex = mOrderStaySendAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			LogUtils.i("LOADMORE", "loading...");
		}
	}

	/**
	 * 底部加载更多的内容
	 */
	protected void LoadMoreInforemation() {
		LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size=" + datasList1.size());
		datasList1.clear();
		// Builds 15 entries whose ids start at (messagePage - 2) * 15; with messagePage 3 they are
		// 15 to 29.
		for (int j = 0; j < 15; j++) {
			OrderStaySendData SendOrderData = new OrderStaySendData();
			SendOrderData.setOrderid((messagePage - 2) * 15 + j);
			SendOrderData.setOrdername("新增订单"+((messagePage - 2) * 15 + j));
			datasList1.add(SendOrderData);
		}
	}

	//滚动时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// With first visible item 4 and 6 items visible, the last visible index is 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	//隐藏或显示时
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	private void scheduleDismiss() {
		Handler handler = new Handler();
		// Runs on the main thread after 1000 ms and reads the hud field at that moment, so it
		// closes the error HUD shown just before.
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}

	//更多消息
	private class GetMoreMessage extends AsyncTask<Void, Void, String> {
		/**
		 * Waits two seconds off the main thread, then on the main thread moves messagePage
		 * forward, refills datasList1 and ends the pull animation.
		 */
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
					mOrderStaySendAdapter.notifyDataSetChanged();

				}
			}, 0);
			mList_fragment_staysend.onRefreshComplete();
		}
	}

	//刷新消息
	private class RefrushMessage extends AsyncTask<Void, Void, String> {
		/**
		 * After a two-second wait it resets messagePage to 1 and refills datasList with 15 entries
		 * whose ids run from 0 to 14.
		 */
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
			for (int i = 0; i < 15; i++) {
				OrderStaySendData SendOrderData = new OrderStaySendData();
				SendOrderData.setOrderid(i);
				SendOrderData.setOrdername("订单"+i);
				datasList.add(SendOrderData);
			}
			mOrderStaySendAdapter.notifyDataSetChanged();
			mList_fragment_staysend.onRefreshComplete();
		}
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
		// Clearing this makes the HTTP callbacks that arrive later skip all view work.
		context = null;
	}

	class pull implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {//下拉刷新
			// Clearing first and notifying the adapter removes the old rows while the request
			// runs; with Load_Num back at 1, onSuccess builds a new adapter.
			Orders_list.clear();
			if (mOrderStaySendAdapter != null) mOrderStaySendAdapter.notifyDataSetChanged();//清空后通知列表

			downtorefresh = true;//表示是下拉操作
			is_Fresh = true;
			Load_Num = 1;//第一次进行接收订单
			Send_Order_List();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {//上拉刷新

			// Load_Num is left as it is, so the reply is added after the rows already loaded.
			downtorefresh = false;//表示是上拉操作
			is_Fresh = true;
			Send_Order_List();

		}

	}

	//订单列表项的点击事件
	class OnlistClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// With the header row, a tap on the first order arrives as position 1 and reads
			// Orders_list index 0.
			position = position - 1;//列表的第一行是下拉刷新的头部

			Intent intent=new Intent(context,OrderDetailActivity.class);
			intent.putExtra("mUserId",mUserId);//用户id
			// The click position, less the header row, indexes Orders_list.
			intent.putExtra("order_id", (Orders_list.get(position)).getOrder_sn());//订单号
			intent.putExtra("order_state",(Orders_list.get(position)).getCondition());//订单状态
			intent.putExtra("list_type","");//Fragment类型
			intent.putExtra("self",(Orders_list.get(position)).getPayment_method());//支付方式
			// The numeric create time is turned into a string and formatted by DateUtil.times
			// before it is passed on.
			intent.putExtra("create_time", DateUtil.times(String.valueOf((Orders_list.get(position)).getCreate_time())));

			startActivity(intent);
		}
	}

}
