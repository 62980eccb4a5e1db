/*
 * Plain record of one favourite, with id, favourite name, place name and coordinates as text, read
 * through the getters by the favourites list and the tests.
 */
package at.lorbenex.mobile.oehvsk.persistance;

/**
 * One row of the FAVORITES table, as DataBase reads it.
 */
public class Row {
	public long _Id;
	public String name;
	public String place_name;
	public String lat;
	public String lon;

	public long get_Id() {
		return _Id;
	}

	public String getName() {
		return name;
	}

	public String getPlace_name() {
		return place_name;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
