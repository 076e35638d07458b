/*
 * Shows a user's saved addresses in a list and lets the user add, edit, delete or pick one.
 * onCreate reads the user id and do_type, builds the list adapter, wires its three callbacks,
 * registers a receiver for the "edit_back" action and fetches the list behind a spinner.
 * address_list is shared by the adapter, the HTTP callbacks and the receiver; the receiver empties
 * it and fetches again. In "pay" mode, tapping an address posts it on EventBus and closes the
 * screen, and deleting the last address posts an empty UserAddress. The hud field is replaced by
 * each new status popup and dismissed by the callbacks or by a one-second delayed task.
 */
package com.example.guoguowangguo.activity;

import Bean.UserAddress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.guoguowangguo.R;
import com.example.guoguowangguo.adapter.AddressAdapter;
import com.example.guoguowangguo.util.Api;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends MyBaseActivity {
	private Button mBtn_addaddress;
	private ListView mList_address;
	private AddressAdapter mAddressAdapter;
	private int mUserId;  //用户id
	private int type = 0;
	/**
	 * Sent as the "n" request parameter; nothing in this class changes it, so every fetch asks for
	 * the same page.
	 */
	private int Load_Num = 1;  //设置默认加载第几页
	
	/**
	 * The adapter is built on this same list object, so any add, remove or clear must be followed
	 * by notifyDataSetChanged for the screen to match.
	 */
	List<UserAddress> address_list = new ArrayList<UserAddress>();
	/**
	 * Holds whichever popup was shown last; each dismiss call acts on the current value of this
	 * field, not on the popup that was showing when the call was set up.
	 */
	KProgressHUD hud;
	private String ACTION_NAME="edit_back";  //刷新地址列表的广播action
	private String CHOICE_ASS_ACTION="content_ass";
	/**
	 * Only the value "pay" changes behaviour: tapping an address then hands it back and closes
	 * this screen.
	 */
	private String do_type="";
	
	private BroadcastReceiver updataReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			
			// 通过Action识别广播
			if(action.equals(ACTION_NAME)){
				// getAddressList only appends, so without this clear a refresh would show every
				// address twice.
				address_list.clear();
				
				// Notifying here empties the visible list at once, while the new request is still
				// loading.
				if(mAddressAdapter != null){
					mAddressAdapter.notifyDataSetChanged();
				}
				hud = KProgressHUD.create(AddressActivity.this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setDetailsLabel("正在加载...")
						.setCancellable(false)
						.setAnimationSpeed(2)
						.setDimAmount(0.5f)
						.show();
				getAddressList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		
		Intent my_intent = getIntent();
		// After the activity is recreated the values come from onSaveInstanceState rather than the
		// intent; a missing userId extra gives 0.
		if(savedInstanceState == null){
			mUserId = my_intent.getIntExtra("userId",0);
			do_type = my_intent.getStringExtra("do_type");
		}else{
			mUserId = savedInstanceState.getInt("userId");
			do_type = savedInstanceState.getString("do_type");
		}
		
		addActivty(this);
		
		// initView must run before initData, because initData sets callbacks on the adapter that
		// initView creates; the reverse order would hit a null adapter.
		initView();
		initData();
		MyBoradcastReceiver();
		
		hud = KProgressHUD.create(AddressActivity.this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDetailsLabel("正在加载...")
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f)
				.show();
		
		getAddressList();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Without these the user id and mode would be lost when the activity is recreated.
		outState.putInt("userId", mUserId);
		outState.putString("do_type", do_type);
	}
	

	// 初始化广播
	public void MyBoradcastReceiver(){
		// 创建IntentFilter对象
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		
		// Registered once per onCreate and matched by the unregister call in onDestroy.
		registerReceiver(updataReceiver, myIntentFilter);		
	}
	
	private void initView() {
		mBtn_addaddress = (Button) findViewById(R.id.btn_addaddress);
		mList_address = (ListView) findViewById(R.id.list_address);
		
		mAddressAdapter = new AddressAdapter(mContext,address_list);
		mList_address.setAdapter(mAddressAdapter);
	}
	
	AlertView mAlertView;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops a refresh broadcast from reaching this activity after it is destroyed.
		unregisterReceiver(updataReceiver);
	}
	
	private void initData() {
		setTitle("我的地址");
		
		mBtn_addaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,AddressEditActivity.class);
				intent.putExtra("userId",mUserId);
				intent.putExtra("changeType",1);  //添加
				startActivity(intent);
			}
		});
			
		
		mAddressAdapter.setCallBackDeleteAddress(new AddressAdapter.OnCallBackDeleteAddress() {
			
			@Override
			public void CallBackDeleteAddress(final int position) {
				// Only the first entry of the others array ("确定") gives i == 0; cancelling does
				// nothing.
				mAlertView = new AlertView("提示", "是否删除该地址？", "取消", new String[]{"确定"}, null, AddressActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
					
					@Override
					public void onItemClick(Object o, int i) {
						if(i == 0){
							HttpUtils httpUtils = new HttpUtils();
							RequestParams params = new RequestParams();
							
							// The id is read from the list when the user confirms, using the
							// position captured when the delete button was pressed.
							params.addBodyParameter("id",String.valueOf(address_list.get(position).getId()));
							
							httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.DELETEADDRESS,params,new RequestCallBack<String>() {


								@Override
								public void onFailure(HttpException arg0, String arg1) {
									// No spinner is shown for deletes, so this dismisses whatever
									// popup is current before the error popup replaces it.
									hud.dismiss();
									ImageView imageView = new ImageView(AddressActivity.this);
									imageView.setImageResource(R.drawable.error);
									
									hud = KProgressHUD.create(AddressActivity.this)
											.setCustomView(imageView)
											.setLabel("删除失败!")
											.setDimAmount(0.5f)
											.setCancellable(false)
											.show();
									
									scheduleDismiss();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String result = arg0.result;
									
									try {
										JSONObject jsonObject = new JSONObject(result);
										int resultNum = jsonObject.getInt("result");
										
										// Any result other than 1 leaves the list unchanged and
										// shows no message.
										if(resultNum == 1){
											// The row is removed locally instead of fetching the
											// list again.
											address_list.remove(position);
											mAddressAdapter.notifyDataSetChanged();
											
											hud.dismiss();
											ImageView imageView = new ImageView(AddressActivity.this);
											imageView.setImageResource(R.drawable.correct);
											
											hud = KProgressHUD.create(AddressActivity.this)
													.setCustomView(imageView)
													.setLabel("删除成功!")
													.setDimAmount(0.5f)
													.setCancellable(false)
													.show();
											
											scheduleDismiss();
											
											if(address_list.size() == 0){
												//地址已全部删除，发送一个空地址
												EventBus.getDefault().post(new UserAddress());
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							});
							
						}
					}
				});
				
				mAlertView.show();
			}
		});
		
		
		mAddressAdapter.setCallBackEditAddress(new AddressAdapter.OnCallBackEditAddress() {
			
			@Override
			public void CallBackEditAddress(final int position) {
				Intent intent = new Intent(AddressActivity.this,AddressEditActivity.class);
				intent.putExtra("userId",mUserId);
				// All fields of the chosen row are passed so the edit screen opens filled in;
				// changeType 2 marks an edit, as 1 marks an add.
				intent.putExtra("addressId",address_list.get(position).getId());   //地址id
				intent.putExtra("provinceId",address_list.get(position).getProvince());  // 省份id
				intent.putExtra("cityId",address_list.get(position).getCity()); //市id
				intent.putExtra("areaId", address_list.get(position).getArea());  //区域id
				
				intent.putExtra("name",address_list.get(position).getU_name());   
				intent.putExtra("tel", address_list.get(position).getPhone());
				intent.putExtra("detailed_ass",address_list.get(position).getAddress());
				intent.putExtra("isDefault",address_list.get(position).getIsdefault());
				
				intent.putExtra("changeType",2);  //编辑
				startActivity(intent);
				
			}
		});
		
		mAddressAdapter.setCallBackChooseAddress(new AddressAdapter.OnCallBackChooseAddress() {
			
			@Override
			public void CallBackChooseAddress(int position) {
				// Outside "pay" mode a tap on an address does nothing.
				if("pay".equals(do_type)){
					EventBus.getDefault().post(address_list.get(position));
				 
					finish();
				}
			}
		});
		
	}
	
	private void getAddressList(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("uid",String.valueOf(mUserId));
		// Asks for 20 addresses per page, with "n" as the page number.
		params.addBodyParameter("per","20");
		params.addBodyParameter("n",String.valueOf(Load_Num));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.API+Api.MYADDRESS_LIST, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hud.dismiss();
				
				ImageView imageView = new ImageView(AddressActivity.this);
				imageView.setImageResource(R.drawable.error);
				
				hud = KProgressHUD.create(AddressActivity.this)
						.setCustomView(imageView)
						.setLabel("获取失败!")
						.setDimAmount(0.5f)
						.setCancellable(false)
						.show();
				
				scheduleDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The value is not checked; only a missing or non-integer "result" field
					// changes the flow, by throwing into the catch below.
					jsonObject.getInt("result");
					
						// A missing "address" array also throws, so the spinner is dismissed in
						// the catch.
						JSONArray jsonArray = jsonObject.getJSONArray("address");
						for(int x = 0;x < jsonArray.length(); x++){
							JSONObject temp = (JSONObject) jsonArray.get(x);
							
							// Each element is turned back into text and parsed by Gson, so field
							// names in the JSON must match UserAddress.
							UserAddress userAddress = new Gson().fromJson(temp.toString(), UserAddress.class);
							address_list.add(userAddress);
						}
						
						// This dismisses the spinner that onCreate or the receiver showed before
						// calling this method.
						mAddressAdapter.notifyDataSetChanged();
						hud.dismiss();
					
				} catch (JSONException e) {
					// If an element fails partway through, the addresses parsed before it stay in
					// address_list, but the adapter is not notified.
					e.printStackTrace();
					hud.dismiss();
				}
				
			}
		});
	}
	
	/**
	 * Closes the status popup after 1000 ms. The runnable reads hud only when it runs, so if a
	 * newer popup was shown within that second, the newer one is closed instead.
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
