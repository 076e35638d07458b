/*
 * Shows the child categories under one parent category as a list that pages in more rows on
 * pull-up, and opens the goods list for a tapped category. onCreate takes parent_id and shopid
 * from the Intent or saved state, shows a loading HUD and calls Send_ClassList, which posts the
 * parent id and page number Load_Num to the child-category endpoint. Each successful reply is
 * parsed into Child_Class objects and appended to child_classList. The first page creates the
 * adapter, later pages only refresh it, and then Load_Num advances. A tap closes the open category
 * and goods screens before starting the goods list for that row.
 */
package com.example.guoguowangguo.activity;

import Bean.Child_Class;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.FruitTreatListAdapter;
import com.example.guoguowangguo.entity.FruitTreatData;
import com.example.guoguowangguo.model.FruitTreatVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitTreatListActivity extends MyBaseActivity implements AbsListView.OnScrollListener {
    /**
     * Last value of onScroll's visibleItemCount; nothing else in this class reads it.
     */
    private int visibleItemCount;

    /**
     * Grows by one page of categories per successful reply and is never cleared. The adapter
     * shares this list, so appending and then calling notifyDataSetChanged is enough to show new
     * rows.
     */
    private List<Child_Class> child_classList = new ArrayList<>();

    private PullToRefreshListView mList_treatlist;
    private FruitTreatListAdapter mFruitTreatListAdapter;
    private EditText mEdt_treat_search;
    private ImageView mImage_treat_search;

    private KProgressHUD hud;


    private ArrayList<FruitTreatVo> mFruitTreatVos = new ArrayList<FruitTreatVo>();
    private FruitTreatVo mFruitTreatVo = new FruitTreatVo();
    private ArrayList<FruitTreatData> mFruitTreatDatas = new ArrayList<FruitTreatData>();
    private ArrayList<FruitTreatData> mFruitTreatDatas1 = new ArrayList<FruitTreatData>();
    private String searchUrl = Api.API;
    private int messagePage = 1;

    /**
     * Position of the last visible list row, including the header row, kept by onScroll for
     * onScrollStateChanged.
     */
    private int visibleLastIndex = 0;

    private Handler handler = new Handler();

    /**
     * Sent to the server as "pid" to pick whose child categories are listed.
     */
    private int parent_id;
    /**
     * Not used in the request, only forwarded to the goods list so it stays on the same shop.
     */
    private int shopid;

    //网络请求页数
    private int Load_Num = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fruittreatlist);

        Intent my_intent = getIntent();
        // A fresh start reads the Intent, with defaults of 0 for parent_id and 1 for shopid. A
        // recreated activity restores both from the Bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            parent_id = my_intent.getIntExtra("parent_id", 0);
            shopid = my_intent.getIntExtra("shopid", 1);
        } else {
            parent_id = savedInstanceState.getInt("parent_id");
            shopid = savedInstanceState.getInt("shopid");
        }

        addActivty(this);

        initView();

        initData();

        //默认加载时提示语
        hud = KProgressHUD.create(FruitTreatListActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // The HUD must exist before this call, because both request callbacks dismiss or replace
        // it.
        Send_ClassList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("parent_id", parent_id);
        outState.putInt("shopid", shopid);
    }

    private void initView() {
        setTitle("分类");
        mList_treatlist = (PullToRefreshListView) findViewById(R.id.list_treatlist);


        // Only the pull-up end gets labels, because a pull here always loads the next page.
        ILoadingLayout endLabels = mList_treatlist.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示

        // Every pull calls Send_ClassList again, which asks for the page after the last one that
        // parsed; it does not reload from page 1.
        mList_treatlist.setOnRefreshListener(new pull());

        mEdt_treat_search = (EditText) findViewById(R.id.edt_treat_search);

        mImage_treat_search = (ImageView) findViewById(R.id.image_treat_search);
    }

    private void initData() {

        // 点击每项操作
        mList_treatlist
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // These static fields point at the earlier category screens while they
                        // exist. Finishing them means that leaving the goods list does not come
                        // back through them.
                        if (Goods_list_Activity.GoodslistActivity != null) {
                            Goods_list_Activity.GoodslistActivity.finish();
                        }

                        if (Goods_Classification_Activity.GoodsClassificationActivity != null) {
                            Goods_Classification_Activity.GoodsClassificationActivity.finish();
                        }

                        Intent intent = new Intent(mContext,
                                Goods_list_Activity.class);
                        // Position 0 is the list's header row, so child_classList starts at
                        // position 1. The child id is passed as a String under "class_keyword", together with the current shopid.
                        intent.putExtra("class_keyword", String.valueOf(child_classList.get(position - 1).getChild_id()));
                        intent.putExtra("shopid", shopid);
                        startActivity(intent);
                        // This screen also closes, so the goods list replaces the whole category
                        // path.
                        finish();

                    }
                });
    }

    /**
     * Pull-up listener. Each refresh fetches one more page, and onRefreshComplete in the callbacks
     * ends the pull animation.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {

            Send_ClassList();

        }
    }


    //网络请求方法
    private void Send_ClassList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", String.valueOf(parent_id));
        // "per" is always sent empty, and "n" is the 1-based page number.
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));

        // Runs asynchronously; the callbacks below reach the list and the HUD from the UI side,
        // after the activity has set them up.
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.CHILD, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The loading HUD is replaced by an error HUD with an icon, and scheduleDismiss
                // closes it one second later. Load_Num is unchanged, so the next pull retries the
                // same page.
                hud.dismiss();
                mList_treatlist.onRefreshComplete();
                ImageView iv = new ImageView(FruitTreatListActivity.this);
                iv.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(FruitTreatListActivity.this)
                        .setCustomView(iv)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a numeric "result" or a "child" array throws here. In that
                    // case nothing below runs and the catch closes the HUD and the refresh.
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("child");

                    // An empty page only shows a toast; the code below still runs. For example, an
                    // empty reply for page 3 still moves Load_Num to 4.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject temp = (JSONObject) jsonArray.get(x);
                        Gson gson = new Gson();
                        Child_Class child_class = gson.fromJson(temp.toString(), Child_Class.class);
                        child_classList.add(child_class);
                    }
                    // Only the first parsed page makes the adapter; later pages notify the one
                    // already set. If page 1 is empty, the adapter is still created, over an empty
                    // list.
                    if (Load_Num == 1) {
                        mFruitTreatListAdapter = new FruitTreatListAdapter(FruitTreatListActivity.this, child_classList);
                        mList_treatlist.setAdapter(mFruitTreatListAdapter);
                    } else {
                        mFruitTreatListAdapter.notifyDataSetChanged();
                    }
                    Load_Num++;
                    mList_treatlist.onRefreshComplete();
                    // On later pages the first-load HUD is already gone, so it is only dismissed
                    // when it still shows.
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                    mList_treatlist.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Uses the adapter that exists only after the first page has parsed. Adding one to the
        // last index allows for the header row at position 0. With 10 categories lastIndex is 10,
        // which equals visibleLastIndex when the last row is on screen.
        int itemsLastIndex = mFruitTreatListAdapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // Reaching the end of the list while idle only writes a log line; paging is driven by
            // the pull-up listener.
            LogUtils.i("LOADMORE", "loading...");
        }
    }

    protected void LoadMoreInforemation() {
        LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size="
                + mFruitTreatDatas1.size());

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Converts the scroll window to the position of its last row. For example, first 3 and 5
        // visible gives 7.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


    /**
     * 一秒后销毁提示框
     */
    private void scheduleDismiss() {
        // Dismisses whichever HUD the field holds after 1000 ms. onFailure assigns the error HUD
        // just before calling this, so that is the one closed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
