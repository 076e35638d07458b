/*
 * One return or refund reason with an int id, both read-only.
 */
package Bean;

/**
 * 退货/退款理由
 */
public class My_Reasons {
	private int id;
	// 理由
	private String reason;

	public int getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}
}
