/*
 * Builds the home tab: a rotating banner filled by a server request, plus five entries that each
 * open a feature screen only after a server permission check. onCreateView inflates the layout
 * once, wires views and listeners, and sends the banner request. Its results go into bannerlist,
 * which both the pager adapter and the banner click handler read by position. Tapping an entry
 * checks the network and login, disables the entries, shows a spinner and calls check_Jurisdiction
 * with a type code from "1" to "5". The callbacks re-enable the entries, close the spinner, and
 * then open the matching activity or show an alert.
 */
package com.example.guoguowangguo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bigkoo.alertview.AlertView;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.CheckBodyActivity;
import com.example.guoguowangguo.activity.FruitKeepHealthctivity;
import com.example.guoguowangguo.activity.FruitKnowledgeActivity;
import com.example.guoguowangguo.activity.FruitTreatActivity;
import com.example.guoguowangguo.activity.KeepRecordActivity;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.HomeBannerData;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.model.HomeBannerVo;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.NetUtil;
import com.example.guoguowangguo.util.Statistics_Util;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面=》首页
 *
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view, inflated once and kept across onCreateView calls so the listeners and the banner
     * request are set up only one time per fragment instance.
     */
    private View mHomeFragment;

    /**
     * Set in onAttach; the banner adapter and the banner click intents use it as their context.
     */
    private Context mContext;
    private RelativeLayout mll_fruitkonwledge;
    private RelativeLayout mll_fruittreat;
    private RelativeLayout mll_fruitkeep;
    private RelativeLayout mll_keeprecord;
    private ImageView mImage_self_inspection;
    private ScrollView mScroll_home;
    private RollPagerView image_home_top;
    private UserUtil mUserUtil;
    private NetUtil mNetUtil;
    private BitmapUtils mBitmapUtils;
    private UserService service;
    private UserMessage mUserMessage;
    /**
     * The one shared spinner for permission checks. Each entry tap replaces it, and onStop and the
     * check_Jurisdiction callbacks dismiss it.
     */
    private KProgressHUD hud;
    private HomeBannerVo mHomeBannerVo;
    private String home_url = Api.API + Api.HOME_URL;
    /**
     * Filled by getHomeMessage and handed to Detail_Image_Adapter as the same list object, so
     * pager position N and bannerlist.get(N) in OnRollPagerViewClick refer to the same banner.
     */
    private List<HomeBannerData> bannerlist = new ArrayList<>();
    /**
     * Supplies the image display options for the banner pages.
     */
    MyApplication application;
    /**
     * Holds the alert being shown, so its own item listener can dismiss it through this field.
     */
    AlertView mAlertView;
    Detail_Image_Adapter adapter;
    String my_Jurisdiction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and initialises. Later calls, for example after the view
        // hierarchy is rebuilt, reuse the cached view and its listeners.
        if (mHomeFragment == null) {
            mHomeFragment = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_home, container, false);
            initView();
            initData();
        }
        // The cached view may still be attached to the container from an earlier pass. Android
        // will not add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mHomeFragment.getParent();
        if (parent != null) parent.removeView(mHomeFragment);
        return mHomeFragment;
    }


    /**
     * Looks up the entry views and the banner pager, sets the pager timing, and creates the
     * helpers for network state, login state and user data. It must run before initData, which
     * registers listeners on these views.
     */
    private void initView() {
        // Relies on the application object being a MyApplication; the cast fails otherwise.
        application = (MyApplication) getActivity().getApplicationContext();
        mll_fruitkonwledge = (RelativeLayout) mHomeFragment
                .findViewById(R.id.ll_fruitkonwledge);
        mll_fruittreat = (RelativeLayout) mHomeFragment
                .findViewById(R.id.ll_fruittreat);
        mll_fruitkeep = (RelativeLayout) mHomeFragment
                .findViewById(R.id.ll_fruitkeep);
        mll_keeprecord = (RelativeLayout) mHomeFragment
                .findViewById(R.id.ll_keeprecord);
        mImage_self_inspection = (ImageView) mHomeFragment.findViewById(R.id.image_self_inspection);
        image_home_top = (RollPagerView) mHomeFragment.findViewById(R.id.image_home_top);
        //设置播放时间间隔
        image_home_top.setPlayDelay(2000);
        //设置切换动画时长
        image_home_top.setAnimationDurtion(500);
        mUserUtil = new UserUtil(getActivity());
        mNetUtil = new NetUtil(getActivity());
        service = new UserService(getActivity());
        mBitmapUtils = new BitmapUtils(getActivity());
    }

    /**
     * Routes the five entries to onClick and banner taps to OnRollPagerViewClick, then starts the
     * banner request.
     */
    private void initData() {
        mll_fruitkonwledge.setOnClickListener(this);
        mll_fruittreat.setOnClickListener(this);

        mll_fruitkeep.setOnClickListener(this);
        mll_keeprecord.setOnClickListener(this);

        mImage_self_inspection.setOnClickListener(this);
        image_home_top.setOnItemClickListener(new OnRollPagerViewClick());
        getHomeMessage();
    }

    /**
     * 获取首页数据
     */
    private void getHomeMessage() {
        // POSTs the key to the home URL. On result "1", each element of "items" becomes a
        // HomeBannerData through Gson, and the pager gets an adapter. If the request fails, or the
        // result is anything other than "1", no adapter is set and the banner stays empty.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                home_url,
                params,
                new RequestCallBack<String>() {

                    // A failed banner request is silently ignored.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseinfo) {
                        String result = responseinfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String my_result = jsonObject.optString("result");
                            if (my_result.equals("1")) {
                                // getJSONArray throws if "items" is missing. The catch below then
                                // skips the adapter, but any banners added before the throw stay
                                // in bannerlist.
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                for(int x=0;x<jsonArray.length();x++){
                                    JSONObject temp = (JSONObject) jsonArray.get(x);
                                    HomeBannerData homeBannerData = new Gson().fromJson(temp.toString(),HomeBannerData.class);
                                    // Appends to the list without clearing it first. This method
                                    // runs only on the first inflation, so each fragment instance
                                    // loads the banners once.
                                    bannerlist.add(homeBannerData);
                                }
                                // Built only after every item has been parsed, so getCount equals
                                // the number of banners received.
                                adapter = new Detail_Image_Adapter(mContext,bannerlist);
                                image_home_top.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the stored user once the activity exists. A banner tap then has a uid for statistics
     * without any entry having been tapped first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserMessage = service.getuserInfo(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mContext is set before the banner request is sent.
        this.mContext = context;
    }

    /**
     * These lifecycle overrides only log through the platform Log class and otherwise keep the
     * default behaviour.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("vivo", "onHiddenChanged.hidden=" + hidden);
        Log.i("vivo", "onHiddenChanged");
    }

    @Override
    public void onResume() {
        Log.i("vivo", getActivity().getLocalClassName() + "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("vivo", getActivity().getLocalClassName() + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes a spinner still open when the fragment stops, for example while a permission
        // request is in flight. The entries stay disabled until that request's callback restores
        // them.
        if (hud != null && hud.isShowing())
            hud.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every entry follows the same path. With no network nothing happens, with no login a
        // "please log in" alert appears, and if no stored user is found nothing happens. Otherwise
        // the tapped entry is disabled, the non-cancellable spinner blocks further taps, and a
        // permission check is sent with the entry's type code.
        switch (v.getId()) {
            case R.id.ll_fruitkonwledge://水果知识

                // Only this branch logs the connectivity check before using it.
                LogUtils.d("vivo","mNetUtil.validateInternet()="+mNetUtil.validateInternet());
                if(mNetUtil.validateInternet()){
                    if (mUserUtil.getUserOnlineState()) {
                        // Re-reads the stored user on every tap, so a login made after
                        // onActivityCreated is picked up here.
                        mUserMessage = service.getuserInfo(getActivity());
                        if (mUserMessage != null) {
                            //点击这个按钮之后，就让它失去响应
                            mll_fruitkonwledge.setClickable(false);
                            hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("检查权限...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            // Type "1" is matched in check_Jurisdiction's success handler to open
                            // FruitKnowledgeActivity.
                            check_Jurisdiction(String.valueOf(mUserMessage.getUid()),"1");
                        }
                    } else {
                        mAlertView = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }



                break;
            case R.id.ll_fruittreat://水果食疗
                if(mNetUtil.validateInternet()){
                    if (mUserUtil.getUserOnlineState()) {
                        mUserMessage = service.getuserInfo(getActivity());
                        if (mUserMessage != null) {
                            mll_fruittreat.setClickable(false);
                            hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("检查权限...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            // Type "2" opens FruitTreatActivity if the check returns result "1".
                            check_Jurisdiction(String.valueOf(mUserMessage.getUid()),"2");
                        }
                    } else {
                        mAlertView = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    }

                }

                break;
            case R.id.ll_fruitkeep://水果养生
                if(mNetUtil.validateInternet()){
                    if (mUserUtil.getUserOnlineState()) {
                        mUserMessage = service.getuserInfo(getActivity());
                        if (mUserMessage != null) {
                            mll_fruitkeep.setClickable(false);
                            hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("检查权限...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            // Type "3" opens FruitKeepHealthctivity if permitted.
                            check_Jurisdiction(String.valueOf(mUserMessage.getUid()),"3");
                        }
                    } else {
                        mAlertView = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }

                break;
            case R.id.ll_keeprecord://养生服务
                if(mNetUtil.validateInternet()){
                    if (mUserUtil.getUserOnlineState()) {
                        mUserMessage = service.getuserInfo(getActivity());
                        if (mUserMessage != null) {
                            mll_keeprecord.setClickable(false);
                            hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("检查权限...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            // Type "4" opens KeepRecordActivity if permitted.
                            check_Jurisdiction(String.valueOf(mUserMessage.getUid()),"4");
                        }
                    } else {
                        mAlertView = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }

                break;
            case R.id.image_self_inspection://跳转到体质自检
                if(mNetUtil.validateInternet()) {
                    if (mUserUtil.getUserOnlineState()) {
                        mUserMessage = service.getuserInfo(getActivity());
                        if (mUserMessage != null) {
                            // The ImageView is disabled by removing its listener rather than by
                            // setClickable. Both callbacks in check_Jurisdiction restore it by
                            // registering this fragment again.
                            mImage_self_inspection.setOnClickListener(null);
                            hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("检查权限...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            // Type "5" opens CheckBodyActivity if permitted.
                            check_Jurisdiction(String.valueOf(mUserMessage.getUid()),"5");

                        }
                    } else {
                        mAlertView = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
                break;
        }
    }
    /**
     * POSTs uid and type to the permissions endpoint. Every outcome first makes all five entries
     * tappable again, whichever one was disabled. Result "1" opens the screen for the type, result
     * "2" shows a no-permission alert, and anything else, unparsable JSON included, goes through
     * onFailure. Example: tapping the food-therapy entry sends type "2"; a reply of {"result":"1"}
     * closes the spinner, sends a statistics event with the uid and starts FruitTreatActivity with
     * extra userId.
     */
    private void check_Jurisdiction(String uid,final String type){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("type",type);
        // Unlike the home URL, this path is joined to Api.API inline.
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "homepermissions.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                mll_fruitkonwledge.setClickable(true);
                mll_fruittreat.setClickable(true);
                mll_fruitkeep.setClickable(true);
                mll_keeprecord.setClickable(true);
                mImage_self_inspection.setOnClickListener(HomeFragment.this);
                // Null-checked here because onFailure can run in any state, including from
                // onSuccess.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String my_result = jsonObject.optString("result");
                    //1代表有权限
                    if (my_result.equals("1")) {
                        mll_fruitkonwledge.setClickable(true);
                        mll_fruittreat.setClickable(true);
                        mll_fruitkeep.setClickable(true);
                        mll_keeprecord.setClickable(true);
                        mImage_self_inspection.setOnClickListener(HomeFragment.this);
                        // Closing the spinner before starting the activity keeps it from being
                        // left up when the fragment comes back.
                        if(hud.isShowing()){
                            hud.dismiss();
                        }
                        // The type string is the one captured from the tap, so the reply is
                        // matched to the entry that started this request. A type outside "1" to
                        // "5" only re-enables the entries.
                        if(type.equals("1")){
                            if(hud.isShowing()){
                                hud.dismiss();
                            }
                            // mUserMessage was set by the tap that started the request. The null
                            // check means a missing user just returns to the normal state with no
                            // navigation.
                            if (mUserMessage != null) {
                            Statistics_Util.SendStatistics("水果知识", String.valueOf(
                                   mUserMessage.getUid()));
                                IntentTo(mUserMessage.getUid(),
                                        FruitKnowledgeActivity.class);
                            }
                        }else if(type.equals("2")){
                            if(hud.isShowing()){
                                hud.dismiss();
                            }
                            if (mUserMessage != null) {
                                Statistics_Util.SendStatistics("水果食疗", String.valueOf(
                                        mUserMessage.getUid()));
                                IntentTo(mUserMessage.getUid(), FruitTreatActivity.class);
                            }
                        }else if(type.equals("3")){
                            if(hud.isShowing()){
                                hud.dismiss();
                            }
                            if (mUserMessage != null) {
                                Statistics_Util.SendStatistics("水果养生", String.valueOf(
                                        mUserMessage.getUid()));
                                IntentTo(mUserMessage.getUid(),
                                        FruitKeepHealthctivity.class);
                            }
                        }else if(type.equals("4")){
                            if(hud.isShowing()){
                                hud.dismiss();
                            }
                            if (mUserMessage != null) {
                                Statistics_Util.SendStatistics("养生服务", String.valueOf(
                                        mUserMessage.getUid()));
                                IntentTo(mUserMessage.getUid(),
                                        KeepRecordActivity.class);
                            }
                        }else if(type.equals("5")){
                            if(hud.isShowing()){
                                hud.dismiss();
                            }
                            if (mUserMessage != null) {
                                Statistics_Util.SendStatistics("体质自检", String.valueOf(
                                        mUserMessage.getUid()));
                                IntentTo(mUserMessage.getUid(),
                                        CheckBodyActivity.class);
                            }
                        }
                    }else if(my_result.equals("2")){//2代表无权限
                        mll_fruitkonwledge.setClickable(true);
                        mll_fruittreat.setClickable(true);
                        mll_fruitkeep.setClickable(true);
                        mll_keeprecord.setClickable(true);
                        mImage_self_inspection.setOnClickListener(HomeFragment.this);
                        //先关闭进度条，再提示无权限
                        hud.dismiss();
                        mAlertView = new AlertView("提示", "您的等级暂无权限查看!", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        // Any other answer restores the entries, as a failed request does.
                        onFailure(null, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply restores the entries and closes the spinner the same way a
                    // network failure does, so the page is not left blocked.
                    onFailure(null, result);
                }

            }
        });
    }

    /**
     * Starts the given activity from the hosting activity, passing the uid as an int extra named
     * "userId".
     */
    public void IntentTo(int userid, Class<?> mActivity) {
        Intent it = new Intent(getActivity(), mActivity);
        it.putExtra("userId", userid);
        startActivity(it);
    }

    /**
     * Closes the shared spinner one second after being called, using a Handler bound to the
     * calling thread's looper.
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
    /**
     * Pager adapter that builds a new ImageView for each banner page. It holds a reference to the
     * list it is given, not a copy.
     */
    class Detail_Image_Adapter extends StaticPagerAdapter {
        private List<HomeBannerData> img_list;
        private Context mContext;

        public Detail_Image_Adapter(Context context, List<HomeBannerData> img_list) {
            this.mContext = context;
            this.img_list = img_list;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            // The image is loaded asynchronously from the banner's imgurl with the application's
            // shared display options.
            ImageLoader.getInstance().displayImage(img_list.get(position).getImgurl(),view,application.options);
            // FIT_XY stretches each image to fill the pager without keeping its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            // With an empty list the pager has no pages.
            return img_list.size();
        }
    }

    /**
     * Handles a banner tap by the banner's type. Type 1 opens its href in whatever app handles
     * ACTION_VIEW for that URI. Type 2 opens a goods screen chosen by ct. Other types, and ct
     * values other than 0 or 1, do nothing. Logged-in users with a loaded user also send an
     * advertisement statistics event first. Apart from that, the logged-in and logged-out branches
     * start the same screens.
     */
    class OnRollPagerViewClick implements com.jude.rollviewpager.OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            // Position comes from the pager and indexes bannerlist directly, which matches because
            // the adapter shows this same list.
            if (bannerlist.get(position).getType() == 1) {//如果type=1，则为一般的超链接
                if (mUserUtil.getUserOnlineState()) {//判断用户是否在线
                    ///后台统计
                    if (mUserMessage != null) {
                        Statistics_Util.SendStatisticsforAdvertisement("1",
                                String.valueOf(mUserMessage
                                        .getUid()));
                    }
                    // Uri.parse does not check the href. A value that no installed app can handle
                    // makes startActivity throw.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerlist.get(position).getHref()));
                    startActivity(viewIntent);
                } else {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerlist.get(position).getHref()));
                    startActivity(viewIntent);
                }
            } else if (bannerlist.get(position).getType() == 2) {//如果type=2,则为返回的商品id
                if (mUserUtil.getUserOnlineState()) {
                    ///后台统计
                    if (mUserMessage!=null){
                        Statistics_Util.SendStatisticsforAdvertisement("1",
                                String.valueOf(mUserMessage
                                        .getUid()));
                    }
                    ///ct为0，则为对话商品详情，1则为爆品详情
                    if(bannerlist.get(position).getCt()==0){
                        // Example: a banner with type 2, ct 0 and cid 15 starts ShopDetailActivity
                        // with an empty "shopId" extra and "goods_id" set to 15.
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("shopId", "");
                        intent.putExtra("goods_id", bannerlist.get(position).getCid() );
                        startActivity(intent);
                    }else if(bannerlist.get(position).getCt()==1){
                        // For ct 1 only "goods_id" is passed; PurchaseDetailActivity gets no
                        // shopId extra.
                        Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                        intent.putExtra("goods_id",bannerlist.get(position).getCid() );
                        startActivity(intent);
                    }

                } else {
                    // Logged-out users reach the same screens, only without the statistics call.
                    if(bannerlist.get(position).getCt()==0){
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("shopId", "");
                        intent.putExtra("goods_id", bannerlist.get(position).getCid() );
                        startActivity(intent);
                    }else if(bannerlist.get(position).getCt()==1){
                        Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                        intent.putExtra("goods_id",bannerlist.get(position).getCid() );
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
