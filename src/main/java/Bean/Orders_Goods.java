/*
 * Holds one goods line of an order, with an int h_id and strings for image URL, name, price and
 * count. The int id differs from the String good_id in Go_Pay_List_Goods and Oeder_Detail_Goods,
 * so moving a line between them needs a conversion.
 */
package Bean;

public class Orders_Goods {
	private int h_id;
	private String h_imgurl;
	private String h_name;
	private String h_price;
	private String h_count;

	public Orders_Goods() {
	}

	public Orders_Goods(int h_id, String h_imgurl, String h_name, String h_price, String h_count) {
		super();
		this.h_id = h_id;
		this.h_imgurl = h_imgurl;
		this.h_name = h_name;
		this.h_price = h_price;
		this.h_count = h_count;
	}

	public int getH_id() {
		return h_id;
	}

	public void setH_id(int h_id) {
		this.h_id = h_id;
	}

	public String getH_imgurl() {
		return h_imgurl;
	}

	public void setH_imgurl(String h_imgurl) {
		this.h_imgurl = h_imgurl;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getH_price() {
		return h_price;
	}

	public void setH_price(String h_price) {
		this.h_price = h_price;
	}

	public String getH_count() {
		return h_count;
	}

	public void setH_count(String h_count) {
		this.h_count = h_count;
	}

}
