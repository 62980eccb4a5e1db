/*
 * Gives every job test the same footing: one test server per class, with oehv.server pointed at it
 * so all service URLs reach it, app statics reset before each test, and helpers that drive Login.
 * Subclasses call login() to reach the forecast menu and use waitFor or nextStarted whenever the
 * app does its work on other threads.
 */
package at.lorbenex.mobile.oehvsk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import at.lorbenex.mobile.oehvsk.data.User;
import at.lorbenex.mobile.oehvsk.gui.Login;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.OehvServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the web service stand-in on a free loopback port, the app's process-wide
 * state as a new process has it, and waiting for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected static OehvServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the property is set before any app code
		// builds a service URL, since every address is read from it.
		server = OehvServer.start(0);
		System.setProperty("oehv.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newProcess() {
		// The app's statics outlive a single test, so the login flag, last login time and user
		// status are reset here; the permission is granted so location requests do not throw.
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		MyApplication.setLogedIn(false);
		MyApplication.timeOfLastLogin = 0;
		User.setStatus("0");
	}

	/** Runs the main looper until cond holds, as the app's worker threads post their results there. */
	protected static void waitFor(BooleanSupplier cond) {
		// Gives up after 20000 ms; each round drains the main looper and then sleeps 20 ms so
		// background threads can progress before the next check.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity that activity starts and returns its intent. */
	protected static Intent nextStarted(Activity activity) {
		// Peeks first so the wait does not consume the intent, then takes it off the queue so a
		// later call sees the activity after it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types user and password on the Login screen and presses login. */
	protected static Login typeLogin(String user, String password) {
		return typeLogin(start(Login.class, null), user, password);
	}

	protected static Login typeLogin(Login login, String user, String password) {
		((EditText) login.findViewById(R.id.oehv_login_user)).setText(user);
		((EditText) login.findViewById(R.id.oehv_login_pw)).setText(password);
		login.findViewById(R.id.oehv_btn_login).performClick();
		return login;
	}

	/** Logs in as the stand-in's demo user and returns the intent of the screen that follows. */
	protected static Intent login() {
		Intent next = nextStarted(typeLogin("demo", "demo123"));
		assertEquals("at.lorbenex.mobile.oehvsk.gui.PrognoseMenu", next.getComponent().getClassName());
		return next;
	}
}
