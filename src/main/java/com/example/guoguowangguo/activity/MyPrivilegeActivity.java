/*
 * Shows a privilege explanation page made of a message line, a title and HTML content rendered in
 * a WebView. onCreate restores the user id, configures the WebView, shows a loading HUD and calls
 * Send_Myprivilege. When the POST response has "result" equal to 1, its fields fill the three
 * views. The content is wrapped with the css string before loading, so images fit the screen
 * width.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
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
 * 特权说明
 */
public class MyPrivilegeActivity extends MyBaseActivity {


    private int mUserId;


    private TextView privilge_msg;//说明
    private TextView privilge_txt;//标题
    private WebView privilge_web;//内容


    KProgressHUD hud;


    /**
     * Put in front of every loaded page: images scale to full width, and the body gets 15px side
     * and top margins and 40px text.
     */
    String css = "<style type=\"text/css\"> img {width:100%;height:auto;}" +
            "body {margin-right:15px;margin-left:15px;margin-top:15px;" +
            "font-size:40px;word-wrap:break-word;}</style>";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myprivilege);


        Intent my_intent = getIntent();

        if (savedInstanceState == null){

            mUserId = my_intent.getIntExtra("userId", 0);

        }else {

            mUserId = savedInstanceState.getInt("userId");

        }


        privilge_msg = (TextView) findViewById(R.id.privilge_msg);
        privilge_txt = (TextView) findViewById(R.id.privilge_txt);
        privilge_web = (WebView) findViewById(R.id.privilge_web);


        //设置WebView属性，能够执行Javascript脚本
        privilge_web.setInitialScale(100);

        setTitle("我的特权");

        WebSettings settings = privilge_web.getSettings();

        // A wide viewport combined with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Scripts inside the server-supplied content are able to run.
        settings.setJavaScriptEnabled(true);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        Send_Myprivilege();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("userId", mUserId);


    }

    private void Send_Myprivilege(){

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();

        // Sends the KeyUtil key and the user id as form fields.
        params.addBodyParameter("key", KeyUtil.getkeyUtil());

        params.addBodyParameter("uid",String.valueOf(mUserId));

        httpUtils.send(HttpRequest.HttpMethod.POST,Api.API+"privilegerule.html",params,new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the HUD is closed; the three views stay as the layout left them.
                hud.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    int re = jsonObject.getInt("result");

                    // Any other result leaves the views unchanged, but the HUD is still dismissed
                    // below.
                    if (re == 1){

                        String msg = jsonObject.optString("msg");

                        privilge_msg.setText(msg);

                        String rule = jsonObject.optString("rule");

                        // "rule" holds JSON text. If it is missing or not an object this throws,
                        // and the catch dismisses the HUD.
                        JSONObject rule_j = new JSONObject(rule);

                        String title = rule_j.optString("title");

                        privilge_txt.setText(title);

                        String content = rule_j.optString("content");

                        // E.g. content "<p>x</p>" becomes "<html><header>" + css +
                        // "</header><p>x</p></html>".
                        String html = "<html><header>"+css+"</header>"+content+"</html>";


                        // Loaded with no base URL or history URL, as UTF-8 "text/html".
                        privilge_web.loadDataWithBaseURL(null,html,"text/html","utf-8",null);


                    }

                    // Guarded so the success path only dismisses a HUD that is still showing.
                    if (hud.isShowing()){
                        hud.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }

            }
        });

    }

}
