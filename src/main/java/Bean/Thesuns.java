/*
 * One posted review: thesun_time is int seconds, and imgurl is not one address but a list of
 * imgItem, each holding a path, returned as stored.
 */
package Bean;

import java.util.List;

/**
 * 晒单的一项
 */
public class Thesuns {
	// 头像
	private String path;
	// 用户名
	private String username;
	// 晒单时间 (秒)
	private int thesun_time;
	// 晒单内容
	private String content;
	// 晒单图片
	private List<imgItem> imgurl;

	public String getPath() {
		return path;
	}

	public String getUsername() {
		return username;
	}

	public int getThesun_time() {
		return thesun_time;
	}

	public String getContent() {
		return content;
	}

	public List<imgItem> getImgurl() {
		return imgurl;
	}
}
