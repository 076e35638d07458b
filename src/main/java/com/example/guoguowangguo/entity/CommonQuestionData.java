/*
 * Holds a common question's name and id. The name has a getter and a setter, while the id can only
 * be set.
 */
package com.example.guoguowangguo.entity;

/**
 * 常见问题数据
 */
public class CommonQuestionData {
	// 问题名称
	private String questionName;
	// 问题id
	private int questionId;

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
