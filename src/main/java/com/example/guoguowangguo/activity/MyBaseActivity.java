/*
 * Base screen for the app's activities. onCreate installs a shared frame layout with a back image,
 * a right-hand button and a title. The setContentView overrides then place each subclass's layout
 * in that frame's content area, so subclasses may call setContentView only after this onCreate has
 * run. It also sets up helpers once per activity: preferences, the notification manager, a
 * progress dialog and the application object. It implements the IBaseActivity helpers: network,
 * location and storage checks that can open settings dialogs, a status-bar notification, an exit
 * prompt, and login state and user id kept in the "static" and "user" preference files. The back
 * image finishes the activity through onClick, which subclasses extend by calling super.onClick
 * first.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.bean.IBaseActivity;
import com.example.guoguowangguo.util.LogUtils;

public class MyBaseActivity extends Activity implements View.OnClickListener, IBaseActivity {

    /**
     * Set to this activity in onCreate; the dialogs, system-service lookups and preference helpers
     * below use it, so they only work after onCreate.
     */
    protected Context mContext = null;

    protected MyApplication myApplication;

    protected NotificationManager notificationManager;// 状态栏通知
    protected SharedPreferences preferences;// SharedPreferences存有信息
    /**
     * Created once in onCreate and handed out by getProgressDialog, so callers share one dialog
     * per activity.
     */
    protected ProgressDialog pg = null;

    private RelativeLayout relativeLayout;

    private ImageView mBack;

    private Button mNext;

    private TextView mTitle;

    /**
     * Root of the last layout inflated by setContentView(int); the two View overloads don't update
     * it.
     */
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the platform setContentView directly to install the frame layout; the overridden
        // version would try to use relativeLayout before it has been found.
        super.setContentView(R.layout.activity_base);

        mContext = this;
        preferences = getSharedPreferences("TAG", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        pg = new ProgressDialog(mContext);
        myApplication = (MyApplication) getApplication();
        // These lookups work only once the frame layout is in place, because the title and both
        // buttons come from it, not from subclass layouts.
        mBack = (ImageView) findViewById(R.id.image_back);
        mNext = (Button) findViewById(R.id.btn_go);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // This is the content area that the setContentView overrides fill; until this line runs
        // they would fail on a null relativeLayout.
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_layout);
    }

    // 子类的布局放入基础布局的内容区域中
    @Override
    public void setContentView(int layoutResID) {

        // Inflating with no parent drops the root layout parameters of the subclass layout, which
        // is why MATCH_PARENT parameters are supplied below.
        contentView = getLayoutInflater().inflate(layoutResID, null);
        // Clears any earlier content, so a second call replaces the screen rather than stacking
        // views.
        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        if (contentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(contentView, params);
        }

        // Fires the platform's content-changed callback, as the stock setContentView does.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        if (view != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(view, params);
        }
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        if (view != null) {
            // Uses the caller's layout parameters as given, unlike the other two overloads.
            relativeLayout.addView(view, params);
        }
        onContentChanged();
    }

    @Override
    public void setTitle(int titleId) {
        // The title goes to the frame's title text view rather than the window title.
        mTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        mTitle.setTextColor(textColor);
    }


    /***
     * 隐藏返回按钮 false 设置为不可见 true 设置可见状态
     */
    public void hideBackButton(boolean show) {
        if (mBack != null) {
            if (show) {
                mBack.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the space the button occupies in the layout, unlike GONE.
                mBack.setVisibility(View.INVISIBLE);
            }
        }

    }

    /***
     * 设置右上角按钮的文字和可见状态
     * 
     * @param go
     *            按钮上显示的文字
     * @param show
     *            true 可见 false 不可见
     */
    public void hideNextButton(String go, boolean show) {
        if (mNext != null) {
            if (show) {
                // Text is set only when showing; hiding leaves the previous text in place.
                mNext.setText(go);
                mNext.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the two frame buttons; subclasses that listen for their own views call
        // super.onClick first so that back still closes the screen.
        switch (v.getId()) {
            case R.id.image_back:
                LogUtils.d("vivo", "back be Click");
                finish();
                break;
            case R.id.btn_go:
                // Default action for the right-hand button is a toast; a subclass overrides
                // onClick to give it real work.
                Toast.makeText(this, "next", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return pg;
    }

    @Override
    public void startService() {

    }

    @Override
    public void stopService() {

    }

    public void addActivty(Activity mActivity) {
        // Registers the activity with the application object; both subclasses call this from
        // onCreate.
        myApplication.addActivity(mActivity);
    }

    

    @Override
    public void isExit() {
        // Only the confirm button acts: it calls stopService, which is empty here unless a
        // subclass overrides it, then myApplication.exit(); cancel just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("是否退出？")
                .setNeutralButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopService();
                                myApplication.exit();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }



    @Override
    public boolean validateInternet() {
        // Stays false; the only true result is the early return inside the loop.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            opeanWirelessSet();
        } else {
            // 判断网络接口是否连接状态
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            // Returns true as soon as any interface is CONNECTED, e.g. with Wi-Fi disconnected and
            // mobile connected the loop stops at mobile.
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            // Reached when no interface is connected: the settings dialog is shown and false is
            // returned, so callers get both a prompt and a result.
            opeanWirelessSet();
        }
        return result;
    }

    @Override
    public boolean hasInternetConnected() {
        // Unlike validateInternet, this checks only the active network, counts a connection still
        // being set up as connected, and shows no dialog.
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    protected void opeanWirelessSet() {
        // Uses the app's AlertDialog style; the positive button opens the system wireless settings
        // and the negative one just closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext,
                R.style.AlertDialog);
        dialog.setTitle("网咯设置");
        dialog.setMessage("检查网络");
        dialog.setPositiveButton("设置网络",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.cancel();
                        Intent intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.cancel();
                    }
                });
        dialog.show();
    }

    @Override
    public boolean hasLoactionGPS() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Tells whether the GPS provider is switched on, not whether a location fix is available.
        if (locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasLocationNetWork() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    @Override
    public void checkMemoryCard() {
        // The dialog appears only when external storage is not mounted; otherwise the method does
        // nothing.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            new AlertDialog.Builder(mContext).setTitle("检测内存卡")
                    .setMessage("请检查内存卡")
                    .setNeutralButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Opens the general settings screen, not a storage-specific one.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();
        }
    }

  

    @Override
    public void PushNotification(int drawableIcon, String titcks, String title,
            Class<?> clss, String onlydate) {
        // The target activity receives onlydate as the "address" extra.
        Intent notifIntent = new Intent(this, clss);
        notifIntent.putExtra("address", onlydate);
        // FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent the system already
        // holds, so the newest address opens.
        PendingIntent appIntent = PendingIntent.getActivity(mContext, 0,
                notifIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification myNot = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setSmallIcon(drawableIcon)
                .setTicker(titcks)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(titcks)
                .setContentText(title)
                .setContentIntent(appIntent)
                .build();
        // Notification id 0 is used on every call, so each new notification replaces the previous
        // one.
        notificationManager.notify(0, myNot);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public SharedPreferences getLoginUserSharedPre() {
        // Returns the "TAG" preferences opened in onCreate, a different file from the "static" and
        // "user" files used below.
        return preferences;
    }

    @Override
    public boolean getUserOnlineState() {
        SharedPreferences preferences = getSharedPreferences("static", MODE_PRIVATE);
        Log.i("test", "getUserOnlineState.isOnline=" + preferences.getString("token", "").toString());
        // True only when the stored token is exactly "online"; a missing key reads as "" and gives
        // false, as does "unOnline".
        return !"".equals(preferences.getString("token", ""))
           && preferences.getString("token", "").equals("online");
    }

    @Override
    public void setUserOnlineState(boolean isOnline) {
        SharedPreferences preferences = getSharedPreferences("static", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (isOnline) {
            editor.putString("token", "online");
            Log.i("test", "setUserOnlineState=online");
        } else {
            editor.putString("token", "unOnline");
            Log.i("test", "setUserOnlineState=unOnline");
        }
        // commit writes synchronously, so getUserOnlineState sees the new value as soon as this
        // returns.
        editor.commit();
    }

    @Override
    public void saveUserID(int userid) {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (!"".equals(userid)) {
            Log.i("test","save userId="+userid);
            // Saved under "userID" in the "user" file, which getUserID reads back.
            editor.putInt("userID", userid);
        }
        editor.commit();
    }

    @Override
    public int getUserID() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        Log.i("test", "userId=" + preferences.getInt("userID", -1));
        // Returns -1 when no id has been saved.
        return preferences.getInt("userID", -1);
    }

}
