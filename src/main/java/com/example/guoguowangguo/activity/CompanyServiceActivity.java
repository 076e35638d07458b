/*
 * Shows the enterprise-service web page for the current user in a WebView. onCreate reads the user
 * id from the intent or the saved state and passes this activity to addActivty. It then runs
 * initView, which loads Api.API plus "service/&uid=" and the id. For example, id 42 gives the
 * suffix "service/&uid=42". Below KitKat, images are held back until onPageFinished. A load error
 * blanks the page and shows mErrorFrame, while the progress bar follows loading until 100.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;

public class CompanyServiceActivity extends MyBaseActivity{
	
	private int mUserId;
	private WebView mWeb_company;
	private ImageView mErrorFrame;
	private ProgressBar pb_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyservice);
		Intent my_intent=getIntent();
		if(savedInstanceState==null){
			// Defaults to 0 when the extra is absent, so the page is requested with uid=0.
			mUserId=my_intent.getIntExtra("userId", 0);   //接受用户--id
			
		}else{
			mUserId=savedInstanceState.getInt("userId");
		}
		addActivty(CompanyServiceActivity.this);
		initView();
		initData();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}

	private void initView() {
		setTitle("企业服务");
		mErrorFrame = (ImageView)findViewById(R.id.mErrorFrame);
		pb_progress = (ProgressBar)findViewById(R.id.pb_progress);
		mWeb_company = (WebView)findViewById(R.id.web_company);
		//使用软件渲染
		mWeb_company.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//旧版本先不加载图片，页面加载完成后再加载
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWeb_company.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWeb_company.getSettings().setLoadsImagesAutomatically(false);
		}
		WebSettings settings = mWeb_company.getSettings();
		settings.setJavaScriptEnabled(true);
		mWeb_company.loadUrl(Api.API+"service/&uid="+String.valueOf(mUserId));
		mWeb_company.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The check makes the switch happen only once; later pages keep images on.
				if (!mWeb_company.getSettings().getLoadsImagesAutomatically()) {  
				    mWeb_company.getSettings().setLoadsImagesAutomatically(true);  
				}  
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
					// A blank document replaces the built-in error page before the error image is
					// shown.
					mWeb_company.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);		
					mErrorFrame.setVisibility(View.VISIBLE);
				}
			});
		mWeb_company.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            if(newProgress == 100){
	                pb_progress.setVisibility(View.GONE);
	            } else {
	                pb_progress.setProgress(newProgress);
	            }
	            super.onProgressChanged(view, newProgress);
	        }
	    });
	}
	private void initData() {
		
	}

}
