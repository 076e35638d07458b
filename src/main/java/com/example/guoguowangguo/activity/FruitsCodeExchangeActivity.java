/*
 * Reuses the balance screen for the score account, overriding its text, exchange page, request
 * type and unit.
 */
package com.example.guoguowangguo.activity;

/**
 * 我的果分：当前果分和果分明细，“果分兑换”打开果分兑换网页（FruitsCodeDetailsActivity）
 */
public class FruitsCodeExchangeActivity extends DalanceDetailsActivity {

	public FruitsCodeExchangeActivity() {
		mTitle = "我的果分";
		mHint = "当前果分";
		mExchange = "果分兑换";
		mExchangePage = FruitsCodeDetailsActivity.class;
		mType = "score";
		mUnit = "";
	}
}
