/*
 * Lets the user add a new address or edit an existing one, choosing province, city and district
 * from three linked drop-down lists backed by a local SQLite database. onCreate reads the starting
 * values from the launching Intent, or from saved state, then initView opens the database, loads
 * the province list and, in edit mode, fills the form and turns the stored region ids into names.
 * initData then attaches click and item listeners. Picking a province reloads the city list and
 * picking a city reloads the district list, with both picks sharing the items lists and code
 * strings held in fields. Saving validates the form, shows a progress HUD and posts it over HTTP;
 * a reply whose result is "1" sends the "edit_back" broadcast and closes the screen.
 */
package com.example.guoguowangguo.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.CityModel;
import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.DB.DistrictModel;
import com.example.guoguowangguo.DB.ProvinceModel;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.SpinerAdapter_Areas;
import com.example.guoguowangguo.adapter.SpinerAdapter_Citys;
import com.example.guoguowangguo.adapter.SpinerAdapter_Province;
import com.example.guoguowangguo.util.Api;
import com.example.guoguowangguo.widget.SpinnerPopWindows;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode comes from the "changeType" extra, and the same instance is both the save-button and
 * region-row click listener.
 */
public class AddressEditActivity extends MyBaseActivity implements View.OnClickListener {
	private int mUserId;
	private int mChangeType;
	/**
	 * Compared with mChangeType; a missing extra gives 0, which matches neither mode, so the title
	 * stays empty and the save button posts nothing.
	 */
	private static int ADDADDRESS = 1;
	private static int EDITADDRESS = 2;
	private String mTitleName = "";
	/**
	 * Sent as the "isdefault" form value, 1 or 0, and changed only by the checkbox listener
	 * registered in initView.
	 */
	private int set_Default = 0;
	private Button btn_save;
	private CheckBox che_setdefault;
	private EditText edt_name,edt_phone,edt_detailaddress;
	private DBHelper helper;
	private SQLiteDatabase m_Db;
	private ArrayList<String> provinceList, cityList, countyList;

	private SpinerAdapter_Province mSpinerAdapter1;
	private SpinerAdapter_Citys mSpinerAdapter2;
	private SpinerAdapter_Areas mSpinerAdapter3;

