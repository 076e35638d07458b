/*
 * Shows refund reasons in the dropdown by overriding text() to read each My_Reasons item's reason.
 * Its nested IOnItemSelectListener is a separate type from the base class's interface, with the
 * same single method.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;

import Bean.My_Reasons;

import java.util.List;

/**
 * 下拉弹窗（SpinnerPopWindows）里的退款原因列表，每行一个文本。
 */
public class SpinerAdapter02 extends SpinerAdapter {
	/**
	 * 弹窗里选中某一行时回调，pos 为行号
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	public SpinerAdapter02(Context context, List<My_Reasons> objects) {
		super(context, objects);
	}

	@Override
	protected String text(Object item) {
		return ((My_Reasons) item).getReason();
	}
}
