/*
 * Shows a focusable popup with a ListView that acts as a spinner-style picker. Five overloads each
 * of setAdatper and setItemListener accept five adapter types and their listener interfaces. Every
 * setAdatper call replaces the ListView's adapter, so the last one set is shown. A click dismisses
 * the popup and passes the clicked position to every listener that has been set.
 */
package com.example.guoguowangguo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.SpinerAdapter;
import com.example.guoguowangguo.adapter.SpinerAdapter02;
import com.example.guoguowangguo.adapter.SpinerAdapter_Areas;
import com.example.guoguowangguo.adapter.SpinerAdapter_Citys;
import com.example.guoguowangguo.adapter.SpinerAdapter_Province;

import java.util.List;

public class SpinnerPopWindows extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private SpinerAdapter mAdapter;
	private SpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private SpinerAdapter02 mAdapter02;
	private SpinerAdapter02.IOnItemSelectListener mItemSelectListener2;
	private SpinerAdapter_Province mAdapter03;
	private SpinerAdapter_Province.IOnItemSelectListener mItemSelectListener3;
	private SpinerAdapter_Citys mAdapter04;
	private SpinerAdapter_Citys.IOnItemSelectListener mItemSelectListener4;
	private SpinerAdapter_Areas mAdapter05;
	private SpinerAdapter_Areas.IOnItemSelectListener mItemSelectListener5;
	

	public SpinnerPopWindows(Context context) {
		// initView runs in the constructor, so mListView exists right after construction and
		// setAdatper can be called at once.
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * Each listener overload fills its own field; a listener stays set until it is replaced, and
	 * setting one type does not clear the others.
	 */
	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener){
		mItemSelectListener = listener;
	}
	public void setItemListener(SpinerAdapter02.IOnItemSelectListener listener){
		mItemSelectListener2 = listener;
	}
	public void setItemListener(SpinerAdapter_Province.IOnItemSelectListener listener){
		mItemSelectListener3 = listener;
	}
	public void setItemListener(SpinerAdapter_Citys.IOnItemSelectListener listener){
		mItemSelectListener4 = listener;
	}
	public void setItemListener(SpinerAdapter_Areas.IOnItemSelectListener listener){
		mItemSelectListener5 = listener;
	}
	
	/**
	 * Each overload stores its adapter in a separate field but shares one ListView, so only the
	 * adapter passed last is displayed.
	 */
	public void setAdatper(SpinerAdapter adapter){
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}
	public void setAdatper(SpinerAdapter02 adapter){
		mAdapter02 = adapter;
		mListView.setAdapter(mAdapter02);
	}
	public void setAdatper(SpinerAdapter_Province adapter){
		mAdapter03 = adapter;
		mListView.setAdapter(mAdapter03);
	}
	public void setAdatper(SpinerAdapter_Citys adapter){
		mAdapter04 = adapter;
		mListView.setAdapter(mAdapter04);
	}
	public void setAdatper(SpinerAdapter_Areas adapter){
		mAdapter05 = adapter;
		mListView.setAdapter(mAdapter05);
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_spiner_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the list inside the popup receives touches and key events.
		setFocusable(true);
		mListView = (ListView) view.findViewById(R.id.list_spinner);
		mListView.setOnItemClickListener(this);
	}

	/** 
	 * 更新数据
	 * @param list
	 * @param selIndex
	 */
	public void refreshData(List<String> list, int selIndex) {
		// Only the SpinerAdapter is refreshed; a null list, a selIndex of -1 or no SpinerAdapter
		// leaves the list unchanged.
		if (list != null && selIndex != -1) {
			if (mAdapter != null) {
				mAdapter.refreshData(list, selIndex);
			}
		}
	}

	
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The popup is dismissed before the callbacks run, so listeners act after it has closed.
		dismiss();
		// Every non-null listener gets the same position; e.g. with province and city listeners
		// both set, a click on row 2 calls both with 2.
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(position);
		}
		if(mItemSelectListener2 != null){
			mItemSelectListener2.onItemClick(position);
		}
		if(mItemSelectListener3 != null){
			mItemSelectListener3.onItemClick(position);
		}
		if(mItemSelectListener4 != null){
			mItemSelectListener4.onItemClick(position);
		}
		if(mItemSelectListener5 != null){
			mItemSelectListener5.onItemClick(position);
		}
	}
	
}
