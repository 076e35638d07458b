/*
 * Holds one counter's name, integer id, picture string and position as a plain bean; each accessor
 * stores or returns its field without checks, so fields stay null or zero until set.
 */
package com.example.guoguowangguo.entity;

/**
 * 专柜定位实体类
 */
public class ConvertStoreData {
	//专柜名称
	private String convertStore;
	//专柜ID
	private int convertStoreId;
	//专柜图片
	private String convertStorePic;
	//纬度
	private float convertStoreLateral;
	//经度
	private float convertStoreLongitude;
	
	
	public String getConvertStore() {
		return convertStore;
	}
	public void setConvertStore(String convertStore) {
		this.convertStore = convertStore;
	}
	public int getConvertStoreId() {
		return convertStoreId;
	}
	public void setConvertStoreId(int convertStoreId) {
		this.convertStoreId = convertStoreId;
	}
	public String getConvertStorePic() {
		return convertStorePic;
	}
	public void setConvertStorePic(String convertStorePic) {
		this.convertStorePic = convertStorePic;
	}
	
	public float getConvertStoreLateral() {
		return convertStoreLateral;
	}
	public void setConvertStoreLateral(float convertStoreLateral) {
		this.convertStoreLateral = convertStoreLateral;
	}
	/**
	 * Longitude is a float, whose step near 120 degrees is 2^-17, about 7.6e-6 degrees or roughly
	 * 0.85 m on the ground, so finer positions get rounded.
	 */
	public float getConvertStoreLongitude() {
		return convertStoreLongitude;
	}
	public void setConvertStoreLongitude(float convertStoreLongitude) {
		this.convertStoreLongitude = convertStoreLongitude;
	}
	
	
	
	
}
