/*
 * Describes one order with int values for order_sn, create_time, condition, payment_method and pt,
 * its Orders_Goods lines in goodss, and string totals for amount, freight and count. The
 * no-argument constructor leaves every int field at 0, so 0 cannot be told apart from an unset
 * value.
 */
package Bean;

import java.util.List;

public class Orders {

	/**
	 * order_sn and create_time are ints and hold at most 2147483647; a larger value cannot be
	 * stored without changing the type.
	 */
	private int order_sn;
	private int create_time;
	private int condition;
	private int payment_method;
	private int pt;
	/**
	 * getGoodss returns the same list object that was passed in, not a copy, and returns null if
	 * it was never set.
	 */
	private List<Orders_Goods> goodss;
	private String total_cny;
	private String freight;
	/**
	 * total_count is a String, while the per-line counts in Orders_Goods are strings too. Summing
	 * them needs parsing by the caller.
	 */
	private String total_count;

	public Orders() {
	}

	public Orders(int order_sn, int create_time, int condition, int payment_method, int pt, List<Orders_Goods> goodss,
			String total_cny, String freight, String total_count) {
		super();
		this.order_sn = order_sn;
		this.create_time = create_time;
		this.condition = condition;
		this.payment_method = payment_method;
		this.pt = pt;
		this.goodss = goodss;
		this.total_cny = total_cny;
		this.freight = freight;
		this.total_count = total_count;
	}

	public int getPayment_method() {
		return payment_method;
	}

	public void setPayment_method(int payment_method) {
		this.payment_method = payment_method;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public int getPt() {
		return pt;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public int getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(int order_sn) {
		this.order_sn = order_sn;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public List<Orders_Goods> getGoodss() {
		return goodss;
	}

	public void setGoodss(List<Orders_Goods> goodss) {
		this.goodss = goodss;
	}

	public String getTotal_cny() {
		return total_cny;
	}

	public void setTotal_cny(String total_cny) {
		this.total_cny = total_cny;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

}
