/*
 * Backs a two-level list in which each row shows one parent category's title above a grid of that
 * parent's child entries. The first time a row is built, getView inflates it and caches its title
 * view and grid in a ViewHolder stored as the view's tag. On each bind it sets the title and gives
 * the grid a new FruitTreatChildAdapter over the parent's child list.
 */
package com.example.guoguowangguo.adapter;

import Bean.Parent_Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FruitTreatAdapter extends BaseAdapter {

    /**
     * Parent rows in display order. The adapter keeps this reference, so the count and items
     * follow the caller's list.
     */
    private List<Parent_Class> mFatherDatas;

    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    private Context mContext;

    public FruitTreatAdapter(Context context, List<Parent_Class> fatherDatas) {
        this.mContext = context;
        this.mFatherDatas = fatherDatas;
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mFatherDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mFatherDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // lookups cached. Otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fruittreat , null);
            viewHolder.txt_fathetsort = (TextView)convertView.findViewById(R.id.txt_fathetsort);
            viewHolder.grid_fruitsort = (GridView)convertView.findViewById(R.id.grid_fruitsort);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Parent_Class parentData = mFatherDatas.get(position);
        if (parentData != null && mFatherDatas.size() > 0){
            viewHolder.txt_fathetsort.setText(parentData.getParent_title());
            // A fresh child adapter is built on every bind, so a recycled row's grid always shows
            // the current parent's children.
            FruitTreatChildAdapter mFruitTreatChildAdapter = new FruitTreatChildAdapter(mContext, parentData.getChild());
            viewHolder.grid_fruitsort.setAdapter(mFruitTreatChildAdapter);
        }
        return convertView;
    }

    class ViewHolder{
        private TextView txt_fathetsort;
        private GridView grid_fruitsort;
    }
}
