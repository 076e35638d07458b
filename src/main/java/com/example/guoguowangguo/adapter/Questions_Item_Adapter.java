/*
 * Shows the options of one check question as item_of_checkbody rows, each a SmoothCheckBox with
 * the option's answer text, and keeps one choice selected across them. The selection lives in the
 * isSelected map, keyed by position. A click on a box rewrites the map so that only that position
 * is true, then calls notifyDataSetChanged. The getView calls that follow set each box's checked
 * state from the map.
 */
package com.example.guoguowangguo.adapter;

import Bean.CheckQuestions_option;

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

public class Questions_Item_Adapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CheckQuestions_option> mOptionDatas;

    /**
     * Selection state keyed by row position rather than by option; it outlives view recycling
     * because every bind reads it, and nothing here clears it when the option list changes.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();


    public Questions_Item_Adapter(Context mContext, List<CheckQuestions_option> optionDatas) {
        this.mContext = mContext;
        this.mOptionDatas = optionDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mOptionDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptionDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_of_checkbody, null);
            viewHolder.sc01 = (SmoothCheckBox) convertView.findViewById(R.id.sc01);
            viewHolder.tv01 = (TextView) convertView.findViewById(R.id.tv01);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // pos is refreshed on every bind, so the click handler below, which reads holder.pos, acts
        // on the position the row shows now.
        viewHolder.pos = position;

        viewHolder.sc01.setTag(position);


        CheckQuestions_option optionData = mOptionDatas.get(position);


        viewHolder.tv01.setText(optionData.getAnswer());
        // options never clicked yet have no entry and count as unchecked
        Boolean checked = isSelected.get(position);
        viewHolder.sc01.setChecked(checked != null && checked);

        final ViewHolder holder = viewHolder;


        // single choice: select the clicked option and clear all others
        viewHolder.sc01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three options and a click on row 1, the map becomes {0=false, 1=true,
                // 2=false}, and the redraw leaves only row 1 checked.
                for (int i = 0; i < mOptionDatas.size(); i++) {
                    if (i == holder.pos) {
                        isSelected.put(i, true);
                    } else {
                        isSelected.put(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class listener implements View.OnClickListener {
        int mPosition;

        public listener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            isSelected.put(mPosition, true);
            notifyDataSetChanged();
        }
    }


    /**
     * pos is the position currently bound to this row and is read by the box's click handler.
     */
    class ViewHolder {
        private SmoothCheckBox sc01;
        private TextView tv01;

        int pos;
    }
}
