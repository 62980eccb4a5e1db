/*
 * Robolectric tests of the analysis screen, each reached by logging in and pressing btnAnalyse on
 * PrognoseMenu, against the server kept by JobTestBase. They cover the default last-week range and
 * diagram switching through setZeitreihe, ranges picked in the two date pickers, the hint dialog
 * and toast for refused ranges, a rejected session, and the info screen. The chart's private
 * mDataset and mRenderer are read by reflection, and dialogs are found through Robolectric's
 * shadow registry. MyApplication keeps the range and diagram choice in static fields, so these are
 * reset before every test.
 */
package at.lorbenex.mobile.oehvsk.graph;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.JobTestBase;
import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.gui.AnalyseInfo;
import at.lorbenex.mobile.oehvsk.gui.PermanentTitleDatePickerDialog;
import at.lorbenex.mobile.oehvsk.gui.PrognoseMenu;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AnalyseJobsTest extends JobTestBase {

	@Before
	public void noFormerRange() {
		// -1 in every part means no range is remembered, so each test opens on the last-week
		// default instead of a range left by an earlier test.
		MyApplication.startYear = MyApplication.startMonth = MyApplication.startDay = -1;
		MyApplication.endYear = MyApplication.endMonth = MyApplication.endDay = -1;
		// Index 0 of the diagram list is daily precipitation, which the first test expects as the
		// opening diagram.
		MyApplication.selectAnalyse = 0;
	}

	/** Today plus days. */
	static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/**
	 * Dot-separated two-digit day and month with a four-digit year, the form the date fields and
	 * tvZeitraum show.
	 */
	static String fmt(Calendar c) {
		return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
	}

	static <T> T field(Analyse a, String name) throws Exception {
		// getDeclaredField sees only fields declared in Analyse itself and throws
		// NoSuchFieldException for an absent name; the unchecked cast fails only at the caller's
		// assignment.
		Field f = Analyse.class.getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked") T t = (T) f.get(a);
		return t;
	}

	static XYSeries series(Analyse a) throws Exception {
		return ((XYMultipleSeriesDataset) field(a, "mDataset")).getSeriesAt(0);
	}

	static String legend(Analyse a) {
		return ((TextView) a.ll_legend.getChildAt(0).findViewById(R.id.tv_legend)).getText().toString();
	}

	/** Logs in, presses btnAnalyse on the menu and waits for the first diagram. */
	static Analyse openAnalyse() throws Exception {
		// Robolectric records the activity a click asks for without starting it, so the intent is
		// taken and started here; the first legend entry appears once a diagram is drawn.
		PrognoseMenu menu = start(PrognoseMenu.class, login());
		menu.findViewById(R.id.btnAnalyse).performClick();
		Intent next = nextStarted(menu);
		assertEquals(Analyse.class.getName(), next.getComponent().getClassName());
		Analyse a = start(Analyse.class, next);
		waitFor(() -> a.ll_legend.getChildCount() > 0);
		return a;
	}

	/** Taps a date field and sets the date in the picker that opens. */
	static void pick(Analyse a, int field, int title, Calendar c) {
		a.findViewById(field).performClick();
		setDate(a, title, c);
	}

	/** Changes the shown picker's date, checks its title stays and presses its OK. */
	static void setDate(Analyse a, int title, Calendar c) {
		// Earlier pickers stay in Robolectric's list of shown dialogs, so only one still showing
		// is taken; get throws NoSuchElementException if no picker is open.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getShownDialogs().stream()
				.filter(x -> x instanceof PermanentTitleDatePickerDialog && x.isShowing()).findFirst().get();
		d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Checked after the date change, since the title must survive it.
		assertEquals(a.getString(title), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
	}

	@Test
	public void analysisOpensOnLastWeekAndDrawsTheChosenDiagram() throws Exception {
		Analyse a = openAnalyse();
		// The default range runs from eight days back to yesterday, both ends included, so eight
		// daily values follow.
		String start = fmt(day(-8)), end = fmt(day(-1));
		assertEquals(start, a.tvStartDate.getText().toString());
		assertEquals(end, a.tvEndDate.getText().toString());
		assertEquals(MyApplication.getDiagrammeAnalyse().size(), a.setZeitreihe.getCount());
		assertEquals(8, a.setZeitreihe.getCount());
		assertEquals("Denné zrážky", a.setZeitreihe.getSelectedItem());
		// daily precipitation: one value a day of the range, drawn as bars only
		assertEquals(8, series(a).getItemCount());
		assertEquals("Denné zrážky (mm)", series(a).getTitle());
		assertEquals("Denné zrážky (mm)", legend(a));
		assertEquals(start + " - " + end, a.tvZeitraum.getText().toString());
		LinearLayout chart = a.findViewById(R.id.chart);
		assertEquals(View.GONE, chart.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, chart.getChildAt(1).getVisibility());
		XYMultipleSeriesRenderer r = field(a, "mRenderer");
		assertTrue(r.getXTextLabelLocations().length <= 4);

		// Index 4 is air temperature; the wait checks the child count first, because legend would
		// fail while the legend is empty during the reload.
		a.setZeitreihe.setSelection(4);
		waitFor(() -> a.ll_legend.getChildCount() > 0 && legend(a).startsWith("Teplota"));
		assertEquals("Teplota vzduchu (°C)", series(a).getTitle());
		assertEquals(8, series(a).getItemCount());
		assertEquals(View.VISIBLE, chart.getChildAt(0).getVisibility());
		assertEquals(4, MyApplication.getSelectAnalyse());
	}

	@Test
	public void pickedRangeIsShownAndLoadedOnOk() throws Exception {
		Analyse a = openAnalyse();
		// across a month end: 31.01. to 02.02. of last year is two days
		Calendar from = day(-365), to = day(-365);
		// Both calendars take the year of from, so the range stays in one year; 31 January to 2
		// February gives three daily values, counting both ends.
		from.set(from.get(Calendar.YEAR), Calendar.JANUARY, 31);
		to.set(from.get(Calendar.YEAR), Calendar.FEBRUARY, 2);
		pick(a, R.id.rl_startDate, R.string.date_from, from);
		pick(a, R.id.rl_endDate, R.string.date_to, to);
		assertEquals(fmt(from), a.tvStartDate.getText().toString());
		assertEquals(fmt(to), a.tvEndDate.getText().toString());
		a.findViewById(R.id.btn_analye_ok).performClick();
		waitFor(() -> a.ll_legend.getChildCount() > 0);
		assertEquals(fmt(from) + " - " + fmt(to), a.tvZeitraum.getText().toString());
		assertEquals(3, series(a).getItemCount());

		// the service refuses the session: the user is told, and the dialog closes
		server.expireSessions();
		// With the session expired, OK must end in the loading error toast and leave no dialog
		// showing.
		a.findViewById(R.id.btn_analye_ok).performClick();
		waitFor(() -> a.getString(R.string.MSG_ERROR_DATA_LOADING).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void invalidRangesShowTheHintOrToastAndLoadNothing() throws Exception {
		Analyse a = openAnalyse();
		Calendar old = day(0);
		old.set(2005, Calendar.DECEMBER, 31);
		pick(a, R.id.rl_startDate, R.string.date_from, old);
		// A start far in the past brings the hint; its Yes opens the start picker again, so the
		// next setDate needs no tap.
		hintYes(a);
		setDate(a, R.string.date_from, day(-400));
		hintYes(a);
		setDate(a, R.string.date_from, day(-3));
		// With the end set to today, OK brings the hint once more.
		pick(a, R.id.rl_endDate, R.string.date_to, day(0));
		hintYes(a);
		// the date picked in the start picker that Yes opens is the start, though the end was picked last
		setDate(a, R.string.date_from, day(-5));
		assertEquals(fmt(day(-5)), a.tvStartDate.getText().toString());
		assertEquals(fmt(day(0)), a.tvEndDate.getText().toString());

		// An end before the start gets the invalid-range toast instead of the hint, and the eight
		// shown values stay.
		pick(a, R.id.rl_endDate, R.string.date_to, day(-6));
		a.findViewById(R.id.btn_analye_ok).performClick();
		assertEquals(a.getString(R.string.MSG_INVALID_TIMERANGE), ShadowToast.getTextOfLatestToast());
		assertEquals(8, series(a).getItemCount());
	}

	/** Presses OK, expects the hint dialog with the shown diagram left as it was, and presses Yes. */
	static void hintYes(Analyse a) throws Exception {
		// The latest dialog is kept so the assertNotSame below proves that OK opened a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btn_analye_ok).performClick();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, hint);
		assertEquals(a.getString(R.string.anatyse_invalid_date_title), shadowOf(hint).getTitle().toString());
		assertEquals(8, series(a).getItemCount());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !hint.isShowing());
	}

	@Test
	public void infoShowsTheAnalysisOfTheRangeAndBackReturns() throws Exception {
		Analyse a = openAnalyse();
		a.findViewById(R.id.btnInfo).performClick();
		Intent next = nextStarted(a);
		assertEquals(AnalyseInfo.class.getName(), next.getComponent().getClassName());
		AnalyseInfo info = start(AnalyseInfo.class, next);
		TextView title = info.findViewById(R.id.tv_Analyse_info_title);
		LinearLayout rows = (LinearLayout) title.getParent();
		// Rows are added after loading; the title's parent holds two fixed children before the
		// eleven info rows.
		waitFor(() -> rows.getChildCount() > 2);
		assertEquals(fmt(day(-8)) + " - " + fmt(day(-1)), ((TextView) info.findViewById(R.id.tvZeitraum)).getText().toString());
		String text = title.getText().toString();
		assertTrue(text, text.startsWith(info.getString(R.string.katastral) + " "));
		assertTrue(text, text.endsWith(fmt(day(-8)) + " - " + fmt(day(-1))));
		assertEquals(2 + 11, rows.getChildCount());
		View row = rows.getChildAt(2);
		assertEquals("Počet dní", ((TextView) row.findViewById(R.id.AnalyseInfoTitle)).getText().toString());
		// Počet dní counts the days of the default range: eight.
		assertEquals("8", ((TextView) row.findViewById(R.id.AnalyseInfoText)).getText().toString());

		info.findViewById(R.id.btn_back).performClick();
		// Back starts Analyse anew by intent rather than only finishing the info screen.
		assertEquals(Analyse.class.getName(), nextStarted(info).getComponent().getClassName());
	}
}
