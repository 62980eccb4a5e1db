/*
 * Shows the page from the "url" extra inside the base activity's content frame. All link
 * navigation stays in the same WebView, and the progress bar is hidden once a page finishes.
 * Unlike the contact screen, no link is handed to another app. The country is forced to "sk_SK"
 * only once, at the end of onCreate.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;

public class MeldungWebview extends OehvActivity{
	LayoutInflater li = null;
	 Button btnSearch;
	 WebView mWebView;
	 public ProgressBar pb_Webview;
	 
	 @Override
		public void onCreate(Bundle savedInstanceState) {
	 		
			getWindow().setFormat(PixelFormat.RGBA_8888);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
			
		 	super.onCreate(savedInstanceState);
		    Bundle bundle = getIntent().getExtras();
		    String url = bundle.getString("url");
		    
		    // This lookup needs the layout created by super.onCreate. INVISIBLE keeps the button's
		    // space in the bar.
		    btnSearch = (Button) findViewById(R.id.btn_search);	    	
	    	btnSearch.setVisibility(View.INVISIBLE);
		    
		    LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
			
			li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout ll;
			
			// Inflated without a parent and added to the frame, which lets findViewById below
			// reach the web view.
			ll = (LinearLayout) li.inflate(R.layout.simplewebview, null);
			viewContentFrame.addView(ll);
			
			mWebView = (WebView) findViewById(R.id.simplewebview);
			mWebView.getSettings().setSupportZoom(true); 
			mWebView.getSettings().setBuiltInZoomControls(true); 
			mWebView.setWebViewClient(new mWebViewClient());  
			mWebView.getSettings().setJavaScriptEnabled(true); 
			mWebView.loadUrl(url); 
			
	    	// 3 identifies this screen in the shared state and matches the setMainTitle(3) call in
	    	// onResume.
	    	MyApplication.CurrentActivity = 3;
	    	
	    	// Set language back to SK
				MyApplication.setCountry("sk_SK");  
		}
	 
	 @Override
		public void onResume(){
			super.onResume();
			setMainTitle(3);
		}
	 
		private class mWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Every URL, including mailto or tel, is loaded here, and returning true keeps the
				// WebView from passing it elsewhere.
				view.loadUrl(url); 
				return true; 
				}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Seite geladen --> Progress Bar nicht mehr anzeigen
				pb_Webview = (ProgressBar)findViewById(R.id.pb_Webview);
				pb_Webview.setVisibility(View.GONE);
			}	
		}
}
