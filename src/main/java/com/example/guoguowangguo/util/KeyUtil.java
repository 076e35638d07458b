/*
 * Returns one fixed constant; every call yields the same string.
 */
package com.example.guoguowangguo.util;

/**
 * 接口密钥：每个需要 key 参数的请求都带上这个值
 */
public class KeyUtil {

    private static final String KEY = "guoguowangguo2016";

    public static String getkeyUtil() {
        return KEY;
    }
}
