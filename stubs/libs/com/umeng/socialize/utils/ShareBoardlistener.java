/*
 * Small replacement for the UMeng share SDK (com.umeng.socialize), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: sharing to social platforms needs the vendor SDK and its
 * servers, so nothing leaves the device here; a share simply reports its result to the listener.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * 分享面板上点选某个平台时的回调。
 */
public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
