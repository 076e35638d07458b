/*
 * Splits tab fragment setup into two steps. initView is called on every view creation, while
 * initData is called once per instance, at the first onActivityCreated, guarded by mDataInited.
 */
package com.example.guoguowangguo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 商品列表各个标签页的基类。子类用 initView() 提供界面，用 initData() 加载数据。
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * 数据是否已经加载过。ViewPager 切走再切回来时界面会重建，但子类缓存了界面和数据，
	 * 所以 initData() 每个实例只调用一次。
	 */
	private boolean mDataInited = false;

	/**
	 * Runs every time the view is created, unlike initData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 界面已经建好，开始加载数据
		if (!mDataInited) {
			mDataInited = true;
			initData();
		}
	}

	/**
	 * 创建界面
	 */
	public abstract View initView();

	/**
	 * 加载数据
	 */
	public abstract void initData();
}
