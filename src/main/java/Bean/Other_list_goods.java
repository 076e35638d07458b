/*
 * Same data as a Goods_List entry under other names: address is spelled in full here and the field
 * order differs; price, pt and count are strings, so sorting or comparing by value needs parsing
 * first.
 */
package Bean;

/**
 * 其他页商品列表的一项
 */
public class Other_list_goods {
	// 商品id
	private int id;
	// 0 普通商品, 1 拼团商品
	private String pt;
	// 图片
	private String imgurl;
	// 名称
	private String name;
	// 标签
	private String tags;
	// 产地
	private String address;
	// 价格
	private String price;
	// 单位
	private String unit;
	// 付款人数
	private String count;

	public int getId() {
		return id;
	}

	public String getPt() {
		return pt;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getTags() {
		return tags;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getCount() {
		return count;
	}
}
