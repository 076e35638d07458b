/*
 * Builds the order-confirmation screen in one of two modes, chosen by order_sn. For a new order it
 * posts shops, goods, counts and type for a per-shop breakdown and total, lets the user pick an
 * address, then submits the order. For an unpaid existing order it loads that order's detail and
 * receiver, and submit goes straight to payment. Both loads end in showPayList, and addresses
 * arrive through EventBus, registered in onCreate and unregistered in onDestroy. pay hands the
 * order numbers and total to PayService and closes the page whatever the outcome.
 */
package com.example.guoguowangguo.activity;

import Bean.Go_Pay_List_Goods;
import Bean.Go_Pay_list;
import Bean.Oeder_Detail;
import Bean.Oeder_Detail_Goods;
import Bean.ShopCat_Event;
import Bean.UserAddress;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.PayAdapter;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.view.MyListView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import billing.PayService;

/**
 * 确认订单：按店铺列出要买的商品、运费和合计（由服务器算出），选择收货地址，提交订单后去支付。
 * 由商品详情（立即购买）、拼团详情（good_type "1"）和购物车（good_count 为空，用购物车里的数量）打开。
 * 我的订单里待付款的订单去付款时带 order_sn 打开：显示该订单的商品和收货人，不再下单，直接去支付。
 */
public class PayActivity extends MyBaseActivity {

	private RelativeLayout rl_pay_address;
	private TextView txt_pay_noaddress, txt_pay_name, txt_pay_phone, txt_pay_address;
	private MyListView list_pay;
	private TextView txt_pay_total;
	private Button btn_pay_submit;
	private KProgressHUD hud;

	/**
	 * Default to empty lists, so orderParams can join them even when the extras are absent.
	 */
	private ArrayList<Integer> shop_id_list = new ArrayList<>();
	private ArrayList<Integer> good_id_list = new ArrayList<>();
	private String good_count, good_type;
	private UserMessage mUserMessage;
	private List<Go_Pay_list> pay_list = new ArrayList<>();
	private PayAdapter mPayAdapter;
	//选中的收货地址，没有选时为null
	private UserAddress mAddress;
	//去付款的已有订单号，新下单时为0；该订单的合计
	private int order_sn;
	private String order_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		// Saved state takes precedence over the intent extras. Both use the keys written in
		// onSaveInstanceState.
		Bundle from = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		if (from != null) {
			if (from.getIntegerArrayList("shop_id_list") != null) {
				shop_id_list = from.getIntegerArrayList("shop_id_list");
			}
			if (from.getIntegerArrayList("good_id_list") != null) {
				good_id_list = from.getIntegerArrayList("good_id_list");
			}
			// Missing strings become "" rather than null. An order_sn of 0 means a new order.
			good_count = from.getString("good_count", "");
			good_type = from.getString("good_type", "");
			order_sn = from.getInt("order_sn", 0);
		}
		addActivty(this);
		setTitle("确认订单");
		// mUserMessage may be null. Every later use then sends uid 0.
		mUserMessage = UserService.getuserInfo(this);
		initView();
		EventBus.getDefault().register(this);

