/*
 * Shows the user's exchange page as two tabs over one fragment container: the exchange record and
 * the exchange list. The user id comes from the launching intent, or from saved state after
 * recreation, and each fragment receives it as its "userId" argument. Each fragment is created
 * under a tag the first time its tab is chosen. Every switch hides both fragments, shows the
 * chosen one and recolors the indicator lines and labels to mark it.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.fragment.ConvertFragment;
import com.example.guoguowangguo.fragment.MyConvertFragment;

/**
 * 我的兑换页面
 */
public class MyConvertActivity extends MyBaseActivity implements View.OnClickListener {


    /**
     * Holds the most recently created instance, set in onCreate.
     */
    static Activity MyConvert_Activity = null;
    //我的兑换记录
    private LinearLayout mLl_myconvert;
    //兑换列表
    private LinearLayout mLl_convert;

    private TextView mTxt_convert_record;
    private TextView mTxt_convert;
    private MyConvertFragment myConvertFragment;
    private ConvertFragment mConvertFragment;

    private View mView_line1;
    private View mView_line2;

    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        MyConvert_Activity=this;
        Intent my_intent = getIntent();
        if(savedInstanceState == null){
            // Defaults to 0 when the launching intent has no "userId" extra.
            mUserId = my_intent.getIntExtra("userId", 0);
        }else{
            mUserId = savedInstanceState.getInt("userId");
        }
        addActivty(this);
        // Fragments restored after a recreation are found again by tag, so they are not added twice.
        myConvertFragment = (MyConvertFragment) getFragmentManager().findFragmentByTag("myConvert");
        mConvertFragment = (ConvertFragment) getFragmentManager().findFragmentByTag("convert");
        // initView selects the record tab, so the screen opens on it, also after recreation.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation so that fragments created afterwards still get the same
        // user.
        outState.putInt("userId", mUserId);
    }

    private void initView(){
        setTitle("兑换明细");
        mLl_myconvert = (LinearLayout) findViewById(R.id.ll_myconvert);
        mLl_convert = (LinearLayout) findViewById(R.id.ll_convert);
        mView_line1=findViewById(R.id.view_line1);
        mView_line2=findViewById(R.id.view_line2);
        mTxt_convert_record= (TextView) findViewById(R.id.txt_convert_record);
        mTxt_convert= (TextView) findViewById(R.id.txt_convert);

        initMyConvert();
    }

    private void initData(){
        mLl_myconvert.setOnClickListener(this);
        mLl_convert.setOnClickListener(this);
    }


    /**
     * 和initConvertList()互斥
     * 我的兑换记录
     */
    public void initMyConvert(){

        // The selected tab gets the red_home line and text and the other gets a white line and
        // black_text03 text; initConvertList swaps them.
        mView_line1.setBackgroundColor(getResources().getColor(R.color.red_home));
        mView_line2.setBackgroundColor(getResources().getColor(R.color.white));
        mTxt_convert_record.setTextColor(getResources().getColor(R.color.red_home));
        mTxt_convert.setTextColor(getResources().getColor(R.color.black_text03));

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Created only once; later switches reuse the same fragment and its state.
        if(myConvertFragment == null){
            myConvertFragment = new MyConvertFragment();
            Bundle args = new Bundle();
            args.putInt("userId", mUserId);
            myConvertFragment.setArguments(args);
            transaction.add(R.id.fragment_convert,myConvertFragment,"myConvert");
        }
        // Hides both fragments, including one just added in this transaction, before showing the
        // chosen one, so exactly one is visible after the commit.
        hideFragment(transaction);
        transaction.show(myConvertFragment);
        transaction.commit();
    }

    /**
     * 和initMyConvert()互斥
     * 兑换列表
     */
    public void initConvertList(){

        mView_line1.setBackgroundColor(getResources().getColor(R.color.white));
        mView_line2.setBackgroundColor(getResources().getColor(R.color.red_home));
        mTxt_convert_record.setTextColor(getResources().getColor(R.color.black_text03));
        mTxt_convert.setTextColor(getResources().getColor(R.color.red_home));


        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(mConvertFragment == null){
            mConvertFragment = new ConvertFragment();
            Bundle args = new Bundle();
            args.putInt("userId", mUserId);
            mConvertFragment.setArguments(args);
            transaction.add(R.id.fragment_convert,mConvertFragment,"convert");
        }
        hideFragment(transaction);
        transaction.show(mConvertFragment);
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction){
        if(myConvertFragment != null){
            transaction.hide(myConvertFragment);
        }
        if(mConvertFragment != null){
            transaction.hide(mConvertFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the back image and right-hand button first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_myconvert:
                initMyConvert();
                break;
            case R.id.ll_convert:
                initConvertList();
                break;
        }
    }
}
