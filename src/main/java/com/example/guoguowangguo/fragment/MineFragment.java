/*
 * Shows the logged-in user's account page (profile, points, balance, level, sign-in state and
 * per-status order counts) and sends each tapped entry to its screen. The root view is inflated
 * once and reused. A POST to the userinfo endpoint fills it, and that reload runs on activity
 * creation, when the page becomes visible, on a MyModEvent posted through EventBus, and after a
 * successful sign-in. The same reply sets the settled flag, head URL and sign flag that the click
 * handler reads later. The context comes from onAttach, so onCreate and the requests depend on
 * attach having run first.
 */
package com.example.guoguowangguo.fragment;

import Bean.MyModEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.AddressActivity;
import com.example.guoguowangguo.activity.BecomeMerchantActivity;
import com.example.guoguowangguo.activity.ChangeHeadActivivty;
import com.example.guoguowangguo.activity.CollectionActivity;
import com.example.guoguowangguo.activity.CommonQuestionActivity;
import com.example.guoguowangguo.activity.CompanyServiceActivity;
import com.example.guoguowangguo.activity.DalanceDetailsActivity;
import com.example.guoguowangguo.activity.FruitsCodeExchangeActivity;
import com.example.guoguowangguo.activity.MyConvertActivity;
import com.example.guoguowangguo.activity.MyEvaluationActivity;
import com.example.guoguowangguo.activity.MyGeneralizeActivity;
import com.example.guoguowangguo.activity.MyOrderActivity;
import com.example.guoguowangguo.activity.MyPrivilegeActivity;
import com.example.guoguowangguo.activity.SetActivity;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.Statistics_Util;
import com.example.guoguowangguo.util.UserUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.ufreedom.uikit.FloatingText;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view, inflated once and kept across view recreation so onCreateView can return the same
     * tree. Being non-null also tells onMoonEvent that the widgets exist.
     */
    private View mMineFragment;
    private TextView mTxt_become_merchant;
    private CircleImageView mImage_userhead;
    private TextView mTxt_username, mTxt_experience, mTxt_userlevel, mTxt_level;
    private ImageView image_level;
    private LinearLayout mLl_signin;
    private TextView mTxt_signin, mTxt_user_code, mTxt_user_balance, mTxt_my_convert, mTxt_user_allorder;
    private LinearLayout ll_staypay, ll_staydeliver, ll_staytake, ll_stayevaluate, ll_success, ll_exit;
    private LinearLayout mLl_myprivilege, mLl_myaddress, mLl_mycollection, mLl_mygeneralize, mLl_myservice, mLl_myproblem,
            mLl_myevalution, mLl_myset;
    MyApplication application;
    LocalBroadcastManager broadcastManager;
    /**
     * Count badges on the unpaid, not shipped, to receive and to evaluate entries. Null means no
     * badge has been attached yet, and each reload replaces a badge rather than updating its text.
     */
    BadgeView badge1, badge2, badge3, badge4;
    private String signInUrl = Api.API;
    /**
     * Logged-in user. This default instance is replaced in onCreate by whatever UserService
     * returns, which may be null.
     */
    UserMessage mUserMessage = new UserMessage();
    /**
     * Sign flag from the last userinfo reply. It stays null until the first reply arrives, and any
     * value other than "1" lets a tap on the sign-in row send a request.
     */
    private String whether_sign;
    /**
     * Head image URL and settled flag from the last userinfo reply, both null until it arrives.
     * The URL is handed to the head-change screen, and the settled flag decides what the merchant
     * entry does.
     */
    private String m_Head, whether_Settled;
    /**
     * Set only in onAttach and never cleared, so it still refers to the host after onDetach. The
     * null checks elsewhere only cover the time before the first attach.
     */
    private Context mContext;
    private UserUtil mUserUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        UserService mService = new UserService(mContext);
        // If this returns null, no reload runs and every click handler does nothing.
        mUserMessage = mService.getUserLogin();
        mUserUtil = new UserUtil(mContext);
        // The application object supplies the image loader display options used for the head
        // picture.
        application = (MyApplication) mContext.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered on attach and unregistered in onDetach, so events reach this fragment only
        // while it is attached to a host.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the account data. By now onCreateView has run, so the widgets that the
        // reply writes to have been looked up.
        if (mUserMessage != null) {
            Get_User_information();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible to the user. The mContext check filters out
        // calls made before attach, when onCreate has not yet loaded the user.
        if (getUserVisibleHint() && mContext != null && mUserMessage != null) {
            Get_User_information();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload callback updates views. It is skipped until both
     * the context and the root view exist, and while no user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MyModEvent myModEvent) {
        if (mContext != null && mMineFragment != null && mUserMessage != null) {
            Get_User_information();
        }
    }

    public MineFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire the widgets only once. Later calls reuse the same tree and keep its
        // listeners, texts and badges.
        if (mMineFragment == null) {
            // Inflates with the attached context without adding the view to the container; the
            // fragment manager adds the returned view itself.
            mMineFragment = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine, container, false);
            initView();
            initData();
        }
        // A reused root may still sit in the container it was added to last time, and a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mMineFragment.getParent();
        if (parent != null) {
            parent.removeView(mMineFragment);
        }
        return mMineFragment;
    }

    /**
     * Looks up every widget the userinfo reply writes to and every clickable entry. It must run
     * before initData and before any reply is handled.
     */
    private void initView() {
        mTxt_become_merchant = (TextView) mMineFragment.findViewById(R.id.txt_become_merchant);
        mImage_userhead = (CircleImageView) mMineFragment.findViewById(R.id.image_userhead);
        mTxt_username = (TextView) mMineFragment.findViewById(R.id.txt_username);
        mTxt_experience = (TextView) mMineFragment.findViewById(R.id.txt_experience);
        mTxt_userlevel = (TextView) mMineFragment.findViewById(R.id.txt_userlevel);
        mTxt_level = (TextView) mMineFragment.findViewById(R.id.txt_level);
        image_level = (ImageView) mMineFragment.findViewById(R.id.image_level);
        mLl_signin = (LinearLayout) mMineFragment.findViewById(R.id.ll_signin);
        mTxt_signin = (TextView) mMineFragment.findViewById(R.id.txt_signin);
        mTxt_user_code = (TextView) mMineFragment.findViewById(R.id.txt_user_code);
        mTxt_user_balance = (TextView) mMineFragment.findViewById(R.id.txt_user_balance);
        mTxt_my_convert = (TextView) mMineFragment.findViewById(R.id.txt_my_convert);
        mTxt_user_allorder = (TextView) mMineFragment.findViewById(R.id.txt_user_allorder);
        mLl_myprivilege = (LinearLayout) mMineFragment.findViewById(R.id.ll_myprivilege);
        mLl_myaddress = (LinearLayout) mMineFragment.findViewById(R.id.ll_myaddress);
        mLl_mycollection = (LinearLayout) mMineFragment.findViewById(R.id.ll_mycollection);
        mLl_mygeneralize = (LinearLayout) mMineFragment.findViewById(R.id.ll_mygeneralize);
        mLl_myservice = (LinearLayout) mMineFragment.findViewById(R.id.ll_myservice);
        mLl_myproblem = (LinearLayout) mMineFragment.findViewById(R.id.ll_myproblem);
        mLl_myevalution = (LinearLayout) mMineFragment.findViewById(R.id.ll_myevalution);
        mLl_myset = (LinearLayout) mMineFragment.findViewById(R.id.ll_myset);
        ll_staypay = (LinearLayout) mMineFragment.findViewById(R.id.ll_staypay);
        ll_staydeliver = (LinearLayout) mMineFragment.findViewById(R.id.ll_staydeliver);
        ll_staytake = (LinearLayout) mMineFragment.findViewById(R.id.ll_staytake);
        ll_stayevaluate = (LinearLayout) mMineFragment.findViewById(R.id.ll_stayevaluate);
        ll_success = (LinearLayout) mMineFragment.findViewById(R.id.ll_success);
        ll_exit = (LinearLayout) mMineFragment.findViewById(R.id.ll_exit);
        if (mUserMessage != null) {

        }

    }

    /**
     * Points every clickable entry at this fragment; onClick then branches on the view id.
     */
    private void initData() {
        mImage_userhead.setOnClickListener(this);
        mTxt_become_merchant.setOnClickListener(this);
        mLl_signin.setOnClickListener(this);
        mTxt_my_convert.setOnClickListener(this);
        mTxt_user_allorder.setOnClickListener(this);
        mLl_myaddress.setOnClickListener(this);
        mLl_mycollection.setOnClickListener(this);
        mLl_mygeneralize.setOnClickListener(this);
        mLl_myservice.setOnClickListener(this);
        mLl_myproblem.setOnClickListener(this);
        mLl_myevalution.setOnClickListener(this);
        mLl_myset.setOnClickListener(this);
        //我的果分
        mTxt_user_code.setOnClickListener(this);
        //我的余额
        mTxt_user_balance.setOnClickListener(this);
        //我的特权
        mLl_myprivilege.setOnClickListener(this);
        ll_staypay.setOnClickListener(this);
        ll_staydeliver.setOnClickListener(this);
        ll_staytake.setOnClickListener(this);
        ll_stayevaluate.setOnClickListener(this);
        ll_success.setOnClickListener(this);
        ll_exit.setOnClickListener(this);
    }

    /**
     * Posts the user id to the userinfo endpoint and fills the header and the order counters from
     * the reply. The user_info value is read as a string and parsed again as its own JSON object.
     * A JSONException stops the remaining updates but leaves the fields already written in place.
     * A failed request changes nothing.
     */
    private void Get_User_information() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // mUserMessage must be non-null here, and every caller checks it before calling.
        params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "userinfo.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Throws if result is missing or not an integer, which skips every update
                    // below.
                    jsonObject.getInt("result");
                    //解析 "user_info"后获取的数据
                    JSONObject jsonObject2 = new JSONObject(jsonObject.optString("user_info"));
                    whether_Settled = jsonObject2.optString("settled");
                    // The head image loads asynchronously, using the display options held by the
                    // application.
                    ImageLoader.getInstance().displayImage(jsonObject2.optString("head"), mImage_userhead, application.options);
                    // Kept so the head-change screen opened from onClick receives the current URL.
                    m_Head = jsonObject2.optString("head");
                    mTxt_username.setText(jsonObject2.optString("nick"));
                    //用户果分
                    mTxt_user_code.setText("果分: " + jsonObject2.optString("score"));
                    //用户余额
                    mTxt_user_balance.setText("余额: " + jsonObject2.optString("fee"));
                    //等级进度
                    mTxt_experience.setText(jsonObject2.optString("e_value"));
                    // An empty or missing grade falls back to the first-level label.
                    if (jsonObject2.optString("grade").equals("")) {
                        mTxt_userlevel.setText("等级一");
                    } else {
                        mTxt_userlevel.setText(jsonObject2.optString("grade"));
                    }
                    //获取签到状态
                    whether_sign = jsonObject2.optString("sign");
                    // Only "1" relabels and recolors the sign-in text.
                    if (jsonObject2.optString("sign").equals("1")) {
                        mTxt_signin.setText("已签到");
                        mTxt_signin.setTextColor(mContext.getResources().getColor(R.color.red));
                    } else if (jsonObject2.optString("sign").equals("0")) {
                    }
                    //订单状态角标
                    if (jsonObject2.optString("unpaid").equals("0")) {
                        // A count of "0" only hides the current badge. Any other value, including
                        // the empty string for a missing key, drops the old badge and attaches a
                        // new one showing that text. For example, unpaid "3" puts a badge reading
                        // 3 on the pending-payment entry. The same pattern repeats for the other
                        // three counters.
                        if (badge1 != null) {
                            badge1.hide();
                        }
                    } else {
                        if (badge1 != null) {
                            badge1.hide();
                            badge1 = null;
                        }
                        // A badge needs a context, and mContext is null only before the first
                        // attach.
                        if(mContext != null) {
                            badge1 = new BadgeView(mContext, ll_staypay);
                            badge1.setText(jsonObject2.optString("unpaid"));
                            badge1.show();
                        }
                    }
                    // Not-shipped count, shown on the to-deliver entry.
                    if (jsonObject2.optString("not_shipped").equals("0")) {
                        if (badge2 != null) {
                            badge2.hide();
                        }
                    } else {
                        if (badge2 != null) {
                            badge2.hide();
                            badge2 = null;
                        }
                        if(mContext != null) {
                            badge2 = new BadgeView(mContext, ll_staydeliver);
                            badge2.setText(jsonObject2.optString("not_shipped"));
                            badge2.show();
                        }
                    }
                    // Count of orders waiting to be received, shown on the to-take entry.
                    if (jsonObject2.optString("receiving_goods").equals("0")) {
                        if (badge3 != null) {
                            badge3.hide();
                        }
                    } else {
                        if (badge3 != null) {
                            badge3.hide();
                            badge3 = null;
                        }
                        if(mContext != null) {
                            badge3 = new BadgeView(mContext, ll_staytake);
                            badge3.setText(jsonObject2.optString("receiving_goods"));
                            badge3.show();
                        }
                    }
                    // Count of orders waiting for a review, shown on the to-evaluate entry.
                    if (jsonObject2.optString("pending_evaluation").equals("0")) {
                        if (badge4 != null) {
                            badge4.hide();
                        }
                    } else {
                        if (badge4 != null) {
                            badge4.hide();
                            badge4 = null;
                        }
                        if(mContext != null) {
                            badge4 = new BadgeView(mContext, ll_stayevaluate);
                            badge4.setText(jsonObject2.optString("pending_evaluation"));
                            badge4.show();
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the widgets keep whatever the reply had
                    // already written.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View view) {
        // Most entries open an activity through intentTo, passing the user id and, for order
        // lists, a do_type string that picks which list to show.
        switch (view.getId()) {
            case R.id.txt_become_merchant:
                //成为商家
                if (mContext != null && mUserMessage != null) {
                    // The settled flag comes from the last userinfo reply. "1" shows an
                    // already-settled message and "0" opens the merchant application. Null (no
                    // reply yet) or any other value does nothing.
                    if (whether_Settled != null && whether_Settled.equals("1")) {
                        Toast.makeText(mContext, "您已入驻!", Toast.LENGTH_SHORT).show();
                    } else if("0".equals(whether_Settled)){
                        intentTo(mUserMessage.getUid(),BecomeMerchantActivity.class);
                    }

                }
                break;
            case R.id.image_userhead:
                //更换用户头像
                if (mContext != null && mUserMessage != null) {
                    Intent intent = new Intent(mContext, ChangeHeadActivivty.class);
                    // Passes the current head URL, which is null if no userinfo reply has arrived
                    // yet.
                    intent.putExtra("head_url", m_Head);
                    startActivity(intent);
                }
                break;
            case R.id.ll_signin:
                //去签到
                if (mContext != null && mUserMessage != null) {
                    // Before the first reply whether_sign is null, so a tap still sends a sign-in
                    // request and the server's answer decides.
                    if (whether_sign != null && whether_sign.equals("1")) {
                        Toast.makeText(mContext, "您已签到!", Toast.LENGTH_SHORT).show();
                    } else {
                        Send_signin();
                    }

                }
                break;
            case R.id.txt_user_code:
                //我的果分
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), FruitsCodeExchangeActivity.class);
                }
                break;
            case R.id.txt_user_balance:
                //我的余额
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(),DalanceDetailsActivity.class);
                }
                break;
            case R.id.txt_my_convert:
                //我的兑换
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), MyConvertActivity.class);
                }
                break;
            case R.id.txt_user_allorder:
                //我的全部订单
                if (mContext != null && mUserMessage != null) {
                    // Same do_type as the ll_success entry, so both open the same order list.
                    intentTo(mUserMessage.getUid(), "5", MyOrderActivity.class);
                }
                break;
            case R.id.ll_success:
                //全部订单
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), "5", MyOrderActivity.class);
                }
                break;
            case R.id.ll_staypay:
                //待付款
                if (mContext != null && mUserMessage != null) {
                    // The do_type values 1 to 4 and 6 each select one order state. The string goes
                    // unchanged into the intent extra.
                    intentTo(mUserMessage.getUid(), "1", MyOrderActivity.class);
                }
                break;
            case R.id.ll_staydeliver:
                //待发货
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), "2", MyOrderActivity.class);
                }
                break;
            case R.id.ll_staytake:
                //待收货
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), "3", MyOrderActivity.class);
                }
                break;
            case R.id.ll_stayevaluate:
                //待评价
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), "4", MyOrderActivity.class);
                }
                break;
            case R.id.ll_exit:
                //售后退款
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), "6", MyOrderActivity.class);
                }
                break;
            case R.id.ll_myprivilege:
                //我的特权
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), MyPrivilegeActivity.class);
                }
                break;
            case R.id.ll_myaddress:
                //我的地址
                if (mContext != null && mUserMessage != null) {
                    // Passes "my" as do_type in place of an order state.
                    intentTo(mUserMessage.getUid(), "my", AddressActivity.class);
                }
                break;
            case R.id.ll_mycollection:
                //我的收藏
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), CollectionActivity.class);
                }
                break;
            case R.id.ll_mygeneralize:
                //我的推广
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), MyGeneralizeActivity.class);
                }
                break;
            case R.id.ll_myservice:
                //企业服务
                if (mContext != null && mUserMessage != null) {
                    // Records a statistics event with the user id before opening the screen.
                    Statistics_Util.SendStatisticsforEnterprise(String.valueOf(mUserMessage.getUid()));
                    intentTo(mUserMessage.getUid(), CompanyServiceActivity.class);
                }
                break;
            case R.id.ll_myproblem:
                //常见问题
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), CommonQuestionActivity.class);
                }
                break;
            case R.id.ll_myevalution:
                //我的评价
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), MyEvaluationActivity.class);
                }
                break;
            case R.id.ll_myset:
                //我的设置
                if (mContext != null && mUserMessage != null) {
                    intentTo(mUserMessage.getUid(), SetActivity.class);
                }
                break;
        }
    }

    /**
     * Posts the user id to the sign endpoint. Result "1" updates the label, plays the floating
     * text, stores today's date through UserUtil and reloads userinfo. Result "2" means the user
     * already signed today. Any other result does nothing.
     */
    private void Send_signin() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "sign.html", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("result");
                    if (code.equals("1")) {
                        mTxt_signin.setText("已签到");
                        mTxt_signin.setTextColor(mContext.getResources().getColor(R.color.red));
                        ShowFloatingText();
                        // Stores the sign date locally, in the format DateUtil produces.
                        mUserUtil.saveSign(DateUtil.getCurrentTime_Today02());
                        // The reload refreshes whether_sign to match the server, so a second tap
                        // shows the already-signed message without sending another request.
                        Get_User_information();
                    } else if (code.equals("2")) {
                        Toast.makeText(mContext, "您今天已经签过到了", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network or HTTP failure only shows a message. whether_sign is unchanged, so
                // the user can tap again.
                Toast.makeText(mContext, "签到失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //签到成功后向上飘的动画
    public void ShowFloatingText() {
        // mContext is the host activity, kept after a detach. The text floats up from the experience label.
        FloatingText translateFloatingText = new FloatingText.FloatingTextBuilder((Activity) mContext)
                .textColor(Color.RED).textSize(30).textContent("OK").build();
        translateFloatingText.attach2Window();
        translateFloatingText.startFloating(mTxt_experience);
    }

    /**
     * 跳转具体界面
     *
     * @param userid
     * @param mActivity
     */
    public void intentTo(int userid, Class<?> mActivity) {
        // Both overloads put the id under userId as an int extra, so target screens must read it
        // as an int.
        Intent intent = new Intent(mContext, mActivity);
        intent.putExtra("userId", userid);
        startActivity(intent);
    }

    /**
     * 跳转具体界面
     *
     * @param userid
     * @param doType
     * @param mActivity
     */
    public void intentTo(int userid, String doType, Class<?> mActivity) {
        Intent intent = new Intent(mContext, mActivity);
        // do_type is a string extra: order screens get "1" to "6" and the address screen gets
        // "my".
        intent.putExtra("do_type", doType);
        intent.putExtra("userId", userid);
        startActivity(intent);
    }
}
