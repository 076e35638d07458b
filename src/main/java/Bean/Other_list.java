/*
 * Bundles a result string, a list of Other_list_banners, a list of Other_list_goods and the string
 * con. Both lists are kept as the same objects given to the constructor or setters. Either list is
 * null if never set, so callers must check before iterating.
 */
package Bean;

import java.util.List;

public class Other_list {

	private String result;
	private List<Other_list_banners> banners;
	private List<Other_list_goods> goods;
	private String con;

	public Other_list() {
	}

	public Other_list(String result, List<Other_list_banners> banners, List<Other_list_goods> goods, String con) {
		super();
		this.result = result;
		this.banners = banners;
		this.goods = goods;
		this.con = con;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<Other_list_banners> getBanners() {
		return banners;
	}

	public void setBanners(List<Other_list_banners> banners) {
		this.banners = banners;
	}

	public List<Other_list_goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Other_list_goods> goods) {
		this.goods = goods;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

}
