/*
 * Carries one health entry as a plain bean: an integer type code paired with its display name and
 * a detail text, stored and returned unchanged by the accessors, with unset fields left 0 or null.
 */
package com.example.guoguowangguo.entity;

/**
 * 水果养生数据
 */
public class FruitHealthData {
	//养生类型
	private int keepHealthType;
	//养身类型名称
	private String keepHealthTypeName;
	//养生详情
	private String keepHealthDetial;
	
	public int getKeepHealthType() {
		return keepHealthType;
	}
	public void setKeepHealthType(int keepHealthType) {
		this.keepHealthType = keepHealthType;
	}
	public String getKeepHealthTypeName() {
		return keepHealthTypeName;
	}
	public void setKeepHealthTypeName(String keepHealthTypeName) {
		this.keepHealthTypeName = keepHealthTypeName;
	}
	public String getKeepHealthDetial() {
		return keepHealthDetial;
	}
	public void setKeepHealthDetial(String keepHealthDetial) {
		this.keepHealthDetial = keepHealthDetial;
	}
	
	
	

}
