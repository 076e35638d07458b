/*
 * Wraps one result section in the nested Content holder; getContent returns null when no section
 * was filled in.
 */
package Bean;

/**
 * 体质检测结果的一段内容
 */
public class Content_List {
	private Content content;

	public Content getContent() {
		return content;
	}

	/**
	 * 结果分项: 名称与内容
	 */
	public static class Content {
		private String model_name;
		private String content;

		public String getModel_name() {
			return model_name;
		}

		public String getContent() {
			return content;
		}
	}
}
