/*
 * One group-buy entry: lowest is an int count while theprice and states are strings, so testing
 * whether joining is allowed means comparing states with "1", not the number 1.
 */
package Bean;

/**
 * 拼团列表的一项
 */
public class Purchase {
	private int id;
	// 图片
	private String imgurl;
	// 名称
	private String name;
	// 描述
	private String descript;
	// 成团人数
	private int lowest;
	// 拼团价
	private String theprice;
	// 1 可参团, 0 不可参团
	private String states;

	public int getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getDescript() {
		return descript;
	}

	public int getLowest() {
		return lowest;
	}

	public String getTheprice() {
		return theprice;
	}

	public String getStates() {
		return states;
	}
}
