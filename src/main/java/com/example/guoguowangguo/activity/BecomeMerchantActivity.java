/*
 * Collects four trimmed text fields and posts them with the user id to the merchant endpoint. The
 * submit button checks that none is empty, shows a blocking spinner and calls Send_Merchant, whose
 * callbacks dismiss it. When result is 1 it posts a MyModEvent so subscribers reload user info,
 * then closes; otherwise it shows the server's error text. The user id comes from the launching
 * intent or, after recreation, from saved state.
 */
package com.example.guoguowangguo.activity;

import Bean.MyModEvent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为商家：填写联系人、店铺名称、联系电话和店铺地址，提交入驻申请；成功后通知“我的”刷新并关闭
 */
public class BecomeMerchantActivity extends MyBaseActivity {

	private EditText edt_merchant_name, edt_merchant_shop, edt_merchant_phone, edt_merchant_address;
	private int mUserId;
	KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_merchant);
		Intent my_intent = getIntent();
		// After recreation the id stored by onSaveInstanceState is used; a first launch without
		// the extra gets 0, which is still sent as uid.
		if (savedInstanceState == null) {
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		addActivty(this);
		setTitle("成为商家");
		edt_merchant_name = (EditText) findViewById(R.id.edt_merchant_name);
		edt_merchant_shop = (EditText) findViewById(R.id.edt_merchant_shop);
		edt_merchant_phone = (EditText) findViewById(R.id.edt_merchant_phone);
		edt_merchant_address = (EditText) findViewById(R.id.edt_merchant_address);
		findViewById(R.id.btn_merchant_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field is trimmed first, so input of only spaces counts as empty.
				if (text(edt_merchant_name).isEmpty() || text(edt_merchant_shop).isEmpty()
						|| text(edt_merchant_phone).isEmpty() || text(edt_merchant_address).isEmpty()) {
					Toast.makeText(mContext, "请填写完整的入驻信息", Toast.LENGTH_SHORT).show();
				} else {
					// The spinner cannot be cancelled by the user, so both request callbacks must
					// dismiss it.
					hud = KProgressHUD.create(BecomeMerchantActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDetailsLabel("正在提交...").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f).show();
					Send_Merchant();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}

	/**
	 * Used by both validation and request building, so the server receives the same trimmed text
	 * that was checked.
	 */
	private static String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * 提交入驻申请
	 */
	private void Send_Merchant() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("name", text(edt_merchant_name));
		params.addBodyParameter("shop", text(edt_merchant_shop));
		params.addBodyParameter("phone", text(edt_merchant_phone));
		params.addBodyParameter("address", text(edt_merchant_address));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "merchant.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The spinner is swapped for an error icon HUD; hud now points to it, and a
				// Handler closes it after 1000 ms.
				hud.dismiss();
				ImageView imageView = new ImageView(BecomeMerchantActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(BecomeMerchantActivity.this).setCustomView(imageView).setLabel("提交失败!").setDimAmount(0.5f).setCancellable(false).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hud.dismiss();
					}
				}, 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hud.dismiss();
				try {
					// A body that is not JSON or lacks result lands in the catch, which only logs,
					// so the page stays open with no message.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("result") == 1) {
						Toast.makeText(mContext, "入驻成功!", Toast.LENGTH_SHORT).show();
						// “我的”重新获取用户信息，入驻状态随之更新
						EventBus.getDefault().post(new MyModEvent("have_up"));
						finish();
					} else {
						// optString yields an empty string when error is absent, so the toast can
						// be blank.
						Toast.makeText(mContext, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
