/*
 * Binds orders to rows showing the order number, the formatted creation time, a status label
 * chosen by condition code, the item count with total and freight, and a nested goods list. Each
 * bind attaches two listeners that hold the row index: tapping a goods item opens
 * OrderDetailActivity, and the evaluation button opens EditEvaluationActivity. Neither listener
 * changes the list; both read the order from mDatas by index when clicked.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.EditEvaluationActivity;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.view.MyListView;

import java.util.List;

public class OrderStayEvaluationAdapter extends BaseAdapter {

    private Context mContext;
    private List<Orders> mDatas;
    private LayoutInflater mInflater;
    /**
     * Supplied by the caller and used only for the evaluation screen; the detail screen takes the
     * uid from userMessage instead.
     */
    private int uid;
    private UserService userService;
    /**
     * Loaded once in the constructor and read by the detail listener when a goods item is tapped.
     */
    private UserMessage userMessage;

    Order_Goodslist_Adapter order_goodslist_adapter;

    public OrderStayEvaluationAdapter(Context context, List<Orders> datas, int userId) {
        mContext = context;
        mDatas = datas;
        this.uid = userId;
        mInflater = LayoutInflater.from(mContext);
        userService = new UserService(mContext);
        userMessage = UserService.getuserInfo(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, matching the position-based lookups in the listeners.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_orderstayevaluation, null);

            viewHolder.ll_item_stayevaluation = (LinearLayout) convertView.findViewById(R.id.ll_item_stayevaluation);
            viewHolder.txt_item_stayevaluationorder_number = (TextView) convertView.findViewById(R.id.txt_item_stayevaluationorder_number);
            viewHolder.txt_item_stayevaluationorder_time = (TextView) convertView.findViewById(R.id.txt_item_stayevaluationorder_time);
            viewHolder.txt_item_stayevaluationorder_static = (TextView) convertView.findViewById(R.id.txt_item_stayevaluationorder_static);
            viewHolder.txt_item_stayevaluationorder_total = (TextView) convertView.findViewById(R.id.txt_item_stayevaluationorder_total);
            viewHolder.btn_item_stayevaluationorder_toevaluation = (Button) convertView.findViewById(R.id.btn_item_stayevaluationorder_toevaluation);

            viewHolder.list_goods_of_order = (MyListView) convertView.findViewById(R.id.list_goods_of_order);
            // Keeps the holder on the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txt_item_stayevaluationorder_number.setText("订单号:" + String.valueOf(mDatas.get(position).getOrder_sn()));
        viewHolder.txt_item_stayevaluationorder_time.setText(DateUtil.times(String.valueOf(mDatas.get(position).getCreate_time())));
        // Codes 0 to 4 and -1 map to labels; any other code sets no label on the row.
        if (mDatas.get(position).getCondition() == 0) {
            viewHolder.txt_item_stayevaluationorder_static.setText("待付款");
        } else if (mDatas.get(position).getCondition() == 1) {
            viewHolder.txt_item_stayevaluationorder_static.setText("待发货");
        } else if (mDatas.get(position).getCondition() == 2) {
            viewHolder.txt_item_stayevaluationorder_static.setText("待收货");
        } else if (mDatas.get(position).getCondition() == 3) {
            viewHolder.txt_item_stayevaluationorder_static.setText("待评价");
        } else if (mDatas.get(position).getCondition() == 4) {
            viewHolder.txt_item_stayevaluationorder_static.setText("已完成");
        } else if (mDatas.get(position).getCondition() == -1) {
            viewHolder.txt_item_stayevaluationorder_static.setText("已取消");
        }

        // Unlike the all-orders list, the total line also shows the freight amount from the order.
        viewHolder.txt_item_stayevaluationorder_total.setText("共" + mDatas.get(position).getTotal_count() + "件商品  合计:" + mDatas.get(position).getTotal_cny() + "元/(其中含运费" + mDatas.get(position).getFreight() + "元)");
        if (mDatas.size() > 0) {
            // The goods adapter is replaced only when the order has goods.
            if (mDatas.get(position).getGoodss().size() > 0) {
                order_goodslist_adapter = new Order_Goodslist_Adapter(mContext, mDatas.get(position).getGoodss());
                viewHolder.list_goods_of_order.setAdapter(order_goodslist_adapter);
            }
        }
        // Both listeners are rebuilt on each bind, so a recycled row always carries the index it
        // was last bound to.
        viewHolder.list_goods_of_order.setOnItemClickListener(new ItemClickListener(position));

        viewHolder.btn_item_stayevaluationorder_toevaluation.setOnClickListener(new EvaluationClickListener(position));

        return convertView;
    }

    class ViewHolder {
        private LinearLayout ll_item_stayevaluation;
        private TextView txt_item_stayevaluationorder_number;
        private TextView txt_item_stayevaluationorder_time;
        private TextView txt_item_stayevaluationorder_static;
        private ImageView image_stayevaluationorder_head;
        private MyListView list_goods_of_order;
        private TextView txt_item_stayevaluationorder_total;
        private Button btn_item_stayevaluationorder_toevaluation;
    }

    /**
     * Captures the order row; the tapped goods item's own position is ignored.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mContext != null) {
                Intent i = new Intent(mContext, OrderDetailActivity.class);
                i.putExtra("mUserId", userMessage.getUid());
                i.putExtra("order_id", mDatas.get(mPosition).getOrder_sn());
                i.putExtra("order_state", mDatas.get(mPosition).getCondition());
                // An empty list type is passed here, where the all-orders list passes "all".
                i.putExtra("list_type", "");
                // Passes the order's payment method under the key "self".
                i.putExtra("self", mDatas.get(mPosition).getPayment_method());
                // Formats the creation time the same way as the row, so the detail screen receives
                // display text rather than the raw value.
                i.putExtra("create_time",DateUtil.times(String.valueOf(mDatas.get(mPosition).getCreate_time())));
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Opens the evaluation editor for the order at the captured row index.
     */
    class EvaluationClickListener implements View.OnClickListener {

        int mPosition;

        public EvaluationClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mContext != null) {
                Intent intent = new Intent(mContext, EditEvaluationActivity.class);
                // Sends the uid given to the constructor, not the one from userMessage.
                intent.putExtra("userId", uid);
                intent.putExtra("orderId", mDatas.get(mPosition).getOrder_sn());
                // A fixed type tag telling the editor the request comes from an order list.
                intent.putExtra("type", "order_list");
                mContext.startActivity(intent);
            }
        }
    }
}
