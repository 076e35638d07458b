/*
 * Loads, shrinks and stores images. getimage runs a two-pass decode: a bounds-only decode fills
 * outWidth and outHeight, then setSampleSize picks an integer subsample from them and re-enables
 * pixel decoding. compressImage then lowers JPEG quality in steps of 10 until the encoding fits a
 * KB limit. setSampleSize and compressImage are package-private and are also used by CompressUtil.
 * saveBitMapToFile writes at fixed quality 50 into a subfolder of the app's files directory.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：读取并压缩本地图片、把图片存成待上传的 JPEG 文件
 */
public class FileUtil {

    // 目标尺寸（宽 480、高 800）和质量压缩后的上限（KB）
    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;
    private static final int MAX_KB = 60;

    // 图片保存的子目录
    private static final String DIR_NAME = "Dshbgt";

    /**
     * 按路径读取图片：先按比例缩小到约 480x800 以内，再做质量压缩到约 60KB 以内。
     * 文件读不出来时返回 null
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只读尺寸
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        // The second decode with the same opts must follow setSampleSize, since only that call
        // clears inJustDecodeBounds; while the flag is set, decodeFile returns no bitmap.
        setSampleSize(opts);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap, MAX_KB);
    }

    /**
     * 按读出的尺寸定缩小比例，使图片约在 480x800 以内，并改为读整张图
     */
    static void setSampleSize(BitmapFactory.Options opts) {
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sample = 1;
        // Only the longer side is tested: landscape width against 480, portrait or square height
        // against 800. Example: 2000x1500 gives (int)(2000/480) = 4, so about 500x375, and
        // 1000x3000 gives (int)(3000/800) = 3.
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
    }

    /**
     * 质量压缩：每次降 10，直到不超过 maxKb（最低 10）
     */
    static Bitmap compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division floors the size, so 60 KB plus 1023 bytes still counts as 60 and
        // passes. The loop stops at quality 10 even if the data is still larger than maxKb.
        while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the compressed bytes gives a new bitmap that carries the JPEG quality loss; its
        // pixel dimensions are unchanged.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 把图片存成 JPEG 文件（应用自己的外部目录，没有时用内部目录，子目录 Dshbgt）。
     * 文件名没有 .jpg 后缀时补上；isCover 为 true 时覆盖同名文件，为 false 且文件已存在时直接返回原文件。
     * 图片为空或写入失败时返回 null
     */
    public static File saveBitMapToFile(Context context, String fileName, Bitmap bitmap, boolean isCover) {
        if (bitmap == null) {
            return null;
        }
        if (!fileName.endsWith(".jpg")) {
            fileName = fileName + ".jpg";
        }
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal storage.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        File homeDir = new File(baseDir, DIR_NAME);
        if (!homeDir.exists()) {
            homeDir.mkdirs();
        }
        File file = new File(homeDir, fileName);
        if (file.exists() && !isCover) {
            return file;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
            return file;
        } catch (IOException e) {
            Log.e("FileUtil", "saveBitMapToFile " + fileName + " error", e);
            return null;
        } finally {
            // The stream is closed on every path, including after a failed write.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    Log.e("FileUtil", "close error", e);
                }
            }
        }
    }
}
