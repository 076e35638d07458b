/*
 * Shows one shop's header details, its goods categories and a paged goods list, and lets a
 * logged-in user add the shop to or remove it from their collection. onCreate reads the shop id
 * and the user's coordinates, wires the views, shows a spinner and calls getHomeList. That
 * response fills the header, builds cats_list with the "全部" entry first and the "更多" entry last,
 * and loads the first page of goods. Category taps and pull-ups both go through getHomeList02,
 * which appends the page named by Load_Num, in the category held in m_Scid, to goods_list. All
 * requests share the single hud field: callers create and show it first, and the callbacks dismiss
 * or replace it.
 */
package com.example.guoguowangguo.activity;

import Bean.Business_Info_Cats;
import Bean.Business_Info_Goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.SortGridAdapter;
import com.example.guoguowangguo.adapter.SortListAdapter;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.UserUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends MyBaseActivity {

    private TextView txt_store_phone;
    private TextView txt_opentime;
    private TextView txt_store_name;
    private RatingBar shop_star;
    /*商家视图*/
    private ImageView sj_img;
    private TextView txt_tostore_address;

    private HorizontalScrollView mHorize_scroll;
    private GridView mHorize_gird_view;
    private GridView mTable_grid_view;

    // 下拉刷新列表
    private PullToRefreshListView mList_shop;
    private SortListAdapter mSortListAdapter;

    RelativeLayout mRl_sort;

    MyApplication application;
    ArrayList<TextView> textViews = new ArrayList<TextView>();
    private ArrayList<String> arrayList = new ArrayList<>();

    private ImageView mImage_showall;
    /**
     * Selection flag for each category index, shared with SortGridAdapter. getHomeList seeds index
     * 0 as true, and changeItem keeps exactly one index true.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * True while the full table grid is shown instead of the horizontal strip; onClick flips it.
     */
    private boolean isShow = false;
    private String title;
    /**
     * Categories in display order: index 0 is the "全部" entry added in initView, then the server's
     * categories, then the "更多" entry appended in getHomeList. Both grids and their click handlers
     * index into this list by position.
     */
    List<Business_Info_Cats> cats_list = new ArrayList<>();

    private SortGridAdapter myGridAdapter;

    /**
     * Goods shown in mList_shop. The adapter holds this same list, so pages are appended in place,
     * and a category change clears the list before reloading.
     */
    List<Business_Info_Goods> goods_list = new ArrayList<>();

    private CheckBox collection_shop;
    private UserUtil userUtil;
    private UserMessage mUserMessage;
    private UserService m_Service;

    /**
     * User longitude and latitude, defaulting to 0.0. They are sent with the first load and with a
     * collection add.
     */
    private double m_log;
    private double m_lat;
    private String distance;
    /**
     * Shop coordinates as strings from the server, passed unchanged to ShopMapActivity. They are
     * null until the first load succeeds.
     */
    private String shop_lng;
    private String shop_lat;
    private String contacts;
    private String timestr;

    private String path;
    /**
     * Category id filter for getHomeList02; the empty string asks for all categories.
     */
    private String m_Scid="";
    /**
     * Single progress/result dialog reused by every request, and each new dialog replaces the
     * reference. scheduleDismiss reads this field a second after it is called, so it closes
     * whatever dialog is current at that moment.
     */
    KProgressHUD hud;

    private   View view_line;
    /**
     * Collection flag from the first load; only "1" and "0" are acted on.
     */
    String is_collection="";
    /**
     * Next page number to request. getHomeList always asks for page 1 and then sets this to 2,
     * each successful getHomeList02 moves it on by one, and a category tap resets it to 1.
     */
    private int Load_Num=1;

    private String my_type;//1：收藏 2：取消收藏
    /**
     * Shop id from the intent (default 1) or from the saved state.
     */
    private int shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedetail);

        // A fresh launch reads the intent extras. After recreation, the values saved in
        // onSaveInstanceState are used instead. The defaults (shop 1, coordinates 0.0) apply only
        // when an extra is absent.
        Intent my_intent=getIntent();
        if (savedInstanceState==null) {
            shopid = my_intent.getIntExtra("shopid",1);
            m_log=my_intent.getDoubleExtra("m_log",0.00);
            m_lat=my_intent.getDoubleExtra("m_lat",0.00);
        }else {
            shopid = savedInstanceState.getInt("shopid");
            m_log=savedInstanceState.getDouble("m_log");
            m_lat=savedInstanceState.getDouble("m_lat");
        }
        // May be null when nobody is logged in; getHomeList then sends an empty uid.
        mUserMessage = UserService.getuserInfo(this);
        addActivty(this);
        // initView must run before initData, because initData attaches listeners to grids that
        // initView looks up. getHomeList's callback also writes into the views and into the
        // cats_list that initView seeds.
        initView();
        initData();
        // The dialog is shown before the request because both callbacks of getHomeList dismiss
        // hud.
        hud=KProgressHUD.create(StoreDetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        getHomeList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are the ones onCreate reads back when savedInstanceState is not null.
        outState.putInt("shopid", shopid);
        outState.putDouble("m_log",m_log);
        outState.putDouble("m_lat",m_lat);
    }


    /**
     * 初始化界面
     */
    private void initView() {
        userUtil = new UserUtil(this);
        m_Service = new UserService(this);
        setTitle("商家详情");
        shop_star=(RatingBar)findViewById(R.id.shop_star);view_line=(View)findViewById(R.id.view_line);txt_store_name = (TextView) findViewById(R.id.txt_store_name);
        txt_opentime = (TextView) findViewById(R.id.txt_opentime);txt_store_phone = (TextView) findViewById(R.id.txt_store_phone);txt_tostore_address = (TextView) findViewById(R.id.txt_tostore_address);
        // Tapping the distance text opens the map with the shop's coordinates. Before the first
        // load succeeds, those coordinates are still null.
        txt_tostore_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreDetailActivity.this, ShopMapActivity.class);
                intent.putExtra("shop_lng",shop_lng);intent.putExtra("shop_lat",shop_lat);
                startActivity(intent);
            }
        });
        sj_img=(ImageView)findViewById(R.id.sj_img);
        mImage_showall = (ImageView) findViewById(R.id.image_showall);

        collection_shop = (CheckBox) findViewById(R.id.collection_shop);
        mRl_sort = (RelativeLayout) findViewById(R.id.rl_sort);
        mHorize_scroll = (HorizontalScrollView) findViewById(R.id.horize_scroll);
        /*水平滚动视图*/
        mHorize_scroll.smoothScrollTo(0,0);
        mHorize_gird_view = (GridView) findViewById(R.id.horize_gird_view);
        mTable_grid_view = (GridView) findViewById(R.id.table_grid_view);
        mList_shop = (PullToRefreshListView) findViewById(R.id.list_shop);
        // Only the labels for pulling from the end (false, true) are changed. The pull listener
        // below loads the next page rather than restarting from the top.
        ILoadingLayout endLabels = mList_shop
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");


        mList_shop.setOnRefreshListener(new pull());

        mList_shop.setOnItemClickListener(new OnlistClick());

        //创建分类选项List
        Business_Info_Cats bic =new Business_Info_Cats();bic.setCname("全部");cats_list.add(bic);

        application = (MyApplication) getApplicationContext();

        collection_shop.setOnClickListener(new Oncollection_shopclick());
    }
    //1获取商家分类
    private void getHomeList() {
        // Sends the first request for the shop: page n=1 with no category, the uid when logged in,
        // and the user's coordinates. The success path fills the header, the category grids and
        // the first page of goods, and creates mSortListAdapter.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("shopid", java.lang.Double.toString(shopid));
        if (mUserMessage==null){
            params.addBodyParameter("uid", "");
        }else{
            params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        }
        params.addBodyParameter("scid", "");
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", "1");
        params.addBodyParameter("lng", java.lang.Double.toString(m_log));
        params.addBodyParameter("lat", java.lang.Double.toString(m_lat));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.SJ_INFO, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Replaces the loading spinner with an error dialog, which scheduleDismiss closes
                // after a second.
                hud.dismiss();
                ImageView imageView=new ImageView(StoreDetailActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(StoreDetailActivity.this)
                        .setCustomView(imageView)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // The value is not used. The call only makes a missing or non-integer result
                    // field throw JSONException into the catch below.
                    jsonObject.getInt("result");
                    txt_store_name.setText(jsonObject.optString("shop_name"));txt_opentime.setText("营业时间:"+jsonObject.optString("timestr"));
                    txt_store_phone.setText("联系电话:"+jsonObject.optString("f_phone"));shop_star.setRating(jsonObject.optInt("star"));
                    // distance is read as metres. Above 1000 it is shown in km with two decimals,
                    // so "1500" becomes 1.5 and then "1.50km". At 1000 or less it is shown as
                    // received, so "800" becomes "800m". A missing or non-numeric distance makes
                    // parseDouble throw NumberFormatException, which the catch below handles; the
                    // categories and goods are then not filled.
                    if (Double.parseDouble(jsonObject.optString("distance"))>1000){
                        double d=Double.parseDouble(jsonObject.optString("distance"));d=d/1000;DecimalFormat df = new DecimalFormat("0.00");txt_tostore_address.setText(df.format(d)+"km");}
                    else{
                        txt_tostore_address.setText(jsonObject.optString("distance")+"m");
                    }
                    shop_lng=jsonObject.optString("lng");shop_lat=jsonObject.optString("lat");
                    ImageLoader.getInstance().displayImage(jsonObject.optString("imgurl"),sj_img,application.options);
                    // Any value other than "1" or "0" leaves the checkbox in its current state.
                    is_collection=jsonObject.optString("collection");
                    if (is_collection.equals("1")){
                        collection_shop.setChecked(true);
                    }else if (is_collection.equals("0")){
                        collection_shop.setChecked(false);
                    }
                    // Each server category is appended after the "全部" entry, so index 0 stays the
                    // unfiltered choice.
                    JSONArray jsonArray=jsonObject.getJSONArray("cats");
                    for (int x=0;x<jsonArray.length();x++){
                        JSONObject temp = (JSONObject)jsonArray.get(x);
                        Business_Info_Cats business_info_cats = (new Gson()).fromJson(temp.toString(),Business_Info_Cats.class);
                        cats_list.add(business_info_cats);
                    }
                    // The "更多" entry always goes last. The click handlers recognise it by name and
                    // open a separate goods list instead of filtering.
                    Business_Info_Cats bic =new Business_Info_Cats();bic.setCname("更多");cats_list.add(bic);int size=cats_list.size();
                    int column_width=80;
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float density = dm.density;

                    // The strip's GridView is made wide enough to hold every column in one row:
                    // each column gets 80dp plus 4dp, scaled by density. With 5 entries on a
                    // density-2.0 screen, the strip is 5 × 84 × 2 = 840px wide and each item is
                    // 160px.
                    int gridviewWidth = (int) (size *(column_width+4)* density);
                    int itemWidth = (int) (column_width * density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    mHorize_gird_view.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    mHorize_gird_view.setColumnWidth(itemWidth); // 设置列表项宽
                    mHorize_gird_view.setHorizontalSpacing(5); // 设置列表项水平间距
                    mHorize_gird_view.setStretchMode(GridView.NO_STRETCH);
                    mHorize_gird_view.setNumColumns(size); // 设置列数量=列表集合数
                    // The table grid shares the item width but keeps the column count set by its
                    // layout.
                    mTable_grid_view.setColumnWidth(itemWidth);
                    mHorize_gird_view.setNumColumns(size);
                    int catCount=cats_list.size();
                    for (int x=0;x<catCount;x++){if (x==0)isSelected.put(x, true);else isSelected.put(x, false);}//记录分类的选中状态，默认选中第一项
                    // One adapter backs both grids, so a single notifyDataSetChanged in changeItem
                    // redraws the strip and the table together.
                    myGridAdapter = new SortGridAdapter(mContext, cats_list,isSelected);
                    mHorize_gird_view.setAdapter(myGridAdapter);
                    mTable_grid_view.setAdapter(myGridAdapter);

                    JSONArray jsonArray1=jsonObject.getJSONArray("items");
                    for (int x=0;x<jsonArray1.length();x++){
                        JSONObject temp = (JSONObject)jsonArray1.get(x);
                        Business_Info_Goods business_info_goods = (new Gson()).fromJson(temp.toString(),Business_Info_Goods.class);
                        goods_list.add(business_info_goods);
                    }

                    // Page 1 is now loaded, so the next pull asks for page 2.
                    Load_Num++;

                    // The adapter wraps goods_list itself; getHomeList02 later appends to that
                    // list and only notifies.
                    mSortListAdapter = new SortListAdapter(mContext,
                            goods_list);
                    mList_shop.setAdapter(mSortListAdapter);
                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * Loads one page of goods for the current filter: m_Scid picks the category (empty for all)
     * and Load_Num picks the page. Results are appended to goods_list, so callers that want a
     * fresh list clear it and reset Load_Num first. Category taps and every pull-up use this
     * method.
     */
    private void getHomeList02() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("shopid", java.lang.Double.toString(shopid));
        if (mUserMessage==null){
            params.addBodyParameter("uid", "");
        }else{
            params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        }
        params.addBodyParameter("scid", m_Scid);
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.SJ_INFO, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                // The pull view is told the refresh has ended on failure as well as on success, so
                // its loading indicator stops either way.
                mList_shop.onRefreshComplete();
                ImageView imageView=new ImageView(StoreDetailActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(StoreDetailActivity.this)
                        .setCustomView(imageView)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getInt("result");
                    JSONArray jsonArray1=jsonObject.getJSONArray("items");
                    // An empty page means there are no more goods for this filter, and the user is
                    // told on that pull.
                    if (jsonArray1.length()==0){
                        Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                    }
                    for (int x=0;x<jsonArray1.length();x++){
                        JSONObject temp = (JSONObject)jsonArray1.get(x);
                        Business_Info_Goods business_info_goods = (new Gson()).fromJson(temp.toString(),Business_Info_Goods.class);
                        goods_list.add(business_info_goods);
                    }

                    if (mSortListAdapter == null) {
                        // The first load failed, so the list has no adapter yet.
                        mSortListAdapter = new SortListAdapter(mContext, goods_list);
                        mList_shop.setAdapter(mSortListAdapter);
                    }
                    // Needed because goods_list was changed in place behind the existing adapter.
                    mSortListAdapter.notifyDataSetChanged();
                    Load_Num ++;

                    if (hud.isShowing()) {
                        hud.dismiss();
                    }
                    mList_shop.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                    mList_shop.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 初始化事件，其中有对数据的初始化
     */
    private void initData() {
        // A tap in the full table grid first moves the selection to the tapped entry, then the
        // entry's name picks one of three actions.
        mTable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                changeItem(position);
                // "更多" opens Goods_list_Activity for this shop with an empty class_keyword and
                // leaves the current goods list unchanged.
                if(cats_list.get(position).getCname().equals("更多")){
                    Intent intent =new Intent(mContext,Goods_list_Activity.class);
                    intent.putExtra("shopid",shopid);
                    intent.putExtra("class_keyword","");
                    startActivity(intent);
                }else if (cats_list.get(position).getCname().equals("全部")) {
                    //全部
                    Load_Num=1;
                    // An empty scid removes the category filter; the list is then cleared and page
                    // 1 reloaded.
                    m_Scid="";
                    goods_list.clear();
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在加载...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    getHomeList02();

                } else {
                    // A specific category restarts paging at 1, with that category's cid as the
                    // filter. goods_list is cleared so the new page replaces the old goods instead
                    // of joining them.
                    Load_Num=1;
                    m_Scid=String.valueOf(cats_list.get(position).getCid());
                    goods_list.clear();
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在加载...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    getHomeList02();
                }
            }
        });
        // The horizontal strip gets the same three-way handling. Its "更多" branch differs only in
        // sending no class_keyword extra.
        mHorize_gird_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                changeItem(position);

                if(cats_list.get(position).getCname().equals("更多")){
                    Intent intent =new Intent(mContext,Goods_list_Activity.class);
                    intent.putExtra("shopid",shopid);
                    startActivity(intent);
                }else if (cats_list.get(position).getCname().equals("全部")) {
                    //全部
                    Load_Num=1;
                    m_Scid="";
                    goods_list.clear();
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在加载...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    getHomeList02();
                } else {
                    Load_Num=1;
                    m_Scid=String.valueOf(cats_list.get(position).getCid());
                    goods_list.clear();
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在加载...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    getHomeList02();
                }
            }
        });
        // The activity itself handles this click in onClick below.
        mImage_showall.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // super.onClick runs first for any view the base activity handles.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.image_showall:
                // Swaps which category grid is visible, so the two are never shown at once, and
                // switches the arrow icon to match.
                if (!isShow) {
                    isShow = true;
                    mTable_grid_view.setVisibility(View.VISIBLE);
                    mHorize_gird_view.setVisibility(View.GONE);
                    mImage_showall.setImageDrawable(getResources().getDrawable(R.drawable.show_up));
                } else {
                    isShow = false;
                    mTable_grid_view.setVisibility(View.GONE);
                    mHorize_gird_view.setVisibility(View.VISIBLE);
                    mImage_showall.setImageDrawable(getResources().getDrawable(R.drawable.show_down));
                }
                break;

            default:
                break;
        }
    }
    /*发送收藏*/
    private void send_Collection() {
        // Sends the add or remove request chosen by my_type, which Oncollection_shopclick sets to
        // "1" (add) or "2" (remove) before calling this. Only an add sends the user's coordinates.
        // The caller has already shown hud, and each reply path below dismisses or replaces it.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user is read again here: one who logged in from this screen was still null in onCreate.
        mUserMessage = UserService.getuserInfo(this);
        params.addBodyParameter("shop_id",Double.toString(shopid));
        params.addBodyParameter("uid",String.valueOf(mUserMessage.getUid()));
        params.addBodyParameter("type",my_type);
        if (my_type.equals("1")){
            params.addBodyParameter("lng",Double.toString(m_log));
            params.addBodyParameter("lat",Double.toString(m_lat));
        }else if (my_type.equals("2")){
            params.addBodyParameter("lng","");
            params.addBodyParameter("lat","");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "collectiontype.html", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                ImageView imageView=new ImageView(StoreDetailActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(StoreDetailActivity.this)
                        .setCustomView(imageView)
                        .setLabel("收藏失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("result");
                    // Code 1 means the request took effect, and the checkbox is set to match
                    // my_type. Code 2 is a failure that leaves the shop unchecked. Code 3 means
                    // the shop was already collected, so the box is set back to checked.
                    if (code==1){
                        if (my_type.equals("1")){
                            hud.dismiss();
                            ImageView imageView=new ImageView(StoreDetailActivity.this);
                            imageView.setImageResource(R.drawable.correct);
                            hud = KProgressHUD.create(StoreDetailActivity.this)
                                    .setCustomView(imageView)
                                    .setLabel("收藏成功!")
                                    .setDimAmount(0.5f)
                                    .setCancellable(false)
                                    .show();
                            scheduleDismiss();collection_shop.setChecked(true);
                        }else if(my_type.equals("2")){
                            hud.dismiss();
                            ImageView imageView=new ImageView(StoreDetailActivity.this);
                            imageView.setImageResource(R.drawable.correct);
                            hud = KProgressHUD.create(StoreDetailActivity.this)
                                    .setCustomView(imageView)
                                    .setLabel("已取消收藏!")
                                    .setDimAmount(0.5f)
                                    .setCancellable(false)
                                    .show();
                            scheduleDismiss();collection_shop.setChecked(false);
                        }
                    }else if (code==2){
                        collection_shop.setChecked(false);
                        hud.dismiss();
                        ImageView imageView=new ImageView(StoreDetailActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(StoreDetailActivity.this)
                                .setCustomView(imageView)
                                .setLabel("收藏失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }else if (code==3){
                        collection_shop.setChecked(true);
                        hud.dismiss();
                        ImageView imageView=new ImageView(StoreDetailActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(StoreDetailActivity.this)
                                .setCustomView(imageView)
                                .setLabel("您已经收藏过店铺!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
            }
        });
    }
    /*发送取消收藏*/
    private void cancel_Collection() {
        // Posts the shop and user ids to the Api.CANCEL endpoint. On result 1 it dismisses hud and
        // unchecks the box; on any other code or a parse error it changes nothing.
        mUserMessage = UserService.getuserInfo(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", Double.toString(shopid));
        params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.CANCEL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                hud.dismiss();
                ImageView imageView=new ImageView(StoreDetailActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(StoreDetailActivity.this)
                        .setCustomView(imageView)
                        .setLabel("操作失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("result");
                    if (code==1){
                            hud.dismiss();
                            collection_shop.setChecked(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 改变ite状态选中与不选中
     *
     * @param checkPosition
     */

    private void changeItem(int checkPosition) {
        // Exactly one index ends up true: the tapped one. For example, tapping position 2 of 5
        // entries leaves {0:false, 1:false, 2:true, 3:false, 4:false}.
        for (int i = 0; i < cats_list.size(); i++) {
            if (i == checkPosition) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
        // The grids have no items to tap until getHomeList has created myGridAdapter, so the
        // adapter is set whenever this runs.
        myGridAdapter.notifyDataSetChanged();
    }

    //延时一秒关闭弹窗
    private void scheduleDismiss() {final Handler handler = new Handler();handler.postDelayed(new Runnable() {@Override public void run() {hud.dismiss();}}, 1000);
    }

    class OnlistClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (goods_list.get(position - 1).getPt().equals("0")){
                //普通商品
                Intent intent=new Intent(StoreDetailActivity.this,ShopDetailActivity.class);
                intent.putExtra("shopId",shopid);
                intent.putExtra("goods_id",goods_list.get(position - 1).getGid());
                startActivity(intent);
            }else{
                //拼购商品
                Intent intent=new Intent(StoreDetailActivity.this,PurchaseDetailActivity.class);
                intent.putExtra("goods_id",goods_list.get(position - 1).getGid());
                startActivity(intent);
            }
        }
    }
    //拉去监听
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Every pull loads the next page for the current filter rather than reloading from the
            // start.
            getHomeList02();
        }
    }

    //点击收藏点击事件
    class Oncollection_shopclick implements View.OnClickListener{//收藏事件
        @Override
        public void onClick(View v) {
            // The CheckBox has already toggled itself when this listener runs, so isChecked() is
            // the state the user asked for. For a logged-out user, the toggle is undone and the
            // login screen opened. send_Collection reads the user again, so after logging in they
            // can tap once more.
            if (!userUtil.getUserOnlineState()) {
                if (collection_shop.isChecked()){
                    collection_shop.setChecked(false);
                }else{
                    collection_shop.setChecked(true);
                }
                startActivity(new Intent(StoreDetailActivity.this,
                        UserLoginActivity.class));
            } else {
                // Checked now means add (my_type "1") and unchecked means remove ("2"). The
                // spinner is shown before the request because each reply path dismisses hud.
                if (collection_shop.isChecked()){
                    my_type="1";
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在收藏...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    send_Collection();
                }else{
                    my_type="2";
                    hud=KProgressHUD.create(StoreDetailActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在取消...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    send_Collection();
                }
            }
        }
    }

}