		// This loading HUD stays until showPayList or showError dismisses it.
		hud = KProgressHUD.create(PayActivity.this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...")
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();
		if (order_sn != 0) {
			getOrder();
		} else {
			getPayList();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("shop_id_list", shop_id_list);
		outState.putIntegerArrayList("good_id_list", good_id_list);
		outState.putString("good_count", good_count);
		outState.putString("good_type", good_type);
		outState.putInt("order_sn", order_sn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		rl_pay_address = (RelativeLayout) findViewById(R.id.rl_pay_address);
		txt_pay_noaddress = (TextView) findViewById(R.id.txt_pay_noaddress);
		txt_pay_name = (TextView) findViewById(R.id.txt_pay_name);
		txt_pay_phone = (TextView) findViewById(R.id.txt_pay_phone);
		txt_pay_address = (TextView) findViewById(R.id.txt_pay_address);
		list_pay = (MyListView) findViewById(R.id.list_pay);
		txt_pay_total = (TextView) findViewById(R.id.txt_pay_total);
		btn_pay_submit = (Button) findViewById(R.id.btn_pay_submit);

		// The adapter is bound to the pay_list object itself, so showPayList changes that list in
		// place rather than replacing it.
		mPayAdapter = new PayAdapter(this, pay_list);
		list_pay.setAdapter(mPayAdapter);

		// When paying an existing order, no listener is attached, so tapping the receiver area
		// does nothing.
		if (order_sn == 0) {//已有订单的收货人不能再选
			rl_pay_address.setOnClickListener(this);
		}
		btn_pay_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_pay_address:
			//选择收货地址，地址页选中后通过EventBus发回
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra("userId", mUserMessage == null ? 0 : mUserMessage.getUid());
			intent.putExtra("do_type", "pay");
			startActivity(intent);
			break;
		case R.id.btn_pay_submit:
			// Checks run in order: a new order needs an address, then the list must be non-empty.
			// Only after both does the HUD show and the button get disabled against double
			// submission. An existing order pays with the saved order_total.
			if (order_sn == 0 && mAddress == null) {
				Toast.makeText(mContext, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else if (pay_list.size() == 0) {
				Toast.makeText(mContext, "没有可以提交的商品", Toast.LENGTH_SHORT).show();
			} else {
				hud = KProgressHUD.create(PayActivity.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("正在提交...")
						.setCancellable(false)
						.setAnimationSpeed(2)
						.setDimAmount(0.5f)
						.show();
				// On the way to pay the button stays disabled, because pay finishes the page.
				// submitOrder's failure paths re-enable it.
				btn_pay_submit.setClickable(false);
				if (order_sn != 0) {
					pay(String.valueOf(order_sn), order_total);
				} else {
					submitOrder();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 地址页选中的地址；地址全部删除时收到一个空地址（id为0），清空已选的地址
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddressEvent(UserAddress address) {
		// An id of 0 means no address is left. The selection is cleared and the "no address" hint
		// is restored.
		if (address.getId() == 0) {
			mAddress = null;
			txt_pay_noaddress.setVisibility(View.VISIBLE);
			txt_pay_name.setVisibility(View.GONE);
			txt_pay_phone.setVisibility(View.GONE);
			txt_pay_address.setVisibility(View.GONE);
			return;
		}
		mAddress = address;
		String region = "";
		// The province, city and area codes are turned into names from the local database and
		// concatenated. On IOException the region stays "", so only the street address is shown.
		DBHelper helper = new DBHelper(this);
		try {
			helper.createDataBase();
			SQLiteDatabase db = helper.getWritableDatabase();
			region = helper.code_getProvice(db, String.valueOf(address.getProvince()))
					+ helper.code_getCity(db, String.valueOf(address.getCity()))
					+ helper.code_getDistrict(db, String.valueOf(address.getArea()));
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		showReceiver(address.getU_name(), address.getPhone(), region + address.getAddress());
	}

	private void showReceiver(String name, String phone, String address) {
		txt_pay_noaddress.setVisibility(View.GONE);
		txt_pay_name.setVisibility(View.VISIBLE);
		txt_pay_phone.setVisibility(View.VISIBLE);
		txt_pay_address.setVisibility(View.VISIBLE);
		txt_pay_name.setText("收货人: " + name);
		txt_pay_phone.setText(phone);
		txt_pay_address.setText("收货地址: " + address);
	}

	/**
	 * 下单的共同参数：用户、店铺id、商品id（逗号分隔，一一对应）、数量、订单类型
	 */
	private RequestParams orderParams() {
		RequestParams params = new RequestParams();
		// The shop and good id lists are joined separately. They must stay aligned index by index.
		params.addBodyParameter("uid", String.valueOf(mUserMessage == null ? 0 : mUserMessage.getUid()));
		params.addBodyParameter("shop_id_list", join(shop_id_list));
		params.addBodyParameter("good_id_list", join(good_id_list));
		params.addBodyParameter("good_count", good_count);
		params.addBodyParameter("good_type", good_type);
		return params;
	}

	/**
	 * Example: [3, 7, 9] becomes "3,7,9", and an empty list gives "".
	 */
	private String join(List<Integer> ids) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			text.append(i == 0 ? "" : ",").append(ids.get(i));
		}
		return text.toString();
	}

	/**
	 * 获取订单确认信息：每个店铺的商品、运费、小计，以及总计
	 */
	private void getPayList() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.API + "gopay.html", orderParams(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showError("获取失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Each element of "list" is turned back into a string and parsed by Gson into
					// a Go_Pay_list. optString gives "" for a missing total.
					if (jsonObject.getInt("result") == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						List<Go_Pay_list> list = new ArrayList<>();
						for (int x = 0; x < jsonArray.length(); x++) {
							list.add(new Gson().fromJson(jsonArray.get(x).toString(), Go_Pay_list.class));
						}
						showPayList(list, jsonObject.optString("total_cny"));
					} else {
						// When the server sends no "error" message, the HUD label is empty.
						showError(jsonObject.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 去付款的已有订单：订单详情里的店铺、商品、运费、合计和收货人
	 */
	private void getOrder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserMessage == null ? 0 : mUserMessage.getUid()));
		params.addBodyParameter("order_sn", String.valueOf(order_sn));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.API + "orderdetail.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showError("获取失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("result") == 1) {
						// The order detail is reshaped into Go_Pay_list/Go_Pay_List_Goods, so the
						// same adapter can display it. All goods go under one shop entry.
						Oeder_Detail detail = new Gson().fromJson(responseInfo.result, Oeder_Detail.class);
						List<Go_Pay_List_Goods> goods = new ArrayList<>();
						for (Oeder_Detail_Goods g : detail.getGoods()) {
							goods.add(new Go_Pay_List_Goods(g.getGood_id(), g.getH_price(), g.getGood_name(), g.getCount(), g.getImgsrc()));
						}
						List<Go_Pay_list> list = new ArrayList<>();
						list.add(new Go_Pay_list(detail.getShop_id(), detail.getShop_name(), detail.getFreight(), goods, detail.getTotal_cny()));
						// Kept for the submit click, which pays with this total.
						order_total = detail.getTotal_cny();
						showReceiver(detail.getR_name(), detail.getR_phone(), detail.getR_pos());
						showPayList(list, order_total);
					} else {
						showError(jsonObject.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showPayList(List<Go_Pay_list> list, String total) {
		// Clearing and refilling the list in place keeps the adapter's reference valid before
		// notifyDataSetChanged.
		pay_list.clear();
		pay_list.addAll(list);
		mPayAdapter.notifyDataSetChanged();
		txt_pay_total.setText("合计: " + total + "元");
		hud.dismiss();
	}

	/**
	 * 提交订单，订单生成后（待付款）去支付
	 */
	private void submitOrder() {
		RequestParams params = orderParams();
		// mAddress is non-null here, because onClick only calls submitOrder when order_sn is 0 and
		// an address is chosen.
		params.addBodyParameter("address_id", String.valueOf(mAddress.getId()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.API + "addorder.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				btn_pay_submit.setClickable(true);
				showError("提交失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("result") == 1) {
						//购物车里结算的商品已移出购物车
						EventBus.getDefault().post(new ShopCat_Event());
						// The server returns an array of order numbers; for example ["101","102"]
						// becomes "101,102" for a single payment call.
						JSONArray order_sn = jsonObject.getJSONArray("order_sn");
						String sn = "";
						for (int i = 0; i < order_sn.length(); i++) {
							sn = sn + (i == 0 ? "" : ",") + order_sn.getString(i);
						}
						pay(sn, jsonObject.optString("total_cny"));
					} else {
						btn_pay_submit.setClickable(true);
						showError(jsonObject.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 微信支付（订单号逗号分隔），之后关闭本页
	 */
	private void pay(String sn, String total) {
		hud.dismiss();
		// The spinner from onClick is dismissed first. Only an UNPAID result shows the hint, and
		// the page finishes in every case.
		if (PayService.pay(sn, total) == PayService.UNPAID) {
			Toast.makeText(mContext, "订单已提交，尚未支付，可在我的订单中付款", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Same pattern as the loading HUD, but with a caller-supplied label. The error HUD replaces
	 * hud and closes itself after 1000 ms.
	 */
	private void showError(String label) {
		hud.dismiss();
		ImageView imageView = new ImageView(PayActivity.this);
		imageView.setImageResource(R.drawable.error);
		hud = KProgressHUD.create(PayActivity.this)
				.setCustomView(imageView)
				.setLabel(label)
				.setDimAmount(0.5f)
				.setCancellable(false)
				.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}
}
