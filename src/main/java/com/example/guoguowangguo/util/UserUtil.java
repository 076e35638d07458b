/*
 * Keeps small user and device values in Android SharedPreferences, each in its own preference file
 * under a fixed key, with a save and a get method per value. Every accessor opens its file through
 * the stored Context on each call, so the class caches nothing and any instance built on the same
 * app reads the same data. Writes end with commit(), which runs synchronously on the calling
 * thread. When nothing was saved, getters fall back to -1 for user and address IDs, 0 for user
 * type and "" for strings.
 */
package com.example.guoguowangguo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserUtil {
	/**
	 * Used by every accessor to open its preference file; a null Context makes each method throw
	 * NullPointerException.
	 */
	private Context mContext;
	public UserUtil(Context context) {
		this.mContext = context;
	}
	protected SharedPreferences preferences;
	public SharedPreferences getLoginUserSharedPre() {
		return preferences;
	}
	
	/**
	 * 获取用户在线状态，true是在线
	 * @return
	 */
	public boolean getUserOnlineState() {
		// Online state is kept as a string marker under key "token" in file "static"; the device
		// token also uses key "token" but lives in file "device_token", so the two never overwrite
		// each other.
		SharedPreferences mSp = mContext.getSharedPreferences("static", mContext.MODE_PRIVATE);
		LogUtils.i("test", "getUserOnlineState.token="+mSp.getString("token", "").toString());
		// Only the exact value "online" counts as online: a missing key reads as "", and that or
		// "unOnline" both give false.
		return (mSp.getString("token", "").toString()).equals("online") ;
	}
	
	/**
	 * 设置用户在线状态，状态true是在线
	 * @param state
	 */
	public void setUserOnlineState(boolean state) {
		SharedPreferences mSp = mContext.getSharedPreferences("static", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		// true writes "online" and false writes "unOnline", so after setUserOnlineState(false) the
		// getter returns false, just as it does before any call.
		if(state){
			mEditor.putString("token", "online");
			LogUtils.i("test", "setUserOnlineState=online");
		}else{
			mEditor.putString("token", "unOnline");
			LogUtils.i("test", "setUserOnlineState=unOnline");
		}
		// commit() writes synchronously, so this call blocks until the value is persisted.
		mEditor.commit();
		
	}
	/**
	 * 保存userID
	 * @param userid
	 */
	public void saveUserID(int userid) {
		SharedPreferences mSp = mContext.getSharedPreferences("user", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		if(!"".equals(userid)){
			LogUtils.i("test", "save userId="+userid);
			mEditor.putInt("userID", userid);
		}
		mEditor.commit();
	}
	
	/**
	 * 提取出userID，未保存时为-1
	 * @return
	 */
	public int getUserID() {
		SharedPreferences mSp = mContext.getSharedPreferences("user", mContext.MODE_PRIVATE);
		LogUtils.i("test", "userId="+mSp.getInt("userID", -1));
		// Returns -1 when no ID was ever saved, e.g. on a fresh install, which callers can test
		// for.
		return mSp.getInt("userID", -1);
	}
	
	public void saveUserNumber(String accountnumber) {
		SharedPreferences mSp = mContext.getSharedPreferences("usernumber", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		// An empty account number is skipped, so saveUserNumber("") keeps the number saved
		// earlier; the commit still runs with no change.
		if(!"".equals(accountnumber)){
			mEditor.putString("userNumber", accountnumber);
		}
		mEditor.commit();
	}
	
	public String getUserNumber() {
		SharedPreferences mSp = mContext.getSharedPreferences("usernumber", mContext.MODE_PRIVATE);
		LogUtils.i("test", "userId="+mSp.getString("userNumber", ""));
		return mSp.getString("userNumber", "");
	}
	
	public void saveUserType(int usertype) {
		SharedPreferences mSp = mContext.getSharedPreferences("usertype", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		if(!"".equals(usertype)){
			LogUtils.i("test", "save usertype="+usertype);
			mEditor.putInt("usertype", usertype);
		}
		mEditor.commit();
	}
	
	public int getUserType() {
		SharedPreferences mSp = mContext.getSharedPreferences("usertype", mContext.MODE_PRIVATE);
		LogUtils.i("test", "usertype="+mSp.getInt("usertype", 0));
		// Defaults to 0 when no type has been saved.
		return mSp.getInt("usertype", 0);
	}
	
	
	public void saveUserHaveSettled(String userSettled) {
		SharedPreferences mSp = mContext.getSharedPreferences("usersettled", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		// An empty string is not written, so a saved settled value cannot be cleared this way.
		if(!"".equals(userSettled)){
			mEditor.putString("usersettled", userSettled);
		}
		mEditor.commit();
	}
	
	public String getUserSettled() {
		SharedPreferences mSp = mContext.getSharedPreferences("usersettled", mContext.MODE_PRIVATE);
		return mSp.getString("usersettled", "");
	}
	
	public void saveDeviceToken(String token) {
		SharedPreferences mSp = mContext.getSharedPreferences("device_token", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		// An empty token is skipped and the previous token stays stored.
		if(!"".equals(token)){
			LogUtils.i("test", "save userId="+token);
			mEditor.putString("token", token);
		}
		mEditor.commit();
	}
	/**
	 * 提取出device token
	 * @return
	 */
	public String getDeviceToken() {
		SharedPreferences mSp = mContext.getSharedPreferences("device_token", mContext.MODE_PRIVATE);
		LogUtils.i("test", "token="+mSp.getString("token", ""));
		return mSp.getString("token", "");
	}
	
	
	public void saveAddressId(int addressid) {
		SharedPreferences mSp = mContext.getSharedPreferences("address_id", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		if(!"".equals(addressid)){
			LogUtils.i("test", "save addressid="+addressid);
			mEditor.putInt("addressid", addressid);
		}
		mEditor.commit();
	}
	
	public int getAddressId() {
		SharedPreferences mSp = mContext.getSharedPreferences("address_id", mContext.MODE_PRIVATE);
		LogUtils.i("test", "get addressid="+mSp.getInt("addressid", -1));
		// Returns -1 when no address ID has been saved.
		return mSp.getInt("addressid", -1);
	}
	
	
	public void saveFirst(String  isFirst) {
		SharedPreferences mSp = mContext.getSharedPreferences("is_First", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
		// An empty value is skipped, so saveFirst("") leaves the earlier value in place.
		if(!"".equals(isFirst)){		
			mEditor.putString("isFirst", isFirst);
		}
		mEditor.commit();
	}

	
	public String getFirst() {
		SharedPreferences mSp = mContext.getSharedPreferences("is_First", mContext.MODE_PRIVATE);
		return mSp.getString("isFirst", "");
	}
	
	public void saveSign(String  isSign) {
		SharedPreferences mSp = mContext.getSharedPreferences("is_Sign", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
			// Unlike saveFirst there is no empty check, so saving "" replaces the stored value;
			// savePayofWX, saveShopCityId, saveTzzjtitle and saveTzzjcontent write the same way.
			mEditor.putString("isSign", isSign);
		mEditor.commit();
	}

	
	public String getSign() {
		SharedPreferences mSp = mContext.getSharedPreferences("is_Sign", mContext.MODE_PRIVATE);
		return mSp.getString("isSign", "");
	}
	
	public void savePayofWX(String  wXpay) {
		SharedPreferences mSp = mContext.getSharedPreferences("wX_Pay", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
			mEditor.putString("wXpay", wXpay);
		mEditor.commit();
	}
	
	
	public String getPayofWX() {
		SharedPreferences mSp = mContext.getSharedPreferences("wX_Pay", mContext.MODE_PRIVATE);
		return mSp.getString("wXpay", "");
	}
	
	public void saveShopCityId(String  CityId) {
		SharedPreferences mSp = mContext.getSharedPreferences("City_Id", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
			mEditor.putString("CityId", CityId);
		mEditor.commit();
	}
	
	public String getShopCityId() {
		SharedPreferences mSp = mContext.getSharedPreferences("City_Id", mContext.MODE_PRIVATE);
		return mSp.getString("CityId", "");
	}
	
	public void saveTzzjtitle(String Tzzjtitle) {
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_title", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
			mEditor.putString("Tzzjtitle", Tzzjtitle);
		mEditor.commit();
	}
	
	public String getTzzjtitle() {
		// Context.MODE_PRIVATE is the same static constant the other methods reach through
		// mContext.
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_title",	Context.MODE_PRIVATE);
		return mSp.getString("Tzzjtitle", "");
	}
	
	/**
	 * Removes only the key, so getTzzjtitle afterwards returns "" as if nothing had been saved;
	 * delTzzjcontent does the same for the content file.
	 */
	public void delTzzjtitle() {
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_title",	Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSp.edit();
			editor.remove("Tzzjtitle");
			editor.commit();
	}
	public void delTzzjcontent() {
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_content", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSp.edit();
			editor.remove("Tzzjcontent");
			editor.commit();
	}
	
	public void saveTzzjcontent(String Tzzjcontent) {
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_content", mContext.MODE_PRIVATE);
		SharedPreferences.Editor  mEditor = mSp.edit();
			mEditor.putString("Tzzjcontent", Tzzjcontent);
		mEditor.commit();
	}
	
	public String getTzzjcontent() {
		SharedPreferences mSp = mContext.getSharedPreferences("Tzzj_content", Context.MODE_PRIVATE);
		return mSp.getString("Tzzjcontent", "");
	}

}
