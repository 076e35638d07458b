/*
 * One top-level category: its int id, its title and the Child_Class list, which getChild returns
 * as stored.
 */
package Bean;

import java.util.List;

/**
 * 商品一级分类及其二级分类
 */
public class Parent_Class {
	private int parent_id;
	// 一级分类名称
	private String parent_title;
	// 二级分类
	private List<Child_Class> child;

	public int getParent_id() {
		return parent_id;
	}

	public String getParent_title() {
		return parent_title;
	}

	public List<Child_Class> getChild() {
		return child;
	}
}
