/*
 * Mutable record of one series: six descriptive strings plus a list of Werte entries. maximum and
 * minimum are stored as text that a caller supplies; they are not computed from the list, so they
 * stay as given even if Werte changes. The list goes in through setWert and comes back from
 * getWerte as the same object, so callers share one ArrayList and can change it; it stays null
 * until set.
 */
package at.lorbenex.mobile.oehvsk.data;

import java.util.ArrayList;

public class GetZeitreihe {
	public String zeitreihenname;
	public String zeitreihenfarbe;
	public String zeitreihentitel;
	public String zeitreihentext;
	public String maximum;
	public String minimum;
	/**
	 * The field is named after its element type; in a type position Werte means the class, and in
	 * an expression it means this field.
	 */
	public ArrayList<Werte> Werte;
	
	public GetZeitreihe() {}

	public String getZeitreihenname() {
		return zeitreihenname;
	}

	public void setZeitreihenname(String zeitreihenname) {
		this.zeitreihenname = zeitreihenname;
	}

	public String getMaximum() {
		return maximum;
	}

	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}

	public String getZeitreihenfarbe() {
		return zeitreihenfarbe;
	}

	public void setZeitreihenfarbe(String zeitreihenfarbe) {
		this.zeitreihenfarbe = zeitreihenfarbe;
	}

	public String getMinimum() {
		return minimum;
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}

	public String getZeitreihentitel() {
		return zeitreihentitel;
	}

	public void setZeitreihentitel(String zeitreihentitel) {
		this.zeitreihentitel = zeitreihentitel;
	}

	public String getZeitreihentext() {
		return zeitreihentext;
	}

	public void setZeitreihentext(String zeitreihentext) {
		this.zeitreihentext = zeitreihentext;
	}

	public ArrayList<Werte> getWerte() {
		return Werte;
	}

	/**
	 * Stores the given list itself rather than a copy, and accepts null, which getWerte then
	 * returns.
	 */
	public void setWert(ArrayList<Werte> wert) {
		this.Werte = wert;
	}
}
