/*
 * Fetches the delivery state and tracking steps for one order and lists them. The user and order
 * ids come as string extras or from saved state, the order id is shown at once, and a blocking HUD
 * covers the POST. On result 1 the state text is set and each step becomes a "time  text" line in
 * a simple ArrayAdapter. Otherwise an error HUD replaces the spinner and closes after one second.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流：订单的物流状态和配送进度（最新的在上）
 */
public class logisticsActivity extends MyBaseActivity {

    /**
     * Kept as strings and sent to the server unchanged. Each is null if the launching intent
     * omitted the extra.
     */
    private String mUserId;
    private String mOrderId;

    private TextView txt_logistics_sn, txt_logistics_state;
    private ListView list_logistics;

    /**
     * Filled only by the success callback. Lines keep the server's order, because nothing here
     * sorts them.
     */
    private List<String> steps = new ArrayList<String>();

    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        Intent my_intent = getIntent();
        // On recreation the ids come from the keys written in onSaveInstanceState, not the intent.
        if (savedInstanceState == null) {
            mUserId = my_intent.getStringExtra("userId");
            mOrderId = my_intent.getStringExtra("orderId");
        } else {
            mUserId = savedInstanceState.getString("userId");
            mOrderId = savedInstanceState.getString("orderId");
        }
        addActivty(this);
        setTitle("查看物流");
        txt_logistics_sn = (TextView) findViewById(R.id.txt_logistics_sn);
        txt_logistics_state = (TextView) findViewById(R.id.txt_logistics_state);
        list_logistics = (ListView) findViewById(R.id.list_logistics);
        // The order id is shown before the request completes.
        txt_logistics_sn.setText(mOrderId);
        // Not cancellable: the spinner blocks the screen until the callback dismisses it or
        // showError replaces it.
        hud = KProgressHUD.create(logisticsActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Get_Logistics();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", mUserId);
        outState.putString("orderId", mOrderId);
    }

    /**
     * 获取订单的物流信息
     */
    private void Get_Logistics() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // uid and order_sn are posted as the raw strings received.
        params.addBodyParameter("uid", mUserId);
        params.addBodyParameter("order_sn", mOrderId);
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "logistics.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any result other than 1 ends here with the error HUD, and the list is not
                    // touched.
                    if (jsonObject.getInt("result") != 1) {
                        showError();
                        return;
                    }
                    txt_logistics_state.setText(jsonObject.getString("state"));
                    JSONArray list = jsonObject.getJSONArray("list");
                    for (int x = 0; x < list.length(); x++) {
                        JSONObject step = list.getJSONObject(x);
                        // Each step becomes the formatted time, two spaces, then its text; for
                        // example a step with time t and text "x" reads DateUtil.times(t) + "  x".
                        steps.add(DateUtil.times(step.getString("time")) + "  " + step.getString("text"));
                    }
                    // The adapter is created once, after the loop, over the filled steps list.
                    list_logistics.setAdapter(new ArrayAdapter<String>(logisticsActivity.this,
                            android.R.layout.simple_list_item_1, steps));
                    // Reached only when every step parsed. The catch below only logs the
                    // exception.
                    hud.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses the loading HUD and stores a new error HUD in the same field. The delayed runnable
     * dismisses whatever hud refers to after 1000 ms.
     */
    private void showError() {
        hud.dismiss();
        ImageView imageView = new ImageView(logisticsActivity.this);
        imageView.setImageResource(R.drawable.error);
        hud = KProgressHUD.create(logisticsActivity.this)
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
