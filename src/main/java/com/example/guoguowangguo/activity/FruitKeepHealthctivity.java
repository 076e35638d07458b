/*
 * Fetches the fruit health-care type list once, in onCreate, and shows it in a pull-to-refresh
 * list with pulling turned off. The adapter is created only after the response is parsed, over
 * mHealthDatas. The click handler reads that same list and passes the chosen type's name and
 * detail text to FruitKeepHealthDetailActivity. The user id is kept across recreation but is not
 * sent with the request.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.FruitKeepAdapter;
import com.example.guoguowangguo.entity.FruitHealthData;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果养生：养生类型列表，点击进入养生详情
 */
public class FruitKeepHealthctivity extends MyBaseActivity {
    private PullToRefreshListView mList_keephealth;
    private FruitKeepAdapter mKeepAdapter;
    /**
     * Filled by the single response and shared by the adapter and the click handler.
     */
    private ArrayList<FruitHealthData> mHealthDatas = new ArrayList<FruitHealthData>();
    private KProgressHUD hud;
    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_plain);
        addActivty(this);
        Intent my_intent = getIntent();
        if (savedInstanceState == null) {
            mUserId = my_intent.getIntExtra("userId", 0);
        } else {
            mUserId = savedInstanceState.getInt("userId");
        }
        setTitle("水果养生");
        mList_keephealth = (PullToRefreshListView) findViewById(R.id.list_plain);
        // With pulling disabled, the single call in onCreate is the only thing that loads this
        // list.
        mList_keephealth.setMode(PullToRefreshBase.Mode.DISABLED);
        mList_keephealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing; for example, the
                // row at position 1 reads mHealthDatas[0].
                FruitHealthData data = mHealthDatas.get(position - 1);
                startActivity(new Intent(mContext, FruitKeepHealthDetailActivity.class)
                        .putExtra("keepHealthTypeName", data.getKeepHealthTypeName())
                        .putExtra("keepHealthDetial", data.getKeepHealthDetial()));
            }
        });
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
        // Called after the HUD is created, because both callbacks dismiss it.
        getKeepHealthList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    private void getKeepHealthList() {
        HttpUtils httpUtils = new HttpUtils();
        // Sent with no parameters, so the result does not depend on the user.
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "keephealth.html", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                ImageView iv = new ImageView(FruitKeepHealthctivity.this);
                iv.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(FruitKeepHealthctivity.this).setCustomView(iv).setLabel("获取失败!")
                        .setDimAmount(0.5f).setCancellable(false).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                    }
                }, 1000);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The value is discarded. The call only needs the key to exist: a missing key
                    // throws JSONException and skips building the list.
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("keephealth");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        mHealthDatas.add(new Gson().fromJson(jsonArray.get(x).toString(), FruitHealthData.class));
                    }
                    // Until this line runs the list has no adapter, so a parse failure leaves the
                    // list blank.
                    mKeepAdapter = new FruitKeepAdapter(FruitKeepHealthctivity.this, mHealthDatas);
                    mList_keephealth.setAdapter(mKeepAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both a parsed and an unparseable response, so the HUD closes
                // either way.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        });
    }
}
