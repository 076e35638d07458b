/*
 * Message screen that shows a chat web page in a WebView rather than in native views. The page
 * address carries sid and the user id from the intent, which are read back from the saved bundle
 * after recreation. The top back image and the hardware back key both step back through the
 * WebView's history first and close the screen only when no history is left. onDestroy empties and
 * detaches the WebView before destroying it.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkActivity extends Activity {


    private ImageView image_back;
    private TextView txt_title;
    private ProgressBar pb_progress;
    private WebView id_web;
    private ArrayList<HashMap<String, Object>> mArrayList=new ArrayList<>();
    private ListView mList_talk;
    private int MINE=0;
    private int YOUR=1;
    private int mUserId;
    private int sid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_of_home);
        initView();
        Intent my_intent=getIntent();
        //屏幕旋转时保存数值
        if (savedInstanceState == null) {
            // The extra keys here are "mUserId" and "sid"; if either extra is missing its value is
            // 0, and the page still loads with that zero.
            mUserId = my_intent.getIntExtra("mUserId", 0);
            sid = my_intent.getIntExtra("sid",0);
        } else {
            mUserId = savedInstanceState.getInt("mUserId");
            sid = savedInstanceState.getInt("sid");
        }
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads id_web at click time; it is assigned further down in onCreate, before any
                // click can arrive.
                if (id_web.canGoBack()) {
                    id_web.goBack();
                } else {
                    finish();
                }
            }
        });
        txt_title=findViewById(R.id.txt_title);
        txt_title.setText("消息");
        pb_progress=findViewById(R.id.pb_progress);

        id_web = (WebView) findViewById(R.id.id_web);
        //支持js
        id_web.getSettings().setJavaScriptEnabled(true);
        String url = Api.API + "lt.html&sid=" + String.valueOf(sid) + "&uid=" + String.valueOf(mUserId);

        // The address is built by plain concatenation, e.g. sid 3 and user 12 give Api.API +
        // "lt.html&sid=3&uid=12". The clients below are attached after loadUrl has been called.
        id_web.loadUrl(Api.API + "lt.html&sid=" + String.valueOf(sid) + "&uid=" + String.valueOf(mUserId));
        id_web.setWebViewClient(new WebViewClient() {
            //            重写此方法可以让网页在自己本身的webview加载，而不是使用系统的浏览器重新加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the tapped link in this same view, so it enters the history that the back
                // handling walks.
                view.loadUrl(url);
                return false;
            }
        });
        id_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) { //newProgress是网页显示的加载进度
                // At 100 the bar is hidden and nothing shows it again, so later loads in this view
                // only update a hidden bar.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.GONE);
                } else {
                    pb_progress.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mUserId", mUserId);
        outState.putInt("sid",sid);

    }
    private void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while history remains, so each press goes back one page.
            if (id_web.canGoBack()) {
                id_web.goBack();
                return true;
            } else {
                // With no history the screen is closed here, and the key also goes on to
                // super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initData() {


    }
    @Override
    protected void onDestroy() {

        if (id_web != null) {
            // Blank content and cleared history come first, then the view is taken off its parent
            // before destroy. The field is then nulled so the null check above skips a second
            // pass.
            id_web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            id_web.clearHistory();
            ((ViewGroup) id_web.getParent()).removeView(id_web);
            id_web.destroy();
            id_web = null;
        }
        super.onDestroy();

    }

}
