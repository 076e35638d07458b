/*
 * Shows ZZ_fragment entries as rows with an image, a title, a current number and the rules text,
 * each with a button. Pressing the button starts ConvertStoreActivity for that entry. getView
 * caches the row views in a ViewHolder and gives the button a new listener on every bind. The
 * listener looks the entry up by position when clicked, so it reads whatever the list holds at
 * that index at that moment.
 */
package com.example.guoguowangguo.adapter;

import Bean.ZZ_fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.ConvertStoreActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConvertListAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor, so the rows reflect the caller's list after the next
     * redraw.
     */
    List<ZZ_fragment> lists_zz_fragment;
    MyApplication application;

    /**
     * View缓存类
     */
    class ViewHolder {
        private Button btn_convert;
        private ImageView image_head;
        private TextView txt_myconvert_lost;
        private TextView txt_convertnum;
        private TextView txt_convert;
    }

    public ConvertListAdapter(Context context, List<ZZ_fragment> list_zz_fragment) {
        mContext = context;
        this.lists_zz_fragment = list_zz_fragment;
        mInflater = LayoutInflater.from(mContext);
        // The application object supplies the shared image display options used by ImageLoader.
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return lists_zz_fragment.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return lists_zz_fragment.get(position);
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
            convertView = mInflater.inflate(R.layout.item_convertlist, null);
            //初始化组件
            viewHolder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
            viewHolder.txt_myconvert_lost=(TextView)convertView.findViewById(R.id.txt_myconvert_lost);
            viewHolder.txt_convertnum=(TextView)convertView.findViewById(R.id.txt_convertnum);
            viewHolder.txt_convert=(TextView)convertView.findViewById(R.id.txt_convert);
            viewHolder.btn_convert = (Button) convertView.findViewById(R.id.btn_convert);
            // The tag keeps the holder so that reused rows skip findViewById.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, so a recycled row shows nothing from the entry it
        // held before.
        ImageLoader.getInstance().displayImage(lists_zz_fragment.get(position).getImgurl(), viewHolder.image_head, application.options);
        viewHolder.txt_myconvert_lost.setText(lists_zz_fragment.get(position).getTitle());
        // The number is prefixed with the label "当前:"; for a number of 5 the text reads "当前:5".
        viewHolder.txt_convertnum.setText("当前:"+String.valueOf(lists_zz_fragment.get(position).getNumber()));
        viewHolder.txt_convert.setText(lists_zz_fragment.get(position).getRules());

        //设置按钮点击监听事件
        viewHolder.btn_convert.setOnClickListener(new listener(position));
        return convertView;
    }
    /**
     * Stores the position at bind time and reads the entry when clicked, so it reads whatever
     * entry is at that index when the button is pressed.
     */
    class listener implements View.OnClickListener {
        int mPosition;

        public listener(int i) {
            mPosition = i;
        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(mContext,ConvertStoreActivity.class);//前往兑换店铺页面
            intent.putExtra("convertStoreId",lists_zz_fragment.get(mPosition).getLucky_id());//传递幸运抽奖ID
            // The activity is started from the adapter's context, so the new page opens on top of
            // the screen that created this adapter.
            mContext.startActivity(intent);
        }
    }
}
