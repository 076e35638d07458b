package com.example.guoguowangguo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按比例缩小，再做质量压缩
 */
public class CompressUtil {

    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;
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
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sample = 1;
        if (w > h && w > MAX_WIDTH) {
            sample = (int) (w / MAX_WIDTH);
        } else if (w <= h && h > MAX_HEIGHT) {
            sample = (int) (h / MAX_HEIGHT);
        }
        if (sample <= 0) {
            sample = 1;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return compressImage(bitmap);
    }

    // 质量压缩：每次降 10，直到不超过 MAX_KB（最低 10）
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
