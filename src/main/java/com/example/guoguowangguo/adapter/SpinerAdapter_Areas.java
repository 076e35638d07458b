/*
 * Shows districts in the dropdown by overriding text() to read each DistrictModel item's area. Its
 * nested IOnItemSelectListener is a separate type from the base class's interface, with the same
 * method.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;

import com.example.guoguowangguo.DB.DistrictModel;

import java.util.List;

/**
 * 下拉弹窗（SpinnerPopWindows）里的区县列表，每行一个文本。
 */
public class SpinerAdapter_Areas extends SpinerAdapter {
	/**
	 * 弹窗里选中某一行时回调，pos 为行号
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	public SpinerAdapter_Areas(Context context, List<DistrictModel> objects) {
		super(context, objects);
	}

	@Override
	protected String text(Object item) {
		return ((DistrictModel) item).getArea();
	}
}
