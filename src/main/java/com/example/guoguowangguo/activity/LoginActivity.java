/*
 * Signs a user in: the login button checks the phone and password fields, then LoginMessage posts
 * them with a key to the login URL. When the JSON reply has result 1, the reply is parsed into a
 * UserMessage and stored through UserService. The user is then marked online, their uid is saved
 * and the screen closes; any other result marks the user offline. The two text links open the
 * sign-up and password screens and swap their highlight colors.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.PhoneUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends MyBaseActivity implements
		View.OnClickListener {
	private EditText mEdt_telephone; /** 用户电话 */
	private EditText mEdt_password; /** 用户密码 */
	private Button mBtn_login; /** 用户登录按钮 */
	private TextView mTxt_join; /** 注册按钮 */
	private TextView mTxt_lost; /** 忘记密码按钮 */
	/**
	 * Built once from the Api base and the login path when the activity is created.
	 */
	private String loginUrl = Api.API + Api.LOGIN_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		addActivty(this);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mEdt_telephone = (EditText) findViewById(R.id.edt_telephone);
		mEdt_password = (EditText) findViewById(R.id.edt_password);
		mBtn_login = (Button) findViewById(R.id.btn_login);
		mTxt_join = (TextView) findViewById(R.id.txt_join);
		mTxt_lost = (TextView) findViewById(R.id.txt_lost);
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		setTitle("登陆");
		mBtn_login.setOnClickListener(this);
		mTxt_join.setOnClickListener(this);
		mTxt_lost.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_login:
			// An empty phone field stops here with a prompt, before any format check or request.
			if ("".equals(mEdt_telephone.getText().toString())) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtils.d(
					"test",
					mContext.getPackageName() + ".isMobileNum(phone_cell)="
							+ PhoneUtil.isMobileNum(mEdt_telephone.getText().toString()));
			if (!PhoneUtil.isMobileNum(mEdt_telephone.getText().toString())
					&& mEdt_telephone.getText().toString().length() >= 11) {
				// Once the phone passes, an empty password shows a prompt; otherwise the request
				// is sent.
				if ("".equals(mEdt_password.getText().toString())) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					LoginMessage();
				}
			} else {
				Toast.makeText(mContext, "手机号格式不对", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.txt_join:
			// The tapped link turns red_text01 and the other turns black_text03, so the last link
			// used stays highlighted.
			mTxt_join.setTextColor(getResources().getColor(R.color.red_text01));
			mTxt_lost.setTextColor(getResources().getColor(
					R.color.black_text03));
			startActivity(new Intent(this, SignActivity.class));
			break;
		case R.id.txt_lost:
			mTxt_join.setTextColor(getResources()
					.getColor(R.color.black_text03));
			mTxt_lost.setTextColor(getResources().getColor(R.color.red_text01));
			startActivity(new Intent(this, DetailPasswordActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 测试登陆
	 */
	private void TestLogin() {
		if ("18888888888".equals(mEdt_telephone.getText().toString())
				&& "123456".equals(mEdt_password.getText().toString())) {
			setUserOnlineState(true);
			finish();
		} else {
			setUserOnlineState(false);
		}

	}

	/**
	 * 登录账户
	 */
	private void LoginMessage() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The key from KeyUtil is sent as a form field alongside the typed username and password.
		requestParams.addBodyParameter("key", KeyUtil.getkeyUtil());
		requestParams.addBodyParameter("username", mEdt_telephone.getText()
				.toString());
		requestParams.addBodyParameter("password", mEdt_password.getText()
				.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, loginUrl, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply is parsed twice, once to read result and then whole by
							// Gson into UserMessage, so the user fields sit at the top level of
							// the same object.
							if (new JSONObject(arg0.result).getInt("result") == 1) {
								UserMessage mUserMessage = new Gson().fromJson(arg0.result, UserMessage.class);
								new UserService(mContext).saveUserLogin(mUserMessage);
								setUserOnlineState(true);
								// saveUserID runs after the online flag is set and before finish,
								// using the uid from the parsed reply.
								saveUserID(mUserMessage.getUid());
								finish();
							} else {
								// Any result other than 1 leaves the screen open and only sets the
								// offline state, with no message to the user.
								setUserOnlineState(false);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON or lacks result ends up here and
							// changes no state.
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
}
