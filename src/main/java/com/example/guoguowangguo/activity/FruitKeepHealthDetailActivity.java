package com.example.guoguowangguo.activity;

import android.os.Bundle;

import com.example.guoguowangguo.R;

/**
 * Detail screen that shows its layout and sets the title; initData loads nothing.
 */
public class FruitKeepHealthDetailActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_keephealth_detial);
        addActivty(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("养生详情");
    }

    private void initData() {
    }
}
