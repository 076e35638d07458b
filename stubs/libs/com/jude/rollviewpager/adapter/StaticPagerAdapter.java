/*
 * Small working replacement for RollViewPager (com.jude.rollviewpager), written for this project.
 * It is not the original library.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页一个 View 的 PagerAdapter：子类只需提供 getView 和 getCount。
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

    /**
     * 创建 position 位置的页面。返回的 View 由本类加入 container。
     */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
