/*
 * Holds one carousel ad's image URL, goods id, id and type, written through setters only; the
 * class has no getters.
 */
package com.example.guoguowangguo.model;

/**
 * 轮播广告信息
 */
public class ADInfo {
	// 图片
	private String url;
	// 商品id
	private int c_id;
	private int id;
	// 类型
	private int type;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
