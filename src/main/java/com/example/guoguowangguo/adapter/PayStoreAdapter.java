/*
 * Binds the goods of one store, Go_Pay_List_Goods records, to item_item_shoppay rows showing an
 * image, the name, the price and the quantity. PayAdapter creates one instance per store row and
 * sets it on that row's nested list. Rows reuse a ViewHolder from the view tag. Each getView call
 * starts an image load through Universal Image Loader with the application's display options, then
 * rewrites the three text fields.
 */
package com.example.guoguowangguo.adapter;

import Bean.Go_Pay_List_Goods;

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

import java.util.List;

public class PayStoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Go_Pay_List_Goods> mPayShopDatas;
    private BitmapUtils mBitmapUtils;

    MyApplication application;


    /**
     * mGoShopDatas becomes the backing list directly, with no copy; its size is the row count.
     */
    public PayStoreAdapter(Context mContext, List<Go_Pay_List_Goods> mGoShopDatas) {
        this.mContext = mContext;
        this.mPayShopDatas = mGoShopDatas;
        mInflater = LayoutInflater.from(mContext);
        mBitmapUtils = new BitmapUtils(mContext);

        // Requires the application object to be a MyApplication; its options field supplies the
        // image display options.
        application = (MyApplication) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mPayShopDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayShopDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_item_shoppay, null);
            viewHolder.image_shoppay = (ImageView) convertView.findViewById(R.id.image_shoppay);
            viewHolder.txt_shoppay_name = (TextView) convertView.findViewById(R.id.txt_shoppay_name);
            viewHolder.txt_shoppay_cost = (TextView) convertView.findViewById(R.id.txt_shoppay_cost);
            viewHolder.txt_shoppay_num = (TextView) convertView.findViewById(R.id.txt_shoppay_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The record is read fresh on each bind, so a recycled row never keeps the previous goods'
        // data.
        final Go_Pay_List_Goods mPayShopData = mPayShopDatas.get(position);

        ImageLoader.getInstance().displayImage(mPayShopData.getImgsrc(),
                viewHolder.image_shoppay, application.options);


        if (mPayShopData != null && mPayShopDatas.size() > 0) {
            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // to setText.
            viewHolder.txt_shoppay_name.setText(mPayShopData.getH_name() + "");
            viewHolder.txt_shoppay_cost.setText("¥" + mPayShopData.getH_price() );
            // The quantity gets an "X" prefix, so 3 shows as "X3"; the price above gets "¥" with
            // no space.
            viewHolder.txt_shoppay_num.setText("X" + mPayShopData.getGood_num());
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView image_shoppay;
        private TextView txt_shoppay_name;
        private TextView txt_shoppay_cost;
        private TextView txt_shoppay_num;
    }
}
