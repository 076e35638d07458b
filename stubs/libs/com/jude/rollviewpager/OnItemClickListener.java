/*
 * Small working replacement for RollViewPager (com.jude.rollviewpager), written for this project.
 * It is not the original library.
 */
package com.jude.rollviewpager;

/**
 * 轮播图页面点击回调。
 */
public interface OnItemClickListener {

    /**
     * @param position 被点击的页面位置，从 0 开始
     */
    void onItemClick(int position);
}
