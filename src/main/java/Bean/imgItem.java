/*
 * Holds one image path string behind a single getter.
 */
package Bean;

/**
 * 晒单的一张图片
 */
public class imgItem {
	// 图片地址
	private String path;

	public String getPath() {
		return path;
	}
}
