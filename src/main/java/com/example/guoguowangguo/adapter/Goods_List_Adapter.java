/*
 * Renders goods in a list. Each row has an image loaded by the Universal Image Loader singleton
 * with the application's shared display options, a badge whose visibility follows the item's pt
 * flag, and text for name, price per unit, tags, origin and buyer count. Rows are inflated once
 * and their seven views cached in a ViewHolder stored as the view's tag. Each bind rewrites them
 * from the item at that position. The application object is cast to MyApplication in the
 * constructor, so its options field can be read whenever an image loads.
 */
package com.example.guoguowangguo.adapter;

import Bean.Goods_List;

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

public class Goods_List_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	List<Goods_List> list_items;
	MyApplication application;

	public Goods_List_Adapter(Context context, List<Goods_List> list_goods) {
		this.mContext = context;
		list_items = list_goods;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the application class is not MyApplication, this cast throws ClassCastException when
		// the adapter is constructed.
		application = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return list_items.size();
	}

	@Override
	public Object getItem(int position) {
		return list_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_list, null);
			viewHolder.image_detail_shop = (ImageView) convertView.findViewById(R.id.image_detail_shop);
			viewHolder.if_pt = (ImageView) convertView.findViewById(R.id.if_pt);
			viewHolder.txt_detail_shopname = (TextView) convertView.findViewById(R.id.txt_detail_shopname);
			viewHolder.txt_detail_shopcost = (TextView) convertView.findViewById(R.id.txt_detail_shopcost);
			viewHolder.txt_detail_shopmessage = (TextView) convertView.findViewById(R.id.txt_detail_shopmessage);
			viewHolder.txt_detail_shopaddress = (TextView) convertView.findViewById(R.id.txt_detail_shopaddress);
			viewHolder.txt_payment = (TextView) convertView.findViewById(R.id.txt_payment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list_items.get(position).getImgurl(), viewHolder.image_detail_shop, application.options);
		// A pt of "0" hides the badge and "1" shows it. Any other value leaves the visibility a
		// recycled row had before.
		if (list_items.get(position).getPt().equals("0")) {
			viewHolder.if_pt.setVisibility(View.GONE);
		} else if (list_items.get(position).getPt().equals("1")) {
			viewHolder.if_pt.setVisibility(View.VISIBLE);
		}
		viewHolder.txt_detail_shopname.setText(list_items.get(position).getName());
		// Price and unit are joined with a slash, so a price of 12 and a unit of kg show as 12/kg.
		viewHolder.txt_detail_shopcost.setText(list_items.get(position).getPrice() + "/" + list_items.get(position).getUnit());
		viewHolder.txt_detail_shopmessage.setText(list_items.get(position).getTags());
		viewHolder.txt_detail_shopaddress.setText("产地:" + list_items.get(position).getAdress());
		// The buyer count is shown with a fixed text suffix appended.
		viewHolder.txt_payment.setText(list_items.get(position).getCount() + "人付款");
		return convertView;
	}

	class ViewHolder {
		ImageView image_detail_shop, if_pt;
		TextView txt_detail_shopname, txt_detail_shopcost, txt_detail_shopmessage, txt_detail_shopaddress, txt_payment;
	}
}
