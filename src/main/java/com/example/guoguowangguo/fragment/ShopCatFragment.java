/*
 * Shows the user's shopping cart as a pull-up paged list, lets the user check rows, keeps a
 * running total with per-shop freight, deletes rows on the server and starts PayActivity with the
 * checked rows' ids. getOrderList POSTs the uid and page number and appends each page to
 * cart_lists, then rebuilds ShopCatAdapter over that same list and the same isSelected map, so the
 * fragment and the adapter share one position-keyed state. A full reload (first creation, a
 * ShopCat_Event or becoming visible) clears both, resets the page to 1 and shows the loading
 * dialog, while pulling up only fetches the next page. The loading dialog doubles as an
 * in-progress flag, and EventBus registration in onAttach is paired with unregistration in
 * onDetach.
 */
package com.example.guoguowangguo.fragment;

import Bean.FreightCalculation;
import Bean.ShopCat_Event;
import Bean.Shopping_Cart_List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.PayActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.model.ShopCatVo;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The root view is inflated once and cached, so the list, selection and page counter survive the
 * view being detached and re-added.
 */
public class ShopCatFragment extends Fragment {


    /**
     * Cached root view; null until the first onCreateView, which is why onMoonEvent checks it
     * before reloading.
     */
    private View mShopCatFragment;
    /**
     * Set in onAttach; while it is null no load is started from onActivityCreated, the event or
     * the visibility callback.
     */
    private Context m_context;
    private LinearLayout nothing;
    private PullToRefreshListView mList_shopcat;
    private CheckBox mChx_all;
    private TextView mTxt_total;
    private TextView mTxt_freight;
    private Button mBtn_pay;
    /**
     * Current dialog of the fragment; a showing loading dialog blocks a second full reload, and on
     * failure it is replaced by an error dialog that scheduleDismiss closes.
     */
    private KProgressHUD hud;
    private UserService u_Service;
    private ArrayList<ShopCatVo> catVos = new ArrayList<>();
    /**
     * Checked state by list position; the adapter receives this same map, so its changes are seen
     * here, and after a load it holds keys 0 to cart_lists.size() - 1.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<>();
    private ShopCatAdapter mShopCatAdapter;
    private UserMessage mUserMessage;
    /**
     * Stays 0 until user info is found, and that value is still sent as uid.
     */
    private int u_id = 0;
    /**
     * Grows by one page per successful load and is the adapter's catDatas, so deletes in the
     * adapter remove from it directly.
     */
    private List<Shopping_Cart_List> cart_lists = new ArrayList<>();
    /**
     * 1-based page number sent as "n"; advanced after each successful page and reset to 1 by a
     * full reload.
     */
    private int Load_Num = 1;
    int del_id = 0;
    /**
     * Running sum of price times count for rows checked through their own checkbox; cleared when
     * select-all is unchecked.
     */
    private double m_Price = 0;
    private AlertView mAlertView;
    private List<Integer> shop_idlist = new ArrayList<>();
    private List<Integer> good_idlist = new ArrayList<>();
    /**
     * One entry per loaded row, removed at the same index as the row when it is deleted.
     */
    private List<FreightCalculation> freightCalculationList = new ArrayList<>();
    /**
     * my_freight is the response's per-shop freight used by all total methods; the other two keep
     * the server's overall totals.
     */
    private double my_freight,content_total,content_freight;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = context;
        // Registration here must be matched by the unregister in onDetach, or a second attach
        // would register the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and initData run only with the first inflation, so listeners are bound once and
        // later calls reuse the cached view.
        if (mShopCatFragment == null) {
            mShopCatFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shopcat, container, false);
            initView();
            initData();
        }

        // 缓存的mShopCatFragment需要判断是否已经被加入到一个parent中，
        // 有就需要将其从parent中删除，要不然会发生这个mShopCatFragment已经有parent的错误。
        ViewGroup parent = (ViewGroup) mShopCatFragment.getParent();
        if (parent != null) {
            parent.removeView(mShopCatFragment);
        }
        return mShopCatFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens only when a Context was set in onAttach.
        if (m_context != null) {
            // The dialog is not cancellable and is dismissed by getOrderList's callbacks; while it
            // shows, setUserVisibleHint skips its own load.
            hud = KProgressHUD.create(m_context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            getOrderList();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload changes views and the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ShopCat_Event shopCat_event) {//收到消息后使用的方法
        // Reloading touches views, so it runs only after onCreateView has inflated the layout,
        // and not while a load is still showing its dialog.
        if (m_context != null && mShopCatFragment != null && !(hud != null && hud.isShowing())) {
            // Clearing the list and selection and restarting at page 1 makes the reload replace
            // the cart instead of appending to it.
            cart_lists.clear();
            isSelected.clear();
            Load_Num = 1;
            hud = KProgressHUD.create(m_context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            getOrderList();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果fragment可见并且已经关联到Context
        if (this.getUserVisibleHint()) {
            // This can be called before the fragment is attached, so it reloads only once a
            // Context is known.
            // 首次加入时onActivityCreated已在加载（等待框还在），不再重复加载
            if (this.getUserVisibleHint() && m_context != null && !(hud != null && hud.isShowing())) {
                // Same full reset as the event handler: list, selection and page counter go back
                // to their starting state before page 1 is requested.
                cart_lists.clear();
                isSelected.clear();
                Load_Num = 1;
                hud = KProgressHUD.create(m_context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDetailsLabel("正在加载...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

                getOrderList();
            }
        }
    }

    /**
     * POSTs uid, page size and page number to Api.API + Api.CART; used for full reloads and,
     * through the pull listener, for loading the next page.
     */
    private void getOrderList() {
        //购物车列表（每次加载取当前登录的用户，登录可能在购物车页建好之后）
        mUserMessage = UserService.getuserInfo(m_context);
        // When no user info is found, u_id keeps its previous value, 0 at first.
        if (mUserMessage != null)
            u_id = mUserMessage.getUid();
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", String.valueOf(u_id));
        // Pages hold 20 rows; "n" selects which page.
        params.addBodyParameter("per", "20");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.CART, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Closes the loading dialog and the pull-up footer, then shows an error image that
                // scheduleDismiss removes after one second.
                hud.dismiss();
                mList_shopcat.onRefreshComplete();
                final ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(getActivity())
                        .setCustomView(imageView)
                        .setLabel("加载失败!")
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
                    // Only result 1 is treated as data; other codes just close the dialog and the
                    // footer.
                    int code = jsonObject.getInt("result");

                    if (code == 1) {
                        //总计
                        double goodsTotal = Double.valueOf(jsonObject.optString("total_cny"));
                        double freightTotal = Double.valueOf(jsonObject.optString("total_freight"));
                        double zj = goodsTotal + freightTotal;
                        content_total = zj;//原总计的金额
                        content_freight = freightTotal;//原邮费统一费用
                        my_freight = jsonObject.optDouble("freight");
                        // The total resets to 0.00 because the rebuilt adapter starts with nothing
                        // checked.
                        mTxt_total.setText("合计: " + "0.00"+ "元");
                        // 购物车列表
                        JSONArray jsonArray = jsonObject.getJSONArray("cart");

                        // An empty first page shows the empty view and disables pay; an empty
                        // later page only reports that everything is loaded.
                        if (jsonArray.length() == 0) {
                            if (Load_Num == 1) {
                                nothing.setVisibility(View.VISIBLE);
                                mBtn_pay.setClickable(false);
                                mBtn_pay.setBackgroundResource(R.drawable.full_red_line_red_orthogon02);
                            } else {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            nothing.setVisibility(View.GONE);
                            mBtn_pay.setClickable(true);
                            mBtn_pay.setBackgroundResource(R.drawable.full_red_line_red_orthogon);
                        }
                        // 购物车列表集合
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            Shopping_Cart_List shopping_cart_list = new Gson().fromJson(temp.toString(), Shopping_Cart_List.class);
                            cart_lists.add(shopping_cart_list);
                            //邮费集合
                            FreightCalculation freightCalculation = new FreightCalculation();
                            freightCalculation.setShop_id(temp.optInt("shop_id"));
                            freightCalculation.setFreight(jsonObject.optDouble("freight"));
                            freightCalculationList.add(freightCalculation);

                        }

                        // Marks every accumulated position unchecked, earlier pages included; with
                        // 20 rows loaded and 5 more arriving, keys 0 to 24 all become false.
                        for (int i = 0; i < cart_lists.size(); i++) {
                            isSelected.put(i, false);
                        }
                        // A new adapter is built over the same list and map, so the list redraws
                        // with the appended rows.
                        mList_shopcat.setAdapter(null);
                        mShopCatAdapter = new ShopCatAdapter(getActivity(), cart_lists, isSelected);
                        mList_shopcat.setAdapter(mShopCatAdapter);
                        // The select-all box is cleared to match the all-false selection just
                        // written.
                        mChx_all.setChecked(false);
                        hud.dismiss();
                        // The counter moves on after any result-1 response, including an empty
                        // page.
                        Load_Num = Load_Num + 1;
                        mList_shopcat.onRefreshComplete();

                    } else {
                        hud.dismiss();
                        mList_shopcat.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                    mList_shopcat.onRefreshComplete();
                }
            }
        });
    }

    //控件初始化
    private void initView() {
        // Views are found in the cached root, so this must run after inflation and before initData
        // binds listeners to them.
        nothing = (LinearLayout) mShopCatFragment.findViewById(R.id.nothing);
        mList_shopcat = (PullToRefreshListView) mShopCatFragment.findViewById(R.id.list_shopcat);
        // Only pulling up at the end of the list triggers a refresh, which loads the next page.
        mList_shopcat.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mList_shopcat.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        mList_shopcat.getLoadingLayoutProxy(false, true).setPullLabel("");
        mList_shopcat.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mList_shopcat.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        mList_shopcat.setOnRefreshListener(new pull());

        mChx_all = (CheckBox) mShopCatFragment.findViewById(R.id.chx_all);
        mTxt_total = (TextView) mShopCatFragment.findViewById(R.id.txt_total);
        mTxt_freight = (TextView) mShopCatFragment.findViewById(R.id.txt_freight);
        mBtn_pay = (Button) mShopCatFragment.findViewById(R.id.btn_pay);

        u_Service = new UserService(getActivity());
        mUserMessage = UserService.getuserInfo(getActivity());
    }

    //上拉加载更多
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getOrderList();
        }
    }

    //数据初始化
    private void initData() {
        //订单支付
        mBtn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id lists are rebuilt on each click so repeated presses do not accumulate
                // ids.
                shop_idlist.clear();
                good_idlist.clear();
                int not_click = 0;
                // Counts unchecked rows and shows the prompt once the count equals the map size;
                // with 3 rows and none checked, not_click reaches 3 and the toast appears.
                for (int y = 0; y < isSelected.size(); y++) {
                    if (!(isSelected.get(y))) {
                        not_click = not_click + 1;
                        if (not_click == isSelected.size()) {
                            Toast.makeText(getActivity(), "您还没有选择宝贝哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Collects shop_id and good_id of checked rows in position order, so index k of
                // both lists describes the same row.
                for (int i = 0; i < cart_lists.size(); i++) {
                    if (isSelected.get(i)) {
                        shop_idlist.add(cart_lists.get(i).getShop_id());
                        good_idlist.add(cart_lists.get(i).getGood_id());
                    }
                }

                // Starts PayActivity at the first checked row found and breaks, so it is started
                // once, and not at all when nothing is checked.
                for (int x = 0; x < isSelected.size(); x++) {
                    if (!isSelected.get(x)) {
                        continue;
                    } else {
                        Intent intent = new Intent(getActivity(), PayActivity.class);
                        // The casts hold because both fields are created as ArrayList.
                        intent.putIntegerArrayListExtra("shop_id_list", (ArrayList<Integer>) shop_idlist);
                        intent.putIntegerArrayListExtra("good_id_list", (ArrayList<Integer>) good_idlist);
                        intent.putExtra("good_count", "");
                        intent.putExtra("good_type", "");
                        startActivity(intent);
                        break;
                    }
                }

            }
        });
        //全选
        mChx_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking shows the full cart total, goods plus freight per distinct shop;
                // unchecking clears the selection and the total. An empty cart changes nothing.
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        if (cart_lists.size() > 0) {
                            mShopCatAdapter.setAllSelected(true);
                            mTxt_total.setText("合计:  " + new DecimalFormat("0.00").format(mShopCatAdapter.Totalamount()) + "元");
                        }
                    } else {
                        if (cart_lists.size() > 0) {
                            mShopCatAdapter.setAllSelected(false);
                            m_Price = 0;
                            mTxt_total.setText("合计:  " + "0.00" + "元");
                        }
                    }
                }
            }
        });
    }

    /**
     * listView 设置条目选中状态
     */
    class ShopCatAdapter extends BaseAdapter {
        private Context mContext;
        private List<Shopping_Cart_List> catDatas;
        private Map<Integer, Boolean> isSelected;
        private LayoutInflater mInflater;
        MyApplication application;
        /**
         * These shadow the fragment's fields of the same names; the adapter's scheduleDismiss
         * closes this hud, not the fragment's.
         */
        int del_id = 0;
        private KProgressHUD hud;

        AlertView mAlertView;

        public ShopCatAdapter(Context mContext, List<Shopping_Cart_List> catDatas,
                              Map<Integer, Boolean> isSelected) {
            super();
            this.mContext = mContext;
            this.catDatas = catDatas;
            this.isSelected = isSelected;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.application = (MyApplication) mContext
                    .getApplicationContext();
        }

        @Override
        public int getCount() {
            return catDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return catDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder, so each bind must reset text, image,
            // checkbox and listeners for the current position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the item layout's root layout parameters are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_shopcat, null);
                viewHolder.chx_item = (CheckBox) convertView
                        .findViewById(R.id.chx_item);
                viewHolder.rl_shopcat = (RelativeLayout) convertView
                        .findViewById(R.id.rl_shopcat);
                viewHolder.image_shopcat = (ImageView) convertView
                        .findViewById(R.id.image_shopcat);
                viewHolder.image_delet = (ImageView) convertView
                        .findViewById(R.id.image_delet);
                viewHolder.txt_shopcatname = (TextView) convertView.findViewById(R.id.txt_shopcatname);
                viewHolder.txt_shopcattype = (TextView) convertView.findViewById(R.id.txt_shopcattype);
                viewHolder.txt_cost = (TextView) convertView.findViewById(R.id.txt_cost);
                viewHolder.txt_costmarket = (TextView) convertView.findViewById(R.id.txt_costmarket);
                viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
                viewHolder.rl_shopcat = (RelativeLayout) convertView.findViewById(R.id.rl_shopcat);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Shopping_Cart_List catData = catDatas.get(position);
            viewHolder.txt_shopcatname.setText(catData.getG_name());
            viewHolder.txt_shopcattype.setText(catData.getLabel());
            viewHolder.txt_cost.setText(String.valueOf(catData.getPrice()));
            viewHolder.txt_num.setText("X" + String.valueOf(catData.getCount()));
            ImageLoader.getInstance().displayImage(catData.getImgurl(), viewHolder.image_shopcat, application.options);

            // The checkbox state comes from isSelected, not from the recycled view, so a reused
            // row does not keep the previous row's check.
            if (isSelected.size() > 0) {
                // 根据isSelected来设置checkbox的选中状况
                viewHolder.chx_item.setChecked(isSelected.get(position));
            }

            //删除购物车
            viewHolder.image_delet.setOnClickListener(new listener(position));
            //购物车选择item
            viewHolder.chx_item.setOnClickListener(new listener0(position));

            return convertView;
        }


        /**
         * Asks for confirmation, then deletes the row on the server and, on success, removes it
         * locally and recomputes the total.
         */
        class listener implements View.OnClickListener {
            int mPosition;

            public listener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                mAlertView = new AlertView("提示", "确定删除？？",
                        "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        // Acts only on index 0, where the single 确定 entry sits in the others
                        // array.
                        if (i == 0) {
                            // The row id is read when the user confirms, using the position
                            // captured at bind time.
                            del_id = catDatas.get(mPosition).getId();
                            hud = KProgressHUD.create(mContext)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("请稍候...")
                                    .setCancellable(false)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            //删除
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("id", String.valueOf(del_id));
                            httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.DELETECATR, params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    hud.dismiss();
                                    final ImageView imageView = new ImageView(mContext);
                                    imageView.setImageResource(R.drawable.error);
                                    hud = KProgressHUD.create(mContext)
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
                                        JSONObject jsonObject = new JSONObject(result);
                                        int code = jsonObject.getInt("result");
                                        if (code == 1) {
                                            // Both parallel lists drop the same index; then
                                            // selection is shifted left. With 4 rows and position
                                            // 1 deleted, keys 2 and 3 move to 1 and 2 and key 3 is
                                            // removed.
                                            freightCalculationList.remove(mPosition);
                                            catDatas.remove(mPosition);
                                            // 删除后将后续条目的选中状态前移
                                            for (int k = mPosition; k < catDatas.size(); k++) {
                                                isSelected.put(k, isSelected.get(k + 1));
                                            }
                                            isSelected.remove(catDatas.size());
                                            // The total after a delete uses Amountofmoney02, like
                                            // the checkbox path: freight only for selected shops.
                                            if (HaveChecked() == true) {
                                                mTxt_total.setText("合计:  " + new DecimalFormat("0.00").format(Amountofmoney02()) + "元");
                                            } else {
                                                mTxt_total.setText("合计:  " + "0.00" + "元");
                                            }

                                            notifyDataSetChanged();
                                            // After the last row goes, the empty view returns and
                                            // pay is disabled, as for an empty first page.
                                            if (catDatas.size() == 0) {
                                                nothing.setVisibility(View.VISIBLE);
                                                mBtn_pay.setClickable(false);
                                                mBtn_pay.setBackgroundResource(R.drawable.full_red_line_red_orthogon02);
                                            }
                                            if (catDatas.size() == 0) {
                                                mTxt_total.setText("合计:  " + "0.00" + "元");
                                            }
                                            hud.dismiss();
                                        } else if (code == 2) {
                                            hud.dismiss();
                                            final ImageView imageView = new ImageView(mContext);
                                            imageView.setImageResource(R.drawable.error);
                                            hud = KProgressHUD.create(mContext)
                                                    .setCustomView(imageView)
                                                    .setLabel(jsonObject.optString("error"))
                                                    .setDimAmount(0.5f)
                                                    .setCancellable(false)
                                                    .show();
                                            scheduleDismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                mAlertView.show();
            }
        }

        /**
         * Toggles the tapped row's selection, adjusts m_Price by price times count, redraws the
         * total and keeps the select-all box in step.
         */
        class listener0 implements View.OnClickListener {
            int mPosition;

            public listener0(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // The loop only finds the entry equal to mPosition; other rows are untouched.
                for (int i = 0; i < catDatas.size(); i++) {
                    if (i == mPosition) {
                        if (isSelected.get(i) == false) {
                            isSelected.put(i, true);
                            // With price 12.5, count 2 and my_freight 8, checking this as the only
                            // row adds 25 to m_Price and shows 33.00.
                            m_Price = m_Price + catDatas.get(i).getPrice() * catDatas.get(i).getCount();
                            mTxt_total.setText("合计:  " + new DecimalFormat("0.00").format(Amountofmoney02()) + "元");

                            if (AllItemIsChecked()) {
                                mChx_all.setChecked(true);
                            }
                        } else {
                            isSelected.put(i, false);
                            m_Price = m_Price - catDatas.get(i).getPrice() * catDatas.get(i).getCount();
                            mTxt_total.setText("合计:  " + new DecimalFormat("0.00").format(Amountofmoney02()) + "元");

                            // Unchecking any row clears select-all; when no row is left checked
                            // the total is forced to 0.00.
                            if (!AllItemIsChecked()) {
                                mChx_all.setChecked(false);
                            }
                            if (AllItemNoCheck()) {
                                mTxt_total.setText("合计:  " + "0.00" + "元");
                            }
                        }
                    }
                }
            }
        }

        class ViewHolder {
            private CheckBox chx_item;
            private RelativeLayout rl_shopcat;
            private ImageView image_shopcat;
            private ImageView image_delet;
            private TextView txt_shopcatname;
            private TextView txt_shopcattype;
            private TextView txt_cost;
            private TextView txt_costmarket;
            private TextView txt_num;
        }

        /**
         * 设置全部条目的选中状态
         */
        public void setAllSelected(boolean isChecked) {
            for (int i = 0; i < catDatas.size(); i++) {
                isSelected.put(i, isChecked);
            }
            notifyDataSetChanged();
        }

        /**
         * 判断列表中每个item是否全选中
         */
        public boolean AllItemIsChecked() {
            for (int j = 0; j < catDatas.size(); j++) {
                if (!isSelected.get(j)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 判断列表中每个item是否有选中的
         */
        public boolean HaveChecked() {
            for (int j = 0; j < catDatas.size(); j++) {
                if (isSelected.get(j)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断列表中每个item是否都没选中
         */
        public boolean AllItemNoCheck() {
            int x = 0;
            for (int j = 0; j < catDatas.size(); j++) {
                if (!isSelected.get(j)) {
                    x++;
                }
            }
            if (x == isSelected.size()) {
                return true;
            } else {
                return false;
            }
        }


        /**
         * 计算总金额
         */
        public double Totalamount() {
            double lk = 0;
            Map<Integer, Double> lmMap = new HashMap<>();
            for (int j = 0; j < catDatas.size(); j++) {
                double price = catDatas.get(j).getPrice();
                lk = lk + catDatas.get(j).getCount() * price;
                lmMap.put(catDatas.get(j).getShop_id(), my_freight);
            }
            return lk + (lmMap.size() * my_freight);
        }

        /**
         * 计算总金额01
         */
        public double Amountofmoney() {
            double lk = 0;
            Map<Integer, Double> lmMap = new HashMap<>();
            for (int j = 0; j < catDatas.size(); j++) {
                if (isSelected.get(j)) {
                    double price = catDatas.get(j).getPrice();
                    lk = lk + catDatas.get(j).getCount() * price;
                }
                lmMap.put(catDatas.get(j).getShop_id(), my_freight);
            }
            return lk + (lmMap.size() * my_freight);
        }

        /**
         * 计算总金额02
         */
        public double Amountofmoney02() {
            double lk = 0;
            Map<Integer, Double> lmMap = new HashMap<>();
            for (int j = 0; j < catDatas.size(); j++) {
                if (isSelected.get(j)) {
                    double price = catDatas.get(j).getPrice();
                    lk = lk + catDatas.get(j).getCount() * price;
                    lmMap.put(catDatas.get(j).getShop_id(), my_freight);
                }
            }
            return lk + (lmMap.size() * my_freight);
        }

        /**
         * 统计选中条目
         */
        public void AllCheckedItemNum() {
            List<Integer> chooseNum = new ArrayList<>();
            for (int j = 0; j < catDatas.size(); j++) {
                if (isSelected.get(j)) {
                    chooseNum.add(j);
                }
            }
            LogUtils.i("test", "chooseNum.size=" + chooseNum.size());
        }

        /**
         * Posts to a Handler on the calling thread, which needs a Looper; hud is read when the
         * runnable runs, so it closes whatever dialog the adapter holds one second later.
         */
        private void scheduleDismiss() {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    hud.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * The fragment's version, closing the fragment's hud one second after being scheduled.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }

}
