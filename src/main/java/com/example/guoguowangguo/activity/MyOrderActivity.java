/*
 * Hosts six order-status tabs and swaps the matching fragment into a single container. The
 * starting tab comes from the "do_type" extra or the saved state and is chosen in initView; after
 * that, taps on the tab rows go through onClick. Every tab switch first resets all six labels and
 * underlines to the unselected colours, then highlights its own pair. It then replaces the
 * container with a newly created fragment that carries the user id. Leaving by the back icon or
 * the back key posts a "have_up" MyModEvent on the default EventBus before finishing.
 */
package com.example.guoguowangguo.activity;

import Bean.MyModEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.fragment.OrderIsCancelFragment;
import com.example.guoguowangguo.fragment.OrderIsSuccessFragment;
import com.example.guoguowangguo.fragment.OrderStayEvaluationFragment;
import com.example.guoguowangguo.fragment.OrderStayGetFragment;
import com.example.guoguowangguo.fragment.OrderStayPayFragment;
import com.example.guoguowangguo.fragment.OrderStaySendFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的订单
 */
public class MyOrderActivity extends FragmentActivity implements View.OnClickListener{

    private int mUserId;
    private String do_type;
    /**
     * Set to the most recently created instance in onCreate and never cleared in this class. It is
     * static and package-visible, so other classes can reach the activity through it.
     */
    static Activity ORDER_ACTIVIVTY = null;

    private OrderStayPayFragment mOrderStayPayFragment;
    private OrderStaySendFragment mOrderStaySendFragment;
    private OrderStayGetFragment mOrderStayGetFragment;
    private OrderStayEvaluationFragment mOrderStayEvaluationFragment;
    private OrderIsSuccessFragment mOrderIsSuccessFragment;
    private OrderIsCancelFragment mOrderIsCancelFragment;

    /**
     * Each tab has a clickable row, a label and an underline view. initChooseStatic and the six
     * init methods keep the three groups in step.
     */
    private LinearLayout mRl_staypay,mRl_staysend,mRl_stayget,mRl_stayevulation,mRl_issuccess,mRl_iscancel;

    private TextView mTxt_staypay,mTxt_staysend,mTxt_stayget,mTxt_stayevulation,mTxt_issuccess,mTxt_iscancel;
    private View mView_staypay,mView_staysend,mView_stayget,mView_stayevulation,mView_issuccess,mView_iscancel;

    /**
     * Assigned at the start of initView, before the first transaction is committed.
     */
    private FragmentManager fm;

