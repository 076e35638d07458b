/*
 * Immutable district pair; getDistrictById creates one per areas row, with the code first and name
 * second.
 */
package com.example.guoguowangguo.DB;

/**
 * 区县：编码和名称
 */
public class DistrictModel {
	private String areaid;
	private String area;

	public DistrictModel(String areaid, String area) {
		this.areaid = areaid;
		this.area = area;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getArea() {
		return area;
	}
}
