/*
 * An expandable list that measures to the full height of all groups and children, so a scrolling
 * parent scrolls it as a whole.
 */
package com.example.guoguowangguo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在滚动页面里的 ExpandableListView：测量出全部内容的高度，所有组和子项都显示出来。
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给一个足够大的上限，让所有子项都展开，不再自己滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits; the width
		// spec passes through untouched.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
