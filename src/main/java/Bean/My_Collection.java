/*
 * One favourite shop; CollectionActivity builds these with Gson from the collection array and
 * sends shop_id to StoreDetailActivity.
 */
package Bean;

/**
 * 收藏的店铺
 */
public class My_Collection {
	// 店铺id
	private int shop_id;
	// 店铺图片
	private String imgurl;
	// 店铺名称
	private String title;
	// 距离 (米)
	private String distance;

	public int getShop_id() {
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
