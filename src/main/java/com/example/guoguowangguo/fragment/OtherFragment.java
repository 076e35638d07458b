/*
 * Shows a paged goods list filtered by city and by search text, with a banner carousel above it
 * and shortcut buttons that open other screens. onCreate reads the located address, onCreateView
 * inflates the layout once, and initView looks up the city id for that address in the local
 * database. onActivityCreated then requests page 1 if an address is known. getGoodsList posts the
 * page number, keyword and city id, appends the returned goods to list_items (shared with
 * OtherAdapter), and fills img_items from the first successful response. A city event or a search
 * tap clears the list and sets Load_Num back to 1 before loading again.
 */
package com.example.guoguowangguo.fragment;

import Bean.Main_Nanner;
import Bean.MyEvent_Other;
import Bean.Other_list;
import Bean.Other_list_goods;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.activity.CityChooseActivity;
import com.example.guoguowangguo.activity.DayOfFoodActivity;
import com.example.guoguowangguo.activity.LoseWeightActivtiy;
import com.example.guoguowangguo.activity.MyShowActivity;
import com.example.guoguowangguo.activity.PurchaseDetailActivity;
import com.example.guoguowangguo.activity.ShopDetailActivity;
import com.example.guoguowangguo.activity.UserLoginActivity;
import com.example.guoguowangguo.adapter.OtherAdapter;
import com.example.guoguowangguo.application.MyApplication;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.util.Statistics_Util;
import com.example.guoguowangguo.util.UserUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bramenix.circularprogress.CircularProgressView;

public class OtherFragment extends Fragment implements View.OnClickListener {

	private View mOtherFragment;

	// 显示
	private ImageView mImage_show;
	// 每日推荐
	private ImageView mImage_recommend;
	// 减肥
	private ImageView mImage_loseweight;
	// 商品列表
	private PullToRefreshListView mList_recommend;
	private TextView txt_address;
	
	private OtherAdapter mOtherAdapter;
	// 应用中的数据类
	private MyApplication application;
	/**
	 * 封装用户数据
	 */
	private UserMessage mUserMessage;
	/**
	 * 用户状态工具类
	 */
	private UserUtil mUserUtil;
	/**
	 * 用户服务类
	 */
	private UserService m_Service;
	private Context m_Context;

	/**
	 * 定位
	 */
	private String mNowAddress;
	
	// 每次加载数据加1
	private int Load_Num = 1;
	// 传递过来的cityid
	private String content_cityid="";
	
	private ImageView mImage_shop_search;
	private EditText mEdt_shop_search;


	// 图片轮播的显示
	private RollPagerView image_other_pic;
	// 图片轮播的适配器
	Detail_Image_Adapter adapter;
	// 从服务器中获取到的数据对象
	Other_list other_list;
	// 列表中的数据源
	List<Other_list_goods>list_items=new ArrayList<Other_list_goods>();
	// 图片轮播中的数据源
	List<Main_Nanner>img_items=new ArrayList<Main_Nanner>();
	// 是不是第一次加载数据
	private boolean is_First=true;
	
	private ScrollView mScroll_other; 
	
