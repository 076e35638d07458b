/*
 * Small replacement for the UMeng share SDK (com.umeng.socialize), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: sharing to social platforms needs the vendor SDK and its
 * servers, so nothing leaves the device here; a share simply reports its result to the listener.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调，在主线程调用。
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
