/*
 * Describes one goods line: id, h_price, h_name, count and image source. Every field, including
 * price and quantity, is a String, so any arithmetic needs the caller to parse the text first and
 * handle text that is not numeric.
 */
package Bean;

public class Go_Pay_List_Goods {
	private String good_id;
	private String h_price;
	private String h_name;
	private String good_num;
	private String imgsrc;

	public Go_Pay_List_Goods() {
	}

	/**
	 * The five String arguments are assigned by position, so swapping two of them still compiles.
	 * Callers must pass them in the order id, price, name, count, image.
	 */
	public Go_Pay_List_Goods(String good_id, String h_price, String h_name, String good_num, String imgsrc) {
		super();
		this.good_id = good_id;
		this.h_price = h_price;
		this.h_name = h_name;
		this.good_num = good_num;
		this.imgsrc = imgsrc;
	}

	public String getGood_id() {
		return good_id;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public String getH_price() {
		return h_price;
	}

	public void setH_price(String h_price) {
		this.h_price = h_price;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getGood_num() {
		return good_num;
	}

	public void setGood_num(String good_num) {
		this.good_num = good_num;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

}
