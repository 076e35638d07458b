/*
 * Registration screen that collects a phone number, an image captcha, an SMS code and a password
 * typed twice. It checks them in a fixed order, and when all pass it submits to the server and
 * closes. The captcha bitmap and its expected text both come from the BPUtil singleton. A new
 * image is drawn at start, on tap and after a wrong entry. Tapping the send-code text starts
 * MyCount, a 60-second countdown that relabels and disables that text; onStop ends it early.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.BPUtil;
import com.example.guoguowangguo.util.ExChangeUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.PhoneUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SignActivity extends MyBaseActivity implements View.OnClickListener {

    private EditText mEdt_signphone;
    private EditText mEdt_imagecode;
    private EditText mEdt_messcode;
    private EditText mEdt_password;
    private EditText mEdt_passwordagain;
    private ImageView mImage_piccode;
    private TextView mTxt_sendcode;
    private TextView mTxt_useragree;
    private TextView mTxt_tologin;
    private Button mBtn_sign;
    private CheckBox mChx_agree;
    private MyCount myCount;
    /**
     * The registration request posts to the base API address as it stands.
     */
    private String signUrl=Api.API;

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
        mEdt_signphone = findViewById(R.id.edt_signphone);
        mEdt_imagecode = findViewById(R.id.edt_imagecode);
        mEdt_messcode = findViewById(R.id.edt_messlcode);
        mEdt_password = findViewById(R.id.edt_password);
        mEdt_passwordagain = findViewById(R.id.edt_passwordagain);
        mImage_piccode = findViewById(R.id.image_piccode);
        mTxt_sendcode = findViewById(R.id.txt_sendcode);
        mTxt_useragree = findViewById(R.id.txt_useragree);
        mTxt_tologin = findViewById(R.id.txt_tologin);
        mBtn_sign = findViewById(R.id.btn_sign);
        mChx_agree = findViewById(R.id.chx_agree);
    }

    private void initData() {
        mImage_piccode.setOnClickListener(this);
        // Drawn before any tap so that a captcha exists when the form is first checked.
        mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
        mTxt_sendcode.setOnClickListener(this);
        mTxt_useragree.setOnClickListener(this);
        mTxt_tologin.setOnClickListener(this);
        mBtn_sign.setOnClickListener(this);
        mChx_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_piccode:
                mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
                break;
            case R.id.txt_sendcode:
                // 60000 ms in 1000 ms steps; each tap that gets through builds a new counter and
                // replaces the reference to the previous one.
                myCount = new MyCount(60000, 1000);
                myCount.start();
                break;
            case R.id.btn_sign:
                // Checks run in this order and stop at the first failure, each showing one toast:
                // agreement box, phone present, phone format, captcha present, captcha match, SMS
                // code, password, repeated password, passwords equal.
                if (mChx_agree.isChecked()) {
                    if (!"".equals(mEdt_signphone.getText().toString())) {
                        LogUtils.d("test", mContext.getPackageName() + ".isMobileNum(phone_cell)=" + PhoneUtil.isMobileNum(mEdt_signphone.getText().toString()));
                        // The phone is rejected when PhoneUtil.isMobileNum returns true or the
                        // text is shorter than 11 characters; for example, a 10-digit entry is
                        // always rejected here.
                        if (PhoneUtil.isMobileNum(mEdt_signphone.getText().toString()) || mEdt_signphone.getText().toString().length() < 11) {
                            Toast.makeText(mContext, "手机号格式不对", Toast.LENGTH_SHORT).show();
                        } else if (!"".equals(mEdt_imagecode.getText().toString())) {
                            String code = BPUtil.getInstance().getCode();
                            LogUtils.d("vivo", "code=" + code);
                            // Both the expected code and the typed text go through
                            // ExChangeUtil.exChangeLower before equals, so they are compared after
                            // the same conversion.
                            if (!ExChangeUtil.exChangeLower(code).equals(ExChangeUtil.exChangeLower(mEdt_imagecode.getText().toString()))) {
                                Toast.makeText(mContext, "图片验证码错误", Toast.LENGTH_SHORT).show();
                                // A wrong answer replaces the image, so the next try must match
                                // the new code.
                                mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
                            } else if ("".equals(mEdt_messcode.getText().toString())) {
                                Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                            } else if ("".equals(mEdt_password.getText().toString())) {
                                Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                            } else if ("".equals(mEdt_passwordagain.getText().toString())) {
                                Toast.makeText(mContext, "请再次输入密码", Toast.LENGTH_SHORT).show();
                            } else if (!mEdt_password.getText().toString().equals(mEdt_passwordagain.getText().toString())) {
                                Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            } else {
                                // finish runs as soon as the request is handed to HttpUtils and
                                // does not wait for its callbacks.
                                SignMessage();
                                finish();
                            }
                        }else{
                            Toast.makeText(mContext, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请查看并勾选协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_useragree:
                //查看协议
                Intent intent = new Intent(mContext, UseragreementActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_tologin:
                //立即登陆
                finish();
                break;

        }
    }

    //注册提交请求
    private void SignMessage() {
        // A new HttpUtils is made for each submit. The call passes only the method, URL and
        // callback, and the callback bodies are empty, so neither success nor failure changes the
        // screen.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, signUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("vivo", "onStop");
        if (myCount != null) {
            // onFinish is called by hand first to restore the label and clickability, then cancel
            // stops later ticks; without it the text would keep the last count and stay
            // unclickable.
            myCount.onFinish();
            myCount.cancel();
        }
    }

    public class MyCount extends CountDownTimer {
        /**
         * Looked up through the outer activity when the counter is built, so MyCount must only be
         * created after setContentView.
         */
        TextView sendCoed = (TextView) findViewById(R.id.txt_sendcode);

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Remaining milliseconds are divided by 1000 with integer division: 59000 shows 59,
            // and 58999 shows 58.
            sendCoed.setText("请等待" + l / 1000 + "秒");
            // Set again on every tick; taps stay blocked until onFinish makes the text clickable.
            sendCoed.setClickable(false);
        }

        @Override
        public void onFinish() {
            sendCoed.setText("获取验证码");
            sendCoed.setClickable(true);
        }
    }
}
