// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: downloads it on the shared OkHttpClient's background
 * threads, decodes it (scaled down to about the screen width) and sets it on the main thread.
 * Decoded bitmaps are kept in a small memory cache. When a view is asked for another URL before
 * the first one arrived (recycled list rows), only the latest URL is shown.
 */
public class BitmapUtils {

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** Latest URL requested for each view; touched on the main thread only. */
    private static final Map<ImageView, String> REQUESTED = new WeakHashMap<ImageView, String>();

    private final int maxWidth;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void display(final ImageView imageView, final String uri) {
        REQUESTED.put(imageView, uri);
        Bitmap cached = uri == null ? null : MEMORY_CACHE.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        final int failedImage = loadFailedImage;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(uri).build();
        } catch (RuntimeException e) {
            // null or not an http(s) URL
            showFailed(imageView, uri, failedImage);
            return;
        }
        HttpUtils.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postResult(mainHandler, imageView, uri, null, failedImage);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful()) {
                        bitmap = decode(response.body().bytes());
                    }
                } catch (IOException e) {
                    bitmap = null;
                } finally {
                    response.close();
                }
                if (bitmap != null) {
                    MEMORY_CACHE.put(uri, bitmap);
                }
                postResult(mainHandler, imageView, uri, bitmap, failedImage);
            }
        });
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static void postResult(Handler mainHandler, final ImageView imageView, final String uri,
                                   final Bitmap bitmap, final int failedImage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    if (uri.equals(REQUESTED.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    showFailed(imageView, uri, failedImage);
                }
            }
        });
    }

    private static void showFailed(ImageView imageView, String uri, int failedImage) {
        String latest = REQUESTED.get(imageView);
        boolean stillWanted = latest == null ? uri == null : latest.equals(uri);
        if (stillWanted && failedImage != 0) {
            imageView.setImageResource(failedImage);
        }
    }
}
