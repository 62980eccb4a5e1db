/*
 * Builds every service address from one base URL, read from the oehv.server system property on
 * each call and falling back to a built-in default when unset. Because nothing is cached, changing
 * the property redirects all later requests, which the tests rely on when they switch servers.
 */
package at.lorbenex.mobile.oehvsk.interfaces;

/**
 * Addresses of the web service. The system property oehv.server gives the server's base URL.
 */
public class OehvIfSettings {

	/**
	 * The name of each constant is sent as the method parameter.
	 */
	public enum RequestType {
		loginUser, getUserData, getRechte, getLokalisierung, getLokalisierungGPS, getPrognose,
		getZeitreihe, getZeitreiheAnalyse, getAnalyse, getBild, getLinks
	}

	public static String getOehvServer() {
		return System.getProperty("oehv.server", "https://service.insurer-one.example");
	}

	public static String getOehvURL() {
		return getOehvServer() + "/api/oehv";
	}

	public static String getOehvImageURL() {
		return getOehvServer() + "/bilder/";
	}

	public static String getConfigURL() {
		return getOehvServer() + "/api/config.cfm";
	}
}
