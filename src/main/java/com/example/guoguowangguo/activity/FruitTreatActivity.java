/*
 * Shows fruit diet-therapy categories and, after a subcategory tap, the therapy entries under that
 * subcategory, both in the same pull-disabled list. send is the single request path. Its sorts
 * flag chooses the JSON key: for categories it builds SortAdapter over mSortDatas, and for entries
 * it builds a plain text adapter and sets mShowTreats. SortAdapter draws each top-level category
 * with a grid of its subcategories. A grid tap calls send for treat.html with that subcategory's
 * id. onBackPressed reads mShowTreats and puts the stored category adapter back without a new
 * request.
 */
package com.example.guoguowangguo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.FruitTreatChildSortData;
import com.example.guoguowangguo.entity.FruitTreatData;
import com.example.guoguowangguo.entity.FruitTreatFatherSortData;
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
 * 水果食疗：一级分类及其二级分类，点击二级分类列出该类的食疗方
 */
public class FruitTreatActivity extends MyBaseActivity {
    private PullToRefreshListView mList_treat;
    /**
     * Filled once by the category request and kept, so coming back from the entries reuses it.
     */
    private ArrayList<FruitTreatFatherSortData> mSortDatas = new ArrayList<FruitTreatFatherSortData>();
    /**
     * Replaced on each entry request; holds the parsed entries in the same order as the names
     * shown.
     */
    private ArrayList<FruitTreatData> mTreatDatas = new ArrayList<FruitTreatData>();
    /**
     * Kept so that onBackPressed can restore the category view without fetching again.
     */
    private SortAdapter mSortAdapter;
    // 当前列表是否为食疗方
    private boolean mShowTreats;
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
        setTitle("水果食疗");
        mList_treat = (PullToRefreshListView) findViewById(R.id.list_plain);
        mList_treat.setMode(PullToRefreshBase.Mode.DISABLED);
        // Category load: true makes send read the "sorts" array and build SortAdapter.
        send(Api.API + "treatsort.html", new RequestParams(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    // 食疗方列表时返回键回到分类
    @Override
    public void onBackPressed() {
        // Back returns to the categories only while entries are shown; on the category view it
        // closes the screen as usual.
        if (mShowTreats) {
            mShowTreats = false;
            setTitle("水果食疗");
            mList_treat.setAdapter(mSortAdapter);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 分类（sorts）或某二级分类下的食疗方（treats）
     */
    private void send(String url, RequestParams params, final boolean sorts) {
        // Each call opens its own loading HUD, so a subcategory tap gets one too.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                ImageView iv = new ImageView(FruitTreatActivity.this);
                iv.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(FruitTreatActivity.this).setCustomView(iv).setLabel("获取失败!")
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
                    // The return value is unused; a missing result key throws, and nothing is
                    // shown.
                    jsonObject.getInt("result");
                    // Categories and entries arrive under different keys, chosen by the sorts
                    // flag.
                    JSONArray jsonArray = jsonObject.getJSONArray(sorts ? "sorts" : "treats");
                    // An empty array only adds a toast; the adapter below is still built, so the
                    // list shows empty.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    if (sorts) {
                        for (int x = 0; x < jsonArray.length(); x++) {
                            // Appended without clearing; the only category request is the one in
                            // onCreate.
                            mSortDatas.add(new Gson().fromJson(jsonArray.get(x).toString(), FruitTreatFatherSortData.class));
                        }
                        mSortAdapter = new SortAdapter(FruitTreatActivity.this, mSortDatas);
                        mList_treat.setAdapter(mSortAdapter);
                    } else {
                        // Cleared so that entries from a previously opened subcategory are
                        // dropped.
                        mTreatDatas.clear();
                        // 食疗方：名称和发布时间
                        ArrayList<String> names = new ArrayList<String>();
                        for (int x = 0; x < jsonArray.length(); x++) {
                            FruitTreatData treat = new Gson().fromJson(jsonArray.get(x).toString(), FruitTreatData.class);
                            mTreatDatas.add(treat);
                            // Each row is the name, two spaces, then the time; for example "X" and
                            // "T" give "X  T".
                            names.add(treat.getFruitTreat() + "  " + treat.getFruitTreatTime());
                        }
                        // A new adapter replaces SortAdapter on the list, while mSortAdapter still
                        // holds it for Back.
                        mList_treat.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_fruittreatlist, R.id.txt_treatname, names));
                        // Set only after the entries are shown, so a failed request leaves Back
                        // working as on the category view.
                        mShowTreats = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after parsed and unparseable responses alike.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * 一级分类：分类名和它的二级分类格子
     */
    class SortAdapter extends BaseAdapter {
        /**
         * The same list instance as mSortDatas.
         */
        private ArrayList<FruitTreatFatherSortData> mDatas;
        private LayoutInflater mInflater;

        public SortAdapter(Context context, ArrayList<FruitTreatFatherSortData> datas) {
            mDatas = datas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout, but its title, grid adapter and grid
            // listener are rebuilt below for the current category.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_fruittreat, null);
            }
            // final so the grid listener captures this row's category; when the view is recycled
            // it gets a new listener bound to its new category.
            final FruitTreatFatherSortData father = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.txt_fathetsort)).setText(father.getFruitSortParent());
            ArrayList<String> names = new ArrayList<String>();
            // names keeps the order of getChildData(), so a grid position is the same index in
            // that list.
            for (FruitTreatChildSortData child : father.getChildData()) {
                names.add(child.getFruitSortChild());
            }
            GridView grid = (GridView) convertView.findViewById(R.id.grid_fruitsort);
            grid.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_fruittreat_child, R.id.txt_childsort, names));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the grid cell, not the outer row, and it indexes this
                    // category's child list.
                    FruitTreatChildSortData child = father.getChildData().get(position);
                    // The title changes to the subcategory before its entries have loaded.
                    setTitle(child.getFruitSortChild());
                    RequestParams params = new RequestParams();
                    // The subcategory id is sent as sort to select its entries.
                    params.addBodyParameter("sort", String.valueOf(child.getFruitSortChildId()));
                    send(Api.API + "treat.html", params, false);
                }
            });
            return convertView;
        }
    }
}
