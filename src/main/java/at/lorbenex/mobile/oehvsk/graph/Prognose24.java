/*
 * Activity for one forecast screen: it fetches a list of GetPrognose entries and a list of
 * GetZeitreihe series on a worker thread, then fills rows of weather and wind images with their
 * texts and plots the series values in an AChartEngine chart. onCreate builds the UI, styles the
 * renderers through render(0) and fills the spinner from MyApplication's diagram list; each
 * spinner selection calls repaint(), whose thread posts its results to the UI thread and runs
 * returnRes. onResume creates the chart views once. The line and bar views share mDataset and
 * mRenderer, and returnRes clears and refills both in place. setBars switches which of the two is
 * visible.
 */
package at.lorbenex.mobile.oehvsk.graph;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.lorbenex.mobile.oehvsk.LoadBitmap;
import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Diagramme;
import at.lorbenex.mobile.oehvsk.data.GetPrognose;
import at.lorbenex.mobile.oehvsk.data.GetZeitreihe;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.gui.PrognoseMenu;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * The chart model objects are fields, so the same instances are saved, restored, handed to the
 * chart views and refilled by returnRes.
 */
public class Prognose24 extends OehvActivity {

	/**
	 * Cubic line chart view, created once in onResume; its null check there decides between
	 * building the views and repainting them.
	 */
	private GraphicalView mChartView;

	/**
	 * The bar view draws the same mDataset and mRenderer as mChartView, and setBars shows one of
	 * the two; the legend view draws mDataset with mRendererLegend.
	 */
	private GraphicalView mChartViewBar, mChartViewLegend;

	private TextView tv_title;

	private TextView tv_Identifier;

	/**
	 * Shared by all three chart views. returnRes empties and refills this instance rather than
	 * replacing it, so views built in onResume see each new load.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	/**
	 * zeitreihenTitle[i] is the spinner label for diagramme.get(i), so a spinner position indexes
	 * both.
	 */
	String[] zeitreihenTitle;
	List<Diagramme> diagramme;
	/**
	 * Spinner position of the chosen diagram; it starts at 0.
	 */
	int selectedZeitreihe;

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesRenderer mRendererLegend = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	/**
	 * rendererLegend is one instance that returnRes adds to mRendererLegend once for every series,
	 * so that renderer's series count matches mDataset.
	 */
	XYSeriesRenderer renderer, rendererLegend;

	LinearLayout prognoseImage;
	LinearLayout prognoseFeuchtNieder;
	public static final String TYPE = "type";
	ProgressDialog progressDialog;
	/**
	 * These four fields are written only on the UI thread, just before returnRes runs; both image
	 * lists hold one entry per prognoseArray element, in the same order.
	 */
	ArrayList<GetPrognose> prognoseArray;
	ArrayList<GetZeitreihe> zeitreihe;
	ArrayList<Drawable> prognoseImageWeather;
	ArrayList<Drawable> prognoseImageWind;
	RelativeLayout prognoseMain;
	LinearLayout layout, layout2;
	LayoutInflater li = null;

	Spinner setZeitreihe;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// The framework calls this after onCreate and before onResume, so these restored objects
		// replace the ones render(0) built and are the ones onResume passes to the chart views.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mRendererLegend = (XYMultipleSeriesRenderer) savedState.getSerializable("mRendererLegend");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read back in onRestoreInstanceState.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("mRendererLegend", mRendererLegend);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prognose);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		super.onCreate(savedInstanceState);
		exit = false;

		LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
		li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout ll = (RelativeLayout) li.inflate(R.layout.prognose, null);
		viewContentFrame.addView(ll);
		tv_title = (TextView) findViewById(R.id.PrognoseName);
		tv_title.setText(MyApplication.getFavName());
		tv_Identifier = (TextView) findViewById(R.id.tv_PrognoseIdentifier);

