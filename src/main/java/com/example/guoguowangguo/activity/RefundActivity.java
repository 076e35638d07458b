/*
 * Lets the user ask for a return or a refund on one order, then sends them back to the order list.
 * onCreate takes the user id, order id, source tag and pt from the launching intent or from saved
 * state, builds two dropdown popups, and fetches the list of reasons from the server. Picking in
 * the popups sets reasons_Type, reason_id and the two labels. The submit button shows a blocking
 * HUD and posts the form; a success reply replaces it with a tick HUD and, one second later,
 * reopens MyOrderActivity at a tab chosen by the source tag. The hud and code fields are shared by
 * the click handler and both network callbacks.
 */
package com.example.guoguowangguo.activity;

import Bean.My_Reasons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.SpinerAdapter;
import com.example.guoguowangguo.adapter.SpinerAdapter02;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.widget.SpinnerPopWindows;
import com.google.gson.Gson;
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

public class RefundActivity extends MyBaseActivity implements View.OnClickListener {

    private RelativeLayout rl_refund;
    private TextView txt_refund_type;

    private RelativeLayout rl_refund_reason;
    private TextView txt_refund_type_reason;

    private EditText edt_refund_reason;


    private Button btn_updata;

    private String[] mData = {"退货", "退款"};

    private SpinnerPopWindows mSpinnerPopWindows1;
    private SpinnerPopWindows mSpinnerPopWindows2;
    private SpinerAdapter mSpinerAdapter1;
    private SpinerAdapter02 mSpinerAdapter02;
    /**
     * Backs the first popup's adapter; initData fills it with the two labels, and
     * On_rl_refundClick maps each label to reasons_Type.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Each network outcome replaces this with a new HUD, so later dismiss calls always act on the
     * newest one shown.
     */
    KProgressHUD hud;

    /**
     * Tag of the screen that opened this one; after a successful submit it decides which order tab
     * to reopen and whether the detail screen is closed too.
     */
    private String type;
    private int mUserId, mOrderId;

    /**
     * Filled only by a successful Get_Return_Reason reply; the reason popup opens only while this
     * is non-empty, and popup positions index straight into it.
     */
    List<My_Reasons> Reasons_list = new ArrayList<>();


    /**
     * Holds the last "result" value parsed, written by both the submit and the reason-list
     * callbacks.
     */
    private int code = 0;
    /**
     * Sent as "type": 0 until the user picks, then 1 for a return or 2 for a refund, set in
     * On_rl_refundClick.
     */
    private int reasons_Type = 0;
    /**
     * Sent as "reason_id": 0 until a reason is picked, then the id of the chosen My_Reasons entry.
     */
    private int reason_id=0;

