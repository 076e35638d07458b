/*
 * Describes one encyclopedia entry with an integer id, a picture path string and a name; the
 * accessors only store and return these, so nothing checks that the path exists.
 */
package com.example.guoguowangguo.entity;

/**
 * 水果百科实体类
 */
public class FruitKnowledgeData {
	//百科ID
	private int knowledgeId;
	//百科图片绝对路径
	private String knowledgePic;
	//百科名
	private String knowledgeName;
	public int getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public String getKnowledgePic() {
		return knowledgePic;
	}
	public void setKnowledgePic(String knowledgePic) {
		this.knowledgePic = knowledgePic;
	}
	public String getKnowledgeName() {
		return knowledgeName;
	}
	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}
	
	
	

}
