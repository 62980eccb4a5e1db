/*
 * Drives login, logout, the Deny screen and the web pages the way a user would, and checks what
 * ends up in preferences, app statics, toasts and started activities. Several tests point
 * oehv.server at a failing or closed server for a while and set it back in a finally block,
 * because later tests share that property. Network work happens on other threads, so results are
 * awaited with waitFor, nextStarted or waitForToast before they are checked.
 */
package at.lorbenex.mobile.oehvsk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.lorbenex.mobile.oehvsk.data.GetLinks;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.data.User;
import at.lorbenex.mobile.oehvsk.gui.Deny;
import at.lorbenex.mobile.oehvsk.gui.KontaktWebview;
import at.lorbenex.mobile.oehvsk.gui.Login;
import at.lorbenex.mobile.oehvsk.gui.MeldungWebview;
import at.lorbenex.mobile.oehvsk.gui.PrognoseMenu;
import at.lorbenex.mobile.oehvsk.gui.Settings;
import at.lorbenex.mobile.oehvsk.gui.SimpleWebview;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends JobTestBase {

	private static String string(int id) {
		return MyApplication.getInstance().getString(id);
	}

	private static void waitForToast(int id) {
		// Looks only at the latest toast, so the wait ends at once if that text is already the
		// latest from an earlier step.
		waitFor(() -> string(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginStoresUserAndOpensForecastMenuOnStartPlace() {
		// The checks below do not wait, so the login must have stored everything they read by the
		// time PrognoseMenu is started.
		Intent next = login();
		Context ctx = MyApplication.getInstance();
		assertEquals("demo", Preferences.getUsername(ctx));
		assertEquals("demo123", Preferences.getPassword(ctx));
		assertTrue(Preferences.getIsLogedIn(ctx));
		assertTrue(MyApplication.isLogedIn());
		// The first name, the analysis diagrams and the link addresses all come from the server's
		// answers, and the links point at its base URL.
		assertEquals("Ján", User.getFirstname());
		assertFalse(MyApplication.getDiagrammeAnalyse().isEmpty());
		assertTrue(GetLinks.getUrl_kontakt_anonym().startsWith(server.baseUrl()));
		// The parameter appended to web page URLs joins session id, country and user name in this
		// fixed order, each with a leading ampersand.
		assertEquals("&jsessionid=" + User.getJsessionid() + "&land=sk_SK&benutzername=demo",
				MyApplication.getWebViewParameter());
		// The start place's latitude string is taken over at login, and the menu then titles
		// itself with that place's name.
		assertEquals("479482", MyApplication.getLatitude());
		PrognoseMenu menu = start(PrognoseMenu.class, next);
		assertEquals("Bratislava", ((TextView) menu.findViewById(R.id.tv_prognoseMenu_title)).getText().toString());
	}

	@Test
	public void loginErrorsAreToldToTheUser() throws Exception {
		Context ctx = MyApplication.getInstance();
		Login login = start(Login.class, null);
		// Autologin is switched on before the wrong password so the test can see the failed login
		// turn it off again, in preferences and on the toggle.
		login.findViewById(R.id.oehv_checkbox_autologin).performClick();
		typeLogin(login, "demo", "wrong");
		waitForToast(R.string.MSG_ERROR_USERPASS);
		assertFalse(Preferences.getAutologin(ctx));
		assertFalse(((ToggleButton) login.findViewById(R.id.oehv_checkbox_autologin)).isChecked());
		assertFalse(MyApplication.isLogedIn());

		// A failing server: the credentials go in the POST body, not in the logged URL.
		List<String> seen = new ArrayList<>();
		// The handler records method, URI and body of each request and answers 500; the -1 length
		// means no response body is sent.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		User.setStatus("0");
		System.setProperty("oehv.server", "http://127.0.0.1:" + failing.getAddress().getPort());
		try {
			typeLogin("demo", "demo123");
			waitForToast(R.string.MSG_LOGIN_FAIL);
		} finally {
			// Restored in finally so a timed-out wait cannot leave later logins aimed at the
			// failing server.
			System.setProperty("oehv.server", server.baseUrl());
			failing.stop(0);
		}
		// The whole request is matched as one string, so the order of the body parameters is
		// checked as well as their values, and the URI carries no query.
		assertEquals("POST /api/oehv password=demo123&benutzername=demo&method=loginUser&land=sk_SK", seen.get(0));

		// Clearing the active network is enough for the app to refuse the login: it shows
		// MSG_ERROR_NO_INTERNET and queues no next screen.
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		login = typeLogin("demo", "demo123");
		waitForToast(R.string.MSG_ERROR_NO_INTERNET);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void autologinLogsInAtTheNextStart() {
		Login login = start(Login.class, null);
		login.findViewById(R.id.oehv_checkbox_autologin).performClick();
		assertTrue(Preferences.getAutologin(login));
		nextStarted(typeLogin(login, "demo", "demo123"));
		// Clearing only the in-memory flag leaves the stored credentials and autologin on, so a
		// fresh Login goes on to the menu without typing.
		MyApplication.setLogedIn(false);
		Intent next = nextStarted(start(Login.class, null));
		assertEquals(PrognoseMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.isLogedIn());
	}

	@Test
	public void skipOpensDenyAndDenyLeadsBackToLogin() throws Exception {
		Login login = start(Login.class, null);
		login.findViewById(R.id.oehv_btn_skip).performClick();
		Intent next = nextStarted(login);
		assertEquals(Deny.class.getName(), next.getComponent().getClassName());
		// Skipping still loads the link configuration, so the imprint link already points at the
		// test server.
		assertTrue(GetLinks.getUrl_impressum().startsWith(server.baseUrl()));
		Deny deny = start(Deny.class, next);
		deny.findViewById(R.id.btnPrognose).performClick();
		assertEquals(Deny.class.getName(), shadowOf(deny).getNextStartedActivity().getComponent().getClassName());
		deny.findViewById(R.id.btnAnalyse).performClick();
		assertEquals(Deny.class.getName(), shadowOf(deny).getNextStartedActivity().getComponent().getClassName());
		// The Login control is reached by position, the first child of the first child of
		// contentFrame, so a change to that layout breaks this lookup.
		ViewGroup denyLayout = (ViewGroup) ((ViewGroup) deny.findViewById(R.id.contentFrame)).getChildAt(0);
		denyLayout.getChildAt(0).performClick();
		assertEquals(Login.class.getName(), shadowOf(deny).getNextStartedActivity().getComponent().getClassName());

		// The link configuration cannot be read: the links stay, and Deny still opens.
		int closed;
		// Binding port 0 and closing the socket at once gives a port number that this test no
		// longer listens on, so connections to it fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("oehv.server", "http://127.0.0.1:" + closed);
		try {
			login = start(Login.class, null);
			login.findViewById(R.id.oehv_btn_skip).performClick();
			assertEquals(Deny.class.getName(), nextStarted(login).getComponent().getClassName());
			// The links still start with the working server's base URL, so a failed configuration
			// read keeps the values loaded earlier instead of clearing them.
			assertTrue(GetLinks.getUrl_impressum().startsWith(server.baseUrl()));
		} finally {
			System.setProperty("oehv.server", server.baseUrl());
		}
	}

	@Test
	public void resumeSendsToLoginWhenSessionIsOldOrOffline() {
		Intent next = login();
		// 11 * 60 * 1000 = 660000 ms puts the last login eleven minutes back, old enough that
		// starting PrognoseMenu sends the user to Login with the session_out toast.
		MyApplication.timeOfLastLogin = System.currentTimeMillis() - 11 * 60 * 1000;
		PrognoseMenu menu = start(PrognoseMenu.class, next);
		assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(string(R.string.session_out), ShadowToast.getTextOfLatestToast());

		// A fresh login time rules out the age check, so this second redirect comes from the
		// missing network alone.
		MyApplication.timeOfLastLogin = System.currentTimeMillis();
		shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		menu = start(PrognoseMenu.class, next);
		assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(string(R.string.MSG_ERROR_NO_INTERNET), ShadowToast.getTextOfLatestToast());
	}

	private static String loadedUrl(OehvActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.simplewebview)).getLastLoadedUrl();
	}

	@Test
	public void reportAndContactPagesCarryTheSessionWhenLoggedIn() throws Exception {
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		menu.findViewById(R.id.btnMeldung).performClick();
		Intent report = shadowOf(menu).getNextStartedActivity();
		assertEquals(GetLinks.getUrl_schadensmeldung_angemeldet() + MyApplication.getWebViewParameter(),
				loadedUrl(start(MeldungWebview.class, report)));

		menu.findViewById(R.id.btnKontakt).performClick();
		KontaktWebview kontakt = start(KontaktWebview.class, shadowOf(menu).getNextStartedActivity());
		String url = loadedUrl(kontakt);
		assertTrue(url.contains("&jsessionid=" + User.getJsessionid()));

		String page;
		// The contact page is fetched straight from the test server to find the mailto and tel
		// links it contains.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		WebView web = kontakt.findViewById(R.id.simplewebview);
		Matcher mail = Pattern.compile("href=\"(mailto:[^\"]+)\"").matcher(page);
		assertTrue(mail.find());
		// Each link is handed to the WebViewClient to see which intent the activity makes of it;
		// substring(7) drops the seven characters of mailto: so the extra holds the bare address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mail.group(1));
		Intent send = shadowOf(kontakt).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(mail.group(1).substring(7), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(page);
		assertTrue(tel.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel.group(1));
		Intent dial = shadowOf(kontakt).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(tel.group(1), dial.getDataString());
	}

	@Test
	public void reportAndContactPagesAreAnonymousWhenNotLoggedIn() {
		Login login = start(Login.class, null);
		login.findViewById(R.id.oehv_btn_skip).performClick();
		Deny deny = start(Deny.class, nextStarted(login));
		deny.findViewById(R.id.btnMeldung).performClick();
		// Reached through Deny without a login, both pages load their anonymous links exactly,
		// with no session parameter appended.
		assertEquals(GetLinks.getUrl_schadensmeldung_anonym(),
				loadedUrl(start(MeldungWebview.class, shadowOf(deny).getNextStartedActivity())));
		deny.findViewById(R.id.btnKontakt).performClick();
		assertEquals(GetLinks.getUrl_kontakt_anonym(),
				loadedUrl(start(KontaktWebview.class, shadowOf(deny).getNextStartedActivity())));
	}

	@Test
	public void settingsToggleImprintLogoutAndBack() {
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		menu.findViewById(R.id.btn_settings).performClick();
		Intent settingsIntent = shadowOf(menu).getNextStartedActivity();
		Settings settings = start(Settings.class, settingsIntent);
		// Each Settings screen below is built anew from the same intent, so every step starts from
		// the preferences and statics the previous clicks left.
		settings.findViewById(R.id.settingsAutoLogin).performClick();
		assertTrue(Preferences.getAutologin(settings));

		settings.findViewById(R.id.settingsImpressum).performClick();
		Intent imprint = shadowOf(settings).getNextStartedActivity();
		assertEquals(GetLinks.getUrl_impressum() + MyApplication.getWebViewParameter(),
				loadedUrl(start(SimpleWebview.class, imprint)));

		settings.findViewById(R.id.btn_back).performClick();
		assertEquals(PrognoseMenu.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings = start(Settings.class, settingsIntent);
		settings.findViewById(R.id.settingsLogOut).performClick();
		assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Preferences.getIsLogedIn(settings));
		assertFalse(MyApplication.isLogedIn());

		settings = start(Settings.class, settingsIntent);
		// After logout the same back button leads to Deny instead of PrognoseMenu, because the app
		// now sees no login.
		settings.findViewById(R.id.btn_back).performClick();
		assertEquals(Deny.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
