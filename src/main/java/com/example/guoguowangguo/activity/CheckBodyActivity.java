/*
 * Shows constitution self-check types loaded page by page from "checktype.html" into a pull-up
 * list, and opens the screen for the chosen type. onCreate restores userId, wires the submit
 * button and pull-up listener, shows a spinner and loads page 1. Each pull-up appends the next
 * page, tracked by Load_Num. The adapter gets the same typeList and isSelected objects that the
 * submit handler reads. The "体质自检" type opens CheckBodyQuestionsActivity, or
 * Checkbody_ResultActivity when UserUtil already holds a title. Any other type opens
 * CheckBodyQuestionsActivity2 with tzzj_id.
 */
package com.example.guoguowangguo.activity;

import Bean.Problem_Type;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.library.SmoothCheckBox;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.CheckBodyTypeAdapter;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.UserUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBodyActivity extends MyBaseActivity {
    private ImageView image_back;
    private TextView txt_title;
    private WebView id_web;
    private UserService service;
    KProgressHUD hud;
    private PullToRefreshListView list_problem;
    private String intent_type = "";
    /**
     * Load_Num is the page number sent as "n". It starts at 1 and rises only after a parsed
     * response, so a failed request leaves it unchanged and the next pull retries the same page.
     */
    private int Load_Num = 1, mUserId;
    /**
     * Grows with each page and is never cleared, so pages accumulate in server order.
     */
    private List<Problem_Type> typeList = new ArrayList<Problem_Type>();
    CheckBodyTypeAdapter checkBodyTypeAdapter;
    private String title_type;
    /**
     * Keys are indices into typeList. After every page load all keys are reset to false, so
     * loading more clears the checks. Example: 3 rows, then 2 more arrive, giving keys 0..4, all
     * false.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private SmoothCheckBox tzzj, tzqxzj;
    private Button check_updata;
    private ProgressBar pb_progress;
    private UserMessage mUserMessage;
    UserUtil userUtil;
    /**
     * Set on each submit from the row titled "体质自检". If no row has that title, it keeps its
     * earlier value, which is null before any match.
     */
    private String tzzj_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbody);
        userUtil = new UserUtil(CheckBodyActivity.this);
        Intent my_intent = getIntent();
        if (savedInstanceState == null) {
            mUserId = my_intent.getIntExtra("userId", 0);
        } else {
            mUserId = savedInstanceState.getInt("userId");
        }
        addActivty(this);
        setTitle("体质自检");
        check_updata = (Button) findViewById(R.id.check_updata);
        check_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts unchecked rows; the toast shows when that count equals the list size.
                // Example: 4 rows with one checked gives num 3, so it proceeds. An empty list
                // gives 0 == 0, so the toast shows.
                int num = 0;
                for (int x = 0; x < typeList.size(); x++) {
                    if (!isSelected.get(x)) {
                        num++;
                    }
                }
                if (!(num == typeList.size())) {
                    // tzzj_id is looked up over the whole list first, so it is set wherever the
                    // "体质自检" row lies relative to the selected row.
                    for (int x = 0; x < typeList.size(); x++) {
                        if (typeList.get(x).getTitle().equals("体质自检")) {
                            tzzj_id = typeList.get(x).getId();
                        }
                    }
                    // The break means only the lowest-index checked row opens a screen, even when
                    // several are checked.
                    for (int x = 0; x < typeList.size(); x++) {
                        if (isSelected.get(x)) {
                            if (typeList.get(x).getTitle().equals("体质自检")) {
                                // An empty string from getTzzjtitle opens the questions screen.
                                // Any other value opens the result screen with an empty answer_str
                                // and the id found in the loop above.
                                if (userUtil.getTzzjtitle().equals("")) {

                                    Intent intent = new Intent(CheckBodyActivity.this, CheckBodyQuestionsActivity.class);
                                    intent.putExtra("intent_type", typeList.get(x).getId());
                                    intent.putExtra("title_type", typeList.get(x).getTitle());
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent(CheckBodyActivity.this, Checkbody_ResultActivity.class);
                                    intent.putExtra("intent_type", tzzj_id);
                                    intent.putExtra("title_type", "体质自检");
                                    intent.putExtra("answer_str", "");
                                    startActivity(intent);
                                }

                            } else {
                                // Other types open the second questions screen. tzzj_id goes along
                                // even when it is null.
                                Intent intent = new Intent(CheckBodyActivity.this, CheckBodyQuestionsActivity2.class);
                                intent.putExtra("intent_type", typeList.get(x).getId());
                                intent.putExtra("title_type", typeList.get(x).getTitle());
                                intent.putExtra("tzzj_id", tzzj_id);
                                startActivity(intent);
                            }
                            break;
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "请选择体质自检类型!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        list_problem = (PullToRefreshListView) findViewById(R.id.list_problem);
        // The (false, true) arguments select the pull-from-end labels only, matching the pull-up
        // paging.
        ILoadingLayout endLabels = list_problem.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚下的时候显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
        // Each refresh gesture calls getTypeList, which appends the next page and does not reload
        // from page 1.
        list_problem.setOnRefreshListener(new pull());

        // Shown before the first request; both the success and failure callbacks dismiss it.
        hud = KProgressHUD.create(CheckBodyActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        getTypeList();
    }

    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getTypeList();
        }
    }

    private void getTypeList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // "per" is always sent as an empty string; only "n" changes between requests.
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "checktype.html", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The same spinner and refresh indicator are closed on every path, so
                        // neither stays visible after a failed page.
                        hud.dismiss();
                        list_problem.onRefreshComplete();
                        ImageView imageView = new ImageView(CheckBodyActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(CheckBodyActivity.this)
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
                            int res = jsonObject.getInt("result");
                            // A missing "checktype" array throws JSONException, which goes to the
                            // catch below. The "result" value read above does not change the flow.
                            JSONArray jsonArray = jsonObject.getJSONArray("checktype");
                            // An empty page shows the "all loaded" toast, yet Load_Num still
                            // advances below, so the next pull asks for the following page.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject temp = (JSONObject) jsonArray.get(x);
                                Problem_Type problem_type = new Gson().fromJson(temp.toString(), Problem_Type.class);
                                typeList.add(problem_type);
                            }
                            for (int i = 0; i < typeList.size(); i++) {
                                isSelected.put(i, false);
                            }
                            // Only page 1 builds the adapter. Later pages just notify, because the
                            // adapter holds the same list object that was appended to.
                            if (Load_Num == 1) {
                                checkBodyTypeAdapter = new CheckBodyTypeAdapter(CheckBodyActivity.this, typeList, isSelected);
                                list_problem.setAdapter(checkBodyTypeAdapter);
                            } else {
                                checkBodyTypeAdapter.notifyDataSetChanged();
                            }
                            Load_Num += 1;
                            list_problem.onRefreshComplete();
                            if (hud.isShowing()) {
                                hud.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                            list_problem.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Only userId is saved. typeList and Load_Num are not saved, so a recreated activity reloads
     * from page 1.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    private void initView() {
        setTitle("体质自检");

    }

    private void initData() {

    }

    /**
     * Dismisses whatever hud holds after 1000 ms, here the error HUD set in onFailure.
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
