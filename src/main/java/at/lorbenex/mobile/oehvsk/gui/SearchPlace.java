/*
 * Lets the user look up a place by name and pick it from a list. Results come from the
 * getLokalisierung request, started either by the search button on a plain thread or, once the
 * field holds more than two characters, by the adapter's filter. Both paths store the typed text
 * in MyApplication before the request and parse the reply into the shared places field, which is
 * then copied into the adapter on the UI thread. Tapping a row saves that place's name and
 * coordinates in MyApplication and in Preferences.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Places;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings.RequestType;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.ArrayList;

public class SearchPlace extends OehvActivity
{
	private static final String TAG = "SearchPlace";
	LayoutInflater li = null;
	Button btnSearch;
	AutoCompleteTextView aCTV_searchPlace;
	private ProgressDialog p_ProgressDialog = null;
	ListView lv;
	/**
	 * Holds the latest parsed result; it starts as the adapter's own backing list and is replaced
	 * by each successful request, after which the two are separate lists.
	 */
	ArrayList<Places> places;
	private PlacesAdapter p_adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        super.onCreate(savedInstanceState);
        
        LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) li.inflate(R.layout.searchplace, null);
        viewContentFrame.addView(ll);
        
		aCTV_searchPlace = (AutoCompleteTextView)findViewById(R.id.aCTV_searchPlace);
		aCTV_searchPlace.addTextChangedListener(filterTextWatcher);
		
		lv = (ListView)findViewById(R.id.listPlaces);
		
		places = new ArrayList<Places>();
	
		p_adapter = new PlacesAdapter(this, R.layout.simplelist, places);
		lv.setAdapter(p_adapter);
		
		lv.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3)
			{
				// The row shown, which a search without result or with an error leaves in place
				// while the places field changes.
				Places place = p_adapter.getItem(position);
				Toast.makeText(SearchPlace.this, place.getName() + " " + place.getLatitude() + " " + place.getLongitude(), Toast.LENGTH_SHORT).show();
				
				// The values go into MyApplication first and are read back from it for
				// Preferences, together with fixed start and end dates.
				MyApplication.setLatitude(place.getLatitude());
				MyApplication.setLongitude(place.getLongitude());
				MyApplication.setEndDate("20120419");
				MyApplication.setStartDate("20110419");
				MyApplication.setName(place.getName());
				
				Preferences.setLatitude(SearchPlace.this, MyApplication.getLatitude());
				Preferences.setLongitute(SearchPlace.this, MyApplication.getLongitude());
				Preferences.setStartDate(SearchPlace.this, MyApplication.getStartDate());
				Preferences.setEndDate(SearchPlace.this, MyApplication.getEndDate());
				Preferences.setPlaceName(SearchPlace.this, MyApplication.getName());
			}
		});
		
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Shown before the thread starts and closed in returnRes, which both the success
				// and the failure path post.
				p_ProgressDialog = ProgressDialog.show(SearchPlace.this, getApplication().getResources().getString(R.string.Pd_Waiting_Title), getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);

				Thread thread = new Thread()
				{
					public void run()
					{
						try
						{
							Log.i("OehvActivity","GetLokalisierung");
							// The search text is stored in MyApplication first; the request itself
							// is given an empty string.
							MyApplication.setGetLokalisierungSearchString(aCTV_searchPlace.getText().toString());
				    		OehvInterface octoIf = new OehvInterface();
					    	byte[] resp_body = octoIf.sendRequest(SearchPlace.this,RequestType.getLokalisierung,"");
					    	places = DataRetriever.ParseSearchPlace(resp_body);
					    	runOnUiThread(returnRes);
						}
						catch(Exception e)
						{
							// e.g. offline: the list stays and the dialog is closed.
							Log.e("OehvActivity", e.toString());
							runOnUiThread(returnRes);
						}
					}
				};
				
				thread.start();
			}
		});
	}
	
	private Runnable returnRes = new Runnable()
	{
		public void run()
		{
			// An empty or missing result leaves the previous rows in place; the dialog is still
			// dismissed.
			if(places != null && places.size()>0)
			{
				// Clearing and adding through the adapter also change items, the list it was built
				// on, which getView reads.
				p_adapter.clear();
				p_adapter.notifyDataSetChanged();
				for(int i=0;i<places.size();i++)
					p_adapter.add(places.get(i));
			}
			p_ProgressDialog.dismiss();
			p_adapter.notifyDataSetChanged();
		}
	};

	private TextWatcher filterTextWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s){}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Three or more characters start a filter pass; anything shorter empties the list at
			// once. Each pass sends one network request.
			if(s.length() > 2)
				p_adapter.getFilter().filter(s);
			else
				p_adapter.clear();
		}	
	};
	
	private class PlacesAdapter extends ArrayAdapter<Places> implements Filterable
	{
		private ArrayList<Places> items;

		public PlacesAdapter(Context context, int textViewResourceId, ArrayList<Places> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when the list hands one back and inflates simplelist only otherwise;
		 * a null entry or a row without tv_simpleMenu keeps its old text.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View tempView = convertView;
			
			if(tempView == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tempView = vi.inflate(R.layout.simplelist, null);
			}
				
			Places place = items.get(position);

			if (place != null)
			{
				TextView tt = (TextView) tempView.findViewById(R.id.tv_simpleMenu);
				if (tt != null)
				{
					tt.setText(place.getName());
				}
			}
			return tempView;
		}

        public Filter getFilter()
		{
			// A new Filter is made on each call; performFiltering runs on the filter's worker
			// thread and publishResults on the UI thread.
			Filter myFilter = new Filter()
			{
				protected FilterResults performFiltering(CharSequence constraint)
				{
					FilterResults filterResults = new FilterResults();
					
					if(constraint != null)
	    			{
						try
						{
							Log.i("OehvActivity","GetLokalisierung");
							// Reads the field's current text rather than constraint, so the
							// request uses whatever is typed when the pass runs.
							MyApplication.setGetLokalisierungSearchString(aCTV_searchPlace.getText().toString());
				    		OehvInterface octoIf = new OehvInterface();
					    	byte[] resp_body = octoIf.sendRequest(SearchPlace.this,RequestType.getLokalisierung,"");
					    	places = DataRetriever.ParseSearchPlace(resp_body);
						}
						catch(Exception e){
							// A failed request becomes an empty result, which publishResults
							// treats like no match.
							places = new ArrayList<Places>();
						}

						// If the request throws, nothing is published.
						filterResults.values = places;
						filterResults.count = places.size();
					}
					
					return filterResults;
				}

				protected void publishResults(CharSequence contraint, FilterResults results)
		        {
					// A non-empty result replaces the rows from the places field, not from
					// results.values; an empty one only calls notifyDataSetInvalidated, so the old
					// rows stay in the adapter.
					if(results != null && results.count > 0)
			        {
						if(places != null && places.size()>0)
        	            {
							p_adapter.clear();
							p_adapter.notifyDataSetChanged();
	                	    for(int i=0;i<places.size();i++)
	                    		p_adapter.add(places.get(i));
                       	}
						notifyDataSetChanged();
                    }
                    else
		            {
                    	notifyDataSetInvalidated();
                    }
                }

			};

	        return myFilter;
        }
	}
}
