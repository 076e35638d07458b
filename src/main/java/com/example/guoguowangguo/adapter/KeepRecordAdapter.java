/*
 * Binds a list of My_Archives records to item_keeprecord rows, each showing the record's title,
 * time and content. getView inflates a row only when the ListView hands over no recycled view,
 * caches the row's three TextViews in a ViewHolder stored as the view's tag, and then sets all
 * three texts again on every call.
 */
package com.example.guoguowangguo.adapter;

import Bean.My_Archives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;

import java.util.List;

/**
 * 养生档案列表适配器：标题、时间、内容
 */
public class KeepRecordAdapter extends BaseAdapter {
	/**
	 * The caller's list, read on every getCount and getView call, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<My_Archives> mArchives;
	private LayoutInflater mInflater;

	public KeepRecordAdapter(Context context, List<My_Archives> archives) {
		mArchives = archives;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mArchives.size();
	}

	@Override
	public Object getItem(int position) {
		return mArchives.get(position);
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
			convertView = mInflater.inflate(R.layout.item_keeprecord, null);
			viewHolder.txt_record_title = (TextView) convertView.findViewById(R.id.txt_record_title);
			viewHolder.txt_record_time = (TextView) convertView.findViewById(R.id.txt_record_time);
			viewHolder.txt_record_content = (TextView) convertView.findViewById(R.id.txt_record_content);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its ViewHolder tag, so findViewById runs only once
			// per inflated row.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The row is rebound from the list on every call, which keeps a recycled view from showing
		// the previous record's text.
		My_Archives archives = mArchives.get(position);
		viewHolder.txt_record_title.setText(archives.getTitle());
		viewHolder.txt_record_time.setText(archives.getTime());
		viewHolder.txt_record_content.setText(archives.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView txt_record_title;
		TextView txt_record_time;
		TextView txt_record_content;
	}
}
