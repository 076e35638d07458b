/*
 * Shows the server's common-questions page in a JavaScript-enabled WebView, loaded from Api.API
 * plus "problem", with a progress bar. Links open inside the same view. Both the back icon and the
 * back key step back through web history before closing. The user id arrives through the intent
 * and is kept across recreation. The class also holds pull-to-refresh list logic. initData sets
 * the labels and wires pull-down to RefrushMessage and pull-up to GetMoreMessage. Each task waits
 * two seconds in the background, then rebuilds or appends 15 locally made entries and updates
 * messagePage. initData needs mList_question assigned, and both tasks need mList_question and
 * mCommonQuestionAdapter.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.CommonQuestionAdapter;
import com.example.guoguowangguo.entity.CommonQuestionData;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.model.CommonQuestionVo;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

// 常见问题
public class CommonQuestionActivity extends Activity {

    /**
     * Read from the "userId" extra, defaulting to 0, and saved in onSaveInstanceState.
     */
    private int mUserId;
    private UserService service;
    private UserMessage mUserMessage;
    private ProgressBar pb_progress;
    private WebView id_web;
    private ImageView image_back;
    private TextView txt_title;
    private CommonQuestionVo mQuestionVo = new CommonQuestionVo();
    private CommonQuestionAdapter mCommonQuestionAdapter;
    private PullToRefreshListView mList_question;
    private ArrayList<CommonQuestionVo> mQuestionVos = new ArrayList<CommonQuestionVo>();
    private ArrayList<CommonQuestionData> mQuestionDatas = new ArrayList<CommonQuestionData>();
    private ArrayList<CommonQuestionData> mQuestionDatas1 = new ArrayList<CommonQuestionData>();

    /**
     * Reset to 1 by a refresh and raised by one per load-more. For example, two pull-ups after a
     * refresh leave it at 3.
     */
    private int messagePage = 1;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_of_home);

        Intent my_intent = getIntent();
        if (savedInstanceState == null) {
            mUserId = my_intent.getIntExtra("userId", 0);
        } else {
            mUserId = savedInstanceState.getInt("userId");
        }

        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: history is walked first, and the screen closes only when
                // there is none.
                if (id_web.canGoBack()) {
                    id_web.goBack();
                } else {
                    finish();
                }
            }
        });
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("常见问题");
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        id_web = (WebView) findViewById(R.id.id_web);
        id_web.getSettings().setJavaScriptEnabled(true);
        mUserMessage = UserService.getuserInfo(this);
        id_web.loadUrl(
                Api.API +
                        "problem"
        );
        // Loads every clicked URL in this same view, so navigation never leaves the WebView.
        id_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        id_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once hidden at 100, the bar only has its progress value changed by later loads
                // and is not shown again.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.GONE);
                } else {
                    pb_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key. With no history, finish() is called and the event
            // still goes on to super.
            if (id_web.canGoBack()) {
                id_web.goBack();
                return true;
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    private void initView() {
        // Builds 15 entries named with suffixes 0 to 14, whose ids equal their index.
        for (int i = 0; i < 15; i++) {
            CommonQuestionData mQuestionData = new CommonQuestionData();
            mQuestionData.setQuestionName("常见问题" + i);
            mQuestionData.setQuestionId(i);
            mQuestionDatas.add(mQuestionData);
        }
    }

    private void initData() {
        ILoadingLayout startLabels = mList_question.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

        // The (false, true) arguments select only the end layout, so these labels apply to pulling
        // up at the bottom.
        ILoadingLayout endLabels = mList_question.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示

        mList_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current date and time, abbreviated, as the "last updated" text before
                // the refresh starts.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new RefrushMessage().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetMoreMessage().execute();
            }
        });
    }

    /**
     * Hands the adapter a fresh batch of 15 entries per call, ids 0 to 14, so ids repeat across
     * batches.
     */
    protected void LoadMoreInforemation() {
        // Logs the previous batch size, taken before clearing: 0 on the first call and 15
        // afterwards.
        LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size=" + mQuestionDatas1.size());
        // Cleared so each addItem call receives only the new batch instead of every batch so far.
        mQuestionDatas1.clear();
        for (int i = 0; i < 15; i++) {
            CommonQuestionData mQuestionData = new CommonQuestionData();
            mQuestionData.setQuestionName("新增常见问题" + i);
            mQuestionData.setQuestionId(i);
            mQuestionDatas1.add(mQuestionData);
        }
        mCommonQuestionAdapter.addItem(mQuestionDatas1);

    }

    /**
     * doInBackground only sleeps two seconds off the UI thread and returns null. The list work
     * happens in onPostExecute on the UI thread.
     */
    private class GetMoreMessage extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The page count is raised before the new entries are appended.
            messagePage++;
            LogUtils.i("vivo", "Loading more messagePage=" + messagePage);
            // A zero delay still queues the append behind the current message, so
            // onRefreshComplete below runs before the items are added.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LoadMoreInforemation();
                    mCommonQuestionAdapter.notifyDataSetChanged();
                }
            }, 0);

            // Call onRefreshComplete when the list has been refreshed.
            mList_question.onRefreshComplete();
        }
    }

    /**
     * A pull-down resets to the first page and refills mQuestionDatas in place.
     * notifyDataSetChanged shows this only if the adapter reads that same list.
     */
    private class RefrushMessage extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            messagePage = 1;// 点击刷新，返回第一页
            // Cleared first so repeated refreshes keep exactly 15 entries instead of piling up
            // copies.
            mQuestionDatas.clear();
            for (int i = 0; i < 15; i++) {
                CommonQuestionData mQuestionData = new CommonQuestionData();
                mQuestionData.setQuestionName("常见问题" + i);
                mQuestionData.setQuestionId(i);
                mQuestionDatas.add(mQuestionData);
            }
            mCommonQuestionAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mList_question.onRefreshComplete();
        }
    }
}
