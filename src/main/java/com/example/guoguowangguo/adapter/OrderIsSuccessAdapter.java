/*
 * Binds a list of Orders to rows that show the order number, the formatted creation time, a status
 * label, the item count and total, and a nested list of the order's goods. The row's condition
 * code decides which action area appears: code 0 shows cancel and pay buttons, and code 1 shows a
 * refund button. Cancelling runs a confirmation dialog, waits one second, shows a progress HUD and
 * then POSTs to the cancellation endpoint; on success the order is dropped from the shared list
 * and the rows are rebound. Paying is handed to the host through OnCallBackStayPayOrderCancel,
 * while refunds and goods taps start other activities with extras read from the order at click
 * time. The hud and mAlertView fields are shared by every listener, so each new dialog or HUD
 * replaces the reference the previous one used.
 */
package com.example.guoguowangguo.adapter;

import Bean.Orders;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.OrderDetailActivity;
import com.example.guoguowangguo.activity.RefundActivity;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIsSuccessAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so removing a cancelled order here also changes the
     * caller's list.
     */
    private List<Orders> mDatas;
    private LayoutInflater mInflater;
    /**
     * Replaced on every bind that has goods, so it only refers to the goods adapter built last.
     */
    Order_Goodslist_Adapter order_goodslist_adapter;
    /**
     * Stays null until setOnCallBackStayPayOrderCancel is called, and the pay button calls it
     * without a check, so the host must register it before any pay click.
     */
    OnCallBackStayPayOrderCancel onCallBackStayPayOrderCancel;
    private UserService userService;
    /**
     * Loaded once in the constructor; the detail and refund listeners read its uid when clicked.
     */
    private UserMessage userMessage;
    /**
     * Shared by every cancel flow: the delayed runnable creates it and the request callbacks
     * dismiss it.
     */
    KProgressHUD hud;
    AlertView mAlertView;

    public OrderIsSuccessAdapter(Context context, List<Orders> datas) {
        mContext = context;
        mDatas = datas;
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
        // The row index serves as the id, so ids shift when an order is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_orderissuccess, null);

            viewHolder.ll_item_issuccess = (LinearLayout) convertView.findViewById(R.id.ll_item_issuccess);
            viewHolder.txt_item_issuccessorder_number = (TextView) convertView.findViewById(R.id.txt_item_issuccessorder_number);
            viewHolder.txt_item_issuccessorder_time = (TextView) convertView.findViewById(R.id.txt_item_issuccessorder_time);
            viewHolder.txt_item_issuccessorder_static = (TextView) convertView.findViewById(R.id.txt_item_issuccessorder_static);
            viewHolder.txt_item_issuccessorder_total = (TextView) convertView.findViewById(R.id.txt_item_issuccessorder_total);
            viewHolder.list_goods_of_order = (MyListView) convertView.findViewById(R.id.list_goods_of_order);
            viewHolder.staypay= (LinearLayout) convertView.findViewById(R.id.staypay);
            viewHolder.btn_item_issuccessorder_cancel = (Button) convertView.findViewById(R.id.btn_item_issuccessorder_cancel);
            viewHolder.btn_item_issuccessorder_topay = (Button) convertView.findViewById(R.id.btn_item_issuccessorder_topay);

            viewHolder.staysend= (LinearLayout) convertView.findViewById(R.id.staysend);

            viewHolder.btn_item_staygetorder_refund = (Button) convertView.findViewById(R.id.btn_item_staygetorder_refund);

            // Keeps the holder on the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txt_item_issuccessorder_number.setText("订单号:" + String.valueOf(mDatas.get(position).getOrder_sn()));
        // The raw creation time is turned into a string before DateUtil.times formats it for
        // display.
        viewHolder.txt_item_issuccessorder_time.setText(DateUtil.times(String.valueOf(mDatas.get(position).getCreate_time())));
        // Condition codes map to status labels: 0, 1, 2, 3, 4 and -1. Any other code sets no
        // label. The pay and refund areas are hidden first, since a recycled row may show them.
        viewHolder.staypay.setVisibility(View.GONE);
        viewHolder.staysend.setVisibility(View.GONE);
        if (mDatas.get(position).getCondition() == 0) {
            viewHolder.txt_item_issuccessorder_static.setText("待付款");
                viewHolder.staypay.setVisibility(View.VISIBLE);
            // Each listener captures the row index at bind time; the cancel listener also keeps the order.
            viewHolder.btn_item_issuccessorder_cancel.setOnClickListener(new CancelOrderListener(position));
            viewHolder.btn_item_issuccessorder_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the host the row index as it was at bind time; the host is expected to
                    // look the order up in its own copy of the list.
                    onCallBackStayPayOrderCancel.callBackStayPayOrderCancel(position);
                }
            });
        } else if (mDatas.get(position).getCondition() == 1) {
            viewHolder.txt_item_issuccessorder_static.setText("待发货");
            viewHolder.staysend.setVisibility(View.VISIBLE);
            // Refunds are offered only for code 1; every other code leaves the refund area hidden
            // by the reset above.
            viewHolder.btn_item_staygetorder_refund.setOnClickListener(new RefundListener(position));
        } else if (mDatas.get(position).getCondition() == 2) {
            viewHolder.txt_item_issuccessorder_static.setText("待收货");
        } else if (mDatas.get(position).getCondition() == 3) {
            viewHolder.txt_item_issuccessorder_static.setText("待评价");
        } else if (mDatas.get(position).getCondition() == 4) {
            viewHolder.txt_item_issuccessorder_static.setText("已完成");
        } else if (mDatas.get(position).getCondition() == -1) {
            viewHolder.txt_item_issuccessorder_static.setText("已取消");
        }

        // Shows count and total exactly as the order stores them, with a fixed suffix saying
        // shipping is included.
        viewHolder.txt_item_issuccessorder_total.setText("共" + mDatas.get(position).getTotal_count() + "件商品  合计:" + mDatas.get(position).getTotal_cny() + "元/(含运费)");
        if (mDatas.size() > 0) {
            // A new goods adapter is built only when the order has goods; an order with none
            // leaves the nested list's adapter as it was.
            if (mDatas.get(position).getGoodss().size() > 0) {
                order_goodslist_adapter = new Order_Goodslist_Adapter(mContext, mDatas.get(position).getGoodss());
                viewHolder.list_goods_of_order.setAdapter(order_goodslist_adapter);
            }
        }
        // Tapping any goods item opens this order's detail, not a goods page.
        viewHolder.list_goods_of_order.setOnItemClickListener(new ItemClickListener(position));

        return convertView;
    }

    /**
     * Caches the views of one inflated row so rebinding only sets text, visibility and listeners.
     */
    class ViewHolder {
        private LinearLayout ll_item_issuccess;
        private TextView txt_item_issuccessorder_number;
        private TextView txt_item_issuccessorder_time;
        private TextView txt_item_issuccessorder_static;
        private ImageView image_issuccessorder_head;
        private MyListView list_goods_of_order;
        private LinearLayout staypay;
        private TextView txt_item_issuccessorder_total;
        private Button btn_item_issuccessorder_cancel;
        private Button btn_item_issuccessorder_topay;
        private LinearLayout staysend;
        private Button btn_item_staygetorder_refund;
    }

    /**
     * Cancels the order captured at bind time after the user confirms.
     */
    class CancelOrderListener implements View.OnClickListener {

        /**
         * Kept for reference only; the cancel request reads mOrder instead.
         */
        int mPosition;
        // The row's order itself, so a list that shifts before the delayed cancel still cancels it.
        Orders mOrder;

        public CancelOrderListener(int position) {
            mPosition = position;
            mOrder = mDatas.get(position);
        }

        @Override
        public void onClick(View v) {
            // The dialog, HUD and toast all need the context, so nothing happens without it.
            if (mContext != null) {
                mAlertView = new AlertView("提示", "确定取消\u5793订单？", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // In this dialog the single confirm button is index 0 of the button array;
                        // the cancel choice does not reach this branch.
                        if (position == 0) {
                            // Show the progress HUD after a short delay, then send the cancel request
                            Handler handler = new Handler();
                            // The one-second delay lets the confirmation dialog close before the
                            // HUD appears.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The HUD is assigned to the shared field before the request
                                    // starts, because every response path dismisses it through
                                    // that field.
                                    hud = KProgressHUD.create(mContext)
                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setDetailsLabel("请稍等...")
                                            .setCancellable(false)
                                            .setAnimationSpeed(2)
                                            .setDimAmount(0.5f)
                                            .show();

                                    Send_Cancel_Order();

                                }
                            }, 1000);
                        }
                    }
                });
                mAlertView.show();

            }
        }

        /**
         * Posts order_sn and pt to the cancellation endpoint. It reads both values from the order
         * captured when the row was bound.
         */
        private void Send_Cancel_Order() {
            // A fresh HttpUtils per request, so concurrent cancels on different rows do not share
            // a client.
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("order_sn", String.valueOf(mOrder.getOrder_sn()));
            params.addBodyParameter("pt", String.valueOf(mOrder.getPt()));
            // The endpoint URL is the shared base address joined with the cancellation path.
            httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.CANCRLLATION, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // The HUD is closed first so the failure dialog is not shown beneath it.
                    hud.dismiss();

                    mAlertView = new AlertView("提示", "取消失败", null, new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                // mAlertView is the dialog just created here, since this callback
                                // runs after the assignment above.
                                mAlertView.dismiss();
                            }
                        }
                    });
                    mAlertView.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(result);
                        // A result of 1 means the order was cancelled. Any other value counts as a
                        // refusal. A body with no integer result throws and closes the HUD.
                        int res = jsonObject.getInt("result");
                        if (res == 1) {
                            // The order is removed itself, wherever the list has moved it since
                            // this row was bound. notifyDataSetChanged then rebinds every row, so
                            // each listener gets its current index.
                            mDatas.remove(mOrder);
                            notifyDataSetChanged();
                            // Closed only after the list update, so the HUD covers the rebinding.
                            hud.dismiss();
                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                        } else {
                            hud.dismiss();
                            mAlertView = new AlertView("提示", "取消失败!", null, new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position == 0) {
                                        mAlertView.dismiss();
                                    }
                                }
                            });
                            mAlertView.show();
                        }
                    } catch (JSONException e) {
                        // A malformed body only closes the HUD; the user sees no failure message.
                        e.printStackTrace();
                        hud.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    // Adds nothing to the base behaviour.
                    super.onStart();
                }
            });
        }
    }

    /**
     * Captures the order row, not the tapped goods item, so every item in one order opens the same
     * detail screen.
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
                // The order is looked up by index when tapped; after a cancel,
                // notifyDataSetChanged rebinds rows so the index matches the current list again.
                i.putExtra("order_id", mDatas.get(mPosition).getOrder_sn());
                i.putExtra("order_state", mDatas.get(mPosition).getCondition());
                // The detail screen receives the list type "all" for orders opened from this list.
                i.putExtra("list_type", "all");
                mContext.startActivity(i);
            }
        }
    }
/**
 * Opens the refund screen for the order at the captured row index, passing its number and pt.
 */
class RefundListener implements View.OnClickListener{
        int mPosition;

    public RefundListener(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, RefundActivity.class);
            intent.putExtra("userId", userMessage.getUid());
            intent.putExtra("orderId",mDatas.get(mPosition).getOrder_sn());
            // A fixed type tag passed to RefundActivity with every refund from this list.
            intent.putExtra("type", "order_list3");
            intent.putExtra("pt",mDatas.get(mPosition).getPt());
            mContext.startActivity(intent);
        }
    }
}
    /**
     * Implemented by the host to handle payment for the order at the given row index.
     */
    public interface OnCallBackStayPayOrderCancel {
        public void callBackStayPayOrderCancel(int position);
    }

    /**
     * Replaces any earlier callback; only the last one set receives pay clicks.
     */
    public void setOnCallBackStayPayOrderCancel(OnCallBackStayPayOrderCancel onCallBackStayPayOrderCancel) {
        this.onCallBackStayPayOrderCancel = onCallBackStayPayOrderCancel;
    }
}
