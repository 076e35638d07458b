/*
 * Lists FruitKnowledgeData entries as item_fruitknowlage rows, each with a name and a picture.
 * Pictures are loaded through xUtils BitmapUtils, which shows R.drawable.image while loading or
 * when loading fails. addItem appends more entries to the same list the adapter reads, so paging
 * can add to it.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.FruitKnowledgeData;
import com.example.guoguowangguo.util.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class FruitKnowledgeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FruitKnowledgeData> mFruitKnowledgeDatas;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	public FruitKnowledgeAdapter(Context context,ArrayList<FruitKnowledgeData> knowledgeDatas){
		mContext = context;
		mFruitKnowledgeDatas = knowledgeDatas;
		mInflater = LayoutInflater.from(context);
		// One BitmapUtils instance per adapter serves every row's picture load.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mFruitKnowledgeDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mFruitKnowledgeDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolde;
		if(convertView==null){
			viewHolde = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fruitknowlage, null);
			viewHolde.image_konwlagepic  = (ImageView) convertView.findViewById(R.id.image_konwlagepic);
			viewHolde.txt_konwlagename = (TextView) convertView.findViewById(R.id.txt_konwlagename);
			convertView.setTag(viewHolde);
		}else{
			viewHolde =(ViewHolder) convertView.getTag();
		}
		FruitKnowledgeData fruitKnowledgeData = mFruitKnowledgeDatas.get(position);
		if(mFruitKnowledgeDatas.size()>0){
			viewHolde.txt_konwlagename.setText(fruitKnowledgeData.getKnowledgeName());
			// Writes each bound name to the debug log under the tag vivo.
			LogUtils.d("vivo", "name="+fruitKnowledgeData.getKnowledgeName());
			// The picture loads only for a non-empty URL; otherwise the row shows the placeholder,
			// not a recycled row's previous image. "".equals(null) is false, so the null check
			// after it is still reached.
			if(!"".equals(fruitKnowledgeData.getKnowledgePic())&&fruitKnowledgeData.getKnowledgePic()!=null){
				// The placeholder and failure images are set again before every display call, so
				// each load uses R.drawable.image as its fallback.
				bitmapUtils.configDefaultLoadingImage(R.drawable.image);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.image);
				bitmapUtils.display(viewHolde.image_konwlagepic, fruitKnowledgeData.getKnowledgePic());
			} else {
				viewHolde.image_konwlagepic.setImageResource(R.drawable.image);
			}
		}
		return convertView;
	}
	/**
	 * Appends to the caller's list in place. It does not call notifyDataSetChanged, so the caller
	 * must do that before the new rows appear.
	 */
	public void addItem(ArrayList<FruitKnowledgeData> data){
		mFruitKnowledgeDatas.addAll(data);
	}
	class ViewHolder{
		ImageView image_konwlagepic;
		TextView txt_konwlagename;
	}
}
