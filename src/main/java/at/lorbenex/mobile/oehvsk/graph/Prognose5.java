/*
 * Shows a forecast screen with one row of per-entry weather icons and day labels, a row of wind
 * icons with percent texts, and a smoothed line chart of the time series for a diagram picked in a
 * spinner. onCreate builds the layout and spinner, and each spinner selection calls repaint.
 * repaint clears the chart, shows a progress dialog and loads the forecast list, the time series
 * and all icons on a background thread. It then hands the results to returnRes on the UI thread,
 * which rebuilds both rows and the chart, or returns to PrognoseMenu when the load failed.
 * onResume creates two chart views over the same dataset; the second uses invisible lines so it
 * adds only grid and Y labels. The chart model and renderers survive recreation through the
 * instance-state bundle.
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
import at.lorbenex.mobile.oehvsk.data.GetPrognose5T;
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
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class Prognose5 extends OehvActivity {
	
	private TextView tv_title;
	

	/**
	 * mChartView draws the data; mChartViewLegend draws the same mDataset through mRendererLegend.
	 */
	private GraphicalView mChartView, mChartViewLegend;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Its series renderers draw nothing visible, and returnRes copies its Y range from mRenderer
	 * after each load so both charts' labels line up.
	 */
	private XYMultipleSeriesRenderer mRendererLegend = new XYMultipleSeriesRenderer();

	/**
	 * Last series and renderer added; kept so they can be saved with the instance state.
	 */
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	
	/**
	 * Assigned only on the UI thread just before returnRes runs; null means the forecast load gave
	 * nothing, which returnRes treats as a failed load.
	 */
	ArrayList<GetPrognose5T> prognoseArray;
	RelativeLayout prognoseMain;
	LinearLayout prognoseImage;
	LinearLayout prognoseFeuchtNieder;
	ProgressDialog progressDialog;
	
	ArrayList<GetZeitreihe> zeitreihe;
	
	/**
	 * One drawable per prognoseArray entry in the same order, so index i in all three lists
	 * belongs to the same entry.
	 */
	ArrayList<Drawable> prognoseImageWeather;
	ArrayList<Drawable> prognoseImageWind; 
	
	public static final String TYPE = "type";

	LayoutInflater li = null;
	XYSeriesRenderer renderer;
	XYSeriesRenderer rendererLegend;
	
	private TextView tv_Identifier;
	Spinner setZeitreihe;
	/**
	 * Parallel to diagramme: entry i is the spinner title for diagramme.get(i).
	 */
	String zeitreihenTitle[];
	/**
	 * Starts at 1 to match setSelection(1) in onCreate.
	 */
	int selectedZeitreihe=1;
	
	List<Diagramme> diagramme;
	
	LinearLayout layout;
	LinearLayout layout2;
	
	double ymin=0, ymax=0;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Keys must match those written in onSaveInstanceState.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mRendererLegend = (XYMultipleSeriesRenderer) savedState.getSerializable("mRendererLegend");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The achartengine model and renderer classes are Serializable. onRestoreInstanceState
		// runs before onResume, so the chart views built there use the restored objects.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("mRendererLegend", mRendererLegend);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(savedInstanceState);
		exit = false;
		// The screen's own layout is inflated into the contentFrame container of the layout
		// already set on this activity.
		LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
		li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout ll = (RelativeLayout) li.inflate(R.layout.prognose5,
				null);
		viewContentFrame.addView(ll);
		
		tv_title = (TextView) findViewById(R.id.PrognoseName);
		tv_title.setText(MyApplication.getFavName());
		
		tv_Identifier = (TextView) findViewById(R.id.tv_PrognoseIdentifier);
		prognoseImage = (LinearLayout) this.findViewById(R.id.PrognoseImage);
		prognoseFeuchtNieder = (LinearLayout) this.findViewById(R.id.prognoseFeuchtNieder);
		prognoseMain = (RelativeLayout) this.findViewById(R.id.prognoseMain);
		// Stays hidden until returnRes gets a successful load.
		prognoseMain.setVisibility(android.view.View.INVISIBLE);
		renderer = new XYSeriesRenderer();
		rendererLegend= new XYSeriesRenderer();
		
		diagramme = MyApplication.getDiagrammePrognose5();
		
		zeitreihenTitle = new String[diagramme.size()];
		
		
		for(int i=0;i<diagramme.size();i++){
			zeitreihenTitle[i] = diagramme.get(i).getName();
		}

		// Until the spinner listener runs, the first diagram is the selected one.
		MyApplication.setDiagramm(diagramme.get(0).getIdentifier());
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		// Opens PrognoseMenu with a slide from the left; this activity is not finished here.
		btnBack.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				Intent intent = new Intent(Prognose5.this, PrognoseMenu.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				
			}			
		});
		
		setZeitreihe = (Spinner) findViewById(R.id.spinnerPrognose5);
		// Sets up both renderers and a placeholder series before any data arrives; returnRes
		// replaces them.
		render(0);
		ArrayAdapter<String> zeitreiheAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zeitreihenTitle);
		zeitreiheAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setZeitreihe.setAdapter(zeitreiheAdapter);
		// The spinner reports its initial selection to the listener after layout, and that call
		// starts the first repaint with index 1.
		setZeitreihe.setSelection(1);
		setZeitreihe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				
				// Child 0 is the view showing the chosen title; it is recoloured on each
				// selection.
				TextView textview = (TextView) arg0.getChildAt(0); 
				textview.setTextColor(Color.argb(255, 95, 128, 41)); 
				selectedZeitreihe=position;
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
		// The chart views are built once per activity instance; later resumes only repaint.
		if (mChartView == null) {
			layout = (LinearLayout) findViewById(R.id.chart);
			layout2 = (LinearLayout) findViewById(R.id.chart_legend_5);
			// A cubic line chart with smoothness 0.2 draws curved lines through the points.
			mChartView = ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, 0.2f);
			// Same dataset as the main chart, but its renderers use zero-width transparent lines,
			// so this view contributes only grid and labels.
			mChartViewLegend = ChartFactory.getLineChartView(this, mDataset, mRendererLegend);
			mRenderer.setClickEnabled(true);
			// Touches within this many pixels of a point count as hitting it for
			// getCurrentSeriesAndPoint.
			mRenderer.setSelectableBuffer(100);
			mChartView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						Toast.makeText(Prognose5.this,
							"No chart element was long pressed", Toast.LENGTH_SHORT);
						return false; // no chart element was long pressed, so let something
										// else handle the event
					} else {
						Toast.makeText(
							Prognose5.this,
							"Chart element in series index "
									+ seriesSelection.getSeriesIndex()
									+ " data point index "
									+ seriesSelection.getPointIndex()
									+ " was long pressed", Toast.LENGTH_SHORT);
						return true; // the element was long pressed - the event has been
										// handled
					}
				}
			});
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
					System.out.println("New X range=[" + mRenderer.getXAxisMin() + ", "
							+ mRenderer.getXAxisMax() + "], Y range=["
							+ mRenderer.getYAxisMin() + ", " + mRenderer.getYAxisMax()
							+ "]");
				}
			});

			// Both charts fill their containers, so they are laid out on top of the same area
			// sizes.
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			layout2.addView(mChartViewLegend, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
		setMainTitle(1);
	}
	
	/**
	 * Applies the lasting renderer settings (background, grid, labels, margins) and adds one empty
	 * series with a renderer to each chart. returnRes removes all series and series renderers
	 * before adding real ones, so only these general settings persist. The parameter is not read.
	 */
	public void render(int ZeitreiheIndex){
		/**
		 * Set the Render Variables
		 */
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.argb(255, 255, 255,
				255));

		/* Color of Grid */
		mRenderer.setGridColor(Color.BLACK);
		mRenderer.setShowGrid(true);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		mRenderer.setYLabels(10);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setInScroll(true);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		// Margins are top, left, bottom, right; the 45 pixels on the left leave room for the
		// right-aligned Y labels.
		mRenderer.setMargins(new int[] { 20, 45, 0, 0 });
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false);
		mRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		mRenderer.setShowLegend(false);
		// Zero numeric X labels means only the text labels that returnRes adds with addXTextLabel
		// appear, and the custom text grid draws grid lines at them.
		mRenderer.setXLabels(0);
		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setPointSize(8f);
		
		// The Y range stays empty until returnRes sets it from the data.
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(0);

		// The title counts existing series, e.g. "Series 1" when the dataset is empty.
		String seriesTitle = "Series " + (mDataset.getSeriesCount() + 1);

		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		
		mCurrentSeries = series;

		renderer.setLineWidth(6f);
		renderer.setPointStrokeWidth(3);
		renderer.setPointStyle(PointStyle.CIRCLE);

		renderer.setFillPoints(true);

		// achartengine draws series i with renderer i, so each added series needs a renderer at
		// the same index.
		mRenderer.addSeriesRenderer(renderer);

		mCurrentRenderer = renderer;
		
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
		
		// Width 0 and a transparent colour keep the legend chart from drawing any line, so
		// it shows only the grid and labels.
		rendererLegend.setLineWidth(0);
		rendererLegend.setColor(Color.TRANSPARENT);
		
		// Added here so the legend chart has as many renderers as the shared dataset has series.
		mRendererLegend.addSeriesRenderer(rendererLegend);
	}

	
	/**
	 * Empties the points of every series so the chart shows nothing while loading, stores the
	 * selected diagram, shows a cancelable progress dialog and starts the background load;
	 * returnRes finishes the work.
	 */
	public void repaint()
	{
		
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			mDataset.getSeriesAt(i).clear();
		}

		if (selectedZeitreihe != -1) {
			MyApplication.setDiagramm(diagramme.get(selectedZeitreihe).getIdentifier());
		}

		// The two trailing true arguments make the dialog indeterminate and cancelable.
		progressDialog = ProgressDialog.show(Prognose5.this,
				getApplication().getResources().getString(R.string.Pd_Waiting_Title),
				getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);
		
		// Network requests and image downloads run off the UI thread. Their results are set to
		// the fields on the UI thread, right before returnRes reads them, so a second load that
		// runs at the same time (dialog cancelled, other series picked) cannot mix its lists in.
		Thread thread = new Thread() {
			public void run() {
				// The same interface object sends two requests in turn: first the forecast, then
				// the time series.
				OehvInterface octoIf = new OehvInterface();
				byte[] resp_body = octoIf.sendRequest(Prognose5.this,
						OehvIfSettings.RequestType.getPrognose, "");

				final ArrayList<GetPrognose5T> prognoseArray = DataRetriever
						.ParsePrognose5T(resp_body);
				
				// Reads selectedZeitreihe again, so a selection made while the forecast request
				// ran is the one stored before the time-series request.
				MyApplication.setDiagramm(diagramme.get(selectedZeitreihe).getIdentifier());
				
				resp_body = octoIf.sendRequest(Prognose5.this, OehvIfSettings.RequestType.getZeitreihe, "");
				final ArrayList<GetZeitreihe> zeitreihe  = DataRetriever.ParseZeitreihe(resp_body);
				
				
				// The lists start empty, so a failed forecast still posts non-null image lists.
				final ArrayList<Drawable> prognoseImageWeather = new ArrayList<Drawable>();
				final ArrayList<Drawable> prognoseImageWind = new ArrayList<Drawable>(); 
				
				// the UI thread reports a missing forecast as a connection error
				if (prognoseArray != null) {
					for(int i=0; i< prognoseArray.size() ;i++)
					{
						// Each URL is the image base URL plus the entry's relative path; one
						// weather and one wind icon are added per entry, keeping both lists the
						// length of prognoseArray.
						prognoseImageWeather.add(LoadBitmap.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL() + prognoseArray.get(i).getImage_Url()));
						prognoseImageWind.add(LoadBitmap.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL() + prognoseArray.get(i).getImage_URL_WR_Mittel()));
					}
				}
				

				runOnUiThread(new Runnable() {
					public void run() {
						Prognose5.this.prognoseArray = prognoseArray;
						Prognose5.this.zeitreihe = zeitreihe;
						Prognose5.this.prognoseImageWeather = prognoseImageWeather;
						Prognose5.this.prognoseImageWind = prognoseImageWind;
						returnRes.run();
					}
				});
			};
		};
		thread.start(); // Thread starten
	}

	/**
	 * Runs only on the UI thread, posted by repaint's thread after it sets the four result fields.
	 * It dismisses the dialog, drops every series and series renderer, and then either rebuilds
	 * both rows and the chart or reports a connection error and leaves for PrognoseMenu.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			progressDialog.dismiss();
			prognoseMain.setVisibility(android.view.View.VISIBLE);
			

			// Clearing both renderers and the dataset together keeps series and renderer counts
			// equal for both charts, which share mDataset.
			mRenderer.removeAllRenderers();
			mRendererLegend.removeAllRenderers();

			while (mDataset.getSeriesCount() > 0)
				mDataset.removeSeries(0);
			
			
			// Without the time series there is no chart: that counts as a failed load too.
			if (prognoseArray != null && zeitreihe != null && zeitreihe.size() > 0) {

				// Old cells are removed first, so repeated loads do not append a second set.
				prognoseImage.removeAllViews();
				prognoseFeuchtNieder.removeAllViews();

				// One cell per forecast entry. If anything in the cell fails, the catch adds a
				// blank cell, so this row keeps the same number of columns as the wind row.
				for (int i = 0; i < prognoseArray.size(); i++) {
					try {
						Drawable icon = prognoseImageWeather.get(i);
						
						LinearLayout ll = (LinearLayout) li.inflate(
								R.layout.prognose_image, null);
						
						TextView text = (TextView) ll.findViewById(R.id.tv_prognose_imageDescription);
						
						// translate the German day abbreviation for the Slovak locale
						if (Preferences.getCountry(getApplicationContext()).equals("sk_SK")) {
							// The tag is split on spaces and only the first token is replaced: for
							// a tag such as "Sa 14" the result is "So 14", and a German "So"
							// becomes "Ne". A tag without a space throws on germanDay[1], and the
							// catch adds a blank cell.
							String germanDay[] = prognoseArray.get(i).getTag().split(" ");
							String result;
							if (germanDay[0].equals("Mo")) {
								result = "Po "+germanDay[1];
							} else if(germanDay[0].equals("Di")){
								result = "Ut "+germanDay[1];
							} else if(germanDay[0].equals("Mi")){
								result = "St "+germanDay[1];
							} else if(germanDay[0].equals("Do")){
								result = "Št "+germanDay[1];
							} else if(germanDay[0].equals("Fr")){
								result = "Pi "+germanDay[1];
							} else if(germanDay[0].equals("Sa")){
								result = "So "+germanDay[1];
							} else if(germanDay[0].equals("So")){
								result = "Ne "+germanDay[1];
							} else {
								// Unknown abbreviations keep the whole tag unchanged.
								result = prognoseArray.get(i).getTag();
							}
							
							text.setText(result);
						} else {
							text.setText(prognoseArray.get(i).getTag());
						}
						
						ImageView image = (ImageView) ll.findViewById(R.id.iv_prognoseImage);
						image.setImageDrawable(icon);
						
						ll.setPadding(3, 0, 0, 0);
						
						prognoseImage.addView(ll);

					} catch (Exception e) {

						LinearLayout ll = (LinearLayout) li.inflate(
								R.layout.prognose_image, null);
						prognoseImage.addView(ll);
						Log.i("OehvActivity", e.getMessage());
					}
					
				}
				
				
				
				// Second row with the same number of cells. Index i is valid in prognoseImageWind
				// because that list was filled in the same loop as prognoseArray.
				for(int i=0; i< prognoseArray.size() ;i++)
				{
					
					
					LinearLayout ll = (LinearLayout) li.inflate(R.layout.prognose_niederschlag, null);
					
					Drawable e = prognoseImageWind.get(i);

					ImageView image = (ImageView) ll.findViewById(R.id.iv_Wind);
					
					image.setImageDrawable(e);
					
					TextView text_wind = (TextView) ll.findViewById(R.id.tv_wind);
					TextView text_percent = (TextView) ll.findViewById(R.id.prognose_percent);
					TextView text_chance = (TextView) ll.findViewById(R.id.prognose_wahrscheinlichkeit);
					
					ll.setPadding(2, 0, 0, 0);
					
					// Text failures are ignored and the cell is still added, keeping the layout's
					// default texts.
					try{
					
						text_percent.setText(prognoseArray.get(i).getNs_Wahrscheinlichkeit() + "%");
						text_chance.setText(prognoseArray.get(i).getVerdunstung());
						text_wind.setText(prognoseArray.get(i).getWR_Mittel());
					
					} catch(Exception w){
						
					}
					
					prognoseFeuchtNieder.addView(ll);
				}
				
				for (int i = 0; i < zeitreihe.size(); i++) {
					if(ymin>Double.valueOf(zeitreihe.get(i).getMinimum()))
						ymin=Double.valueOf(zeitreihe.get(i).getMinimum());
					
					if(ymax<Double.valueOf(zeitreihe.get(i).getMaximum()))
						ymax=Double.valueOf(zeitreihe.get(i).getMaximum());
				}

				if (ymin<0)
					ymin=ymin-5.0;
				
				ymax=ymax+5.0;
				
				// With one series the label shows its title; with several it shows the name
				// carried by the first entry.
				if (zeitreihe.size()==1)
				{
					tv_Identifier.setText(zeitreihe.get(0).getZeitreihentitel());
				}
				else
				{
					tv_Identifier.setText(zeitreihe.get(0).getZeitreihenname());							
				}
				
				// Declared outside the series loop, so they gather the range over all series.
				// Starting at 0 keeps 0 inside the Y range.
				double yMax=0, yMin=0;
				
				for (int i = 0; i < zeitreihe.size(); i++) {
					// A new renderer per series keeps renderer i paired with series i. The legend
					// gets the shared invisible rendererLegend once per series to keep its count
					// equal.
					mCurrentRenderer = new XYSeriesRenderer();
					mCurrentRenderer.setPointStyle(PointStyle.CIRCLE);
					mCurrentRenderer.setPointStrokeWidth(3);
					mCurrentRenderer.setLineWidth(6f);
					mCurrentRenderer.setFillPoints(true);
					// The colour comes as hex without a '#', e.g. "FF8800" becomes "#FF8800".
					mCurrentRenderer.setColor(Color.parseColor("#"+zeitreihe.get(i).getZeitreihenfarbe()));
					
					
					mRenderer.addSeriesRenderer(mCurrentRenderer);
					mRendererLegend.addSeriesRenderer(rendererLegend);
					// Labels are cleared for each series, so only the last series' labels remain
					// after the loop.
					mRenderer.clearXTextLabels();
					
					String seriesTitle = zeitreihe.get(i).getZeitreihentitel();
					XYSeries series = new XYSeries(seriesTitle);
					mDataset.addSeries(series);
					mCurrentSeries = series;

					mCurrentSeries.setTitle(seriesTitle);
					mCurrentRenderer.setColor(Color.parseColor("#"+zeitreihe.get(i).getZeitreihenfarbe()));
					// The window from -0.5 to 4.0 fits x values 0 to 4, the labels 1 to 5, with
					// half a unit of space left of the first point. Points past x 4 fall outside
					// the window because panning is off.
					mRenderer.setXAxisMin(-0.5);
					mRenderer.setXAxisMax(4.0);
					
					
					try{
						for (int j = 0; j < zeitreihe.get(i).getWerte().size() ; j++) {
							
							// Point j gets the label j+1, so x 0 shows "1".
							mRenderer.addXTextLabel(j, String.valueOf(j+1));
							
							double y;
							try{
								y = Double.valueOf(zeitreihe.get(i).getWerte().get(j).getWert());
							} catch(Exception e){
								// A value that does not parse is plotted as 1.0.
								y = 1.0;
							}
							
							if (y>yMax)
								yMax=y;
							if (y<yMin)
								yMin=y;
							
							mCurrentSeries.add(j, y);
						}					
					}catch(Exception E)
					{
						Log.e("OehvActivity", E.getMessage());
					}
					
					// For example, values from -4 to 23 give a Y range of -4.4 to 25.3. Values
					// within 0 to 6 give 0 to 10, because the top is never set below 10.
					mRenderer.setYAxisMin(yMin*1.1);
					if(yMax<10)
						mRenderer.setYAxisMax(10);
					else
						mRenderer.setYAxisMax(yMax*1.1);
					
					// Copying the range keeps the legend chart's Y labels aligned with the plotted
					// lines.
					mRendererLegend.setYAxisMin(mRenderer.getYAxisMin());
					mRendererLegend.setYAxisMax(mRenderer.getYAxisMax());
					
					
					if (mChartView != null) {
						mChartView.repaint();									
					}
				}

			}
			else
			{
				// Fehler bei der Verbindung
				Toast
						.makeText(Prognose5.this,
								getResources().getString(R.string.MSG_ERROR_NO_INTERNET),
								Toast.LENGTH_LONG).show();
				// Reached when the forecast is null or the time series is null or empty; this
				// activity finishes and the menu opens.
				Intent intent = new Intent(Prognose5.this , PrognoseMenu.class);
				finish();
				startActivity(intent);
			}
		}
	};
	

	/**
	 * The back key opens PrognoseMenu with the same slide as the back button, but only while the
	 * inherited searchbar is hidden. In every case the event still goes to the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// zurück Button Pfeil
		if(keyCode == KeyEvent.KEYCODE_BACK && searchbar.getVisibility() != View.VISIBLE)
		{ 
			Intent intent = new Intent(this, PrognoseMenu.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	
}
