/*
 * Pairs one question's text with its option list, which getOption returns as the same list object.
 */
package Bean;

import java.util.List;

/**
 * 体质自检的一道题及其选项
 */
public class Check_Questions {
	// 题目
	private String problem;
	// 选项
	private List<CheckQuestions_option> option;

	public String getProblem() {
		return problem;
	}

	public List<CheckQuestions_option> getOption() {
		return option;
	}
}
