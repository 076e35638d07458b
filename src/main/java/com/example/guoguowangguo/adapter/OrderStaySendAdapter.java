/*
 * Lists orders as item_orderstaysend rows with the order number, creation time, a status label
 * from the condition code, the totals, a nested goods list, and a refund button. The refund button
 * opens RefundActivity with the uid passed to the constructor, the order number, a fixed type and
 * pt. Tapping a goods entry opens OrderDetailActivity with the uid from the stored user info. The
 * list given to the constructor is only read here, never changed.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.activity.RefundActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.IntentUtil;
import com.example.guoguowangguo.view.MyListView;

import java.util.List;

public class OrderStaySendAdapter extends BaseAdapter {
	private List<Orders> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private UserMessage userMessage;
	/**
	 * Used only in the refund intent. The detail intent takes its uid from userMessage instead.
	 */
	private int uid ;
	private UserService userService;
	Order_Goodslist_Adapter order_goodslist_adapter;
	public OrderStaySendAdapter(Context mContext, List<Orders> mDatas,int uid) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.uid=uid;
		mInflater = LayoutInflater.from(mContext);
		userService=new UserService(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are found once per inflated row and kept in the tag for recycled rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_orderstaysend, null);
			viewHolder.ll_item_staysend=(LinearLayout)convertView.findViewById(R.id.ll_item_staysend);
			viewHolder.txt_item_staysendorder_number=(TextView)convertView.findViewById(R.id.txt_item_staysendorder_number);
			viewHolder.txt_item_staysendorder_time=(TextView)convertView.findViewById(R.id.txt_item_staysendorder_time);
			viewHolder.txt_item_staysendorder_static=(TextView)convertView.findViewById(R.id.txt_item_staysendorder_static);
			viewHolder.txt_item_staysendorder_total=(TextView)convertView.findViewById(R.id.txt_item_staysendorder_total);
			viewHolder.list_goods_of_order=(MyListView)convertView.findViewById(R.id.list_goods_of_order);
			viewHolder.btn_item_staygetorder_refund=(Button)convertView.findViewById(R.id.btn_item_staygetorder_refund);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txt_item_staysendorder_number.setText("订单号:"+String.valueOf(mDatas.get(position).getOrder_sn()));
        viewHolder.txt_item_staysendorder_time.setText(DateUtil.times(String.valueOf(mDatas.get(position).getCreate_time())));
		// Codes 0 to 4 and -1 each get a label. Any other code keeps whatever label the recycled
		// row last showed.
		if(mDatas.get(position).getCondition()==0){
			viewHolder.txt_item_staysendorder_static.setText("待付款");
		}else if(mDatas.get(position).getCondition()==1){
			viewHolder.txt_item_staysendorder_static.setText("待发货");	
		}else if(mDatas.get(position).getCondition()==2){
			viewHolder.txt_item_staysendorder_static.setText("待收货");
		}else if(mDatas.get(position).getCondition()==3){
			viewHolder.txt_item_staysendorder_static.setText("待评价");
		}else if(mDatas.get(position).getCondition()==4){
			viewHolder.txt_item_staysendorder_static.setText("已完成");
		}else if(mDatas.get(position).getCondition()==-1){
			viewHolder.txt_item_staysendorder_static.setText("已取消");
		}
		
		// With 2 items, a total of 30 and freight of 0, this reads "共2件商品  合计:30元/(其中含运费0元)".
		viewHolder.txt_item_staysendorder_total.setText("共"+mDatas.get(position).getTotal_count()+"件商品  合计:"+mDatas.get(position).getTotal_cny()+"元/(其中含运费"+mDatas.get(position).getFreight()+"元)");
	
		if(mDatas.size()>0){
			
			// The child adapter is replaced only when this order has goods.
			if(mDatas.get(position).getGoodss().size()>0){
			order_goodslist_adapter= new Order_Goodslist_Adapter(mContext, mDatas.get(position).getGoodss());
			viewHolder.list_goods_of_order.setAdapter(order_goodslist_adapter);
			}
		}
		
		// Fresh listeners on each bind tie the clicks to this row's current position.
		viewHolder.list_goods_of_order.setOnItemClickListener(new listener0(position));
		viewHolder.btn_item_staygetorder_refund.setOnClickListener(new listener(position));
		return convertView;  
	}
	
	
	/**
	 * Holds the row's child views so that getView looks them up only once per inflated view.
	 */
	class ViewHolder {
		private LinearLayout ll_item_staysend;
		private TextView txt_item_staysendorder_number;
		private TextView txt_item_staysendorder_time;
		private TextView txt_item_staysendorder_static;
		private TextView txt_item_staysendorder_total;
		private MyListView list_goods_of_order;
		private Button btn_item_staygetorder_refund;
	}
	
	
	/**
	 * Opens the detail screen through IntentUtil, passing the order number and
	 * OrderDetailActivity.ORDER_STAYSEND.
	 */
	class listener2 implements View.OnClickListener{
		int mPosition;
		public listener2(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View arg0) {
			IntentUtil.ToOrderDetialActivity(mContext, mDatas.get(mPosition).getOrder_sn(),
					OrderDetailActivity.ORDER_STAYSEND, OrderDetailActivity.class);
			
		}	
	}
		
	
	/**
	 * Starts the refund screen for the order at the captured position, looked up in the list when
	 * the click happens.
	 */
	class listener implements View.OnClickListener{
		int mPosition;
		public listener(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View arg0) {
			if (mContext != null) {			
					Intent intent = new Intent(mContext, RefundActivity.class);
					intent.putExtra("userId", uid);
					intent.putExtra("orderId", mDatas.get(mPosition).getOrder_sn());
					// The type is always the fixed string "order_list1"; pt is copied from the
					// order.
					intent.putExtra("type", "order_list1");
					intent.putExtra("pt", mDatas.get(mPosition).getPt());
					mContext.startActivity(intent);
				}
			
		}	
	}
	
	/**
	 * The tapped goods index is ignored. The detail screen is for the order at the captured row
	 * position.
	 */
	class listener0 implements AdapterView.OnItemClickListener{
		 int mPosition;
		 
		public listener0(int position) {
		    mPosition=position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mContext != null) {
				Intent intent = new Intent(mContext,
						OrderDetailActivity.class);
				intent.putExtra("mUserId", userMessage.getUid());
				intent.putExtra("order_id", mDatas.get(mPosition).getOrder_sn());
				intent.putExtra("order_state",mDatas.get(mPosition).getCondition());
				intent.putExtra("list_type", "");
				intent.putExtra("self", mDatas.get(mPosition).getPayment_method());
				intent.putExtra("create_time", DateUtil.times(String.valueOf(mDatas.get(mPosition).getCreate_time())));
				mContext.startActivity(intent);
			}	
		}			
	}
}
