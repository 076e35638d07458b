/*
 * Shows FruitHealthData entries as item_fruitkeephealth rows, each with a care type name and its
 * detail text. getView reuses recycled rows through a ViewHolder kept in the view's tag. A null
 * entry leaves the row unbound.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.FruitHealthData;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 日常养护适配器
 */
public class FruitKeepAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FruitHealthData> mFruitHealthDatas;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	public FruitKeepAdapter(Context context,ArrayList<FruitHealthData> healthDatas){
		mContext = context;
		// The caller's ArrayList is kept by reference, so later changes to it show up once the
		// list is redrawn.
		mFruitHealthDatas = healthDatas;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mFruitHealthDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mFruitHealthDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a property of the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fruitkeephealth, null);
			viewHolder.txt_keephealth = (TextView) convertView.findViewById(R.id.txt_keephealth);
			viewHolder.txt_keephealth_detial = (TextView) convertView.findViewById(R.id.txt_keephealth_detial);
			// The tag lets recycled rows skip the two findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FruitHealthData healthData = mFruitHealthDatas.get(position);
		// For a null entry both text fields keep what the recycled row showed before.
		if(healthData!=null && mFruitHealthDatas.size()>0){
			viewHolder.txt_keephealth.setText(healthData.getKeepHealthTypeName());
			viewHolder.txt_keephealth_detial.setText(healthData.getKeepHealthDetial());
		}
		return convertView;
	}
	class ViewHolder{
		private TextView txt_keephealth;
		private TextView txt_keephealth_detial;
	}
}
