/*
 * Shows a user's exchange records in a list that loads further pages when pulled up from the
 * bottom. onCreate reads the "userId" argument and sends the first request, and onCreateView
 * inflates the layout and binds an adapter to the same list that responses fill. Each pull from
 * the bottom sends another request for the current page number. A successful page is parsed item
 * by item with Gson into Exchanges objects, appended, and the page counter is advanced; an empty
 * page only ends the refresh and shows the all-loaded toast.
 */
package com.example.guoguowangguo.fragment;

import Bean.Exchanges;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.MyConvertAdapter;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.bramenix.circularprogress.CircularProgressView;

public class MyConvertFragment extends Fragment {
    private View mMyConvertFragment;
    private int mUserId;
    private CircularProgressView cpv;
    private LinearLayout nothing;
    /**
     * Page number sent as "n"; it starts at 1 and rises only after a page brings back at least one
     * item, so a failed or empty request asks for the same page again.
     */
    private int Load_Num = 1;
    private PullToRefreshListView mList_myconvert;
    /**
     * The adapter is built on this same list object, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    List<Exchanges> lists_convertFragment = new ArrayList<>();
    private MyConvertAdapter myConvertAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must be set by whoever creates this fragment; a missing "userId"
        // key makes getInt return 0.
        mUserId = getArguments().getInt("userId");
        getConvertFragmentList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMyConvertFragment = inflater.inflate(R.layout.fragment_myconvert, container, false);
        initView();
        return mMyConvertFragment;
    }

    private void initView() {
        nothing = (LinearLayout) mMyConvertFragment.findViewById(R.id.nothing);
        cpv = (CircularProgressView) mMyConvertFragment.findViewById(R.id.cpv);
        cpv.setVisibility(View.VISIBLE);
        mList_myconvert = (PullToRefreshListView) mMyConvertFragment.findViewById(R.id.list_myconvert);
        // Only the bottom pull is enabled, so the list can load more pages but offers no pull-down
        // refresh from the top.
        mList_myconvert.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (false, true) flags select only the end (bottom) loading layout, so these labels
        // apply to the pull-up indicator.
        ILoadingLayout endLabels = mList_myconvert.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");
        myConvertAdapter = new MyConvertAdapter(getActivity(), lists_convertFragment);
        mList_myconvert.setAdapter(myConvertAdapter);

        //上拉加载监听
        mList_myconvert.setOnRefreshListener(new pull());
    }

    /**
     * Each bottom pull sends a request with whatever Load_Num holds at that moment.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getConvertFragmentList();
        }
    }

    private void getConvertFragmentList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", String.valueOf(mUserId));
        params.addBodyParameter("per", "");
        params.addBodyParameter("n", String.valueOf(Load_Num));
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "fragmentlist.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                cpv.setVisibility(View.GONE);
                mList_myconvert.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The value is discarded, but getInt throws JSONException when "result" is
                    // missing or not a number, so such a response goes to the catch and adds
                    // nothing.
                    jsonObject.getInt("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // No advance of Load_Num here, so another pull asks the server for the same
                    // page again.
                    if (jsonArray.length() == 0) {
                        cpv.setVisibility(View.GONE);
                        mList_myconvert.onRefreshComplete();
                        Toast.makeText(mList_myconvert.getContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject temp;
                        for (int x = 0; x < jsonArray.length(); x++) {
                            temp = (JSONObject) jsonArray.get(x);
                            Exchanges exchanges = new Gson().fromJson(temp.toString(), Exchanges.class);
                            lists_convertFragment.add(exchanges);
                        }
                        // Example: once pages 1 and 2 have each returned items, Load_Num is 3 and
                        // the next pull sends n=3.
                        Load_Num++;
                        myConvertAdapter.notifyDataSetChanged();
                        mList_myconvert.onRefreshComplete();
                        cpv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
