/*
 * Plain holder for one diagram entry's identifier, typ and name; the fields are public, so the
 * accessors are only one way to reach them.
 */
package at.lorbenex.mobile.oehvsk.data;

public class Diagramme {
	public String identifier;
	public String typ;
	public String name;
	
	public Diagramme() {}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
