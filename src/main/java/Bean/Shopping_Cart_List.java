/*
 * One cart line: price is a double unit price and count an int, so a line total is price times
 * count, e.g. 12.5 × 3 = 37.5; shop_id tells which shop the line belongs to.
 */
package Bean;

/**
 * 购物车的一项
 */
public class Shopping_Cart_List {
	// 购物车id
	private int id;
	// 店铺id
	private int shop_id;
	// 商品id
	private int good_id;
	// 商品名称
	private String g_name;
	// 规格
	private String label;
	// 单价
	private double price;
	// 数量
	private int count;
	// 图片
	private String imgurl;

	public int getId() {
		return id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public int getGood_id() {
		return good_id;
	}

	public String getG_name() {
		return g_name;
	}

	public String getLabel() {
		return label;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public String getImgurl() {
		return imgurl;
	}
}
