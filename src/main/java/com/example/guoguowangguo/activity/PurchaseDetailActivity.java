/*
 * Shows one group-buy product, lets a logged-in user pick a quantity, have the server check it,
 * and go on to payment; it can also share the product page to social platforms. onCreate finds the
 * views and shows a loading HUD, then Send_Goods_Content posts the product id. Its callback fills
 * the texts, the HTML description, the image carousel and the share fields, and stores the shop
 * id, stock, group size and joined count. The order button's onClick checks those stored values
 * locally, and only then does Judge_Stock ask the server; on result 1 it starts PayActivity. Every
 * request shares the hud field, which must be showing before a request starts because each
 * callback dismisses or replaces it.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.UserUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the two quantity buttons and the order button; back
 * and share use their own anonymous listeners.
 */
public class PurchaseDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Comes from saved state or the "goods_id" intent extra, and is used in the detail request,
     * the stock check, the share link and the id list sent to payment.
     */
    private int goods_id; //商品id
    /**
     * Set from "sid" in the detail response. It stays 0 until that response arrives, and whatever
     * value it holds goes into shop_idlist when the order button is tapped.
     */
    private int shopId;//所属店铺id
    private ImageView image_back; //后退图标
    private TextView mTxt_purchase_title; //文字布局中的商品title
    private WebView mTxt_purchase_message; //WebView中的商品介绍
    private TextView mTxt_purchase_marketprice; //市场价
    private TextView mTxt_purchase_timeremain; //时间剩余
    private TextView mTxt_join_message; //参与人数
    private LinearLayout mLl_upnum, mLl_downnum; //购买数量的加减
    private EditText mEdt_purchase_num; //购买数量
    private EditText mEdt_purchase_rule; //拼团规则
    private Button mBtn_topay; //去下单
    private ScrollView mScroll_purchase;
    private UserService mService;
    /**
     * Scratch copy of the quantity, parsed from the text field on each plus or minus tap; the
     * field's text, not this value, is what gets sent on.
     */
    private int shopNum = 1;
    UserMessage mUserMessage;
    private RollPagerView image_purchase_pic;
    private Button btn_share;
    TestNormalAdapter adapter;
    MyApplication application;
    List<String> top_Image_List = new ArrayList<>();
    /**
     * One-element lists, rebuilt on each order tap and passed to PayActivity; the casts to
     * ArrayList in Judge_Stock rely on them being created as ArrayList here.
     */
    private List<Integer> shop_idlist=new ArrayList<Integer>();
    private List<Integer> good_idlist=new ArrayList<Integer>();
    private TextView txt_freight,txt_stock,pt_price,txt_ptstate;
    /**
     * These stay empty strings until the detail response fills them; an empty share_img makes the
     * share thumbnail fall back to the bundled icon.
     */
    private String share_title="";
    private String share_content="";
    private String share_description="";
    private String share_img="";
    /**
     * Status code from the response: 0, 1 and 2 select the in-progress, in-effect and closed
     * labels, and any other value leaves the label unchanged.
     */
    private int effective;
    /**
     * kprogressHUD使用
     */
    private KProgressHUD hud;
    /**
     * Group size, joined count and stock from the response. All three are 0 until it arrives, so
     * before then the order button reports the group as full, because 0 >= 0.
     */
    private int lowest,selled,m_Stock;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it.
     */
    AlertView mAlertView;
    //初始化UserUtil
    private UserUtil userUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        Intent my_intent=getIntent();
        // Saved state wins over the intent so that a recreated activity keeps its product; with
        // neither source present, id 1 is used.
        if(savedInstanceState!=null){
            goods_id=savedInstanceState.getInt("goods_id");
        }
        else{
            goods_id=my_intent.getIntExtra("goods_id",1);
        }

        //获得userutil
        userUtil=new UserUtil(PurchaseDetailActivity.this);

        //获得从application获得数据
        application = (MyApplication) getApplicationContext();
        // initView must run first, because initData registers listeners on views that initView
        // looks up.
        initView();
        initData();
        // Shown before the request starts because both callbacks of Send_Goods_Content dismiss
        // this HUD.
        hud = KProgressHUD.create(PurchaseDetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).show();
        Send_Goods_Content();
    }
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState){
        super.onSaveInstanceState(saveInstanceState);
        // Written under the same key that onCreate reads back.
        saveInstanceState.putInt("goods_id",goods_id);
    }

    /**
     * 布局初始化
     */
    private void initView() {
        setTitle("拼团详情");
        mService = new UserService(PurchaseDetailActivity.this);
        // May be null when nobody is logged in; the share and order paths re-read it before using
        // it.
        mUserMessage = mService.getUserLogin();
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //关闭Activity
            }
        });
        mTxt_purchase_title = (TextView) findViewById(R.id.txt_purchase_title);
        //商品介绍
        mTxt_purchase_message = (WebView) findViewById(R.id.txt_purchase_message);
        WebSettings settings = mTxt_purchase_message.getSettings();
        // The product description loaded into this WebView is server-supplied HTML.
        settings.setJavaScriptEnabled(true);
        mTxt_purchase_marketprice = (TextView) findViewById(R.id.txt_purchase_marketprice);
        mTxt_purchase_timeremain = (TextView) findViewById(R.id.txt_purchase_timeremain);
        mTxt_join_message = (TextView) findViewById(R.id.txt_join_message);
        mEdt_purchase_num = (EditText) findViewById(R.id.edt_purchase_num);
        mEdt_purchase_rule = (EditText) findViewById(R.id.edt_purchase_rule);
        txt_freight=(TextView)findViewById(R.id.txt_freight);
        txt_stock=(TextView)findViewById(R.id.txt_stock);
        pt_price=(TextView)findViewById(R.id.pt_price);
        txt_ptstate=(TextView)findViewById(R.id.txt_ptstate);
        mBtn_topay = (Button) findViewById(R.id.btn_topay);
        btn_share=(Button)findViewById(R.id.btn_share);
        //分享前用userUtil判断用户是否登陆，未登陆则跳转登陆界面
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If UserUtil reports the user offline, the login screen opens instead of the
                // share board. Otherwise the login record is re-read first, because the board
                // callback builds the share link from mUserMessage.getUid().
                if (!userUtil.getUserOnlineState()) {
                    Intent intent = new Intent(PurchaseDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    mUserMessage=mService.getUserLogin();
                    mShareAction.open();//显示界面
                }

            }
        });
        mLl_upnum = (LinearLayout) findViewById(R.id.ll_upnum);
        mLl_downnum = (LinearLayout) findViewById(R.id.ll_downnum);
        mScroll_purchase=(ScrollView)findViewById(R.id.scroll_purchase);
        mScroll_purchase.smoothScrollTo(0,0);
        //滚动图片
        image_purchase_pic=(RollPagerView)findViewById(R.id.image_purchase_pic);
        //设置播放时间间隔
        image_purchase_pic.setPlayDelay(2000);
        //设置切换动画时长
        image_purchase_pic.setAnimationDurtion(500);
        //实例化下面分享内容的布局所需要的用于监听用户动作后的反馈控件
        mShareListener = new CustomShareListener(this);
        /**复杂分享面板，自定义按哪一个分享*/
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,
                SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The link combines Api.API with the product id, the user id and a fixed
                        // type value; for example, product 12 and uid 34 give
                        // "...ptxq&id=12&uid=34&type=5".
                        UMWeb web = new UMWeb(Api.API+"ptxq&id="+String.valueOf(goods_id)+"&uid="+String.valueOf(mUserMessage.getUid())+"&type=5");
                        web.setTitle(share_title);
                        web.setDescription(share_description);
                        // An empty share_img, left when the product has no images or the details
                        // have not loaded, selects the bundled gg_icon drawable; otherwise the
                        // first carousel URL is used.
                        if(share_img.equals("")||share_img==null){
                            web.setThumb(new UMImage(PurchaseDetailActivity.this,R.drawable.gg_icon));
                        }
                        else{
                            web.setThumb(new UMImage(PurchaseDetailActivity.this,share_img));
                        }

                        // A separate ShareAction sends the page to the platform picked on the
                        // board and reports the outcome to mShareListener.
                        new ShareAction(PurchaseDetailActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();

                    }
                });
    }

    /**
     * 在onActivityResult方法中添加执行代码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can finish shares whose result comes back through this
        // activity.
        UMShareAPI.get(PurchaseDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board if it is open when the configuration changes while the activity
        // stays alive.
        mShareAction.close();
    }


    /**
     * 分享内容执行
     */
    private static class CustomShareListener implements UMShareListener {
        /**
         * A weak reference, so the listener does not keep a finished activity alive; get() returns
         * null once the activity has been collected.
         */
        private WeakReference<PurchaseDetailActivity> mActivity;
        private CustomShareListener(PurchaseDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The WeChat favorites target gets a "saved" message. Any other platform gets a
            // success toast unless it is in the exclusion list, and none of the five platforms on
            // this board is in that list.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(),platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                    Toast.makeText(mActivity.get(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure uses the same exclusion list; the throwable's message, if there is one, is
            // logged under the tag "throw".
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                Toast.makeText(mActivity.get(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if(t!=null){
                    Log.d("throw","throw:" + t.getMessage());
                }
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast is shown for any platform, with no exclusions.
            Toast.makeText(mActivity.get(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获得商品详情
     */
    private void Send_Goods_Content(){
        HttpUtils httpUtils = new HttpUtils();
        //给service传值
        RequestParams params = new RequestParams();
        // The body carries the key from KeyUtil and the product id, posted to Api.API plus
        // PURCHASE_CONTENT.
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("id",String.valueOf(goods_id));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.PURCHASE_CONTENT,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {//获取失败
                        //kp
                        hud.dismiss();
                        // On failure the spinner is replaced by an error-image HUD, which
                        // scheduleDismiss closes after one second.
                        ImageView imageView = new ImageView(PurchaseDetailActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(PurchaseDetailActivity.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {//获取成功
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            // The value is ignored, but getInt throws JSONException if "result" is
                            // missing or not numeric, which jumps to the catch before any view is
                            // filled.
                            jsonObject.getInt("result");
                            mTxt_purchase_title.setText(jsonObject.optString("gname")); //商品title
                            share_title=jsonObject.optString("gname");
                            shopId=jsonObject.optInt("sid");
                            effective=jsonObject.optInt("effective");
                            // Maps the status code to a label.
                            if(effective==0){
                                txt_ptstate.setText("(拼团中)");
                            }
                            else if(effective==1){
                                txt_ptstate.setText("(拼团已生效)");
                            }
                            else if(effective==2){
                                txt_ptstate.setText("(拼团已关闭)");
                            }
                            // A CSS rule is put in front of the description so that its images
                            // scale to the WebView width and keep their aspect ratio.
                            mTxt_purchase_message.loadDataWithBaseURL(null,"<style>\n" +
                                    "img{\n" +
                                    " max-width:100%;\n" +
                                    "height:auto\n" +
                                    "}\n" +
                                    "</style>"+jsonObject.optString("decripts"),"text/html","utf-8",null);
                            mTxt_purchase_marketprice.setText("市场价:"+"¥"+jsonObject.optString("marketprice")); //市场价
                            txt_freight.setText("运费:"+jsonObject.optString("freight"));
                            txt_stock.setText("库存:"+jsonObject.optString("stock")+"件");
                            // Stock is kept as an int for the quantity check. optInt yields 0 when
                            // the value is missing, and then any quantity of 1 or more is refused
                            // as over stock.
                            m_Stock=jsonObject.optInt("stock");
                            pt_price.setText("¥"+jsonObject.optString("theprice"));
                            share_description=jsonObject.optString("introduction");
                            // DateUtil turns the current time into a number that is compared
                            // directly with endtimes. At or past endtimes the offer counts as
                            // expired and the button gets the grey style; onClick later tests this
                            // exact label text.
                            long y=Long.valueOf(DateUtil.getdata(DateUtil.getCurrentTime_Today()));
                            if(y>=jsonObject.optLong("endtimes")){
                                mTxt_purchase_timeremain.setText("该拼团已过期");
                                mBtn_topay.setBackgroundResource(R.drawable.full_white_line_redtext_orthogon02);
                                mBtn_topay.setTextColor(getResources().getColor(R.color.black_text03));
                            }
                            else{
                                // Otherwise the label shows the remaining time, computed by
                                // DateUtil from the formatted endtimes and the current time, and
                                // the button gets the red style.
                                mTxt_purchase_timeremain.setText("剩余时间:"+DateUtil.getTime_difference(DateUtil.times(String.valueOf(jsonObject.optLong("endtimes"))),DateUtil.getCurrentTime_Today()));
                                mBtn_topay.setBackgroundResource(R.drawable.full_white_line_redtext_orthogon);
                                mBtn_topay.setTextColor(getResources().getColor(R.color.red_home));
                            }

                            // For example, lowest 5 and selled 3 display "5人团(3人参与)".
                            mTxt_join_message.setText(jsonObject.optInt("lowest")+"人团"+"("+jsonObject.optInt("selled")+"人参与"+")");
                            lowest=jsonObject.optInt("lowest");
                            selled=jsonObject.optInt("selled");
                            mEdt_purchase_rule.setText("规则说明:"+jsonObject.optString("rules"));
                            // getJSONArray throws if "imgs" is missing. The catch is then reached
                            // with the views above already filled, but the carousel gets no
                            // adapter.
                            JSONArray jsonArray=jsonObject.getJSONArray("imgs");
                            //如果没有商品图，则使用默认图片
                            if(jsonArray.length()==0){
                                // Three copies of the default picture are added so the carousel
                                // still has pages to roll.
                                for(int i=0;i<3;i++){
                                    top_Image_List.add("drawable://" + R.drawable.goods_default);
                                }
                                share_img="";
                            }
                            else{
                                for(int x=0;x<jsonArray.length();x++){
                                    JSONObject temp = (JSONObject) jsonArray.get(x);
                                    top_Image_List.add(temp.optString("imgurl"));
                                }
                                share_img=top_Image_List.get(0);
                            }
                            // The adapter is built only after the list is complete, so its count
                            // matches the images.
                            adapter=new TestNormalAdapter(PurchaseDetailActivity.this,top_Image_List);
                            image_purchase_pic.setAdapter(adapter);
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The HUD is also dismissed on a parse error, so the spinner does not
                            // stay up.
                            hud.dismiss();
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /*
    继承StaticPagerAdapter实现的图片轮播
     */
    class TestNormalAdapter extends StaticPagerAdapter {
        private Context mContext;
        /**
         * The same list object the activity fills, not a copy.
         */
        private List<String> img_list;

        public TestNormalAdapter() {

        }

        public TestNormalAdapter(Context context, List<String> adv_image_url) {
             mContext = context;
            img_list = adv_image_url;
        }
        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            //使用universalImageLoader加载图片
            ImageLoader.getInstance().displayImage(img_list.get(position),view,application.options);
            // FIT_XY stretches each picture to fill the page, whatever its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
        @Override
        public int getCount() {
            // For example, it returns 3 when the default pictures are used.
            return img_list.size();
        }
    }

    /**
     * 设置点击监听
     */
    private void initData() {
        // Must run after initView has assigned these views.
        mBtn_topay.setOnClickListener(this);
        mLl_upnum.setOnClickListener(this);
        mLl_downnum.setOnClickListener(this);
    }

    /**
     * Posts the product id and the raw text of the quantity field to timeframe.html. The caller
     * shows the "checking stock" HUD before calling, and both callbacks dismiss or replace it.
     */
    private void Judge_Stock(){
        HttpUtils httpUtils = new HttpUtils();
        //给service传值
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",String.valueOf(goods_id));
        params.addBodyParameter("count", mEdt_purchase_num.getText().toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+"timeframe.html",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {//获取失败
                        hud.dismiss();
                        //kp
                        ImageView imageView = new ImageView(PurchaseDetailActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(PurchaseDetailActivity.this)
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
                            /**
                             * 在判断能购买 （即result==1的情况下），才能进入pay界面。
                             */
                            if(jsonObject.getInt("result")==1){
                                hud.dismiss();
                                Intent intent = new Intent(PurchaseDetailActivity.this, PayActivity.class);
                                intent.putIntegerArrayListExtra("shop_id_list", (ArrayList<Integer>) shop_idlist);
                                intent.putIntegerArrayListExtra("good_id_list", (ArrayList<Integer>) good_idlist);
                                intent.putExtra("good_count",mEdt_purchase_num.getText().toString());
                                intent.putExtra("good_type", "1"); //订单类型：拼团订单
                                startActivity(intent);
                            }
                            else{
                                hud.dismiss();
                                //提示错误信息
                                mAlertView = new AlertView("提示", jsonObject.optString("error"), null, new String[]{"确定"}, null, PurchaseDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if(position==0){
                                            mAlertView.dismiss();
                                        }
                                    }
                                });
                                mAlertView.show();

                            }
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 判断用点击事件
     * shop_id_list -> 存放商品店铺id
     * good_id_list -> 存放商品id
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids other than these three do nothing.
        switch (v.getId()) {
            case R.id.ll_upnum://购买数量
                // An empty field becomes "1"; otherwise the text is parsed and one is added, so
                // "4" becomes "5". Integer.parseInt requires the field to hold an integer string.
                if (!"".equals(mEdt_purchase_num.getText().toString())) {
                    shopNum = Integer.parseInt(mEdt_purchase_num.getText().toString());
                    shopNum++;
                    mEdt_purchase_num.setText(shopNum + "");
                } else {
                    mEdt_purchase_num.setText("1");
                }
                break;
            case R.id.ll_downnum:
                if (!"".equals(mEdt_purchase_num.getText().toString())) {
                    shopNum = Integer.parseInt(mEdt_purchase_num.getText().toString());
                    // Keeps the quantity at 1 or more: "1" gives 0 <= 0, so it stays "1", while
                    // "3" becomes "2".
                    if (shopNum - 1 <= 0) {
                        mEdt_purchase_num.setText("1");
                    } else {
                        shopNum--;
                        mEdt_purchase_num.setText(shopNum + "");
                    }
                }
                else {
                    mEdt_purchase_num.setText("1");
                }
                break;
            /**
             * 添加到了去下单界面
             * mEdt_purchase_num.getText().toString() 是要购买的商品数量
             */
            case R.id.btn_topay:
                /**
                 * 店铺id和商品id放入shop_id_list和good_id_list，通过intent的putIntegerArrayListExtra传给pay界面
                 */
                shop_idlist.clear();
                // Cleared and refilled on every tap, so each list holds exactly the current shop
                // and product id.
                good_idlist.clear();
                // Re-read so a login completed after this screen opened is seen here.
                mUserMessage = mService.getUserLogin();
               shop_idlist.add(shopId);
                good_idlist.add(goods_id);

                // The checks run in order and the first match wins: expired, judged by the label
                // text; group full; empty quantity; then quantity above stock. For example, stock
                // 10 and quantity 12 give the stock toast. Only when all four pass is the server
                // asked.
                if (mUserMessage != null) {
                    //判断时间
                    if(mTxt_purchase_timeremain.getText().equals("该拼团已过期")){
                        Toast.makeText(getApplicationContext(), "该拼团已过期", Toast.LENGTH_SHORT).show();
                    }
                    else if(selled>=lowest){
                        Toast.makeText(getApplicationContext(), "参团人数已满", Toast.LENGTH_SHORT).show();
                    }
                    else if("".equals(mEdt_purchase_num.getText().toString())){
                        Toast.makeText(getApplicationContext(), "商品数量不能为空!", Toast.LENGTH_SHORT).show();
                    }
                    else if(m_Stock<Integer.parseInt(mEdt_purchase_num.getText().toString())){
                        Toast.makeText(getApplicationContext(), "已超出商品库存!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //kp
                        hud = KProgressHUD.create(PurchaseDetailActivity.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDetailsLabel("检查库存...")
                                .setCancellable(false)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f).show();
                        // The HUD is shown first because Judge_Stock's callbacks dismiss it.
                        Judge_Stock();
                    }
                }else{
                    //未登陆则跳转登陆界面
                    Intent intent = new Intent(PurchaseDetailActivity.this,UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 开启延时
     */
    private void scheduleDismiss() {
        // The Handler posts to the calling thread's looper. The runnable reads the hud field when
        // it runs, so it dismisses whichever HUD is stored there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }


}
