/*
 * Pairs a value string with a time string; both are public and also reachable through plain
 * getters and setters.
 */
package at.lorbenex.mobile.oehvsk.data;

public class Werte {
	public String wert;
	public String zeitpunkt;
	public String getWert() {
		return wert;
	}
	public void setWert(String wert) {
		this.wert = wert;
	}
	public String getZeitpunkt() {
		return zeitpunkt;
	}
	public void setZeitpunkt(String zeitpunkt) {
		this.zeitpunkt = zeitpunkt;
	}
	
	
	
}
