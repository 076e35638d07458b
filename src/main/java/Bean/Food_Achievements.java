/*
 * One dish result with its comments; id and the comment count number are strings, and
 * getReview_results hands back the Food_Comment list itself.
 */
package Bean;

import java.util.List;

/**
 * 每日一菜的美食成果
 */
public class Food_Achievements {
	private String id;
	// 标题
	private String title;
	// 图片
	private String imgurl;
	// 评论数
	private String number;
	// 评论列表
	private List<Food_Comment> review_results;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getNumber() {
		return number;
	}

	public List<Food_Comment> getReview_results() {
		return review_results;
	}
}
