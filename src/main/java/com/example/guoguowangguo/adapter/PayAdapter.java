/*
 * Lists one row per store in a checkout from Go_Pay_list records: the store name, its freight
 * charge and a nested MyListView of that store's goods. Every getView call builds a new
 * PayStoreAdapter over the store's goods list and sets it on the nested list. The inner rows
 * therefore match the outer position even when the row view is recycled.
 */
package com.example.guoguowangguo.adapter;

import Bean.Go_Pay_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.view.MyListView;

import java.util.List;

public class PayAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list taken by reference from the constructor; its size is the number of store rows.
     */
    private List<Go_Pay_list> mPayStoreDatas;


    public PayAdapter(Context mContext, List<Go_Pay_list> mGoShopDatas) {
        this.mContext = mContext;
        this.mPayStoreDatas = mGoShopDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPayStoreDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayStoreDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_storepay, null);
            viewHolder.txt_storename = (TextView) convertView.findViewById(R.id.txt_storename);
            viewHolder.yf_txt = (TextView) convertView.findViewById(R.id.yf_txt);
            viewHolder.list_shoppay = (MyListView) convertView.findViewById(R.id.list_shoppay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Go_Pay_list mPayStoreData = mPayStoreDatas.get(position);

        viewHolder.txt_storename.setText(mPayStoreData.getShop_name());
        // Freight is wrapped as "运费: " + value + "元", so a freight of 8 shows as "运费: 8元".
        viewHolder.yf_txt.setText( "运费: "+ mPayStoreData.getFreight()+"元");


        if (mPayStoreData != null && mPayStoreDatas.size() > 0) {
            // A fresh inner adapter per bind; keeping the old one would show the goods of whatever
            // store the recycled row held before.
            PayStoreAdapter mPayStoreAdapter = new PayStoreAdapter(mContext, mPayStoreData.getGoods());
            viewHolder.list_shoppay.setAdapter(mPayStoreAdapter);

            viewHolder.list_shoppay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });


        }

        return convertView;
    }

    /**
     * Holds the three child views looked up once when the row is inflated.
     */
    class ViewHolder {
        private TextView txt_storename;
        private TextView yf_txt;
        private MyListView list_shoppay;
    }
}
