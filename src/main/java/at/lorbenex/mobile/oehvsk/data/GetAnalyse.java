/*
 * Carries one analysis answer: a title, an info text and the two string lists texte and werte. The
 * setters store the given lists and the getters return those same objects, so a change through
 * either side shows on the other.
 */
package at.lorbenex.mobile.oehvsk.data;

import java.util.ArrayList;

public class GetAnalyse {
	public String infotext;
	public String titel;
	public ArrayList<String> texte;
	public ArrayList<String> werte;
	
	public GetAnalyse() {}

	public String getInfotext() {
		return infotext;
	}

	public void setInfotext(String infotext) {
		this.infotext = infotext;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public ArrayList<String> getTexte() {
		return texte;
	}

	public void setTexte(ArrayList<String> texte) {
		this.texte = texte;
	}

	public ArrayList<String> getWerte() {
		return werte;
	}

	public void setWerte(ArrayList<String> werte) {
		this.werte = werte;
	}
}
