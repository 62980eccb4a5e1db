/*
 * Tests finding, choosing and saving places: the forecast menu's search bar, the favourites
 * database and its list screen, the SearchPlace screen and GetLocation, all against the test
 * server after a real login. Helpers read list items whether the adapter holds Places from a
 * search or Rows from the database, and pick the first result only once the expected count has
 * arrived. Coordinates are compared as the strings the server and the database return.
 */
package at.lorbenex.mobile.oehvsk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.data.Places;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.gui.EditFavorites;
import at.lorbenex.mobile.oehvsk.gui.FavoritenList;
import at.lorbenex.mobile.oehvsk.gui.PrognoseMenu;
import at.lorbenex.mobile.oehvsk.gui.SearchPlace;
import at.lorbenex.mobile.oehvsk.gui.Settings;
import at.lorbenex.mobile.oehvsk.location.GetLocation;
import at.lorbenex.mobile.oehvsk.location.MyLocation;
import at.lorbenex.mobile.oehvsk.persistance.DataBase;
import at.lorbenex.mobile.oehvsk.persistance.Row;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlacesJobsTest extends JobTestBase {
	@Before
	public void noFavouritePending() { MyApplication.setFav(false); }

	static MyApplication app() { return MyApplication.getInstance(); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Activity a, String s) { ((EditText) a.findViewById(R.id.aCTV_searchPlace)).setText(s); }

	static ListView list(Activity a) { return a.findViewById(R.id.listPlaces); }

	static String item(ListView lv, int i) {
		Object o = lv.getAdapter().getItem(i);
		// Search lists hold Places and the favourites list holds Rows; any other item type fails
		// with a ClassCastException.
		return o instanceof Places ? ((Places) o).getName() : ((Row) o).getName();
	}

	/** Logs in and opens the search bar of the forecast menu. */
	static ActivityController<PrognoseMenu> menuWithSearchBar() {
		ActivityController<PrognoseMenu> c = Robolectric.buildActivity(PrognoseMenu.class, login()).setup();
		c.get().findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, c.get().searchbar.getVisibility());
		return c;
	}

	/** Types s into the search bar, waits for the places found and picks the first. */
	static void pick(OehvActivity a, String s, int count, String first) {
		type(a, s);
		// Waits for the exact count, because results arrive from a worker thread after typing,
		// then checks the first entry before tapping it.
		waitFor(() -> a.lv.getCount() == count);
		assertEquals(first, item(a.lv, 0));
		a.lv.performItemClick(null, 0, 0);
	}

	@Test
	public void searchByNameStoresPlaceAndScreenShowsIt() {
		PrognoseMenu menu = menuWithSearchBar().get();
		assertFalse(menu.btnSearchOk.isEnabled());
		pick(menu, "Bra", 2, "Bratislava");
		assertEquals("Bratislava-Petržalka", item(menu.lv, 1));
		assertEquals("Bratislava", text(menu, R.id.aCTV_searchPlace));
		assertTrue(menu.btnSearchOk.isEnabled() && menu.btnFav.isEnabled());
		menu.btnSearchOk.performClick();
		// Confirming copies the picked place's coordinate strings into the app and the
		// preferences, then finishes the menu so a new one shows the place.
		assertEquals("479482", MyApplication.getLatitude());
		assertEquals("680189", MyApplication.getLongitude());
		assertEquals("Bratislava", Preferences.getPlaceName(app()));
		assertEquals("479482", Preferences.getLatitude(app()));
		assertEquals("680189", Preferences.getLongitude(app()));
		assertTrue(menu.isFinishing());
		PrognoseMenu again = start(PrognoseMenu.class, nextStarted(menu));
		assertEquals("Bratislava", text(again, R.id.tv_prognoseMenu_title));
	}

	@Test
	public void shortTextListsFavouritesAndSearchWithoutMatchKeepsList() {
		new DataBase(app()).createRow("Domov", "Nitra", "752242", "500457");
		PrognoseMenu menu = menuWithSearchBar().get();
		// No wait is needed here: a saved favourite shows at once for a two-letter text, and a
		// longer text without a match leaves that list in place instead of emptying it.
		type(menu, "Ni");
		assertEquals(1, menu.lv.getCount());
		assertEquals("Domov", ((Places) menu.lv.getItemAtPosition(0)).getFavName());
		type(menu, "Nixq");
		assertEquals(1, menu.lv.getCount());
		assertEquals("Domov", ((Places) menu.lv.getItemAtPosition(0)).getFavName());
		menu.lv.performItemClick(null, 0, 0);
		// Tapping a favourite fills in its place name rather than its favourite name and enables
		// Search OK.
		assertEquals("Nitra", text(menu, R.id.aCTV_searchPlace));
		assertTrue(menu.btnSearchOk.isEnabled());
	}

	@Test
	public void gpsPutsNearestPlaceIntoField() {
		PrognoseMenu menu = menuWithSearchBar().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.30);
		fix.setLongitude(18.08);
		// The simulated fix has to reach MyLocation before GPS is pressed; for these coordinates
		// the menu offers Nitra, and confirming stores Nitra's coordinate strings.
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
		waitFor(() -> MyLocation.getLatitude() == 48.30);
		menu.btnGPS.performClick();
		waitFor(() -> menu.btnSearchOk.isEnabled());
		assertEquals("Nitra", text(menu, R.id.aCTV_searchPlace));
		menu.btnSearchOk.performClick();
		assertEquals("500457", MyApplication.getLatitude());
		assertEquals("752242", MyApplication.getLongitude());
	}

	/** Picks place in the search bar, opens the favourite screen from btnFav and saves it as favName. */
	static EditFavorites saveFavourite(ActivityController<PrognoseMenu> c, String place, String favName) {
		pick(c.get(), place, 1, place);
		c.get().btnFav.performClick();
		// Pausing and stopping the menu stands for it going behind EditFavorites; the later
		// restart and resume let it react to the saved favourite by filling the search bar.
		c.pause().stop();
		EditFavorites edit = start(EditFavorites.class, nextStarted(c.get()));
		assertEquals(place, text(edit, R.id.FavPlaceNameText));
		EditText name = edit.findViewById(R.id.favNameText);
		View save = edit.findViewById(R.id.btnFavSave);
		// An empty favourite name disables save, and any text enables it again.
		name.setText("");
		assertFalse(save.isEnabled());
		name.setText(favName);
		assertTrue(save.isEnabled());
		save.performClick();
		assertTrue(edit.isFinishing());
		c.restart().resume();
		return edit;
	}

	static void onlyFavourite(String place, String lat, String lon) {
		List<Row> rows = new DataBase(app()).fetchAllRows();
		assertEquals(1, rows.size());
		// Every favourite here is named Chata, so exactly one row proves that a second save under
		// that name replaced the first.
		assertEquals("Chata", rows.get(0).getName());
		assertEquals(place + " " + lat + " " + lon,
				rows.get(0).getPlace_name() + " " + rows.get(0).getLat() + " " + rows.get(0).getLon());
	}

	@Test
	public void favouriteAddedThenUpdatedAndFilledIntoSearchBar() {
		ActivityController<PrognoseMenu> c = menuWithSearchBar();
		EditFavorites edit = saveFavourite(c, "Senec", "Chata");
		assertEquals("487890", text(edit, R.id.FavLatText));
		assertEquals("701939", text(edit, R.id.FavLonText));
		onlyFavourite("Senec", "487890", "701939");
		PrognoseMenu menu = c.get();
		assertEquals(View.VISIBLE, menu.searchbar.getVisibility());
		assertEquals("Chata", text(menu, R.id.aCTV_searchPlace));
		assertTrue(menu.btnSearchOk.isEnabled());

		// Saving Trnava under the same name from a new menu updates the existing row instead of
		// adding another.
		saveFavourite(menuWithSearchBar(), "Trnava", "Chata");
		onlyFavourite("Trnava", "506142", "714939");
	}

	@Test
	public void favouritesListDeletesOnYesKeepsOnNo() {
		DataBase db = new DataBase(app());
		db.createRow("Stare", "Senec", "701939", "487890");
		// searchName gives the row id of the favourite with that name, which deleteRow then
		// removes.
		long old = db.searchName("Stare");
		db.createRow("Chata", "Senec", "701939", "487890");
		db.createRow("Domov", "Nitra", "752242", "500457");
		// createRow closed the database; delete and GetAllRows open it as they need.
		db.deleteRow(old);
		Cursor all = db.GetAllRows();
		assertEquals(2, all.getCount());
		all.close();
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		menu.findViewById(R.id.btn_settings).performClick();
		Settings settings = start(Settings.class, nextStarted(menu));
		settings.findViewById(R.id.settingsMore).performClick();
		FavoritenList favs = start(FavoritenList.class, nextStarted(settings));
		ListView lv = favs.findViewById(R.id.lv_Fav);
		assertEquals(2, lv.getCount());
		// The first row view is built straight from the adapter so its four text fields can be
		// read without laying out the list.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Chata", text(row, R.id.tv_listFirst));
		assertEquals("Senec", text(row, R.id.tv_listSecond));
		assertEquals("Longitude: 701939", text(row, R.id.tv_xpos));
		assertEquals("Latidude: 487890", text(row, R.id.tv_ypos));

		lv.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets whatever the click posted run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertEquals(2, new DataBase(app()).fetchAllRows().size());
		// No keeps both rows and leaves the list open; Yes deletes the tapped row and finishes the
		// screen, which starts a fresh list with one row left.
		assertFalse(favs.isFinishing());

		lv.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(favs.isFinishing());
		FavoritenList reloaded = start(FavoritenList.class, nextStarted(favs));
		ListView lv2 = reloaded.findViewById(R.id.lv_Fav);
		assertEquals(1, lv2.getCount());
		assertEquals("Domov", item(lv2, 0));
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	@Test
	public void searchPlaceScreenListsAndStoresPlaceWithDates() {
		login();
		// SearchPlace is opened straight after login; typing alone also starts a search, as the
		// wait for Trnava without a button press shows.
		SearchPlace s = start(SearchPlace.class, new Intent(app(), SearchPlace.class));
		ListView lv = list(s);
		type(s, "Ko");
		s.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals("Košice", item(lv, 0));
		type(s, "Trn");
		waitFor(() -> "Trnava".equals(item(lv, 0)));
		// Typing and then searching a text without match keeps the row shown, and a tap picks it.
		type(s, "Trnx");
		waitFor(() -> lv.getCount() == 0);
		s.findViewById(R.id.btnSearch).performClick();
		// The wait also requires the latest dialog to be closed, so the tap below acts on the
		// settled list.
		waitFor(() -> lv.getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		lv.performItemClick(null, 0, 0);
		// The tap stores the place name, its coordinate strings and a start and end date from the
		// server in the preferences.
		assertEquals("Trnava", MyApplication.getName());
		assertEquals("506142", Preferences.getLatitude(app()));
		assertEquals("714939", Preferences.getLongitude(app()));
		assertEquals("Trnava", Preferences.getPlaceName(app()));
		assertEquals("20110419", Preferences.getStartDate(app()));
		assertEquals("20120419", Preferences.getEndDate(app()));

		// With the server out of reach, the search closes its dialog and keeps the list.
		System.setProperty("oehv.server", "http://127.0.0.1:1");
		try {
			s.findViewById(R.id.btnSearch).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally so the remaining tests keep reaching the test server.
			System.setProperty("oehv.server", server.baseUrl());
		}
		assertEquals("Trnava", item(lv, 0));
	}

	@Test
	public void getLocationStoresNetworkFixAndFinishes() {
		// Stopping the app's own location updates first leaves GetLocation's listener as the only
		// one, so the empty list below shows it removed itself.
		app().stopLocationService();
		GetLocation g = start(GetLocation.class, null);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.7);
		fix.setLongitude(21.26);
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
		waitFor(g::isFinishing);
		assertTrue(shadowOf(app().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
		// Delta 0 means the coordinates must arrive unchanged, and RESULT_FIRST_USER is the result
		// GetLocation sets after storing the fix.
		assertEquals(48.7, MyLocation.getLatitude(), 0);
		assertEquals(21.26, MyLocation.getLongitude(), 0);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(g).getResultCode());
	}
}
