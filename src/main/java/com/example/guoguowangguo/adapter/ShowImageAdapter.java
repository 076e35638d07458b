/*
 * Lays out all images of one show-order post as square thumbnails, sized from the screen width and
 * the number of images per row. Each getView reuses or inflates an item_show_image view, resizes
 * its ImageView to the computed side, and asks Universal Image Loader to load the item's path with
 * the options shared through MyApplication.
 */
package com.example.guoguowangguo.adapter;

import Bean.imgItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 晒单的图片格子：一条晒单的全部图片，方形缩略图
 */
public class ShowImageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<imgItem> image_list;
	private float windowsWidth;
	// 按一行 num 张计算格子大小
	private int num;
	/**
	 * Obtained from the application context, so every grid uses the same DisplayImageOptions built
	 * in MyApplication.onCreate.
	 */
	MyApplication application;

	public ShowImageAdapter(Context mContext, float mwindowsWidth, int mnum, List<imgItem> mimage_list) {
		this.mContext = mContext;
		this.windowsWidth = mwindowsWidth;
		this.num = mnum;
		this.image_list = mimage_list;
		mInflater = LayoutInflater.from(mContext);
		application = (MyApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return image_list.size();
	}

	@Override
	public Object getItem(int position) {
		return image_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_show_image, null);
			viewHolder.image_show = (ImageView) convertView.findViewById(R.id.image_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 方形格子，边长同 RDFoodImageAdapter 的算法
		int picWidth = (int) (windowsWidth - 20) / num - 5;
		// With windowsWidth 1080 and num 3, the side is (1080 - 20) / 3 = 353 by integer division,
		// minus 5, which gives 348. num must be non-zero, because 0 throws ArithmeticException.
		// The holder's existing layout params are changed and set back, so the view lays itself
		// out again.
		ViewGroup.LayoutParams params = viewHolder.image_show.getLayoutParams();
		params.width = picWidth;
		params.height = picWidth;
		viewHolder.image_show.setLayoutParams(params);
		// A recycled ImageView is given the new item's path here, so it shows the current image
		// and not the previous row's.
		ImageLoader.getInstance().displayImage(image_list.get(position).getPath(),
				viewHolder.image_show, application.options);
		return convertView;
	}

	class ViewHolder {
		private ImageView image_show;
	}
}
