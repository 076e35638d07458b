/*
 * Immutable city pair that DBHelper builds from each cities row, code first and name second.
 */
package com.example.guoguowangguo.DB;

/**
 * 城市：编码和名称
 */
public class CityModel {
	private String cityid;
	private String city;

	public CityModel(String cityid, String city) {
		this.cityid = cityid;
		this.city = city;
	}

	public String getCityid() {
		return cityid;
	}

	public String getCity() {
		return city;
	}
}
