/*
 * Read-only record of one goods item in a shop: each of the eight fields has only a getter, and
 * price and the pt flag are kept as strings, not numbers.
 */
package Bean;

/**
 * 店铺的商品
 */
public class Business_Info_Goods {
	// 商品id
	private int gid;
	// 图片
	private String gurl;
	// 0 普通商品, 1 拼团商品
	private String pt;
	// 名称
	private String gname;
	// 价格
	private String fee;
	// 单位
	private String unit;
	// 标签
	private String gtags;
	// 产地
	private String address;

	public int getGid() {
		return gid;
	}

	public String getGurl() {
		return gurl;
	}

	public String getPt() {
		return pt;
	}

	public String getGname() {
		return gname;
	}

	public String getFee() {
		return fee;
	}

	public String getUnit() {
		return unit;
	}

	public String getGtags() {
		return gtags;
	}

	public String getAddress() {
		return address;
	}
}
