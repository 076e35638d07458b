/*
 * Shows one shop's goods as a paged list from the goods-list API, sending "type" 3, and adds a
 * page each time the user pulls up at the bottom. onCreate reads the shop id and class keyword
 * from the arguments, and onCreateView builds the list once and wires the click and pull
 * listeners. initData and each pull call getGoodsList, which parses the "goods" array with Gson
 * into lists_goods and advances the page counter Load_Num. The adapter is created for the first
 * page and only notified afterwards. Tapping a row opens one of two detail activities, chosen by
 * the item's pt value.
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

public class Price_Goods_Fragent02 extends BaseFragment {


    boolean mHasLoadedOnce = false;
    Goods_List_Adapter adapter;
    private PullToRefreshListView goods_list;
    private int shopid;
    private String class_keyword = "";
    private LinearLayout nothing;
    private CircularProgressView cpv;
    View view;
    private Context mContext;


    /**
     * Page number sent as "n". It starts at 1 and rises by one after every parsed response, so the
     * first success sends page 1 and the next pull sends 2. A failed request or a JSON error
     * leaves it unchanged, so the next pull repeats that page.
     */
    private int Load_Num = 1;
    List<Goods_List> lists_goods = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * getArguments() must be non-null. Its "class_keyword" and "shopid" values are sent as "scid"
     * and "shop_id" in every request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        class_keyword = getArguments().getString("class_keyword");
        shopid = getArguments().getInt("shopid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and listener setup happen only on the first call; later calls return the same
        // view, so the loaded items and Load_Num outlive view re-creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_new_goods, container, false);

            goods_list = (PullToRefreshListView) view.findViewById(R.id.goods_list);
            nothing = (LinearLayout) view.findViewById(R.id.nothing);
            cpv = (CircularProgressView) view.findViewById(R.id.cpv);
            nothing = (LinearLayout) view.findViewById(R.id.nothing);

            cpv.setVisibility(View.VISIBLE);

            // Only a pull past the bottom triggers onRefresh, and getLoadingLayoutProxy(false,
            // true) applies the labels to the end loading layout alone.
            goods_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            goods_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
            goods_list.getLoadingLayoutProxy(false, true).setPullLabel("");
            goods_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
            goods_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
            goods_list.setOnItemClickListener(new Goods_Item_Click());
            goods_list.setOnRefreshListener(new pull());

        }
        // Reuse the cached view: detach it from any previous parent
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

    /**
     * Fetches only after onAttach has stored a context, since the adapter, toast and click intents
     * all use mContext.
     */
    @Override
    public void initData() {

        if(mContext!=null){
            getGoodsList();
        }

    }


    private void getGoodsList() {
        String url = Api.API + Api.GOODS_LIST;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("shop_id", String.valueOf(shopid));
        params.addBodyParameter("per", "10");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        params.addBodyParameter("con", "");
        params.addBodyParameter("scid", class_keyword);


        // The send is asynchronous, and every path through the callback calls onRefreshComplete so
        // the pull indicator stops.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                cpv.setVisibility(View.GONE);
                goods_list.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The value is ignored, but getInt throws JSONException when "result" is
                    // missing or not a number, which routes the response to the catch block.
                    jsonObject.getInt("result");

                    JSONArray jsonArray = jsonObject.getJSONArray("goods");

                    // An empty array only adds a toast; the code below still runs, so Load_Num
                    // still advances.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(mContext, "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }

                    for (int x = 0; x < jsonArray.length(); x++) {


                        JSONObject temp = (JSONObject) jsonArray.get(x);

                        Gson gson = new Gson();
                        Goods_List goods_list = gson.fromJson(temp.toString(), Goods_List.class);
                        lists_goods.add(goods_list);


                    }

                    // Page 1 builds the adapter over lists_goods and hides the spinner. Later
                    // pages were already appended to that list, so the adapter is only notified.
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
                    // Items appended before the failing element stay in lists_goods, but Load_Num
                    // does not advance.
                    e.printStackTrace();
                    cpv.setVisibility(View.GONE);
                    goods_list.onRefreshComplete();
                }

            }
        });

    }


    /**
     * Maps a tap to lists_goods with position - 1, so position 1 selects item 0. A pt of "0" opens
     * ShopDetailActivity with the shop id and goods id. Any other pt opens PurchaseDetailActivity
     * with the goods id only.
     */
    class Goods_Item_Click implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mContext != null) {
                if (lists_goods.get(position - 1).getPt().equals("0")) {
                    Intent intent_shopDes = new Intent(mContext, ShopDetailActivity.class);
                    intent_shopDes.putExtra("shopId", shopid);
                    intent_shopDes.putExtra("goods_id", lists_goods.get(position - 1).getId());
                    mContext.startActivity(intent_shopDes);
                } else {
                    Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                    intent.putExtra("goods_id", lists_goods.get(position - 1).getId());

                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Fetches the next page when a bottom pull is released, again only while a context is
     * attached.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            if (mContext != null) {
                getGoodsList();
            }
        }

    }
}
