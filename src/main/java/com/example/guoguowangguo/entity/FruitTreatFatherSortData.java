/*
 * Groups second-level FruitTreatChildSortData items under a first-level category name and
 * background string, forming a two-level category tree.
 */
package com.example.guoguowangguo.entity;

import java.util.ArrayList;

/**
 * 水果治疗一级分类数据
 */
public class FruitTreatFatherSortData {
	//水果分类父类
	private String fruitSortParent;
	//水果分类父类Bg
	private String fruitSortParentBg;
	//水果分类子类二级
	private ArrayList<FruitTreatChildSortData> childData;



	public String getFruitSortParent() {
		return fruitSortParent;
	}
	public void setFruitSortParent(String fruitSortParent) {
		this.fruitSortParent = fruitSortParent;
	}
	public String getFruitSortParentBg() {
		return fruitSortParentBg;
	}
	public void setFruitSortParentBg(String fruitSortParentBg) {
		this.fruitSortParentBg = fruitSortParentBg;
	}
	/**
	 * Getter and setter pass the same ArrayList reference, so changes made through either holder
	 * are seen by both; it stays null until set.
	 */
	public ArrayList<FruitTreatChildSortData> getChildData() {
		return childData;
	}
	public void setChildData(ArrayList<FruitTreatChildSortData> childData) {
		this.childData = childData;
	}




}
