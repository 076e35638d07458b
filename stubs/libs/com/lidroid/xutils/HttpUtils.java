// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through one shared OkHttpClient on its background threads and delivers the
 * result to the callback on the main thread. Status >= 300 and I/O errors go to onFailure.
 */
public class HttpUtils {

    /** Shared by every HttpUtils and BitmapUtils. */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public HttpUtils() {
    }

    /** Same as the four-argument send without parameters (an empty body for POST). */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This send returns nothing, so a caller cannot cancel the request. The xUtils 2
     * HttpUtils.send returns an HttpHandler for that purpose.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }

        Request request;
        try {
            request = (params == null ? new RequestParams() : params).buildRequest(method, url);
        } catch (IllegalArgumentException e) {
            postFailure(mainHandler, callBack, new HttpException(0, e.getMessage()), e.getMessage());
            return;
        }

        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                postFailure(mainHandler, callBack, new HttpException(0, msg), msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String reason = response.message();
                if (reason == null || reason.length() == 0) {
                    reason = "HTTP " + code;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    postFailure(mainHandler, callBack, new HttpException(code, msg), msg);
                    return;
                } finally {
                    response.close();
                }
                if (code >= 300) {
                    postFailure(mainHandler, callBack, new HttpException(code, reason), reason);
                    return;
                }
                // The app only uses RequestCallBack<String>, so the body string is the result.
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            }
        });
    }

    private static void postFailure(Handler mainHandler, final RequestCallBack<?> callBack,
                                    final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
