/*
 * Shows a fixed recipe text under its title; it makes no request and keeps no state.
 */
package com.example.guoguowangguo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.guoguowangguo.R;

/**
 * 减肥食谱：商品页“减肥食谱”入口打开（需登录），显示一份以水果为主的减脂食谱
 */
public class LoseWeightActivtiy extends MyBaseActivity {

	private TextView mTxt_loseweight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loseweight);
		addActivty(this);
		initView();
	}

	private void initView() {
		setTitle("减肥食谱");
		mTxt_loseweight = (TextView) findViewById(R.id.txt_loseweight);
		// The text comes from R.string.loseweight_recipes, so changes belong in the string
		// resources.
		mTxt_loseweight.setText(R.string.loseweight_recipes);
	}
}
