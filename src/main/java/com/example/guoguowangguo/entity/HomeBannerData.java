/*
 * Read-only banner record: it has no setters or constructor arguments, so its values come from
 * outside this class. The type field decides whether href or the cid and ct pair applies.
 */
package com.example.guoguowangguo.entity;

/**
 * 首页轮播图数据
 */
public class HomeBannerData {
	// 图片
	private String imgurl;
	// 1 超链接, 2 商品
	private int type;
	// 链接
	private String href;
	// 0 商品详情, 1 拼团详情
	private int ct;
	// 商品id
	private int cid;

	public String getImgurl() {
		return imgurl;
	}

	public int getType() {
		return type;
	}

	public String getHref() {
		return href;
	}

	public int getCt() {
		return ct;
	}

	public int getCid() {
		return cid;
	}
}
