/*
 * Small replacement for the JPush SDK (cn.jpush.android.api), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: push registration needs the vendor SDK and its servers, so
 * nothing is sent; setting an alias and tags always reports success (code 0).
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /**
     * 设置别名和标签，在主线程把结果（成功，code 0）交给 callback。
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
