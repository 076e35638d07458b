/*
 * Runs a password-change form: the user enters a phone number, a picture code drawn by BPUtil, an
 * SMS code and the new password twice. onClick checks the fields in order before SignMessage posts
 * them. Tapping the send-code text starts a 60-second MyCount countdown on that text and calls
 * SendCodeMessage with the phone number. The changetype extra is kept across recreation by
 * onSaveInstanceState and decides what a successful change does: "1" logs the user out and opens
 * UserLoginActivity, and "2" just closes the screen. The KProgressHUD in hud is shown before the
 * change request and later dismissed by the request callbacks or by scheduleDismiss.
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
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.BPUtil;
import com.example.guoguowangguo.util.ExChangeUtil;
import com.example.guoguowangguo.util.KeyUtil;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.util.PhoneUtil;
import com.example.guoguowangguo.util.UserUtil;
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

public class UserDetailPasswordActivity extends MyBaseActivity {

    private EditText mEdt_signphone;
    private EditText mEdt_imagecode;
    /**
     * Endpoint for the SMS-code request, built once from the Api constants when the activity
     * object is created.
     */
    private String signUrl = Api.API+Api.SEND_MESSAGE;
    private EditText mEdt_messcode;
    private EditText mEdt_password, mEdt_passwordagain;
    private ImageView mImage_piccode;
    private TextView mTxt_tologin, mTxt_sendcode;
    private Button mBtn_sign;
    private CheckBox mChx_agree;
    private TextView mTxt_useragree;
    /**
     * Used here only as a message box with an OK button for SendCodeMessage's code-2 reply, not as
     * a spinner.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced on every send-code tap; onStop resets and cancels whichever instance is current.
     */
    private MyCount myCount;
    /**
     * Shared by onClick, both SignMessage callbacks and scheduleDismiss; the failure paths replace
     * it with an error HUD, so later dismiss calls act on that new instance.
     */
    KProgressHUD hud;

    /**
     * "1" or "2", read from the launching intent or the saved state; it selects the success branch
     * in SignMessage.
     */
    private String changetype;
    private UserUtil mUserUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpassword_true);

        Intent my_intent = getIntent();
        // A fresh launch reads the extra from the intent; a recreated activity reads the copy
        // written by onSaveInstanceState, so the value survives things like rotation.
        if(savedInstanceState == null)
        {
            changetype = my_intent.getStringExtra("changetype");
        }
        else
        {
            changetype = savedInstanceState.getString("changetype");
        }

        addActivty(this);
        mUserUtil = new UserUtil(this);
        initView();
        initData();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("changetype",changetype);
    }

    private void initView() {

        setTitle("修改密码");

        mEdt_signphone = (EditText) findViewById(R.id.edt_signphone);
        mEdt_imagecode = (EditText) findViewById(R.id.edt_imagecode);
        mEdt_messcode = (EditText) findViewById(R.id.edt_messlcode);
        mEdt_password = (EditText) findViewById(R.id.edt_password);
        mEdt_passwordagain = (EditText) findViewById(R.id.edt_passwordagain);
        mImage_piccode = (ImageView) findViewById(R.id.image_piccode);


        mTxt_sendcode = (TextView) findViewById(R.id.txt_sendcode);

        mBtn_sign = (Button) findViewById(R.id.btn_sign);

        // Created once here and reused by every SendCodeMessage reply that needs to show a
        // message.
        mProgressDialog = new ProgressDialog(mContext, R.style.AlertDialog);
    }

    private void initData() {
        mImage_piccode.setOnClickListener(this);
        // Draws the first picture code; onClick later compares the typed text against
        // BPUtil.getInstance().getCode() from the same singleton.
        mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
        mTxt_sendcode.setOnClickListener(this);
        mBtn_sign.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_piccode:
                mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
                break;
            case R.id.txt_sendcode:
                // 60 * 1000 ms in total with a tick every 1000 ms, so the label counts down about
                // once a second for a minute. The timer starts before the request is sent and does
                // not depend on its outcome.
                myCount = new MyCount(60 * 1000, 1000);
                myCount.start();
                SendCodeMessage();
                break;

            case R.id.btn_sign:
                // The checks run in a fixed order and stop at the first failure with a toast; only
                // when all of them pass is the HUD shown and the request sent.
                if ("".equals(mEdt_signphone.getText().toString())) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.d("test", mContext.getPackageName() + ".isMobileNum(phone_cell)=" + PhoneUtil.isMobileNum(mEdt_signphone.getText().toString()));
                    // Rejects the entry when PhoneUtil.isMobileNum returns true or the text is
                    // shorter than 11 characters, so a 10-character entry is refused whatever
                    // isMobileNum says.
                    if (PhoneUtil.isMobileNum(mEdt_signphone.getText().toString()) || mEdt_signphone.getText().toString().length() < 11) {
                        Toast.makeText(mContext, "手机号格式不对", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(mEdt_imagecode.getText().toString())) {
                        Toast.makeText(mContext, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        String code  = BPUtil.getInstance().getCode();
                        LogUtils.d("vivo", "code="+code);
                        // Both sides pass through ExChangeUtil.exChangeLower before the equals
                        // check. On a mismatch a new picture is drawn, so the user has to read a
                        // fresh code.
                        if (!ExChangeUtil.exChangeLower(code).equals(ExChangeUtil.exChangeLower(mEdt_imagecode.getText().toString()))) {
                            Toast.makeText(mContext, "图片验证码错误", Toast.LENGTH_SHORT).show();
                            mImage_piccode.setImageBitmap(BPUtil.getInstance().createBitmap());
                        } else if ("".equals(mEdt_messcode.getText().toString())) {
                            Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(mEdt_password.getText().toString())) {
                            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(mEdt_passwordagain.getText().toString())) {
                            Toast.makeText(mContext, "请再次输入密码", Toast.LENGTH_SHORT).show();
                        } else if (!mEdt_password.getText().toString().equals(mEdt_passwordagain.getText().toString())){
                            Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-cancellable spinner that blocks the screen until a SignMessage
                            // callback dismisses it.
                            hud = KProgressHUD.create(this)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDetailsLabel("正在提交...")
                                    .setCancellable(false)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            SignMessage();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the key and mobile number. On success it reads "code" and "error" from the JSON reply
     * and shows the error text only when code is 2. Other codes and network failures show nothing,
     * and a malformed reply or a missing field is caught and printed.
     */
    private void SendCodeMessage() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("mobile", mEdt_signphone.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, signUrl, params,
                new RequestCallBack<String>(){

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String error = jsonObject.getString("error");

                            if (code == 2) {
                                mProgressDialog.setMessage(error);
                                // The OK button only cancels the dialog, so the same dialog object
                                // can be shown again on the next reply.
                                mProgressDialog.setButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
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

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }
    /**
     * Posts the key, the mobile number, both password fields and the SMS code. The reply is parsed
     * with Gson into UserMessage, and its result decides between the success branches and the
     * error HUD.
     */
    private void SignMessage() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("mobile", mEdt_signphone.getText().toString());
        params.addBodyParameter("n_password", mEdt_password.getText().toString());
        params.addBodyParameter("s_password", mEdt_passwordagain.getText().toString());
        params.addBodyParameter("code", mEdt_messcode.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.DETAIL_PASSWORD_URL, params,
                new RequestCallBack<String>(){

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        UserMessage userMessage= gson.fromJson(result, UserMessage.class);


                        // Only a result of 1 counts as success; any other value takes the
                        // error-HUD path below.
                        if(userMessage.getResult() == 1)
                        {
                            // Type "1" marks the user offline, deletes the stored login through
                            // UserService and clears the two UserUtil entries. It then opens the
                            // login screen with the "passwordchange" extra, which makes
                            // UserLoginActivity route its exits to MainActivity on a cleared task.
                            if(changetype.equals("1"))
                            {
                                setUserOnlineState(false);
                                UserService mService = new UserService(mContext);
                                mService.deleteuserLogin();
                                mUserUtil.delTzzjtitle();
                                mUserUtil.delTzzjcontent();
                                hud.dismiss();
                                Intent intent=new Intent(UserDetailPasswordActivity.this,UserLoginActivity.class);
                                intent.putExtra("passwordchange","passwordchange");
                                startActivity(intent);
                                finish();
                            }else if(changetype.equals("2"))
                            {
                                finish();
                            }
                        }
                        else{
                            // Replaces the spinner with an error-image HUD, which scheduleDismiss
                            // removes one second later.
                            hud.dismiss();
                            ImageView imageView = new ImageView(UserDetailPasswordActivity.this);
                            imageView.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(UserDetailPasswordActivity.this).setCustomView(imageView).setLabel("修改失败!")
                                    .setDimAmount(0.5f).setCancellable(false).show();
                            scheduleDismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hud.dismiss();
                        ImageView imageView = new ImageView(UserDetailPasswordActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(UserDetailPasswordActivity.this).setCustomView(imageView).setLabel("修改失败!")
                                .setDimAmount(0.5f).setCancellable(false).show();
                        scheduleDismiss();
                    }
                });
    }

    /**
     * Posts the dismissal 1000 ms ahead and reads hud only when it runs, so it closes whichever
     * HUD is current at that moment.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("vivo", "onStop");
        // onFinish runs first to restore the label and make it clickable, and cancel then stops
        // further ticks. Without it, a countdown interrupted by onStop would leave the text
        // disabled mid-count.
        if (myCount != null) {
            myCount.onFinish();
            myCount.cancel();
        }
    }

    /**
     * Countdown bound to the send-code text: each tick shows the remaining seconds and blocks
     * taps, and the finish restores the label and taps.
     */
    public class MyCount extends CountDownTimer {
        /**
         * Looked up from the enclosing activity each time a MyCount is constructed, so the
         * activity's layout must already be set.
         */
        TextView sendCoed = (TextView) findViewById(R.id.txt_sendcode);

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, for example 42500 ms shows as 42.
            sendCoed.setText("请等待" + millisUntilFinished / 1000 + "秒");
            sendCoed.setClickable(false);
        }

        @Override
        public void onFinish() {
            sendCoed.setText("获取验证码");
            sendCoed.setClickable(true);
        }
    }
}
