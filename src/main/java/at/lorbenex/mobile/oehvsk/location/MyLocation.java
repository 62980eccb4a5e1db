/*
 * Keeps the latest fix in two static doubles that are 0.0 before any fix; the app's location
 * listener writes them and other code reads them.
 */
package at.lorbenex.mobile.oehvsk.location;

/**
 * The last location fix, shared by the whole process.
 */
public class MyLocation {
	public static double latitude;
	public static double longitude;

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		MyLocation.latitude = latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		MyLocation.longitude = longitude;
	}
}
