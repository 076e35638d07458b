/*
 * Shrinks a bitmap in three passes. It encodes to JPEG, dropping to quality 50 when the
 * full-quality bytes exceed 1024 KB. It then decodes with a subsample chosen by
 * FileUtil.setSampleSize, and finally hands the result to FileUtil.compressImage with a 100 KB
 * limit.
 */
package com.example.guoguowangguo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按比例缩小，再做质量压缩
 */
public class CompressUtil {

    private static final int MAX_KB = 100;

    /**
     * 把图片缩到约 480x800 以内，并质量压缩到约 100KB 以内
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 原图太大（超过 1MB）时先降质量，避免解码时占用过多内存
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        byte[] data = baos.toByteArray();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first decode only fills opts.outWidth and outHeight; setSampleSize turns
        // inJustDecodeBounds off, so the second decode returns pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        FileUtil.setSampleSize(opts);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return FileUtil.compressImage(bitmap, MAX_KB);
    }
}
