/*
 * Wraps android.util.Log debug and info calls behind the public, mutable flag isDebug; setting it
 * to false from anywhere silences both.
 */
package com.example.guoguowangguo.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class LogUtils {

    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
