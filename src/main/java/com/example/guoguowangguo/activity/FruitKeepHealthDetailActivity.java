package com.example.guoguowangguo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.guoguowangguo.R;

/**
 * Detail screen: initData shows the tapped type's name as the title and its detail as the text.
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
        setTitle(getIntent().getStringExtra("keepHealthTypeName"));
        ((TextView) findViewById(R.id.txt_keephealth_detial)).setText(getIntent().getStringExtra("keepHealthDetial"));
    }
}
