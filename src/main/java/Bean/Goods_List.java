/*
 * One goods-list entry with read-only fields; the field and getter keep the spelling adress,
 * unlike address in Other_list_goods, so any by-name filling must use adress, and price, pt and
 * count are strings.
 */
package Bean;

/**
 * 商品列表的一项
 */
public class Goods_List {
	// 商品id
	private int id;
	// 0 普通商品, 1 拼团商品
	private String pt;
	// 图片
	private String imgurl;
	// 名称
	private String name;
	// 价格
	private String price;
	// 单位
	private String unit;
	// 标签
	private String tags;
	// 产地
	private String adress;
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

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getTags() {
		return tags;
	}

	public String getAdress() {
		return adress;
	}

	public String getCount() {
		return count;
	}
}
