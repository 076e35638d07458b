/*
 * One shop-list entry; distinguish may be an empty string, so test it with isEmpty before loading
 * a level image, and distance stays text.
 */
package Bean;

/**
 * 店铺列表的一项
 */
public class Shopping_Main_List {
	// 店铺id
	private int id;
	// 店铺图片
	private String imgurl;
	// 等级图片 (没有时为空串)
	private String distinguish;
	// 距离 (米)
	private String distance;
	// 店铺名称
	private String title;

	public int getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDistinguish() {
		return distinguish;
	}

	public String getDistance() {
		return distance;
	}

	public String getTitle() {
		return title;
	}
}
