/*
 * Record of a cancelled order's id and name, with setters only.
 */
package com.example.guoguowangguo.entity;

/**
 * 已取消订单数据
 */
public class OrderIsCancelData {
	// 订单id
	private int orderid;
	// 订单名称
	private String ordername;

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}
}
