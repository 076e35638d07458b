/*
 * Read-only record of one review: star and delivery_time are floats, while create_time is an int
 * of seconds, so a Java Date needs it multiplied by 1000.
 */
package Bean;

/**
 * 我的评价的一条评价
 */
public class Comments {
	// 头像
	private String imgurl;
	// 名称
	private String sname;
	// 评分
	private float star;
	// 配送评分
	private float delivery_time;
	// 评价时间 (秒)
	private int create_time;
	// 评价内容
	private String content;

	public String getImgurl() {
		return imgurl;
	}

	public String getSname() {
		return sname;
	}

	public float getStar() {
		return star;
	}

	public float getDelivery_time() {
		return delivery_time;
	}

	public int getCreate_time() {
		return create_time;
	}

	public String getContent() {
		return content;
	}
}
