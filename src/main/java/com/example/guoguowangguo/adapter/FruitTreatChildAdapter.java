/*
 * Supplies the cells of one parent's child grid and shows each child entry's title.
 * FruitTreatAdapter creates one of these per bind, passing that parent's child list. Each cell is
 * inflated once, and its title view is cached in a ViewHolder stored as the view's tag.
 */
package com.example.guoguowangguo.adapter;

import Bean.Child_Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;

import java.util.List;

public class FruitTreatChildAdapter extends BaseAdapter {
    /**
     * Child entries of a single parent, in grid order. Count, item and id are all read from this
     * list by position.
     */
    private List<Child_Class> mChildDatas;
    private LayoutInflater mInflater;
    private Context mContext;

    public FruitTreatChildAdapter(Context context, List<Child_Class> childDatas) {
        this.mContext = context;
        this.mChildDatas = childDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mChildDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation happens only when the grid has no view to recycle. A recycled cell brings its
        // holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fruittreat_child, null);
            viewHolder.txt_childsort = (TextView)convertView.findViewById(R.id.txt_childsort);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Child_Class childData = mChildDatas.get(position);
        // A null entry skips the binding, so a recycled cell keeps the title it showed before.
        if (childData != null && mChildDatas.size() > 0){
            viewHolder.txt_childsort.setText(childData.getChild_title());
        }
        return convertView;
    }

    class ViewHolder{
        private TextView txt_childsort;
        private ImageView image_childsort;
    }
}
