/*
 * Collects a user name and password, logs in on a background thread and then opens the forecast
 * menu; a skip path leads to the Deny screen instead. login() URL-encodes the credentials into
 * User. Its worker thread sends loginUser, and only when ParseLogin returns 2 does it go on to
 * fetch user data, rights and the config links. The worker sets the shared error flag and posts
 * returnRes to the UI thread. returnRes dismisses the progress dialog and then either stores
 * credentials and place state in Preferences and MyApplication or turns autologin off and shows a
 * toast. When autologin is stored as on, onCreate fills the fields and calls login() immediately.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.Tools;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.data.User;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Login extends Activity{
	/**
	 * Single tag used by every log call in this class.
	 */
	private final static String TAG = "OehvActivity";

	EditText etUser;
	EditText etPassword;
	ToggleButton cbAutologin;
	Spinner sCountry;
	Button btnLogin;
	Button btnSkip;
	Button btnRegister;
	
	String[] countries;
	
	LayoutInflater li = null;
	ProgressDialog progressDialog;
	/**
	 * Written by the worker threads; each request overwrites the previous response body.
	 */
	byte[] resp_body = null;

	/**
	 * Set by the login thread just before it posts returnRes, which reads it on the UI thread to
	 * pick the success or failure branch.
	 */
	boolean error = false;

	/**
	 * Runs on the UI thread after the login thread finishes. progressDialog already exists because
	 * login() creates it before starting that thread.
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {

			progressDialog.dismiss();


			if(!error) {

				// Stores the raw field text, not the URL-encoded form that login() placed in User.
				Preferences.setUsername(Login.this, etUser.getText().toString());
				Preferences.setPassword(Login.this, etPassword.getText().toString());
				Preferences.setIsLogedIn(Login.this, true);

				MyApplication.setLogedIn(true);

				MyApplication.setName(Preferences.getPlaceName(Login.this));
				MyApplication.setLatitude(Preferences.getLatitude(Login.this));
				MyApplication.setLongitude(Preferences.getLongitude(Login.this));

				// Compared with the last stored country: for example, last "de_AT" and now "sk_SK"
				// calls setStartPlace, which resets name and coordinates to the Bratislava
				// defaults.
				String country = Preferences.getCountry(Login.this);

				//Wenn das Land geändert wurde, dann wird der Startort auf den Standardort des Landes gesetzt
				if(!country.equals(Preferences.getLastCountry(Login.this)))
					setStartPlace();

				// Recorded only after the comparison, so the reset happens just on the first login
				// after a country change.
				Preferences.setLastCountry(Login.this, country);


				MyApplication.setStartDate(Preferences.getStartDate(Login.this));
				MyApplication.setEndDate(Preferences.getEndDate(Login.this));

				// Read after setStartPlace, so it picks up the default favourite name that method
				// may have just written to Preferences.
				MyApplication.setFavName(Preferences.getFavName(Login.this));

				// Built from the session id and user name left in User by the login requests, plus
				// the current country.
				MyApplication.setWebViewParameter("&jsessionid="+User.getJsessionid()+"&land="+MyApplication.getCountry()+
						"&benutzername="+User.getUsername());

				Intent intent = new Intent(Login.this, PrognoseMenu.class);
				startActivity(intent);
		        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else {
				MyApplication.setLogedIn(false);
				// The Handler is created here on the UI thread, so mUpdateResults runs on the UI
				// thread even though a helper thread posts it.
				Handler mHandler = new Handler();
				
				final Runnable mUpdateResults = new Runnable() {
					public void run() {
						Preferences.setAutologin(Login.this, false);
						cbAutologin.setChecked(false);
						// Status "1" shows the wrong user/password message; every other status
						// shows the general login failure message.
						if (User.getStatus().equals("1")) {
							Toast.makeText(Login.this, getApplication().getText(R.string.MSG_ERROR_USERPASS), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(Login.this, getApplication().getText(R.string.MSG_LOGIN_FAIL), Toast.LENGTH_LONG).show();
						}
					}

				};
								
				Thread t = new Thread() {
					public void run() {
						mHandler.post(mUpdateResults);
					}
				};
				t.start();		
			}
		}
	};
	/**
	 * Posted to the UI thread after the skip thread has loaded the config links. It switches
	 * autologin off and marks the user logged out, both in memory and in Preferences, before
	 * opening Deny.
	 */
	private Runnable returnSkip = new Runnable() {

		public void run() {

			cbAutologin.setChecked(false);
			Preferences.setAutologin(Login.this, false);
			
			progressDialog.dismiss();

			MyApplication.setLogedIn(false);
			Preferences.setIsLogedIn(Login.this, false);
			
			Intent intent = new Intent(Login.this, Deny.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oehv_login);

		btnLogin = (Button) findViewById(R.id.oehv_btn_login);
		btnSkip = (Button) findViewById(R.id.oehv_btn_skip);

		etUser = (EditText) findViewById(R.id.oehv_login_user);
		etPassword = (EditText) findViewById(R.id.oehv_login_pw);
		cbAutologin = (ToggleButton) findViewById(R.id.oehv_checkbox_autologin);

		sCountry = (Spinner) findViewById(R.id.oehv_spinner_country);
		// Autologin is read before the spinner and listeners are set up, so when it is on, login()
		// starts before the rest of onCreate runs.
		cbAutologin.setChecked(Preferences.getAutologin(this));

		// The spinner gets a single entry, so position 0 is the only choice it offers.
		countries = new String[1];
		countries[0] = getResources().getString(R.string.TXT_SLOVAKIA);

		if (cbAutologin.isChecked()) {
			etUser.setText(Preferences.getUsername(this));
			etPassword.setText(Preferences.getPassword(this));
			login();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sCountry.setAdapter(adapter);

		String country = Preferences.getCountry(this);

		// The country is forced to "sk_SK" whatever was stored; the stored value only chooses the
		// initial spinner selection below.
		MyApplication.setCountry("sk_SK");

		if(country.equalsIgnoreCase("sk_SK"))
			sCountry.setSelection(0);
		else if(country.equalsIgnoreCase("de_AT"))
			sCountry.setSelection(1);

		sCountry.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					// Recolours the shown item, maps position 0 to "sk_SK" and 1 to "de_AT", and
					// saves the result to Preferences. That saved value is what returnRes later
					// compares with the last country. Any exception, for example from a missing
					// child view, is only logged.
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)  {
						try {

							((TextView) arg0.getChildAt(0)).setTextColor(Color.argb(255, 95, 128, 41));

							if(position==0){
								MyApplication.setCountry("sk_SK");
							}else if(position==1){
								MyApplication.setCountry("de_AT");
							}
							Preferences.setCountry(Login.this, MyApplication.getCountry());

						} catch (Exception e) {
							Log.i(TAG, e.getMessage());
						}

					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
		
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown; no dialog appears and no thread starts.
				if (Tools.isOnline(Login.this)){
					// Indeterminate and cancelable; returnSkip dismisses it.
					progressDialog = ProgressDialog.show(Login.this, getApplication().getResources().getString(R.string.Pd_Waiting_Title), getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);

					Thread thread = new Thread() {
						public void run() {
							
							// Skipping fetches only the config links for the current country; no
							// login request is sent.
							resp_body = Tools.loadDataFromUrl(OehvIfSettings.getConfigURL()); 
							DataRetriever.ParseLinks(resp_body, MyApplication.getCountry());
							runOnUiThread(returnSkip);
						}
					};
					thread.start();				
				}else{
					Toast.makeText(Login.this, getResources().getString(R.string.MSG_ERROR_NO_INTERNET), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Tools.isOnline(Login.this)){
					login();
				}else{
					Toast.makeText(Login.this, getResources().getString(R.string.MSG_ERROR_NO_INTERNET), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		cbAutologin.setOnClickListener(new View.OnClickListener() {
	         // Each tap writes the autologin preference immediately, separately from any login
	         // attempt.
	         public void onClick(View v) {
	        	  //is the CheckBox checked?
	               if (cbAutologin.isChecked()) {
	            	   Log.i(TAG, "CheckBox AutoLogin is true");
	            	   Preferences.setAutologin(Login.this, true);
	               } else {
	            	   Log.i(TAG, "CheckBox AutoLogin is false");
	            	   Preferences.setAutologin(Login.this, false);
	            	  }
	           }
		});
		
	}
	
	public void login(){
		// The app language is set from the current country before the dialog is shown.
		MyApplication.getInstance().setAppLanguage(MyApplication.getCountry());
		
		progressDialog = ProgressDialog.show(Login.this, getApplication().getResources().getString(R.string.Pd_Waiting_Title), getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);
		
		try {
			// Encoded with UTF-8, so for example "a b&c" becomes "a+b%26c".
			User.setUsername(URLEncoder.encode(etUser.getText().toString(), "UTF-8"));
			User.setPassword(URLEncoder.encode(etPassword.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, e1.getMessage());
		}
		

		Thread thread = new Thread() {
			public void run() {
					try {
						Log.i(TAG, "starte Thread Login");
						int res = 0;

						try {
							Log.i(TAG, "LoginUser");
							OehvInterface octoIf = new OehvInterface();
							// The requests run strictly in order on this thread. Only a ParseLogin
							// result of 2 leads on to the user data, rights and config requests.
							resp_body = octoIf.sendRequest(Login.this, OehvIfSettings.RequestType.loginUser, "");
							res = DataRetriever.ParseLogin(resp_body);
							if(res==2){								
                                // Wall-clock milliseconds of the last successful login step.
                                MyApplication.timeOfLastLogin = System.currentTimeMillis();
                                
								Log.i(TAG, "getUserData");
								resp_body = octoIf.sendRequest(Login.this, OehvIfSettings.RequestType.getUserData, "");
								DataRetriever.ParseUserData(resp_body);

								resp_body = octoIf.sendRequest(Login.this, OehvIfSettings.RequestType.getRechte, "");
								DataRetriever.ParseRechte(resp_body);
								
								// The config links are loaded last, with the country in effect at
								// that moment.
								resp_body = Tools.loadDataFromUrl(OehvIfSettings.getConfigURL()); 
								DataRetriever.ParseLinks(resp_body, MyApplication.getCountry());

								Log.i(TAG, "Login erfolgreich");
								
								error = false;

								runOnUiThread(returnRes);
							}else{
								// Any other ParseLogin result counts as a failed login.
								error = true;
								runOnUiThread(returnRes);
							}
						} catch (Exception e1) {
							// A failure in any request or parse still ends in returnRes with error
							// set, so the progress dialog is dismissed on every path.
							Log.e(TAG, e1.getMessage());
							error=true;
							runOnUiThread(returnRes);
						}						
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						error=true;
						runOnUiThread(returnRes);
					}  					
			}
		};
		thread.start();
	}
	
	/**
	 * Back sends the whole task to the background instead of returning to an earlier screen;
	 * super.onKeyDown still runs afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "back button pressed");
			this.moveTaskToBack(true);
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes the default place for the current country to both MyApplication and Preferences.
	 * Coordinates are passed as digit strings. Any country other than "de_AT" or "sk_SK" leaves
	 * both unchanged.
	 */
	public void setStartPlace(){
		
		//Setze den Startpunkt auf den Standardort des Landes
		if (MyApplication.getCountry().equalsIgnoreCase("de_AT")) {
			MyApplication.setName("Josefstadt (Wien)");
			MyApplication.setFavName("Josefstadt (Wien)");
			MyApplication.setLatitude("483442");
			MyApplication.setLongitude("624203");	
			
			//Speichere in den Preferences
			Preferences.setPlaceName(Login.this, "Josefstadt (Wien)");
			Preferences.setFavName(Login.this,"Josefstadt (Wien)");
			Preferences.setLatitude(Login.this,"483442");
			Preferences.setLongitute(Login.this,"624203");
		}else if(MyApplication.getCountry().equalsIgnoreCase("sk_SK")){
			MyApplication.setName("Bratislava");
			MyApplication.setFavName("Bratislava");
			MyApplication.setLatitude("479482");
			MyApplication.setLongitude("680189");	
			
			//Speichere in den Preferences
			Preferences.setPlaceName(Login.this, "Bratislava");
			Preferences.setFavName(Login.this,"Bratislava");
			Preferences.setLatitude(Login.this,"479482");
			Preferences.setLongitute(Login.this,"680189");
		}	
		
	}
}
