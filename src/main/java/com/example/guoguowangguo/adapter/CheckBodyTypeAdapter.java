/*
 * Shows Problem_Type entries with a title, a description and a SmoothCheckBox, and keeps at most
 * one box checked. The checked state lives in the isSelected map the caller supplies, keyed by row
 * position. getView reads each row's state from the map. A click rewrites every entry so that only
 * the clicked position is true, then redraws the list.
 */
package com.example.guoguowangguo.adapter;

import Bean.Problem_Type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.example.guoguowangguo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBodyTypeAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    private List<Problem_Type> typeList;
    /**
     * The initializer is replaced by the constructor argument, so the map is shared with the
     * caller, who can read the current selection from it directly.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();//用于记录每个选框的状态，并保证只可有一个选框被选中

    /**
     * View缓存类
     */
    class ViewHolder {
        private TextView txt_type;
        private TextView describe_txt;
        private SmoothCheckBox tzzj;
    }
    public CheckBodyTypeAdapter(Context context, List<Problem_Type> typeList, Map<Integer, Boolean> isSelected) {
        mContext = context;
        this.typeList = typeList;
        // The map should already hold an entry for every position, because getView passes the
        // value for each row straight to setChecked.
        this.isSelected = isSelected;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return typeList.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    /**
     * 获得对应位置的ID
     */
    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids are only stable while the list order does not
        // change.
        return position;
    }

    /**
     * 依次显示ListView项目
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            //加载item.xml布局
            convertView = mInflater.inflate(R.layout.item_question_type, null);
            //初始化组件
            viewHolder.txt_type=(TextView)convertView.findViewById(R.id.txt_type);
            viewHolder.describe_txt=(TextView)convertView.findViewById(R.id.describe_txt);
            viewHolder.tzzj=(SmoothCheckBox)convertView.findViewById(R.id.tzzj);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置值
        viewHolder.txt_type.setText(typeList.get(position).getTitle());
        viewHolder.describe_txt.setText(typeList.get(position).getIntroduction());
        // The box is reset from the map on every bind, so a recycled row never keeps the previous
        // row's check mark.
        viewHolder.tzzj.setChecked(isSelected.get(
                position));
        //设置监听
        viewHolder.tzzj.setOnClickListener(new listener(position));

        return convertView;
    }
    /**
     * Remembers which row's box was clicked; the loop in onClick compares every index against it.
     */
    class listener implements View.OnClickListener {
        int mPosition;

        public listener(int i) {
            mPosition = i;
        }
        @Override
        public void onClick(View v) {
            // Each index up to typeList.size() is written, so exactly one key ends up true; with
            // three types and a click on row 1 the map becomes {0:false, 1:true, 2:false}.
            for(int i = 0; i < typeList.size(); i++) {
                if(i == mPosition ) {
                    isSelected.put(i, true);
                }
                else {
                    isSelected.put(i, false);
                }
            }
            // Redraws all rows so the box that was checked before shows as unchecked.
            notifyDataSetChanged();
        }
    }
}
