/*
 * Small replacement for the UMeng share SDK (com.umeng.socialize), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: sharing to social platforms needs the vendor SDK and its
 * servers, so nothing leaves the device here; a share simply reports its result to the listener.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享用的缩略图：资源 id 或图片网址。
 */
public class UMImage {

    private int resId;
    private String imageUrl;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
