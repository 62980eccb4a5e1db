/*
 * Mutable holder for three independent strings, url, bildtext and bildtyp; each instance keeps its
 * own values, and because the fields are public, the setters and direct assignment are
 * interchangeable.
 */
package at.lorbenex.mobile.oehvsk.data;

public class GetBild {
	public String url;
	public String bildtext;
	public String bildtyp;
	
	public GetBild() {}

	public String getUrl() {
		return url;
	}

	public void setUrl(String string) {
		this.url = string;
	}

	public String getBildtext() {
		return bildtext;
	}

	public void setBildtext(String bildtext) {
		this.bildtext = bildtext;
	}

	public String getBildtyp() {
		return bildtyp;
	}

	public void setBildtyp(String bildtyp) {
		this.bildtyp = bildtyp;
	}
}
