/*
 * Shows a paged fruit knowledge list, ten items per request, and fetches the next page when the
 * user pulls up from the end. Load_Num is the page number sent as n, and each successful parse
 * advances it. The first page creates the adapter, and later pages are appended to it. The first
 * request runs in onCreate behind a loading HUD; later ones are started by the refresh listener.
 * Every callback ends the refresh animation so the list can be pulled again.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.FruitKnowledgeAdapter;
import com.example.guoguowangguo.entity.FruitKnowledgeData;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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
 * 水果知识：水果百科列表，上拉加载下一页
 */
public class FruitKnowledgeActivity extends MyBaseActivity {
    private PullToRefreshListView mList_knowledge;
    private FruitKnowledgeAdapter mKnowledgeAdapter;
    private KProgressHUD hud;
    private int mUserId;
    //网络请求页数
    private int Load_Num = 1;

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
        setTitle("水果知识");
        mList_knowledge = (PullToRefreshListView) findViewById(R.id.list_plain);
        // Only pulling from the bottom is enabled; there is no pull-down reload of page 1.
        mList_knowledge.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The arguments false, true pick the end loading layout, so these labels apply to the
        // pull-up footer.
        ILoadingLayout endLabels = mList_knowledge.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");
        mList_knowledge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull asks for page Load_Num, which already points past the last page that
                // parsed.
                getKnowledgeList();
            }
        });
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
        getKnowledgeList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    private void getKnowledgeList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Example: after two pages have parsed, the next request sends per=10 and n=3.
        params.addBodyParameter("per", "10");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "knowledge.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Ends the pull animation so the list accepts another pull after a failure.
                mList_knowledge.onRefreshComplete();
                showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("knowledge");
                    // An empty page still goes on: on page 1 it creates an empty adapter, on later
                    // pages it appends nothing, and in both cases Load_Num advances.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    ArrayList<FruitKnowledgeData> page = new ArrayList<FruitKnowledgeData>();
                    for (int x = 0; x < jsonArray.length(); x++) {
                        page.add(new Gson().fromJson(jsonArray.get(x).toString(), FruitKnowledgeData.class));
                    }
                    // 第一页建适配器，之后的页追加到列表
                    if (Load_Num == 1) {
                        mKnowledgeAdapter = new FruitKnowledgeAdapter(FruitKnowledgeActivity.this, page);
                        mList_knowledge.setAdapter(mKnowledgeAdapter);
                    } else {
                        mKnowledgeAdapter.addItem(page);
                        mKnowledgeAdapter.notifyDataSetChanged();
                    }
                    // Advanced even for an empty page, so after 全部加载完毕 the next pull asks for the
                    // page after that one.
                    Load_Num++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a parsed and an unparseable response, which releases the pull
                // gesture.
                mList_knowledge.onRefreshComplete();
                // Only the first request shows the loading HUD; later pulls reach this point with
                // it already closed, hence the check.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * 获取失败提示，一秒后关闭
     */
    private void showError() {
        // Closes the loading HUD and reuses the hud field for the error HUD. The delayed runnable
        // dismisses whatever the field holds 1000 ms later.
        hud.dismiss();
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.error);
        hud = KProgressHUD.create(this).setCustomView(iv).setLabel("获取失败!").setDimAmount(0.5f)
                .setCancellable(false).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
