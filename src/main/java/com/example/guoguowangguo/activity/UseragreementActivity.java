/*
 * Shows the user agreement text fetched from the server behind a loading spinner; both the back
 * icon and the read button close the screen. onCreate shows the spinner, then getUseragreement
 * posts the request. Its callback either fills the text view or replaces the spinner in the shared
 * hud field with an error view, which scheduleDismiss closes one second later. A response that
 * fails to parse is sent to the same failure path.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UseragreementActivity extends Activity {
    private ImageView image_back;
    private TextView txt_useragreement;
    private Button btn_read;
    /**
     * Holds the spinner and then any error HUD; scheduleDismiss dismisses whichever instance is
     * stored when its delay ends.
     */
    KProgressHUD hud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        image_back=(ImageView)findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        txt_useragreement=(TextView)findViewById(R.id.txt_useragreement);
        btn_read=(Button)findViewById(R.id.btn_read);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Non-cancellable, so it stays until the request callback dismisses it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).show();
        getUseragreement();

    }
    /**
     * Posts to the agreement page under Api.API. Only a parsed response whose "result" is 1 fills
     * the text; any other value, a transport failure or a parse error shows the error HUD for one
     * second.
     */
    private void getUseragreement(){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("","");
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "agreement.html", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                ImageView imageView = new ImageView(UseragreementActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(UseragreementActivity.this)
                        .setCustomView(imageView)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
             String result=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("result");
                    if(code==1) {
                        // optString yields an empty string when "agreement" is absent, so a result
                        // of 1 without text leaves the view blank instead of failing.
                        String agreement = jsonObject.optString("agreement");
                        txt_useragreement.setText(agreement);
                        hud.dismiss();
                    }else{
                        hud.dismiss();
                        ImageView imageView = new ImageView(UseragreementActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(UseragreementActivity.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reuses the failure branch with a null exception; onFailure reads neither
                    // argument, so the null does no harm there.
                    onFailure(null, result);
                }
            }
        });
    }
    /**
     * The one-second delay keeps the error image on screen briefly before it is dismissed.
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
