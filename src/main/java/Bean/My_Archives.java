package Bean;

/**
 * 保存记录的一项
 */
public class My_Archives {
	private int uid;

	public int getUid() {
		return uid;
	}
}
