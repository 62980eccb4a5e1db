/*
 * Main screen of the app, with a place search bar over a list and buttons that open the forecast,
 * analysis, report, contact and settings screens. With short text the list shows the stored
 * favourites from the database; with longer text a server lookup fills the list. The GPS button
 * fetches a place for the current position on a background thread. Tapping an entry, or a GPS
 * result, fills the name, latitude, longitude and favName fields and sets enableSearch, which
 * unlocks the confirm and favourite buttons. Confirming copies the selection into MyApplication
 * and Preferences, then restarts the activity. The places field is shared by the database load,
 * the search filter and the GPS thread, and each of them replaces it.
 */
package at.lorbenex.mobile.oehvsk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.lorbenex.mobile.oehvsk.data.GetLinks;
import at.lorbenex.mobile.oehvsk.data.Places;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.graph.Analyse;
import at.lorbenex.mobile.oehvsk.gui.Deny;
import at.lorbenex.mobile.oehvsk.gui.EditFavorites;
import at.lorbenex.mobile.oehvsk.gui.KontaktWebview;
import at.lorbenex.mobile.oehvsk.gui.Login;
import at.lorbenex.mobile.oehvsk.gui.MeldungWebview;
import at.lorbenex.mobile.oehvsk.gui.PrognoseMenu;
import at.lorbenex.mobile.oehvsk.gui.Settings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;
import at.lorbenex.mobile.oehvsk.location.MyLocation;
import at.lorbenex.mobile.oehvsk.persistance.DataBase;
import at.lorbenex.mobile.oehvsk.persistance.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link OehvActivity} ist die Hauptaktivität der App.
 */
public class OehvActivity extends Activity {

	/**
	 * Opens EditFavorites for the current selection. It is enabled only while enableSearch is
	 * true.
	 */
	public ImageButton btnFav;
	public Button btnSearchOk;
	public Button btnBack;
	public Button btnPrognose;
	public Button btnAnalyse;
	public Button btnMeldung;
	public Button btnKontakt;
	public TextView mainTitle;
	public LinearLayout searchbar;
	protected AutoCompleteTextView aCTV_searchPlace;
	public ProgressBar pbSmall;
	public Button btnGPS;
	
	/**
	 * These three fields, together with favName, hold the current selection. They are set by a
	 * list tap, by the GPS result or by the favourite path in onResume, and they are read when the
	 * user confirms.
	 */
	String name;
	String latitude;
	String longitude;

	String title;

	public ListView lv;
	Intent newIntent;
	int requestCode;

	public DataBase db;
	/**
	 * The adapter keeps the list it was built with, so assigning a new list here does not change
	 * what is shown until its items are added to p_adapter.
	 */
	ArrayList<Places> places; // collection for Places to show
	LayoutInflater li = null;
	private ProgressDialog p_ProgressDialog = null;
	private PlacesAdapter p_adapter;
	List<Row> ret; // List for Database Rows
	protected static boolean exit; // if true, the back key sends the app to the home screen
	String favName;

	/**
	 * Any text change sets this back to false through update(). Only a completed selection sets it
	 * to true.
	 */
	boolean enableSearch = false;

