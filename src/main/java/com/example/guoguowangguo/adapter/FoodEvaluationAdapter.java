/*
 * Shows Food_Comment entries as item_item_evaluation rows with an avatar, a nickname, the comment
 * and a formatted time. A nickname that matches the mobile-number pattern of isMobileNum is shown
 * masked. Rows are recycled through a ViewHolder kept in the view's tag. A null entry leaves the
 * row unbound.
 */
package com.example.guoguowangguo.adapter;

import Bean.Food_Comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoodEvaluationAdapter extends BaseAdapter {

	private List<Food_Comment> mArrayList;
	private Context mContext;
	MyApplication application;
	private LayoutInflater mInflater;
	public FoodEvaluationAdapter(Context context,List<Food_Comment> arrayList){
		mContext = context;
		mArrayList = arrayList;
		mInflater = LayoutInflater.from(context);
		// The cast requires the app's Application to be MyApplication; its options field
		// configures avatar loading.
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
		// The id equals the position, so it does not stay with a record if the list changes order.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_item_evaluation, null);
			viewHolder.image_evaluation_head = (ImageView) convertView
					.findViewById(R.id.image_evaluation_head);
			viewHolder.txt_use_name = (TextView) convertView
					.findViewById(R.id.txt_use_name);
			viewHolder.txt_use_evaluation = (TextView) convertView
					.findViewById(R.id.txt_use_evaluation);
			viewHolder.txt_putevaluation_time = (TextView) convertView
					.findViewById(R.id.txt_putevaluation_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) convertView.getTag();
		}
		Food_Comment foodEvaluationVo = mArrayList.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever the previous item
		// showed.
		if(foodEvaluationVo!=null && mArrayList.size()>0){
			ImageLoader.getInstance().displayImage(foodEvaluationVo.getImgurl(),
					viewHolder.image_evaluation_head, application.options);
			// Only an 11-digit value accepted by isMobileNum is masked; any other nickname is
			// shown unchanged.
			if(isMobileNum(foodEvaluationVo.getNickname())){

				// Keeps the first three and the last four characters and replaces the middle four.
				// For example, 13812345678 becomes 138 + **** + 5678 = 138****5678.
				viewHolder.txt_use_name.setText(foodEvaluationVo
                        .getNickname().substring(0, 3)
                        + "****"
                        + foodEvaluationVo.getNickname().substring(
                        7,
                        foodEvaluationVo.getNickname()
                                .length()));
			}else{
				viewHolder.txt_use_name.setText(foodEvaluationVo.getNickname());
			}
			viewHolder.txt_use_evaluation.setText(foodEvaluationVo.getComment());
			// Unlike EvaluationAdapter, create_time is passed straight to DateUtil.times with no
			// String.valueOf conversion.
			viewHolder.txt_putevaluation_time.setText(DateUtil.times(foodEvaluationVo.getCreate_time()));
		}

		return convertView;
	}
	class ViewHolder{

		private ImageView image_evaluation_head;
		private TextView txt_use_name;
		private TextView txt_use_evaluation;
		private TextView txt_putevaluation_time;
	}
	/**
	 * Matches exactly 11 digits. The first two must be 13, 15 or 18; after 15 any digit but 4 may
	 * follow, and eight more digits come last. The pattern is compiled on every call.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