	/**
	 * Cleared and refilled in place by the pop-window listeners; items01 is filled once, in
	 * initView.
	 */
	private List<ProvinceModel> items01 = new ArrayList<ProvinceModel>();
	private List<CityModel> items02 = new ArrayList<CityModel>();
	private List<DistrictModel> items03 = new ArrayList<DistrictModel>();
	/**
	 * Broadcast action sent after a successful save, just before finish().
	 */
	private String ACTION_NAME = "edit_back";
	private RelativeLayout mRl_province, mRl_city, mRl_county;
	private LinearLayout mLl_spinner;
	private TextView mTxt_province, mTxt_city, mTxt_county;
	private SpinnerPopWindows mSpinnerPopWindows1, mSpinnerPopWindows2, mSpinnerPopWindows3; 
	private KProgressHUD hud;
	//地址id,省市区ID
	private int addressId, provinceId, cityId, areaId;
	//编辑地址时带过来的name、电话号码、详细地址文本、是否默认
	private String name,tel,detailed_ass , provinceCode, cityCode, countyCode;
	private int isDefault;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressedit);
		Intent my_intent = getIntent();
		// A null bundle means a fresh launch, so values come from the Intent; otherwise they come
		// from the keys written by onSaveInstanceState, which must keep the same names.
		if(savedInstanceState == null){
			this.mUserId = my_intent.getIntExtra("userId", 0);
			this.mChangeType = my_intent.getIntExtra("changeType", 0);
			this.addressId = my_intent.getIntExtra("addressId", 0);
			this.provinceId = my_intent.getIntExtra("provinceId", 0);
			this.cityId = my_intent.getIntExtra("cityId", 0);
			this.areaId = my_intent.getIntExtra("areaId", 0);
			this.name = my_intent.getStringExtra("name");
			this.tel = my_intent.getStringExtra("tel");
			this.detailed_ass = my_intent.getStringExtra("detailed_ass");
			this.isDefault = my_intent.getIntExtra("isDefault", 0);
		}else{
			this.mUserId = savedInstanceState.getInt("userId");
			this.mChangeType = savedInstanceState.getInt("changeType");
			this.addressId = savedInstanceState.getInt("addressId");
			this.provinceId = savedInstanceState.getInt("provinceId");
			this.cityId = savedInstanceState.getInt("cityId");
			this.areaId = savedInstanceState.getInt("areaId");
			this.name = savedInstanceState.getString("name");
			this.tel = savedInstanceState.getString("tel");
			this.detailed_ass = savedInstanceState.getString("detailed_ass");
			this.isDefault = savedInstanceState.getInt("isDefault");
		}
		
		addActivty(this);

		// initView must run first, because initData attaches listeners to views and pop windows
		// that initView creates.
		initView();

		initData();
	}
	@Override  
    protected void onSaveInstanceState(Bundle outState) {  
		// Writes the same ten keys that onCreate reads back. The region code strings are not
		// saved; in edit mode initView rebuilds them from the ids.
		super.onSaveInstanceState(outState);  
		outState.putInt("userId",this.mUserId);
		outState.putInt("changeType",this.mChangeType);
		outState.putInt("addressId",this.addressId);
		outState.putInt("provinceId",this.provinceId);
		outState.putInt("cityId",this.cityId);
		outState.putInt("areaId",this.areaId);
		outState.putString("name",this.name);
		outState.putString("tel",this.tel);
		outState.putString("detailed_ass",this.detailed_ass);
		outState.putInt("isDefault",this.isDefault);
    }
	private void initView() {
		// Province rows are read once here, while city and district rows are read only when an
		// item is picked in the list above them. If createDataBase throws, the stack trace is
		// printed and the province list stays empty.
		helper = new DBHelper(this);
		try {
			helper.createDataBase();
			m_Db = helper.getWritableDatabase();
			// 初始化省份数据
			items01.addAll(helper.getProvice(m_Db));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRl_province = (RelativeLayout) findViewById(R.id.rl_province);
		mRl_city = (RelativeLayout) findViewById(R.id.rl_city);
		mRl_county = (RelativeLayout) findViewById(R.id.rl_county);

		mLl_spinner = (LinearLayout) findViewById(R.id.ll_spinner);

		mTxt_province = (TextView) findViewById(R.id.txt_province);
		mTxt_city = (TextView) findViewById(R.id.txt_city);
		mTxt_county = (TextView) findViewById(R.id.txt_county);

		// All three pop windows use mLl_spinner as their anchor; only the province window gets an
		// adapter here.
		mSpinnerPopWindows1 = new SpinnerPopWindows(mContext);
		mSpinnerPopWindows2 = new SpinnerPopWindows(mContext);
		mSpinnerPopWindows3 = new SpinnerPopWindows(mContext);

		mSpinerAdapter1 = new SpinerAdapter_Province(mContext, items01);
		// 初始化省份框
		mSpinnerPopWindows1.setAdatper(mSpinerAdapter1);
		
		che_setdefault = (CheckBox) findViewById(R.id.che_setdefault);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_detailaddress = (EditText) findViewById(R.id.edt_detailaddress);
		// Registered before the edit branch below calls setChecked, so restoring isDefault also
		// sets set_Default through this listener.
		che_setdefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					set_Default = 1;
				}else{
					set_Default = 0;
				}
			}
		});
		
		// In edit mode the codes are the ids as strings, for example provinceId 12 gives
		// provinceCode "12". The same strings are looked up to show region names.
		if(mChangeType == ADDADDRESS){
			mTitleName = "添加地址";
		}else if(mChangeType == EDITADDRESS){
			mTitleName = "修改地址";
			edt_name.setText(this.name);
			this.provinceCode = String.valueOf(this.provinceId);
			this.cityCode = String.valueOf(this.cityId);
			this.countyCode = String.valueOf(this.areaId);
			edt_phone.setText(this.tel);
			edt_detailaddress.setText(this.detailed_ass);
			//对应的省市区code为参数找出对应的文本，赋予到TextView
			mTxt_province.setText(helper.code_getProvice(m_Db, String.valueOf(this.provinceId)));
			mTxt_city.setText(helper.code_getCity(m_Db, String.valueOf(this.cityId)));
			mTxt_county.setText(helper.code_getDistrict(m_Db, String.valueOf(this.areaId)));
			if(isDefault == 1){
				che_setdefault.setChecked(true);
			}else{
				che_setdefault.setChecked(false);
			}
		}
		setTitle(mTitleName);
	}

	private void initData() {
		// The three region rows open their own drop-downs, and each drop-down's item listener
		// fills the next level.
		mRl_province.setOnClickListener(this);
		mRl_city.setOnClickListener(this);
		mRl_county.setOnClickListener(this);

		mSpinnerPopWindows1
				.setItemListener(new onPopWindows1_Click());
		mSpinnerPopWindows2
				.setItemListener(new onPopWindows2_Click());
		mSpinnerPopWindows3
				.setItemListener(new onPopWindows3_Click());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_province:
			showPopWindows1();
			break;
		case R.id.rl_city:
			showPopWindows2();
			break;
		case R.id.rl_county:
			showPopWindows3();
			break;
		case R.id.btn_save:
			// Checks run in order and stop at the first failure, which shows its toast. The region
			// checks compare the displayed text with the placeholder "请选择" that the item listeners
			// write when a lower level is reset.
			if(edt_name.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
			}else if(edt_phone.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(mTxt_province.getText().toString().equals("请选择")){
				Toast.makeText(mContext, "请选择所在的省份", Toast.LENGTH_SHORT).show();
			}else if(mTxt_city.getText().toString().equals("请选择")){
				Toast.makeText(mContext, "请选择所在的城市", Toast.LENGTH_SHORT).show();
			}else if(mTxt_county.getText().toString().toString().equals("请选择")){
				Toast.makeText(mContext, "请选择所在的区县", Toast.LENGTH_SHORT).show();
			}else if(edt_detailaddress.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
			}else{
				// The HUD cannot be cancelled by the user; the request callbacks dismiss it or
				// replace it.
				hud = KProgressHUD.create(AddressEditActivity.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("正在上传...")
						.setCancellable(false)
						.setAnimationSpeed(2)
						.setDimAmount(0.5f)
						.show();
				if(mChangeType == ADDADDRESS){
					Send_Add();
				}else if(mChangeType == EDITADDRESS){
					Send_Edit();
				}
				
			}
			break;
		default:
			break;

		}
	}
	
	/**
	 * Posts a new address tied to the user id; the region values are the codes set by the item
	 * listeners or by initView.
	 */
	private void Send_Add(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId)); 
		params.addBodyParameter("u_name", edt_name.getText().toString());
		params.addBodyParameter("phone", edt_phone.getText().toString());
		params.addBodyParameter("province", provinceCode);
		params.addBodyParameter("city", cityCode);
		params.addBodyParameter("area", countyCode);
		params.addBodyParameter("address", edt_detailaddress.getText().toString());
		params.addBodyParameter("isdefault", String.valueOf(set_Default));
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				Api.API+Api.SAVEADDRESS, 
				params, 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hud.dismiss();
						ImageView imageView = new ImageView(AddressEditActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(AddressEditActivity.this)
								.setCustomView(imageView)
								.setLabel("添加失败!")
								.setDimAmount(0.5f)
								.setCancellable(false)
								.show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject jo = new JSONObject(result);
							// optString returns "" for a missing key and turns a number into text,
							// so both "result":1 and "result":"1" count as success and a reply
							// without the key counts as failure.
							if(jo.optString("result").equals("1")){
								hud.dismiss();
								// The broadcast goes out before finish(), so any receiver for this
								// action can react while this screen closes.
								Intent mIntent = new Intent(ACTION_NAME);
								sendBroadcast(mIntent);
								finish();
							}else{
								hud.dismiss();
								ImageView imageView = new ImageView(AddressEditActivity.this);
								imageView.setImageResource(R.drawable.error);
								hud = KProgressHUD.create(AddressEditActivity.this)
										.setCustomView(imageView)
										.setLabel("添加失败!")
										.setDimAmount(0.5f)
										.setCancellable(false)
										.show();
								scheduleDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(null, result);
						}
					}});
	}
	
	
	/**
	 * Same form as Send_Add, except that it sends the address id as "id" instead of the user id,
	 * and it posts to the update endpoint.
	 */
	private void Send_Edit(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(addressId)); 
		params.addBodyParameter("u_name", edt_name.getText().toString());
		params.addBodyParameter("phone", edt_phone.getText().toString());
		params.addBodyParameter("province", provinceCode);
		params.addBodyParameter("city", cityCode);
		params.addBodyParameter("area", countyCode);
		params.addBodyParameter("address", edt_detailaddress.getText().toString());
		params.addBodyParameter("isdefault", String.valueOf(set_Default));
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				Api.API+Api.UPADDRESS, 
				params, 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Same error handling as in Send_Add, with the edit-failure label.
						hud.dismiss();
						ImageView imageView = new ImageView(AddressEditActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD.create(AddressEditActivity.this)
								.setCustomView(imageView)
								.setLabel("编辑失败!")
								.setDimAmount(0.5f)
								.setCancellable(false)
								.show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject jo = new JSONObject(result);
							// The same success rule as in Send_Add: the result value must read as
							// "1".
							if(jo.optString("result").equals("1")){
								hud.dismiss();
								Intent mIntent = new Intent(ACTION_NAME);
								sendBroadcast(mIntent);
								finish();
							}else{
								hud.dismiss();
								ImageView imageView = new ImageView(AddressEditActivity.this);
								imageView.setImageResource(R.drawable.error);
								hud = KProgressHUD.create(AddressEditActivity.this)
										.setCustomView(imageView)
										.setLabel("编辑失败!")
										.setDimAmount(0.5f)
										.setCancellable(false)
										.show();
								scheduleDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(null, result);
						}
					}});
	}

	private void showPopWindows1() {
		// The width is set each time the window opens, because the container's width is known only
		// after layout.
		mSpinnerPopWindows1.setWidth(mLl_spinner.getWidth());
		mSpinnerPopWindows1.showAsDropDown(mLl_spinner);
	}
	private void showPopWindows2() {
		mSpinnerPopWindows2.setWidth(mLl_spinner.getWidth());
		mSpinnerPopWindows2.showAsDropDown(mLl_spinner);
	}
	private void showPopWindows3() {
		mSpinnerPopWindows3.setWidth(mLl_spinner.getWidth());
		mSpinnerPopWindows3.showAsDropDown(mLl_spinner);
	}
	private void scheduleDismiss() {
		// Dismisses whatever HUD the hud field holds when the 1000 ms delay ends, which is the
		// error HUD created just before the call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
				public void run() {
					hud.dismiss();
				}
			}, 1000);
	}
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initView, which every item listener uses.
        m_Db.close();
    }
	/**
	 * Handles a province pick: it clears both lower levels, loads that province's cities and
	 * records the province code.
	 */
	class onPopWindows1_Click implements
			SpinerAdapter_Province.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			// A negative position is ignored and changes nothing.
			if (pos >= 0) {
				// 清空城市、区县数据
				items02.clear();
				items03.clear();
				// Choosing a new province leaves cityCode and countyCode holding the old values.
				// Resetting the texts to the placeholder makes save reject the form until a new
				// city and district are picked, and picking them overwrites the stale codes.
				mTxt_city.setText("请选择");
				mTxt_county.setText("请选择");
				String chosenProvinceId=items01.get(pos).getProvinceid();
				
				// Cities are looked up by the chosen province's id string, the same value stored
				// in provinceCode below.
				items02.addAll(helper.getCityByParentId(m_Db, chosenProvinceId));
				
				// 初始化城市下拉框
				mSpinerAdapter2 = new SpinerAdapter_Citys(mContext, items02);
				mSpinnerPopWindows2.setAdatper(mSpinerAdapter2);
				
				mTxt_province.setText(items01.get(pos).getProvince());
				AddressEditActivity.this.provinceCode = items01.get(pos).getProvinceid();
			}
		}
	}

	class onPopWindows2_Click implements
			SpinerAdapter_Citys.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			// Handles a city pick: it clears the districts, loads those for the chosen city and
			// records cityCode.
			if (pos >= 0) {
				// 清空区县数据
				items03.clear();
				// Resetting the district text to the placeholder makes save reject the form until
				// a district of the new city is picked.
				mTxt_county.setText("请选择");
				
				String chosenCityId=items02.get(pos).getCityid();
				
				// Districts are looked up by the chosen city's id string, the same value stored in
				// cityCode below.
				items03.addAll(helper.getDistrictById(m_Db, chosenCityId));
				
				// 初始化区县下拉框
				mSpinerAdapter3 = new SpinerAdapter_Areas(mContext, items03);
				mSpinnerPopWindows3.setAdatper(mSpinerAdapter3);
				
				mTxt_city.setText(items02.get(pos).getCity());
				AddressEditActivity.this.cityCode = items02.get(pos).getCityid();
			}
		}
	}

	class onPopWindows3_Click implements
			SpinerAdapter_Areas.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			// The last level: it sets only the displayed name and countyCode, with no list to
			// reload.
			if (pos >= 0) {
				mTxt_county.setText(items03.get(pos).getArea());
				AddressEditActivity.this.countyCode = items03.get(pos).getAreaid();
			}
		}
	}
}
