/*
 * One exchange entry with an id, a title and an int state flag, all read-only.
 */
package Bean;

/**
 * 我的兑换的一项
 */
public class Exchanges {
	private int id;
	// 名称
	private String title;
	// 0 未兑换, 1 已兑换
	private int state;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getState() {
		return state;
	}
}
