/*
 * Inflates the activity_convertchance layout and sets the screen title in initView; it loads no
 * data and handles no input.
 */
package com.example.guoguowangguo.activity;

import android.os.Bundle;

import com.example.guoguowangguo.R;

public class ConvertChanceActivity extends MyBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convertchance);
		initView();
		initData();
	}
	private void initView() {
		setTitle("兑换抽奖");
	}
	private void initData() {
		
	}

}
