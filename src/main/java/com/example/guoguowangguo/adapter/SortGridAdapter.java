/*
 * Shows category names in a grid, styling each cell from its entry in the caller's isSelected map.
 * A selected cell gets a bordered drawable background and red text; any other cell gets no
 * background and dark text. The adapter never writes the map, so moving the highlight needs the
 * owner to update the map and call notifyDataSetChanged.
 */
package com.example.guoguowangguo.adapter;

import Bean.Business_Info_Cats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.LogUtils;

import java.util.List;
import java.util.Map;

public class SortGridAdapter extends BaseAdapter{
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	/**
	 * Position to selected flag, stored by reference. Each shown position needs a key, because
	 * getView unboxes the stored Boolean.
	 */
	private Map<Integer, Boolean> isSelected;
	
	private List<Business_Info_Cats> arrayList;
	CallBackPosition callBackPosition;
	public SortGridAdapter(Context context,List<Business_Info_Cats> arrayList,Map<Integer, Boolean> isSelected){
		mContext = context;
		this.arrayList = arrayList;
		this.isSelected = isSelected;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_sort_grid, null);
			viewHolder.txt_sort = (TextView) convertView.findViewById(R.id.txt_sort);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_sort.setText(arrayList.get(position).getCname().toString());
		LogUtils.d("vivo", "item"+position+"="+String.valueOf(isSelected.get(position)));
		// Both branches set background and text colour, so a recycled cell never keeps the
		// previous item's highlight.
		if(isSelected.get(position)){
			viewHolder.txt_sort.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.full_white_line_redtext1_orthogon));
			viewHolder.txt_sort.setTextColor(mContext.getResources().getColor(R.color.red_home));	
		}else{
			viewHolder.txt_sort.setBackgroundDrawable(null);
			viewHolder.txt_sort.setTextColor(mContext.getResources().getColor(R.color.black_text03));	
		}
		return convertView;
	}
	class ViewHolder{
		private TextView txt_sort;
	}
	 public interface CallBackPosition {
	        
	        public void onCallBackPosition(int position);
	        
	    }
	/**
	 * Stores the listener for a grid position; the adapter's own binding code does not call it.
	 */
	public void setCallBackPosition(CallBackPosition callBackPosition){
			this.callBackPosition = callBackPosition;
		
	}

}
