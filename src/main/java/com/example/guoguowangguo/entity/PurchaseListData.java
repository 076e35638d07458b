/*
 * Describes one purchase-list item with id, picture, name and detail text, a planned quantity and
 * a unit price, all stored unchanged by plain accessors and left 0 or null until set.
 */
package com.example.guoguowangguo.entity;

/**
 * 采购清单数据
 */
public class PurchaseListData {
	//采购物品Id
	private int purchaseId;
	//采购物品图片
	private String purchasePic;
	//采购物品名称
	private String purchaseName;
	//采购物品详情
	private String purchaseDetial;
	//采购物品准备数量
	private int purchaseNumber;
	//采购物品价钱
	private double purchasePrice;
	
	
	public int getPurchaseId() {
		return purchaseId;
	}
	public void setPurchaseId(int purchaseId) {
		this.purchaseId = purchaseId;
	}
	public String getPurchasePic() {
		return purchasePic;
	}
	public void setPurchasePic(String purchasePic) {
		this.purchasePic = purchasePic;
	}
	public String getPurchaseName() {
		return purchaseName;
	}
	public void setPurchaseName(String purchaseName) {
		this.purchaseName = purchaseName;
	}
	public String getPurchaseDetial() {
		return purchaseDetial;
	}
	public void setPurchaseDetial(String purchaseDetial) {
		this.purchaseDetial = purchaseDetial;
	}
	public int getPurchaseNumber() {
		return purchaseNumber;
	}
	public void setPurchaseNumber(int purchaseNumber) {
		this.purchaseNumber = purchaseNumber;
	}
	/**
	 * Price is a double, which cannot hold most decimal fractions exactly (0.1 is stored slightly
	 * off), so totals built from it may need rounding before display.
	 */
	public double getPurchasePrice() {
		return purchasePrice;
	}
	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	
	
	
}
