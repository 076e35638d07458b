/*
 * Locale.ROOT keeps the lower-cased result independent of the device language.
 */
package com.example.guoguowangguo.util;

import java.util.Locale;

/**
 * 大小写转换，图片验证码比较时不区分大小写
 */
public class ExChangeUtil {

    // 转成小写
    public static String exChangeLower(String str) {
        return str.toLowerCase(Locale.ROOT);
    }
}
