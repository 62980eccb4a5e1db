/*
 * Shows the settings screen: an auto-login toggle, a More button, an imprint link, logout and a
 * back button. The toggle row and the More button are visible only while MyApplication reports a
 * logged-in user. Each button's listener either changes stored preferences or starts another
 * activity, and the toggle writes its state to Preferences at once. Back, from the on-screen
 * button or the device key, leads to PrognoseMenu when logged in and to Deny otherwise.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.GetLinks;
import at.lorbenex.mobile.oehvsk.data.Preferences;

/**
 * The Settings Activity to display settings options to the user.
 */
public class Settings extends OehvActivity {
	ToggleButton settingsAutoLogin;
	Button btnBack, settingsMore, settingsImpressum, settingsLogout;
	RelativeLayout rl_AutoLogin;
	LayoutInflater li = null;
	LinearLayout ll = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Pixel format and dithering are set on the window before super.onCreate and
		// setContentView, so the layout is drawn with them from the start.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oehv_settings);
		exit = false;

		//settings
		rl_AutoLogin = (RelativeLayout) findViewById(R.id.rl_autologin);
		settingsMore = (Button) findViewById(R.id.settingsMore);
		settingsImpressum = (Button) findViewById(R.id.settingsImpressum);
		settingsLogout = (Button) findViewById(R.id.settingsLogOut);
		settingsAutoLogin = (ToggleButton) findViewById(R.id.settingsAutoLogin);
		// The toggle starts from the stored preference, so it shows what was saved last time.
		settingsAutoLogin.setChecked(Preferences.getAutologin(this));
		
		// Logged-out users see neither the auto-login row nor the More button, so neither can be
		// used without a session.
		if (!MyApplication.isLogedIn()) {
			rl_AutoLogin.setVisibility(View.GONE);
			settingsMore.setVisibility(View.GONE);
		} else {
			rl_AutoLogin.setVisibility(View.VISIBLE);
			settingsMore.setVisibility(View.VISIBLE);
		}


		btnBack = (Button) findViewById(R.id.btn_back);

		// functions

		//logout
		settingsLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are cleared first and the logged-out flag is stored afterwards, so
				// the clear cannot wipe it; the in-memory flag in MyApplication is reset too
				// before Login is shown.
				Preferences.clear(Settings.this);
				Preferences.setIsLogedIn(Settings.this, false);
				MyApplication.setLogedIn(false);
				Settings.this.finish();
				Intent intent = new Intent(Settings.this, Login.class);
				Settings.this.startActivity(intent);
			}
		});

		//More
		settingsMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings is not finished here, so it stays on the back stack under
				// FavoritenList.
				Intent intent = new Intent(Settings.this, FavoritenList.class);
				Settings.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		//Impressum
		settingsImpressum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(getApplicationContext(), SimpleWebview.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// SimpleWebview reads this "url" extra in onCreate; the imprint address has
				// MyApplication's web view parameter string appended.
				newIntent.putExtra("url", GetLinks.getUrl_impressum() + MyApplication.getWebViewParameter());
				Settings.this.startActivity(newIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (MyApplication.isLogedIn){
					intent = new Intent(Settings.this, PrognoseMenu.class);
				}else{
					intent = new Intent(Settings.this, Deny.class);
				}
				Settings.this.startActivity(intent);
				Settings.this.finish();
				//Leaves the current Activity and slides the next in from left to right.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});


		settingsAutoLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At click time isChecked already holds the new state, so the stored value follows
				// the toggle.
				if (settingsAutoLogin.isChecked()) {
					Log.i("OehvActivity", "CheckBox AutoLogin is true");
					Preferences.setAutologin(Settings.this, true);
				} else {
					Log.i("OehvActivity", "CheckBox AutoLogin is false");
					Preferences.setAutologin(Settings.this, false);
				}
			}
		});

		// Records this screen's number in the shared CurrentActivity field.
		MyApplication.CurrentActivity = 5;
	}

	//code for overriding the back button on your phone
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key finishes this screen and opens the same target as the on-screen back
	    // button; the event is still passed to super afterwards, and other keys go straight there.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent;
			if (MyApplication.isLogedIn){
				intent = new Intent(this, PrognoseMenu.class);
			}else{
				intent = new Intent(this, Deny.class);
			}
			this.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //Leaves the current Activity an slides the next in from left to right.
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
