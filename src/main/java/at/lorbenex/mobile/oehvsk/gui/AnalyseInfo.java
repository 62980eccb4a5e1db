/*
 * Shows the detail view for an analysis. It inflates a layout into the shared content frame, shows
 * the period passed in the intent, and fetches the analysis on a background thread. That thread
 * sends a getAnalyse request, parses the response into getAnalyse, and posts returnRes to the UI
 * thread. returnRes closes the progress dialog, sets the title and adds one row for each
 * text/value pair. Back, by button or by key, starts the Analyse screen with a slide transition.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.GetAnalyse;
import at.lorbenex.mobile.oehvsk.graph.Analyse;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.List;

public class AnalyseInfo extends OehvActivity {
	
	
	LayoutInflater li = null;
	
	/**
	 * Written by the worker thread and parsed right away within that same thread.
	 */
	byte[] resp_body = null;

	GetAnalyse getAnalyse;
	
	TextView AnalyseInfoTitle;
	LinearLayout AnalyseInfo_2;
	Button btnBack;
	Button btnSearch;
	WebView mWebView;
	ProgressDialog progressDialog;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These window settings come before super.onCreate. contentFrame is looked up only after
		// that call, because the base class supplies it.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(savedInstanceState);
		
		LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setMainTitle(2);
		AnalyseInfo_2 = (LinearLayout) li.inflate(R.layout.analyseinfo, null);
		viewContentFrame.addView(AnalyseInfo_2);
		
		OehvActivity.exit = false;
		
		AnalyseInfoTitle = (TextView) findViewById(R.id.tv_Analyse_info_title);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnalyseInfo.this, Analyse.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setVisibility(View.INVISIBLE);
		TextView tvZeitraum = (TextView) findViewById(R.id.tvZeitraum);
		
		String zeitraum = getIntent().getStringExtra("zeitraum");
		tvZeitraum.setText(zeitraum);
		// The dialog is indeterminate and can be cancelled by the user; returnRes dismisses it
		// once the data has been parsed.
		progressDialog = ProgressDialog.show(AnalyseInfo.this,                    
				getApplication().getResources().getString(R.string.Pd_Waiting_Title), 
				getApplication().getResources().getString(R.string.Pd_Waiting_Text), true,true);
		
		// Network access and parsing run off the UI thread. Only returnRes touches views, and it
		// does so through runOnUiThread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				OehvInterface octoIf = new OehvInterface();		
				resp_body = octoIf.sendRequest(AnalyseInfo.this, OehvIfSettings.RequestType.getAnalyse, "");
				getAnalyse = DataRetriever.ParseGetAnalyse(resp_body);
				runOnUiThread(returnRes);
			}
		};
		thread.start();
		
	}
	
	/**
	 * Runs on the UI thread after the fetch. It assumes that getAnalyse, its info text and both of
	 * its lists are non-null.
	 */
	private Runnable returnRes = new Runnable() {
        public void run() {	
            progressDialog.dismiss();
            String title = getAnalyse.getInfotext();
            // Swaps the literal word for a localized string before the title is shown.
            title = title.replace("Katastralgemeinde", getResources().getString(R.string.katastral));
            AnalyseInfoTitle.setText(title);
            
            List<String> texte = getAnalyse.getTexte();
            
            List<String> werte = getAnalyse.getWerte();
            // Rows are paired by index, so when the lists differ in length the extra entries are
            // dropped. For example, 5 texts and 3 values give 3 rows.
            int minItemCount = Math.min(texte.size(), werte.size());
			for(int i=0; i<minItemCount; i++) {
				LinearLayout ll = (LinearLayout) li.inflate(R.layout.anlyseinfoitem, null);
				
				TextView text = (TextView) ll.findViewById(R.id.AnalyseInfoTitle);
	            text.setText(texte.get(i));
            
	            TextView wert = (TextView) ll.findViewById(R.id.AnalyseInfoText);
	            wert.setText(werte.get(i));
	            	            
				AnalyseInfo_2.addView(ll);
			}
        }
    };
  
  	/**
  	 * Splits on commas only and does no trimming. Java's split drops trailing empty pieces, so
  	 * "a,b," yields two items.
  	 */
  	public String[] SplitText(String text){
  		
  		String[] separated = text.split(",");
  		return separated;
  	}

    /**
     * Back starts a new Analyse activity and then still passes the key to super, whose default
     * handling may also finish this one.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Analyse.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
      	return super.onKeyDown(keyCode, event);
    }
  
}
