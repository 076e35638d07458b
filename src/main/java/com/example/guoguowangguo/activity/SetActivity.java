/*
 * Settings screen that opens password and profile editing, clears cached data and logs the user
 * out. Cache clearing passes between two threads: a confirmed dialog shows a progress dialog and
 * schedules a task on a Timer. After 3 seconds that task only posts a message to handler, which
 * wipes the caches, refreshes the size label and dismisses the dialog on the main thread. The user
 * id arrives as an intent extra and is kept across recreation through the saved-instance bundle.
 */
package com.example.guoguowangguo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.DataCleanManagerUtil;
import com.example.guoguowangguo.util.UserUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SetActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout mLl_changepassword;
    private LinearLayout mLl_changepersonmessage;
    private LinearLayout mLl_clearhistory;
    private LinearLayout mLl_exitLogin;
    private TextView mTxt_clean;
    private int mUserId;

    private DataCleanManagerUtil cleanManager;
    private ProgressDialog mProgressDialog;
    AlertView mAlertView;
    private UserUtil mUserUtil;
    private Timer timer;

    /**
     * Created with the no-argument constructor while the activity object is built on the main
     * thread, so it runs on the main looper and may touch views. Any message, whatever its what
     * value, runs the full clean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cleanManager.cleanDatabases(mContext);
            cleanManager.cleanInternalCache(mContext);
            cleanManager.cleanExternalCache(mContext);
            cleanManager.clearAllCache(mContext);
            try {
                // Reread after the clean so the label shows what remains; if measuring throws, the
                // old text stays but the dialog below is still dismissed.
                mTxt_clean.setText(cleanManager.getTotalCacheSize(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        Intent my_intent = getIntent();
        //屏幕旋转时保存数值
        if (savedInstanceState == null) {
            // A missing extra leaves the id at 0.
            mUserId = my_intent.getIntExtra("userId", 0);
        } else {
            // After recreation the intent extra is not reread; the value written in
            // onSaveInstanceState is used instead.
            mUserId = savedInstanceState.getInt("userId");
        }
        addActivty(this);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread and a clean still waiting on it go with the screen.
        timer.cancel();
    }

    private void initView() {
        mLl_changepassword = findViewById(R.id.ll_changepassword);
        mLl_changepersonmessage = findViewById(R.id.ll_changepersonmessage);
        mLl_clearhistory = findViewById(R.id.ll_clearhistory);
        mLl_exitLogin = findViewById(R.id.ll_exitLogin);
        mTxt_clean = findViewById(R.id.txt_clean);

        // One Timer per screen, shared by every clean request and cancelled in onDestroy.
        cleanManager = new DataCleanManagerUtil();
        mProgressDialog = new ProgressDialog(mContext);
        timer = new Timer();
        mUserUtil = new UserUtil(this);
    }

    private void initData() {
        setTitle("设置");
        try {
            // Shows the current cache size when the screen opens; if measuring throws, the label
            // is left unchanged.
            mTxt_clean.setText(cleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLl_changepassword.setOnClickListener(this);
        mLl_changepersonmessage.setOnClickListener(this);
        mLl_clearhistory.setOnClickListener(this);
        mLl_exitLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_changepassword:
                Intent intent1 = new Intent(this, UserDetailPasswordActivity.class);
                // changetype is passed as the String "1", so the receiving screen has to read it
                // as a string extra.
                intent1.putExtra("changetype", "1");
                startActivity(intent1);
                break;
            case R.id.ll_changepersonmessage:
                Intent intent2 = new Intent(mContext, PersonMessageActivity.class);
                intent2.putExtra("userId",mUserId);
                startActivity(intent2);
                break;
            case R.id.ll_clearhistory:
                // Only position 0, the single entry in the button array, reacts; any other
                // position does nothing.
                mAlertView = new AlertView("提示", "确定清除缓存！！", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            mProgressDialog.setMessage("正在清理，清稍等");
                            mProgressDialog.show();
                            // The task does no cleaning itself, because it runs on the Timer's
                            // background thread; it only signals handler.
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0x0);
                                }
                            };
                            // Each confirm schedules its own task on the shared timer, so two
                            // confirms give two cleans, each 3000 ms after its own tap.
                            timer.schedule(timerTask, 3000);
                        }
                    }
                });
                mAlertView.show();
                break;
            case R.id.ll_exitLogin:
                mAlertView = new AlertView("提示", "确认退出当前账户？？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Logout order: mark the user offline, delete the stored login, remove
                            // the values handled by delTzzjtitle and delTzzjcontent, then close
                            // this screen before starting MainActivity.
                            setUserOnlineState(false);
                            UserService mService = new UserService(mContext);
                            mService.deleteuserLogin();
                            mUserUtil.delTzzjtitle();
                            mUserUtil.delTzzjcontent();
                            finish();
                            Intent intent = new Intent(SetActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the whole back stack, so
                            // Back from MainActivity cannot return to screens opened while logged
                            // in.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
                mAlertView.show();
                break;
        }
    }
}
