/*
 * Pairs an int shop_id with a freight amount held as a double. That amount is subject to binary
 * floating-point rounding, unlike the String freight kept by Go_Pay_list.
 */
package Bean;

public class FreightCalculation {
	private int shop_id;
	private double freight;

	public FreightCalculation() {
	}

	public FreightCalculation(int shop_id, double freight) {
		super();
		this.shop_id = shop_id;
		this.freight = freight;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

}
