/*
 * Shows a web page in a WebView that is inflated into the content frame of the base layout, with
 * JavaScript on; the page address comes from the starting intent's "url" extra. Its WebViewClient
 * keeps every followed link inside the same view and hides the progress bar once a page finishes
 * loading.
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

import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;

public class SimpleWebview extends OehvActivity {
	// the html view
	WebView mWebView;
	public ProgressBar pb_Webview;
	// Search
	Button btnSearch;

	LayoutInflater li = null;

	@Override
	public void onCreate(Bundle icicle) {

		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(icicle);
		// The starting intent must carry a "url" string extra, as the Settings imprint button
		// supplies.
		String url = getIntent().getExtras().getString("url");
		
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setVisibility(View.INVISIBLE);

		// the base layout
		LinearLayout viewContentFrame  = (LinearLayout) findViewById(R.id.contentFrame);

		//inflate the web view layout
		li = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		// Inflated without a parent and then added to contentFrame, so findViewById can find the
		// WebView afterwards.
		LinearLayout ll = (LinearLayout) li.inflate( R.layout.simplewebview, null);
		viewContentFrame.addView(ll);

		this.mWebView = (WebView) findViewById(R.id.simplewebview);
		this.mWebView.setWebViewClient(new mWebViewClient());
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.loadUrl(url); 
	}
	
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this view instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			// onPageFinished runs for each completed page, so the bar is hidden after the first
			// one.
			pb_Webview = (ProgressBar) findViewById(R.id.pb_Webview);
			pb_Webview.setVisibility(View.GONE);
		}
	}


}
