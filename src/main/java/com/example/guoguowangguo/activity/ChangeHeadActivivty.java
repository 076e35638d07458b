/*
 * Lets the user replace their avatar and upload it. The current image loads from the "head_url"
 * extra, or from the saved bundle after recreation. The button opens an action sheet that starts
 * GalleryFinal's gallery or camera with one shared config. The pick callback shows the chosen
 * file, shows a spinner and posts the file with the user's uid as a multipart POST. On result 1 it
 * posts MyModEvent "have_up" on EventBus and closes; on HTTP failure it swaps the spinner for an
 * error HUD that closes after one second.
 */
package com.example.guoguowangguo.activity;

import Bean.MyModEvent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.CompressUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHeadActivivty extends FragmentActivity {
    private String head_url;
    private ImageView image_head;
    private Button chang_but;
    /**
     * Reassigned every time a HUD is shown. The upload callbacks and scheduleDismiss dismiss
     * whichever instance the field holds at the moment they run.
     */
    KProgressHUD hud;
    /**
     * Built once in onCreate and passed to both the gallery and the camera call. Multi-select is
     * capped at one, and the result callback uploads only entry 0.
     */
    public FunctionConfig functionConfig;

    UserMessage mUserMessage;
    UserService mService;
    MyApplication application;

    /**
     * Request codes go to GalleryFinal and come back as reqeustCode. The callback uses them to
     * tell a camera pick from a gallery pick.
     */
    private final int REQUEST_CODE_CAMERA = 1000;

    private final int REQUEST_CODE_GALLERY = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activivty_changehead);
        Intent my_intent = getIntent();
        // A fresh launch reads the URL from the intent extra. A recreated activity reads it from
        // the bundle that onSaveInstanceState wrote, so the image reloads after recreation.
        if (savedInstanceState == null) {
            head_url = my_intent.getStringExtra("head_url");
        } else {
            head_url = savedInstanceState.getString("head_url");
        }

        functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .build();

        mService = new UserService(this);
        // Read once here. upImagePic takes the uid from this object when it builds the request.
        mUserMessage = mService.getUserLogin();
        application = (MyApplication) getApplicationContext();

        image_head = (ImageView) findViewById(R.id.image_head);
        ImageLoader.getInstance().displayImage(head_url, image_head, application.options);

        chang_but = (Button) findViewById(R.id.chang_but);
        chang_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(ChangeHeadActivivty.this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "拍照")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 is the first other-button title (album) and 1 is the
                                // camera. The cancel button does not reach this method.
                                switch (index) {
                                    case 0:
                                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                        break;
                                }
                            }
                        }).show();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("head_url", head_url);
    }

    /**
     * Takes the "data" bitmap from the intent extras, compresses it with CompressUtil.comp and
     * writes it as pic.jpg through saveFile. When extras is null nothing happens.
     */
    private void setPicToView(Intent picdata) throws IOException {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Uri uri = saveFile(CompressUtil.comp(photo), "pic.jpg");
        }
    }

    /**
     * Sends "uid" and the file as field "useravatar" to Api.API + "useravatar.html". Callers must
     * show hud before calling, because every response path dismisses it.
     */
    private void upImagePic(String file_path) {
        File file = new File(file_path);
        int uid = mUserMessage.getUid();
        HttpUtils httpUtil = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        params.addBodyParameter("useravatar", file);
        httpUtil.send(HttpRequest.HttpMethod.POST, Api.API + "useravatar.html",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int res = jsonObject.getInt("result");
                                // Only result 1 notifies subscribers and closes the screen. Other
                                // values and JSON errors only close the spinner.
                                if (res == 1) {
                                    if (hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                    EventBus.getDefault().post(new MyModEvent("have_up"));
                                    finish();
                                } else {
                                    hud.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hud.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The spinner is dismissed before hud is reassigned, so the error HUD is
                        // the one that scheduleDismiss closes one second later.
                        hud.dismiss();
                        ImageView imageView = new ImageView(ChangeHeadActivivty.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(ChangeHeadActivivty.this)
                                .setCustomView(imageView)
                                .setLabel("提交失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }
                });
    }

    /**
     * Holds the latest pick only. It is cleared before each copy, so list.get(0) is always the
     * newest photo.
     */
    List<PhotoInfo> list = new ArrayList<>();

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            list.clear();
            list.addAll(resultList);
            // An empty result list does nothing: no preview, no spinner, no upload. A request code
            // matching neither constant is also ignored.
            if (resultList.size() > 0) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    ImageLoader.getInstance().displayImage("file://" + list.get(0).getPhotoPath(), image_head, application.options);
                    // The spinner cannot be cancelled, so it stays until an upload callback
                    // dismisses it.
                    hud = KProgressHUD.create(ChangeHeadActivivty.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    upImagePic(list.get(0).getPhotoPath());

                } else if (reqeustCode == REQUEST_CODE_CAMERA) {
                    ImageLoader.getInstance().displayImage("file://" + list.get(0).getPhotoPath(), image_head, application.options);
                    hud = KProgressHUD.create(ChangeHeadActivivty.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    upImagePic(list.get(0).getPhotoPath());
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ChangeHeadActivivty.this, errorMsg, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Creates <SD root>/revoeye/comepic/ if it does not exist. It writes the bitmap there as JPEG
     * at quality 80, replacing any file with the same name, and returns its file URI.
     */
    public Uri saveFile(Bitmap bm, String fileName) throws IOException {
        String path = getSDPath() + "/revoeye/comepic/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return Uri.fromFile(myCaptureFile);
    }

    /**
     * 取得SD卡路径
     */
    public static String getSDPath() {
        // sdDir is set only when the storage state equals MEDIA_MOUNTED.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir.toString();
    }

    /**
     * Posts a dismissal to a Handler on the calling thread's looper, 1000 ms later. The runnable
     * reads hud when it runs, not when it is posted.
     */
    private void scheduleDismiss() {
        final Handler handler = new Handler();
        final Runnable delayedDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        };
        handler.postDelayed(delayedDismissRunnable, 1000);
    }


}
