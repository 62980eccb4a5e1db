/*
 * Keeps five URL strings as class-wide static fields: url_impressum, plus an _anonym and an
 * _angemeldet variant each for kontakt and schadensmeldung, stored separately so a caller picks
 * the one that fits its case. The getters and setters read and overwrite the shared fields
 * directly, and every field stays null until it is set.
 */
package at.lorbenex.mobile.oehvsk.data;

/**
 * Has no instance fields, and every member is static, so all callers share one set of links.
 */
public class GetLinks {
	public static String url_impressum;
	public static String url_kontakt_anonym;
	public static String url_kontakt_angemeldet;
	public static String url_schadensmeldung_anonym;
	public static String url_schadensmeldung_angemeldet;
	
	public static String getUrl_impressum() {
		return url_impressum;
	}
	
	public static void setUrl_impressum(String string) {
		url_impressum = string;
	}
	
	public static String getUrl_kontakt_anonym() {
		return url_kontakt_anonym;
	}
	
	public static void setUrl_kontakt_anonym(String string) {
		url_kontakt_anonym = string;
	}
	
	public static String getUrl_kontakt_angemeldet() {
		return url_kontakt_angemeldet;
	}
	
	public static void setUrl_kontakt_angemeldet(String string) {
		url_kontakt_angemeldet = string;
	}
	
	public static String getUrl_schadensmeldung_anonym() {
		return url_schadensmeldung_anonym;
	}
	
	public static void setUrl_schadensmeldung_anonym(String string) {
		url_schadensmeldung_anonym = string;
	}
	
	public static String getUrl_schadensmeldung_angemeldet() {
		return url_schadensmeldung_angemeldet;
	}
	
	public static void setUrl_schadensmeldung_angemeldet(String string) {
		url_schadensmeldung_angemeldet = string;
	}
}
