/*
 * Immutable location message; the constructor takes longitude before latitude, so swapping the
 * arguments silently swaps the coordinates.
 */
package Bean;

/**
 * 定位更新后发出的 EventBus 消息 (经纬度)
 */
public class ShopMainEvent {
	// 经度
	private double mLongitude;
	// 纬度
	private double mLatitude;

	public ShopMainEvent(double mLongitude, double mLatitude) {
		this.mLongitude = mLongitude;
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public double getmLatitude() {
		return mLatitude;
	}
}
