/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, starting at
 * a given index, with a "current/total" label kept in step with the pager. onCreate reads the list
 * and the start index, and installs an adapter that builds one ImageView per page and hands
 * loading to the shared ImageLoader with the application's display options. It then jumps to the
 * start page and labels it, and the page-change listener relabels on every later swipe.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图预览：显示传入的图片列表（nextlist），从 position 那一张开始，左右滑动翻页，底部显示 “当前/总数”
 */
public class My_previewActivity extends Activity {

	private ViewPager mVp_preview;
	private TextView mTxt_preview_index;
	// 要预览的图片地址
	private ArrayList<String> mPicList;
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_preview);
		application = (MyApplication) getApplicationContext();
		// Callers must pass "nextlist", because the adapter's page count and the index label both
		// read its size.
		mPicList = getIntent().getStringArrayListExtra("nextlist");
		int position = getIntent().getIntExtra("position", 0);

		mVp_preview = (ViewPager) findViewById(R.id.vp_preview);
		mTxt_preview_index = (TextView) findViewById(R.id.txt_preview_index);
		mVp_preview.setAdapter(new PreviewAdapter());
		mVp_preview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The jump is not animated. When position is 0 the pager is already on that page and no
		// selection event fires, so the label is set directly on the next line.
		mVp_preview.setCurrentItem(position, false);
		showIndex(position);
	}

	// 显示当前是第几张
	private void showIndex(int position) {
		// Converts the zero-based page to one-based: page 2 of 5 pictures shows "3/5".
		mTxt_preview_index.setText((position + 1) + "/" + mPicList.size());
	}

	/**
	 * 每页一张全屏图片
	 */
	class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView, and destroyItem removes it from the container, so
			// views are not reused between pages.
			ImageView imageView = new ImageView(My_previewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(mPicList.get(position), imageView, application.options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
