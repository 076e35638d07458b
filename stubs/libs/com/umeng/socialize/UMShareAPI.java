/*
 * Small replacement for the UMeng share SDK (com.umeng.socialize), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: sharing to social platforms needs the vendor SDK and its
 * servers, so nothing leaves the device here; a share simply reports its result to the listener.
 */
package com.umeng.socialize;

import android.content.Intent;
import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * 没有第三方应用回传结果，这里什么也不做。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
