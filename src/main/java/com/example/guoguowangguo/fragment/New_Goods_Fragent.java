/*
 * Shows the goods of one shop, filtered by a category keyword, in a list that loads further pages
 * when pulled up. onCreate reads the "class_keyword" and "shopid" arguments, and onCreateView
 * inflates the layout once and keeps it in view for reuse. Loading is started by initData and by
 * each bottom pull, both only after onAttach has stored mContext. The first successful page
 * creates the adapter on lists_goods and hides the spinner; later pages are appended and the
 * adapter notified. Tapping a row opens one of two detail screens, chosen by the item's pt field.
 */
package com.example.guoguowangguo.fragment;

import Bean.Goods_List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.adapter.Goods_List_Adapter;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.bramenix.circularprogress.CircularProgressView;

public class New_Goods_Fragent extends BaseFragment {
    private Context mContext;
    private PullToRefreshListView goods_list;
    private LinearLayout nothing;
    View view;
    private CircularProgressView cpv;
    private int Load_Num = 1;
    List<Goods_List> lists_goods = new ArrayList<>();
    Goods_List_Adapter adapter;
    private int shopid;
    boolean mHasLoadedOnce = false;
    /**
     * Stays "" until onCreate replaces it with the "class_keyword" argument, which is sent as
     * "scid".
     */
    private String class_keyword = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        class_keyword = getArguments().getString("class_keyword");
        shopid = getArguments().getInt("shopid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listeners and labels are set only on first inflation; later calls reuse the same
        // view and its state, including the rows already loaded.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_new_goods, container, false);
            //布局只在首次创建时加载，之后复用
            goods_list = (PullToRefreshListView) view.findViewById(R.id.goods_list);
            nothing = (LinearLayout) view.findViewById(R.id.nothing);
            cpv = (CircularProgressView) view.findViewById(R.id.cpv);
            nothing = (LinearLayout) view.findViewById(R.id.nothing);
            cpv.setVisibility(View.VISIBLE);
            goods_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            goods_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
            goods_list.getLoadingLayoutProxy(false, true).setPullLabel("");
            goods_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
            goods_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
            goods_list.setOnItemClickListener(new Goods_Item_Click());
            //上拉加载监听
            goods_list.setOnRefreshListener(new pull());
        }
        // The reused view may still be attached to its previous container; detaching it first lets
        // the framework add it again, since Android rejects adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initData() {
        // The response handler uses mContext for the toast and the adapter, so no request is sent
        // before onAttach has run.
        if (mContext != null) {
            getGoodsList();
        }
    }

    private void getGoodsList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        // "type" is fixed at "1" and "con" below is sent empty; only the shop, page and category
        // vary between requests.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("shop_id", String.valueOf(shopid));
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        params.addBodyParameter("con", "");
        params.addBodyParameter("scid", class_keyword);
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.GOODS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                cpv.setVisibility(View.GONE);
                goods_list.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("goods");
                    // Unlike an error, an empty page still falls through: nothing is added, yet
                    // Load_Num advances, so after an empty page 3 the next pull asks for n=4.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(mContext, "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    JSONObject temp;
                    for (int x = 0; x < jsonArray.length(); x++) {
                        temp = (JSONObject) jsonArray.get(x);
                        Goods_List goods_list = new Gson().fromJson(temp.toString(), Goods_List.class);
                        lists_goods.add(goods_list);
                    }
                    // Load_Num becomes 2 only after this branch has run, so whenever the else
                    // branch runs the adapter already exists.
                    if (Load_Num == 1) {
                        adapter = new Goods_List_Adapter(mContext, lists_goods);
                        goods_list.setAdapter(adapter);
                        cpv.setVisibility(View.GONE);

                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    Load_Num++;
                    goods_list.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    cpv.setVisibility(View.GONE);
                    goods_list.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Each bottom pull asks for the next page, guarded by the same mContext check as initData.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            if (mContext != null) {
                getGoodsList();
            }
        }
    }

    class Goods_Item_Click implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mContext != null) {
                // The row position is one ahead of the list index, so position 1 maps to
                // lists_goods index 0. A pt of "0" opens the shop detail screen with both shop and
                // goods ids; any other value opens the purchase detail screen with only the goods
                // id.
                if (lists_goods.get(position - 1).getPt().equals("0")) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("shopId", shopid);
                    intent.putExtra("goods_id", lists_goods.get(position - 1).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                    intent.putExtra("goods_id", lists_goods.get(position - 1).getId());
                    mContext.startActivity(intent);
                }
            }
        }
    }

}
