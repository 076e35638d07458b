/*
 * Runs the login screen. It pre-fills the phone number saved by UserUtil, checks the phone and
 * password in onClick, and LoginMessage posts them. On result 1 the returned UserMessage, the
 * online flag, the uid and the typed number are saved before leaving. The passwordchange extra,
 * set by UserDetailPasswordActivity after a forced logout and kept by onSaveInstanceState, makes
 * the back key and a successful login start MainActivity on a cleared task instead of only
 * finishing. The join and lost-password links open UserSignActivity or UserDetailPasswordActivity,
 * and a JPush alias path runs through mHandler and mAliasCallback, retrying after a timeout.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.ExampleUtil;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.PhoneUtil;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener{

	private EditText mEdt_telephone;
	private EditText mEdt_password;
	private Button mBtn_login;
	private ImageView image_back;
	private TextView mTxt_join;
	private TextView mTxt_lost;
	private SQLiteDatabase mDatabase;
	private ContentValues mValues;
	/**
	 * Shown by the request's onStart and reused to display the result message before it is
	 * dismissed.
	 */
	private ProgressDialog mProgressDialog;
	private String loginUrl = Api.API+Api.LOGIN_URL;
	private UserUtil mUserUtil;

	/**
	 * Holds "passwordchange" only when the user was sent here by a password change; otherwise it
	 * is null, which every check here treats as a normal launch.
	 */
	private String passwordchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Intent my_intent = getIntent();
		if(savedInstanceState == null)
		{
			passwordchange = my_intent.getStringExtra("passwordchange");
		}
		else
		{
			passwordchange = savedInstanceState.getString("passwordchange");
		}

		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("passwordchange",passwordchange);
	}

	private void initView() {
		mUserUtil = new UserUtil(this);
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEdt_telephone = (EditText)findViewById(R.id.edt_telephone);
		// Pre-fills the field with the number stored by saveUserNumber after the last successful
		// login.
		mEdt_telephone.setText(mUserUtil.getUserNumber());
		mEdt_password = (EditText)findViewById(R.id.edt_password);
		mBtn_login = (Button)findViewById(R.id.btn_login);
		mTxt_join = (TextView)findViewById(R.id.txt_join);
		mTxt_lost = (TextView)findViewById(R.id.txt_lost);
		mProgressDialog = new ProgressDialog(this, R.style.AlertDialog);
		mUserUtil = new UserUtil(this);
	}

	private void initData() {
		mBtn_login.setOnClickListener(this);
		mTxt_join.setOnClickListener(this);
		mTxt_lost.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image_back:
				if(passwordchange!=null && passwordchange.equals("passwordchange"))
				{
					Intent intent = new Intent(this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
				break;
			case R.id.btn_login:
				if ("".equals(mEdt_telephone.getText().toString())) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.d("test", getPackageName() + ".isMobileNum(phone_cell)=" + PhoneUtil.isMobileNum(mEdt_telephone.getText().toString()));
					// The same rule as the password screen: refused when isMobileNum returns true
					// or the text has fewer than 11 characters.
					if (PhoneUtil.isMobileNum((mEdt_telephone.getText().toString())) || (mEdt_telephone.getText().toString().length() < 11)) {
						Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
					} else if ("".equals(mEdt_password.getText().toString())) {
						Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					} else {
						LoginMessage();
					}

				}
				break;
			case R.id.txt_join:
				// Colours the tapped link red and the other one in the normal text colour.
				mTxt_join.setTextColor(getResources().getColor(R.color.red_text01));
				mTxt_lost.setTextColor(getResources().getColor(R.color.black_text03));
				Intent intent = new Intent(this, UserSignActivity.class);
				startActivity(intent);
				break;
			case R.id.txt_lost:
				mTxt_join.setTextColor(getResources().getColor(R.color.black_text03));
				mTxt_lost.setTextColor(getResources().getColor(R.color.red_text01));


				Intent intentx = new Intent(this, UserDetailPasswordActivity.class);
				// "2" makes the password screen simply finish after a successful change, which
				// brings the user back here.
				intentx.putExtra("changetype","2");
				startActivity(intentx);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// After a password change, back opens MainActivity with NEW_TASK and CLEAR_TASK so the old
		// stack is dropped. In either case the event is still passed to super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(passwordchange!=null && passwordchange.equals("passwordchange"))
			{
				Intent intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the key, username and password. The result code is read from the raw JSON, and the
	 * same body is also parsed with Gson to get the UserMessage that is saved.
	 */
	private void LoginMessage() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();

		requestParams.addBodyParameter("key", KeyUtil.getkeyUtil());
		requestParams.addBodyParameter("username", mEdt_telephone.getText().toString());
		requestParams.addBodyParameter("password", mEdt_password.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, loginUrl, requestParams,
				new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject mJson = new JSONObject(result);
							// A reply without "result" throws here and is caught below, before
							// Gson runs.
							int code = mJson.getInt("result");

							Gson gson = new Gson();
							UserMessage mUserMessage = gson.fromJson(result, UserMessage.class);

							// The login record is saved first, then the online flag, the uid from
							// the reply and the number as typed; the next visit pre-fills the
							// field from that number.
							if (code == 1) {
								mProgressDialog.dismiss();
								UserService mService = new UserService(UserLoginActivity.this);
								mService.saveUserLogin(mUserMessage);
								mUserUtil.setUserOnlineState(true);
								mUserUtil.saveUserID(mUserMessage.getUid());
								mUserUtil.saveUserNumber(mEdt_telephone.getText().toString());

								if(passwordchange!=null && passwordchange.equals("passwordchange"))
								{
									Intent intent = new Intent(UserLoginActivity.this,MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}else {
									finish();
								}
							} else {
								// The message is swapped into the dialog that is still showing,
								// and the dialog closes two seconds later.
								mProgressDialog.setMessage("账号或者密码错误，请重新登陆");
								scheduleDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						mProgressDialog.setMessage("正在登陆，请稍等");
						mProgressDialog.show();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A network failure reuses the visible dialog with a server-error message
						// and the same two-second close.
						mProgressDialog.setMessage("服务器内部错误");
						scheduleDismiss();
					}
				});
	}

	/**
	 * Dismisses the shared dialog 2000 ms later on a Handler bound to the current thread's looper.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mProgressDialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * The what value that mHandler recognises as a request to set the JPush alias.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	private void setAlias() {
		String alias = "";


		// 调用 Handler 来异步设置别名
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(getApplicationContext(),
					"", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(getApplicationContext(),
					"", Toast.LENGTH_SHORT).show();
			return;
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Handles JPush's reply: code 0 logs success, and 6002 (timeout) re-sends MSG_SET_ALIAS
	 * through mHandler after 60 seconds. Any other code is logged as an error, and every outcome
	 * is also shown as a toast.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("", logs);

					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("", logs);
			}

			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};

	/**
	 * For MSG_SET_ALIAS it calls JPushInterface.setAliasAndTags with the alias from msg.obj, null
	 * tags and mAliasCallback, so a timeout reply loops back here through the delayed message.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d("", "Set alias in handler.");

					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				default:
					Log.i("", "Unhandled msg - " + msg.what);
			}
		}
	};

}
