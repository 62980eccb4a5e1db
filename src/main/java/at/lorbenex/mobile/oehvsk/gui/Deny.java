/*
 * Shows the deny layout inside the base activity's content frame and offers a way to the login
 * screen. onLogin takes a single View, which is the signature Android requires for an onClick
 * handler named in a layout.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;

public class Deny extends OehvActivity {
	WebView mWebView;
	LayoutInflater li = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(savedInstanceState);
		LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) li.inflate(R.layout.deny, null);
		viewContentFrame.addView(ll);
	}
	
	/**
	 * Starts Login without finishing this activity, so pressing Back returns here.
	 */
	public void onLogin(View view) {        	
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
	}
	
	
	
	
}
