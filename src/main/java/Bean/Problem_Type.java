/*
 * One check type; its id is a String, not an int, and every field is read-only.
 */
package Bean;

/**
 * 体质检测的检测类型
 */
public class Problem_Type {
	private String id;
	// 类型名称
	private String title;
	// 类型介绍
	private String introduction;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}
}
