/*
 * Shop-scoped product search screen. Tapping the search icon or a history entry resets paging,
 * shows a spinner and posts the search text with shopid to the goods-list API; each parsed page is
 * appended to lists_goods, and pulling up fetches the next page for the same text. Each submitted
 * term is stored at most once in a local SQLite table and shown in a grid whose adapter shares
 * gird_list with queryData. search_type and shopid come from the launching Intent or from the
 * saved state. initData, the two AsyncTasks and LoadMoreInforemation form a separate setup that
 * fills searchDatas with generated entries after a two-second delay.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.Search_HistoryDB02;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.Goods_List_Adapter;
import com.example.guoguowangguo.adapter.SearchAdapter;
import com.example.guoguowangguo.entity.SearchData;
import com.example.guoguowangguo.model.SearchVo;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.KeyUtil;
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

/**
 * 搜索页面
 */
public class SearchActivity02 extends MyBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Renders lists_goods; created once in initView and notified after each page is appended, so
	 * it always shows the accumulated pages of the current search.
	 */
	Goods_List_Adapter adapter;
	//店铺搜索Activity
	private ImageView mImage_search;
	private EditText mEdt_search;
	private PullToRefreshListView mList_search;
	private SearchAdapter mSearchAdapter;
	private KProgressHUD hud;
	//历史搜索
	private MyGridView history_gv;
	private TextView clean_his;
	/**
	 * Holds a writable handle only inside insertData and deleteData, each of which opens and
	 * closes it.
	 */
	private SQLiteDatabase db;
	private HistoryGridAdapter history_adapter;
	//访问接口的URL
	private String url = Api.API;
	private String search_type;
	/**
	 * Sent as shop_id on every request; 0 when the launching Intent has no "shopid" extra.
	 */
	private int shopid;
	private ArrayList<SearchVo> searchVos = new ArrayList<SearchVo>();
	private ArrayList<SearchData> searchDatas = new ArrayList<SearchData>();

	// Load 多余的信息datas
	private ArrayList<SearchData> searchDatas1 = new ArrayList<SearchData>();
	/**
	 * Page counter for the generated entries: set to 1 on refresh and incremented before each
	 * LoadMoreInforemation call.
	 */
	private int messagePage = 1;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private Handler handler = new Handler();
	/**
	 * Page number sent as "n". A new search resets it to 1 and each successfully parsed response
	 * adds 1, so successive pull-ups ask for pages 1, 2, 3 and so on.
	 */
	private int Load_Num = 1;
	List<Goods_List> lists_goods = new ArrayList<Goods_List>();
	Search_HistoryDB02 helper = new Search_HistoryDB02(this);
	/**
	 * Last submitted search text, not the live EditText content; the empty string means no search
	 * has been submitted yet, which pull blocks on.
	 */
	String search_txt = "";
	/**
	 * One list instance refilled by queryData and handed to every HistoryGridAdapter; girdclick
	 * reads it by grid position, so grid order and list order match.
	 */
	List<String> gird_list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent my_intent = getIntent();
		// A null bundle means first creation, so values come from the Intent; after recreation
		// they come from what onSaveInstanceState wrote.
		if (savedInstanceState == null) {
			search_type = my_intent.getStringExtra("search_type");
			shopid = my_intent.getIntExtra("shopid", 0);
		} else {
			search_type = savedInstanceState.getString("search_type");
			shopid = savedInstanceState.getInt("shopid");
		}
		addActivty(this);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_type", search_type);
		outState.putInt("shopid", shopid);
	}

	private void initView() {
		setTitle("搜索");
		clean_his = (TextView) findViewById(R.id.clean_his);
		clean_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After the delete, queryData returns an empty list; detaching the adapter and
				// attaching a new one makes the grid redraw as empty.
				deleteData();
				history_gv.setAdapter(null);
				history_adapter = new HistoryGridAdapter(SearchActivity02.this, queryData());
				history_gv.setAdapter(history_adapter);
			}
		});
		history_gv = (MyGridView) findViewById(R.id.history_gv);
		history_gv.setOnItemClickListener(new girdclick());
		mList_search = (PullToRefreshListView) findViewById(R.id.list_search);
		mImage_search = (ImageView) findViewById(R.id.image_search);
		mEdt_search = (EditText) findViewById(R.id.edt_search);
		mImage_search.setOnClickListener(new OnSearchClick());
		// 设置PullRefreshListView上提加载时的加载提示
		mList_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mList_search.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mList_search.getLoadingLayoutProxy(false, true).setPullLabel("");
		mList_search.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mList_search.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mList_search.setOnRefreshListener(new pull());
		mList_search.setOnItemClickListener(new Goods_Item_Click());
		adapter = new Goods_List_Adapter(getApplicationContext(),lists_goods);
		mList_search.setAdapter(adapter);
		
		history_adapter = new HistoryGridAdapter(SearchActivity02.this, queryData());
		history_gv.setAdapter(history_adapter);
	}

	/**
	 * 访问网络
	 */
	private void Send_Search() {
		// Builds a form POST; type, per and scid are sent empty, and con carries search_txt rather
		// than the current EditText text.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", KeyUtil.getkeyUtil());
		params.addBodyParameter("type", "");
		params.addBodyParameter("shop_id", String.valueOf(shopid));
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		params.addBodyParameter("con", search_txt);
		params.addBodyParameter("scid", "");
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.GOODS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the loading HUD and ends the pull indicator, then replaces hud with an
				// error HUD that scheduleDismiss closes a second later. Load_Num is left
				// unchanged, so the next pull-up requests the same page again.
				hud.dismiss();
				mList_search.onRefreshComplete();
				ImageView imageView = new ImageView(SearchActivity02.this);
				imageView.setImageResource(R.drawable.error);
				hud = KProgressHUD.create(SearchActivity02.this)
						.setCustomView(imageView).setLabel("获取失败!")
						.setDimAmount(0.5f).setCancellable(false).show();
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Throws JSONException when "result" is missing or not numeric, which sends
					// control to the catch block before any item is added.
					jsonObject.getInt("result");
					JSONArray jsonArray = jsonObject.getJSONArray("goods");
					
					// An empty page only shows the toast; the code below still runs, so Load_Num
					// still advances.
					if (jsonArray.length() == 0) {
						Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					
					for (int x = 0; x < jsonArray.length(); x++) {
						JSONObject temp = (JSONObject) jsonArray.get(x);
						// Each goods object is mapped by Gson to Goods_List and appended; pages
						// accumulate because only a new search clears lists_goods.
						Goods_List goods_list = new Gson().fromJson(temp.toString(), Goods_List.class);
						lists_goods.add(goods_list);
					}
					adapter.notifyDataSetChanged();
					hud.dismiss();
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdt_search.getWindowToken(), 0);
					
					//设置下次请求的页数
					Load_Num += 1;
					mList_search.onRefreshComplete();
				} catch (JSONException e) {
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

	class Goods_Item_Click implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(SearchActivity02.this,ShopDetailActivity.class);
			intent.putExtra("shopId", "");
			// Position 0 is the list's header row, so lists_goods starts at position 1. The item is
			// identified by goods_id, and shopId is sent as an empty string.
			intent.putExtra("goods_id",lists_goods.get(position - 1).getId());
			startActivity(intent);
		}
	}

	class pull implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Send_Search sends search_txt, the last submitted search, so a pull-up before any
			// search loads nothing. Text typed without tapping search does not change what the
			// next page loads.
			if (search_txt.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
				mList_search.onRefreshComplete();
			} else {
				Send_Search();
			}
		}
	}

	/**
	 * 插入搜历史关键字
	 * @param tempName
	 */
	private void insertData(String tempName) {
		db = helper.getWritableDatabase();
		// Bound argument, so the term is stored as given, quotes included.
		db.execSQL("insert into search_tbofshop(goods_name) values(?)", new Object[] { tempName });
		db.close();
	}

	/**
	 * 查询数据库
	 * @return
	 */
	public List<String> queryData() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Rows come back in id order, so the grid lists terms oldest first.
		Cursor cursor = db.rawQuery("SELECT * FROM search_tbofshop ORDER BY id", null);
		// Cleared in place rather than replaced, so an adapter already holding gird_list sees the
		// new contents.
		gird_list.clear();
		// An empty table leaves gird_list empty and the grid shows nothing.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				gird_list.add(cursor.getString(cursor.getColumnIndex("goods_name")));
			}
		}
		return gird_list;
	}

	public boolean hasData(String tempName) {
		SQLiteDatabase db1 = helper.getReadableDatabase();
		//用于查询name是否重复的SQL语句
		String sql = "select id as _id,goods_name from search_tbofshop where goods_name =?";
		Cursor cursor = db1.rawQuery(sql, new String[] { tempName });
		// True when at least one row has exactly this goods_name.
		return cursor.moveToNext();
	}

	/**
	 * 清除数据库
	 */
	private void deleteData() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from search_tbofshop");
		db.close();
	}

	class girdclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Same reset as the search button (page 1, spinner, cleared results), but the term is
			// not stored again because it already comes from the history table.
			Load_Num = 1;
			hud = KProgressHUD.create(SearchActivity02.this)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在加载...").setCancellable(false)
					.setAnimationSpeed(2).setDimAmount(0.5f).show();
			lists_goods.clear();
			// Puts the chosen term in the box so the text shown matches what search_txt sends.
			mEdt_search.setText(gird_list.get(position));
			search_txt = gird_list.get(position);
			Send_Search();
		}
	}

	class OnSearchClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The check is on untrimmed text, and search_txt keeps the spaces while history stores
			// the trimmed value: " apple " is searched as " apple " but saved as "apple".
			if (mEdt_search.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				search_txt = mEdt_search.getText().toString();
				// Reset before sending so the first response fills the emptied list as page 1.
				Load_Num = 1;
				hud = KProgressHUD.create(SearchActivity02.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("正在加载...").setCancellable(false)
						.setAnimationSpeed(2).setDimAmount(0.5f).show();
				lists_goods.clear();
				Send_Search();
				// Checking before inserting keeps each trimmed term at most once in the table.
				boolean hasData = hasData(mEdt_search.getText().toString().trim());
				if (hasData) {
					// 如果存在就不存了
				} else {
					insertData(mEdt_search.getText().toString().trim());
					// The grid is rebuilt only when a new row was added.
					history_gv.setAdapter(null);
					history_adapter = new HistoryGridAdapter(SearchActivity02.this,queryData());
					history_gv.setAdapter(history_adapter);
				}
			}
		}
	}
	/**
	 * Grid adapter over a list of strings that shows each one in item_history_grid's text view;
	 * item ids are the positions.
	 */
	class HistoryGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> arrayList;
		private LayoutInflater mInflater;

		public HistoryGridAdapter(Context context, List<String> modelList) {
			mContext = context;
			arrayList = modelList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder as a tag, so only new rows are
			// inflated and looked up.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_history_grid, null);
				viewHolder.gird_but = (TextView) convertView.findViewById(R.id.gird_but);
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
	@SuppressWarnings("unused")
	private void initData() {
		mImage_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				messagePage = 1;
				searchDatas.clear();
				for (int i = 0; i < 15; i++) {
					SearchData searchData = new SearchData();
					searchData.setShopid(i);
					searchData.setShopName("搜索结果" + i);
					searchDatas.add(searchData);
				}
				mSearchAdapter.notifyDataSetChanged();
			}
		});
		// 设置PullRefreshListView下拉加载时的加载提示
		ILoadingLayout startLabels = mList_search.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新...");
		// 设置PullRefreshListView上提加载时的加载提示
		ILoadingLayout endLabels = mList_search.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");
		mList_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Shows the current date and time, abbreviated, as the last-updated label before
				// the refresh task starts.
				String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new RefrushMessage().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new GetMoreMessage().execute();
			}
		});
		mList_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent(mContext,ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sleeps two seconds off the main thread and returns null; onPostExecute then runs on the main
	 * thread and adds the next generated page.
	 */
	private class GetMoreMessage extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			messagePage++;
			LogUtils.i("vivo", "Loading more messagePage=" + messagePage);
			// A zero delay still queues the Runnable behind the current message, so
			// onRefreshComplete below runs before the new entries are added.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadMoreInforemation();
					mSearchAdapter.notifyDataSetChanged();
				}
			}, 0);
			mList_search.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新
	 */
	private class RefrushMessage extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Replaces the list with the same 15 generated entries as the search icon and sets the
			// page counter back to 1.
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

	/**
	 * 加载更多
	 */
	protected void LoadMoreInforemation() {
		LogUtils.i("vivo", "LoadMoreInforemation.mArrayList.size=" + searchDatas1.size());
		// Cleared and refilled on each call, then passed to mSearchAdapter.addItem.
		searchDatas1.clear();
		for (int i = 0; i < 15; i++) {
			SearchData searchData = new SearchData();
			// Example: the first load-more raises messagePage from 1 to 2, giving ids 15*(2-2)+0
			// to +14, that is 0 to 14; the next gives 15 to 29.
			searchData.setShopid(15 * (messagePage - 2) + i);
			searchData.setShopName("新增搜索结果" + (15 * (messagePage - 2) + i));
			searchDatas1.add(searchData);
		}
		mSearchAdapter.addItem(searchDatas1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the item count. Example: with 15 items it is 15, matched when onScroll
		// reported first visible 6 and 10 visible (6+10-1); only a log line follows.
		int itemsLastIndex = mSearchAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码
			LogUtils.i("LOADMORE", "loading...");
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen, taken from the latest onScroll call.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * Calls hud.dismiss() after a delay.
	 */
	private void scheduleDismiss() {
		// Dismisses whatever hud refers to one second later, which after onFailure is the error
		// HUD.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
}
