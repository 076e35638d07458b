/*
 * Shows a password-change form and checks the old, new and confirmation fields in a fixed order,
 * showing a toast for the first check that fails. When every check passes, it posts the new
 * password to the server. A progress dialog opens in the request's onStart and is closed in both
 * onFailure and onSuccess; only a failure also shows a toast.
 */
package com.example.guoguowangguo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.util.Api;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DetailPasswordActivity extends MyBaseActivity {
    private EditText mEdt_password_old;
    private EditText mEdt_password_new;
    private EditText mEdt_password_again;
    private Button mBtn_surechange;
    private String detailUrl;
    private ProgressDialog mProgressDialog;
    {
        detailUrl = Api.API;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpassword);
        addActivty(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("修改密码");
        mEdt_password_old = (EditText) findViewById(R.id.edt_password_old);
        mEdt_password_new = (EditText) findViewById(R.id.edt_password_new);
        mEdt_password_again = (EditText) findViewById(R.id.edt_password_again);
        mBtn_surechange = (Button) findViewById(R.id.btn_surechange);
        // One dialog is created here and reused for every submit.
        mProgressDialog = new ProgressDialog(mContext);
    }

    private void initData() {
        mBtn_surechange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty old, empty new, empty confirmation, new equal to
                // old, then new differing from confirmation. For example, old "abc", new "abc" and
                // confirmation "abd" shows the same-as-old message, not the mismatch message.
                if ("".equals(mEdt_password_old.getText().toString())){
                    Toast.makeText(mContext,"请填写原密码",Toast.LENGTH_SHORT).show();
                }  else if ("".equals(mEdt_password_new.getText().toString())){
                    Toast.makeText(mContext,"请填写新密码",Toast.LENGTH_SHORT).show();
                }  else if ("".equals(mEdt_password_again.getText().toString())){
                    Toast.makeText(mContext,"请确认密码",Toast.LENGTH_SHORT).show();
                }  else if (mEdt_password_old.getText().toString().equals(mEdt_password_new.getText().toString())){
                    Toast.makeText(mContext,"新密码不能和旧密码相同",Toast.LENGTH_SHORT).show();
                }  else if (!mEdt_password_new.getText().toString().equals(mEdt_password_again.getText().toString())){
                    Toast.makeText(mContext,"两次密码不相同",Toast.LENGTH_SHORT).show();
                }  else {
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("", mEdt_password_new.getText().toString());
                    httpUtils.send(HttpRequest.HttpMethod.POST, detailUrl, requestParams, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mProgressDialog.dismiss();
                            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mProgressDialog.dismiss();

                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            mProgressDialog.setMessage("正在修改，请稍等.....");
                            mProgressDialog.show();
                        }
                    });
                }
            }
        });

    }

}
