/*
 * Represents one second-level category, with a name, integer id and picture string; lists of these
 * sit in FruitTreatFatherSortData.childData, nested beneath a first-level category.
 */
package com.example.guoguowangguo.entity;

/**
 * 水果治疗二级列表数据
 */
public class FruitTreatChildSortData {
	//水果分类二级名
	private String fruitSortChild;
	//水果分类二级id
	private int fruitSortChildId;
	//水果分类子图片
	private String fruitSortChildPic;
	public String getFruitSortChild() {
		return fruitSortChild;
	}
	public void setFruitSortChild(String fruitSortChild) {
		this.fruitSortChild = fruitSortChild;
	}
	public int getFruitSortChildId() {
		return fruitSortChildId;
	}
	public void setFruitSortChildId(int fruitSortChildId) {
		this.fruitSortChildId = fruitSortChildId;
	}
	public String getFruitSortChildPic() {
		return fruitSortChildPic;
	}
	public void setFruitSortChildPic(String fruitSortChildPic) {
		this.fruitSortChildPic = fruitSortChildPic;
	}
	
	

}
