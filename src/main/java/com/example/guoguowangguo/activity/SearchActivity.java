/*
 * Runs a goods keyword search. A typed keyword or a tapped history entry resets the page counter,
 * clears the shared result list and posts the keyword with a page number to the checkgood.html
 * endpoint. Each parsed reply appends its goods and advances the page, so pulling up at the list's
 * end fetches the next page. Keywords are stored in the local SQLite table search_tb and shown in
 * a grid that is rebuilt after each insert or clear. A second set of handlers fills a
 * SearchAdapter with timed placeholder rows.
 */
package com.example.guoguowangguo.activity;

import Bean.Goods_List;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.Search_HistoryDB;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.Goods_List_Adapter;
import com.example.guoguowangguo.adapter.SearchAdapter;
import com.example.guoguowangguo.entity.SearchData;
import com.example.guoguowangguo.model.SearchVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.LogUtils;
import com.example.guoguowangguo.view.MyGridView;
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

public class SearchActivity extends MyBaseActivity implements AbsListView.OnScrollListener {

	private PullToRefreshListView mList_search;
	private SearchAdapter mSearchAdapter;
	private int visibleItemCount; // 当前窗口可见项总数
	private ImageView mImage_search;// 搜索按钮
	private EditText mEdt_search;
	private String url=Api.API;


	private ArrayList<SearchVo> searchVos = new ArrayList<SearchVo>();
	private ArrayList<SearchData> searchDatas = new ArrayList<SearchData>();
	private ArrayList<SearchData> searchDatas1 = new ArrayList<SearchData>();

	/**
	 * Page counter for the placeholder loader only. It is reset to 1 by the search button and by a
	 * pull-down refresh, and raised by each pull-up in GetMoreMessage.
	 */
	private int messagePage = 1;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private Handler handler = new Handler();
	private String search_type;
	/**
	 * Page number sent as "n". A new search sets it to 1, and only a reply that parses without
	 * JSONException raises it.
	 */
	private int Load_Num=1;//序号加载

	List<Goods_List> lists_goods=new ArrayList<>();

	Goods_List_Adapter adapter;

	/**
	 * Shared progress HUD that Send_Search's callbacks dismiss. A search can only page once
	 * search_txt is non-empty, which means one of the search clicks has already created a HUD.
	 */
	private KProgressHUD hud;

