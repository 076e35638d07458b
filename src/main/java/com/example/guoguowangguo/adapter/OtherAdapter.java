/*
 * Binds a list of Other_list_goods records to item_other rows, one row per record in list order.
 * getView inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolder kept as the view tag. On every call, recycled rows included, it refills the image,
 * the badge and five texts from the record at that position. The list is kept by reference, so the
 * caller's later changes to it show once the hosting view is told the data changed.
 */
package com.example.guoguowangguo.adapter;

import Bean.Other_list_goods;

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

public class OtherAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Backing data shared with the caller; every position passed to getItem and getView indexes
     * straight into it.
     */
    private List<Other_list_goods> other_list_goodses;
    private Context mContext;


    MyApplication application;


    public OtherAdapter(Context context, List<Other_list_goods> mlist) {
        other_list_goodses = mlist;
        mContext = context;
        mInflater = LayoutInflater.from(context);


        // The context's application object must be a MyApplication, or this cast throws
        // ClassCastException; only its options field is used, as the image display options.
        application = (MyApplication) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return other_list_goodses.size();
    }

    @Override
    public Object getItem(int position) {
        return other_list_goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row: inflate and look up the child views
        // once; otherwise reuse the holder saved in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_other, null);
            viewHolder.image_shopicon = (ImageView) convertView.findViewById(R.id.image_shopicon);
            viewHolder.if_pt = (ImageView) convertView.findViewById(R.id.if_pt);
            viewHolder.txt_shopname = (TextView) convertView.findViewById(R.id.txt_shopname);
            viewHolder.txt_shopdetail = (TextView) convertView.findViewById(R.id.txt_shopdetail);
            viewHolder.txt_shopfrom = (TextView) convertView.findViewById(R.id.txt_shopfrom);
            viewHolder.txt_shopcost = (TextView) convertView.findViewById(R.id.txt_shopcost);
            viewHolder.txt_shopsale = (TextView) convertView.findViewById(R.id.txt_shopsale);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Universal Image Loader loads the image asynchronously; binding on every call replaces
        // whatever picture a recycled row showed.
        ImageLoader.getInstance().displayImage(other_list_goodses.get(position).getImgurl(),
                viewHolder.image_shopicon, application.options);


        // The pt flag drives the badge: "0" hides it and "1" shows it; any other value leaves the
        // visibility the recycled row already had.
        if (other_list_goodses.get(position).getPt().equals("0")) {
            viewHolder.if_pt.setVisibility(View.GONE);
        } else if (other_list_goodses.get(position).getPt().equals("1")){
            viewHolder.if_pt.setVisibility(View.VISIBLE);
        }


        viewHolder.txt_shopname.setText(other_list_goodses.get(position).getName());
        viewHolder.txt_shopdetail.setText(other_list_goodses.get(position).getTags());
        viewHolder.txt_shopfrom.setText("产地: "+other_list_goodses.get(position).getAddress());
        // The price line joins "¥", the price, the unit and a fixed "/斤" suffix with no separators
        // in between.
        viewHolder.txt_shopcost.setText("¥"+other_list_goodses.get(position).getPrice()+other_list_goodses.get(position).getUnit()+"/斤");
        viewHolder.txt_shopsale.setText(other_list_goodses.get(position).getCount()+"人付款");
        return convertView;
    }

    /**
     * Caches the child views found once per inflated row so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView image_shopicon;
        ImageView if_pt;
        TextView txt_shopname;
        TextView txt_shopdetail;
        TextView txt_shopfrom;
        TextView txt_shopcost;
        TextView txt_shopsale;
    }


}
