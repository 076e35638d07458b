/*
 * Shows the details of one exchange record. onCreate takes the record id and state from the
 * launching Intent, or from saved state after recreation, builds the views, shows a spinner HUD
 * and posts the id to the server. When the response's "result" is "1", the callback fills the
 * image and text fields. Otherwise it swaps the spinner for an error HUD, which scheduleDismiss
 * hides after one second. The state label comes only from the Intent value and never from the
 * response.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.util.Api;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换详情界面
 */
public class ConvertDetailActivity extends MyBaseActivity {
    /**
     * Cast from getApplicationContext in onCreate; its options field supplies the image display
     * settings used in onSuccess.
     */
    MyApplication application;
    /**
     * Record id sent as the "id" body parameter; it is 0 when the Intent carries no such extra.
     */
    private int detail_id;
    /**
     * Only compared with 0 in initView, so any other value, not just 1, shows the success label.
     */
    private int m_State;
    /**
     * Holds whichever HUD is showing now; failure paths reassign it, so a later dismiss acts on
     * the newest HUD.
     */
    KProgressHUD hud;
    private ImageView detal_img;
    private TextView detal_title,detal_num,detal_shop_name,detal_shop_ass,detal_shop_remark,detal_state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertdetail);

        application = (MyApplication) getApplicationContext();
        Intent my_intent = getIntent();
        // A fresh launch reads the extras; after recreation the values written by
        // onSaveInstanceState are read back, so the same record reloads.
        if (savedInstanceState == null) {
            detail_id = my_intent.getIntExtra("detail_id", 0);
            m_State=my_intent.getIntExtra("m_State",0);
        } else {
            detail_id = savedInstanceState.getInt("detail_id");
            m_State=savedInstanceState.getInt("m_State");
        }
        addActivty(this);
        // Must run before Get_detail, because the response callback writes into the views looked
        // up here.
        initView();
        // Not cancellable, so the screen stays covered until a callback dismisses it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Get_detail();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate when savedInstanceState is non-null.
        outState.putInt("detail_id", detail_id);
        outState.putInt("m_State",m_State);
    }

    private void initView() {
        setTitle("兑换详情");
        detal_img= (ImageView) findViewById(R.id.detal_img);
        detal_title= (TextView) findViewById(R.id.detal_title);
        detal_num= (TextView) findViewById(R.id.detal_num);
        detal_shop_name= (TextView) findViewById(R.id.detal_shop_name);
        detal_shop_ass= (TextView) findViewById(R.id.detal_shop_ass);
        detal_shop_remark= (TextView) findViewById(R.id.detal_shop_remark);
        detal_state= (TextView) findViewById(R.id.detal_state);
        // 记录的状态：0 兑换中，1 兑换成功（同记录列表）
        detal_state.setText(m_State == 0 ? "兑换中" : "兑换成功");
    }

    private void Get_detail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // String.valueOf turns the int id into body text, e.g. 42 becomes "42".
        params.addBodyParameter("id", String.valueOf(detail_id));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "fragmentdetail.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The spinner is closed first because hud is reassigned next, and the old instance
                // could no longer be dismissed.
                hud.dismiss();
                ImageView imageView = new ImageView(ConvertDetailActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(ConvertDetailActivity.this)
                        .setCustomView(imageView)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                // Hides the error HUD after 1000 ms.
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString compares the value as text, so both a JSON number 1 and the string
                    // "1" pass; a missing or different value takes the error branch.
                    if(jsonObject.optString("result").equals("1")){
                        // Missing fields do not throw here; optString yields empty text and the
                        // view shows nothing.
                        ImageLoader.getInstance().displayImage(jsonObject.optString("imgurl"),detal_img,application.options);
                        detal_title.setText(jsonObject.optString("title"));
                        detal_num.setText(jsonObject.optString("number"));
                        detal_shop_name.setText(jsonObject.optString("shop_name"));
                        detal_shop_ass.setText(jsonObject.optString("address"));
                        detal_shop_remark.setText("备注:"+jsonObject.optString("remarks"));
                        hud.dismiss();
                    }else{
                        hud.dismiss();
                        ImageView imageView = new ImageView(ConvertDetailActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(ConvertDetailActivity.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }

                } catch (JSONException e) {
                    // Reached only when the body is not a JSON object; the spinner closes without
                    // an error HUD and the fields keep their layout values.
                    e.printStackTrace();
                    hud.dismiss();
                }
            }

        });
    }
    /**
     * The Handler binds to the calling thread's looper, and hud is read when the timer fires, so
     * the HUD current at that moment is dismissed.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 1000);

    }
}
