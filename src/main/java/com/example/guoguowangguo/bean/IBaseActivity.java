/*
 * Declares what a base screen provides: a progress dialog, starting and stopping a service, exit
 * handling, network, GPS and memory card checks, posting a notification, and the logged-in user's
 * preferences, online flag and id.
 */
package com.example.guoguowangguo.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础界面的公共方法
 */
public interface IBaseActivity {

    ProgressDialog getProgressDialog();

    void startService();

    void stopService();

    void isExit();

    boolean validateInternet();

    boolean hasInternetConnected();

    boolean hasLoactionGPS();

    boolean hasLocationNetWork();

    void checkMemoryCard();

    void PushNotification(int drawableIcon, String titcks, String title, Class<?> clss, String onlydate);

    Context getContext();

    SharedPreferences getLoginUserSharedPre();

    boolean getUserOnlineState();

    void setUserOnlineState(boolean isOnline);

    void saveUserID(int userid);

    int getUserID();
}
