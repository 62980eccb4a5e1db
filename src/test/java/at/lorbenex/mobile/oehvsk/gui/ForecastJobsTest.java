/*
 * Robolectric tests of the forecast screens reached from PrognoseMenu: the 24-hour and five-day
 * forecasts with their columns and charts, the weather trend list, the no-internet path and the
 * radar animation. Most tests log in through JobTestBase and use its shared server; the radar test
 * starts its own server over a temporary folder of copied files, with a delaying proxy in front
 * for its last part. The app finds the service through the oehv.server property, so every test
 * that changes it puts the shared address back in a finally block.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.JobTestBase;
import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Diagramme;
import at.lorbenex.mobile.oehvsk.graph.Prognose24;
import at.lorbenex.mobile.oehvsk.graph.Prognose5;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.OehvServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForecastJobsTest extends JobTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Monday first, matching DayOfWeek.getValue minus one: Thursday, value 4, gives index 3, Št.
	 */
	static final String[] SK_DAYS = {"Po", "Ut", "St", "Št", "Pi", "So", "Ne"};

	/** Logs in, opens the forecast menu and clicks the given button; returns the started screen. */
	static <T extends Activity> T fromMenu(int button, Class<T> type) {
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		menu.findViewById(button).performClick();
		Intent next = nextStarted(menu);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	static void waitLoaded() {
		// Takes the latest dialog as the loading one; the screen counts as loaded once it is
		// closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(ViewGroup row, int col, int id) {
		return ((TextView) row.getChildAt(col).findViewById(id)).getText().toString();
	}

	static boolean hasImage(ViewGroup row, int col, int id) {
		return ((ImageView) row.getChildAt(col).findViewById(id)).getDrawable() != null;
	}

	/** Checks the chart holds one series as the stand-in's diagram, with the y axis fitted to it. */
	static XYSeries checkChart(Activity a, int points, int color) {
		XYMultipleSeriesDataset ds = ReflectionHelpers.getField(a, "mDataset");
		XYMultipleSeriesRenderer r = ReflectionHelpers.getField(a, "mRenderer");
		assertEquals(1, ds.getSeriesCount());
		assertEquals(1, r.getSeriesRendererCount());
		assertEquals(color, r.getSeriesRendererAt(0).getColor());
		XYSeries s = ds.getSeriesAt(0);
		assertEquals(points, s.getItemCount());
		// min and max start at 0, so the checked range always includes zero even when every value
		// is positive.
		double max = 0, min = 0;
		for (int i = 0; i < points; i++) {
			max = Math.max(max, s.getY(i));
			min = Math.min(min, s.getY(i));
		}
		// The bottom may sit between the lowest value and 1.1 times it: lowest -5 allows -5 to
		// -5.5; with no negative value it must be 0, and 1e-9 absorbs rounding.
		assertTrue(r.getYAxisMin() <= min && r.getYAxisMin() >= min * 1.1 - 1e-9);
		// The top is 1.1 times the highest value but at least 10: highest 20 gives 22, highest 5
		// gives 10.
		assertEquals(Math.max(10, max * 1.1), r.getYAxisMax(), 1e-9);
		return s;
	}

	static void checkColumns(Activity a, int count, String first) {
		// Both rows hold one column per period: the image row with its label and the wind row with
		// direction, speed and percentage.
		ViewGroup images = a.findViewById(R.id.PrognoseImage), winds = a.findViewById(R.id.prognoseFeuchtNieder);
		assertEquals(count, images.getChildCount());
		assertEquals(count, winds.getChildCount());
		assertTrue(text(images, 0, R.id.tv_prognose_imageDescription).matches(first));
		for (int i = 0; i < count; i++) {
			assertTrue(hasImage(images, i, R.id.iv_prognoseImage) && hasImage(winds, i, R.id.iv_Wind));
			assertTrue(text(winds, i, R.id.tv_wind).matches("[NOSW]+ \\d+ km/h"));
			assertTrue(text(winds, i, R.id.prognose_percent).matches("\\d+%"));
		}
	}

	static String today() {
		// The weekday is taken in the Bratislava time zone, not the default one.
		return SK_DAYS[LocalDate.now(ZoneId.of("Europe/Bratislava")).getDayOfWeek().getValue() - 1];
	}

	@Test
	public void forecastMenuShowsPlaceAndButtonsWithoutRadar() {
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		assertEquals("Bratislava", menu.title.getText().toString());
		assertEquals(View.VISIBLE, menu.btn24h.getVisibility());
		assertEquals(View.VISIBLE, menu.btn5T.getVisibility());
		assertEquals(View.INVISIBLE, menu.btnRadar.getVisibility());
		menu.btn5T.performClick();
		assertEquals(Prognose5.class.getName(), nextStarted(menu).getComponent().getClassName());
	}

	@Test
	public void forecast24ShowsPeriodsAndChosenDiagram() {
		// Today is read before and after loading, so a run across midnight still matches one of
		// the two.
		String day = today();
		Prognose24 p = fromMenu(R.id.btn24h, Prognose24.class);
		waitLoaded();
		// Eight columns; the first label is a weekday and two two-digit numbers, such as Po 06-09.
		checkColumns(p, 8, "(" + day + "|" + today() + ") \\d\\d-\\d\\d");
		ViewGroup winds = p.findViewById(R.id.prognoseFeuchtNieder);
		// The precipitation amount has one decimal, as in 1.5 mm.
		assertTrue(text(winds, 0, R.id.prognose_wahrscheinlichkeit).matches("\\d+\\.\\d mm"));
		Spinner spinner = p.findViewById(R.id.spinnerPrognose24);
		assertEquals(3, spinner.getCount());
		assertEquals("Zrážky – predpoveď", spinner.getItemAtPosition(0));
		// 17 points, with the second chart child visible and the first hidden.
		checkChart(p, 17, 0xFF3366CC);
		ViewGroup chart = p.findViewById(R.id.chart);
		assertEquals(View.GONE, chart.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, chart.getChildAt(1).getVisibility());

		spinner.setSelection(1);
		// Waiting for the identifier first keeps waitLoaded from returning on the previous loading
		// dialog, which is already closed.
		waitFor(() -> "DIAG_PROG_TEMPERATUR".equals(MyApplication.getDiagramm()));
		waitLoaded();
		checkChart(p, 17, 0xFFD9381E);
		assertEquals(View.VISIBLE, chart.getChildAt(0).getVisibility());
		assertEquals(View.GONE, chart.getChildAt(1).getVisibility());
		assertEquals("Teplota – predpoveď (°C)",
				((TextView) p.findViewById(R.id.tv_PrognoseIdentifier)).getText().toString());

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PrognoseMenu.class.getName(), nextStarted(p).getComponent().getClassName());
	}

	@Test
	public void forecast5ShowsDaysAndFiveDayDiagram() {
		String day = today();
		Prognose5 p = fromMenu(R.id.btn5T, Prognose5.class);
		waitLoaded();
		checkColumns(p, 5, "(" + day + "|" + today() + ") \\d\\d\\.\\d\\d\\.");
		Spinner spinner = p.findViewById(R.id.spinnerPrognose5);
		assertEquals(2, spinner.getCount());
		// The five-day screen opens on its second diagram, the temperature one identified below.
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals("DIAG_PROG5T_TEMPERATUR", MyApplication.getDiagramm());
		checkChart(p, 5, 0xFFD9381E);
		p.findViewById(R.id.btn_back).performClick();
		assertEquals(PrognoseMenu.class.getName(), nextStarted(p).getComponent().getClassName());
	}

	@Test
	public void failedLoadGivesNoInternetToastAndMenu() {
		login();
		// a diagram the service does not know: the forecast comes, its time series does not
		List<Diagramme> diagrams = new ArrayList<>(MyApplication.getDiagrammePrognose());
		// The list is a copy, but its Diagramme objects are the app's own, so setIdentifier
		// changes what the screens request.
		diagrams.addAll(MyApplication.getDiagrammePrognose5());
		for (Diagramme d : diagrams)
			d.setIdentifier("DIAG_UNKNOWN");
		toastAndMenu();
		// the service out of reach
		System.setProperty("oehv.server", "http://127.0.0.1:1");
		// Port 1 on loopback is expected to have no listener; finally restores the shared server
		// so later tests reach it.
		try {
			toastAndMenu();
		} finally {
			System.setProperty("oehv.server", server.baseUrl());
		}
		// The third failure: a session the server no longer accepts.
		server.expireSessions();
		toastAndMenu();
	}

	static void toastAndMenu() {
		for (Class<? extends Activity> type : List.of(Prognose24.class, Prognose5.class)) {
			// Cleared per screen so the toast checked comes from this start alone.
			ShadowToast.reset();
			Activity p = start(type, null);
			// On each failure the screen finishes itself; only then are its toast and the menu
			// intent checked.
			waitFor(p::isFinishing);
			assertEquals(p.getString(R.string.MSG_ERROR_NO_INTERNET), ShadowToast.getTextOfLatestToast());
			assertEquals(PrognoseMenu.class.getName(), nextStarted(p).getComponent().getClassName());
		}
	}

	@Test
	public void weatherTrendShowsOneRowPerDay() {
		login();
		Prognose5T t = start(Prognose5T.class, new Intent(MyApplication.getAppContext(), Prognose5T.class));
		waitLoaded();
		assertEquals(5, t.ll_prognoseDays.getChildCount());
		for (int i = 0; i < 5; i++) {
			// A two-character weekday, then day and month with a trailing dot.
			assertTrue(text(t.ll_prognoseDays, i, R.id.tv_prognose1d_date).matches("\\S\\S \\d\\d\\.\\d\\d\\."));
			assertTrue(text(t.ll_prognoseDays, i, R.id.tv_prognose1d_text).contains("°C"));
			assertTrue(hasImage(t.ll_prognoseDays, i, R.id.iv_prognose1d));
		}
	}

	@Test
	public void radarPlaysFramesAndUpdates() throws Exception {
		// The own server is given this folder: the user and place files plus four radar frames a
		// quarter hour apart.
		Path dir = tmp.getRoot().toPath(), radar = dir.resolve("bilder/radar");
		Files.createDirectories(radar);
		Files.copy(Path.of("stubs/server/users.txt"), dir.resolve("users.txt"));
		Files.copy(Path.of("stubs/server/places.txt"), dir.resolve("places.txt"));
		for (String t : new String[] {"1200", "1215", "1230", "1245"})
			Files.copy(Path.of("stubs/server/bilder/radar/radar_20261216_" + t + ".png"), radar.resolve("radar_20261216_" + t + ".png"));
		System.setProperty("oehv.stub.dir", dir.toString());
		OehvServer own = OehvServer.start(0);
		// Cleared right after start, so only this server uses the folder.
		System.clearProperty("oehv.stub.dir");
		System.setProperty("oehv.server", own.baseUrl());
		// MyApplication keeps this static value across activities; null lets the first load here
		// start without it.
		MyApplication.radarPreviousFirstImageUrl = null;
		ActivityController<Radar> c = null;
		try {
			login();
			c = Robolectric.buildActivity(Radar.class, new Intent(MyApplication.getAppContext(), Radar.class)).setup();
			Radar r = c.get();
			// Waiting for the last frame and then the first shows the animation playing through
			// and starting over.
			waitFor(() -> "16.12.2026 12:45".equals(r.tvTime.getText().toString()));
			waitFor(() -> "16.12.2026 12:00".equals(r.tvTime.getText().toString()));
			assertNotNull(r.image.getDrawable());

			// No new frame is on the server, so the update button only reports that the radar is
			// current.
			r.findViewById(R.id.button).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(r.getString(R.string.radar_uptodate), ShadowToast.getTextOfLatestToast());

			ShadowToast.reset();
			// Renaming the oldest frame to a later time makes the server list 12:15 to 13:00; the
			// update shows the new frame without a toast.
			Files.move(radar.resolve("radar_20261216_1200.png"), radar.resolve("radar_20261216_1300.png"));
			r.onUpdateButton(null);
			waitFor(() -> "16.12.2026 13:00".equals(r.tvTime.getText().toString()));
			assertEquals(List.of("16.12.2026 12:15", "16.12.2026 12:30", "16.12.2026 12:45", "16.12.2026 13:00"),
					MyApplication.radarTimeStrings);
			assertNull(ShadowToast.getTextOfLatestToast());
			// Pausing and stopping must cancel the animation task; c is cleared so finally does
			// not stop it twice.
			c.pause().stop();
			c = null;
			assertTrue(r.animationAsyncTask.isCancelled());

			// left before the frames came (the service answers only then): no animation runs on
			CountDownLatch leave = new CountDownLatch(1);
			// This proxy holds every request until the latch opens, so the activity is stopped
			// before any answer arrives, and the task made afterwards must be cancelled.
			HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			slow.createContext("/", ex -> {
				// The body is read before waiting; setDoOutput turns the forwarded request into a
				// POST to the own server.
				byte[] body = ex.getRequestBody().readAllBytes();
				try {
					leave.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				HttpURLConnection to = (HttpURLConnection) new URL(own.baseUrl() + ex.getRequestURI()).openConnection();
				to.setDoOutput(true);
				to.getOutputStream().write(body);
				byte[] answer = to.getInputStream().readAllBytes();
				// The answer is passed on with status 200 and its exact length.
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			});
			slow.start();
			System.setProperty("oehv.server", "http://127.0.0.1:" + slow.getAddress().getPort());
			c = Robolectric.buildActivity(Radar.class, new Intent(MyApplication.getAppContext(), Radar.class)).setup();
			Radar left = c.pause().stop().get();
			c = null;
			leave.countDown();
			waitFor(() -> left.animationAsyncTask != null);
			assertTrue(left.animationAsyncTask.isCancelled());
			slow.stop(0);
		} finally {
			if (c != null)
				c.pause().stop();
			System.setProperty("oehv.server", server.baseUrl());
			own.stop();
		}
	}
}
