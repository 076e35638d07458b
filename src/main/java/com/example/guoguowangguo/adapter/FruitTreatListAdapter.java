/*
 * Shows a flat list of child entries, one title per row, taken from the list passed in. Each row
 * is inflated once and its title view cached in a ViewHolder held as the view's tag. Recycled rows
 * only have their text reset.
 */
package com.example.guoguowangguo.adapter;

import Bean.Child_Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FruitTreatListAdapter extends BaseAdapter {
    /**
     * Entries shown in list order. Count, items and ids are all read from this list by position.
     */
    private List<Child_Class> mFruitTreatDatas;
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    private Context mContext;

    public FruitTreatListAdapter(Context context, List<Child_Class> fruitTreatDatas) {
        this.mContext = context;
        this.mFruitTreatDatas = fruitTreatDatas;
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mFruitTreatDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mFruitTreatDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only for a new row. A recycled convertView already
        // carries its holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fruittreatlist, null);
            viewHolder.txt_treatname = (TextView)convertView.findViewById(R.id.txt_treatname);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Child_Class fruitTreatListData = mFruitTreatDatas.get(position);
        // A null entry skips binding, so the row keeps whatever title it last showed.
        if (fruitTreatListData != null && mFruitTreatDatas.size() > 0){
            viewHolder.txt_treatname.setText(fruitTreatListData.getChild_title());
        }
        return convertView;
    }

    class ViewHolder{
        private TextView txt_treatname;
    }
}
