/*
 * Small working replacement for RollViewPager (com.jude.rollviewpager), written for this project.
 * It is not the original library.
 */
package com.jude.rollviewpager;

import java.lang.reflect.Field;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 自动轮播的图片横幅：内部是一个 support ViewPager。
 * 挂到窗口上且页数大于 1 时，每隔 playDelay 毫秒翻到下一页（最后一页之后回到第一页）；
 * 离开窗口或手指按住时停止。点击页面时把当前页位置交给 OnItemClickListener。
 */
public class RollPagerView extends FrameLayout {

    private ViewPager mViewPager;
    private Handler mHandler;
    private GestureDetector mGestureDetector;
    private OnItemClickListener mOnItemClickListener;

    /** 自动翻页间隔（毫秒），小于等于 0 时不自动翻页 */
    private int mPlayDelay = 3000;
    private boolean mAttached;

    /** 翻到下一页，然后再排下一次 */
    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = (mViewPager.getCurrentItem() + 1) % adapter.getCount();
            mViewPager.setCurrentItem(next, true);
            mHandler.postDelayed(this, mPlayDelay);
        }
    };

    /**
     * This view adds only the ViewPager and draws no page indicator, whereas the RollViewPager
     * library's RollPagerView also shows a hint view of page dots over the pages.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PagerAdapter adapter = mViewPager.getAdapter();
                if (mOnItemClickListener != null && adapter != null && adapter.getCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        startPlay();
    }

    /**
     * 设置自动翻页间隔（毫秒）。
     */
    public void setPlayDelay(int delay) {
        mPlayDelay = delay;
        startPlay();
    }

    /**
     * 设置翻页动画时长（毫秒）。方法名沿用库原来的拼写。
     */
    public void setAnimationDurtion(final int duration) {
        // ViewPager 没有公开设置滚动时长的方法，这里换掉它内部的 Scroller
        Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            // 换不掉时保持 ViewPager 自己的动画时长
        } catch (IllegalAccessException e) {
            // 同上
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void startPlay() {
        mHandler.removeCallbacks(mPlayTask);
        PagerAdapter adapter = mViewPager.getAdapter();
        if (mAttached && mPlayDelay > 0 && adapter != null && adapter.getCount() > 1) {
            mHandler.postDelayed(mPlayTask, mPlayDelay);
        }
    }

    private void stopPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }
}
