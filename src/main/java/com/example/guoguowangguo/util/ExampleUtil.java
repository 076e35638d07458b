/*
 * Checks alias or tag text against one precompiled pattern, and shows toasts from any thread by
 * posting them to the main looper.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 极光推送设置别名时用的辅助方法
 */
public class ExampleUtil {

    // 别名、标签允许的字符：汉字、字母、数字、_ 和 !@#$&*+=.|
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * 别名或标签是否合法（非空且只含允许的字符）
     */
    public static boolean isValidTagAndAlias(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // The pattern is anchored with ^ and $, so a single disallowed character, such as a space,
        // makes the whole string fail.
        return TAG_ALIAS.matcher(s).matches();
    }

    /**
     * 在主线程弹出提示（回调可能在其他线程）
     */
    public static void showToast(final String toast, final Context context) {
        // A Toast needs a thread with a Looper; posting to the main looper makes this callable
        // from background callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
