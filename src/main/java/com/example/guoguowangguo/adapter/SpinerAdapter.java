/*
 * Base adapter for the dropdown lists. It holds a list of any element type, inflates a
 * spiner_item_layout row and fills each row's text from text(item). Subclasses change only text()
 * so that it reads a field of their own element type, while the default treats every item as a
 * String.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;

import java.util.List;

/**
 * 下拉弹窗（SpinnerPopWindows）里的文字列表，每行一个文本。
 * 省、市、区县和退款原因的列表（SpinerAdapter_Province 等）只换每行的文字。
 */
public class SpinerAdapter extends BaseAdapter {
	/**
	 * 弹窗里选中某一行时回调，pos 为行号
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private LayoutInflater mInflater;
	/**
	 * A wildcard type, so each subclass can pass a list of its own model type to this one
	 * constructor.
	 */
	private List<?> mObjects;

	public SpinerAdapter(Context context, List<?> objects) {
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
	}

	/**
	 * 更新数据。选中的值由调用方显示在弹窗外的文本框里，这里只换列表内容。
	 */
	public void refreshData(List<String> objects, int selIndex) {
		// Swaps in the new list and calls notifyDataSetChanged, so the popup redraws with the new
		// rows and row count.
		mObjects = objects;
		notifyDataSetChanged();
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
		textView.setText(text(mObjects.get(position)));
		return convertView;
	}

	/**
	 * 一行显示的文字
	 */
	protected String text(Object item) {
		// An item that is not a String throws ClassCastException here, which is why each typed
		// subclass overrides this method.
		return (String) item;
	}
}
