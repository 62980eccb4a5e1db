/*
 * Lists the saved favourite places from DataBase and lets the user delete one. All rows are
 * fetched once in onCreate and shown through PlacesAdapter, which fills a two-line item plus
 * longitude and latitude labels. Tapping a row asks for confirmation. On yes, the row is deleted
 * by its id and the activity restarts itself with the same intent, so the list is fetched again.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Places;
import at.lorbenex.mobile.oehvsk.persistance.DataBase;
import at.lorbenex.mobile.oehvsk.persistance.Row;

import java.util.ArrayList;
import java.util.List;

public class FavoritenList extends OehvActivity {
	
	Button btnBack;
	
	ListView lvFav;
	
	DataBase db;
	ArrayList<Places> favorites;
	
	private Runnable viewOrders;
	private PlacesAdapter p_adapter;
	private ProgressDialog m_ProgressDialog = null;
	LayoutInflater li = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favlist);
	
		OehvActivity.exit = false;
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		
		lvFav = (ListView) findViewById(R.id.listPlaces);
		db = new DataBase(this);
		
		db = new DataBase(this);
		// Fetched once. The adapter and the delete handler share this list, so list positions
		// index straight into it.
		final List<Row> ret = db.fetchAllRows();
		
		lvFav = (ListView) findViewById(R.id.lv_Fav);
		
		p_adapter = new PlacesAdapter(this, R.layout.doublelist, ret);
		lvFav.setAdapter(p_adapter);
		
		lvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {

				 // The dialog cannot be cancelled, so it closes only through yes or no.
				 AlertDialog.Builder builder = new AlertDialog.Builder(FavoritenList.this);
				 builder.setMessage(R.string.deleteFav)
		         .setCancelable(false)
		         .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 // position indexes ret, which is the list on screen, so it maps directly
		            	 // to the row whose id is deleted.
		            	 long l = ret.get(position).get_Id();
		            	 		            	 
		            	 db.deleteRow(l);
		            	 
		            	 update(aCTV_searchPlace.getText());	 
		            	 // Finishing and then starting the same intent rebuilds the screen, which
		            	 // fetches the rows again without the deleted one.
		            	 Intent intent = getIntent();
		            	 finish();
		            	 startActivity(intent);
		            	
		             }
		        
		         })
		         .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 dialog.cancel();
		             }
		         });
				 AlertDialog alert = builder.create();
				 alert.show();
			}
			
		});
		
	}
	
	
	
    /**
     * Back finishes with a slide transition and then still hands the key to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
            finish();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Keeps its own reference to the same list it passes to super, so getView reads ret directly.
     */
    private class PlacesAdapter extends ArrayAdapter<Row> implements Filterable {
    	private List<Row> items;

    	public PlacesAdapter(Context context, int textViewResourceId, List<Row> ret) {
    			super(context, textViewResourceId, ret);
    			items = ret;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    			View v = convertView;
    			// Reuses a recycled row view when one is given; otherwise it inflates doublelist.
    			if (v == null) {
    				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    				v = vi.inflate(R.layout.doublelist, null);
    			}
    			Row place = items.get(position);
    			if (place!= null) {
    					TextView lf = (TextView) v.findViewById(R.id.tv_listFirst);
    					TextView ls = (TextView) v.findViewById(R.id.tv_listSecond);
    					
    					TextView tv_xpos = (TextView) v.findViewById(R.id.tv_xpos);
    					TextView tv_ypos = (TextView) v.findViewById(R.id.tv_ypos);
    					
    					// Only lf is checked; the other three labels are assumed present whenever
    					// it is.
    					if (lf != null) { 
    						lf.setText(place.name);
    						ls.setText(place.place_name);
    						
    						
    						// Longitude goes to tv_xpos and latitude to tv_ypos, each with a text
    						// label in front.
    						tv_xpos.setText("Longitude: " + place.getLon() );
    						tv_ypos.setText("Latidude: " + place.getLat() );
    					}
    			}
    			return v;
    	}
    }
}
