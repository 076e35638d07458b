/*
 * Lists orders as item_orderstaypay rows, each showing the order number, creation time, a status
 * label chosen from the order's condition, the totals, and a nested list of the order's goods
 * built with Order_Goodslist_Adapter. Tapping a goods entry opens OrderDetailActivity for that
 * row's order. The pay button passes the row position to the callback registered through
 * setOnCallBackStayPayOrderCancel, so that callback must be set before any pay button is clicked.
 * The cancel button asks for confirmation, then after one second shows a progress HUD and POSTs
 * the cancellation. On a result of 1, the order is removed from the list given to the constructor
 * and every row is rebound.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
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

public class OrderStayPayAdapter extends BaseAdapter {
	/**
	 * The caller's own list, held by reference. A successful cancel removes from it, so the caller
	 * sees the removal too.
	 */
	private List<Orders> mStayPayDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the dialog most recently built. Each failure dialog's click handler dismisses whatever
	 * this field refers to when the click happens.
	 */
	AlertView mAlertView;
	private UserMessage userMessage;
	private UserService userService;
	Order_Goodslist_Adapter order_goodslist_adapter;
	/**
	 * Created in the delayed cancel step before the request starts. Every response path dismisses
	 * it: failure, success, non-1 result and JSON error.
	 */
	KProgressHUD hud;
	private int mPosition;
	/**
	 * Receives a row's position when that row's pay button is clicked.
	 */
	OnCallBackStayPayOrderCancel onCallBackStayPayOrderCancel;

    public interface OnCallBackStayPayOrderCancel{
        public abstract void callBackStayPayOrderCancel(int position);
    }

	/**
	 * Reads the stored user info once. Its uid is the one the detail intents carry.
	 */
	public OrderStayPayAdapter(Context mContext, List<Orders> mWaitDatas) {
		this.mContext = mContext;
		this.mStayPayDatas = mWaitDatas;
		mInflater = LayoutInflater.from(mContext);
		userService=new UserService(mContext);
		userMessage = UserService.getuserInfo(mContext);
	}

	@Override
	public int getCount() {
		return mStayPayDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mStayPayDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated. A recycled row gets them
		// back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_orderstaypay, null);
			viewHolder.ll_item_staypay=(LinearLayout)convertView.findViewById(R.id.ll_item_staypay);
			viewHolder.txt_item_staypayorder_number=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_number);
			viewHolder.txt_item_staypayorder_time=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_time);
			viewHolder.txt_item_staypayorder_static=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_static);
			viewHolder.self_tv=(TextView)convertView.findViewById(R.id.self_tv);
			viewHolder.txt_item_staypayorder_total=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_total);
			viewHolder.btn_item_staypayorder_cancel=(Button)convertView.findViewById(R.id.btn_item_staypayorder_cancel);
			viewHolder.btn_item_staypayorder_topay=(Button)convertView.findViewById(R.id.btn_item_staypayorder_topay);
			viewHolder.list_goods_of_order=(MyListView)convertView.findViewById(R.id.list_goods_of_order);
		
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txt_item_staypayorder_number.setText("订单号:"+String.valueOf(mStayPayDatas.get(position).getOrder_sn()));
		// The creation time is formatted by DateUtil.times from its string form.
		viewHolder.txt_item_staypayorder_time.setText(DateUtil.times(String.valueOf(mStayPayDatas.get(position).getCreate_time())));
		
		// Condition codes 0 to 4 and -1 each set their own label. Any other value leaves the text
		// unchanged, so a recycled row keeps the label it showed before.
		if(mStayPayDatas.get(position).getCondition()==0){
			viewHolder.txt_item_staypayorder_static.setText("待付款");
		}else if(mStayPayDatas.get(position).getCondition()==1){
			viewHolder.txt_item_staypayorder_static.setText("待发货");	
		}else if(mStayPayDatas.get(position).getCondition()==2){
			viewHolder.txt_item_staypayorder_static.setText("待收货");
		}else if(mStayPayDatas.get(position).getCondition()==3){
			viewHolder.txt_item_staypayorder_static.setText("待评价");
		}else if(mStayPayDatas.get(position).getCondition()==4){
			viewHolder.txt_item_staypayorder_static.setText("已完成");
		}else if(mStayPayDatas.get(position).getCondition()==-1){
			viewHolder.txt_item_staypayorder_static.setText("已取消");
		}

		
		// With 3 items, a total of 25.5 and freight of 5, this reads "共3件商品  合计:25.5元/(其中含运费5元)".
		viewHolder.txt_item_staypayorder_total.setText("共"+mStayPayDatas.get(position).getTotal_count()+"件商品  合计:"+mStayPayDatas.get(position).getTotal_cny()+"元/(其中含运费"+mStayPayDatas.get(position).getFreight()+"元)");
	
		if(mStayPayDatas.size()>0){
			
			// A new child adapter is built on every bind, but only when the order has at least one
			// goods entry.
			if(mStayPayDatas.get(position).getGoodss().size()>0){
			order_goodslist_adapter= new Order_Goodslist_Adapter(mContext, mStayPayDatas.get(position).getGoodss());
			viewHolder.list_goods_of_order.setAdapter(order_goodslist_adapter);
			}
		}
		
		// New listeners are made on each bind so that they hold this row's current position, not
		// the position the recycled view had before.
		viewHolder.list_goods_of_order.setOnItemClickListener(new listener(position));
		viewHolder.btn_item_staypayorder_cancel.setOnClickListener(new listener1(position));
        viewHolder.btn_item_staypayorder_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackStayPayOrderCancel.callBackStayPayOrderCancel(position);
            }
        });
		return convertView;  
	}
	
	
	/**
	 * Caches the row's child views so that the lookups in getView run once per inflated view.
	 */
	class ViewHolder {
		private LinearLayout ll_item_staypay;
		private TextView txt_item_staypayorder_number;
		private TextView txt_item_staypayorder_time;
		private TextView txt_item_staypayorder_static;
		private TextView self_tv;
		private TextView txt_item_staypayorder_total;
		private MyListView list_goods_of_order;
		private Button btn_item_staypayorder_cancel;
		private Button btn_item_staypayorder_topay;

	}
	
	
	class listener2 implements View.OnClickListener{
		int mPosition;
		public listener2(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View arg0) {
		}	
	}
		
	
	/**
	 * Cancel button handler. It asks for confirmation, then posts the cancellation for the order
	 * captured when the row was bound.
	 */
	class listener1 implements View.OnClickListener{
		int mPosition;
		// The row's order itself, so a list that shifts before the delayed cancel still cancels it.
		Orders mOrder;
		public listener1(int position) {
			mPosition = position;
			// The order is read now, at bind time, and is not looked up again when the cancel
			// runs.
			mOrder = mStayPayDatas.get(position);
		}
		@Override
		public void onClick(View arg0) {
			// A dialog and a HUD both need a context, so nothing happens without one.
			if (mContext != null) {
				// The dialog has a cancel label and one other button. Only that other button,
				// reported as position 0, goes on to cancel.
				mAlertView = new AlertView("提示", "确定取消\u5793订单？", "取消",
						new String[] {"确定" }, null, mContext, AlertView.Style.Alert,
						new OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								if(position==0){//position=0表示点击确定取消按钮
									
									// A Handler built with no Looper argument posts to the thread
									// that runs this click handler. The HUD and the request start
									// 1000 ms later.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// The HUD cannot be cancelled, so it stays up until
											// one of the response callbacks dismisses it.
											hud = KProgressHUD
													.create(mContext)
													.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
													.setDetailsLabel("请稍等...")
													.setCancellable(false)
													.setAnimationSpeed(2)
													.setDimAmount(0.5f).show();

									 Send_Cancel_Order();
									}
									}, 1000);

							

								}
							}
						});
				mAlertView.show();
				
			}
			
		}
		/**
		 * Sends order_sn and pt as string body parameters. Both values are read from the order
		 * captured when the row was bound.
		 */
		private void Send_Cancel_Order() {
			// A new HttpUtils is made for each cancel request. The endpoint is Api.API followed by
			// Api.CANCRLLATION.
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("order_sn", String.valueOf(mOrder.getOrder_sn()));
			params.addBodyParameter("pt", String.valueOf(mOrder.getPt()));

			httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.CANCRLLATION,
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// On a transport failure, the HUD is dismissed and a dialog with one button is
					// shown.
					hud.dismiss();
					mAlertView = new AlertView("提示", "取消失败", null,
							new String[] {"确定" }, null, mContext, AlertView.Style.Alert,
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {
									if(position==0){

									mAlertView.dismiss();
									}
								}
							});
					mAlertView.show();
				}

				@Override
				public void onStart() {
					super.onStart();

				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject=new JSONObject(result);
						// getInt throws JSONException when "result" is missing or not numeric, and
						// the catch below handles that case. Only the value 1 counts as success.
						int code=jsonObject.getInt("result");
						if(code==1){
							// The order is removed by identity, not by index, so it goes even if
							// rows shifted during the delay. If it is already gone, remove returns
							// false and the list stays the same. notifyDataSetChanged then rebinds
							// every row with its new position.
							mStayPayDatas.remove(mOrder);
							notifyDataSetChanged();
							hud.dismiss();

							Toast.makeText(mContext,"取消成功", Toast.LENGTH_SHORT)
									.show();
						}else{
							// Any code other than 1 shows the failure dialog.
							hud.dismiss();
							mAlertView = new AlertView("提示", "取消失败!", null,
									new String[] {"确定"}, null, mContext, AlertView.Style.Alert,
									new OnItemClickListener() {
										@Override
										public void onItemClick(Object o, int position) {
											if (position == 0) {
												mAlertView.dismiss();
											}
										}
									});
							mAlertView.show();
						}
					} catch (JSONException e) {
						// A malformed response only dismisses the HUD. No message is shown.
						e.printStackTrace();
						hud.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Opens the detail screen for the whole order, whichever goods entry was tapped. The list is
	 * read by index when the tap happens.
	 */
	class listener implements AdapterView.OnItemClickListener{
		 int mPosition;
		 
		public listener(int position) {
		    mPosition=position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mContext != null) {
				Intent intent = new Intent(mContext,
						OrderDetailActivity.class);
				intent.putExtra("mUserId", userMessage.getUid());
				intent.putExtra("order_id", mStayPayDatas.get(mPosition).getOrder_sn());
				intent.putExtra("order_state",mStayPayDatas.get(mPosition).getCondition());
				// The detail screen gets an empty list_type, the payment method as "self", and the
				// formatted creation time.
				intent.putExtra("list_type", "");
				intent.putExtra("self", mStayPayDatas.get(mPosition).getPayment_method());
				intent.putExtra("create_time", DateUtil.times(String.valueOf(mStayPayDatas.get(mPosition).getCreate_time())));
				mContext.startActivity(intent);
			}	
		}			
	}

    /**
     * The callback is stored as given and is called from every row's pay button.
     */
    public void setOnCallBackStayPayOrderCancel(OnCallBackStayPayOrderCancel onCallBackStayPayOrderCancel){
        this.onCallBackStayPayOrderCancel = onCallBackStayPayOrderCancel;
    }
}