    private ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myorder);

        ORDER_ACTIVIVTY = this;

        Intent my_intent = getIntent();

        // Both values come either from the launching intent or from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null){
            mUserId = my_intent.getIntExtra("userId", 0);
            do_type = my_intent.getStringExtra("do_type");

        }else {
            mUserId = savedInstanceState.getInt("userId");
            do_type = savedInstanceState.getString("do_type");

        }


        // initView opens the starting tab. initData only attaches the tab click listeners
        // afterwards.
        initView();

        initData();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the same two keys that onCreate reads back on recreation.
        outState.putInt("userId", mUserId);

        outState.putString("do_type",do_type);
    }



    /**
     * 初始化view
     */
    private void initView(){

        // Must be set before the do_type dispatch below, which commits the first transaction.
        fm = getSupportFragmentManager();

        mRl_staypay = (LinearLayout) findViewById(R.id.rl_staypay);
        mRl_staysend = (LinearLayout) findViewById(R.id.rl_staysend);
        mRl_stayget = (LinearLayout) findViewById(R.id.rl_stayget);
        mRl_stayevulation = (LinearLayout) findViewById(R.id.rl_stayevulation);
        mRl_issuccess = (LinearLayout) findViewById(R.id.rl_issuccess);
        mRl_iscancel = (LinearLayout) findViewById(R.id.rl_iscancel);

        mTxt_staypay = (TextView) findViewById(R.id.txt_staypay);
        mTxt_staysend = (TextView) findViewById(R.id.txt_staysend);
        mTxt_stayget = (TextView) findViewById(R.id.txt_stayget);
        mTxt_stayevulation = (TextView) findViewById(R.id.txt_stayevulation);
        mTxt_issuccess = (TextView) findViewById(R.id.txt_issuccess);
        mTxt_iscancel = (TextView) findViewById(R.id.txt_iscancel);

        mView_staypay = findViewById(R.id.view_staypay);
        mView_staysend = findViewById(R.id.view_staysend);
        mView_stayget = findViewById(R.id.view_stayget);
        mView_stayevulation = findViewById(R.id.view_stayevulation);
        mView_issuccess = findViewById(R.id.view_issuccess);
        mView_iscancel = findViewById(R.id.view_iscancel);

        image_back = (ImageView) findViewById(R.id.image_back);

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same event as the back-key path in onKeyDown, so listeners are told in either
                // exit case.
                EventBus.getDefault().post(new MyModEvent("have_up"));
                finish();
            }
        });


        // Requires a non-null do_type. The values "1" to "6" map to the six tabs in layout order,
        // and "-1" also opens the awaiting-payment tab. Any other value leaves the container empty
        // with no tab highlighted.
        if (do_type.equals("1")){
            initStayPayOrderFragment();
        }else if (do_type.equals("2")){
            initStaySendOrderFragment();
        }else if (do_type.equals("3")){
            initStayGetOrderFragment();
        }else if (do_type.equals("4")){
            initStayEvaluationOrderFragment();
        }else if (do_type.equals("5")){
            initIsSuccessOrderFragment();
        }else if (do_type.equals("6")){
            initIsCancelOrderFragment();
        }else if(do_type.equals("-1")){
            initStayPayOrderFragment();
        }


    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts "have_up" and finishes, yet the key event is still passed to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            EventBus.getDefault().post(new MyModEvent("have_up"));

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData(){

        // This activity is the click listener for all six rows; onClick dispatches by view id.
        mRl_staypay.setOnClickListener(this);
        mRl_staysend.setOnClickListener(this);
        mRl_stayget.setOnClickListener(this);
        mRl_stayevulation.setOnClickListener(this);
        mRl_issuccess.setOnClickListener(this);
        mRl_iscancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Tapping the tab that is already selected still rebuilds its fragment, because each init
        // method creates a new instance.
        switch (view.getId()){

            case R.id.rl_issuccess:
                initIsSuccessOrderFragment();
                break;
            case R.id.rl_staypay:
                initStayPayOrderFragment();
                break;
            case R.id.rl_staysend:
                initStaySendOrderFragment();
                break;
            case R.id.rl_stayget:
                initStayGetOrderFragment();
                break;
            case R.id.rl_stayevulation:
                initStayEvaluationOrderFragment();
                break;
            case R.id.rl_iscancel:
                initIsCancelOrderFragment();
                break;
        }

    }

    /**
     * 初始化状态
     */
    private void initChooseStatic(){

        // Resets every label to black_text03 and every underline to gray_line, so only the tab
        // highlighted next stands out.
        mTxt_staypay.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_staysend.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_stayget.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_stayevulation.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_issuccess.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_iscancel.setTextColor(getResources().getColor(R.color.black_text03));

        mView_staypay.setBackgroundColor(getResources().getColor(R.color.gray_line));
        mView_staysend.setBackgroundColor(getResources().getColor(R.color.gray_line));
        mView_stayget.setBackgroundColor(getResources().getColor(R.color.gray_line));
        mView_stayevulation.setBackgroundColor(getResources().getColor(R.color.gray_line));
        mView_issuccess.setBackgroundColor(getResources().getColor(R.color.gray_line));
        mView_iscancel.setBackgroundColor(getResources().getColor(R.color.gray_line));


    }

    /**
     * 待付款订单
     */
    private void initStayPayOrderFragment(){

        // Clear first, then highlight. All six init methods use this order; reversing it would
        // wipe out the new highlight.
        initChooseStatic();

        // Selected state: label black_text01 and underline red_home, the same pair used by every
        // tab.
        mTxt_staypay.setTextColor(getResources().getColor(R.color.black_text01));
        mView_staypay.setBackgroundColor(getResources().getColor(R.color.red_home));


        FragmentTransaction transaction = fm.beginTransaction();

        // A new fragment is created on each switch, so it is set up from its arguments alone.
        mOrderStayPayFragment = new OrderStayPayFragment();

        Bundle args = new Bundle();
        // The fragment reads the user id from its arguments under the key "userId"; each tab
        // passes the same key.
        args.putInt("userId", mUserId);

        mOrderStayPayFragment.setArguments(args);//传值到子fragment

        // replace removes the fragment currently in fragment_order, so only one tab's fragment is
        // attached at a time.
        transaction.replace(R.id.fragment_order, mOrderStayPayFragment);

        // No back-stack entry is added, so the back key does not return to an earlier tab. commit
        // runs the transaction asynchronously.
        transaction.commit();

    }

    /**
     * 待发货订单
     */
    private  void initStaySendOrderFragment(){

        // Same reset-then-highlight sequence as initStayPayOrderFragment, applied to the
        // awaiting-shipment pair.
        initChooseStatic();

        mTxt_staysend.setTextColor(getResources().getColor(R.color.black_text01));
        mView_staysend.setBackgroundColor(getResources().getColor(R.color.red_home));



        FragmentTransaction transaction = fm.beginTransaction();

        mOrderStaySendFragment = new OrderStaySendFragment();

        Bundle args = new Bundle();
        args.putInt("userId", mUserId);

        mOrderStaySendFragment.setArguments(args);//传值到子fragment

        // Replacing rather than adding keeps the container to one fragment at a time.
        transaction.replace(R.id.fragment_order, mOrderStaySendFragment);

        transaction.commit();


    }


    /**
     * 待收货订单
     */
    private  void initStayGetOrderFragment(){

        // Reset-then-highlight for the awaiting-receipt pair.
        initChooseStatic();

        mTxt_stayget.setTextColor(getResources().getColor(R.color.black_text01));
        mView_stayget.setBackgroundColor(getResources().getColor(R.color.red_home));

        FragmentTransaction transaction = fm.beginTransaction();

        mOrderStayGetFragment = new OrderStayGetFragment();

        Bundle args = new Bundle();
        args.putInt("userId", mUserId);

        mOrderStayGetFragment.setArguments(args);//传值到子fragment

        transaction.replace(R.id.fragment_order, mOrderStayGetFragment);

        transaction.commit();

    }

    /**
     * 待评价订单
     */
    private  void initStayEvaluationOrderFragment(){

        // Reset-then-highlight for the awaiting-review pair.
        initChooseStatic();

        mTxt_stayevulation.setTextColor(getResources().getColor(R.color.black_text01));
        mView_stayevulation.setBackgroundColor(getResources().getColor(R.color.red_home));

        FragmentTransaction transaction = fm.beginTransaction();


        mOrderStayEvaluationFragment = new OrderStayEvaluationFragment();

        Bundle args = new Bundle();
        args.putInt("userId", mUserId);

        mOrderStayEvaluationFragment.setArguments(args);//传值到子fragment

        transaction.replace(R.id.fragment_order, mOrderStayEvaluationFragment);

        transaction.commit();

    }

    /**
     * 交易成功订单
     */
    private  void initIsSuccessOrderFragment(){

        // Reset-then-highlight for the completed pair; this method is also reached from do_type
        // "5".
        initChooseStatic();

        mTxt_issuccess.setTextColor(getResources().getColor(R.color.black_text01));
        mView_issuccess.setBackgroundColor(getResources().getColor(R.color.red_home));

        FragmentTransaction transaction = fm.beginTransaction();

        mOrderIsSuccessFragment = new OrderIsSuccessFragment();

        Bundle args = new Bundle();
        args.putInt("userId", mUserId);

        mOrderIsSuccessFragment.setArguments(args);//传值到子fragment

        transaction.replace(R.id.fragment_order, mOrderIsSuccessFragment);

        transaction.commit();

    }

    /**
     * 取消、关闭订单
     */
    private  void initIsCancelOrderFragment(){

        // Reset-then-highlight for the cancelled or closed pair; this method is also reached from
        // do_type "6".
        initChooseStatic();

        mTxt_iscancel.setTextColor(getResources().getColor(R.color.black_text01));
        mView_iscancel.setBackgroundColor(getResources().getColor(R.color.red_home));

        FragmentTransaction transaction = fm.beginTransaction();

        mOrderIsCancelFragment = new OrderIsCancelFragment();

        Bundle args = new Bundle();
        args.putInt("userId", mUserId);

        mOrderIsCancelFragment.setArguments(args);//传值到子fragment

        transaction.replace(R.id.fragment_order, mOrderIsCancelFragment);

        transaction.commit();

    }



}
