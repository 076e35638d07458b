/*
 * Holds one goods line of an order detail: id, image source, name, h_price and count. Price and
 * count are strings, so a line total needs both parsed by the caller.
 */
package Bean;

public class Oeder_Detail_Goods {
	private String good_id;
	private String imgsrc;
	private String good_name;
	private String h_price;
	private String count;

	public Oeder_Detail_Goods() {
	}

	/**
	 * The order here is id, image, name, price, count. Go_Pay_List_Goods takes id, price, name,
	 * count, image instead, so code copying between the two cannot reuse one argument order for
	 * the other.
	 */
	public Oeder_Detail_Goods(String good_id, String imgsrc, String good_name, String h_price, String count) {
		super();
		this.good_id = good_id;
		this.imgsrc = imgsrc;
		this.good_name = good_name;
		this.h_price = h_price;
		this.count = count;
	}

	public String getGood_id() {
		return good_id;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getH_price() {
		return h_price;
	}

	public void setH_price(String h_price) {
		this.h_price = h_price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