	/**
	 * {@link onCreate} Creates Main Menu and sets needed widgets and fields
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		searchbar = (LinearLayout) findViewById(R.id.searchbar);
		aCTV_searchPlace = (AutoCompleteTextView) findViewById(R.id.aCTV_searchPlace);
		// Every text change, including those made by setText in code, goes through update(). That
		// call clears the current selection and may start a search.
		aCTV_searchPlace.addTextChangedListener(filterTextWatcher);
		lv = (ListView) findViewById(R.id.listPlaces);
		btnBack = (Button) findViewById(R.id.btn_back);
		mainTitle = (TextView) findViewById(R.id.main_title);
		pbSmall = (ProgressBar) findViewById(R.id.pbSmall);
		places = new ArrayList<Places>();

		exit = true;

		// The adapter and its items field share the list passed in here. That list stays the
		// displayed backing list even after the places field is reassigned.
		p_adapter = new PlacesAdapter(this, R.layout.simplelist, places);
		lv.setAdapter(p_adapter);

		if (db != null)
			db.close();

		db = new DataBase(this);
		ret = new ArrayList<Row>();

		Button btnSearch = (Button) findViewById(R.id.btn_search);
		// The search button shows only while logged in. startSearchActivity also refuses to open
		// the bar when logged out.
		if (!MyApplication.isLogedIn) {
			btnSearch.setVisibility(View.INVISIBLE);
		} else {
			btnSearch.setVisibility(View.VISIBLE);
		}

		// Fills the list with favourites before anything has been typed.
		loadDB();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // Action on click
																// of list
																// entries

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Places place = p_adapter.getItem(position);
				Toast.makeText(OehvActivity.this, place.getName(),
						Toast.LENGTH_SHORT).show();
				latitude = place.getLatitude();
				longitude = place.getLongitude();
				name = place.getName();
				favName = place.getFavName();

				// setText fires the text watcher, and update() then disables both buttons and
				// clears enableSearch. The lines below must come after this call to turn them back
				// on.
				aCTV_searchPlace.setText(place.getName());

				btnSearchOk.setBackgroundResource(R.drawable.searchbar_btn_left);
				btnFav.setBackgroundResource(R.drawable.searchbar_btn_right);
				btnFav.setEnabled(true);
				btnSearchOk.setEnabled(true);
				enableSearch = true;
			}
		});

		btnGPS = (Button) findViewById(R.id.btnGPS);
		btnGPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last two arguments make the dialog indeterminate and cancelable. returnGPS
				// dismisses it.
				p_ProgressDialog = ProgressDialog.show(OehvActivity.this,
						getApplication().getResources().getString(
								R.string.Pd_Waiting_Title),
						getApplication().getResources().getString(
								R.string.Pd_Waiting_Text), true, true);
				// The network request runs off the UI thread. The parsed result replaces the
				// places field and is never added to the adapter; returnGPS reads only its first
				// entry.
				Thread thread = new Thread() {
					public void run() {
						OehvInterface octoIf = new OehvInterface();
						byte[] resp_body = octoIf.sendRequest(
								OehvActivity.this,
								OehvIfSettings.RequestType.getLokalisierungGPS, "");
						places = DataRetriever.ParseSearchPlace(resp_body);
						runOnUiThread(returnGPS);
					}

				};

				thread.start();
			}
		});

		btnFav = (ImageButton) findViewById(R.id.btnFav);
		btnFav.setBackgroundResource(R.drawable.searchbar_btn_right_hover);
		btnFav.setEnabled(false);
		btnFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before a place has been picked the button does nothing, even though it has a
				// click listener.
				if (enableSearch) {
					searchbar.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
					Intent intent = new Intent(OehvActivity.this,
							EditFavorites.class);

					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("name", name);

					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});
		// Confirming saves the selection in both the in-memory application state and the
		// persistent Preferences.
		btnSearchOk = (Button) findViewById(R.id.btnSearchOk);
		btnSearchOk.setBackgroundResource(R.drawable.searchbar_btn_left_hover);
		btnSearchOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (enableSearch) {

					MyApplication.setLatitude(latitude);
					MyApplication.setLongitude(longitude);
					MyApplication.setName(name);
					// If favName is null, length() throws and the handler uses name instead. If
					// favName is empty, the favourite name in MyApplication is left as it was. For
					// example, favName "" keeps the old value, while favName null stores name.
					try {
						if (favName.length() > 0) {
							MyApplication.setFavName(favName);
						}
					} catch (Exception e) {
						MyApplication.setFavName(name);
					}
					Preferences
							.setLatitude(OehvActivity.this,
									MyApplication.getLatitude());
					Preferences.setLongitute(OehvActivity.this,
							MyApplication.getLongitude());
					Preferences.setPlaceName(OehvActivity.this,
							MyApplication.getName());
					Preferences.setFavName(OehvActivity.this,
							MyApplication.getFavName());

					Toast.makeText(OehvActivity.this, name, Toast.LENGTH_SHORT)
							.show();
					searchbar.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
					// The intent is taken before finish(). Starting it again builds a new instance
					// whose onCreate reloads everything with the saved place.
					Intent intent = getIntent();
					OehvActivity.this.finish();
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}

		});

	}

	/**
	 * {@link startPrognoseActivity} starts PrognoseMenu
	 */
	public void startPrognoseActivity(View v) {
		// Logged-out users are sent to Deny instead. CLEAR_TOP with SINGLE_TOP reuses an existing
		// instance of the target already in the task rather than stacking a new one.
		Context ctx = v.getContext();
		title = getResources().getString(R.string.prognose);
		if (MyApplication.isLogedIn) {
			newIntent = new Intent(ctx.getApplicationContext(),
					PrognoseMenu.class);
		} else {
			newIntent = new Intent(ctx.getApplicationContext(), Deny.class);
		}
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(newIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * {@link startAnalyseActivity} starts AnalyseMenu
	 */
	public void startAnalyseActivity(View v) {
		
		Context ctx = v.getContext();
		title = getResources().getString(R.string.analyse);

		// This local shadows the newIntent field, so the field keeps whatever the previous
		// launcher stored.
		Intent newIntent;
		if (MyApplication.isLogedIn) {
			newIntent = new Intent(ctx.getApplicationContext(), Analyse.class);
		} else {
			newIntent = new Intent(ctx.getApplicationContext(), Deny.class);
		}

		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(newIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * {@link startMeldungActivity} starts MeldungWebview
	 */
	public void startMeldungActivity(View v) {
		Context ctx = v.getContext();
		newIntent = new Intent(ctx.getApplicationContext(),
				MeldungWebview.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Logged-in users get the authenticated URL with MyApplication's web view parameter
		// appended. Anonymous users get the plain anonymous URL.
		if (MyApplication.isLogedIn) {
			newIntent.putExtra("url",
					GetLinks.getUrl_schadensmeldung_angemeldet()
							+ MyApplication.getWebViewParameter());
		} else {
			newIntent.putExtra("url",
					GetLinks.getUrl_schadensmeldung_anonym());

		}
		ctx.startActivity(newIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * {@link startKontaktActivity} starts KontaktWebview
	 */
	public void startKontaktActivity(View v) {
		Context ctx = v.getContext();
		title = getResources().getString(R.string.kontakt);
		newIntent = new Intent(ctx.getApplicationContext(), KontaktWebview.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		if (MyApplication.isLogedIn) {
			newIntent.putExtra("url",
					GetLinks.getUrl_kontakt_angemeldet()
							+ MyApplication.getWebViewParameter());
		} else {
			newIntent.putExtra("url",
					GetLinks.getUrl_kontakt_anonym());
		}
		ctx.startActivity(newIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * {@link startSettingsActivity} starts Settings
	 */
	public void startSettingsActivity(View v) {
		Context ctx = v.getContext();
		title = getResources().getString(R.string.settings);

		newIntent = new Intent(ctx.getApplicationContext(), Settings.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(newIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	public void startSearchActivity(View v) {
		// The bar opens only if it is hidden and the user is logged in. In every other case the
		// bar and the list are hidden.
		if (searchbar.getVisibility() == View.GONE && MyApplication.isLogedIn()) {
			searchbar.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
		} else {
			searchbar.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		}
	}

	/**
	 * {@link update} updates the listview with text from the edittext
	 * 
	 */
	public void update(CharSequence s) {

		// Any edit cancels a previous selection, so confirming always uses a place picked after
		// the latest text change.
		enableSearch = false;
		btnSearchOk.setBackgroundResource(R.drawable.searchbar_btn_left_hover);
		btnFav.setBackgroundResource(R.drawable.searchbar_btn_right_hover);
		btnFav.setEnabled(false);
		btnSearchOk.setEnabled(false);
		// The threshold is more than two characters. For example, "Wi" (2) reloads the favourites,
		// while "Wie" (3) starts a server lookup through the filter.
		if (s.length() > 2) {

			// The small spinner is hidden again only in publishResults, and only when the lookup
			// returned places.
			pbSmall.setVisibility(View.VISIBLE);
			p_adapter.getFilter().filter(s);

		} else {
			loadDB();
		}

	}

	/**
	 * {@link RowtoPlace} copys Information from Rows in "List<Row> ret" to
	 * places
	 */
	public ArrayList<Places> RowtoPlace(List<Row> ret) {
		// Rows are appended to the places field, not to a fresh list, and that field is returned.
		// The parameter shadows the ret field. Callers must reset places first, as loadDB does, or
		// the entries pile up.
		for (int i = 0; i < ret.size(); i++) {
			Places place = new Places();
			place.setDb_id(ret.get(i).get_Id());
			place.setName(ret.get(i).getPlace_name());
			place.setLatitude(ret.get(i).getLat());
			place.setLongitude(ret.get(i).getLon());
			place.setFavName(ret.get(i).getName());
			places.add(place);
		}
		return places;
	}

	/**
	 * {@link loadDB} Loads Database rows into List<Row> ret and shows them in the list
	 */
	public void loadDB() {
		// The database is closed right after the fetch. onResume creates a new DataBase because
		// onStop closes it as well.
		ret = db.fetchAllRows();
		db.close();
		places = new ArrayList<Places>(); // Load Favorites list
		RowtoPlace(ret);
		// The adapter is cleared before the favourites are added, so search results from earlier
		// do not remain.
		p_adapter.clear(); // Clear Adapter, for a standard list
		p_adapter.notifyDataSetChanged();
		for (int i = 0; i < places.size(); i++) {
			p_adapter.add(places.get(i));
		}
	}

	/**
	 * {@link onKeyDown} detect hard key down
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the search bar open only closes the bar and consumes the key.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchbar.getVisibility() == View.VISIBLE) {
				searchbar.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				return ret;
			} else {
				// When exit is set, back stops the location service and opens the home screen. The
				// key is then still passed to the default handling below.
				if (exit) {
					Log.d("OehvActivity", "back button pressed");

					MyApplication.getInstance().stopLocationService();

					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				}
			}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * {@link onResume} checks the login timeout and the connection, retrieves data
	 * from static place in the app, makes sure that buttons are showed correctly
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A new DataBase is created on each resume because onStop and loadDB close the previous
		// one.
		db = new DataBase(this);

		boolean logBack = false;
		// This is the time since the last login, compared against 600000 ms (10 minutes). Someone
		// logged in 11 minutes ago gives 660000, which is greater than 600000, so they are sent to
		// Login with the session message.
		long loggedInMs = System.currentTimeMillis()
				- MyApplication.timeOfLastLogin;
		if (Preferences.getIsLogedIn(this) && loggedInMs > 600000L) {
			logBack = true;
		}
		// Being offline also sends the user to Login. finish() does not return early, so the rest
		// of onResume still runs afterwards.
		if (logBack || !Tools.isOnline(this)) {

			finish();
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			if(logBack) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.session_out), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						this,
						getApplication().getText(R.string.MSG_ERROR_NO_INTERNET),
						Toast.LENGTH_LONG).show();

			}
		}

		// The list is rebuilt from the current text. That means a fresh search for longer text, or
		// the favourites otherwise.
		p_adapter.clear();
		p_adapter.notifyDataSetChanged();
		update(aCTV_searchPlace.getText());

		// A flag in MyApplication means a favourite should be preselected. It is cleared at the
		// end of this block, so this path runs once per set.
		if (MyApplication.isFav()) {
			searchbar.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			// setText runs update(), which clears the selection. The next lines restore
			// enableSearch and the confirm button, but leave btnFav disabled.
			aCTV_searchPlace.setText(MyApplication.getFavName());
			enableSearch = true;
			btnSearchOk.setBackgroundResource(R.drawable.searchbar_btn_left);
			btnSearchOk.setEnabled(true);
			name = MyApplication.getName();
			latitude = MyApplication.getLatitude();
			longitude = MyApplication.getLongitude();
			MyApplication.setFav(false);
		}

		// Buttons go back to their normal drawables, undoing the hover state that setMainTitle
		// applies. Any exception here is swallowed.
		try {
			btnPrognose = (Button) findViewById(R.id.btnPrognose);
			btnAnalyse = (Button) findViewById(R.id.btnAnalyse);
			btnMeldung = (Button) findViewById(R.id.btnMeldung);
			btnKontakt = (Button) findViewById(R.id.btnKontakt);

			btnPrognose.setBackgroundResource(R.drawable.btn_prognose);
			btnAnalyse.setBackgroundResource(R.drawable.btn_analyse);
			btnMeldung.setBackgroundResource(R.drawable.btn_meldung);
			btnKontakt.setBackgroundResource(R.drawable.btn_kontakt);

		} catch (Exception err) {
			// ignore
		}

		// Started on each resume and stopped in onStop, and also when back sends the app home.
		MyApplication.getInstance().startLocationService();

	}

	/**
	 * {@link onDestroy}
	 */
	@Override
	protected void onDestroy() {
		// db can be null only if onCreate never reached the point where it is assigned.
		if (db != null)
			db.close();
		super.onDestroy();
	}

	/**
	 * {@link onStop}
	 */
	@Override
	protected void onStop() {
		if (db != null)
			db.close();
		MyApplication.getInstance().stopLocationService();
		super.onStop();
	}

	/**
	 * Only onTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			update(s);
		}
	};

	
	// Run on UI-Thread to show the loaded places
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			if (places != null) {
				if (places.size() > 0) {
					p_adapter.notifyDataSetChanged();

					for (int i = 0; i < places.size(); i++) {

						p_adapter.add(places.get(i));
					}
				}
			}

			p_ProgressDialog.dismiss();
			p_adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs on the UI thread after the GPS request. The dialog is dismissed whatever the result.
	 */
	private Runnable returnGPS = new Runnable() {

		@Override
		public void run() {
			p_ProgressDialog.dismiss();
			// Only the first place found is used. An empty result leaves the previous selection
			// and button states unchanged.
			if (places.size() > 0) {
				aCTV_searchPlace.setText(places.get(0).getName());
				name = places.get(0).getName();
				latitude = places.get(0).getLatitude();
				longitude = places.get(0).getLongitude();
				favName = places.get(0).getFavName();
				enableSearch = true;
				btnSearchOk.setBackgroundResource(R.drawable.searchbar_btn_left);
				btnSearchOk.setEnabled(true);
				btnFav.setBackgroundResource(R.drawable.searchbar_btn_right);
				btnFav.setEnabled(true);
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////
	// Adapter for List
	// ///////////////////////////////////////////////////////////////////////
	private class PlacesAdapter extends ArrayAdapter<Places> implements
			Filterable {
		/**
		 * This is the same list object given to the superclass, so getView reads what clear() and
		 * add() change.
		 */
		private ArrayList<Places> items;

		public PlacesAdapter(Context context, int textViewResourceId,
				ArrayList<Places> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * convertView is reused when the list passes one, and the row layout is inflated only
		 * otherwise.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simplelist, null);

			}
			Places place = items.get(position);
			if (place != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_simpleMenu);
				if (tt != null) {
					 try {
					 // A non-empty favourite name takes priority over the place name. A null
					 // favName throws and falls back to the name, so a row always shows some text.
					 if (place.getFavName().length() > 0) {
					 tt.setText(place.getFavName());
					 } else {
					 tt.setText(place.getName());
					 }
					 } catch (Exception e) {
					 tt.setText(place.getName());
					 }

				}
			}
			return v;
		}

		private AdapterView.OnItemClickListener itemPlaceClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

			}
		};

		/*
		 * Find Location from String with Filter
		 */
		@Override
		public Filter getFilter() {
			// A new Filter is built on each call, so every update() uses its own instance.
			Filter myFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					// performFiltering runs on the filter's worker thread. A null constraint
					// returns empty results with a count of 0.
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						try {
							Log.i("OehvActivity", "GetLokalisierung");
							// The search string is taken from the text field, not from constraint,
							// and is stored in MyApplication before the request is sent.
							MyApplication.setGetLokalisierungSearchString(aCTV_searchPlace
									.getText().toString());
							OehvInterface octoIf = new OehvInterface();
							byte[] resp_body = octoIf
									.sendRequest(OehvActivity.this,
											OehvIfSettings.RequestType.getLokalisierung, "");
							places = DataRetriever.ParseSearchPlace(resp_body);
						} catch (Exception e) {
							// A failed search publishes nothing.
							places = new ArrayList<Places>();
						}
						// The count comes from the list this call assigned to places, so
						// publishResults sees 0 for a failed or empty lookup.
						filterResults.values = places;
						filterResults.count = places.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence contraint,
						FilterResults results) {
					// Only a non-empty result replaces the adapter contents and hides the spinner.
					// Otherwise the previous list stays on screen.
					if (results != null && results.count > 0) {
						if (places != null) {
							if (places.size() > 0) {
								pbSmall.setVisibility(View.INVISIBLE);
								p_adapter.clear();
								p_adapter.notifyDataSetChanged();
								for (int i = 0; i < places.size(); i++) {

									p_adapter.add(places.get(i));
								}
							}
						}
						notifyDataSetChanged();
					} else {
						notifyDataSetChanged();
					}
				}
			};
			return myFilter;
		}
	}

	/**
	 * Shows only the place name, with no favourite-name preference and no filter override.
	 */
	private class FavAdapter extends ArrayAdapter<Places> implements Filterable {
		private ArrayList<Places> items;

		public FavAdapter(Context context, int textViewResourceId,
				ArrayList<Places> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simplelist, null);

			}
			Places place = items.get(position);
			if (place != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_simpleMenu);

				if (tt != null) {

					tt.setText(place.getName());
				}
			}
			return v;
		}

		private AdapterView.OnItemClickListener itemPlaceClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

			}
		};

	}

	/**
	 * The values 1 to 4 select the forecast, analysis, report or contact title, and highlight the
	 * matching button. Any other value changes nothing beyond looking up mainTitle again.
	 */
	protected void setMainTitle(int main) {
		mainTitle = (TextView) findViewById(R.id.main_title);

		if (main == 1) {
			mainTitle.setText(R.string.prognose);
			btnPrognose = (Button) findViewById(R.id.btnPrognose);
			btnPrognose.setBackgroundResource(R.drawable.btn_prognose_hover);

		} else if (main == 2) {

			mainTitle.setText(R.string.analyse);
			btnAnalyse = (Button) findViewById(R.id.btnAnalyse);
			btnAnalyse.setBackgroundResource(R.drawable.btn_analyse_hover);
		} else if (main == 3) {

			mainTitle.setText(R.string.meldung);
			btnMeldung = (Button) findViewById(R.id.btnMeldung);
			btnMeldung.setBackgroundResource(R.drawable.btn_meldung_hover);
		} else if (main == 4) {
			mainTitle.setText(R.string.kontakt);
			btnKontakt = (Button) findViewById(R.id.btnKontakt);
			btnKontakt.setBackgroundResource(R.drawable.btn_kontakt_hover);
		}
	}

	/**
	 * Static, so it holds no reference to an activity. Each non-null fix is written into
	 * MyLocation's static coordinates.
	 */
	public static class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				MyLocation.setLatitude(loc.getLatitude());
				MyLocation.setLongitude(loc.getLongitude());
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// These provider and status callbacks only log; they do not touch the stored
			// coordinates.
			Log.d("OehvActivity", "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("OehvActivity", "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("OehvActivity", "onStatusChanged");
		}

	}

}
