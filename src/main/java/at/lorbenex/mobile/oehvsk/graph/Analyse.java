/*
 * Shows an analysis screen where the user picks a diagram and a date range, loads the matching
 * time series on a worker thread and draws them as a line or bar chart with a legend. onCreate
 * builds the views, restores or defaults the dates kept in MyApplication and wires the date rows,
 * the OK button and the spinner. onResume creates the two chart views once, over a single shared
 * dataset and renderer. repaint shows a progress dialog, fetches and parses the series off the UI
 * thread and hands them to returnRes, which rebuilds the series, renderers, legend rows and axis
 * ranges on the UI thread. Zoom and pan events keep the x range inside the pan limits and rebuild
 * the x labels from the loaded time points.
 */
package at.lorbenex.mobile.oehvsk.graph;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.Tools;
import at.lorbenex.mobile.oehvsk.data.Diagramme;
import at.lorbenex.mobile.oehvsk.data.GetZeitreihe;
import at.lorbenex.mobile.oehvsk.data.Werte;
import at.lorbenex.mobile.oehvsk.gui.AnalyseInfo;
import at.lorbenex.mobile.oehvsk.gui.PermanentTitleDatePickerDialog;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class Analyse extends OehvActivity {
	public static final String TYPE = "type";

	/**
	 * Chart container, looked up in resume(). Child 0 is the line chart and child 1 the bar chart,
	 * and changemChartView relies on that order.
	 */
	LinearLayout layout;
	
	LayoutInflater li = null;
	
	private String mDateFormat;
	
	private XYMultipleSeriesRenderer mRenderer;
	private XYMultipleSeriesDataset mDataset;
	
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;

	
	private GraphicalView mChartView;
	private GraphicalView mChartViewBar;
	
	private Button btnOk;
	private Button btnInfo;

	
	Spinner setZeitreihe;
	String[] zeitreihenTitle;
	
	private LinearLayout ll_analyse;
	
	TextView tvStartDate;
	TextView tvEndDate;
	TextView tvZeitraum;
	
	private RelativeLayout rlStartDate;
	private RelativeLayout rlEndDate;
	
	ProgressDialog progressDialog;
	/**
	 * Raw response of the last request, written by the worker thread in repaint.
	 */
	byte[] resp_body;
	
	double xmin = 0;
	double xmax = 0;
	
	int firstposition = 0;
	
	/**
	 * Time point text for each x index of the last series loaded by returnRes. updateLabels reads
	 * its label texts from here by index.
	 */
	private List<String> directZeitpunkte;
	
	/**
	 * These date fields hold 1-based months, unlike Calendar, so the OK check and the date pickers
	 * convert with minus or plus 1.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	
	/**
	 * Tells the shared date listener and onCreateDialog whether a picked date belongs to the start
	 * fields or the end fields.
	 */
	private boolean isStart;
	static final int DATE_START_DIALOG_ID = 0;
	static final int DATE_END_DIALOG_ID = 1;
	
	TextView title;
	/**
	 * Parsed series of the last request. They are assigned on the worker thread and read by
	 * returnRes on the UI thread, which treats null as a failed load.
	 */
	ArrayList<GetZeitreihe> zeitreihe;
	LinearLayout ll_legend;
	
	/**
	 * Puts back the chart model saved in onSaveInstanceState. Android calls this after onCreate
	 * and before onResume, so resume() builds the chart views over the restored dataset and
	 * renderer rather than the ones from initRender.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}


	/**
	 * Stores the chart dataset, the renderers, the current series and the date format as
	 * Serializable values, under the keys that onRestoreInstanceState reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called when the activity is first created. 
        super.onCreate(savedInstanceState);
        // Asks for a 32-bit RGBA window surface with dithering enabled for drawing.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);  
 
        super.onCreate(savedInstanceState);
        
        LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The analyse layout is inflated into the content frame of the shared activity layout, so
        // the findViewById calls below find views inside it.
        LinearLayout ll = (LinearLayout) li.inflate(R.layout.analyse, null);
        viewContentFrame.addView(ll);
        title = (TextView)findViewById(R.id.tv_analyse_title);
        title.setText(MyApplication.getFavName());
        
        tvStartDate = (TextView)findViewById(R.id.tvStartDate);
        tvStartDate.setText(MyApplication.getAnalyseStart());
        
        tvEndDate = (TextView)findViewById(R.id.tvEndDate);
        tvEndDate.setText(MyApplication.getAnalyseEnd());
        
        tvZeitraum = (TextView)findViewById(R.id.tvZeitraum);
        
        ll_legend = (LinearLayout)findViewById(R.id.ll_analyse_legend);
        
        // diagram area stays hidden until data is shown
        ll_analyse = (LinearLayout) findViewById(R.id.ll_analyse);
        ll_analyse.setVisibility(View.INVISIBLE);
        
        rlStartDate = (RelativeLayout) findViewById(R.id.rl_startDate);
        // Tapping either date row opens its picker. A picked date only updates the fields and
        // MyApplication; no data is reloaded until OK is pressed.
        rlStartDate.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				isStart = true;
				Analyse.this.showDialog(DATE_START_DIALOG_ID);							
			}
		});
        
        rlEndDate = (RelativeLayout) findViewById(R.id.rl_endDate);
        rlEndDate.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				isStart = false;
				Analyse.this.showDialog(DATE_END_DIALOG_ID);								
			}
		});
        
        btnOk = (Button) findViewById(R.id.btn_analye_ok);
        btnOk.setOnClickListener(new OnClickListener() {	 
            @Override
            public void onClick(View arg0) {
            	// check if the date is valid
            	Calendar today = Calendar.getInstance();
            	// today and endCal are both set to midnight, so the end date must lie at least one
            	// day in the past. An end date of yesterday passes, while today or any later date
            	// shows the hint.
            	today.set(Calendar.HOUR_OF_DAY, 0);
            	today.set(Calendar.MINUTE, 0);
            	today.set(Calendar.SECOND, 0);
            	today.set(Calendar.MILLISECOND, 0);
            	Calendar endCal = Calendar.getInstance();
            	endCal.set(endYear, endMonth - 1, endDay, 0, 0, 0);
            	
            	if(!endCal.before(today)) {
            		// end date not valid
            		showTimeSpanHint();
            	}
            	else if(startYear < 2006 || endYear < 2006) {
            		// invalid year
            		showTimeSpanHint();
            	}
            	else
            	{
            		// end date before today and valid years
            		Calendar c_start = Calendar.getInstance();
                	// Both calendars keep the current time of day, so only their dates differ. The
                	// span from Tools.daysBetween must be 1 to 365 to load; above 365 shows the
                	// hint, and 0 or less shows a toast.
                	c_start.set(startYear, startMonth - 1, startDay);
                	Calendar c_end = Calendar.getInstance();
                	c_end.set(endYear, endMonth - 1, endDay);
                	final long days = Tools.daysBetween(c_start, c_end);
                	
                	if(days > 365)
                	{
                		// date range > 365
                		showTimeSpanHint();
                	}
                	else if (days > 0)
                	{                
                		// date range ok
                		ll_legend.removeAllViews();
                		// -1 reloads with the diagram identifier already stored in MyApplication,
                		// not with a spinner position.
                		repaint(-1);

                	}
                	else 
                	{
                		Toast.makeText(Analyse.this, getResources().getString(R.string.MSG_INVALID_TIMERANGE), Toast.LENGTH_SHORT).show();
                	}
            	}
            }
        });
        
        btnInfo = (Button) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hands the chosen range to the info screen through MyApplication. When endYear is
				// not positive, the start date is used for both ends.
				MyApplication.setStartDate(Tools.GetAnalyseDateFormat(startYear, startMonth, startDay));
				if(endYear > 0) {
					MyApplication.setEndDate(Tools.GetAnalyseDateFormat(endYear, endMonth, endDay));
				}
				else {
					MyApplication.setEndDate(Tools.GetAnalyseDateFormat(startYear, startMonth, startDay));
				}
				
				Intent intent = new Intent(Analyse.this,
						 AnalyseInfo.class);
				// The shown period text is passed to the info screen as the zeitraum extra.
				intent.putExtra("zeitraum", tvZeitraum.getText());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
      
        // initial date range = last week
        Calendar c = Calendar.getInstance();
        // c is yesterday, the default end date. 604800000 ms is 7 x 24 x 3600 x 1000, so the
        // default start is 8 days before today.
        c.add(Calendar.DATE, -1);
        
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.setTimeInMillis(c.getTimeInMillis() - 604800000); // minus 7 days

        // initial start date
		if (MyApplication.getStartYear() == -1) {

			// first view of analyse view
			startYear = lastWeek.get(Calendar.YEAR);
			// A stored year of -1 means no range was chosen yet. The defaults are then written
			// back to MyApplication, so the next visit finds them there.
			startMonth = lastWeek.get(Calendar.MONTH) + 1;
			startDay = lastWeek.get(Calendar.DAY_OF_MONTH);

			MyApplication.setStartDay(startDay);
			MyApplication.setStartMonth(startMonth);
			MyApplication.setStartYear(startYear);
			
        }
		
        else {
			// there are former start date values
			startYear = MyApplication.getStartYear();
			startMonth = MyApplication.getStartMonth();
			startDay = MyApplication.getStartDay();
		}
		
		// initial end date
		if (MyApplication.getEndYear() == -1) {

			// first view of analyse view
			endYear = c.get(Calendar.YEAR);
			endMonth = c.get(Calendar.MONTH) + 1;
			endDay = c.get(Calendar.DAY_OF_MONTH);
			
			MyApplication.setEndYear(endYear);
			MyApplication.setEndMonth(endMonth);
			MyApplication.setEndDay(endDay);
        }
		else {
			// there are former end date values
			endYear = MyApplication.getEndYear();
			endMonth = MyApplication.getEndMonth();
			endDay = MyApplication.getEndDay();
		}
		
		// Display text uses SearchDateFormat, while the strings kept as analyse start and end use
		// GetAnalyseDateFormat.
		tvStartDate.setText(Tools.SearchDateFormat(startYear, startMonth, startDay));
		MyApplication.setAnalyseEnd(Tools.SearchDateFormat(endYear, endMonth, endDay));		
		String analyseStart = Tools.GetAnalyseDateFormat(startYear, startMonth, startDay);
		MyApplication.setAnalyseStart(analyseStart);	
		String analyseEnd = Tools.GetAnalyseDateFormat(endYear, endMonth, endDay);
		MyApplication.setAnalyseEnd(analyseEnd);	        
		tvEndDate.setText(Tools.SearchDateFormat(endYear, endMonth, endDay));
		        
        List<Diagramme> diagramme = MyApplication.getDiagrammeAnalyse();
        // Spinner entries follow the order of getDiagrammeAnalyse, so a spinner position is also
        // an index into that list; repaint uses it that way.
        zeitreihenTitle = new String[diagramme.size()];
        
        // make Spinner for diagramme selection
        for(int i=0; i<diagramme.size(); i++)
        	zeitreihenTitle[i] = diagramme.get(i).getName();
        
        setZeitreihe = (Spinner) findViewById(R.id.spinnerSetZeitreihe);
        ArrayAdapter<String> zeitreiheAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zeitreihenTitle);
        zeitreiheAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setZeitreihe.setAdapter(zeitreiheAdapter);
        // The stored position is selected before the listener is attached. onCreate itself fetches
        // no data, so loading starts from this listener or from the OK button.
        setZeitreihe.setSelection(MyApplication.getSelectAnalyse());
        setZeitreihe.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				((TextView) arg0.getChildAt(0)).setTextColor(Color.argb(255, 95, 128, 41));
				
				// Clears the legend and resets the renderer styling before the new diagram loads.
				// The position is kept in MyApplication and preselected on the next visit.
				xmin=0;
				xmax=0;
				
				ll_legend.removeAllViews();
				render();
				
				MyApplication.setSelectAnalyse(position);
					
				repaint(position);
												
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
        
        // initRender must run before render, because render configures the renderer that
        // initRender creates.
        MyApplication.CurrentActivity = 2;
        
        initRender();
        render();
        
	}

    @Override
	protected void onResume() {
	  super.onResume();
      
      setMainTitle(2);

      // Builds the chart views on the first call and only repaints them afterwards.
      resume();
    
    }
   
    /**
     * Resets the shared renderer to its base look: transparent background and margins, black grid
     * and labels, horizontal pan and zoom only, no legend or zoom buttons. It also sets both axes
     * back to 0 to 100 until returnRes sets the real ranges.
     */
    public void render() {
	      mRenderer.setApplyBackgroundColor(true);
	      mRenderer.setBackgroundColor(Color.argb(0, 1, 1, 1));
	      mRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));	      
	      mRenderer.setGridColor(Color.BLACK);
	      mRenderer.setShowGrid(true);
	      mRenderer.setAxisTitleTextSize(16);
	      mRenderer.setChartTitleTextSize(20);
	      mRenderer.setLabelsTextSize(20);
	      mRenderer.setLegendTextSize(15);
	      mRenderer.setXAxisMin(0);
	      mRenderer.setXAxisMax(100);
	      mRenderer.setYAxisMin(0);
	      mRenderer.setYAxisMax(100);
	      mRenderer.setPanEnabled(true, false);
	      mRenderer.setZoomEnabled(true, false);
	      mRenderer.setMargins(new int[] {10, 10, 10, 10});
	      mRenderer.setZoomButtonsVisible(false);
	      mRenderer.setShowLegend(false);
	      // Turns off automatic x labels, so the custom text labels from updateLabels are the only
	      // x labels drawn.
	      mRenderer.setXLabels(0);
	      mRenderer.setShowCustomTextGrid(true);
	      mRenderer.setYLabelsColor(0, Color.BLACK);
	      mRenderer.setXLabelsColor(Color.BLACK);
	      mRenderer.setLabelsColor(Color.BLACK);
	      mRenderer.setYLabelsAlign(Paint.Align.LEFT, 0);
	      mRenderer.setBarSpacing(0.5);
    }
    
    /**
     * Empties every current series so the old curve disappears while loading, then fetches data on
     * a worker thread. A ZeitreiheIndex other than -1 first stores that diagram's identifier in
     * MyApplication; -1 keeps the stored one.
     */
    public void repaint(int ZeitreiheIndex) {
    	
        for(int i=0;i<mDataset.getSeriesCount();i++) {
    		   mDataset.getSeriesAt(i).clear();
    	    }
        
        if( ZeitreiheIndex != -1) {
        
        MyApplication.setDiagramm(MyApplication.getDiagrammeAnalyse().get(ZeitreiheIndex).getIdentifier());
                
        }
                
        // The progress dialog is indeterminate and cancelable. returnRes dismisses it on both its
        // paths.
        progressDialog = ProgressDialog.show(Analyse.this, 
				getApplication().getResources().getString(R.string.Pd_Waiting_Title), 
				getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);
		
                
		Thread thread = new Thread() {
			@Override
			public void run() {

				OehvInterface octoIf = new OehvInterface();
				// Only the request type and an empty string are passed here. The diagram and dates
				// for the query are the values this class stored in MyApplication beforehand.
				resp_body = octoIf.sendRequest(Analyse.this, OehvIfSettings.RequestType.getZeitreiheAnalyse, "");	        	

				zeitreihe = DataRetriever.ParseZeitreihe(resp_body);
				
		        // Results are handed over through the zeitreihe field. Views may only be touched
		        // on the UI thread, so returnRes is posted there.
		        runOnUiThread(returnRes);
			}

		};
		
		thread.start();	         
    }
    
	/**
	 * Rebuilds the chart state from zeitreihe on the UI thread. It first adds one renderer and one
	 * legend row per series, then adds one XYSeries per series with its points and axis ranges.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {

			// A failed load, e.g. of an expired session, is told and leaves the chart empty.
			if (zeitreihe == null) {
				progressDialog.dismiss();
				Toast.makeText(Analyse.this, getResources().getString(R.string.MSG_ERROR_DATA_LOADING),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Renderers and series are rebuilt from scratch so their count and order match
			// zeitreihe, because achartengine pairs series i with renderer i.
			mRenderer
					.removeAllRenderers();
			while (mDataset.getSeriesCount() > 0)
				mDataset.removeSeries(0);

			for (int j = 0; j < zeitreihe.size(); j++) {
		        mCurrentRenderer = new XYSeriesRenderer();
		        mCurrentRenderer.setLineWidth(6);
		        // The color string gets a leading # before parseColor reads it.
		        mCurrentRenderer.setColor(Color.parseColor("#" + zeitreihe.get(j).getZeitreihenfarbe()));		        
		        mRenderer.addSeriesRenderer(mCurrentRenderer);		        		        
		        
		        ll_analyse.setVisibility(View.VISIBLE);		        		        
		        		       		       
		        LinearLayout ll = (LinearLayout) li.inflate(R.layout.legend, null);
                TextView tv = (TextView) ll.findViewById(R.id.tv_legend);
                ImageView iv = (ImageView) ll.findViewById(R.id.iv_legend);
                iv.setBackgroundColor(Color.parseColor("#" + zeitreihe.get(j).getZeitreihenfarbe()));
                
                tv.setText(zeitreihe.get(j).getZeitreihentitel());
                
                // A series with this name switches to the bar chart and any other switches to the
                // line chart. Because this runs once per series, the last series decides which
                // view shows.
                if (zeitreihe.get(j).getZeitreihenname().equals("ZR_AN_TAGESNIEDERSCHLAG")) {
                changemChartView(1);
                }
                else{
                changemChartView(0);
                }
                
                // A failure to add the legend row is only logged.
                try {
                	ll_legend.addView(ll);
				} catch (Exception e) {
					Log.i("OehvActivity", e.getMessage());
				}
			}

			ArrayList<Werte> newZeitreihe = new ArrayList<Werte>();
			
			xmax = 0;

			// errechnet max und min wert für y-achse			
			double maxY = 0;
			// maxY and minY are shared across all series, so the y axis spans every loaded series.
			// Starting both at 0 keeps 0 inside the range.
			double minY = 0;
			
			for (int j = 0; j < zeitreihe.size(); j++) {

				String Titel = zeitreihe.get(j).getZeitreihentitel();

				XYSeries series = new XYSeries(Titel);
				mDataset.addSeries(series);

				mCurrentSeries = series;
			
				mCurrentSeries.setTitle(Titel);	
				
				newZeitreihe = makeZeitreiheArray(zeitreihe, j);								
				
				// This period text replaces the one makeZeitreiheArray just set. With several
				// series, the first and last time points of the last series remain.
				if(newZeitreihe.size() > 0) {
					tvZeitraum.setText(newZeitreihe.get(0).getZeitpunkt() + " - "
							+ newZeitreihe.get(newZeitreihe.size() - 1).getZeitpunkt());
				}
				else {
					tvZeitraum.setText("Keine Daten verfügbar.");
				}
				
				// x runs from -0.5 to the point count, and the pan limits use the same x bounds.
				// With several series, the last series' count sets them. onZoom later raises the
				// minimum to 0.
				mRenderer.setXAxisMin(-0.5);
				mRenderer.setXAxisMax(newZeitreihe.size());
				double[] limits = new double[] { -.5,
						mRenderer.getXAxisMax(), 0, 0 };

				mRenderer.setPanLimits(limits);

				try {
					
					directZeitpunkte = new ArrayList<String>();
					for (int i = 0; i < newZeitreihe.size(); i++) {
						directZeitpunkte.add(newZeitreihe.get(i).getZeitpunkt());
						// Points are placed by their index, not by their date. directZeitpunkte
						// keeps the matching time text for the labels.
						double x = i;
						// A value that does not parse throws and ends this series' loop. The
						// exception is caught below, and the remaining points of that series are
						// skipped.
						double y = Double.valueOf(newZeitreihe.get(i).getWert());
						
						if(y > maxY)
						{
							maxY = y;
						}
						if(y< minY)
						{
							minY = y;
						}
						
						mCurrentSeries.add(x, y);
					}
					
					mRenderer.setYAxisMin(minY);
					// The y axis is at least 10 high; above that it gets 10 % headroom. For
					// example, maxY 42 gives a top of 46.2.
					if(maxY < 10) {
						mRenderer.setYAxisMax(10);
					}
					else {
						mRenderer.setYAxisMax(maxY * 1.1);
					}
									
										
					// Both views share the dataset and renderer, so both are repainted. mChartView
					// is null only before resume() has run.
					if (mChartView != null) {
						mChartView.repaint();
						mChartViewBar.repaint();
					}

				} catch (Exception e) {
					e.getMessage();
				}
			}

			// Clamps the x range to the data and builds the first x labels.
			onZoom();

			progressDialog.dismiss();
		}

	};
    
    /**
     * Android creates a managed dialog once per id and reuses it on later showDialog calls, so the
     * start or end fields set the dialog's date only the first time. Months are converted to
     * Calendar's 0-based form.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        
        PermanentTitleDatePickerDialog dpd = null;
        switch (id) {
            case DATE_START_DIALOG_ID:
            	isStart = true;
            	dpd = new PermanentTitleDatePickerDialog(this, mDateSetListener, startYear, startMonth - 1, startDay);
                dpd.setPermanentTitle(getResources().getString(R.string.date_from));
            	break;
                
            case DATE_END_DIALOG_ID:
            	isStart = false;
            	dpd = new PermanentTitleDatePickerDialog(this, mDateSetListener, endYear, endMonth - 1, endDay);
               dpd.setPermanentTitle(getResources().getString(R.string.date_to));                         
        }
        
        return dpd;
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Months arrive 0-based and are stored 1-based. The chosen date is also written to
                // MyApplication in both formats and shown in its text view.
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	
                	if(isStart) {
                		startYear = year;
                		startMonth = monthOfYear + 1;
	                    startDay = dayOfMonth;
	                    
	                    MyApplication.setStartDay(startDay);
						MyApplication.setStartMonth(startMonth);
						MyApplication.setStartYear(startYear);
						
						tvStartDate.setText(Tools.SearchDateFormat(startYear, startMonth, startDay));
						MyApplication.setAnalyseStart(Tools.GetAnalyseDateFormat(startYear, startMonth, startDay));	
                	}
                	else {
                		endYear = year;
                		endMonth = monthOfYear + 1;
	                    endDay = dayOfMonth;
	                    
	                    MyApplication.setEndYear(endYear);
	            		MyApplication.setEndMonth(endMonth);
	            		MyApplication.setEndDay(endDay);
	            		
	            		tvEndDate.setText(Tools.SearchDateFormat(endYear, endMonth, endDay));
	            		MyApplication.setAnalyseEnd(Tools.GetAnalyseDateFormat(endYear, endMonth, endDay));
                	}
                    
                }
    };
    
    /**
     * The returned list is a copy of all values of entry index, whatever the chosen range is. The
     * entry may hold no value; the first Zeitpunkt, if any, must have three dot-separated parts
     * with the year last.
     */
    public ArrayList<Werte> makeZeitreiheArray(ArrayList<GetZeitreihe> zeitreihe, int index) {
    
    	ArrayList<Werte> newZeitreihe = new ArrayList<Werte>();
    	
    	Calendar c_start = Calendar.getInstance();
    	c_start.set(startYear, startMonth, startDay);
    	Calendar c_end = Calendar.getInstance();
    	c_end.set(endYear, endMonth, endDay);
    	
    	String start = Tools.SearchDateFormat(startYear, startMonth, startDay);
    	String end = Tools.SearchDateFormat(endYear, endMonth, endDay);
    	
    	// A span below 7 days, other than 0, moves c_start back by the missing days. For example,
    	// 3 days moves it back 4, so the period text covers a week. Only start changes; the
    	// returned list does not.
    	if(Tools.daysBetween(c_start, c_end) < 7 && Tools.daysBetween(c_start, c_end) != 0) {
    		
    		c_start.setTimeInMillis(c_start.getTimeInMillis() - ((7 - Tools.daysBetween(c_start, c_end)) * 24 * 60 * 60 * 1000));
    		
    		if(c_start.get(Calendar.YEAR) == c_end.get(Calendar.YEAR)) {
				start = Tools.SearchDateFormat(c_start.get(Calendar.YEAR), c_start.get(Calendar.MONTH), c_start.get(Calendar.DAY_OF_MONTH));
			}
			else {
				// When the shift crosses into the previous year, 12 is passed as the month.
				start = Tools.SearchDateFormat(c_start.get(Calendar.YEAR), 12, c_start.get(Calendar.DAY_OF_MONTH));
			}
			
		}
    	    	
    	// date of the first value
    	if(zeitreihe.get(index).getWerte().size() > 0) {
    		// The parts are read as day, month and year. A string with fewer than three
    		// dot-separated parts throws here.
    		String[] temp = zeitreihe.get(index).getWerte().get(0).getZeitpunkt().split("\\.");
    		Calendar c_check = Calendar.getInstance();
    		c_check.set(Integer.valueOf(temp[2]), Integer.valueOf(temp[1]) - 1, Integer.valueOf(temp[0]));   
    	
    		if(Tools.daysBetween(c_start, c_check) > 0)
    		{
    		}
    	}
    	
    	// returnRes overwrites tvZeitraum right after this call returns.
    	tvZeitraum.setText(start + " - "
				+ end);
    	
    	if(start.equals("")) {
        	
    	}
    	
    	for(int i=0; i < zeitreihe.get(index).getWerte().size(); i++)
    		newZeitreihe.add(zeitreihe.get(index).getWerte().get(i));
    	
    	return newZeitreihe;
    }
    
    
	/**
	 * Type 1 hides the line chart at child 0 and leaves the bar chart. Any other type shows the
	 * line chart again. The bar chart's visibility is not changed here.
	 */
	public void changemChartView(int type) {
		if (type == 1) {
			layout.getChildAt(0).setVisibility(View.GONE);
		} else {
			layout.getChildAt(0).setVisibility(View.VISIBLE);
		}
	}

    /**
     * Creates the chart model with one placeholder series and one renderer, so the chart views in
     * resume() have a matching pair before any data arrives.
     */
    public void initRender(){
    
	        mDataset = new XYMultipleSeriesDataset();

	        mRenderer = new XYMultipleSeriesRenderer();
		        
	        mCurrentRenderer = new XYSeriesRenderer();		        
	
	        String seriesTitle = "title";
	        XYSeries series = new XYSeries(seriesTitle);
	        mDataset.addSeries(series);
	        mCurrentSeries = series;
	        
	        mRenderer.addSeriesRenderer(mCurrentRenderer);	        
    }
    
    public void resume() {
		
        
		if (mChartView == null) {

			layout = (LinearLayout) findViewById(R.id.chart);
			// Both views are built over the same dataset and renderer, so each load and each axis
			// change applies to both. 0.2 is the curve smoothness of the cubic line chart.
			mChartView = ChartFactory.getCubeLineChartView(Analyse.this,
					mDataset, mRenderer, 0.2f);
			
			mChartViewBar = ChartFactory.getBarChartView(Analyse.this,
					mDataset, mRenderer, BarChart.Type.DEFAULT);

			// Clicks are enabled with a selection buffer of 100, which lets
			// getCurrentSeriesAndPoint find a point near the touch.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(100);

			mChartView.setOnClickListener(new View.OnClickListener() { // Click

				@Override
				public void onClick(View v) {

					// handle the click event on the chart
					mChartView.getCurrentSeriesAndPoint();
					mChartView.toRealPoint(0);
				}
			});
			
			mChartView.setOnLongClickListener(new View.OnLongClickListener() { // LongClick			
				@Override
				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						Toast.makeText(Analyse.this,
								"No chart element was long pressed", Toast.LENGTH_SHORT);
						// Returning false when no point is near lets other handlers take the long
						// press.
						return false; // no chart element was long pressed, so
						// let something
						// else handle the event
					} else {
						Toast.makeText(Analyse.this,
								"Chart element in series index "
										+ seriesSelection.getSeriesIndex()
										+ " data point index "
										+ seriesSelection.getPointIndex()
										+ " was long pressed",
								Toast.LENGTH_SHORT);
						return true; // the element was long pressed - the event
										// has been
										// handled
					}
				}
			});

			// Zoom and pan on either view clamp the range and rebuild the labels, which keeps the
			// custom x labels in step with the visible part.
			mChartView.addZoomListener(new ZoomListener() {
				@Override
				public void zoomApplied(ZoomEvent e) {
					Analyse.this.onZoom();
				}

				@Override
				public void zoomReset() {

				}

			}, true, true);
						
			mChartView.addPanListener(new PanListener() {
				
				@Override
				public void panApplied() {
					Analyse.this.updateLabels();
				}
			});
			
			mChartViewBar.setOnClickListener(new View.OnClickListener() { //DIAGRAMM

				@Override
				public void onClick(View v) {

					// handle the click event on the chart
					mChartView.getCurrentSeriesAndPoint();
				}
			});
			
			mChartViewBar.setOnLongClickListener(new View.OnLongClickListener() { // LongClick			
				@Override
				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						Toast.makeText(Analyse.this,
								"No chart element was long pressed", Toast.LENGTH_SHORT);
						return false; // no chart element was long pressed, so
						// let something
						// else handle the event
					} else {
						Toast.makeText(Analyse.this,
								"Chart element in series index "
										+ seriesSelection.getSeriesIndex()
										+ " data point index "
										+ seriesSelection.getPointIndex()
										+ " was long pressed",
								Toast.LENGTH_SHORT);
						return true; // the element was long pressed - the event
										// has been
										// handled
					}
				}
			});

			mChartViewBar.addZoomListener(new ZoomListener() {
				@Override
				public void zoomApplied(ZoomEvent e) {
					Analyse.this.onZoom();
				}

				@Override
				public void zoomReset() {

				}

			}, true, true);
			
			mChartViewBar.addPanListener(new PanListener() {
				
				@Override
				public void panApplied() {
					Analyse.this.updateLabels();
				}
			});

			// Child order matters: index 0 is the line chart that changemChartView hides or shows.
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			layout.addView(mChartViewBar, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		else {
			mChartView.repaint();
			mChartViewBar.repaint();
		}
	}
	
	/**
	 * Keeps the x range inside the data: the minimum no lower than 0 and the maximum no higher
	 * than the upper pan limit. For example, after a load of 31 points the range -0.5..31 becomes
	 * 0..31.
	 */
	private void onZoom() {

		double[] limits = mRenderer.getPanLimits();

		double xMin = Math.max(0, mRenderer.getXAxisMin());
		double xMax = Math.min(mRenderer.getXAxisMax(), limits[1]);

		mRenderer.setXAxisMin(xMin);
		mRenderer.setXAxisMax(xMax);
				
		updateLabels();
	}
	
	/**
	 * i becomes the smallest step that leaves at most 3 steps in the visible span, and a label is
	 * placed at each x divisible by i. For example, range 0..30 gives xMax 31 and 31 marks; 31/7
	 * is 4 and 31/8 is 3, so i is 8 and the labels go at 0, 8, 16 and 24.
	 */
	private void updateLabels() {

		// generate max 4 labels on x axis
		int xMin = (int) mRenderer.getXAxisMin();
		int xMax = (int) mRenderer.getXAxisMax() + 1;

		int totalMarks = xMax - xMin;

		int i = 1;
		while (totalMarks / i > 3) {
			i++;
		}

		totalMarks = totalMarks / i;

		mRenderer.clearXTextLabels();

		boolean forceLabel = false;

		if (totalMarks <= 4)
			forceLabel = true;

		boolean toggle = true;
		if (xMin % (i + 1) == 0) {
			toggle = false;
		}

		for (int k = xMin; k < xMax; k++) {

			if (k % i == 0) {
				if (toggle || forceLabel) {
					// Positions past the loaded time points get no label, for example x equal to
					// the point count.
					if (k < directZeitpunkte.size()) {
						String labelText = directZeitpunkte.get(k);

						mRenderer.addXTextLabel(k, labelText);
					}
				}

				else {
					mRenderer.addXTextLabel(k, "");
				}

				if (!toggle) {
					toggle = true;
				} else {
					toggle = false;
				}
			}
		}
	}
	    
	/**
	 * Returns a quarter of count, but at least 1: 10 gives 2, and 3 gives 1.
	 */
	public int getLabelSize(int count) {
		
		int size = count / 4;
		
		if(size < 1)
		size = 1;
		
		return size;
	}
           
    /**
     * Explains the allowed range. The positive button reopens the start date picker, with isStart
     * set so the picked date goes to the start fields.
     */
    private void showTimeSpanHint() {
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.anatyse_invalid_date_title))
    	.setMessage(getString(R.string.anatyse_invalid_date_text))
    	.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) { 
    		isStart = true;
    		showDialog(DATE_START_DIALOG_ID);
    		
    		}
    	})
    	.show();    	
    }
        
}
