package com.example.guoguowangguo.util;

import java.util.regex.Pattern;

/**
 * 手机号工具
 */
public class PhoneUtil {

    // 合法手机号：11 位数字，以 1 开头，第二位为 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 注意：名字虽叫 isMobileNum，但号码“不合法”时返回 true，合法时返回 false（各调用处都按此使用）
     */
    public static boolean isMobileNum(String mobiles) {
        return !MOBILE.matcher(mobiles).matches();
    }
}
