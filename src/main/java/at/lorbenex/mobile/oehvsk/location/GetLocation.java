package at.lorbenex.mobile.oehvsk.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GetLocation extends Activity {

	/*
	 * Here a location listener is registered for the network provider. onLocationChanged is called
	 * by the Android SDK as soon as a location fix is available; the fix is stored in MyLocation
	 * and the activity finishes with a result.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		LocationListener mlocListener = new MyLocationListener();
		// Requests network-provider updates with a minimum time of 0 and a minimum distance of 0,
		// so every fix the provider delivers reaches the listener.
		mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
	}

	/**
	 * Class is used for tracing the location changes.
	 * for all the methods in this class please refer to the Android SDK documentation.
	 */
	public class MyLocationListener implements LocationListener {

        public void onLocationChanged(Location loc) {
            // A null fix is ignored and the activity stays open until a later callback brings a
            // real one.
            if (loc != null) {

            	MyLocation.setLatitude(loc.getLatitude());
            	MyLocation.setLongitude(loc.getLongitude());

				// One fix is all this screen needs; the listener must not outlive it.
				((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
				Intent in = new Intent();
				// The coordinates are handed over through MyLocation's setters, not through the
				// intent, so the caller sees only RESULT_FIRST_USER and an empty intent.
				GetLocation.this.setResult(Activity.RESULT_FIRST_USER, in);
				finish();
            }
        }
        public void onProviderDisabled(String provider){}
        public void onProviderEnabled(String provider){}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
