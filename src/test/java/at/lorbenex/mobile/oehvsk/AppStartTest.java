package at.lorbenex.mobile.oehvsk;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsOnLoginWithSlovakCountryAndLocationUpdates() {
		MyApplication app = MyApplication.getInstance();
		assertEquals("sk_SK", MyApplication.getCountry());
		assertEquals("sk_SK", Preferences.getCountry(app));
		assertFalse(shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdateListeners().isEmpty());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
		Spinner country = login.findViewById(R.id.oehv_spinner_country);
		assertEquals(app.getString(R.string.TXT_SLOVAKIA), country.getSelectedItem());
	}

	@Test
	@Config(qualifiers = "de-rAT")
	public void austrianRegionSelectsAustria() {
		assertEquals("de_AT", MyApplication.getCountry());
	}
}
