/*
 * Search result record: the id can only be set, and the name has a getter and a setter.
 */
package com.example.guoguowangguo.entity;

/**
 * 搜索结果数据
 */
public class SearchData {
	// 搜索结果id
	private int shopid;
	// 搜索结果名称
	private String shopName;

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
