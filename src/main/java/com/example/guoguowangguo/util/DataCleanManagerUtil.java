/*
 * Measures and deletes the app's cache folders and its database folder for the settings screen.
 * Sizing and deleting both walk the tree recursively: getFolderSize sums file lengths, deleteDir
 * removes children depth-first, and getFormatSize turns the byte total into a two-decimal KB, MB
 * or GB label. The external cache is counted or cleared only while external storage reports
 * MEDIA_MOUNTED.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：计算缓存大小（设置界面显示）、清除缓存和数据库
 */
public class DataCleanManagerUtil {

    /**
     * 缓存总大小（内部缓存 + 外部缓存），如 "1.25MB"
     */
    public String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存 /data/data/包名/cache
     */
    public void cleanInternalCache(Context context) {
        deleteDir(context.getCacheDir(), false);
    }

    /**
     * 清除外部缓存 /Android/data/包名/cache
     */
    public void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir(), false);
        }
    }

    /**
     * 清除本应用的所有数据库 /data/data/包名/databases
     */
    public void cleanDatabases(Context context) {
        // The folder is found from the path of the database named "guoguo". Its parent directory
        // is emptied, so every file beside that database is deleted too, while the folder itself
        // stays.
        deleteDir(context.getDatabasePath("guoguo").getParentFile(), false);
    }

    /**
     * 清除全部缓存（内部和外部）
     */
    public void clearAllCache(Context context) {
        cleanInternalCache(context);
        cleanExternalCache(context);
    }

    // 删除目录下的内容；deleteSelf 为 true 时连目录本身一起删除
    private static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always deleted with deleteSelf true, because File.delete fails
                    // on a non-empty directory. Only the top call can keep its own folder.
                    deleteDir(child, true);
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    // 计算文件或目录的大小（字节）
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be read, which counts here as size 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // 字节数转成 KB/MB/GB 文字，保留两位小数
    private static String getFormatSize(double size) {
        // Example: 1,310,720 bytes is 1280 KB, which is 1.25 MB and under 1 GB, so the label is
        // "1.25MB". Anything below 1024 bytes gives "0K" with no decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