	private DBHelper helper;
	private SQLiteDatabase m_Db;
	private CircularProgressView cpv;
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// and this line throws; an empty or missing address is handled later in onActivityCreated.
		mNowAddress = getArguments().getString("mNowAddress");
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.m_Context=context;
		// Registration here is paired with the unregister in onDetach, so onMoonEvent receives
		// MyEvent_Other posts only while the fragment is attached.
		EventBus.getDefault().register(this);
	}

	/**
	 * OtherFragment视图创建
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 第一次打开该Fragment
		if (mOtherFragment == null) {
			// The inflated view is cached in mOtherFragment, so later calls reuse it with its
			// loaded list and carousel; initView and initData therefore run only once per fragment
			// instance.
			mOtherFragment = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_other, container, false);
			mUserUtil = new UserUtil(getActivity());
			// This snapshot of the user is what the banner click handler checks; the shortcut
			// buttons in onClick refresh mUserMessage before using it.
			mUserMessage = UserService.getuserInfo(m_Context);
			initView();
			initData();
		}
		// 再次打开该Fragment，若视图已有父布局则先将其移除
		ViewGroup parent = (ViewGroup) mOtherFragment.getParent();
		if (parent != null) {
			parent.removeView(mOtherFragment);
		} 
		return mOtherFragment;
	}
	
	/**
	 * Switches the list to the city carried by the event: it resets paging, clears the shared list
	 * and notifies the adapter so old goods vanish at once, then reloads; because Load_Num is 1,
	 * the success handler builds a new adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MyEvent_Other result_object) {
		txt_address.setText(result_object.getCity_name());
		content_cityid=result_object.getCity_id();
		Load_Num=1;
		list_items.clear();
		if (mOtherAdapter != null) {
			mOtherAdapter.notifyDataSetChanged();
		}
		cpv.setVisibility(View.VISIBLE);
		getGoodsList();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 请求商品列表
		if (mNowAddress != null && !(mNowAddress.equals(""))) {
			getGoodsList();
		} else {
			Toast.makeText(getActivity(), "定位失败,无法加载列表", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		helper=new DBHelper(m_Context);
		// If createDataBase throws, m_Db stays null and content_cityid keeps its initial empty
		// value, so the request is sent with an empty city.
		try {
			helper.createDataBase();
			m_Db= helper.getWritableDatabase();
			content_cityid=helper.name_getcity(m_Db, mNowAddress);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		image_other_pic=(RollPagerView)mOtherFragment.findViewById(R.id.image_other_pic);
		image_other_pic.setOnItemClickListener(new OnRollPagerViewClick());
		
		application=(MyApplication) getActivity().getApplicationContext();
		// 显示
		mImage_show =  (ImageView) mOtherFragment.findViewById(R.id.image_show);
		// 每日推荐
		mImage_recommend =  (ImageView) mOtherFragment.findViewById(R.id.image_recommend);
		// 减脂
		mImage_loseweight =  (ImageView) mOtherFragment.findViewById(R.id.image_loseweight);
		// 列表
		mList_recommend =  (PullToRefreshListView) mOtherFragment.findViewById(R.id.list_recommend);
		// The arguments (false, true) return a proxy for the end (pull-up) loading layout only, so
		// these labels apply to loading more, not to the top.
		ILoadingLayout endLabels = mList_recommend.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");
		// Each pull-up calls getGoodsList, which sends the current Load_Num, so every pull fetches
		// the next page.
		mList_recommend.setOnRefreshListener(new pull());	
		// 搜索
		mImage_shop_search = (ImageView)mOtherFragment.findViewById(R.id.image_shop_search);
		
		mEdt_shop_search = (EditText)mOtherFragment.findViewById(R.id.edt_shop_search);
		
		// 城市
		txt_address = (TextView)mOtherFragment.findViewById(R.id.txt_address);
		txt_address.setText(mNowAddress);
		
		cpv = (CircularProgressView)mOtherFragment.findViewById(R.id.cpv);
		cpv.setVisibility(View.VISIBLE);
		m_Service = new UserService(getActivity());
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		txt_address.setOnClickListener(this);
		//显示
		mImage_show.setOnClickListener(this);
		//每日推荐
		mImage_recommend.setOnClickListener(this);
		//减脂食谱
		mImage_loseweight.setOnClickListener(this);
			
		mImage_shop_search.setOnClickListener(this);
			
		mList_recommend.setOnItemClickListener(new mListOnClick());
	}
	
	/**
	 * PullToRefresh实现上拉加载更多
	 */
	class pull implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (m_Context != null) {
				getGoodsList();
			}
		}

	}
	
	/**
	 * ListView的点击事件
	 */
	class mListOnClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (m_Context != null) {
				// 列表的第 0 行是下拉刷新的头视图，数据从 position 1 开始
				position = position - 1;
				// A pt value of "0" opens ShopDetailActivity with an int shopId of 0; any other
				// value opens PurchaseDetailActivity; both pass the item id as goods_id.
				if (list_items.get(position).getPt().equals("0")) {
					Intent intent = new Intent(getActivity(),
							ShopDetailActivity.class);
					intent.putExtra("shopId", 0);
					intent.putExtra("goods_id", list_items.get(position).getId());
					m_Context.startActivity(intent);
				}else{
					Intent intent = new Intent(m_Context,
							PurchaseDetailActivity.class);
					intent.putExtra("goods_id", list_items.get(position).getId());
					m_Context.startActivity(intent);
					
				}
			}
			
		}
		
	}

	/**
	 * 获取商品列表
	 */
	private void getGoodsList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The keyword comes from the search box on every call, so pull-up pages after a search
		// stay filtered by the same text unless the box is edited.
		params.addBodyParameter("per", "");
		params.addBodyParameter("n", String.valueOf(Load_Num));
		params.addBodyParameter("con", mEdt_shop_search.getText().toString());
		params.addBodyParameter("city", content_cityid);
	
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "other.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						// On failure Load_Num is not increased, so the next pull-up requests the
						// same page again.
						cpv.setVisibility(View.GONE);
						mList_recommend.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						
						String result=response.result;
						
						// The Gson result is used only for the empty-page check below; the goods
						// that are shown are parsed again from the raw JSON and appended to
						// list_items.
						other_list=new Gson().fromJson(result, Other_list.class);
						try {
							JSONObject jsonObject=new JSONObject(result);
							// Banners are read only until the first successful response, so later
							// pages, searches and city changes keep the original carousel.
							if (is_First) {
								JSONArray jsonArray=jsonObject.getJSONArray("banners");
								for (int i = 0; i < jsonArray.length(); i++) {
									 JSONObject jo = (JSONObject)jsonArray.get(i);
									 Main_Nanner main_nanner=new Gson().fromJson(jo.toString(), Main_Nanner.class);
									 img_items.add(main_nanner);
								}
							}
							JSONArray jsonArray1=jsonObject.getJSONArray("goods");
							for (int i = 0; i < jsonArray1.length(); i++) {
								 JSONObject jo1 = (JSONObject)jsonArray1.get(i);
								 Other_list_goods other_list_goods=new Gson().fromJson(jo1.toString(), Other_list_goods.class);
								 list_items.add(other_list_goods);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// An empty goods array shows the "all loaded" toast, but Load_Num is still
						// incremented below.
						if (other_list.getGoods().size()==0) {
							Toast.makeText(m_Context, "全部加载完毕", Toast.LENGTH_SHORT).show();
						}
						
						// For example, after a city change Load_Num is 1: a new OtherAdapter is
						// bound to list_items and the spinner is hidden, then Load_Num becomes 2;
						// the next pull-up sends n=2, appends those goods and only calls
						// notifyDataSetChanged.
						if ( (Load_Num) == 1) {
							if (mOtherAdapter != null) {
								// Detaches the previous adapter before the new one over the same
								// list is set.
								mList_recommend.setAdapter(null);
							}
							mOtherAdapter = new OtherAdapter(m_Context, list_items);
							mList_recommend.setAdapter(mOtherAdapter);
							cpv.setVisibility(View.GONE);
							
							// The carousel adapter is created only once; it keeps a reference to
							// img_items rather than a copy.
							if (is_First) {
								adapter=new Detail_Image_Adapter(m_Context,img_items);
								image_other_pic.setAdapter(adapter);
							}
							
						} else {
							mOtherAdapter.notifyDataSetChanged();
						}
						Load_Num++;
						mList_recommend.onRefreshComplete();
						// is_First is cleared only on success, so if the first request fails, the
						// banners are fetched again on the next successful call.
						is_First=false;
						
					}

				});
	}
	
	// 图片轮播的点击事件
	class OnRollPagerViewClick implements OnItemClickListener{
		@Override
		public void onItemClick(int position) {
			// Type 1 opens the banner's href with ACTION_VIEW. For a logged-in user with a known
			// profile, an advertisement statistic with code "3" and the uid is sent first. Any
			// other type besides 1 and 2 does nothing.
			if (img_items.get(position).getType() == 1){
				if (mUserUtil.getUserOnlineState() && mUserMessage != null) {
					Statistics_Util.SendStatisticsforAdvertisement("3", String.valueOf(mUserMessage.getUid()));
					Intent viewIntent =new Intent("android.intent.action.VIEW", Uri.parse(img_items.get(position).getHref()));
					startActivity(viewIntent);
				}else {
					Intent viewIntent =new Intent("android.intent.action.VIEW", Uri.parse(img_items.get(position).getHref()));
					startActivity(viewIntent);
				}
			}else if (img_items.get(position).getType() == 2) {
				
				if (m_Context != null) {
					if (mUserUtil.getUserOnlineState() && mUserMessage != null) {
						Statistics_Util.SendStatisticsforAdvertisement("3", String.valueOf(mUserMessage.getUid()));
						// For type 2 banners, ct 0 opens ShopDetailActivity with an empty-string
						// shopId and ct 1 opens PurchaseDetailActivity; both pass cid as goods_id,
						// and other ct values do nothing.
						if (img_items.get(position).getCt() == 0) {
							Intent intent = new Intent(m_Context,ShopDetailActivity.class);
							intent.putExtra("shopId", "");
							intent.putExtra("goods_id", img_items.get(position).getCid());
							startActivity(intent);
						}else if (img_items.get(position).getCt() == 1) {
							Intent intent = new Intent(m_Context,PurchaseDetailActivity.class);
							intent.putExtra("goods_id", img_items.get(position).getCid());
							startActivity(intent);
						}
						
					}else{
						if (img_items.get(position).getCt() == 0) {
							Intent intent = new Intent(m_Context,ShopDetailActivity.class);
							intent.putExtra("shopId", "");
							intent.putExtra("goods_id", img_items.get(position).getCid());
							startActivity(intent);
						}else if (img_items.get(position).getCt() == 1) {
							Intent intent = new Intent(m_Context,PurchaseDetailActivity.class);
							intent.putExtra("goods_id", img_items.get(position).getCid());
							startActivity(intent);
						}
					}
				}	
			}
			
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_address:
			if (m_Context != null) {
				// The chooser is started without waiting for a result; the list here changes only
				// when a MyEvent_Other reaches onMoonEvent.
				Intent intentass=new Intent(getActivity(),CityChooseActivity.class);
				intentass.putExtra("int_from", "other");
				startActivity(intentass);
			}
			
			break;
		case R.id.image_shop_search:
			if (m_Context != null) {
				// The search resets paging and clears the list the same way a city change does,
				// hides the keyboard and shows the spinner, then reloads page 1 using the text now
				// in the search box.
				Load_Num=1;
				list_items.clear();
				if (mOtherAdapter != null) {
					mOtherAdapter.notifyDataSetChanged();
				}
				InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_shop_search.getWindowToken(), 0); // 强制隐藏键盘
				cpv.setVisibility(View.VISIBLE);
				getGoodsList();

			}
			
			break;
		case R.id.image_show://显示
			// The login state is read again on every tap; with no logged-in user, the login screen
			// opens instead.
			mUserMessage = m_Service.getUserLogin();
			if (m_Context != null) {
				if (mUserMessage != null) {
					Statistics_Util.SendStatisticsforOpenorder(String.valueOf(mUserMessage.getUid()));
					intentTo(MyShowActivity.class);
				}else {
					Intent intent = new Intent(getActivity(),UserLoginActivity.class);
					startActivity(intent);
				}
			}
			
			
			break;
		case R.id.image_recommend://每日推荐
			if (m_Context != null) {
				mUserMessage = m_Service.getUserLogin();
				if (mUserMessage != null) {
					Statistics_Util.SendStatisticsforEveryday(String.valueOf(mUserMessage.getUid()));
					intentTo(DayOfFoodActivity.class);
				}else {
					Intent intent = new Intent(getActivity(),UserLoginActivity.class);
					startActivity(intent);
				}
				
			}
			
			break;
		case R.id.image_loseweight://减肥食谱
			if (m_Context != null) {
				mUserMessage = m_Service.getUserLogin();
				if (mUserMessage != null) {
					// The profile is reloaded with getuserInfo so that its uid is the one sent to
					// statistics and passed as the "userId" extra.
					mUserMessage = UserService.getuserInfo(getActivity());
					Statistics_Util.SendStatisticsforReduce(String.valueOf(mUserMessage.getUid()));
					Intent intent = new Intent(getActivity(), LoseWeightActivtiy.class);
					intent.putExtra("userId", mUserMessage.getUid());
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(),UserLoginActivity.class);
					startActivity(intent);
				}
			}
		
			break;

		default:
			break;
		}
	}
	

	
	/**
	 * 图片轮播
	 */
	class Detail_Image_Adapter extends StaticPagerAdapter {
		/**
		 * Holds the list passed in, which is img_items, so getCount reflects whatever that list
		 * contains when the pager asks.
		 */
		private Context mContext;
		private List<Main_Nanner>img_list;

		public Detail_Image_Adapter(Context context,List<Main_Nanner>list){
			this.mContext=context;
			this.img_list=list;
		}
        @Override
        public View getView(ViewGroup container, int position) {
            // A fresh ImageView is made for each page; Universal Image Loader loads the image in
            // the background using the application's shared display options, and FIT_XY stretches
            // it to fill the pager.
            ImageView view = new ImageView(container.getContext());
            ImageLoader.getInstance().displayImage(img_list.get(position).getImgurl(), view,application.options);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return img_list.size();
        }
    }
	
	/**
	 * Starts the target screen with no extras through the host activity, so it needs the fragment
	 * to be attached.
	 */
	private void intentTo(Class<?> class1) {
		Intent intent = new Intent(m_Context, class1);
		getActivity().startActivity(intent);
	}


}
