package Bean;

/**
 * 我的推广: 通过推广码注册的用户
 */
public class Extension {
	// 用户名
	private String username;
	// 获得的果分
	private String score;
	// 注册时间 (秒)
	private int reg_time;

	public String getUsername() {
		return username;
	}

	public String getScore() {
		return score;
	}

	public int getReg_time() {
		return reg_time;
	}
}
