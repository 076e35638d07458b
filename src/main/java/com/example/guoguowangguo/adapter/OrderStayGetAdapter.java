/*
 * Binds a list of orders to rows of item_orderstayget, each showing order number, creation time, a
 * status label, totals and a nested goods list, and wires four actions per row. Tapping the goods
 * list opens OrderDetailActivity, while the refund and logistics buttons open RefundActivity and
 * logisticsActivity. The receive button asks for confirmation, then posts the order number to the
 * receipt endpoint. Handlers read mDatas at the position captured when the row was bound. A
 * confirmed receipt removes that order from the shared list and refreshes the adapter, and the hud
 * field is shared with scheduleDismiss.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.activity.RefundActivity;
import com.example.guoguowangguo.activity.logisticsActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStayGetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Orders> mDatas;
	/**
	 * Replaced with a new goods adapter each time a row with goods is bound, so it only refers to
	 * the most recently bound order.
	 */
	Order_Goodslist_Adapter order_goodslist_adapter;
	/**
	 * User id passed in by the caller; the refund and logistics intents send this value, while the
	 * detail intent sends the uid from userMessage.
	 */
	private int uid;
	/**
	 * Shared by the receipt request and scheduleDismiss: each HUD shown replaces this reference,
	 * and the delayed dismiss acts on whatever it holds after one second.
	 */
	KProgressHUD hud;
	private UserService userService;
	private UserMessage userMessage;
	private AlertView mAlertView;

	public OrderStayGetAdapter(Context context, List<Orders> datas,
			int mUserId) {
		this.mContext = context;
		this.mDatas = datas;
		this.uid = mUserId;
		mInflater = LayoutInflater.from(context);
		userService = new UserService(context);
		// Read once here, so a later change to the stored user info is not seen by this adapter.
		userMessage = UserService.getuserInfo(mContext);

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_orderstayget,
					null);
			viewHolder.ll_item_stayget= (LinearLayout) convertView
					.findViewById(R.id.ll_item_stayget);
			viewHolder.txt_item_staygetorder_number = (TextView) convertView
					.findViewById(R.id.txt_item_staygetorder_number);
			viewHolder.txt_item_staygetorder_time = (TextView) convertView
					.findViewById(R.id.txt_item_staygetorder_time);
			viewHolder.txt_item_staygetorder_static = (TextView) convertView
					.findViewById(R.id.txt_item_staygetorder_static);
			viewHolder.txt_item_staygetorder_total = (TextView) convertView
					.findViewById(R.id.txt_item_staygetorder_total);
			viewHolder.btn_item_staygetorder_refund = (Button) convertView
					.findViewById(R.id.btn_item_staygetorder_refund);
			viewHolder.btn_item_staygetorder_toget = (Button) convertView
					.findViewById(R.id.btn_item_staygetorder_toget);
			viewHolder.btn_item_staygetorder_logistics = (Button) convertView
					.findViewById(R.id.btn_item_staygetorder_logistics);
			viewHolder.list_goods_of_order = (MyListView) convertView
					.findViewById(R.id.list_goods_of_order);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txt_item_staygetorder_number.setText("订单号:"
				+ String.valueOf(mDatas.get(position).getOrder_sn()));
		// The raw creation time is turned into a string before DateUtil.times formats it for
		// display.
		viewHolder.txt_item_staygetorder_time.setText(DateUtil.times(String
				.valueOf(mDatas.get(position).getCreate_time())));
		//订单状态
		if (mDatas.get(position).getCondition() == 0)
		{
			// Status codes map to labels: 0 awaiting payment, 1 awaiting shipment, 2 awaiting
			// receipt, 3 awaiting review, 4 completed, -1 cancelled; any other value sets nothing,
			// so the label keeps whatever text it already held.
			viewHolder.txt_item_staygetorder_static.setText("待付款");
		}
		else if (mDatas.get(position).getCondition() == 1)
		{
			viewHolder.txt_item_staygetorder_static.setText("待发货");
		}
		else if (mDatas.get(position).getCondition() == 2)
		{
			viewHolder.txt_item_staygetorder_static.setText("待收货");
		}
		else if (mDatas.get(position).getCondition() == 3)
		{
			viewHolder.txt_item_staygetorder_static.setText("待评价");
		}
		else if (mDatas.get(position).getCondition() == 4)
		{
			viewHolder.txt_item_staygetorder_static.setText("已完成");
		}
		else if (mDatas.get(position).getCondition() == -1)
		{
			viewHolder.txt_item_staygetorder_static.setText("已取消");
		}
		// For example, total_count 3, total_cny 25.5 and freight 5 give "共3件商品
		// 合计:25.5元/(其中含运费5元)", that is 3 items, 25.5 yuan total, including 5 yuan freight.
		viewHolder.txt_item_staygetorder_total.setText("共"
				+ mDatas.get(position).getTotal_count() + "件商品  合计:"
				+ mDatas.get(position).getTotal_cny() + "元/(其中含运费"
				+ mDatas.get(position).getFreight() + "元)");
		// A fresh goods adapter is built per bind; when the order has no goods the nested list
		// keeps the adapter it already had.
		if (mDatas.size()>0&&mDatas.get(position).getGoodss().size()>0) {
			order_goodslist_adapter = new Order_Goodslist_Adapter(
					mContext, mDatas.get(position).getGoodss());
			viewHolder.list_goods_of_order
					.setAdapter(order_goodslist_adapter);
		}
			
		
		// Listeners are recreated on every bind so the position they capture matches the order now
		// shown in this possibly recycled row.
		viewHolder.list_goods_of_order.setOnItemClickListener(new listener(position));
		viewHolder.btn_item_staygetorder_refund.setOnClickListener(new listener1(position));
		viewHolder.btn_item_staygetorder_toget.setOnClickListener(new listener2(position));
		viewHolder.btn_item_staygetorder_logistics.setOnClickListener(new listener3(position));

		 
		return convertView;
	}
	class ViewHolder {
		// 订单流水单号
		private TextView txt_item_staygetorder_number;
		// 订单创建时间
		private TextView txt_item_staygetorder_time;
		// 订单状态
		private TextView txt_item_staygetorder_static;
		// 订单合计
		private TextView txt_item_staygetorder_total;
		private Button btn_item_staygetorder_refund;
		private Button btn_item_staygetorder_toget;
		private Button btn_item_staygetorder_logistics;
		private LinearLayout ll_item_stayget;
		private MyListView list_goods_of_order;
	}
	/**
	 * Dismisses the HUD held in hud 1000 ms after being called, letting a success or error HUD
	 * stay visible briefly.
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
	 * Opens the order detail screen; the tapped goods row index is ignored and the whole order at
	 * mPosition is used.
	 */
	class listener implements AdapterView.OnItemClickListener//查看订单详情
	{
		int mPosition;

		public listener(int inPosition) {
			mPosition = inPosition;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (mContext != null) {
				Intent intent = new Intent(mContext,OrderDetailActivity.class);
				intent.putExtra("mUserId", userMessage.getUid());
				intent.putExtra("order_id", mDatas.get(mPosition).getOrder_sn());
				intent.putExtra("order_state", mDatas.get(mPosition).getCondition());
				// The list type is sent as an empty string from this list.
				intent.putExtra("list_type", "");
				intent.putExtra("self", mDatas.get(mPosition).getPayment_method());
				intent.putExtra("create_time", DateUtil.times(mDatas.get(mPosition).getCreate_time()+""));
				mContext.startActivity(intent);
			}
			
		}
		
	}
	class listener1 implements View.OnClickListener//退款
	{
		int mPosition;

		public listener1(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View arg0) {
			if (mContext != null) {
				Intent intent = new Intent(mContext,RefundActivity.class);
				// uid is sent as an int here, whereas listener3 sends it as a String, so each
				// receiving activity must read the matching type.
				intent.putExtra("userId", uid);
				intent.putExtra("orderId", mDatas.get(mPosition).getOrder_sn());
				intent.putExtra("type", "order_list2");
				intent.putExtra("pt", mDatas.get(mPosition).getPt());
				mContext.startActivity(intent);
			}
		}

	}
	class listener2 implements View.OnClickListener//去收货
	{
		int mPosition;

		public listener2(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View arg0) {
			if (mContext != null) {
				// Shows a confirm dialog with a cancel button and one other button, confirm; only
				// confirming starts the request.
				mAlertView = new AlertView("提示","请确认是否收到货物？" , "取消", new String[] { "确定" },
						null, mContext, AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object arg0, int arg1) {
								// Index 0 is the single entry of the others array, the confirm
								// button.
								if (arg1==0) {
									hud = KProgressHUD
											.create(mContext)
											.setStyle(
													KProgressHUD.Style.SPIN_INDETERMINATE)
											.setDetailsLabel("请稍等...")
											.setCancellable(false)
											.setAnimationSpeed(2)
											.setDimAmount(0.5f).show();
									// The spinner is shown before sending and stays up until a
									// callback replaces it.
									Send_Get();
								}
							}
				});

			mAlertView.show();
			}
			
		}
		private void Send_Get()
		{
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			// The order number is sent as a string under the order_sn key.
			params.addBodyParameter("order_sn", mDatas.get(mPosition).getOrder_sn()+"");
			http.send(HttpRequest.HttpMethod.POST, Api.API + Api.RECEIPT, params,
					new RequestCallBack<String>() {
						public void onStart() {
							super.onStart();
						}

						

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On a network failure the spinner is swapped for an error HUD that
							// closes after one second; the list is unchanged.
							hud.dismiss();
							ImageView imageView=new ImageView(mContext);
							imageView.setImageResource(R.drawable.error);
							hud = KProgressHUD
									.create(mContext)
									.setCustomView(imageView)
									.setLabel("操作失败!")
									.setDimAmount(0.5f)
									.setCancellable(false)
									.show();
							scheduleDismiss();

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Only a JSON body whose result field equals 1 counts as success;
								// any other value shows the error HUD.
								if (jsonObject.getInt("result")==1) {
									hud.dismiss();
									ImageView imageView=new ImageView(mContext);
									imageView.setImageResource(R.drawable.correct);
									hud = KProgressHUD
											.create(mContext)
											.setCustomView(imageView)
											.setLabel("操作成功!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();
									// The order leaves the list after the receipt succeeds, and
									// notifyDataSetChanged rebinds the rows so each gets listeners
									// with updated positions.
									mDatas.remove(mPosition);
									notifyDataSetChanged();
									scheduleDismiss();
								}else {
									hud.dismiss();
									ImageView imageView=new ImageView(mContext);
									imageView.setImageResource(R.drawable.error);
									hud = KProgressHUD
											.create(mContext)
											.setCustomView(imageView)
											.setLabel("操作失败!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();
									scheduleDismiss();
								}
							} catch (JSONException e) {
								// A body that is not JSON, or has no int result field, only prints
								// the stack trace, so the spinner stays shown.
								e.printStackTrace();
							}

						}
					});
		
	}

}
	
	
	/**
	 * Opens the logistics screen, sending both the user id and the order number as strings.
	 */
	class listener3 implements View.OnClickListener//查找物流
	{
		int mPosition;

		public listener3(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View arg0) {
			if (mContext != null) {
				Intent intent = new Intent(mContext,logisticsActivity.class);
				intent.putExtra("userId", String.valueOf(uid));
				intent.putExtra("orderId", String.valueOf(mDatas.get(mPosition).getOrder_sn()));
				mContext.startActivity(intent);
			}
		}

	}
}
