/*
 * Feeds a list view with one row per SearchData entry, showing only its shop name. The list given
 * to the constructor is stored, not copied, so addItem grows the caller's own list. addItem does
 * not call notifyDataSetChanged, so the owner must call it before the new rows appear.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.SearchData;
import com.example.guoguowangguo.util.LogUtils;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{
private Context mContext;
	
	private LayoutInflater mInflater;
	
	private ArrayList<SearchData> mSearchDatas;
	public SearchAdapter(Context context,ArrayList<SearchData> arrayList){
		mContext = context;
		mSearchDatas = arrayList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mSearchDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row view is inflated and its text view cached in a ViewHolder tag only when no
		// recycled view is offered. A recycled row reuses its tagged holder and skips
		// findViewById.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search, null);
			viewHolder.txt_searchname = (TextView) convertView.findViewById(R.id.txt_searchname);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchData searchData = mSearchDatas.get(position);
		// A null entry sets no text, so a recycled row keeps the name it showed before.
		if(mSearchDatas.size()>0&&searchData!=null){
			viewHolder.txt_searchname.setText(searchData.getShopName());
		}
		
		return convertView;
	}
	class ViewHolder{
		private TextView txt_searchname;
	}
	/**
	 * Appends the given results to the stored list and logs two sizes: first the argument's, then
	 * the new total. For 3 stored and 2 added, the logs read 2 and then 5.
	 */
	public void addItem(ArrayList<SearchData> arrayList){
		LogUtils.i("vivo", "Adapter.arrayList.size="+arrayList.size());
		mSearchDatas.addAll(arrayList);
		LogUtils.i("vivo", "Adapter.arrayList.size="+mSearchDatas.size());
	}
}
