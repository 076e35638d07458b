/*
 * Holds one shop category; cid is read-only, while setCname can replace cname.
 */
package Bean;

/**
 * 店铺的商品分类
 */
public class Business_Info_Cats {
	// 分类id
	private int cid;
	// 分类名称
	private String cname;

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