    /**
     * Read from the intent or saved state and posted unchanged with the request.
     */
    private int pt =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refund);

        Intent my_intent = this.getIntent();

        // A fresh start reads the intent extras; after recreation, the values come from the bundle
        // written by onSaveInstanceState, so the keys in both places must match. A missing int
        // extra defaults to 0.
        if (savedInstanceState == null) {

            mUserId = my_intent.getIntExtra("userId", 0);
            mOrderId = my_intent.getIntExtra("orderId", 0);
            type = my_intent.getStringExtra("type");
            pt = my_intent.getIntExtra("pt",0);

        } else {
            mUserId = savedInstanceState.getInt("userId");
            mOrderId = savedInstanceState.getInt("orderId");
            type = savedInstanceState.getString("type");
            pt = savedInstanceState.getInt("pt");

        }

        addActivty(this);
        // Order matters: initView creates both popups and the first adapter, which initData uses,
        // and the reason callback later attaches its adapter to the second popup.
        initView();
        initData();
        Get_Return_Reason();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must stay the same as the ones read in onCreate, or the ids come back as 0
        // after recreation.
        outState.putInt("userId", mUserId);
        outState.putInt("orderId", mOrderId);
        outState.putString("type", type);
        outState.putInt("pt",pt);

    }

    private void initView() {

        setTitle("退货/退款");

        txt_refund_type = (TextView) findViewById(R.id.txt_refund_type);
        txt_refund_type_reason = (TextView) findViewById(R.id.txt_refund_type_reason);

        edt_refund_reason = (EditText) findViewById(R.id.edt_refund_reason);


        btn_updata = (Button) findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(this);

        rl_refund = (RelativeLayout) findViewById(R.id.rl_refund);
        rl_refund.setOnClickListener(this);

        rl_refund_reason = (RelativeLayout) findViewById(R.id.rl_refund_reason);
        rl_refund_reason.setOnClickListener(this);

        mSpinnerPopWindows1 = new SpinnerPopWindows(this);
        mSpinnerPopWindows2 = new SpinnerPopWindows(this);
        // Built here on the items list; initData adds the two labels and attaches this adapter to
        // the first popup.
        mSpinerAdapter1 = new SpinerAdapter(this, items);
        // Each popup reports the tapped position to its listener, which updates the label and the
        // field that is later sent to the server.
        mSpinnerPopWindows1.setItemListener(new On_rl_refundClick());
        mSpinnerPopWindows2.setItemListener(new On_rl_refund_reasonClick());

    }

    private void initData() {
        items.add("退货");
        items.add("退款");
        mSpinnerPopWindows1.setAdatper(mSpinerAdapter1);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_refund:
                // The popup is sized to the row's current width, so the dropdown lines up exactly
                // under it.
                mSpinnerPopWindows1.setWidth(rl_refund.getWidth());
                mSpinnerPopWindows1.showAsDropDown(rl_refund);

                break;

            case R.id.rl_refund_reason:

                // Until the reason list has arrived, which is also when the second popup gets its
                // adapter, tapping this row does nothing.
                if (Reasons_list.size()>0){
                    mSpinnerPopWindows2.setWidth(rl_refund_reason.getWidth());
                    mSpinnerPopWindows2.showAsDropDown(rl_refund_reason);
                }

                break;
            case R.id.btn_updata:

                // The spinner cannot be cancelled by the user; it stays up until a callback of
                // Send_Return_Goods dismisses or replaces it.
                hud = KProgressHUD.create(RefundActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDetailsLabel("请稍等...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                Send_Return_Goods();

                break;
        }
    }


    /**
     * Posts the refund form with whatever values are selected at that moment; fields the user
     * never picked go out as 0, and the free-text box may be empty. The order id is sent as the
     * "order_sn" field.
     */
    private void Send_Return_Goods() {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();


        params.addBodyParameter("uid", String.valueOf(mUserId)); //用户id
        params.addBodyParameter("order_sn", String.valueOf(mOrderId)); //订单id
        params.addBodyParameter("type", String.valueOf(reasons_Type)); //1退货2退款
        params.addBodyParameter("reason_id", String.valueOf(reason_id)); //退货理由
        params.addBodyParameter("reason", edt_refund_reason.getText().toString()); //退货理由具体
        params.addBodyParameter("pt",String.valueOf(pt));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Api.API + Api.REFUND,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The spinner is swapped for an error HUD that scheduleDismiss02 removes
                        // after one second, so the screen stays open and the user can submit
                        // again.
                        hud.dismiss();

                        ImageView imageView = new ImageView(RefundActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(RefundActivity.this)
                                .setCustomView(imageView)
                                .setLabel("操作失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss02();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws JSONException if "result" is missing or not a number.
                            // The catch below then shows the same failure HUD as onFailure.
                            code = jsonObject.getInt("result"); //返回的为int类型的...

                            // Only a result of 1 counts as success; any other number takes the
                            // error branch below.
                            if (code == 1) {

                                // The spinner from the click is closed before the tick HUD
                                // replaces it in the hud field.
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }

                                ImageView imageView = new ImageView(RefundActivity.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud = KProgressHUD.create(RefundActivity.this)
                                        .setCustomView(imageView)
                                        .setLabel("操作成功!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();

                                //根据来源页面，延时后重新打开对应的订单列表
                                if (type.equals("order_list1")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }

                                            // The order list held in
                                            // MyOrderActivity.ORDER_ACTIVIVTY is closed before a
                                            // new one is started, so the list shown next is
                                            // rebuilt at the chosen tab rather than left behind
                                            // it.
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            Intent intent = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent.putExtra("do_type", "2");
                                            intent.putExtra("userId", mUserId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                }

                                else if (type.equals("order_list2")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            Intent intent = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent.putExtra("do_type", "3");
                                            intent.putExtra("userId", mUserId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                }

                                else if (type.equals("order_list3")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            Intent intent = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent.putExtra("do_type", "5");
                                            intent.putExtra("userId", mUserId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                }

                                //来自订单详情页时，同时关闭详情页
                                else if (type.equals("order_detail")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            // When the request came from the order detail screen,
                                            // that screen is closed as well, so going back from
                                            // the new list does not return to it.
                                            OrderDetailActivity.DetailActivity.finish();

                                            Intent intent01 = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent01.putExtra("do_type", "2");
                                            intent01.putExtra("userId", mUserId);

                                            startActivity(intent01);

                                            finish();
                                        }
                                    }, 1000);
                                }
                                else if (type.equals("order_detail2")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            OrderDetailActivity.DetailActivity.finish();

                                            Intent intent01 = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent01.putExtra("do_type", "3");
                                            intent01.putExtra("userId", mUserId);

                                            startActivity(intent01);

                                            finish();
                                        }
                                    }, 1000);

                                }

                                else if (type.equals("order_detail3")) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hud.isShowing()) {
                                                hud.dismiss();
                                            }
                                            MyOrderActivity.ORDER_ACTIVIVTY.finish();

                                            OrderDetailActivity.DetailActivity.finish();

                                            Intent intent01 = new Intent(RefundActivity.this, MyOrderActivity.class);
                                            intent01.putExtra("do_type", "5");
                                            intent01.putExtra("userId", mUserId);

                                            startActivity(intent01);

                                            finish();
                                        }
                                    }, 1000);
                                }


                            } else {
                                // Same error display as onFailure: the spinner is replaced by the
                                // error HUD, which closes by itself after one second.
                                hud.dismiss();
                                ImageView imageView = new ImageView(RefundActivity.this);
                                imageView.setImageResource(R.drawable.error);
                                hud = KProgressHUD.create(RefundActivity.this)
                                        .setCustomView(imageView)
                                        .setLabel("操作失败!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();
                                scheduleDismiss02();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(null, result);
                        }
                    }
                });

    }

    /**
     * Fetches the selectable reasons once per onCreate. Each success appends to Reasons_list and
     * attaches a new adapter to the second popup.
     */
    private void Get_Return_Reason() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("", "");

        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.REASON, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    // On a failed fetch the reason list stays empty, so the reason row never opens
                    // its popup.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // This also overwrites the shared code field that the submit callback
                            // sets.
                            code = jsonObject.getInt("result");

                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("reasons");
                                // Each array element is turned back into a JSON string and mapped
                                // by Gson onto My_Reasons; for example, a three-element "reasons"
                                // array adds three entries, in server order, which become popup
                                // positions 0 to 2.
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject temp = (JSONObject) jsonArray.get(x);
                                    My_Reasons my_reasons = new Gson().fromJson(temp.toString(), My_Reasons.class);
                                    Reasons_list.add(my_reasons);
                                }

                                // The adapter is created only after the list is filled and is then
                                // attached to the popup, which is the point at which the reason
                                // row becomes usable.
                                mSpinerAdapter02 = new SpinerAdapter02(RefundActivity.this, Reasons_list);


                                mSpinnerPopWindows2.setAdatper(mSpinerAdapter02);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //成功的时候
    private void scheduleDismiss() {
        // Unlike scheduleDismiss02, this also finishes this screen once the HUD is removed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
                finish();
            }
        }, 1000);
    }

    //失败的时候应该不结束当前的Activity
    private void scheduleDismiss02() {
        // Removes whatever HUD the field refers to after one second; the screen itself stays open.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }


    /**
     * Maps the tapped label to the request type: for example, position 1 is "退款", so reasons_Type
     * becomes 2 and the label shows "退款".
     */
    class On_rl_refundClick implements SpinerAdapter.IOnItemSelectListener {

        @Override
        public void onItemClick(int pos) {
            txt_refund_type.setText(items.get(pos));

            if (items.get(pos).equals("退货")) {
                reasons_Type = 1;
            } else if (items.get(pos).equals("退款")) {
                reasons_Type = 2;
            }
        }

    }

    /**
     * The position indexes Reasons_list, so the label and reason_id always come from the same
     * entry; for example, position 0 takes the first reason the server returned.
     */
    class On_rl_refund_reasonClick implements SpinerAdapter02.IOnItemSelectListener {

        @Override
        public void onItemClick(int pos) {
            txt_refund_type_reason.setText(Reasons_list.get(pos).getReason());
            reason_id = Reasons_list.get(pos).getId();
        }

    }


}