		prognoseImage = (LinearLayout) findViewById(R.id.PrognoseImage);
		prognoseFeuchtNieder = (LinearLayout) findViewById(R.id.prognoseFeuchtNieder);
		prognoseMain = (RelativeLayout) findViewById(R.id.prognoseMain);
		// The content stays hidden until returnRes makes it visible after a load finishes.
		prognoseMain.setVisibility(View.INVISIBLE);
		renderer = new XYSeriesRenderer();
		rendererLegend = new XYSeriesRenderer();
		diagramme = MyApplication.getDiagrammePrognose();
		zeitreihenTitle = new String[diagramme.size()];
		for (int i = 0; i < diagramme.size(); i++) {
			zeitreihenTitle[i] = diagramme.get(i).getName();
		}

		// btnBack is inherited; it starts PrognoseMenu with a slide animation and does not finish
		// this activity.
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Prognose24.this, PrognoseMenu.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		setZeitreihe = (Spinner) findViewById(R.id.spinnerPrognose24);
		// Styles both renderers and adds one empty series before onResume creates the chart views
		// from them.
		render(0);
		ArrayAdapter<String> zeitreiheAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, zeitreihenTitle);

		zeitreiheAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setZeitreihe.setAdapter(zeitreiheAdapter);
		setZeitreihe.setSelection(0);
		// Each selection stores the position and starts a new load through repaint(), the only
		// place in this class that starts one.
		setZeitreihe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long id) {
				((TextView) arg0.getChildAt(0)).setTextColor(Color
						.argb(255, 95, 128, 41));
				selectedZeitreihe = position;
				repaint();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the views are built; later resumes only repaint them, since they
		// still hold the same dataset and renderer objects.
		if (mChartView == null) {
			layout = (LinearLayout) findViewById(R.id.chart);
			layout2 = (LinearLayout) findViewById(R.id.chart2);
			// 0.2f is the smoothness passed to the cubic line chart.
			mChartView = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, 0.2f);
			mChartViewLegend = ChartFactory.getLineChartView(this, mDataset, mRendererLegend);
			mChartViewBar = ChartFactory.getBarChartView(this, mDataset, mRenderer,
					BarChart.Type.DEFAULT);
			// Clicks must be enabled for getCurrentSeriesAndPoint to report a point; the
			// selectable buffer widens the touch area around each point to 100.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(100);
			mChartView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			mChartView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					boolean success = false;
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					// Returning false when no point lies under the touch leaves the long press
					// unconsumed.
					if (seriesSelection == null) {
						Toast.makeText(Prognose24.this,
								"No chart element was long pressed", Toast.LENGTH_SHORT);
						success = false;
					} else {
						Toast.makeText(
								Prognose24.this,
								"Chart element in series index "
										+ seriesSelection.getSeriesIndex()
										+ " data point index "
										+ seriesSelection.getPointIndex()
										+ " was long pressed", Toast.LENGTH_SHORT);
						success = true;
					}
					return success;
				}
			});
			// The zoom and pan listeners only print to standard output.
			mChartView.addZoomListener(new ZoomListener() {
				public void zoomApplied(ZoomEvent e) {
					String type = "out";
					if (e.isZoomIn()) {
						type = "in";
					}
					System.out.println("Zoom " + type + " rate " + e.getZoomRate());
				}

				public void zoomReset() {
					System.out.println("Reset");
				}
			}, true, true);
			mChartView.addPanListener(new PanListener() {
				public void panApplied() {
					System.out.println("New X range=["
							+ mRenderer.getXAxisMin()
							+ ", "
							+ mRenderer.getXAxisMax()
							+ "], Y range=["
							+ mRenderer.getYAxisMin()
							+ ", "
							+ mRenderer.getYAxisMax()
							+ "]");
				}
			});

			// The bar view's listeners query mChartView, not mChartViewBar.
			mChartViewBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChartView.getCurrentSeriesAndPoint();
				}
			});
			mChartViewBar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean success = false;
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						Toast.makeText(Prognose24.this,
								"No chart element was long pressed", Toast.LENGTH_SHORT);
						success = false;
					} else {
						Toast.makeText(
								Prognose24.this,
								"Chart element in series index "
										+ seriesSelection.getSeriesIndex()
										+ " data point index "
										+ seriesSelection.getPointIndex()
										+ " was long pressed", Toast.LENGTH_SHORT);
						success = true;
					}
					return success;
				}
			});
			mChartViewBar.addZoomListener(new ZoomListener() {
				public void zoomApplied(ZoomEvent e) {
					if (e.isZoomIn()) {

					}
				}

				public void zoomReset() {

				}
			}, true, true);
			mChartViewBar.addPanListener(new PanListener() {
				public void panApplied() {

				}
			});

			// Line and bar views are both added to the same container; setBars hides one of them.
			// The legend view goes into the second container.
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			layout2.addView(mChartViewLegend, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			layout.addView(mChartViewBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

		} else {
			mChartView.repaint();
			mChartViewBar.repaint();

		}
		setMainTitle(1);
	}

	/**
	 * Sets the style of mRenderer and mRendererLegend and adds one empty series with a matching
	 * series renderer, so series and renderers are paired when the views are built. returnRes
	 * later removes only the series and their renderers, so the style settings made here stay in
	 * place.
	 */
	public void render(int ZeitreiheIndex) {
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.argb(255, 255, 255, 255));
		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setShowGrid(true);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setLegendHeight(50);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setInScroll(true);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		// AChartEngine margins run top, left, bottom, right: 20 at the top and 45 on the left for
		// the right-aligned Y labels.
		mRenderer.setMargins(new int[] { 20, 45, 0, 0 });
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false);
		mRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		mRenderer.setShowLegend(false);
		// No numeric X labels are drawn; the only X labels are the text labels returnRes adds.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(10);
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setPointSize(8);
		mRenderer.setBarSpacing(0.5d);

		// Yields "Series 1" when the dataset is empty.
		String seriesTitle = "Series " + (mDataset.getSeriesCount() + 1);
		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		mCurrentSeries = series;

		renderer = new XYSeriesRenderer();
		renderer.setLineWidth(6);
		renderer.setPointStrokeWidth(3);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		mRenderer.addSeriesRenderer(renderer);
		mCurrentRenderer = renderer;

		// The legend's X range is pinned to the single value 0, and returnRes copies the main
		// chart's Y range into it, so its Y labels line up with the main chart.
		mRendererLegend.setXAxisMin(0);
		mRendererLegend.setXAxisMax(0);
		mRendererLegend.setApplyBackgroundColor(true);
		mRendererLegend.setBackgroundColor(Color.TRANSPARENT);
		mRendererLegend.setGridColor(Color.BLACK);
		mRendererLegend.setShowGrid(true);
		mRendererLegend.setYLabelsAlign(Paint.Align.RIGHT);
		mRendererLegend.setLegendHeight(50);
		mRendererLegend.setLabelsColor(Color.BLACK);
		mRendererLegend.setLabelsTextSize(20);
		mRendererLegend.setInScroll(true);
		mRendererLegend.setPanEnabled(false, false);
		mRendererLegend.setZoomEnabled(false, false);
		mRendererLegend.setMargins(new int[] { 20, 45, 0, 0 });
		mRendererLegend.setZoomButtonsVisible(false);
		mRendererLegend.setZoomEnabled(false);
		mRendererLegend.setMarginsColor(Color.argb(0, 1, 1, 1));
		mRendererLegend.setShowLegend(false);
		mRendererLegend.setXLabels(0);
		mRendererLegend.setYLabels(10);
		mRendererLegend.setShowCustomTextGrid(true);
		mRendererLegend.setXLabelsColor(Color.WHITE);
		mRendererLegend.setYLabelsColor(0, Color.BLACK);

		// The legend series is drawn with zero width in a transparent color.
		rendererLegend.setLineWidth(0);
		rendererLegend.setColor(Color.TRANSPARENT);
		rendererLegend.setPointStyle(PointStyle.CIRCLE);
		rendererLegend.setFillPoints(true);
		mRendererLegend.addSeriesRenderer(rendererLegend);
	}

	/**
	 * Stores the selected diagram's identifier, shows an indeterminate, cancelable progress dialog
	 * and starts the worker thread that ends in returnRes.
	 */
	public void repaint() {
		if (selectedZeitreihe != -1) {
			MyApplication.setDiagramm(diagramme.get(selectedZeitreihe).getIdentifier());
		}
		progressDialog = ProgressDialog.show(Prognose24.this, getApplication()
				.getResources().getString(R.string.Pd_Waiting_Title), getApplication()
				.getResources().getString(R.string.Pd_Waiting_Text), true, true);

		// Network and image loading run off the UI thread. Results are set to the fields on the UI
		// thread, right before returnRes reads them, so a second load that runs at the same time
		// (dialog cancelled, other series picked) cannot mix its lists in.
		Thread thread = new Thread() {
			@Override
			public void run() {
				OehvInterface octoIf = new OehvInterface();

				// The forecast request is sent with an empty parameter; ParsePrognose may return
				// null, which returnRes treats as a failed load.
				byte[] resp_body = octoIf.sendRequest(Prognose24.this,
						OehvIfSettings.RequestType.getPrognose, "");
				final ArrayList<GetPrognose> prognoseArray = DataRetriever.ParsePrognose(resp_body);

				// Stored again just before the series request, reading selectedZeitreihe as it is
				// at that moment.
				MyApplication.setDiagramm(diagramme.get(selectedZeitreihe)
						.getIdentifier());
				resp_body = octoIf.sendRequest(Prognose24.this,
						OehvIfSettings.RequestType.getZeitreihe, "");
				final ArrayList<GetZeitreihe> zeitreihe = DataRetriever.ParseZeitreihe(resp_body);
				final ArrayList<Drawable> prognoseImageWeather = new ArrayList<Drawable>();
				final ArrayList<Drawable> prognoseImageWind = new ArrayList<Drawable>();
				// a missing forecast is reported on the UI thread
				if (prognoseArray != null) {
					// Each entry adds exactly one weather and one wind image, each loaded from the
					// image base URL plus the entry's relative path, which keeps both lists
					// aligned with prognoseArray.
					for (int i = 0; i < prognoseArray.size(); i++) {
						prognoseImageWeather.add(LoadBitmap
								.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL()
										+ prognoseArray.get(i).getImage_Url()));

						prognoseImageWind.add(LoadBitmap
								.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL()
										+ prognoseArray.get(i).getImage_URL_WR_Mittel()));
					}
				}

				runOnUiThread(new Runnable() {
					public void run() {
						Prognose24.this.prognoseArray = prognoseArray;
						Prognose24.this.zeitreihe = zeitreihe;
						Prognose24.this.prognoseImageWeather = prognoseImageWeather;
						Prognose24.this.prognoseImageWind = prognoseImageWind;
						returnRes.run();
					}
				});
			}
		};

		thread.start();
	}

	/**
	 * Runs on the UI thread. A null prognoseArray, or no time series, sends the user back to
	 * PrognoseMenu with the no-internet message.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {

			// The dialog is dismissed and the content shown whether or not the data arrived.
			progressDialog.dismiss();
			prognoseMain.setVisibility(View.VISIBLE);
			// A load counts as usable only with a non-null forecast and at least one series.
			if (prognoseArray != null && zeitreihe != null && zeitreihe.size() > 0) {
				int i;
				// Clearing first keeps repeated loads from appending a second set of rows.
				prognoseImage.removeAllViews();
				prognoseFeuchtNieder.removeAllViews();

				for (i = 0; i < prognoseArray.size(); i++) {
					// If building a row throws, an empty prognose_image row is still added, so the
					// number of image rows stays equal to prognoseArray.size().
					try {
						Drawable d = prognoseImageWeather.get(i);
						LinearLayout ll = (LinearLayout) li.inflate(
								R.layout.prognose_image, null);
						TextView text = (TextView) ll
								.findViewById(R.id.tv_prognose_imageDescription);
						// For the sk_SK country setting, the first word of getZeitraum is swapped
						// through a fixed table of seven tokens: "Mo 12" splits into "Mo" and "12"
						// and becomes "Po 12". If the text has no space, a matching token makes
						// germanDay[1] throw and the catch below adds an empty row.
						if (Preferences.getCountry(getApplicationContext()).equals("sk_SK")) {
							String[] germanDay = prognoseArray.get(i).getZeitraum()
									.split(" ", 2);
							String result;

							if (germanDay[0].equals("Mo")) {
								result = "Po" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("Di")) {
								result = "Ut" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("Mi")) {
								result = "St" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("Do")) {
								result = "Št" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("Fr")) {
								result = "Pi" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("Sa")) {
								result = "So" + ' ' + germanDay[1];
							} else if (germanDay[0].equals("So")) {
								result = "Ne" + ' ' + germanDay[1];
							} else {
								// A leading word that is not in the table shows getTag() instead.
								result = prognoseArray.get(i).getTag();
							}
							text.setText(result);
						} else {
							text.setText(prognoseArray.get(i).getZeitraum());
						}

						ImageView image = (ImageView) ll
								.findViewById(R.id.iv_prognoseImage);
						image.setImageDrawable(d);
						ll.setPadding(3, 0, 0, 0);
						prognoseImage.addView(ll);
					} catch (Exception ex) {
						LinearLayout ll = (LinearLayout) li.inflate(
								R.layout.prognose_image, null);
						prognoseImage.addView(ll);
						Log.i("OehvActivity", ex.getMessage());
					}
				}

				// This loop has no outer try; prognoseImageWind.get(i) relies on the wind list
				// holding one image per forecast entry.
				for (i = 0; i < prognoseArray.size(); i++) {
					LinearLayout ll = (LinearLayout) li.inflate(
							R.layout.prognose_niederschlag, null);
					Drawable d = prognoseImageWind.get(i);
					ImageView image = (ImageView) ll.findViewById(R.id.iv_Wind);
					image.setImageDrawable(d);
					TextView text_wind = (TextView) ll.findViewById(R.id.tv_wind);
					TextView text_percent = (TextView) ll
							.findViewById(R.id.prognose_percent);
					TextView text_chance = (TextView) ll
							.findViewById(R.id.prognose_wahrscheinlichkeit);
					ll.setPadding(2, 0, 0, 0);
					// If a getter throws, the row keeps the texts it was inflated with and is
					// still added.
					try {
						text_percent.setText(prognoseArray.get(i)
								.getNs_Wahrscheinlichkeit() + "%");
						text_chance.setText(prognoseArray.get(i).getVerdunstung());
						text_wind.setText(prognoseArray.get(i).getWR_Mittel());
					} catch (Exception ex) {

					}
					prognoseFeuchtNieder.addView(ll);
				}

				// Renderers and series are removed together, so the loop below can rebuild them in
				// pairs.
				mRenderer.removeAllRenderers();
				mRendererLegend.removeAllRenderers();
				while (mDataset.getSeriesCount() > 0) {
					mDataset.removeSeries(0);
				}

				// With one series its title is shown; with several, the name of the first series.
				if (zeitreihe.size() == 1) {
					tv_Identifier.setText(zeitreihe.get(0).getZeitreihentitel());
				} else {
					tv_Identifier.setText(zeitreihe.get(0).getZeitreihenname());
				}
				// maximum is not reset per series, so after the loop it is the largest value of
				// all series; the Y maximum set in the last pass therefore covers every series.
				double maximum = 0;
				for (int k = 0; k < zeitreihe.size(); k++) {
					renderer = new XYSeriesRenderer();
					renderer.setPointStyle(PointStyle.CIRCLE);
					renderer.setLineWidth(6);
					renderer.setFillPoints(true);
					mRenderer.addSeriesRenderer(renderer);
					mCurrentRenderer = renderer;

					// The same legend renderer is added once per series.
					mRendererLegend.addSeriesRenderer(rendererLegend);

					String seriesTitle = "Series " + (mDataset.getSeriesCount() + 1);
					XYSeries series = new XYSeries(seriesTitle);
					mDataset.addSeries(series);
					mCurrentSeries = series;

					GetZeitreihe zr = zeitreihe.get(k);

					// The color comes without a leading '#', so "FF0000" becomes "#FF0000". If
					// parsing fails, the data-loading error is shown and PrognoseMenu is started,
					// while this loop goes on with the renderer's default color.
					try {
						renderer.setColor(Color.parseColor("#"
								+ zr.getZeitreihenfarbe()));
					} catch (Exception ex) {
						Toast error = Toast.makeText(Prognose24.this, getResources()
								.getString(R.string.MSG_ERROR_DATA_LOADING),
								Toast.LENGTH_LONG);
						error.show();
						Intent intent = new Intent(Prognose24.this, PrognoseMenu.class);
						startActivity(intent);
					}
					// The X range is fixed: -0.5 leaves half a slot before x = 0, and 16 is the
					// last index shown.
					mRenderer.setXAxisMin(-0.5);
					mRenderer.setXAxisMax(16);

					// A negative series minimum becomes the Y minimum, otherwise 0; each pass
					// overwrites it, so the last series decides.
					if (Double.valueOf(zeitreihe.get(k).getMinimum()) < 0) {
						mRenderer.setYAxisMin(Double.valueOf(zr.getMinimum()));
					} else
						mRenderer.setYAxisMin(0);
					mCurrentRenderer = renderer;

					// The series name decides between bar and line view, and the last series wins.
					// setBars dereferences both chart views, so it depends on onResume having
					// created them.
					if (zr.getZeitreihenname().equals("ZR_PROG_NIEDERSCHLAG")) {
						setBars(true);
					} else {
						setBars(false);
					}
					try {
						for (int j = 0; j < zr.getWerte().size(); j++) {
							double x = j;

							// Point j sits at x = j and is labeled j * 3, so index 4 is labeled
							// "12".
							mRenderer.addXTextLabel(x, String.valueOf(j * 3));

							double y;
							try {
								y = Double.valueOf(zr.getWerte().get(j).getWert());
							} catch (Exception ex) {
								// A value that cannot be parsed is plotted as 1.
								y = 1;
							}
							if (y > maximum)
								maximum = y;
							mCurrentSeries.add(x, y);
						}
					} catch (Exception ex) {
						Log.e("OehvActivity", ex.getMessage());
					}
					// The Y axis reaches at least 10: a maximum of 8 gives 10, and a maximum of 20
					// gives 20 * 1.1 = 22.
					if (maximum < 10) {
						mRenderer.setYAxisMax(10);
					} else
						mRenderer.setYAxisMax(maximum * 1.1);

					// The legend chart copies the main chart's Y range so that its labels match.
					mRendererLegend.setYAxisMin(mRenderer.getYAxisMin());
					mRendererLegend.setYAxisMax(mRenderer.getYAxisMax());
				}

				// Only the line view is repainted here.
				if (mChartView != null) {
					mChartView.repaint();
				}

			} else {
				// A failed or empty load shows the no-internet message, finishes this activity and
				// opens PrognoseMenu.
				Toast error = Toast.makeText(Prognose24.this,
						getResources().getString(R.string.MSG_ERROR_NO_INTERNET),
						Toast.LENGTH_LONG);
				error.show();
				Intent intent = new Intent(Prognose24.this, PrognoseMenu.class);
				finish();
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Navigates only while the search bar is not VISIBLE. The default back handling in
		// super still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchbar.getVisibility() != View.VISIBLE) {
			Intent intent = new Intent(this, PrognoseMenu.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * true shows the bar view and hides the line view; false does the reverse.
	 */
	private void setBars(boolean bool) {
		if (bool) {
			mChartView.setVisibility(View.GONE);
			mChartViewBar.setVisibility(View.VISIBLE);
		} else {
			mChartViewBar.setVisibility(View.GONE);
			mChartView.setVisibility(View.VISIBLE);
		}
	}
}
