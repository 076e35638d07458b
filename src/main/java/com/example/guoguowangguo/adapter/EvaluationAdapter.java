/*
 * Binds a list of Comments records to item_evaluation rows. Each row shows an avatar loaded
 * through Universal Image Loader with the application's shared display options, a name, two star
 * ratings, a formatted creation time and the comment text. getView inflates a row only when no
 * recycled view is passed in, and keeps the row's child views in a ViewHolder stored as the view's
 * tag. It then rebinds every field from the item at that position.
 */
package com.example.guoguowangguo.adapter;

import Bean.Comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

	private List<Comments> mArrayList;
	private Context mContext;
	MyApplication application;
	private LayoutInflater mInflater;

	public EvaluationAdapter(Context context,List<Comments> arrayList) {
		mContext = context;
		// The caller's list is stored, not copied, so getCount and getView always read its current
		// contents.
		mArrayList = arrayList;
		mInflater = LayoutInflater.from(context);
		// The cast requires the app's Application class to be MyApplication; its options field
		// supplies the image display settings used in getView.
		application = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the slot rather than the record when items
		// are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_evaluation, null);
			viewHolder.image_evulation_head = (ImageView) convertView
					.findViewById(R.id.image_evulation_head);
			viewHolder.txt_evulation_name = (TextView) convertView
					.findViewById(R.id.txt_evulation_name);
			viewHolder.txt_evaluation_detail = (TextView) convertView
					.findViewById(R.id.txt_evaluation_detail);
			viewHolder.txt_evaluation_time = (TextView) convertView
					.findViewById(R.id.txt_evaluation_time);
			viewHolder.rat_evaluation = (RatingBar) convertView
					.findViewById(R.id.rat_evaluation);
			viewHolder.rat_distribution = (RatingBar) convertView
					.findViewById(R.id.rat_distribution);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, including for recycled rows, so nothing from the row's
		// previous item stays visible.
		ImageLoader.getInstance().displayImage(mArrayList.get(position).getImgurl(),
				viewHolder.image_evulation_head, application.options);
		viewHolder.txt_evulation_name.setText(mArrayList.get(position).getSname());
		viewHolder.rat_evaluation.setRating(mArrayList.get(position).getStar());
		viewHolder.rat_distribution.setRating(mArrayList.get(position)
				.getDelivery_time());
		// create_time is turned into a string before DateUtil.times formats it for display.
		viewHolder.txt_evaluation_time.setText(DateUtil.times(String
				.valueOf(mArrayList.get(position).getCreate_time())));
		viewHolder.txt_evaluation_detail.setText(mArrayList.get(position)
				.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView image_evulation_head;
		TextView txt_evulation_name;
		RatingBar rat_evaluation;
		RatingBar rat_distribution;
		TextView txt_evaluation_time;
		TextView txt_evaluation_detail;
	}

}
