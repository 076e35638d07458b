/*
 * Runs the registration screen: it checks the form in a fixed order, requests an SMS code with a
 * 60-second resend lock, and posts the sign-up to the server. Taps all go through onClick, which
 * either refreshes the picture code, starts the countdown and SMS request, opens the agreement
 * screen, closes this screen, or runs the checks. The checks end in SignMessage, whose callbacks
 * swap the shared hud field from a spinner to a result view. scheduleDismiss and the success path
 * then close that view one second later. onStop resets and cancels any running countdown so the
 * send label is usable again.
 */
package com.example.guoguowangguo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.BPUtil;
import com.example.guoguowangguo.util.ExChangeUtil;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.PhoneUtil;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignActivity extends MyBaseActivity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;
	private EditText mEdt_signphone;
	private EditText mEdt_imagecode;
	private EditText mEdt_messcode;
	private EditText mEdt_password;
	private EditText mEdt_passwordagain;
	private EditText edt_spreading_code;
	private ImageView mImage_piccode;
	private TextView mTxt_sendcode;
	private CheckBox mChx_agree;
	private TextView mTxt_useragree;
	private TextView mTxt_tologin;
	private Button mBtn_sign;
    /**
     * Built once when the activity is constructed; SendCodeMessage posts the SMS request here.
     */
    private String signUrl=Api.API+ Api.SEND_MESSAGE;
	/**
	 * Shared by onClick, SignMessage's callbacks and scheduleDismiss; each replacement must happen
	 * before scheduleDismiss runs, because the delayed task dismisses whatever instance the field
	 * holds at that moment.
	 */
	KProgressHUD hud;
	/**
	 * Null until the send label is first tapped; onStop checks for null before resetting it.
	 */
	private MyCount myCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		addActivty(this);
		initView();
		initData();

	}

	private void initView() {
		setTitle("注册");
		mEdt_signphone = (EditText) findViewById(R.id.edt_signphone);
		mEdt_imagecode = (EditText) findViewById(R.id.edt_imagecode);
		mEdt_messcode = (EditText) findViewById(R.id.edt_messlcode);
		mEdt_password = (EditText) findViewById(R.id.edt_password);
		mEdt_passwordagain = (EditText) findViewById(R.id.edt_passwordagain);
		edt_spreading_code= (EditText) findViewById(R.id.edt_spreading_code);
		mImage_piccode = (ImageView) findViewById(R.id.image_piccode);
		mTxt_sendcode = (TextView) findViewById(R.id.txt_sendcode);
		mTxt_useragree = (TextView) findViewById(R.id.txt_useragree);
		mTxt_tologin = (TextView) findViewById(R.id.txt_tologin);
		mBtn_sign = (Button) findViewById(R.id.btn_sign);
		mChx_agree = (CheckBox) findViewById(R.id.chx_agree);
		// Reused by SendCodeMessage to show the server's message with a single confirm button.
		mProgressDialog = new ProgressDialog(mContext,R.style.AlertDialog);

	}

	private void initData() {
		mImage_piccode.setOnClickListener(this);
		// Shows a first picture code at once; onClick regenerates it on tap and after a wrong
		// entry.
		mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
		mTxt_sendcode.setOnClickListener(this);
		mTxt_useragree.setOnClickListener(this);
		mTxt_tologin.setOnClickListener(this);
		mBtn_sign.setOnClickListener(this);
		mChx_agree.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_piccode:
			mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
			break;
		case R.id.txt_sendcode:
			// 60000 ms in 1000 ms steps; MyCount disables the label on each tick, so repeated taps
			// stop once the first tick has run.
			myCount = new MyCount(60000, 1000);
			myCount.start();
			// The SMS request is sent with whatever phone text is present; the phone checks only
			// run in the sign branch.
			SendCodeMessage();
			break;
		case R.id.btn_sign:
			// Checks run in this order and stop at the first failure, each with its own toast:
			// agreement ticked, phone present, phone format, picture code present, picture code
			// matches, SMS code present, both passwords present and equal. Only when all pass does
			// it show the spinner and call SignMessage.
			if (mChx_agree.isChecked()) {
				if ("".equals(mEdt_signphone.getText().toString())) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					LogUtils.d("test", mContext.getPackageName()
							+ ".isMobileNum(phone_cell)="
							+ PhoneUtil.isMobileNum(mEdt_signphone.getText()
									.toString()));
					if (!PhoneUtil.isMobileNum(mEdt_signphone.getText()
							.toString())&&mEdt_signphone.getText().toString().length()>=11) {
						if ("".equals(mEdt_imagecode.getText().toString())) {
							Toast.makeText(mContext, "请输入图片验证码",
									Toast.LENGTH_SHORT).show();
						} else {
							String code = BPUtil.getInstance().getCode();
							LogUtils.d("vivo", "code=" + code);
							// Both sides are passed through ExChangeUtil.exChangeLower before
							// comparing, so letter case in the typed code does not matter.
							if (!ExChangeUtil.exChangeLower(code).equals(
									ExChangeUtil.exChangeLower(mEdt_imagecode
											.getText().toString()))) {
								Toast.makeText(mContext, "图片验证码错误",
										Toast.LENGTH_SHORT).show();
								// A wrong entry gets a new picture, so the next attempt must match
								// a fresh code.
								mImage_piccode.setImageBitmap(BPUtil
										.getInstance().createBitmap());
							} else {
								if ("".equals(mEdt_messcode.getText()
										.toString())) {
									Toast.makeText(mContext, "请输入短信验证码",
											Toast.LENGTH_SHORT).show();
								} else {
									if ("".equals(mEdt_password.getText()
											.toString())) {
										Toast.makeText(mContext, "请输入密码",
												Toast.LENGTH_SHORT).show();
									} else if ("".equals(mEdt_passwordagain
											.getText().toString())) {
										Toast.makeText(mContext, "请再次输入密码",
												Toast.LENGTH_SHORT).show();
									} else if (!mEdt_password.getText()
											.toString()
											.equals(mEdt_passwordagain
													.getText().toString())) {
										Toast.makeText(mContext, "两次密码不一致",
												Toast.LENGTH_SHORT).show();
									} else {
										// Non-cancellable, so the spinner stays until
										// SignMessage's callback dismisses it.
										hud = KProgressHUD
												.create(this)
												.setStyle(
														KProgressHUD.Style.SPIN_INDETERMINATE)
												.setDetailsLabel("正在注册...")
												.setCancellable(false)
												.setAnimationSpeed(2)
												.setDimAmount(0.5f).show();
										SignMessage();

									}
								}
							}
						}
					} else {
						Toast.makeText(mContext, "手机号格式不对",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(mContext, "请查看并勾选协议", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.txt_useragree:
			Intent intent = new Intent(this,UseragreementActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_tologin:
			finish();
			break;
		}
	}

	/**
	 * Posts the key and phone number. Only a response whose code is 2 produces output: the
	 * server's error text in a dialog. Other codes, transport failures and malformed JSON show
	 * nothing; a JSONException is only printed.
	 */
	private void SendCodeMessage() {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("key", KeyUtil.getkeyUtil());
		params.addBodyParameter("mobile", mEdt_signphone.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, signUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
					String result=info.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					int code=jsonObject.getInt("code");
					// getString throws if "error" is absent, so a response lacking it ends in the
					// catch block.
					String error=jsonObject.getString("error");
					if(code == 2){
						mProgressDialog.setMessage(error);
						mProgressDialog.setButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						mProgressDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}

	/**
	 * Sends key, phone, password, SMS code and the optional referral field. Both outcomes first
	 * dismiss the spinner, then put a new non-cancellable HUD in the shared field. Result 1 waits
	 * one second, then closes the HUD, toasts and finishes the activity. Any other result or a
	 * transport failure shows the error HUD, which scheduleDismiss closes after one second.
	 */
	private void SignMessage() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", KeyUtil.getkeyUtil());
		params.addBodyParameter("mobile", mEdt_signphone.getText().toString());
		params.addBodyParameter("password", mEdt_password.getText().toString());
		params.addBodyParameter("code", mEdt_messcode.getText().toString());
		params.addBodyParameter("reg_code", edt_spreading_code.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.SING_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						hud.dismiss();
						ImageView imageView = new ImageView(UserSignActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(UserSignActivity.this)
								.setCustomView(imageView)
								.setLabel("注册失败!")
								.setDimAmount(0.5f)
								.setCancellable(false)
								.show();
						scheduleDismiss();

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						Gson gson = new Gson();
						// The body is mapped to UserMessage by Gson; only its result value is read
						// here.
						UserMessage message = gson.fromJson(result, UserMessage.class);
						if (message.getResult() == 1) {
							hud.dismiss();
							ImageView imageView = new ImageView(UserSignActivity.this);
							imageView.setImageResource(R.drawable.correct);
							hud = KProgressHUD.create(UserSignActivity.this)
									.setCustomView(imageView)
									.setLabel("注册成功!")
									.setDimAmount(0.5f)
									.setCancellable(false)
									.show();
							// Dismissal and finish are delayed one second so the success HUD stays
							// visible before the screen closes.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									hud.dismiss();
									Toast.makeText(getApplicationContext(),"注册成功",Toast.LENGTH_SHORT).show();
									finish();
								}
							}, 1000);
						} else {
							hud.dismiss();
							ImageView imageView = new ImageView(UserSignActivity.this);
							imageView.setImageResource(R.drawable.error);
							hud = KProgressHUD.create(UserSignActivity.this)
									.setCustomView(imageView)
									.setLabel("注册失败!")
									.setDimAmount(0.5f)
									.setCancellable(false)
									.show();
							scheduleDismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});

	}

	/**
	 * Counts down the resend lock on the send-code label, showing the remaining seconds and
	 * keeping the label unclickable until it ends.
	 */
	public class MyCount extends CountDownTimer {

		/**
		 * Resolved when the timer is constructed; onClick creates the timer only after onCreate
		 * has set the layout, so the lookup finds the label.
		 */
		TextView sendCoed = (TextView) findViewById(R.id.txt_sendcode);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms left shows as 59 seconds.
			sendCoed.setText("请等待"+millisUntilFinished / 1000+"秒");
			sendCoed.setClickable(false);
		}

		@Override
		public void onFinish() {

			sendCoed.setText("获取验证码");
			sendCoed.setClickable(true);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i("vivo", "onStop");
		if(myCount!=null){
			// Calling onFinish directly restores the label text and clickability; cancel alone
			// would leave it locked.
			myCount.onFinish();
			myCount.cancel();
		}

	}

	/**
	 * Closes whatever HUD the field holds one second later, on the thread that calls this method.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
}
