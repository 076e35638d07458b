/*
 * Read-only saved record; uid is an int, while time and content stay strings exactly as received.
 */
package Bean;

/**
 * 保存记录的一项
 */
public class My_Archives {
	// 记录这份档案的养生顾问的id（聊天时作为sid）
	private int uid;
	// 档案标题
	private String title;
	// 记录时间
	private String time;
	// 档案内容
	private String content;

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
