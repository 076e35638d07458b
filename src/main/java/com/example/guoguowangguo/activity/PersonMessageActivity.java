/*
 * Lets a user view and edit their profile: sex, birthday, and a province, city and district chosen
 * from a local region database. On creation it opens that database, loads every province into the
 * first dropdown and fetches the current profile from the server by user id, which fills the form
 * and the region codes. The three dropdowns cascade: picking a province reloads the cities, and
 * picking a city reloads the districts. Each pick clears the levels below it. Save checks the
 * fields in a fixed order, posts the codes, and closes the screen when the server answers result
 * 1. One KProgressHUD field is reused for the loading, uploading and error indicators.
 */
package com.example.guoguowangguo.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.guoguowangguo.DB.CityModel;
import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.DB.DistrictModel;
import com.example.guoguowangguo.DB.ProvinceModel;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.SpinerAdapter;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMessageActivity extends MyBaseActivity implements
		View.OnClickListener, SpinerAdapter.IOnItemSelectListener {

	private LinearLayout mLl_spinner;
	private RelativeLayout mRl_province;
	private RelativeLayout mRl_city;
	private RelativeLayout mRl_county;
	private TextView mTxt_province;
	private TextView mTxt_city;
	private TextView mTxt_county;
	private EditText mEdt_birthday;
	private RadioGroup mRadiogroup;
	private RadioButton mRadbtn_man;
	private RadioButton mRadbtn_woman;
	private Button mBtn_save_person;
	private SpinnerPopWindows mSpinnerPopWindows1;
	private SpinnerPopWindows mSpinnerPopWindows2;
	private SpinnerPopWindows mSpinnerPopWindows3;
	private SpinerAdapter_Province mSpinerAdapter1;
	private SpinerAdapter_Citys mSpinerAdapter2;
	private SpinerAdapter_Areas mSpinerAdapter3;
	private ArrayList<String> provinceList;
	private ArrayList<String> cityList;
	private ArrayList<String> countyList;
	/**
	 * Id of the user whose profile is read and saved; taken from the "userId" extra (0 when
	 * absent) or, after recreation, from the saved bundle.
	 */
	private int mUserId;
	/**
	 * Selects which string list onItemClick reads: 1 province, 2 city, 3 county; any other value
	 * makes it do nothing.
	 */
	private int chooseType = 0;
	private int province = -1;
	private int city = -1;
	private int county = -1;
	/**
	 * 0 means no sex chosen; 1 and 2 match the server's codes for man and woman, both when reading
	 * the profile and when sending it.
	 */
	private int sex = 0;
	/**
	 * Region codes that are sent on save, filled from the server profile or the pickers; a
	 * higher-level pick resets the lower ones to empty so validation catches a stale lower level.
	 */
	private String provinceCode;
	private String cityCode;
	private String countyCode;
	private String upLoadingUrl = Api.API + Api.INFORMATION_SET;
	/**
	 * Shared indicator; each new state dismisses the current one before replacing the field, so
	 * scheduleDismiss closes whichever instance is current when it runs.
	 */
	private KProgressHUD hud;
	/**
	 * Serves the date picker as both its starting date and the holder of the picked date.
	 */
	Calendar c;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		Intent my_intent = getIntent();
		// A recreated activity reads the id that onSaveInstanceState stored rather than the launch
		// intent.
		if (savedInstanceState == null) {
			mUserId = my_intent.getIntExtra("userId", 0);
		} else {
			mUserId = savedInstanceState.getInt("userId");
		}
		addActivty(this);
		// initView must run first, because initData attaches listeners to the views and pop-up
		// windows it creates.
		initView();
		initData();
		// Shown before the request starts; both callbacks of Get_information dismiss it.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...").setCancellable(false)
				.setAnimationSpeed(2).setDimAmount(0.5f).show();
		Get_information();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", mUserId);
	}


	@TargetApi(21)
	private void initView() {
		setTitle("基本信息");
		//初始化数据库
		helper = new DBHelper(this);
		// If opening the database fails, the exception is only printed and the province list stays
		// empty, so the province dropdown shows nothing.
		try{
			helper.createDataBase();//创建
			m_Db = helper.getWritableDatabase();
			items01.addAll(helper.getProvice(m_Db));//查出所有省
		}
		catch(IOException e){
			e.printStackTrace();
		}
		mLl_spinner = (LinearLayout) findViewById(R.id.ll_spinner);
		mRl_province = (RelativeLayout) findViewById(R.id.rl_province);
		mRl_city = (RelativeLayout) findViewById(R.id.rl_city);
		mRl_county = (RelativeLayout) findViewById(R.id.rl_county);
		mTxt_province = (TextView) findViewById(R.id.txt_province);
		mTxt_city = (TextView) findViewById(R.id.txt_city);
		mTxt_county = (TextView) findViewById(R.id.txt_county);
		mEdt_birthday = (EditText) findViewById(R.id.edt_birthday);
		// The birthday field takes no keyboard and no focus, so a tap reaches onClick and opens
		// the date picker; setShowSoftInputOnFocus needs API 21, hence the annotation.
		mEdt_birthday.setShowSoftInputOnFocus(false);
		mEdt_birthday.setFocusable(false);
		mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadbtn_man = (RadioButton) findViewById(R.id.radbtn_man);
		mRadbtn_woman = (RadioButton) findViewById(R.id.radbtn_woman);
		mBtn_save_person = (Button) findViewById(R.id.btn_save_person);
		mSpinnerPopWindows1 = new SpinnerPopWindows(mContext);
		mSpinnerPopWindows2 = new SpinnerPopWindows(mContext);
		mSpinnerPopWindows3 = new SpinnerPopWindows(mContext);
		// Only the province window gets an adapter here, wrapping items01 as loaded above; the
		// city and district adapters are built when a higher level is picked.
		mSpinerAdapter1 = new SpinerAdapter_Province(mContext, items01);
		mSpinnerPopWindows1.setAdatper(mSpinerAdapter1);
	}

	private void initData() {
		mRl_province.setOnClickListener(this);
		mRl_city.setOnClickListener(this);
		mRl_county.setOnClickListener(this);
		mSpinnerPopWindows1.setItemListener(new onPopWindows1_Click());
		mSpinnerPopWindows2.setItemListener(new onPopWindows2_Click());
		mSpinnerPopWindows3.setItemListener(new onPopWindows3_Click());
		mEdt_birthday.setOnClickListener(this);
		mBtn_save_person.setOnClickListener(this);
		// check() on the group, as called from Get_information, also fires this listener, so a
		// server value of "2" checks the woman button and sets sex to 2.
		mRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.radbtn_man:
								sex = 1;
								break;
							case R.id.radbtn_woman:
								sex = 2;
								break;
						}
					}
				});
	}
	//获取信息
	private void Get_information() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "userinfo.html",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The loading indicator is replaced by an error image that scheduleDismiss
						// removes a second later.
						hud.dismiss();
						ImageView imageView = new ImageView(
								PersonMessageActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD
								.create(PersonMessageActivity.this)
								.setCustomView(imageView).setLabel("获取失败!")
								.setDimAmount(0.5f).setCancellable(false)
								.show();
						scheduleDismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						//关闭加载框
						hud.dismiss();
						try {
							JSONObject response = new JSONObject(result);
							// The form is filled only when "result" is "1".
							if (response.optString("result").equals("1")) {
								// optString returns a nested object's text as well as a plain
								// string, so user_info parses either way.
								JSONObject userInfo = new JSONObject(response.optString("user_info"));

								if (userInfo.optString("sex").equals("1")) {
									mRadiogroup.check(mRadbtn_man.getId());
								} else if (userInfo.optString("sex").equals("2")) {
									mRadiogroup.check(mRadbtn_woman.getId());
								}
								mEdt_birthday.setText(userInfo.optString("birthday"));
								// Names are looked up in the local database by code; an empty code
								// leaves that label as it is.
								if(!userInfo.optString("province").equals("")){
									mTxt_province.setText(helper.code_getProvice(m_Db,userInfo.optString("province")+""));
								}
								if(!userInfo.optString("city").equals("")){
									mTxt_city.setText(helper.code_getCity(m_Db,userInfo.optString("city")+""));
								}
								if(!userInfo.optString("area").equals("")) {
									mTxt_county.setText(helper.code_getDistrict(m_Db,userInfo.optString("area")+""));
								}
								// Codes are stored even when empty, so a profile without a region
								// still fails the save checks until one is picked.
								provinceCode = userInfo.optString("province");
								cityCode = userInfo.optString("city");
								countyCode = userInfo.optString("area");
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; the form stays unfilled and the
							// indicator is already dismissed.
							e.printStackTrace();
						}
					}
				});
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
			case R.id.btn_save_person:
				// Checks run in the order sex, birthday, province, city, county, and the first
				// missing one shows a toast and breaks out without sending; e.g. sex 1, birthday
				// set and provinceCode "" gives the province prompt and no request.
				if (!"".equals(sex) && sex > 0) {
                    if ("".equals(mEdt_birthday.getText().toString())) {
                        Toast.makeText(mContext, "请输入生日日期", Toast.LENGTH_SHORT).show();
                        break;
                    } else if ("".equals(provinceCode) || provinceCode == null) {
                        Toast.makeText(mContext, "请选择省份", Toast.LENGTH_SHORT).show();
                        break;
                    } else if ("".equals(cityCode) || cityCode == null) {
                        Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
                        break;
                    } else if ("".equals(countyCode) || countyCode == null) {
                        Toast.makeText(mContext, "请选择区县", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Send_information's callbacks dismiss this indicator.
                    hud = KProgressHUD.create(this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...").setCancellable(false)
                            .setAnimationSpeed(2).setDimAmount(0.5f).show();
                    Send_information();
                } else {
                    Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
                    break;
                }
				break;
			case R.id.edt_birthday:
				// The calendar starts at now, so the dialog opens on today; months are zero-based
				// in both DatePicker and Calendar, so monthOfYear passes through unchanged.
				c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								c.set(year, monthOfYear, dayOfMonth);
								mEdt_birthday.setText(DateFormat.format("yyy-MM-dd", c));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
		}
	}


	private void Send_information() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", String.valueOf(mUserId));
		params.addBodyParameter("sex", String.valueOf(sex));
		params.addBodyParameter("birthday", mEdt_birthday.getText().toString());
		// The server receives codes, not display names.
		params.addBodyParameter("province", provinceCode);
		params.addBodyParameter("city", cityCode);
		params.addBodyParameter("area", countyCode);
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + "information.html",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						hud.dismiss();
						ImageView imageView = new ImageView(
								PersonMessageActivity.this);
						imageView.setImageResource(R.drawable.error);
						hud = KProgressHUD
								.create(PersonMessageActivity.this)
								.setCustomView(imageView).setLabel("提交失败!")
								.setDimAmount(0.5f).setCancellable(false)
								.show();
						scheduleDismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getInt throws JSONException when "result" is missing or not a
							// number; the catch below then just dismisses the indicator.
							int status = jsonObject.getInt("result");
							// Only status 1 counts as saved; finish closes this screen and returns
							// to the previous one.
							if (status == 1) {
								hud.dismiss();
								finish();
							} else {
								// Any other status gets the same error image as a network failure.
								hud.dismiss();
								ImageView imageView = new ImageView(
										PersonMessageActivity.this);
								imageView.setImageResource(R.drawable.error);
								hud = KProgressHUD
										.create(PersonMessageActivity.this)
										.setCustomView(imageView)
										.setLabel("提交失败!").setDimAmount(0.5f)
										.setCancellable(false).show();
								scheduleDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hud.dismiss();
						}

					}
				});
	}

	private void showPopWindows1() {
		// The window width matches the spinner row, so the dropdown lines up beneath the region
		// fields.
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

	@Override
	public void onItemClick(int pos) {
		if (chooseType == 1) {
			if (pos >= 0 && pos <= provinceList.size()) {
				province = pos;
				String value = provinceList.get(pos);
				mTxt_province.setText(value.toString());
			}
		} else if (chooseType == 2) {
			if (pos >= 0 && pos <= cityList.size()) {
				city = pos;
				String value = cityList.get(pos);
				mTxt_city.setText(value.toString());
			}
		} else if (chooseType == 3) {
			if (pos >= 0 && pos <= countyList.size()) {
				county = pos;
				String value = countyList.get(pos);
				mTxt_county.setText(value.toString());
			}
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these lists
	 * exist when initView and the listeners fill them, even though they are declared below their
	 * first use.
	 */
	private List<ProvinceModel> items01 =  new ArrayList<ProvinceModel>();
	/**
	 * Picking a province resets the city and district lists, labels and codes, since they belong to the
	 * previous province. Cities are then reloaded by province id into a fresh adapter.
	 */
	class onPopWindows1_Click implements SpinerAdapter_Province.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			if (pos >= 0) {
				items02.clear();//点击清空city,land
				items03.clear();
				mTxt_city.setText("请选择");//点击初始化 city,land
				mTxt_county.setText("请选择");
				cityCode = "";
				countyCode = "";
				// The same id becomes provinceCode below, so the code saved is the database's
				// province id.
				String provinceId = items01.get(pos).getProvinceid();
				items02.addAll(helper.getCityByParentId(m_Db,provinceId));
				mSpinerAdapter2 = new SpinerAdapter_Citys(mContext, items02);
				mSpinnerPopWindows2.setAdatper(mSpinerAdapter2);
				// Label and code are set last, after the dependent city list is rebuilt.
				mTxt_province.setText(items01.get(pos).getProvince());
				provinceCode = items01.get(pos).getProvinceid();
			}
		}
	}
	/**
	 * Cities of the currently picked province, cleared and refilled on every province pick.
	 */
	private List<CityModel> items02 =  new ArrayList<CityModel>();
	/**
	 * Picking a city resets the district list, label and code, then loads the districts for that city
	 * id.
	 */
	class onPopWindows2_Click implements SpinerAdapter_Citys.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			if (pos >= 0) {
				items03.clear();
				mTxt_county.setText("请选择");//点击初始化 land
				countyCode = "";
				// The city id drives both the district query and cityCode.
				String cityId = items02.get(pos).getCityid();
				items03.addAll(helper.getDistrictById(m_Db,cityId));
				mSpinerAdapter3 = new SpinerAdapter_Areas(mContext, items03);
				mSpinnerPopWindows3.setAdatper(mSpinerAdapter3);
				mTxt_city.setText(items02.get(pos).getCity());
				cityCode = items02.get(pos).getCityid();
			}
		}
	}
	/**
	 * Districts of the currently picked city, cleared on every province or city pick.
	 */
	private List<DistrictModel> items03 =  new ArrayList<DistrictModel>();
	/**
	 * The district is the last level: a pick only sets its label and countyCode, with nothing
	 * below it to reset.
	 */
	class onPopWindows3_Click implements SpinerAdapter_Areas.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			if (pos >= 0) {
				mTxt_county.setText(items03.get(pos).getArea());
				countyCode = items03.get(pos).getAreaid();
			}
		}
	}

	private void scheduleDismiss() {
		// The handler posts to the calling thread's looper; the runnable reads hud when it runs
		// 1000 ms later, dismissing the error indicator shown just before.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 1000);
	}

	/**
	 * One writable database handle, opened in initView and shared by the code-to-name lookups in
	 * Get_information and the cascading queries in the picker listeners.
	 */
	private SQLiteDatabase m_Db;
	private DBHelper helper;

}