	/**
	 * Keyword of the current search. It stays empty until the first search, and onRefresh uses
	 * that to refuse paging.
	 */
	String search_txt="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent my_intent = getIntent();
		if (savedInstanceState == null) {
			// On first creation the type comes from the launching intent; after recreation it
			// comes from the bundle written by onSaveInstanceState.
			search_type = my_intent.getStringExtra("search_type");
		} else {
			search_type = savedInstanceState.getString("search_type");
		}
		this.addActivty(this);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_type", search_type);
	}

	private void initView() {
		this.setTitle("搜索");
		clean_his=(TextView)findViewById(R.id.clean_his);
		clean_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除历史记录数据库
				deleteData();
				//刷新
				history_gv.setAdapter(null);
				// queryData refills the same gird_list object, so after a delete the new adapter
				// shows an empty grid.
				history_adapter = new HistoryGridAdapter(SearchActivity.this, queryData());
				history_gv.setAdapter(history_adapter);
			}
		});
		history_gv=(MyGridView)findViewById(R.id.history_gv);
		history_gv.setOnItemClickListener(new girdclick());
		mList_search = (PullToRefreshListView) findViewById(R.id.list_search);
		mImage_search = (ImageView) findViewById(R.id.image_search);
		mEdt_search = (EditText) findViewById(R.id.edt_search);
		mImage_search.setOnClickListener(new OnSearchClick());

		// Only the end of the list can be pulled, so the refresh listener acts purely as "load
		// next page".
		mList_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mList_search.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mList_search.getLoadingLayoutProxy(false, true).setPullLabel("");
		mList_search.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		mList_search.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");
		mList_search.setOnRefreshListener(new pull());
		mList_search.setOnItemClickListener(new Goods_Item_Click());

		// The adapter holds lists_goods itself, so Send_Search appends to this list and then calls
		// notifyDataSetChanged.
		adapter=new Goods_List_Adapter(getApplicationContext(),lists_goods);
		mList_search.setAdapter(adapter);

		history_adapter = new HistoryGridAdapter(SearchActivity.this, queryData());
		history_gv.setAdapter(history_adapter);
	}

	//商品详情跳转
	class Goods_Item_Click implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list view reports one row before the goods, so position p maps to lists_goods
			// index p - 1. A pt of "0" opens the normal detail screen; any other value opens the
			// group-buy screen.
			if(lists_goods.get(position - 1).getPt().equals("0")){
				Intent intent=new Intent(SearchActivity.this,ShopDetailActivity.class);
				intent.putExtra("shopId","");
				intent.putExtra("goods_id",lists_goods.get(position - 1).getId());
				startActivity(intent);
			}else{
				//拼购商品
				Intent intent=new Intent(SearchActivity.this,PurchaseDetailActivity.class);
				intent.putExtra("goods_id",lists_goods.get(position - 1).getId());
				startActivity(intent);
			}
		}
	}

	class pull implements PullToRefreshBase.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Before any search there is no keyword to page through, so the footer spinner is
			// stopped at once, since no request will call onRefreshComplete.
			if(search_txt.equals("")){
				Toast.makeText(getApplicationContext(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
				mList_search.onRefreshComplete();
			}else{
				Send_Search();
			}
		}
	}

	//搜索发送数据
	private void Send_Search(){
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		// Form fields: con is the keyword, per is sent empty, and n is the page. For example, the
		// first search sends n=1, and after its reply a pull-up sends n=2.
		params.addBodyParameter("con",search_txt);
		params.addBodyParameter("per","");
		params.addBodyParameter("n",String.valueOf(Load_Num));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+"checkgood.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Load_Num is left unchanged here, so the next pull-up asks for the same page
				// again. The current HUD is replaced by an error HUD that scheduleDismiss closes.
				hud.dismiss();
				mList_search.onRefreshComplete();
				ImageView imageView=new ImageView(SearchActivity.this);
				imageView.setImageResource(R.drawable.error);
				hud= KProgressHUD.create(SearchActivity.this)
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
					// The value is discarded, but a missing or non-integer "result" key throws
					// JSONException and lands in the catch below.
					jsonObject.getInt("result");
					JSONArray jsonArray=jsonObject.getJSONArray("goods");
					// An empty goods array leaves the list as it is; only the toast tells the user
					// the pages are exhausted.
					if(jsonArray.length()==0){
						Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();
					}
					for(int x=0;x<jsonArray.length();x++){
						JSONObject temp=(JSONObject) jsonArray.get(x);
						// Each goods object is turned back into text and mapped onto Goods_List by
						// Gson field names.
						Goods_List goods_list=new Gson().fromJson(temp.toString(),Goods_List.class);
						lists_goods.add(goods_list);
					}
					adapter.notifyDataSetChanged();
					hud.dismiss();

					//隐藏键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdt_search.getWindowToken(),0);

					// The page advances only after a parsed reply, before the footer spinner
					// stops.
					Load_Num++;
					mList_search.onRefreshComplete();

				} catch (JSONException e) {
					// A parse failure keeps Load_Num, but it still closes the HUD and the spinner
					// so the screen is not left blocked.
					e.printStackTrace();
					hud.dismiss();
					mList_search.onRefreshComplete();
				}

			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}



	private SQLiteDatabase db;
	/**
	 * Built when the activity object is constructed, with the activity itself as the database
	 * context.
	 */
	Search_HistoryDB helper=new Search_HistoryDB(this);
	private MyGridView history_gv;
	private HistoryGridAdapter history_adapter;

	//插入数据库
	private void insertData(String tempName) {
		// Opens the database for writing and inserts the keyword through a bound parameter, so
		// quotes in the text need no escaping. The connection is closed afterwards.
		db = helper.getWritableDatabase();
		db.execSQL("insert into search_tb(goods_name) values(?)", new Object[] { tempName });
		db.close();
	}




	/*
	 * 查询数据库中的所有数据
	 */
	List<String> gird_list=new ArrayList<>();
	/**
	 * Reads every stored keyword in id order, which is insertion order for new rows, into the
	 * shared gird_list and returns that same list. girdclick indexes this list by grid position,
	 * so it must match what the grid shows. An empty table gives an empty list.
	 */
	public List<String> queryData() {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT * FROM search_tb ORDER BY id", null);
		gird_list.clear();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				gird_list.add(cursor.getString(cursor.getColumnIndex("goods_name")));
			}
		}
		return gird_list;
	}

	/*
	 * 查询数据库中是否有数据
	 */
	public boolean hasData(String tempName) {
		// Exact text match. The method returns true when at least one row has this keyword.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select id as _id,goods_name from search_tb where goods_name =?",
				new String[] { tempName });
		//判断是否有下一个
		return cursor.moveToNext();
	}
	//清除所有历史记录
	private TextView clean_his;
	private void deleteData() {

		db = helper.getWritableDatabase();
		// Removes every row; the table itself stays.
		db.execSQL("delete from search_tb");
		db.close();
	}
	/**
	 * GridView的数据
	 *
	 */
	class HistoryGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> arrayList;
		private Context mContext;
		/**
		 * Keeps the caller's list rather than a copy, so changes to gird_list show on the next
		 * redraw.
		 */
		public HistoryGridAdapter(Context context, List<String> arrayList) {
			mContext = context;
			this.arrayList = arrayList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the tag holder, inflating item_history_grid only when
			// no row is offered.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_history_grid, null);
				viewHolder.gird_but=(TextView)convertView.findViewById(R.id.gird_but);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.gird_but.setText(arrayList.get(position));
			return convertView;
		}
		class ViewHolder {
			private TextView gird_but;
		}
	}
	//搜索历史点击
	class girdclick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same reset as the search button: page 1, loading HUD, cleared results. The keyword
			// comes from the tapped entry and is not inserted again, since it already came from
			// the table.
			Load_Num=1;
			hud=KProgressHUD.create(SearchActivity.this)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...")
					.setCancellable(false)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f)
					.show();
			lists_goods.clear();
			mEdt_search.setText(gird_list.get(position));
			search_txt=gird_list.get(position);
			Send_Search();
		}
	}

	class OnSearchClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The check is on the raw text, so input of only spaces passes.
			if(mEdt_search.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
			}else{
				search_txt=mEdt_search.getText().toString();
				Load_Num=1;
				hud=KProgressHUD.create(SearchActivity.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("正在加载...")
						.setCancellable(false)
						.setAnimationSpeed(2)
						.setDimAmount(0.5f)
						.show();
				// Clearing before the request makes the first page replace, not extend, the
				// previous results.
				lists_goods.clear();
				Send_Search();


				// History lookup and insert use trimmed text, while the request uses the untrimmed
				// search_txt.
				boolean hasData=hasData(mEdt_search.getText().toString().trim());
				if(!hasData){
					insertData(mEdt_search.getText().toString().trim());
					//清空再刷新GridView
					history_gv.setAdapter(null);
					history_adapter = new HistoryGridAdapter(SearchActivity.this, queryData());
					history_gv.setAdapter(history_adapter);
				}


			}

		}
	}

	/**
	 * Wires the placeholder flow: the search button shows 15 fake rows, pull-down replaces them
	 * and pull-up appends more, all through mSearchAdapter. Calling it replaces the button,
	 * refresh and item listeners set in initView.
	 */
	private void initData() {

		mImage_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messagePage = 1;
				searchDatas.clear();
				// Builds 15 rows with ids 0 to 14.
				for (int i = 0; i < 15; i++) {
					SearchData searchData = new SearchData();
					searchData.setShopid(i);
					searchData.setShopName("搜索结果" + i);
					searchDatas.add(searchData);
				}

				mSearchAdapter.notifyDataSetChanged();

			}
		});

		// The no-argument proxy sets labels for the pull-down header; the (false, true) proxy sets
		// labels for the pull-up footer.
		ILoadingLayout startLabels = mList_search.getLoadingLayoutProxy();

		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新...");

		ILoadingLayout endLabels = mList_search.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

		mList_search
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The header's last-updated label shows the abbreviated date and time of
						// this pull.
						String label = DateUtils.formatDateTime(
								mContext.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新
						new RefrushMessage().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						new GetMoreMessage().execute();
					}
				});

		mList_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 刷新获取最新的信息
	 */
	private class RefrushMessage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			try {
				// Waits two seconds off the main thread to mimic a network delay; an interruption
				// just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			// Resets to page 1 and rebuilds the same 15 rows before stopping the header spinner.
			messagePage = 1;
			searchDatas.clear();
			for (int i = 0; i < 15; i++) {
				SearchData searchData = new SearchData();
				searchData.setShopid(i);
				searchData.setShopName("搜索结果" + i);
				searchDatas.add(searchData);
			}
			mSearchAdapter.notifyDataSetChanged();

			mList_search.onRefreshComplete();
		}
	}

	/*
	 * 获取更多的信息
	 */
	private class GetMoreMessage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Raised before LoadMoreInforemation reads it. The first pull-up gives messagePage 2,
			// so ids are (2-2)*15+i = 0 to 14; the next gives 15 to 29.
			messagePage++;
			LogUtils.i("vivo", "Loading more messagePage=" + messagePage);
			// A zero delay still queues the append behind the current message, so
			// onRefreshComplete below runs before the rows are added.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadMoreInforemation();
					mSearchAdapter.notifyDataSetChanged();
				}
			}, 0L);

			mList_search.onRefreshComplete();
		}
	}

	protected void LoadMoreInforemation() {
		LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size="
				+ searchDatas1.size());
		// One buffer is reused for each batch: it is cleared, refilled with 15 rows and handed to
		// addItem.
		searchDatas1.clear();
		for (int i = 0; i < 15; i++) {
			SearchData searchData = new SearchData();
			searchData.setShopid((messagePage - 2) * 15 + i);
			searchData.setShopName("新增搜索结果" + ((messagePage - 2) * 15 + i));
			searchDatas1.add(searchData);
		}

		mSearchAdapter.addItem(searchDatas1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 20 items, lastIndex is 20, which counts the footer row. When scrolling
		// stops with that row visible, only a log line is written.
		int itemsLastIndex = mSearchAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码

			LogUtils.i("LOADMORE", "loading...");

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, if the first visible item is 12 and 9 items are visible, the last visible
		// index is 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	/**
	 * After one second this closes whichever HUD the field holds at that moment, which may be a
	 * newer HUD from a search started in between.
	 */
	private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }

}
