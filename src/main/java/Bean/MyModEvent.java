package Bean;

/**
 * 个人信息有变化时发出的 EventBus 消息 (我的页面收到后重新加载用户信息)
 */
public class MyModEvent {
	private String msg;

	public MyModEvent(String msg) {
		this.msg = msg;
	}
}
