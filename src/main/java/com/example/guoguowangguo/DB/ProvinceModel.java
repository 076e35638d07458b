/*
 * Immutable province pair; getProvice creates one per row, and CityChooseActivity passes its code
 * to getCityByParentId to list that province's cities.
 */
package com.example.guoguowangguo.DB;

/**
 * 省份：编码和名称
 */
public class ProvinceModel {
	private String provinceid;
	private String province;

	public ProvinceModel(String provinceid, String province) {
		this.provinceid = provinceid;
		this.province = province;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvince() {
		return province;
	}
}
