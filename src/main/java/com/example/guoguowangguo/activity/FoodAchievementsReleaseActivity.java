/*
 * Lets a user attach one photo from the gallery or camera and a text comment, then POSTs them with
 * the user's id, a key and cai_id to the server's release.html. cai_id comes from the launching
 * intent and is carried across recreation through the saved-state bundle. Tapping the image opens
 * an action sheet that starts GalleryFinal, whose callback stores the pick in this_pic and
 * previews it. Submitting raises a spinner hud, which the response handler either dismisses before
 * posting an EventBus event and finishing, or swaps for a short-lived error hud.
 */
package com.example.guoguowangguo.activity;

import Bean.Day_of_Food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.FileUtil;
import com.example.guoguowangguo.util.KeyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodAchievementsReleaseActivity extends FragmentActivity implements View.OnClickListener {
    MyApplication application;
    private ImageView image_back;
    private ImageView show_image;
    private EditText edt_evaluation;
    private Button btn_upevaluation;
    private UserService mService;
    private UserMessage mUserMessage;
    FunctionConfig functionConfig;
    /**
     * Holds the current pick, at most one photo since the picker is limited to one; it is handed
     * to the picker as the preselection and fully replaced on each successful pick.
     */
    List<PhotoInfo> this_pic = new ArrayList<>();

    /**
     * Request codes tell the shared picker callback whether the gallery or the camera returned;
     * both branches store and preview the result the same way.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private String cai_id = "";
    /**
     * Points at whichever progress hud is on screen; the submit spinner is replaced here by the
     * error hud, and scheduleDismiss later closes whatever this field holds.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodachievementsrelease);
        Intent my_intent = getIntent();
        // On a fresh start cai_id comes from the intent, and a missing extra turns the "" default
        // into null; after recreation only the value saved by onSaveInstanceState is used.
        if (savedInstanceState == null) {
            cai_id = my_intent.getStringExtra("cai_id");
        } else {
            cai_id = savedInstanceState.getString("cai_id");
        }
        application = (MyApplication) getApplicationContext();
        // Read once here; Send_Achievements takes the uid from it for every submission.
        mUserMessage = UserService.getuserInfo(this);
        initview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cai_id", cai_id);
    }

    private void initview() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        show_image = (ImageView) findViewById(R.id.show_image);
        show_image.setOnClickListener(this);

        edt_evaluation = (EditText) findViewById(R.id.edt_evaluation);
        btn_upevaluation = (Button) findViewById(R.id.btn_upevaluation);
        btn_upevaluation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upevaluation:
                // The spinner cannot be cancelled by the user, so it stays up until the network
                // callback dismisses or replaces it.
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDetailsLabel("正在提交...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                Send_Achievements();
                break;
            case R.id.show_image:

                // Rebuilt on every tap so setSelected reflects the current this_pic: one photo at
                // most, a square crop, camera allowed, editing off.
                functionConfig = new FunctionConfig.Builder()
                        .setMutiSelectMaxSize(1)
                        .setEnableCamera(true)
                        .setEnableEdit(false)
                        .setEnableRotate(true)
                        .setCropSquare(true)
                        .setEnablePreview(true)
                        .setSelected(this_pic)
                        .build();
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("打开相册", "拍照")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {


                                // Index 0 is the first other button, the album, and 1 is the
                                // camera; case 1 runs on into default, which only breaks.
                                switch (index) {
                                    case 0:
                                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                                        break;
                                    case 1:
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                    default:
                                        break;
                                }

                            }
                        })
                        .show();
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (reqeustCode == REQUEST_CODE_GALLERY) {
                // Clearing before addAll keeps only the latest pick; an empty result leaves the
                // old preview shown while this_pic becomes empty, so a later submit sends an empty
                // cover.
                this_pic.clear();
                this_pic.addAll(resultList);
                if (this_pic.size() > 0) {
                    ImageLoader.getInstance().displayImage("file://" + this_pic.get(0).getPhotoPath(), show_image, application.options);
                }
            } else if (reqeustCode == REQUEST_CODE_CAMERA) {
                this_pic.clear();
                this_pic.addAll(resultList);
                if (this_pic.size() > 0) {
                    ImageLoader.getInstance().displayImage("file://" + this_pic.get(0).getPhotoPath(), show_image, application.options);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failed pick only shows the picker's message; this_pic and the preview stay as they
            // were.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void Send_Achievements() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", KeyUtil.getkeyUtil());
        params.addBodyParameter("uid", String.valueOf(mUserMessage.getUid()));
        params.addBodyParameter("title", edt_evaluation.getText().toString());
        params.addBodyParameter("dd_id", cai_id);
        // With a photo, the cover is whatever FileUtil.saveBitMapToFile returns for the image
        // loaded from its path, saved under a name built from the current time; without one an
        // empty string is sent.
        if (this_pic.size()>0)
        {
            params.addBodyParameter("cover",FileUtil.saveBitMapToFile(this,DateUtil.getCurrentTime_Today03(),FileUtil.getimage(this_pic.get(0).getPhotoPath()),true));
        }
        else
        {
            params.addBodyParameter("cover","");
        }
        // The request runs asynchronously, so the screen stays behind the spinner until one of
        // these callbacks runs.
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "release.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception,
                                  String errorMsg) {
                // The old spinner must be dismissed before hud is overwritten, or it would stay on
                // screen with nothing left to close it.
                hud.dismiss();
                ImageView customView = new ImageView(FoodAchievementsReleaseActivity.this);
                customView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(FoodAchievementsReleaseActivity.this)
                        .setCustomView(customView)
                        .setLabel("获取失败!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when "result" is missing or not a number, which
                    // the catch below handles as a failure.
                    int resultCode = jsonObject.getInt("result");
                    // Only a result of 1 closes the screen and posts a Day_of_Food("have_up1")
                    // event for any EventBus subscriber. Any other answer is shown as a failed
                    // request is.
                    if (resultCode == 1) {
                        hud.dismiss();
                        EventBus.getDefault().post(new Day_of_Food("have_up1"));
                        finish();
                    } else {
                        // onFailure ignores its arguments, so passing null and the raw body just
                        // shows the same error hud as a network failure.
                        onFailure(null, result);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is logged and then handled like any other
                    // failed submission.
                    e.printStackTrace();
                    onFailure(null, result);
                }

            }
        });
    }

    private void scheduleDismiss() {
        // The Handler uses the calling thread's Looper and, after 1000 ms, dismisses whichever hud
        // the field holds at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
