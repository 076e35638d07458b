/*
 * Holds one treatment entry with a fruit name, integer id, picture path and publish time, each
 * kept as given by plain getters and setters.
 */
package com.example.guoguowangguo.entity;

/**
 * 水果治疗数据
 */
public class FruitTreatData {
	//水果名称
	private String fruitTreat;
	//水果id
	private int fruiTreatId;
	//水果图片绝对路径
	private String fruiTreatPic;
	//水果发布时间
	private String fruitTreatTime;
	public String getFruitTreat() {
		return fruitTreat;
	}
	public void setFruitTreat(String fruitTreat) {
		this.fruitTreat = fruitTreat;
	}
	/**
	 * The publish time stays a raw string; nothing here parses it or orders entries by date.
	 */
	public String getFruitTreatTime() {
		return fruitTreatTime;
	}
	public void setFruitTreatTime(String fruitTreatTime) {
		this.fruitTreatTime = fruitTreatTime;
	}
	public int getFruiTreatId() {
		return fruiTreatId;
	}
	public void setFruiTreatId(int fruiTreatId) {
		this.fruiTreatId = fruiTreatId;
	}
	public String getFruiTreatPic() {
		return fruiTreatPic;
	}
	public void setFruiTreatPic(String fruiTreatPic) {
		this.fruiTreatPic = fruiTreatPic;
	}
	

}
