/*
 * Lists extension records, showing each one's username, a message built from its score, and its
 * registration time formatted through DateUtil.times. Rows are inflated once, and their three text
 * views are cached in a ViewHolder held as the view's tag. Each bind rewrites all three from the
 * record at that position.
 */
package com.example.guoguowangguo.adapter;

import Bean.Extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.DateUtil;

import java.util.List;

public class GeneralizeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Records in display order. The row at position i always reads element i.
	 */
	private List<Extension> extension_list;
	private LayoutInflater mInflater;

	public GeneralizeAdapter(Context context, List<Extension> list) {
		extension_list = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return extension_list.size();
	}

	@Override
	public Object getItem(int position) {
		return extension_list.get(position);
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
			convertView = mInflater.inflate(R.layout.item_generalize, null);
			viewHolder.txt_generalize_message = (TextView) convertView.findViewById(R.id.txt_generalize_message);
			viewHolder.txt_generalize_time = (TextView) convertView.findViewById(R.id.txt_generalize_time);
			viewHolder.txt_generalize_name = (TextView) convertView.findViewById(R.id.txt_generalize_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_generalize_name.setText(extension_list.get(position).getUsername());
		// The score sits between two fixed text pieces, so a score of 10 shows as the prefix, then
		// 10, then the suffix.
		viewHolder.txt_generalize_message.setText("注册成功"+extension_list.get(position).getScore()+"果分");
		// The registration time is turned into a string with String.valueOf before DateUtil.times
		// formats it.
		viewHolder.txt_generalize_time.setText(DateUtil.times(String.valueOf(extension_list.get(position).getReg_time())));
		return convertView;
	}

	class ViewHolder {
		TextView txt_generalize_message, txt_generalize_time, txt_generalize_name;
	}
}
