/*
 * One redeemable prize: lucky_id is a String, number the int current count, and rules free text;
 * every field is read-only.
 */
package Bean;

/**
 * 可兑换的奖品
 */
public class ZZ_fragment {
	// 抽奖id
	private String lucky_id;
	// 图片
	private String imgurl;
	// 名称
	private String title;
	// 当前数量
	private int number;
	// 兑换规则
	private String rules;

	public String getLucky_id() {
		return lucky_id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getTitle() {
		return title;
	}

	public int getNumber() {
		return number;
	}

	public String getRules() {
		return rules;
	}
}
