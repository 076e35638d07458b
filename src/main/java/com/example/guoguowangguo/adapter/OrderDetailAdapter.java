/*
 * Lists the goods of one order. Each row shows an image loaded through the Universal Image Loader
 * singleton with the application's display options, the name, the price with a currency sign, and
 * the quantity with an X prefix. Rows are inflated once and their four views cached in a
 * ViewHolder held as the view's tag. Each bind reads the goods entry at that position and rewrites
 * the views.
 */
package com.example.guoguowangguo.adapter;

import Bean.Oeder_Detail_Goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{
    private List<Oeder_Detail_Goods> mGoodsDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    MyApplication application;
    public OrderDetailAdapter(Context context, List<Oeder_Detail_Goods> goodsDatas) {
        this.mContext = context;
        this.mGoodsDatas = goodsDatas;
        mInflater = LayoutInflater.from(context);
        // The application object must be a MyApplication, or this cast throws when the adapter is
        // built. Its options are read on every image load.
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mGoodsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_item_shoppay, null);
            viewHolder.image_shoppay = (ImageView) convertView.findViewById(R.id.image_shoppay);
            viewHolder.txt_shoppay_name = (TextView) convertView.findViewById(R.id.txt_shoppay_name);
            viewHolder.txt_shoppay_cost = (TextView)convertView.findViewById(R.id.txt_shoppay_cost);
            viewHolder.txt_shoppay_num = (TextView)convertView.findViewById(R.id.txt_shoppay_num);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Oeder_Detail_Goods goodsData = mGoodsDatas.get(position);
        ImageLoader.getInstance().displayImage(goodsData.getImgsrc(), viewHolder.image_shoppay, application.options);
        // A null entry skips the text fields, leaving a recycled row's earlier name, price and
        // count.
        if(goodsData != null && mGoodsDatas.size() > 0){
            // Concatenating with an empty string turns the name into text, so a null name shows as
            // the word null.
            viewHolder.txt_shoppay_name.setText(""+goodsData.getGood_name());
            viewHolder.txt_shoppay_cost.setText("¥" + goodsData.getH_price());
            viewHolder.txt_shoppay_num.setText("X"+goodsData.getCount());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView txt_shoppay_name, txt_shoppay_cost, txt_shoppay_num;
        private ImageView image_shoppay;
    }
}
