/*
 * Holds one answer id, set once by the constructor; there is no getter.
 */
package Bean;

/**
 * 提交体质检测时选中的一个答案
 */
public class My_Answer {
	// 选项或题目的id
	private String id;

	public My_Answer(String id) {
		this.id = id;
	}
}
