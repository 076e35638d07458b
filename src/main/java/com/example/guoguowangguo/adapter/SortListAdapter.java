/*
 * Lists goods, one row each, with a picture loaded by the image loader, the name, fee per unit,
 * tags, address, and a marker image whose visibility follows the item's pt field. The data list is
 * stored by reference, so changes the owner makes show after a notifyDataSetChanged. Rows are
 * recycled through a ViewHolder tag, and every field is read fresh from the list on each bind.
 */
package com.example.guoguowangguo.adapter;

import Bean.Business_Info_Goods;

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

public class SortListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Cast from the application context, so the app's Application must be MyApplication; its
	 * options field gives the image display settings.
	 */
	MyApplication application;
	
	private List<Business_Info_Goods> arrayList;

	public SortListAdapter(Context context,
			List<Business_Info_Goods> arrayList) {
		mContext = context;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
		application = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Child views are looked up only when a new row is inflated. Recycled rows take them
			// from the tagged holder.
			convertView = mInflater.inflate(R.layout.item_shop_list, null);
			viewHolder.image_detail_shop = (ImageView) convertView
					.findViewById(R.id.image_detail_shop);
			viewHolder.if_pt = (ImageView) convertView.findViewById(R.id.if_pt);
			viewHolder.txt_detail_shopname = (TextView) convertView
					.findViewById(R.id.txt_detail_shopname);
			viewHolder.txt_detail_shopcost = (TextView) convertView
					.findViewById(R.id.txt_detail_shopcost);
			viewHolder.txt_detail_shopmessage = (TextView) convertView
					.findViewById(R.id.txt_detail_shopmessage);
			viewHolder.txt_detail_shopaddress = (TextView) convertView
					.findViewById(R.id.txt_detail_shopaddress);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(arrayList.get(position).getGurl(), viewHolder.image_detail_shop, application.options);
		// pt "0" hides the marker and "1" shows it. Any other value leaves the visibility the row
		// already had, which for a recycled row is the previous item's. pt must be non-null, since
		// equals is called on it.
		if(arrayList.get(position).getPt().equals("0")){
			viewHolder.if_pt.setVisibility(View.GONE);
		}else if(arrayList.get(position).getPt().equals("1")){
			viewHolder.if_pt.setVisibility(View.VISIBLE);
		}
		viewHolder.txt_detail_shopname.setText(arrayList.get(position).getGname());
		// Fee and unit are joined with a slash, so a fee of 12 and a unit of kg read "12/kg".
		viewHolder.txt_detail_shopcost.setText(arrayList.get(position).getFee()+"/"+arrayList.get(position).getUnit());
		viewHolder.txt_detail_shopmessage.setText(arrayList.get(position).getGtags());
		viewHolder.txt_detail_shopaddress.setText(arrayList.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		private ImageView image_detail_shop,if_pt;
		private TextView txt_detail_shopname, txt_detail_shopcost,
				txt_detail_shopmessage, txt_detail_shopaddress;
	}

	

}
