/*
 * Same fields as MyEvent but a distinct type, so EventBus delivers it only to subscribers of this
 * class.
 */
package Bean;

/**
 * 其他页选择城市后发出的 EventBus 消息
 */
public class MyEvent_Other {
	// 城市名称
	private String city_name;
	// 城市id
	private String city_id;

	public MyEvent_Other(String city_name, String city_id) {
		this.city_name = city_name;
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getCity_id() {
		return city_id;
	}
}
