// A small working replacement for the OkGo 2.x library, written for this project (not the original).
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A POST built by chained calls and sent by execute. The body is multipart/form-data when
 * isMultipart(true) was set or files were added, otherwise a form-urlencoded UTF-8 body.
 * A cancelled request calls no callback.
 */
public class PostRequest {

    private final String url;
    private Object tag;
    private boolean multipart;
    private final List<String> names = new ArrayList<String>();
    /** String or File, same index as names. */
    private final List<Object> values = new ArrayList<Object>();

    PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    /** isReplace true drops the values added before under the same key. */
    public PostRequest params(String key, String value, boolean... isReplace) {
        if (isReplace.length > 0 && isReplace[0]) {
            for (int i = names.size() - 1; i >= 0; i--) {
                if (names.get(i).equals(key)) {
                    names.remove(i);
                    values.remove(i);
                }
            }
        }
        names.add(key);
        values.add(value);
        return this;
    }

    public PostRequest addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File file : files) {
                names.add(key);
                values.add(file);
                multipart = true;
            }
        }
        return this;
    }

    /**
     * In OkGo 2.x the callback also gets onBefore before the request and onAfter once it ends.
     * This execute calls only upProgress, then either onSuccess or onError.
     */
    public void execute(final StringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag)
                    .post(new ProgressBody(buildBody(), callback, mainHandler)).build();
        } catch (final IllegalArgumentException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        OkGo.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            callback.onError(call, null, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String body = null;
                Exception failure = null;
                try {
                    body = response.body().string();
                    if (response.code() >= 300) {
                        failure = new IOException("HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final String result = body;
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (error != null) {
                            callback.onError(call, response, error);
                        } else {
                            callback.onSuccess(result, call, response);
                        }
                    }
                });
            }
        });
    }

    private RequestBody buildBody() {
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < names.size(); i++) {
                String value = (String) values.get(i);
                form.add(names.get(i), value == null ? "" : value);
            }
            return form.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                builder.addFormDataPart(names.get(i), file.getName(),
                        RequestBody.create(MediaType.parse(type), file));
            } else {
                builder.addFormDataPart(names.get(i), value == null ? "" : (String) value);
            }
        }
        return builder.build();
    }

    /** Passes the body through and reports the bytes written to upProgress, at most every 100 ms. */
    private static class ProgressBody extends RequestBody {

        private final RequestBody delegate;
        private final StringCallback callback;
        private final Handler mainHandler;

        ProgressBody(RequestBody delegate, StringCallback callback, Handler mainHandler) {
            this.delegate = delegate;
            this.callback = callback;
            this.mainHandler = mainHandler;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.nanoTime() / 1000000;
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastReport >= 100 || written == total) {
                        lastReport = now;
                        report(written, total, now - start);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }

        private void report(final long written, final long total, long elapsedMillis) {
            final float progress = total > 0 ? written * 1.0f / total : 0f;
            final long speed = written * 1000 / Math.max(elapsedMillis, 1);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.upProgress(written, total, progress, speed);
                }
            });
        }
    }
}
