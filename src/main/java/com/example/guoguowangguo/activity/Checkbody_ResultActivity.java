/*
 * Submits the answers passed from the question screen and displays the server's verdict as a title
 * plus HTML body. onCreate restores the type, title and answer string. When no answers were given
 * and a previous result is cached in UserUtil, it shows that cached result without any request.
 * Otherwise it shows a spinner and calls send_Answer, which on success fills the views and
 * refreshes the cache. Failures and unexpected replies share one error-HUD path that closes itself
 * after a second.
 */
package com.example.guoguowangguo.activity;

import Bean.Content_List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.UserUtil;
import com.example.guoguowangguo.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkbody_ResultActivity extends Activity {
    private ImageView image_back;
    private WebView result_web;
    private MyListView result_list;
    private TextView txt_title;
    private TextView result_title;
    private String title_type;
    private String intent_type;
    private Button btn_again;
    KProgressHUD hud;
    String answer_str;
    ContentAdapter contentAdapter;
    UserUtil userUtil;
    private List<Content_List> contentLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbody_result);

        userUtil = new UserUtil(this);

        // answer_str must be non-null here, since equals is later called on it directly.
        Intent my_intent = getIntent();
        if (savedInstanceState == null) {
            intent_type = my_intent.getStringExtra("intent_type");
            title_type = my_intent.getStringExtra("title_type");
            answer_str = my_intent.getStringExtra("answer_str");

        } else {
            intent_type = savedInstanceState.getString("intent_type");
            title_type = savedInstanceState.getString("title_type");
            answer_str = savedInstanceState.getString("answer_str");
        }

        result_web = (WebView) findViewById(R.id.result_web);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_again = (Button) findViewById(R.id.btn_again);
        // Restarting is limited to the "体质自检" title; it reopens CheckBodyQuestionsActivity with
        // the same type and title, and for any other title the click does nothing.
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title_type.equals("体质自检")) {
                    Intent intent = new Intent(Checkbody_ResultActivity.this, CheckBodyQuestionsActivity.class);
                    intent.putExtra("intent_type", intent_type);
                    intent.putExtra("title_type", title_type);
                    startActivity(intent);
                    finish();
                }
            }
        });
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title_type);

        result_title = (TextView) findViewById(R.id.result_title);

        result_list = (MyListView) findViewById(R.id.result_list);


        // Uses the cached result only when there are no answers and the cached title is non-empty.
        // Empty answers with an empty cache still go to the server with o_id set to "".
        if (answer_str.equals("") && !userUtil.getTzzjtitle().equals("")) {
            result_title.setText(userUtil.getTzzjtitle());
            // A null base URL makes the WebView render the stored HTML string directly.
            result_web.loadDataWithBaseURL(null, userUtil.getTzzjcontent(), "text/html", "utf-8", null);
        } else {
            // Non-cancellable spinner, closed either on success or through the error path.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在提交...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            send_Answer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("intent_type", intent_type);
        outState.putString("title_type", title_type);
        outState.putString("answer_str", answer_str);
    }

    /**
     * Binds Content_List items into rows showing a model name and its HTML content.
     */
    class ContentAdapter extends BaseAdapter {
        private List<Content_List> contentLists;
        private Context mContext;
        private LayoutInflater mInflater;

        public ContentAdapter(Context context, List<Content_List> contents) {
            mContext = context;
            contentLists = contents;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return contentLists.size();
        }

        @Override
        public Object getItem(int position) {
            return contentLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_resultlist, null);
                viewHolder.model_name = (TextView) convertView.findViewById(R.id.model_name);
                viewHolder.model_result = (TextView) convertView.findViewById(R.id.model_result);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.model_name.setText(contentLists.get(position).getContent().getModel_name());
            // Html.fromHtml turns the content's markup into styled text for a plain TextView.
            viewHolder.model_result.setText(Html.fromHtml(contentLists.get(position).getContent().getContent()));
            return convertView;
        }

        class ViewHolder {
            private TextView model_name;
            private TextView model_result;

        }
    }


    /**
     * Posts type_id and the JSON answer string as o_id to submitcheck.html.
     */
    private void send_Answer() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type_id", intent_type);
        params.addBodyParameter("o_id", answer_str);

        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "submitcheck.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Closes the submitting spinner before showing the error HUD, so onFailure can
                // also be called from onSuccess while the spinner is up.
                hud.dismiss();

                ImageView iv = new ImageView(Checkbody_ResultActivity.this);
                iv.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(Checkbody_ResultActivity.this)
                        .setCustomView(iv)
                        .setLabel("提交失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();

                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields "" when "result" is missing, so such a reply takes the
                    // failure branch.
                    String is_ok = jsonObject.optString("result");

                    // Only "1" updates the views, dismisses the spinner and refreshes the cache.
                    // Any other answer is shown as a failed request is.
                    if (is_ok.equals("1")) {
                        result_title.setText(jsonObject.optString("msg"));
                        result_web.loadDataWithBaseURL(null, jsonObject.optString("content"), "text/html", "utf-8", null);
                        hud.dismiss();
                        // The cache is written only after a successful reply, so an empty-answer
                        // visit later reuses the last server verdict.
                        userUtil.saveTzzjtitle(jsonObject.optString("msg"));
                        userUtil.saveTzzjcontent(jsonObject.optString("content"));
                    } else {
                        onFailure(null, result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is shown as a failed request; null stands in
                    // for the missing exception.
                    onFailure(null, result);
                }
            }
        });
    }

    /**
     * After one second it dismisses the HUD the field holds at that moment, which is the error HUD
     * just shown by onFailure.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
