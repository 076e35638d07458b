/*
 * Formats and parses the yyyy-MM-dd HH:mm:ss text the app shows, converting to and from server
 * timestamps in Unix seconds. Every call builds its own SimpleDateFormat, so no formatter is
 * shared between threads. getdata and getTime_difference catch parse failures, print the trace and
 * return a fallback instead of throwing.
 */
package com.example.guoguowangguo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。服务器的时间戳都是 Unix 秒。
 */
public class DateUtil {

    // 完整时间格式：getCurrentTime_Today、times、getdata、getTime_difference 共用
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，如 2016-08-01 09:30:00
     */
    public static String getCurrentTime_Today() {
        return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * 今天的日期，如 2016-08-01（签到记录用）
     */
    public static String getCurrentTime_Today02() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间，只含数字，如 20160801093000（用作图片文件名）
     */
    public static String getCurrentTime_Today03() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Unix 秒转成日期文字，如 "1450000000" → 2015-12-13 17:46:40（按本机时区）
     */
    public static String times(String time) {
        // trim lets padded text parse. Non-numeric text throws NumberFormatException, which is not
        // caught here. Seconds are multiplied by 1000 because Date takes milliseconds.
        long seconds = Long.parseLong(time.trim());
        return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 日期文字（yyyy-MM-dd HH:mm:ss）转成 Unix 秒，与服务器时间戳同一单位；解析失败返回 "0"
     */
    public static String getdata(String date) {
        try {
            Date d = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).parse(date);
            // Dividing by 1000 drops the milliseconds, making this the inverse of times:
            // formatting 1450000000 and parsing the result in the same zone gives 1450000000
            // again.
            return String.valueOf(d.getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm:ss）之差，结束时间减开始时间，如 "2天3小时15分"；
     * 已过结束时间时为 "0天0小时0分"
     */
    public static String getTime_difference(String endTime, String startTime) {
        SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA);
        try {
            long diff = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            if (diff < 0) {
                diff = 0;
            }
            // Example: a gap of 2 days 3 hours 15 minutes 40 seconds gives minutesAll 3075, days
            // 2, hours 51 % 24 = 3 and minutes 15. Leftover seconds are dropped.
            long minutesAll = diff / (60 * 1000L);
            long days = minutesAll / (24 * 60);
            long hours = (minutesAll / 60) % 24;
            long minutes = minutesAll % 60;
            return days + "天" + hours + "小时" + minutes + "分";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
