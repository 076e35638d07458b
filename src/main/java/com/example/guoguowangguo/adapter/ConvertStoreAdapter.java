/*
 * Lists exchange shops, each row showing the shop image, the title and a distance. A distance
 * above 1000 meters is shown in kilometers with two decimals, and smaller ones in meters. Rows are
 * recycled through a cached ViewHolder. Images load through ImageLoader with the application's
 * shared display options.
 */
package com.example.guoguowangguo.adapter;

import Bean.Exchange_shop_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ConvertStoreAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    /**
     * Held by reference, so the rows reflect changes the caller makes to this list after the next
     * redraw.
     */
    private List<Exchange_shop_list> mConvertStoreDatas;
    MyApplication application;

    /**
     * View缓存类
     */
    class ViewHolder {
        private ImageView image_convertstore;
        private TextView txt_convertstore;
        private TextView txt_convertstore_distance;
    }

    public ConvertStoreAdapter(Context context, List<Exchange_shop_list> comvertStoreDatas) {
        mContext = context;
        mConvertStoreDatas = comvertStoreDatas;
        mInflater = LayoutInflater.from(mContext);
        mBitmapUtils = new BitmapUtils(mContext);
        // The application object supplies the shared image display options used for each shop
        // image.
        application=(MyApplication)context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mConvertStoreDatas.size();// 总item数目
    }

    /**
     * 获取对应位置的ITEM
     */
    @Override
    public Object getItem(int position) {
        return mConvertStoreDatas.get(position);
    }

    /**
     * 获得对应位置的ID
     */
    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when the list changes.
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
            convertView = mInflater.inflate(R.layout.item_convertstore, null);
            //初始化组件
            viewHolder.image_convertstore=(ImageView)convertView.findViewById(R.id.image_convertstore);
            viewHolder.txt_convertstore=(TextView)convertView.findViewById(R.id.txt_convertstore);
            viewHolder.txt_convertstore_distance=(TextView)convertView.findViewById(R.id.txt_convertstore_distance);
            // The cached holder lets a reused row skip the view lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Exchange_shop_list bean = mConvertStoreDatas.get(position);
        // When the entry is null nothing is rebound, so a recycled row keeps the previous shop's
        // image and text.
        if (null != bean && mConvertStoreDatas.size() > 0) {

            ImageLoader.getInstance().displayImage(bean.getImgurl(), viewHolder.image_convertstore,application.options);
            viewHolder.txt_convertstore.setText(bean.getTitle());
            // getDistance must parse as a number of meters. For "2500" the value is 2.5 and shows
            // as "2.50km". For "1000" or less the raw string is shown with "m", so "850" shows
            // "850m".
            if(Double.parseDouble(bean.getDistance())>1000) {
                double km=Double.parseDouble(bean.getDistance())/1000;
                DecimalFormat df = new DecimalFormat("0.00");
                viewHolder.txt_convertstore_distance.setText(df.format(km)+"km");
            }else{
                viewHolder.txt_convertstore_distance.setText(bean.getDistance()+"m");
            }
        }
        return convertView;
    }
}
