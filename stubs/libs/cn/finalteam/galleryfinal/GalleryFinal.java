/*
 * Small working replacement for GalleryFinal (cn.finalteam.galleryfinal), written for this
 * project. It is not the original library.
 *
 * Picking from the gallery or taking a photo is the device's job. This replacement hands the
 * callback the image files (jpg/jpeg/png) found in the device's public Pictures folder, newest
 * first: at most the configured maximum for the gallery, one for the camera.
 */
package cn.finalteam.galleryfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    /**
     * 选图结果回调，总在主线程调用。
     */
    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /**
     * 从相册选多张图片，最多 config 的多选上限张。
     */
    public static void openGalleryMuti(int requestCode, FunctionConfig config,
                                       OnHanlderResultCallback callback) {
        deliver(requestCode, findPictures(config.mutiSelectMaxSize), callback);
    }

    /**
     * 拍照：交回最新的一张图片。
     */
    public static void openCamera(int requestCode, FunctionConfig config,
                                  OnHanlderResultCallback callback) {
        deliver(requestCode, findPictures(1), callback);
    }

    /** 图片文件夹里最新的至多 max 张图片 */
    private static List<PhotoInfo> findPictures(int max) {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = b.lastModified() - a.lastModified();
                if (diff != 0) {
                    return diff > 0 ? 1 : -1;
                }
                return a.getPath().compareTo(b.getPath());
            }
        });
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (File file : files) {
            if (result.size() >= max) {
                break;
            }
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(file.getAbsolutePath());
            result.add(info);
        }
        return result;
    }

    /** 递归收集 dir 下的 jpg/jpeg/png 文件 */
    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(child);
                }
            }
        }
    }

    /** 在主线程把结果交给回调 */
    private static void deliver(final int requestCode, final List<PhotoInfo> photos,
                                final OnHanlderResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photos.isEmpty()) {
                    callback.onHanlderFailure(requestCode, "图片文件夹里没有找到图片");
                } else {
                    callback.onHanlderSuccess(requestCode, photos);
                }
            }
        });
    }
}
