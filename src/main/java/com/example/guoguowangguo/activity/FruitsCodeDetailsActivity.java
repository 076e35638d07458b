/*
 * Shows the fruit-points exchange web page for one user inside a WebView, with a progress bar and
 * back navigation. onCreate takes userId from the Intent or saved state and builds the page URL
 * from Api.API and that id. Links stay in the same WebView. Each finished page load posts a
 * MyModEvent("have_up") on EventBus so other screens can refresh the user's data. The title-bar
 * back image and the hardware back key both step back through web history first and close the
 * activity only when there is none.
 */
package com.example.guoguowangguo.activity;

import Bean.MyModEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;

import org.greenrobot.eventbus.EventBus;

public class FruitsCodeDetailsActivity extends Activity {
	private WebView id_web;
	private ImageView image_back;
	private TextView txt_title;
	private int mUserId;
	private ProgressBar pb_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_of_details);

		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			// Defaults to 0 when the Intent has no userId; that id goes straight into the page
			// URL.
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same rule as onKeyDown: go back through web history first, and only finish when
				// there is none.
				if (id_web.canGoBack()) {
					id_web.goBack();
				} else {
					finish();
				}
			}
		});

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("果分兑换");
		
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

		id_web = (WebView) findViewById(R.id.id_web);
		// 设置允许js脚本
		id_web.getSettings().setJavaScriptEnabled(true);
		// 设置默认加载的页面
		id_web.loadUrl(Api.API + "gfdh/&uid=" + mUserId);
		// 点击链接地址默认使用webview浏览器加载
		id_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked link in this same view instead of handing it to another app.
				view.loadUrl(url);
				return false;
			}

			// Runs after every page load, the first one included, so the event is posted once per
			// load.
			@Override
			public void onPageFinished(WebView view, String url) {
				// 兑换提交后页面重新加载，“我的”重新获取用户信息，果分、余额随之更新
				EventBus.getDefault().post(new MyModEvent("have_up"));
			}
		});

		id_web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden for good at 100%. Lower values only move its progress, and
				// nothing here shows it again.
				if (newProgress == 100) {
					pb_progress.setVisibility(View.GONE);
				} else {
					pb_progress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	@Override
	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // 转换按键
		{
			// 覆盖默认的后退功能
			if (id_web.canGoBack()) {
				id_web.goBack();
				return true;
			}
			// 无法后退时结束当前页面
			else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}
}
