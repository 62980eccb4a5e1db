/*
 * Edits the name of a saved place. The intent supplies name, latitude and longitude, which fill an
 * editable name field and read-only labels. Saving looks up the typed name in DataBase, updates
 * that row if it is found and creates one otherwise. It then copies the place into MyApplication,
 * marks it as a favourite and finishes. A text watcher enables the save button only while the name
 * field is non-empty.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.persistance.DataBase;

public class EditFavorites extends OehvActivity {

	
	LayoutInflater li = null;
	
	String name;
	String latitude;
	String longitude;
	DataBase db;
	
	EditText et_Name;
	TextView tv_lon;
	TextView tv_lat;
	TextView tv_namePlace;
	
	Button btnFavSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		super.onCreate(savedInstanceState);
		LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) li.inflate(R.layout.editfavorites, null);
		viewContentFrame.addView(ll);
		
		// Assumes the intent carries extras. Without them, extras is null and the reads below
		// throw.
		Bundle extras = getIntent().getExtras();
		exit = false;
		
		name = extras.getString("name");
		latitude = extras.getString("latitude");
		longitude = extras.getString("longitude");
		
		et_Name = (EditText) findViewById(R.id.favNameText);
		tv_lon = (TextView) findViewById(R.id.FavLonText);
		tv_lat = (TextView) findViewById(R.id.FavLatText);
		tv_namePlace = (TextView) findViewById(R.id.FavPlaceNameText);
		
		et_Name.setText(name);
		tv_lon.setText(longitude);
		tv_lat.setText(latitude);
		tv_namePlace.setText(name);
		
		btnFavSave = (Button) findViewById(R.id.btnFavSave);
		db = new DataBase(this);
		
		// The watcher is added after setText, so it does not fire for the initial text. The button
		// keeps its layout state until the first edit.
		et_Name.addTextChangedListener(watcher);

		btnFavSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s_name = et_Name.getText().toString();
				// A result of -1 means that no row with this name exists.
				long i = db.searchName(s_name);
				
				// The two calls pass the coordinates in opposite orders: longitude then latitude
				// here, latitude then longitude for updateRow. Any change must follow each
				// DataBase method's own parameter order.
				if(i==-1) db.createRow(et_Name.getText().toString(), name, longitude, latitude);
				else db.updateRow(i, et_Name.getText().toString(), name, latitude, longitude);
				// MyApplication receives the original place name as name, while the edited text
				// goes to favName.
				MyApplication.setName(name);
				MyApplication.setLatitude(latitude);
				MyApplication.setLongitude(longitude);
				MyApplication.setFavName(et_Name.getText().toString());
				MyApplication.setFav(true);
				finish();
			}
		});
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only when searchbar is not visible; either way the key still goes
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchbar.getVisibility() != View.VISIBLE) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private TextWatcher watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
     
        }

        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        	// Once the user has edited the field, emptying it switches to the hover background and
        	// disables saving, so a row with an empty name cannot be saved through the button.
        	if(et_Name.getText().length() > 0) {
        		btnFavSave.setBackgroundResource(R.drawable.btn_bighell);
        		btnFavSave.setEnabled(true);
        	}
        	else{
        		btnFavSave.setBackgroundResource(R.drawable.btn_bighell_hover);
        		btnFavSave.setEnabled(false);
        	}
        }
	};		
}
