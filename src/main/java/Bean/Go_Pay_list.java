/*
 * Groups one shop's goods with that shop's id, name, freight and total, all kept as strings. Each
 * Go_Pay_List_Goods in the goods list holds one line for that shop.
 */
package Bean;

import java.util.List;

public class Go_Pay_list {
	private String shopid;
	private String shop_name;
	private String freight;
	/**
	 * The list is stored exactly as passed, not copied. Later changes the caller makes to it show
	 * through getGoods, and it stays null if never set.
	 */
	private List<Go_Pay_List_Goods> goods;
	private String total_cny;

	public Go_Pay_list() {
	}

	public Go_Pay_list(String shopid, String shop_name, String freight, List<Go_Pay_List_Goods> goods,
			String total_cny) {
		super();
		this.shopid = shopid;
		this.shop_name = shop_name;
		this.freight = freight;
		this.goods = goods;
		this.total_cny = total_cny;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public List<Go_Pay_List_Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Go_Pay_List_Goods> goods) {
		this.goods = goods;
	}

	public String getTotal_cny() {
		return total_cny;
	}

	public void setTotal_cny(String total_cny) {
		this.total_cny = total_cny;
	}

}
