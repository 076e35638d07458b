/*
 * Sets up Universal Image Loader once in onCreate and keeps a list of registered activities. The
 * DisplayImageOptions built here serve both as the loader's defaults and as a public field that
 * adapters pass to displayImage. Activities register through addActivity, and exit() finishes each
 * registered activity.
 */
package com.example.guoguowangguo.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import cn.finalteam.galleryfinal.FunctionConfig;

import com.example.guoguowangguo.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开的界面（exit 时统一关闭），初始化图片加载。
 */
public class MyApplication extends Application {

    // 各列表加载图片时共用的显示参数
    public DisplayImageOptions options;

    // 选择图片的参数（评价页设置后打开相册或相机时使用）
    public FunctionConfig functionConfig;

    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Missing or failed images show icon_stub. RGB_565 stores two bytes per pixel instead of
        // four and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_stub)
                .showImageOnFail(R.drawable.icon_stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // LIFO processing starts the most recently queued request first, and each disk cache file
        // is named by the MD5 of its image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // This must run before any displayImage call, and Application.onCreate runs before any
        // activity is created.
        ImageLoader.getInstance().init(config);
    }

    // 添加界面到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 关闭所有界面并退出
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // The list is cleared after finishing, so a later exit does not finish the same activities
        // again.
        activityList.clear();
    }
}
