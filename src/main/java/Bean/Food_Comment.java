/*
 * One comment on a dish result; unlike Comments, create_time here is a String of seconds, so it
 * must be parsed before date arithmetic.
 */
package Bean;

/**
 * 美食成果的一条评论
 */
public class Food_Comment {
	// 评论人头像
	private String imgurl;
	// 昵称
	private String nickname;
	// 评论内容
	private String comment;
	// 评论时间 (秒)
	private String create_time;

	public String getImgurl() {
		return imgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getComment() {
		return comment;
	}

	public String getCreate_time() {
		return create_time;
	}
}
