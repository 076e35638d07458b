/*
 * Gathers the recipient fields r_name, r_phone and r_pos with one shop's id and name, its
 * Oeder_Detail_Goods lines, and the amounts good_total_cny, freight and total_cny. All amounts are
 * strings. Nothing here computes or checks one amount against another, so any relation among them
 * is set by whoever fills the object.
 */
package Bean;

import java.util.List;

public class Oeder_Detail {
	private String r_name;
	private String r_phone;
	private String r_pos;

	private String shop_id;
	private String shop_name;
	/**
	 * Kept by reference, so getGoods returns the very list passed in, including null or an empty
	 * list.
	 */
	private List<Oeder_Detail_Goods> goods;
	private String good_total_cny;
	private String freight;
	private String total_cny;

	public Oeder_Detail() {
	}

	/**
	 * The nine arguments, eight of them Strings, are assigned by position. A call that swaps
	 * adjacent Strings such as freight and total_cny still compiles, so argument order has to be
	 * checked by hand.
	 */
	public Oeder_Detail(String r_name, String r_phone, String r_pos, String shop_id, String shop_name,
			List<Oeder_Detail_Goods> goods, String good_total_cny, String freight, String total_cny) {
		super();
		this.r_name = r_name;
		this.r_phone = r_phone;
		this.r_pos = r_pos;
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.goods = goods;
		this.good_total_cny = good_total_cny;
		this.freight = freight;
		this.total_cny = total_cny;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public String getR_phone() {
		return r_phone;
	}

	public void setR_phone(String r_phone) {
		this.r_phone = r_phone;
	}

	public String getR_pos() {
		return r_pos;
	}

	public void setR_pos(String r_pos) {
		this.r_pos = r_pos;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public List<Oeder_Detail_Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Oeder_Detail_Goods> goods) {
		this.goods = goods;
	}

	public String getGood_total_cny() {
		return good_total_cny;
	}

	public void setGood_total_cny(String good_total_cny) {
		this.good_total_cny = good_total_cny;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getTotal_cny() {
		return total_cny;
	}

	public void setTotal_cny(String total_cny) {
		this.total_cny = total_cny;
	}

}
