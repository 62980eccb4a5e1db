/*
 * Holds one public string list that stays null until assigned, because the constructor never
 * creates it.
 */
package at.lorbenex.mobile.oehvsk.data;

import java.util.ArrayList;

public class GetRechte {
	public ArrayList<String> servicesList;

	public GetRechte() {}
}
