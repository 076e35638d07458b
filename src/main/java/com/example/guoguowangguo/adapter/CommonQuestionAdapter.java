/*
 * Shows a list of CommonQuestionData as rows that display only the question name, reusing recycled
 * rows through a cached ViewHolder. addItem appends a batch to the same list object passed in at
 * construction. addItem does not redraw, so the caller must call notifyDataSetChanged afterwards
 * for the new rows to appear.
 */
package com.example.guoguowangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.CommonQuestionData;

import java.util.ArrayList;

public class CommonQuestionAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    /**
     * The constructor stores the caller's list itself, so appends made through addItem also change
     * the caller's list.
     */
    private ArrayList<CommonQuestionData> mQuestionDatas;

    /**
     * View缓存类
     */
    class ViewHolder {
        private TextView txt_question;
    }

    public CommonQuestionAdapter(Context context, ArrayList<CommonQuestionData> questionDatas) {
        mContext = context;
        mQuestionDatas = questionDatas;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mQuestionDatas.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return mQuestionDatas.get(position);
    }

    /**
     * 获得对应位置的ID
     */
    @Override
    public long getItemId(int position) {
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
            convertView = mInflater.inflate(R.layout.item_commonquestion, null);
            //初始化组件
            viewHolder.txt_question = (TextView)convertView.findViewById(R.id.txt_question);
            // The cached holder lets later binds of this row skip the view lookup.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonQuestionData bean = mQuestionDatas.get(position);
        // When the entry is null the text is left untouched, so a recycled row keeps the previous
        // question's name.
        if (null != bean && mQuestionDatas.size() > 0) {
            viewHolder.txt_question.setText(bean.getQuestionName());
        }
        return convertView;
    }
    /**
     * Adds newDatas to the end, so the new entries keep their order after the existing ones and
     * get the next positions.
     */
    public void addItem(ArrayList<CommonQuestionData> newDatas){
        mQuestionDatas.addAll(newDatas);
    }
}
