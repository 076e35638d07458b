package com.example.guoguowangguo.adapter;

import com.example.guoguowangguo.DB.DistrictModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;

import java.util.List;

/**
 * 下拉弹窗（SpinnerPopWindows）里的区县列表，每行一个文本。
 */
public class SpinerAdapter_Areas extends BaseAdapter {
	/**
	 * 弹窗里选中某一行时回调，pos 为行号
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private LayoutInflater mInflater;
	private List<DistrictModel> mObjects;

	public SpinerAdapter_Areas(Context context, List<DistrictModel> objects) {
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.txt_spiner_item);
		textView.setText(mObjects.get(position).getArea());
		return convertView;
	}
}
