/*
 * Shows the balance exchange page in a WebView. The user id comes from the Intent or saved state
 * and is appended to the page address as the uid value. Each finished page load posts a "have_up"
 * event on the default EventBus, and the progress bar follows loading until it reaches 100. The
 * back image and the hardware back key both step back through web history first, and close the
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

/**
 * 余额兑换界面
 * 
 */
public class DalanceExchangeActivity extends Activity {
	private WebView id_web;
	/**
	 * Defaults to 0 without the extra; saved and restored under the "userId" key.
	 */
	private int mUserId;
	private ImageView image_back;
	private TextView txt_title;
	private ProgressBar pb_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_of_details);
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id_web is assigned later in onCreate, before any click can arrive.
				if (id_web.canGoBack()) {
					id_web.goBack();
				} else {
					finish();
				}

			}
		});
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("余额兑换");
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		id_web = (WebView) findViewById(R.id.id_web);
		id_web.getSettings().setJavaScriptEnabled(true);
		// For example, uid 7 appends "yedh/&uid=7" to the base address.
		id_web.loadUrl(Api.API + "yedh/&uid=" + String.valueOf(mUserId));
		id_web.setWebViewClient(new WebViewClient() {
			// Every link is loaded inside this same WebView instead of leaving the app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 兑换提交后页面重新加载，“我的”重新获取用户信息，果分、余额随之更新
				EventBus.getDefault().post(new MyModEvent("have_up"));
			}
		});

		id_web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, and later loads never show it again.
				if (newProgress == 100) {
					pb_progress.setVisibility(View.GONE);
				} else {
					pb_progress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Returns true only when it stepped back in history; otherwise it finishes and still passes
	 * the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (id_web.canGoBack()) {
				id_web.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}
}
