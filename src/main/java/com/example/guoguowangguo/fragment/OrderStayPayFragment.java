/*
 * Shows one user's orders of one state as a paged pull-to-refresh list. onCreateView builds the
 * list, shows a loading HUD and requests page Load_Num. Each successful response appends its
 * orders to Orders_list, creates the adapter on page 1 and only notifies it on later pages, and
 * advances Load_Num when the page was not empty. Pulling down clears the list and restarts from
 * page 1, while pulling up requests the next page. Subclasses change the con value, the adapter
 * and the list_type through orderState(), createAdapter() and listType().
 */
package com.example.guoguowangguo.fragment;

import Bean.Orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.activity.PayActivity;
import com.example.guoguowangguo.adapter.OrderStayPayAdapter;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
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
 * 待付款订单（con=0）：下拉刷新、上拉加载下一页；取消订单在适配器里处理，去付款交给本页的回调。
 * 全部订单页（OrderIsSuccessFragment）只换了订单状态、适配器和列表类型。
 */
public class OrderStayPayFragment extends Fragment {

	private View mOrderStayPayFragment;

	protected Context context;

	private int mUserId;//用户id

	private PullToRefreshListView mList_fragment_order;

	private BaseAdapter mOrderStayPayAdapter;

	private LinearLayout nothing;

	/**
	 * Starts at 1, is reset to 1 on pull-down, and grows by one only after a non-empty page, so an
	 * empty page is requested again on the next pull-up.
	 */
	private int Load_Num = 1;//下一次请求的页码

	/**
	 * Only ever set to true. It stays false for the first automatic load, so an empty first
	 * response shows the empty view without the all-loaded toast.
	 */
	private boolean is_Fresh = false;//是否由下拉或上拉触发

	KProgressHUD hud;

	/**
	 * Accumulates every page fetched since the last pull-down, and the adapter rows and item
	 * clicks index into it.
	 */
	protected List<Orders> Orders_list = new ArrayList<Orders>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be given arguments before it is added; if the userId key is missing,
		// getInt yields 0.
		mUserId = getArguments().getInt("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mOrderStayPayFragment = inflater.inflate(R.layout.fragment_order_list, container, false);
		initView();
		// The HUD is shown before the request, then dismissed in onSuccess or replaced by the
		// error HUD in onFailure.
		hud = KProgressHUD.create(context)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
		Send_Order_List();
		return mOrderStayPayFragment;
	}

	//初始化控件
	private void initView() {
		mList_fragment_order = (PullToRefreshListView) mOrderStayPayFragment.findViewById(R.id.list_fragment_order);
		ILoadingLayout startLabels = mList_fragment_order.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");//刚刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = mList_fragment_order.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");//刚刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
		mList_fragment_order.setOnRefreshListener(new pull());
		mList_fragment_order.setOnItemClickListener(new OnlistClick());

		nothing = (LinearLayout) mOrderStayPayFragment.findViewById(R.id.nothing);
	}

	/**
	 * 请求第 Load_Num 页待付款订单，追加到 Orders_list
	 */
	private void Send_Order_List() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// per is sent empty, n carries the page number and con the order state. For example, the
		// second page of unpaid orders sends n=2 and con=0.
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		params.addBodyParameter("con", orderState());

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.ORDERLIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				hud.dismiss();
				// Completing the refresh lets the list be pulled again, and reassigning hud to the
				// error HUD lets scheduleDismiss close that HUD after a second.
				mList_fragment_order.onRefreshComplete();
				ImageView imageviewCustom = new ImageView(context);
				imageviewCustom.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(context)
						.setCustomView(imageviewCustom)
						.setLabel("连接错误!")
						.setDimAmount(0.5f).setCancellable(false)
						.show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseinfo.result);
					// The value is not used, but getInt throws JSONException when the key is
					// missing or not a number, which skips the rest of the parsing.
					jsonObject.getInt("result");
					JSONArray orders = jsonObject.getJSONArray("order");
					// An empty page after a pull means nothing more to load. For example, after
					// two pages Load_Num is 3, and a pull-up returning [] shows this toast and
					// leaves Load_Num at 3.
					if (orders.length() == 0 && is_Fresh) {
						Toast.makeText(context, "全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					for (int x = 0; x < orders.length(); x++) {
						Orders_list.add(new Gson().fromJson(orders.get(x).toString(), Orders.class));
					}
					//无订单时显示空页面
					nothing.setVisibility(Orders_list.size() == 0 ? View.VISIBLE : View.GONE);
					// 第一页时新建适配器，之后只刷新
					if (Load_Num == 1) {
						// Page 1 is reached both on the first load and after a pull-down, so a new
						// adapter is built over Orders_list each time the list restarts.
						mOrderStayPayAdapter = createAdapter();
						mList_fragment_order.setAdapter(mOrderStayPayAdapter);
					} else {
						mOrderStayPayAdapter.notifyDataSetChanged();
					}
					if (orders.length() > 0) {
						Load_Num++;
					}
					mList_fragment_order.onRefreshComplete();
					hud.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 请求的订单状态，"0"代表待付款
	protected String orderState() {
		return "0";
	}

	// 打开订单详情时的列表类型
	protected String listType() {
		return "";
	}

	// 列表的适配器，去付款回到本页
	protected BaseAdapter createAdapter() {
		OrderStayPayAdapter adapter = new OrderStayPayAdapter(context, Orders_list);
		adapter.setOnCallBackStayPayOrderCancel(new OrderStayPayAdapter.OnCallBackStayPayOrderCancel() {
			@Override
			public void callBackStayPayOrderCancel(int position) {
				toPay(Orders_list.get(position));
			}
		});
		return adapter;
	}

	/**
	 * 去付款：在确认订单页（PayActivity）为这个订单付款
	 */
	protected void toPay(Orders orders) {
		startActivity(new Intent(context, PayActivity.class).putExtra("order_sn", orders.getOrder_sn()));
	}

	/**
	 * 1秒后关闭提示
	 */
	private void scheduleDismiss() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}

	class pull implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新
			// Clearing and notifying before the request keeps the old rows off screen while page 1
			// loads.
			Orders_list.clear();
			if (mOrderStayPayAdapter != null) {
				mOrderStayPayAdapter.notifyDataSetChanged();
			}
			is_Fresh = true;
			Load_Num = 1;
			Send_Order_List();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
			is_Fresh = true;
			Send_Order_List();
		}
	}

	//订单列表项的点击事件（位置里含下拉刷新的头部，减 1）
	class OnlistClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Click position 1 is the first order, which is Orders_list index 0.
			Orders orders = Orders_list.get(position - 1);
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("mUserId", mUserId);//用户id
			intent.putExtra("order_id", orders.getOrder_sn());//订单号
			intent.putExtra("order_state", orders.getCondition());//订单状态
			intent.putExtra("list_type", listType());//Fragment类型
			intent.putExtra("self", orders.getPayment_method());//支付方式
			intent.putExtra("create_time", DateUtil.times(String.valueOf(orders.getCreate_time())));
			startActivity(intent);
		}
	}
}
