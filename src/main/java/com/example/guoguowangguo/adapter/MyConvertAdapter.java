/*
 * Lists exchange records, each with a title, a status label and a detail button that opens
 * ConvertDetailActivity for that record. Rows are inflated once and their views cached in a
 * ViewHolder stored as the view's tag. Each bind resets the text and attaches a new click listener
 * holding the row's position. On a click, the listener reads the record at that position from the
 * shared list and passes its id and state to the detail screen.
 */
package com.example.guoguowangguo.adapter;

import Bean.Exchanges;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.ConvertDetailActivity;

import java.util.List;

public class MyConvertAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    List<Exchanges> lists_convertFragment;

    public MyConvertAdapter(Context context, List<Exchanges> lists) {
        this.mContext = context;
        lists_convertFragment = lists;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return lists_convertFragment.size();
    }
    @Override
    public Object getItem(int position) {
        return lists_convertFragment.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_myconvert, null);
            viewHolder.txt_myconvertlost = (TextView) convertView.findViewById(R.id.txt_myconvertlost);
            viewHolder.txt_convert_result = (TextView) convertView.findViewById(R.id.txt_convert_result);
            viewHolder.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_myconvertlost.setText(lists_convertFragment.get(position).getTitle());
        // State 0 and state 1 each get a fixed label. Any other state leaves the label from the
        // row's earlier use.
        if (lists_convertFragment.get(position).getState() == 0) {
            viewHolder.txt_convert_result.setText("兑换中");
        } else if (lists_convertFragment.get(position).getState() == 1) {
            viewHolder.txt_convert_result.setText("兑换成功");
        }
        // A new listener on each bind replaces the one a recycled button held, so a click always
        // refers to the position now shown.
        viewHolder.btn_detail.setOnClickListener(new listener(position));
        return convertView;
    }

    class listener implements View.OnClickListener {
        int mPosition;

        public listener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(mContext, ConvertDetailActivity.class);
            // The record is read at click time, so the list must still hold an element at
            // mPosition when the button is pressed.
            mIntent.putExtra("detail_id", lists_convertFragment.get(mPosition).getId());
            mIntent.putExtra("m_State", lists_convertFragment.get(mPosition).getState());
            mContext.startActivity(mIntent);
        }
    }

    class ViewHolder {
        private TextView txt_myconvertlost, txt_convert_result;
        private Button btn_detail;
    }
}
