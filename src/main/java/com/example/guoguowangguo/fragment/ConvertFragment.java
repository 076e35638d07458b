/*
 * Shows a paged list of items for one user, fetching each page from the server and appending it
 * below the earlier ones. onCreate reads the user id and fires the first request, onCreateView
 * inflates the layout and ties the adapter to the shared list, and every pull-up at the list's end
 * requests the next page. Each page's JSON array is turned into ZZ_fragment objects with Gson and
 * added to lists_zz_fragment, and the page counter moves on only when a page brings data.
 */
package com.example.guoguowangguo.fragment;

import Bean.ZZ_fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.ConvertListAdapter;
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

public class ConvertFragment extends Fragment{
	private View mConvertFragment;

	private PullToRefreshListView mList_convertlist;
	private ConvertListAdapter mConvertListAdapter;
	
	private CircularProgressView cpv;
	private LinearLayout nothing;
	private int mUserId;
	/**
	 * Next page to request, sent as n; starts at 1 and rises by one after each non-empty page, so
	 * two pages of data leave it at 3, while an empty reply keeps it so later pulls ask for the
	 * same page.
	 */
	private int Load_Num = 1;
	/**
	 * Grows across pages and is handed to the adapter in initView; the network callback appends to
	 * it.
	 */
	List<ZZ_fragment> lists_zz_fragment=new ArrayList<ZZ_fragment>();


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the userId key is absent, so 0 would then be sent as uid.
		mUserId = getArguments().getInt("userId");
		getConvertFragmentList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mConvertFragment = inflater.inflate(R.layout.fragment_convertlist, container, false);
		initView();
		return mConvertFragment;
	}
	private void initView() {
		nothing=(LinearLayout)mConvertFragment.findViewById(R.id.nothing);
		cpv=(CircularProgressView) mConvertFragment.findViewById(R.id.cpv);
		cpv.setVisibility(View.VISIBLE);
		mList_convertlist = (PullToRefreshListView) mConvertFragment.findViewById(R.id.list_convertlist);
		// Only pulling up from the bottom fires the refresh listener, making this a load-more
		// rather than a reload; the proxy below sets labels for the end layout only.
		mList_convertlist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = mList_convertlist.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
		mConvertListAdapter=new ConvertListAdapter(getActivity(), lists_zz_fragment);
		mList_convertlist.setAdapter(mConvertListAdapter);
		mList_convertlist.setOnRefreshListener(new pull());
	}


	private void getConvertFragmentList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		// The callback touches cpv and mList_convertlist, which initView assigns.
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "fragment.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray array;
					// The value is not used, but getInt throws JSONException when result is
					// missing or not a number, which skips the whole page.
					jsonObject.getInt("result");
					array = jsonObject.getJSONArray("fragment");
					// An empty array marks the end of data: the spinner is hidden, the pull ends
					// and a toast shows, with the counter unchanged.
					if (array.length() == 0) {
						cpv.setVisibility(View.GONE);
						mList_convertlist.onRefreshComplete();
						Toast.makeText(mList_convertlist.getContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject temp = null;
						for (int x = 0; x < array.length(); x ++) {
							Gson gson =new Gson();
							temp = (JSONObject) array.get(x);
							ZZ_fragment zz_fragment = gson.fromJson(temp.toString(), ZZ_fragment.class);
							lists_zz_fragment.add(zz_fragment);
						}
						// Advance only after a page was added, so the next pull asks for the
						// following page.
						Load_Num ++;
						mConvertListAdapter.notifyDataSetChanged();
						mList_convertlist.onRefreshComplete();
						cpv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				cpv.setVisibility(View.GONE);
				mList_convertlist.onRefreshComplete();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Registered in initView; every completed pull-up calls getConvertFragmentList once.
	 */
	class pull implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			getConvertFragmentList();
		}
	}
}
