/*
 * Reports whether a network is connected, using ConnectivityManager and the context given at
 * construction.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtil {

    private Context mContext;

    public NetUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 判断当前是否有可用网络，有则返回 true
     */
    public boolean validateInternet() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no network, getActiveNetworkInfo is null and this reads as offline; a network that
        // exists but is not yet connected also gives false.
        return info != null && info.isConnected();
    }
}
