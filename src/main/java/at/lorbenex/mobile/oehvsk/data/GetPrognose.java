/*
 * Mutable per-instance record of seven strings, WR_Mittel, Image_URL_WR_Mittel, verdunstung,
 * ns_Wahrscheinlichkeit, image_Url, Zeitraum and Tag, all null until set. Values are kept as raw
 * text, including the two URL fields, so any numeric conversion or image loading happens in the
 * caller. Setters whose parameter differs from the field only by letter case assign without this,
 * while those whose parameter shadows the field use this to reach it.
 */
package at.lorbenex.mobile.oehvsk.data;

public class GetPrognose {
	public String WR_Mittel;
	public String Image_URL_WR_Mittel;
	public String verdunstung;
	public String ns_Wahrscheinlichkeit;
	public String image_Url;
	public String Zeitraum;
	/**
	 * No date or period format is enforced for Tag or Zeitraum; whatever string is set is returned
	 * unchanged.
	 */
	public String Tag;
	
	public GetPrognose() {}

	public String getWR_Mittel() {
		return WR_Mittel;
	}

	public void setWR_Mittel(String wR_Mittel) {
		WR_Mittel = wR_Mittel;
	}

	public String getImage_URL_WR_Mittel() {
		return Image_URL_WR_Mittel;
	}

	public void setImage_URL_WR_Mittel(String image_URL_WR_Mittel) {
		Image_URL_WR_Mittel = image_URL_WR_Mittel;
	}

	public String getVerdunstung() {
		return verdunstung;
	}

	public void setVerdunstung(String verdunstung) {
		this.verdunstung = verdunstung;
	}

	public String getNs_Wahrscheinlichkeit() {
		return ns_Wahrscheinlichkeit;
	}

	public void setNs_Wahrscheinlichkeit(String ns_Wahrscheinlichkeit) {
		this.ns_Wahrscheinlichkeit = ns_Wahrscheinlichkeit;
	}

	public String getImage_Url() {
		return image_Url;
	}

	public void setImage_Url(String image_Url) {
		this.image_Url = image_Url;
	}

	public String getZeitraum() {
		return Zeitraum;
	}

	public void setZeitraum(String zeitraum) {
		Zeitraum = zeitraum;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}
}
