/*
 * Shows a shop's goods in four swipeable tabs (new, price low to high, price high to low, sales),
 * each one a fragment built by the inner pager adapter. The category keyword and shop id come from
 * intent extras on first launch, or from the saved bundle after recreation. They are kept in
 * fields and copied into each fragment's arguments when the adapter creates that fragment. The
 * search box, search icon and category button open other screens and pass on only the shop id.
 */
package com.example.guoguowangguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.fragment.BaseFragment;
import com.example.guoguowangguo.fragment.New_Goods_Fragent;
import com.example.guoguowangguo.fragment.Price_Goods_Fragent;
import com.example.guoguowangguo.fragment.Price_Goods_Fragent02;
import com.example.guoguowangguo.fragment.Sales_volume_Goods_Fragent;

/**
 * 商品列表，按新品、价格、销量分页显示
 */
public class Goods_list_Activity extends FragmentActivity implements View.OnClickListener {
	/**
	 * onCreate sets this to the current instance, so other code can reach the latest list screen
	 * through this static field; each new instance overwrites it.
	 */
	static Activity GoodslistActivity = null;

	private ImageView image_back;
	private EditText edt_shop_search;
	private ImageView image_shop_search;

	private Button goods_classification;// 分类
	private PagerSlidingTabStrip tabstrip;
	private ViewPager viewpager;

	/**
	 * The four page fields below are assigned only inside getItem, which FragmentPagerAdapter
	 * calls when its FragmentManager has no fragment for that position yet, so each holds the
	 * instance this adapter last created.
	 */
	New_Goods_Fragent new_goods_fragent;

	Price_Goods_Fragent price_goods_fragent;

	Price_Goods_Fragent02 price_goods_fragent02;

	Sales_volume_Goods_Fragent sales_volume_goods_fragent;

	// 导航栏标题
	private String[] title = { "新品", "价格低~高", "价格高~低", "销量" };

	/**
	 * The keyword and shop id are restored in onCreate and forwarded to every tab fragment; the
	 * shop id also goes to the search and category screens. getStringExtra yields null when the
	 * extra is absent, and shopid defaults to 0.
	 */
	private String class_keyword = "";

	private int shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		GoodslistActivity = this;
		Intent my_intent = getIntent();
		// A null bundle means a fresh start, so values come from the launching intent; after
		// recreation they come from the keys written in onSaveInstanceState, which must use the
		// same names.
		if (savedInstanceState == null) {
			class_keyword = my_intent.getStringExtra("class_keyword");
			shopid = my_intent.getIntExtra("shopid", 0);
		} else {
			class_keyword = savedInstanceState.getString("class_keyword");
			shopid = savedInstanceState.getInt("shopid");
		}
		// initview must run after the fields are set, because the adapter it installs reads
		// class_keyword and shopid when it builds each page.
		initview();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("class_keyword", class_keyword);
		outState.putInt("shopid", shopid);
	}

	private void initview() {
		// 后退
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 输入框
		edt_shop_search = (EditText) findViewById(R.id.edt_shop_search);
		edt_shop_search.setOnClickListener(this);

		// 搜索
		image_shop_search = (ImageView) findViewById(R.id.image_shop_search);
		image_shop_search.setOnClickListener(this);

		goods_classification = (Button) findViewById(R.id.goods_classification);
		goods_classification.setOnClickListener(this);

		tabstrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		// Keeps two pages on each side of the current one attached, so with four tabs a move from
		// the first tab to the third does not rebuild the third.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));

		// This finds the same view as tabstrip; setViewPager below needs the pager to already have
		// its adapter, because the strip reads the page count and titles from it.
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		strip.setIndicatorColorResource(R.color.red_home);

		// 设置Tab是自动填充满屏幕的
		strip.setShouldExpand(true);

		// 设置对应的viewpager
		strip.setViewPager(viewpager);

		// 设置tab之间的分隔
		strip.setDividerColor(Color.TRANSPARENT);

		// 设置tab底部线的高度
		strip.setUnderlineHeight(2);

		// 设置Tab Indicator的高度
		strip.setIndicatorHeight(4);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The search field and the search icon both open the same search screen with the shop id,
		// the category button opens the classification screen, and other views are ignored.
		switch (v.getId()) {
		case R.id.edt_shop_search:// 搜索
			intent = new Intent(Goods_list_Activity.this, SearchActivity02.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			break;
		case R.id.image_shop_search:// 搜索
			intent = new Intent(Goods_list_Activity.this, SearchActivity02.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			break;
		case R.id.goods_classification:
			intent = new Intent(Goods_list_Activity.this, Goods_Classification_Activity.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 每个标签对应一个商品列表页
	 */
	class MyPageAdapter extends FragmentPagerAdapter {
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the shared title array, so tab labels and page order follow its
			// four entries.
			return title[position];
		}

		@Override
		public Fragment getItem(int position) {

			// Each case builds a new fragment with its own arguments bundle holding the keyword
			// and shop id; a position with no case returns null, so any entry added to title needs
			// a matching case here.
			BaseFragment fragment = null;
			switch (position) {

			case 0:// 新品
				new_goods_fragent = new New_Goods_Fragent();
				Bundle bundle = new Bundle();
				bundle.putString("class_keyword", class_keyword);
				bundle.putInt("shopid", shopid);
				new_goods_fragent.setArguments(bundle);
				fragment = new_goods_fragent;
				break;
			case 1:// 价格
				price_goods_fragent = new Price_Goods_Fragent();
				Bundle bundle02 = new Bundle();
				bundle02.putString("class_keyword", class_keyword);
				bundle02.putInt("shopid", shopid);
				price_goods_fragent.setArguments(bundle02);
				fragment = price_goods_fragent;
				break;
			case 2:
				price_goods_fragent02 = new Price_Goods_Fragent02();
				Bundle bundle03 = new Bundle();
				bundle03.putString("class_keyword", class_keyword);
				bundle03.putInt("shopid", shopid);
				price_goods_fragent02.setArguments(bundle03);
				fragment = price_goods_fragent02;
				break;
			case 3:
				sales_volume_goods_fragent = new Sales_volume_Goods_Fragent();
				Bundle bundle04 = new Bundle();
				bundle04.putString("class_keyword", class_keyword);
				bundle04.putInt("shopid", shopid);
				sales_volume_goods_fragent.setArguments(bundle04);
				fragment = sales_volume_goods_fragent;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count is the title array length, here four, which keeps positions 0 to 3 in
			// step with the cases in getItem.
			return title.length;
		}
	}

}
