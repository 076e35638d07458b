/*
 * Shows a city's shop list, with a banner carousel, a four-cell shortcut grid and several shortcut
 * buttons above it. onCreate reads the location from the arguments. onCreateView builds and caches
 * the view once and resolves the city id from the local database. onActivityCreated starts the
 * first fetch and registers for EventBus. getHomeList POSTs the city id, coordinates and page
 * number, appends the returned shops to list_items and, on the first successful response only,
 * fills img_items with banner slides. A pull-down resets to page 1 and a pull-up asks for the next
 * page. A city event reloads from page 1, and a coordinate event only updates the coordinates used
 * by later requests and taps.
 */
package com.example.guoguowangguo.fragment;

import Bean.Main_Nanner;
import Bean.MyEvent;
import Bean.ShopMainEvent;
import Bean.Shopping_Main_List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.CityChooseActivity;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.PurchaseListActivity;
import com.example.guoguowangguo.activity.SearchActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.activity.StoreDetailActivity;
import com.example.guoguowangguo.adapter.OtherShopAdapter;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.model.ADInfo;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.Statistics_Util;
import com.example.guoguowangguo.util.UserUtil;
import com.example.guoguowangguo.widget.LotteryPopWindows;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bramenix.circularprogress.CircularProgressView;

public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
    private View mStoreFragment;
    private GridView gridview;

    private RollPagerView image_shop_pic;

    private TextView txt_address;
    private PullToRefreshListView mList_store;

    private TextView mTxt_kingpin, mTxt_queenpin, mTxt_princepin, mTxt_princesspin,
            mTxt_luckydraw;
    private EditText mEdt_shop_search;
    private ImageView mImage_shop_search;

    /**
     * Created once in initView; it is sized to the screen width and centred each time the
     * lucky-draw button is tapped by a logged-in user.
     */
    LotteryPopWindows mLotteryPopWindows;

    /**
     * Loading spinner, shown while the first page or a city change is loading; success on page 1,
     * failure and JSON errors hide it.
     */
    CircularProgressView cpv;


    /**
     * Rebuilt on every page-1 response and merely notified for later pages; it reads the shared
     * list_items list.
     */
    private OtherShopAdapter mShopAdapter;


    /**
     * Set in onAttach and never cleared in this class, so the null checks on it only skip work
     * before the fragment is first attached.
     */
    private Context m_Context;
    private UserService m_Service;
    private SQLiteDatabase m_Db;
    MyApplication application;


    /**
     * Fetched in onActivityCreated; statistics calls are sent only when it is non-null and the
     * user is online.
     */
    private UserMessage mUserMessage;
    private UserUtil mUserUtil;
    /**
     * Start as the values from the arguments, replaced by each ShopMainEvent, sent as lng/lat in
     * every list request and passed to the store detail screen.
     */
    private double mLongitude, mLatitude;  //经度、纬度

    /**
     * Opens the bundled database in initView and maps the located address to a city id.
     */
    private DBHelper helper;

    //获取定位城市名称
    private String mNowAddress;



    /**
     * Keeps the context for the whole lifetime of the fragment, for database access, toasts,
     * adapters and intents.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_Context = context;
    }


    /**
     * Requires arguments carrying mLongitude, mLatitude and mNowAddress; missing doubles read as
     * 0.0 and a missing address reads as null, which later blocks the first load.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLongitude = getArguments().getDouble("mLongitude");
        mLatitude = getArguments().getDouble("mLatitude");
        mNowAddress = getArguments().getString("mNowAddress");
    }


    /**
     * Undoes the registration made in onActivityCreated, so events stop arriving once the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Handles a city chosen elsewhere, delivered on the main thread, and restarts paging from page
     * 1 for the new city id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MyEvent myEvent) {
        if (m_Context != null) {
            String cityName = myEvent.getCity_name();
            txt_address.setText(cityName);
            content_cityid = myEvent.getCity_id();
            content_cityid_pt = myEvent.getCity_id();
            // The same id is written to content_cityid_pt and persisted through UserUtil, so later
            // requests and the purchase-list shortcuts use the new city.
            mUserUtil.saveShopCityId(content_cityid_pt);
            // Resetting the page to 1 and clearing the shared list before reloading makes the next
            // response create a fresh list adapter instead of appending.
            Load_Num = 1;
            list_items.clear();
            if (mShopAdapter != null) {
                mShopAdapter.notifyDataSetChanged();
            }
            cpv.setVisibility(View.VISIBLE);
            getHomeList();
        }
    }


    /**
     * Only stores the new coordinates; nothing is reloaded, so they take effect on the next
     * request or shop tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ShopMainEvent shopMainEvent) {
        if(m_Context != null){
            if(shopMainEvent != null){
                mLongitude = shopMainEvent.getmLongitude();
                mLatitude = shopMainEvent.getmLatitude();
            }
        }
    }


    /**
     * Runs after onCreateView, so getHomeList can rely on mList_store, cpv and the resolved city
     * id already being set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserMessage = UserService.getuserInfo(m_Context);
        // With no located address the first fetch is skipped and the spinner stays visible until a
        // city event or pull-down triggers a load.
        if (mNowAddress == null || mNowAddress.equals("")) {
            Toast.makeText(getActivity(), "定位失败,无法加载列表", Toast.LENGTH_SHORT)
                    .show();
        } else {
            getHomeList();
        }
        // Registration happens even when the location failed, so choosing a city later still
        // reaches onMoonEvent and loads the list.
        EventBus.getDefault().register(this);
    }



    /**
     * Inflates and wires the layout only on the first call; later calls return the same cached
     * view, keeping the list, the banner and the paging state.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("vivo", "ShopFragment.onCreateView");
        if (mStoreFragment == null) {
            mStoreFragment = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_store, container, false);
            mUserUtil = new UserUtil(getActivity());
            initView();
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mStoreFragment.getParent();
        if (parent != null) {
            parent.removeView(mStoreFragment);
        }
        return mStoreFragment;
    }



    /**
     * Resolves the city id before the views are found, because getHomeList sends
     * content_cityid_pt.
     */
    private void initView(){
        helper = new DBHelper(m_Context);
        // If opening the database throws, the exception is only printed and content_cityid_pt
        // keeps its initial empty string, so requests go out with an empty city.
        try {
            helper.createDataBase();
            m_Db=helper.getWritableDatabase();
            content_cityid_pt = helper.name_getcity(m_Db,mNowAddress);
            mUserUtil.saveShopCityId(content_cityid_pt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // application must be set before any banner page is drawn, since Detail_Image_Adapter
        // reads application.options.
        application= (MyApplication) m_Context.getApplicationContext();
        image_shop_pic = (RollPagerView) mStoreFragment.findViewById(R.id.image_shop_pic);
        image_shop_pic.setOnItemClickListener(new OnRollPagerViewClick());
        // Values passed straight to the carousel library for how long each slide stays and how
        // long the transition takes.
        image_shop_pic.setPlayDelay(2000);
        image_shop_pic.setAnimationDurtion(500);
        txt_address = (TextView) mStoreFragment.findViewById(R.id.txt_address);
        txt_address.setText(mNowAddress);
        gridview = (GridView) mStoreFragment.findViewById(R.id.gridview);

        // The grid has one cell per entry of icon, so four cells whose positions 0 to 3 are
        // handled in OnGridviewClick.
        adapter01 = new GridAdapter(getActivity(), icon);
        gridview.setAdapter(adapter01);
        gridview.setOnItemClickListener(new OnGridviewClick());
        mList_store = (PullToRefreshListView) mStoreFragment
                .findViewById(R.id.list_store);
        // The single-argument proxy sets the labels of the pull-down header; the (false, true)
        // proxy below sets those of the pull-up footer.
        ILoadingLayout startLabels = mList_store.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        // 设置上拉刷新文本
        ILoadingLayout endLabels = mList_store.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
        // One listener handles both directions: pull-down reloads page 1 and pull-up fetches the
        // next page.
        mList_store.setOnRefreshListener(new pull());

        mTxt_kingpin = (TextView) mStoreFragment.findViewById(R.id.txt_kingpin);
        mTxt_queenpin = (TextView) mStoreFragment
                .findViewById(R.id.txt_queenpin);
        mTxt_princepin = (TextView) mStoreFragment
                .findViewById(R.id.txt_princepin);
        mTxt_princesspin = (TextView) mStoreFragment
                .findViewById(R.id.txt_princesspin);
        mTxt_luckydraw = (TextView) mStoreFragment
                .findViewById(R.id.txt_luckydraw);

        mEdt_shop_search = (EditText) mStoreFragment.findViewById(R.id.edt_shop_search);
        mImage_shop_search = (ImageView) mStoreFragment.findViewById(R.id.image_shop_search);

        // Created up front so that a tap only has to size and show it.
        mLotteryPopWindows = new LotteryPopWindows(getActivity());
        cpv = (CircularProgressView) mStoreFragment.findViewById(R.id.cpv);
        cpv.setVisibility(View.VISIBLE);
    }


    /**
     * Routes every shortcut and search tap to onClick and list row taps to onItemClick.
     */
    private void initData(){
        txt_address.setOnClickListener(this);
        mList_store.setOnItemClickListener(this);
        mTxt_kingpin.setOnClickListener(this);
        mTxt_queenpin.setOnClickListener(this);
        mTxt_princepin.setOnClickListener(this);
        mTxt_princesspin.setOnClickListener(this);
        mTxt_luckydraw.setOnClickListener(this);
        mEdt_shop_search.setOnClickListener(this);
        mImage_shop_search.setOnClickListener(this);


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("vivo", "ShopFragment.hidden=" + hidden);
        Log.i("vivo", "ShopFragment.onHiddenChanged");
    }

    @Override
    public void onResume() {
        Log.i("vivo", "ShopFragment.onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("vivo", "ShopFragment.onPause");
        super.onPause();
    }



    /**
     * Opens the store detail for the tapped row. The list's positions run one ahead of list_items,
     * so position 1 maps to index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(m_Context != null){
            if (mUserUtil.getUserOnlineState() == true
                    && mUserMessage != null) {
                // Statistics are only sent when the user is online and the user info was loaded;
                // the navigation below happens either way.
                Statistics_Util.SendStatisticsforShop(String.valueOf(list_items.get(position - 1).getId()), String.valueOf(mUserMessage.getUid()));
            }

            Intent intent = new Intent(m_Context, StoreDetailActivity.class);
            intent.putExtra("shopid", list_items.get(position - 1).getId());
            intent.putExtra("m_log", mLongitude);
            intent.putExtra("m_lat", mLatitude);
            startActivity(intent);
        }
    }


    /**
     * content_cityid_pt is the id sent with each list request and passed to the purchase-list
     * shortcuts; both start empty until the database or a city event supplies an id.
     */
    private String content_cityid = "", content_cityid_pt = "";

    /**
     * 1-based page number sent as n; it becomes 2 after the first successful response and goes up
     * by one on every successful response after that.
     */
    private int Load_Num = 1;

    /**
     * Banner adapter, created only on the first successful page-1 response.
     */
    private Detail_Image_Adapter adapter;

    GridAdapter adapter01;

    private CycleViewPager cycleViewPager;


    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();

    private String[] imageUrls = {
            "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
            "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
            "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
            "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
            "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg",};

    // 图片

    private int[] icon = {R.drawable.gw, R.drawable.hh, R.drawable.wz,
            R.drawable.gz};


    /**
     * ImageLoader
     */


    private void configImageLoader() {
        // Builds display options with stub, empty-URI and failure images and memory and disk
        // caching, and makes them the default for the ImageLoader singleton.
        DisplayImageOptions options = new DisplayImageOptions.Builder()

                .showStubImage(R.drawable.icon_stub)
                .showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // Disk cache files are named by MD5 of the URL, one size per image is kept in memory, and
        // the LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity().getApplicationContext()).defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // Initialises the process-wide ImageLoader singleton, which the banner adapter uses
        // through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

    }


    /**
     * Banner slides, filled only from the first successful response and never cleared here; the
     * banner adapter and the banner click handler read this same list.
     */
    List<Main_Nanner> img_items = new ArrayList<Main_Nanner>();

    /**
     * Shops accumulated across pages. It is shared by reference with OtherShopAdapter, so
     * appending and then notifying is enough to show the next page.
     */
    List<Shopping_Main_List> list_items = new ArrayList<Shopping_Main_List>();
    /**
     * Set to false after the first successful response, so banner slides are parsed and the banner
     * adapter is attached only once, even across pull-downs and city changes.
     */
    private boolean is_First = true;

    /**
     * Requests one page of shops for content_cityid_pt and merges it into the list. Example: the
     * first call sends n=1, builds both adapters and moves to page 2; a pull-up then sends n=2,
     * appends and notifies, and moves to page 3.
     */
    private void getHomeList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // con and per go out as empty strings; the page number is the only paging value this code
        // sends.
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("city", content_cityid_pt); // 如果定位到城市则发送城市id
        params.addBodyParameter("con", "");
        params.addBodyParameter("lng", Double.toString(mLongitude));
        params.addBodyParameter("lat", Double.toString(mLatitude));
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        // The callbacks touch views and show toasts directly, and they assume the view from
        // onCreateView still exists.
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.STORE_HOEM, params,
                new RequestCallBack<String>() {

                    // A failed request leaves Load_Num unchanged, so the next pull asks for the
                    // same page again.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        cpv.setVisibility(View.GONE);
                        mList_store.onRefreshComplete();
                        Toast.makeText(m_Context, "加载列表失败", Toast.LENGTH_SHORT)
                                .show();

                    }

                    // Any missing key or malformed JSON ends in the catch block, which hides the
                    // spinner and completes the refresh, but leaves the page number and is_First
                    // unchanged.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The value is not used; the call throws when result is absent or not
                            // a number, which sends the response to the catch block.
                            jsonObject.getInt("result");
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("shop");

                            // An empty shop array only shows the all-loaded toast; the code after
                            // it still runs for that page.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(m_Context, "全部加载完毕",
                                        Toast.LENGTH_SHORT).show();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                Shopping_Main_List shopping = new Gson()
                                        .fromJson(temp.toString(),
                                                Shopping_Main_List.class);
                                list_items.add(shopping);

                            }

                            // A response without a slide array throws here, after the shops have
                            // already been appended.
                            if (is_First) {
                                JSONArray jsonArrayforBanner = jsonObject.getJSONArray("slide");
                                for (int i = 0; i < jsonArrayforBanner.length(); i++) {
                                    JSONObject temp = (JSONObject) jsonArrayforBanner
                                            .get(i);
                                    Main_Nanner main_nanner = new Gson().fromJson(
                                            temp.toString(), Main_Nanner.class);
                                    img_items.add(main_nanner);
                                }
                            }

                            // 第一页时重新设置适配器，之后的页只刷新列表
                            if (Load_Num == 1) {
                                // Detaching the old adapter first makes the list drop its old rows
                                // before the new adapter over the same list_items is set.
                                if (mShopAdapter != null) {
                                    mList_store.setAdapter(null);
                                }
                                mShopAdapter = new OtherShopAdapter(m_Context,
                                        list_items);
                                mList_store.setAdapter(mShopAdapter);
                                cpv.setVisibility(View.GONE);

                                // Combined with Load_Num == 1 this means the banner adapter is
                                // attached only by the very first successful load.
                                if (is_First) {
                                    adapter = new Detail_Image_Adapter(m_Context,
                                            img_items);

                                    image_shop_pic.setAdapter(adapter);
                                }

                            } else {
                                mShopAdapter.notifyDataSetChanged();
                            }
                            // Advancing only after a successful parse keeps n pointing at the next
                            // page the server has not yet returned.
                            Load_Num++;
                            mList_store.onRefreshComplete();
                            is_First = false;
                        } catch (JSONException e) {
                            // Stops the spinner and the pull animation so the user can retry.
                            e.printStackTrace();
                            cpv.setVisibility(View.GONE);
                            mList_store.onRefreshComplete();
                        }
                    }
                });

    }

    /**
     * Pull listener for the store list; each direction guards on the attached context before it
     * touches any state.
     */
    class pull implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (m_Context != null) {
                // Clears content_cityid but keeps content_cityid_pt, so the reload stays in the
                // same city.
                content_cityid = "";
                Load_Num = 1;
                list_items.clear();
                // Notifying straight after clearing keeps the adapter in step with the now empty
                // list until the new page arrives.
                if (mShopAdapter != null) mShopAdapter.notifyDataSetChanged();//清空后通知列表
                getHomeList();
            }

        }

        /**
         * Fetches the page in Load_Num with no reset, so its shops are appended below the existing
         * ones.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (m_Context != null) {
                getHomeList();
            }
        }
    }


    /**
     * 轮播图适配器
     */
    class Detail_Image_Adapter extends StaticPagerAdapter {

        /**
         * Banner pages for the carousel; it holds the list it was given, so its count is the
         * current size of img_items.
         */
        private Context mContext;
        private List<Main_Nanner> img_list;

        public Detail_Image_Adapter(Context context, List<Main_Nanner> img_list) {
            mContext = context;
            this.img_list = img_list;

        }

        /**
         * Builds a new ImageView for each page and loads the slide's image URL into it, stretched
         * to fill the page.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            ImageLoader.getInstance().displayImage(
                    img_list.get(position).getImgurl(), view, application.options);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            return view;
        }

        @Override
        public int getCount() {
            return img_list.size();
        }

    }

    /*
     * 首页banner点击事件
     */
    class OnRollPagerViewClick implements OnItemClickListener {

        /**
         * Handles a banner tap by slide type: type 1 opens href in a view intent, and type 2 opens
         * a goods page chosen by ct. Other type or ct values do nothing.
         */
        @Override
        public void onItemClick(int position) {
            // For type 1 both branches open the same link, and the branch taken only decides
            // whether the statistics call is sent first.
            if (img_items.get(position).getType() == 1) {
                if (mUserUtil.getUserOnlineState() == true && mUserMessage != null) {
                    Statistics_Util.SendStatisticsforAdvertisement("2", String.valueOf(mUserMessage.getUid()));
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(img_items.get(position).getHref()));
                    startActivity(viewIntent);
                } else {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(img_items.get(position).getHref()));
                    startActivity(viewIntent);
                }
            } else if (img_items.get(position).getType() == 2) {
                // For type 2, ct 0 opens ShopDetailActivity with an empty shopId and cid as
                // goods_id, and ct 1 opens PurchaseDetailActivity with cid as goods_id.
                if (m_Context != null) {
                    if (mUserUtil.getUserOnlineState() == true && mUserMessage != null) {
                        Statistics_Util.SendStatisticsforAdvertisement("2", String.valueOf(mUserMessage.getUid()));
                        if (img_items.get(position).getCt() == 0) {
                            Intent intent = new Intent(m_Context, ShopDetailActivity.class);
                            intent.putExtra("shopId", "");
                            intent.putExtra("goods_id", img_items.get(position).getCid());
                            startActivity(intent);
                        }else if(img_items.get(position).getCt() == 1){
                            Intent intent = new Intent(m_Context, PurchaseDetailActivity.class);
                            intent.putExtra("goods_id", img_items.get(position).getCid());
                            startActivity(intent);
                        }
                    }else {
                        if (img_items.get(position).getCt() == 0) {
                            Intent intent = new Intent(m_Context, ShopDetailActivity.class);
                            intent.putExtra("shopId", "");
                            intent.putExtra("goods_id", img_items.get(position).getCid());
                            startActivity(intent);
                        }else if(img_items.get(position).getCt() == 1){
                            Intent intent = new Intent(m_Context, PurchaseDetailActivity.class);
                            intent.putExtra("goods_id", img_items.get(position).getCid());
                            startActivity(intent);
                        }
                    }

                }
            }
        }
    }


    /**
     * Routes taps by view id. The four pin buttons open PurchaseListActivity with types 1 to 4,
     * matching the four grid cells; type 1 gets an empty city id and the other three get
     * content_cityid_pt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_address:
                if (m_Context != null) {
                    Intent intentass = new Intent(m_Context, CityChooseActivity.class);
                    intentass.putExtra("int_from","store");
                    startActivity(intentass);
                }
                break;

            case R.id.txt_kingpin:
                if (m_Context != null) {
                    intentTo(1, "",PurchaseListActivity.class);
                }
                break;

            case R.id.txt_queenpin:
                if (m_Context != null) {
                    intentTo(2, content_cityid_pt, PurchaseListActivity.class);
                }
                break;

            case R.id.txt_princepin:
                if (m_Context != null) {
                    intentTo(3, content_cityid_pt, PurchaseListActivity.class);
                }
                break;

            case R.id.txt_princesspin:
                if (m_Context != null) {
                    intentTo(4, content_cityid_pt, PurchaseListActivity.class);
                }
                break;

            // The lucky draw needs a logged-in user; otherwise only a login prompt is shown.
            case R.id.txt_luckydraw:
                if (m_Context != null) {
                    if (mUserUtil.getUserOnlineState() == true) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay()
                                .getMetrics(dm);
                        // The popup is made as wide as the current screen in pixels and centred in
                        // the window.
                        int screenWidth = dm.widthPixels;
                        mLotteryPopWindows.setWidth(screenWidth);
                        mLotteryPopWindows.showAtLocation(mTxt_luckydraw, Gravity.CENTER,
                                0, 0);
                    } else {
                        Toast.makeText(m_Context, "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // The search box and the search icon open the same search screen with search_type 1,
            // so the box acts as a button.
            case R.id.edt_shop_search:
                if (m_Context != null) {
                    Intent intent = new Intent(m_Context, SearchActivity.class);
                    intent.putExtra("search_type", "1");
                    startActivity(intent);
                }
                break;

            case R.id.image_shop_search:
                if (m_Context != null) {
                    Intent intent = new Intent(m_Context, SearchActivity.class);
                    intent.putExtra("search_type", "1");
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Launches the given activity with type as an int extra and the given city id as a string
     * extra.
     */
    private void intentTo(int type, String content_cityid, Class<?> activity) {
        Intent intent = new Intent(m_Context, activity);
        intent.putExtra("type", type);
        intent.putExtra("city_id", content_cityid);

        startActivity(intent);
    }



    /**
     * Copies each banner slide's image URL, cid, id and type into a new ADInfo and appends it to
     * infos; calling it twice would append each slide twice.
     */
    @SuppressLint("NewApi")
    private void initialize() {
        for (int i = 0; i < img_items.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(img_items.get(i).getImgurl());
            info.setC_id(img_items.get(i).getCid());
            info.setId(img_items.get(i).getId());
            info.setType(img_items.get(i).getType());
            infos.add(info);

        }
    }


    /*
     * 首页九宫格适配器
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * Adapter for the shortcut grid; each cell shows one drawable from the icon array.
         */
        private LayoutInflater inflater;
        private int[] icon;
        private String[] iconName;
        Context context;

        /**
         * getCount returns the array length, so the array must not be null.
         */
        public GridAdapter(Context context, int[] icon) {
            this.context = context;
            this.icon = icon;

            inflater = LayoutInflater.from(context);
        }

        /**
         * getItem and getItemId both return the position itself, since cells carry no data beyond
         * their index.
         */
        @Override
        public int getCount() {
            return icon.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates the cell layout only when no recycled view is given and keeps the ImageView
            // in a holder tag to skip findViewById on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.grid_item02, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The drawable is set as the background, which the cell's ImageView stretches to its
            // bounds.
            holder.image.setBackgroundResource(icon[position]);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;

        }

    }

    /**
     * gridview每一项的监听事件
     */
    class OnGridviewClick implements AdapterView.OnItemClickListener {

        // position为 gridview 中的项的位置 从0开始
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Each of the four cell positions opens PurchaseListActivity with type position+1.
            // Example: position 2 sends statistic "3" when the user is online and then opens type
            // 3 with content_cityid_pt.
            switch (position) {
                case 0:
                    if (m_Context != null) {
                        if (mUserUtil.getUserOnlineState() == true
                                && mUserMessage != null) {
                            Statistics_Util.SendStatisticsforPurchase("1", String.valueOf(mUserMessage.getUid()));
                        }
                        // The first cell passes an empty city id, unlike the other three cells.
                        intentTo(1, "", PurchaseListActivity.class);
                    }

                    break;

                case 1:
                    if (m_Context != null) {
                        if (mUserUtil.getUserOnlineState() == true
                                && mUserMessage != null) {
                            Statistics_Util.SendStatisticsforPurchase("2", String.valueOf(mUserMessage.getUid()));
                        }
                        intentTo(2, content_cityid_pt, PurchaseListActivity.class);
                    }

                    break;

                case 2:
                    if (m_Context != null) {
                        if (mUserUtil.getUserOnlineState() == true
                                && mUserMessage != null) {
                            Statistics_Util.SendStatisticsforPurchase("3", String.valueOf(mUserMessage.getUid()));
                        }
                        intentTo(3, content_cityid_pt, PurchaseListActivity.class);
                    }
                    break;

                case 3:
                    if (m_Context != null) {
                        if (mUserUtil.getUserOnlineState() == true
                                && mUserMessage != null) {
                            Statistics_Util.SendStatisticsforPurchase("4", String.valueOf(mUserMessage.getUid()));
                        }
                        intentTo(4, content_cityid_pt, PurchaseListActivity.class);
                    }
                    break;

                default:
                    break;

            }
        }

    }


}
