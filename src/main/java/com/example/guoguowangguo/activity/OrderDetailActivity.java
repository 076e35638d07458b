/*
 * Loads one order from the server and fills the detail screen: state, receiver, shop, goods list,
 * freight, total, order number and creation time. onCreate restores the user and order ids from
 * the intent or from saved state, binds the views, shows a spinner HUD and starts the POST
 * request. The callback either fills the views and dismisses the HUD, or calls showError, which
 * swaps the spinner for an error HUD that closes itself after one second. The static
 * DetailActivity holds the current instance so other screens can close it.
 */
package com.example.guoguowangguo.activity;

import Bean.Oeder_Detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.OrderDetailAdapter;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.view.MyListView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：订单状态、收货人、店铺、商品、运费和实付款、订单编号和下单时间
 */
public class OrderDetailActivity extends MyBaseActivity {

    /**
     * 当前打开的详情页，退款、评价成功后由那两页关闭
     */
    public static Activity DetailActivity = null;

    /**
     * 待发货订单的状态值
     */
    public static final int ORDER_STAYSEND = 1;

    /**
     * Indexed by the server's "condition" field, from 0 (awaiting payment) to 4 (completed); index
     * 1 matches ORDER_STAYSEND. Only -1 is handled outside this array, as cancelled.
     */
    private static final String[] STATES = {"待付款", "待发货", "待收货", "待评价", "已完成"};

    private int mUserId;
    private int mOrderId;

    private TextView txt_detail_state, txt_detail_name, txt_detail_phone, txt_detail_address, txt_detail_shop,
            txt_detail_sn, txt_detail_time, txt_detail_total, txt_detail_freight;
    private MyListView list_detail_shops;

    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Set before anything else, so other screens can finish this page through the static
        // reference.
        DetailActivity = this;
        Intent my_intent = getIntent();
        // After recreation the ids come from onSaveInstanceState rather than the intent. A missing
        // extra defaults to 0.
        if (savedInstanceState == null) {
            mUserId = my_intent.getIntExtra("mUserId", 0);
            mOrderId = my_intent.getIntExtra("order_id", 0);
        } else {
            mUserId = savedInstanceState.getInt("mUserId");
            mOrderId = savedInstanceState.getInt("order_id");
        }
        addActivty(this);
        initView();
        // The HUD is not cancellable, so the screen stays blocked until a callback dismisses it.
        hud = KProgressHUD.create(OrderDetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Get_Order_Detail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mUserId", mUserId);
        outState.putInt("order_id", mOrderId);
    }

    private void initView() {
        setTitle("订单详情");
        txt_detail_state = (TextView) findViewById(R.id.txt_detail_state);
        txt_detail_name = (TextView) findViewById(R.id.txt_detail_name);
        txt_detail_phone = (TextView) findViewById(R.id.txt_detail_phone);
        txt_detail_address = (TextView) findViewById(R.id.txt_detail_address);
        txt_detail_shop = (TextView) findViewById(R.id.txt_detail_shop);
        txt_detail_sn = (TextView) findViewById(R.id.txt_detail_sn);
        txt_detail_time = (TextView) findViewById(R.id.txt_detail_time);
        txt_detail_total = (TextView) findViewById(R.id.txt_detail_total);
        txt_detail_freight = (TextView) findViewById(R.id.txt_detail_freight);
        list_detail_shops = (MyListView) findViewById(R.id.list_detail_shops);
    }

    /**
     * 获取订单详情
     */
    private void Get_Order_Detail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", String.valueOf(mUserId));
        // The server's order_sn parameter receives the integer id read from the "order_id" extra.
        params.addBodyParameter("order_sn", String.valueOf(mOrderId));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "orderdetail.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any result other than 1 counts as failure. The body is parsed as a
                    // JSONObject for result, condition and create_time, and again by Gson into
                    // Oeder_Detail for the remaining fields.
                    if (jsonObject.getInt("result") != 1) {
                        showError();
                        return;
                    }
                    Oeder_Detail detail = new Gson().fromJson(responseInfo.result, Oeder_Detail.class);
                    int condition = jsonObject.getInt("condition");
                    // Example: condition 2 shows STATES[2], and condition -1 shows the cancelled
                    // label.
                    txt_detail_state.setText(condition == -1 ? "已取消" : STATES[condition]);
                    txt_detail_name.setText(detail.getR_name());
                    txt_detail_phone.setText(detail.getR_phone());
                    txt_detail_address.setText(detail.getR_pos());
                    txt_detail_shop.setText(detail.getShop_name());
                    list_detail_shops.setAdapter(new OrderDetailAdapter(OrderDetailActivity.this, detail.getGoods()));
                    txt_detail_freight.setText(detail.getFreight() + "元");
                    txt_detail_total.setText(detail.getTotal_cny() + "元");
                    // The order number shown is the id this page was opened with, not a field of
                    // the response.
                    txt_detail_sn.setText(String.valueOf(mOrderId));
                    // create_time is read as a string and formatted by DateUtil.times.
                    txt_detail_time.setText(DateUtil.times(jsonObject.getString("create_time")));
                    // The HUD is dismissed here only after every field is set. The catch below
                    // only logs the exception.
                    hud.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses the loading HUD and stores a new error HUD in the same field. The delayed runnable
     * on the main thread dismisses whatever hud refers to after 1000 ms.
     */
    private void showError() {
        hud.dismiss();
        ImageView imageView = new ImageView(OrderDetailActivity.this);
        imageView.setImageResource(R.drawable.error);
        hud = KProgressHUD.create(OrderDetailActivity.this)
                .setCustomView(imageView)
                .setLabel("获取失败!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
