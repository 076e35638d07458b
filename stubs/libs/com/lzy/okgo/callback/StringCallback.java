// A small working replacement for the OkGo 2.x library, written for this project (not the original).
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of PostRequest.execute; every method runs on the main thread. upProgress reports the
 * bytes of the request body written so far; then either onSuccess (status < 300, the body as a
 * String) or onError (I/O error or status >= 300; response is null when none arrived).
 */
public abstract class StringCallback {

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
