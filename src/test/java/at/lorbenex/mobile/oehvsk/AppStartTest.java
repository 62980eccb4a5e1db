/*
 * Starts the app under Robolectric and checks what a fresh start gives: the country chosen from
 * the locale, which location providers are asked for updates, and that the launcher opens Login
 * with the matching country preselected.
 */
package at.lorbenex.mobile.oehvsk;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Spinner;

import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.gui.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsOnLoginWithSlovakCountryAndLocationUpdates() {
		MyApplication app = MyApplication.getInstance();
		// With no locale qualifier configured, both the app and the stored preference report
		// sk_SK.
		assertEquals("sk_SK", MyApplication.getCountry());
		assertEquals("sk_SK", Preferences.getCountry(app));
		// Without the location permission a device throws on the request, so nothing is registered.
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		// Once granted, on a device without GPS, only the network provider is asked.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		locations.removeProvider(LocationManager.GPS_PROVIDER);
		// Called again by hand because the call made at start ran before the permission was
		// granted and registered nothing.
		app.startLocationService();
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertFalse(locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

		// The package's launch intent must resolve to Login, and a Login built from that intent
		// shows Slovakia in the country spinner, matching sk_SK.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
		Spinner country = login.findViewById(R.id.oehv_spinner_country);
		assertEquals(app.getString(R.string.TXT_SLOVAKIA), country.getSelectedItem());
	}

	@Test
	@Config(qualifiers = "de-rAT")
	public void austrianRegionSelectsAustria() {
		// The de-rAT qualifier alone is enough to switch the app's country to de_AT.
		assertEquals("de_AT", MyApplication.getCountry());
	}
}
