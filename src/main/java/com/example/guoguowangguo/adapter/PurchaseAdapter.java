/*
 * Lists group-purchase offers, Purchase records, as item_purchase rows with an image, the title, a
 * description, a group-size label, the price and a join button. Each getView call rebinds the row
 * from the record at its position. It also styles the button from the record's states flag and
 * attaches a click listener that opens PurchaseDetailActivity with that record's id. addItem
 * appends another page of records to the same backing list for load-more paging.
 */
package com.example.guoguowangguo.adapter;

import Bean.Purchase;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list shared with the caller; addItem appends to this same list in place.
     */
    private List<Purchase> mPurchaseListDatas;
    private BitmapUtils mBitmapUtils;
    /**
     * Holds the record of the most recent getView call and is overwritten on every bind, so its
     * value means something only inside getView.
     */
    Purchase listData;


    MyApplication application;


    public PurchaseAdapter(Context mContext, List<Purchase> mPurchaseListDatas) {
        this.mContext = mContext;
        this.mPurchaseListDatas = mPurchaseListDatas;
        mInflater = LayoutInflater.from(mContext);
        mBitmapUtils = new BitmapUtils(mContext);


        // The application object must be a MyApplication; its options field is passed to every
        // image load.
        application = (MyApplication) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mPurchaseListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mPurchaseListDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_purchase, null);
            viewHolder.image_purchase_shop = (ImageView) convertView.findViewById(R.id.image_purchase_shop);
            viewHolder.txt_purchase_shop_title = (TextView) convertView.findViewById(R.id.txt_purchase_shop_title);
            viewHolder.txt_purchase_shop_detail = (TextView) convertView.findViewById(R.id.txt_purchase_shop_detail);
            viewHolder.txt_purchase_num = (TextView) convertView.findViewById(R.id.txt_purchase_num);
            viewHolder.txt_purchase_cost = (TextView) convertView.findViewById(R.id.txt_purchase_cost);
            viewHolder.btn_join_purchase = (Button) convertView.findViewById(R.id.btn_join_purchase);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The record is read once per bind and used for both the texts and the button style below.
        listData = mPurchaseListDatas.get(position);


        if (listData != null && mPurchaseListDatas.size() > 0) {
            ImageLoader.getInstance().displayImage(listData.getImgurl(),
                    viewHolder.image_purchase_shop, application.options);



            viewHolder.txt_purchase_shop_title.setText(listData.getName());
            viewHolder.txt_purchase_shop_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
            viewHolder.txt_purchase_shop_detail.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.txt_purchase_shop_detail.setText(listData.getDescript());
            // getLowest is shown followed by "人团", so 5 gives "5人团"; the price gets "¥ " with a
            // space.
            viewHolder.txt_purchase_num.setText(String.valueOf(listData.getLowest()) + "人团");
            viewHolder.txt_purchase_cost.setText("¥ " + listData.getTheprice());
        }

        // states "1" gives the red-text button style and "0" the black-text one; any other value
        // keeps the style the recycled row had.
        if (listData.getStates().equals("1")) {
            viewHolder.btn_join_purchase.setBackgroundResource(R.drawable.full_white_line_redtext_orthogon);
            viewHolder.btn_join_purchase.setTextColor(mContext.getResources().getColor(R.color.red_text01));
        } else if (listData.getStates().equals("0")) {
            viewHolder.btn_join_purchase.setBackgroundResource(R.drawable.full_white_line_redtext_orthogon02);
            viewHolder.btn_join_purchase.setTextColor(mContext.getResources().getColor(R.color.black_text03));
        }

        // A new listener per bind captures this position, so a recycled button opens the record it
        // currently shows.
        viewHolder.btn_join_purchase.setOnClickListener(new listener(position));


        return convertView;
    }


    /**
     * 加载更多的数据
     */
    public void addItem(ArrayList<Purchase> mGoPurchstaloads) {
        // Appends without calling notifyDataSetChanged, so the caller must call it afterwards for
        // the new rows to appear.
        mPurchaseListDatas.addAll(mGoPurchstaloads);
    }


    /**
     * Click handler for the join button; it stores only the row position and looks the record up
     * when the click happens.
     */
    class listener implements View.OnClickListener {

        int mPosition;

        public listener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            if (mContext != null) {
                Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                // The record at the stored position is read at click time and its id is passed
                // under the "goods_id" extra.
                intent.putExtra("goods_id", mPurchaseListDatas.get(mPosition).getId());
                mContext.startActivity(intent);
            }


        }
    }

    class ViewHolder {
        private ImageView image_purchase_shop;
        private TextView txt_purchase_shop_title;
        private TextView txt_purchase_shop_detail;
        private TextView txt_purchase_num;
        private TextView txt_purchase_cost;
        /**
         * Holds the six child views looked up once when the row is inflated.
         */
        private Button btn_join_purchase;
    }
}
