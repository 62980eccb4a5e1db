/*
 * Shows a multi-day forecast for the current place name. onCreate inflates the layout and shows a
 * progress dialog. A background thread then requests getPrognose, parses it into a Wettertendenz
 * list and downloads one image per entry by appending each entry's url to the image base URL.
 * returnRes, run on the UI thread, inflates one detail row per entry, filling its text, day and
 * image from the same index, and then dismisses the dialog. The back button and the back key both
 * return to PrognoseMenu.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.LoadBitmap;
import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Wettertendenz;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.ArrayList;

public class Prognose5T extends OehvActivity{
	
	LayoutInflater li = null;
	byte[] resp_body = null;
	
	ArrayList<Wettertendenz> wettertendenz;
	ArrayList<Drawable> images;
	ProgressDialog progressDialog;
	
	LinearLayout ll_prognoseDays;
	TextView title;
	WebView mWebView;
	
	 @Override
		public void onCreate(Bundle savedInstanceState) {
		 	
		 	MyApplication.setCountry("sk_SK");
	 		
			getWindow().setFormat(PixelFormat.RGBA_8888);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
			
		 	super.onCreate(savedInstanceState);
		 	LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
				
		 	li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout ll;
			
			ll = (LinearLayout) li.inflate(R.layout.prognose5d, null);
			viewContentFrame.addView(ll);
			
		 	
			// Both lists start empty; the worker thread replaces wettertendenz with the parsed
			// list and fills images.
			wettertendenz = new ArrayList<Wettertendenz>();
			images = new ArrayList<Drawable>();
			
		 	exit = false;
		 	
		 	ll_prognoseDays = (LinearLayout) findViewById(R.id.ll_prognoseDays);
		 	
		 	title = (TextView) findViewById(R.id.tv_prognose_title);
		 	// Shows the place name held in MyApplication, which login or setStartPlace last set.
		 	title.setText(MyApplication.getName());
		 	
		 	// btnBack is a field of the base activity, found in its layout and made visible only
		 	// on this screen.
		 	btnBack = (Button) findViewById(R.id.btn_back);
	    	btnBack.setVisibility(View.VISIBLE);
	    	btnBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Prognose5T.this, PrognoseMenu.class);
						startActivity(intent);
				        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);					
					}
			});
		 	
		 	
		 	// Indeterminate and cancelable; returnRes dismisses it once every row is built.
		 	progressDialog = ProgressDialog.show(Prognose5T.this, getApplication().getResources().getString(R.string.Pd_Waiting_Title), getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);

					Thread thread = new Thread() {
						public void run() {
							OehvInterface octoIf = new OehvInterface();
							resp_body = octoIf.sendRequest(Prognose5T.this, OehvIfSettings.RequestType.getPrognose, "");
							wettertendenz = DataRetriever.ParseWettertendenz(resp_body);							
							
							// Images are added in the same order as the entries, so index i in
							// images always belongs to entry i. For example, five entries lead to
							// five downloads, one after another on this thread.
							for (int i = 0; i < wettertendenz.size(); i++) {
								String url = wettertendenz.get(i).getUrl();
								
								Drawable d = LoadBitmap.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL() + url);
								
								images.add(d);
							}							
							
							// Posted only after all downloads finish, so the UI sees complete
							// lists.
							runOnUiThread(returnRes);
						}
					};
					thread.start();		
	 }
	 
	 /**
	  * Runs on the UI thread and reads both lists that the worker filled. It relies on images
	  * having at least as many items as wettertendenz.
	  */
	 private Runnable returnRes = new Runnable() {
			
			public void run() {
				
				MyApplication.setCountry("sk_SK"); // Set language Slovakia
				
				for (int i = 0; i < wettertendenz.size(); i++) {
					
					LinearLayout ll;
					// A fresh row is inflated for each entry and appended to ll_prognoseDays in
					// list order.
					ll = (LinearLayout) li.inflate(R.layout.prognose1d_detail,null);
					
					TextView text = (TextView) ll.findViewById(R.id.tv_prognose1d_text);
					text.setText(wettertendenz.get(i).getText());
					
					TextView Tag = (TextView) ll.findViewById(R.id.tv_prognose1d_date);
					Tag.setText(wettertendenz.get(i).getTag());
					
					ImageView image = (ImageView) ll.findViewById(R.id.iv_prognose1d);
					image.setImageDrawable(images.get(i));
					
					ll_prognoseDays.addView(ll);
										
				}				
				progressDialog.dismiss();
			}
		};
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			MyApplication.setCountry("sk_SK"); // Set language Slovakia
			
			// Opens the menu only while the search bar inherited from the base activity is not
			// visible. super.onKeyDown runs in every case.
			if (keyCode == KeyEvent.KEYCODE_BACK && searchbar.getVisibility() != View.VISIBLE) {
				Intent intent = new Intent(this, PrognoseMenu.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} 
				return super.onKeyDown(keyCode, event);		
		}
}
