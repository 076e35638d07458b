/*
 * Shows one order's goods entries as item_orderstaypay_child rows, each with an image, name, unit
 * price and quantity. Images load through ImageLoader's shared instance with the display options
 * kept on the application object.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders_Goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Order_Goodslist_Adapter extends BaseAdapter {
	private List<Orders_Goods> mPayShopDatas;
	private LayoutInflater mInflater;
	MyApplication application;
	private Context mContext;

	public Order_Goodslist_Adapter(Context mContext, List<Orders_Goods> mNeededDatas) {
		this.mContext = mContext;
		this.mPayShopDatas = mNeededDatas;
		mInflater = LayoutInflater.from(mContext);
		// This cast needs the app's Application class to be MyApplication. Any other class throws
		// ClassCastException here.
		application=(MyApplication)mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mPayShopDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayShopDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The child views are looked up once per inflated row and read back from the tag when a
		// view is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_orderstaypay_child, null);
			viewHolder.image_staypayorder_head=(ImageView)convertView.findViewById(R.id.image_staypayorder_head);
			viewHolder.txt_item_staypayorder_name=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_name);
			viewHolder.txt_item_staypayorder_cost=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_cost);
			viewHolder.txt_item_staypayorder_num=(TextView)convertView.findViewById(R.id.txt_item_staypayorder_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // ImageLoader's shared instance must be initialized before this call. The recycled
        // ImageView is pointed at this entry's URL.
        ImageLoader.getInstance().displayImage(mPayShopDatas.get(position).getH_imgurl(), viewHolder.image_staypayorder_head, application.options);
		viewHolder.txt_item_staypayorder_name.setText(mPayShopDatas.get(position).getH_name());
		// A price of 12.5 shows as "单价:￥12.5", and a count of 3 shows as "商品数量:3".
		viewHolder.txt_item_staypayorder_cost.setText("单价:￥"+mPayShopDatas.get(position).getH_price());
		viewHolder.txt_item_staypayorder_num.setText("商品数量:"+mPayShopDatas.get(position).getH_count());

		return convertView;  
	}
	
	class ViewHolder {
		private ImageView image_staypayorder_head;
		private TextView txt_item_staypayorder_name;
		private TextView txt_item_staypayorder_cost;
		private TextView txt_item_staypayorder_num;

	}
	
	
}
