/*
 * Shows a chat thread in which each message is a map holding an Integer under "person" and a
 * String under "detail". Person 0 uses the own-message layout and person 1 the other-party layout.
 * getItemViewType gives the list the matching type, so a recycled view is offered only to rows of
 * the same type and its cached holder views fit that layout. Each bind sets only the message text.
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
import com.example.guoguowangguo.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<HashMap<String, Object>> mArrayList;

	public TalkAdapter(Context context,
			ArrayList<HashMap<String, Object>> arrayList) {
		mContext = context;
		mArrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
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
		return position;
	}

	// Two row layouts: 0 = own message, 1 = other party; keeps recycled rows per layout
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any person value other than 1 maps to type 0. A missing "person" key fails on unboxing.
		return (Integer)mArrayList.get(position).get("person") == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder viewHolder;
			LogUtils.i("vivo", "position="+position);
			LogUtils.i("vivo","person="+(Integer)mArrayList.get(position).get("person"));
			// The type picks a layout only when inflating. A recycled view already has the right
			// layout because the list matches view types before offering it.
			int type = (Integer)mArrayList.get(position).get("person");
			if (convertView == null) {
				viewHolder = new ViewHolder();
				int layoutId=0;
				if(type==0){
					layoutId=R.layout.item_talkbyme;
				}else if(type==1){
					layoutId=R.layout.item_talkbyyou;
				}
				convertView = mInflater.inflate(layoutId, null);
				viewHolder.image_head = (ImageView) convertView
						.findViewById(R.id.image_head);
				viewHolder.txt_talkname = (TextView) convertView
						.findViewById(R.id.txt_talkname);
				viewHolder.txt_talkmessage = (TextView) convertView
						.findViewById(R.id.txt_talkmessage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the message text changes per bind. The name and head views show whatever the
			// inflated layout gives them.
			viewHolder.txt_talkmessage.setText((String)mArrayList.get(position).get("detail"));
		
		return convertView;
	}

	class ViewHolder {
		private ImageView image_head;
		private TextView txt_talkname;
		private TextView txt_talkmessage;
	}

}
