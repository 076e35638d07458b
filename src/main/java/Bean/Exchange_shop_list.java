/*
 * One redeemable shop; unlike My_Collection its shop_id is a String, and distance is text too, so
 * numeric use needs parsing.
 */
package Bean;

/**
 * 可兑换的店铺
 */
public class Exchange_shop_list {
	// 店铺id
	private String shop_id;
	// 店铺图片
	private String imgurl;
	// 店铺名称
	private String title;
	// 距离 (米)
	private String distance;

	public String getShop_id() {
		return shop_id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getTitle() {
		return title;
	}

	public String getDistance() {
		return distance;
	}
}
