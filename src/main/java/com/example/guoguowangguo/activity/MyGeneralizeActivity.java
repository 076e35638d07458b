/*
 * Shows the user's promotion code and a pull-to-refresh list of entries fetched from the server
 * one page at a time. onCreate restores the user id, builds the views, shows a spinning HUD and
 * requests the first page. Each pull-up gesture calls getExtensionList again. Every successful
 * response appends its parsed entries to extension_list and advances Load_Num, so page 1 creates
 * the adapter and later pages only notify it. The single hud field is shared by all paths: a
 * failure swaps it for an error HUD, which scheduleDismiss closes one second later.
 */
package com.example.guoguowangguo.activity;

import Bean.Extension;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.GeneralizeAdapter;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推广
 */
public class MyGeneralizeActivity extends MyBaseActivity {


    private int mUserId;
    private UserService m_service;
    private UserMessage mUserMessage;

    private TextView mTxt_generalize;//推广码
    private PullToRefreshListView mList_generalize;

    private GeneralizeAdapter mGeneralizeAdapter;

    /**
     * Page number sent as "n". It starts at 1 and is incremented only after a response parses, so
     * a failed request asks for the same page again.
     */
    private int Load_Num = 1;

    /**
     * Grows with every page received. The adapter is built over this same list, so later pages
     * appear through notifyDataSetChanged.
     */
    List<Extension> extension_list = new ArrayList<Extension>();

    KProgressHUD hud;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generalize);

        Intent my_intent = getIntent();

        // A recreated instance reads the id saved in onSaveInstanceState. A fresh start reads the
        // "userId" extra, defaulting to 0.
        if (savedInstanceState == null){

            mUserId = my_intent.getIntExtra("userId", 0);

        }else {

            mUserId = savedInstanceState.getInt("userId");

        }

        addActivty(this);

        initView();

        initData();

        // The HUD is created before the first request is sent, so both callbacks have a HUD to
        // dismiss.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

                        getExtensionList();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("userId", mUserId);

    }


    /**
     * 初始化view
     */
    private void initView(){

        setTitle("我的推广");

        m_service = new UserService(this);

        // mUserMessage supplies the code shown here and the code sent with every list request, so
        // initView must run before getExtensionList.
        mUserMessage = UserService.getuserInfo(this);

        mTxt_generalize = (TextView) findViewById(R.id.txt_generalize);

        mTxt_generalize.setText("推广码："+mUserMessage.getMycode());


        mList_generalize = (PullToRefreshListView) findViewById(R.id.list_generalize);

        // Proxy for the end (pull-up) loading layout only; the arguments are includeStart=false
        // and includeEnd=true.
        ILoadingLayout endLabels = mList_generalize.getLoadingLayoutProxy(false, true);

        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示



        // Every refresh gesture loads the next page. Nothing here resets Load_Num or clears the
        // list.
        mList_generalize.setOnRefreshListener(new pull());

    }


    private void getExtensionList(){

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();

        params.addBodyParameter("code",mUserMessage.getMycode());

        params.addBodyParameter("per","");

        // Page number as text, e.g. "1" on the first load and "2" after one successful load.
        params.addBodyParameter("n",String.valueOf(Load_Num));


        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.EXTENSION_LIST, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {

                hud.dismiss();
                // Stops the list's refreshing state so the user can pull again.
                mList_generalize.onRefreshComplete();
                ImageView imageView = new ImageView(MyGeneralizeActivity.this);
                imageView.setImageResource(R.drawable.error);

                // The error HUD is stored in the same field so that scheduleDismiss closes this
                // one.
                hud = KProgressHUD.create(MyGeneralizeActivity.this)
                        .setCustomView(imageView)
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

                    // The value is ignored; the call only makes a missing "result" key throw and
                    // take the failure path.
                    jsonObject.getInt("result");

                    /**得到推广码列表数据*/

                    JSONArray jsonArray = jsonObject.getJSONArray("extension");

                    // An empty page only shows the toast; Load_Num still advances below.
                    if (jsonArray.length() == 0){


                        Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();

                    }


                    for (int x=0;x<jsonArray.length();x++){

                        JSONObject temp = (JSONObject) jsonArray.get(x);

                        Extension extension = new Gson().fromJson(temp.toString(),Extension.class);

                        extension_list.add(extension);

                    }


                    // Page 1 builds the adapter and later pages reuse it. If the first request
                    // fails, Load_Num stays 1, so the next success still builds it.
                    if (Load_Num == 1){

                        mGeneralizeAdapter = new GeneralizeAdapter(MyGeneralizeActivity.this,extension_list);

                        mList_generalize.setAdapter(mGeneralizeAdapter);

                    }else {
                        mGeneralizeAdapter.notifyDataSetChanged();
                    }


                    // E.g. after the first page loads, Load_Num becomes 2 and the next pull
                    // requests page 2.
                    Load_Num++;
                    mList_generalize.onRefreshComplete();
                    // Guarded because on later pages the startup HUD has usually already been
                    // dismissed.
                    if (hud.isShowing()){
                        hud.dismiss();
                    }

                } catch (JSONException e) {
                    // A parse error is shown as a failed request is. Load_Num and the list stay as
                    // they were.
                    e.printStackTrace();
                    // Passes null for the exception; onFailure reads neither argument.
                    onFailure(null, result);
                }

            }
        });

    }


    private void initData(){

    }



    /**
     * 上拉、下拉数据
     */
    class pull implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {

            // Loads whatever page Load_Num currently holds.
            getExtensionList();
        }
    }


    private void scheduleDismiss() {
        // A Handler created without arguments posts to the current thread's looper, here the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes whatever HUD the field holds when the second has passed.
                hud.dismiss();
            }
        }, 1000);
    }


}
