/*
 * Record of an order-awaiting-shipment's id and name, with setters only.
 */
package com.example.guoguowangguo.entity;

/**
 * 待发货订单数据
 */
public class OrderStaySendData {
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
