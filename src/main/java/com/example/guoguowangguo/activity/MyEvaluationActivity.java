/*
 * Lists the user's comments page by page in a pull-to-refresh list, where only pulling up at the
 * end loads more. Each pull posts uid, an empty per and the page number Load_Num to the
 * comment-list API. Every element of the returned "comment" array is parsed into a Comments object
 * with Gson and appended to comments_list. The first page creates the adapter and later pages only
 * notify it. A spinner HUD covers the first load; any failure, including malformed JSON, replaces
 * it with an error HUD that closes after one second.
 */
package com.example.guoguowangguo.activity;

import Bean.Comments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.EvaluationAdapter;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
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

public class MyEvaluationActivity extends MyBaseActivity implements AbsListView.OnScrollListener {

    private PullToRefreshListView mList_myevaluation;
    
    private EvaluationAdapter mEvaluationAdapter;

    private int visibleItemCount;// 当前窗口可见项总数

    private int messagePage = 1;
    private int visibleLastIndex = 0; // 最后的可视项索引

    private Handler handler = new Handler();

    private ArrayList<String> mArrayList = new ArrayList<String>();
    /**
     * Next page to request, starting at 1; it advances only after a response parses, so a failed
     * page is requested again on the next pull.
     */
    private int Load_Num=1;

    private int mUserId;

    /**
     * Shared by the initial spinner and the error HUD; created before the first request is sent,
     * so the callbacks always find it set.
     */
    KProgressHUD hud;

    List<Comments> comments_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_evaluation);
        Intent my_intent = getIntent();
        if(savedInstanceState == null){
            // Defaults to 0 when the intent has no "userId" extra.
            mUserId = my_intent.getIntExtra("userId", 0);
        }else{
            mUserId = savedInstanceState.getInt("userId");
        }
    	addActivty(this);
        initView();
    	initDate();
        hud= KProgressHUD.create(MyEvaluationActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Loads page 1 right away; further pages come from pulling up.
        Send_List();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    private void initView(){
        setTitle("我的评价");
    	mList_myevaluation = (PullToRefreshListView) findViewById(R.id.list_myevaluation);
        // Only a pull from the end of the list triggers onRefresh, so the list grows but is never
        // reloaded from the top.
        mList_myevaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mList_myevaluation.setOnRefreshListener(new pull());
    }


    /**
     * 获取评价列表并上拉加载
     */
    private void Send_List(){
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",String.valueOf(mUserId));
        params.addBodyParameter("per", "");
        params.addBodyParameter("n",String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Api.API + Api.COMMENTLIST,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hud.dismiss();
                        mList_myevaluation.onRefreshComplete();
                        // The spinner is replaced by an error-image HUD that cannot be cancelled
                        // by the user, so scheduleDismiss closes it.
                        ImageView  imageView=new ImageView(MyEvaluationActivity.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(MyEvaluationActivity.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败!")
                                .setDimAmount(0.5f)
                                .setCancellable(false)
                                .show();
                        scheduleDismiss();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            // The value is not used; the call makes a response without a numeric
                            // result field throw, which routes it to the failure path.
                            jsonObject.getInt("result");
                            JSONArray jsonArray=jsonObject.getJSONArray("comment");

                            // An empty page still advances Load_Num below, e.g. an empty page 3
                            // makes the next pull ask for page 4.
                            if(jsonArray.length()==0){
                                Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                            }
                            Comments comments=null;
                            JSONObject temp=null;
                            for(int x=0;x<jsonArray.length();x++){
                                temp=(JSONObject) jsonArray.get(x);
                                comments=new Gson().fromJson(temp.toString(), Comments.class);
                                comments_list.add(comments);
                            }

                            // 第一次加载时创建适配器，之后只刷新数据
                            if(Load_Num==1){
                                mEvaluationAdapter=new EvaluationAdapter(MyEvaluationActivity.this,comments_list);
                                mList_myevaluation.setAdapter(mEvaluationAdapter);
                            }else {
                                mEvaluationAdapter.notifyDataSetChanged();
                            }

                            Load_Num++;
                            mList_myevaluation.onRefreshComplete();
                            // Only the first load's spinner can still be showing; on later pages
                            // it has already been dismissed.
                            if(hud.isShowing()){
                                hud.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the same error HUD and ends the pull as a network failure
                            // would, passing the raw response as the message.
                            onFailure(null, result);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                });
    }

    private void initDate(){
        // Labels for the pull-up footer only (start false, end true), matching the PULL_FROM_END
        // mode.
        ILoadingLayout endLabels = mList_myevaluation.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");

    }
    
    class pull implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            //加载
           Send_List();
        }
    }

    protected void LoadMoreInforemation() {
        // Appends messagePage * 15 placeholder strings to mArrayList, e.g. 15 entries "新增评价0" to
        // "新增评价14" when messagePage is 1, then notifies the adapter, which must already exist.
        for (int i = 0; i < messagePage * 15; i++) {
            mArrayList.add("新增评价" + i);
        }
        mEvaluationAdapter.notifyDataSetChanged();
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // lastIndex equals the adapter's item count, e.g. 20 comments give 20.
		 int itemsLastIndex = mEvaluationAdapter.getCount() - 1;
	        int lastIndex = itemsLastIndex + 1;

	        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	                && visibleLastIndex == lastIndex) {
	            /**
	             * 如果是自动加载,可以在这里放置异步加载数据的代码
	             */
	            LogUtils.i("LOADMORE", "loading...");
	        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
        // Index of the last visible row, e.g. first visible row 10 with 5 rows visible gives 14.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}


    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads hud when the delay ends, so it closes whichever HUD is current at that
                // moment.
                hud.dismiss();
            }
        }, 1000);
    }

}
