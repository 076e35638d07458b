/*
 * Shows Shopping_Main_List shop records as item_shop rows with a shop image, an optional grade
 * image, the title and a distance. Rows are recycled through a ViewHolder kept in the view tag.
 * Every getView call rebinds all four views from the record at that position, including hiding or
 * showing the grade image. Distances arrive as numeric strings in metres and are shown in
 * kilometres above 1000.
 */
package com.example.guoguowangguo.adapter;

import Bean.Shopping_Main_List;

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

import java.text.DecimalFormat;
import java.util.List;

public class OtherShopAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    List<Shopping_Main_List> list_items;

    MyApplication application;

    public OtherShopAdapter(Context context, List<Shopping_Main_List> list_items) {
        this.mContext = context;
        this.list_items = list_items;
        // Fetches the inflater from the system service, which yields the same kind of
        // LayoutInflater as LayoutInflater.from.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = (MyApplication) mContext.getApplicationContext();
    }

    public int getCount() {
        return list_items.size();
    }

    public Object getItem(int position) {
        return list_items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shop, null);
            viewHolder.image_shop = (ImageView) convertView.findViewById(R.id.image_shop);
            viewHolder.iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
            viewHolder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            viewHolder.txt_shopname = (TextView) convertView.findViewById(R.id.txt_shopname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(list_items.get(position).getImgurl(),
                viewHolder.image_shop, application.options);


        // An empty distinguish string hides the grade image; any other value is loaded into it as
        // an image URL.
        if (!list_items.get(position).getDistinguish().equals("")) {
            viewHolder.iv_grade.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list_items.get(position).getDistinguish(),
                    viewHolder.iv_grade, application.options);
        } else {
            viewHolder.iv_grade.setVisibility(View.GONE);
        }

        // The distance string is parsed as metres, and a non-numeric value makes parseDouble throw
        // NumberFormatException. Above 1000 it is divided by 1000 and formatted to two decimals,
        // so "2500" becomes "2.50km". Values of 1000 or less are shown as given with "m", so
        // "1000" becomes "1000m".
        if (Double.parseDouble(list_items.get(position).getDistance()) > 1000) {
            double distance=Double.parseDouble(list_items.get(position).getDistance())/1000;
            DecimalFormat df = new DecimalFormat("0.00");
            viewHolder.txt_distance.setText(df.format(distance) + "km");
        } else {
            viewHolder.txt_distance.setText(list_items.get(position).getDistance() + "m");
        }

        viewHolder.txt_shopname.setText(list_items.get(position).getTitle());


        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row is rebound without new lookups.
     */
    class ViewHolder {
        ImageView image_shop;
        ImageView iv_grade;
        TextView txt_shopname;
        TextView txt_distance;
    }


}
