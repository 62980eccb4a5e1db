/*
 * Shows animated radar images. On each resume or update tap, a worker thread fetches the list of
 * image names, loads the images and their time labels into lists held in MyApplication, and then
 * plays them in a loop through RadarAnimationAsyncTask. The first image name of the last load is
 * also kept in MyApplication; a new load starting with the same name skips the downloads and plays
 * the cached lists again. onStop cancels the loop and sets stopped, so a load that finishes while
 * the screen is hidden leaves no animation running.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.lorbenex.mobile.oehvsk.LoadBitmap;
import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.GetBild;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings.RequestType;
import at.lorbenex.mobile.oehvsk.interfaces.OehvInterface;
import at.lorbenex.mobile.oehvsk.json.DataRetriever;

import java.util.ArrayList;

public class Radar extends OehvActivity
{
	LayoutInflater li = null;
	GetBild bild;
	ProgressDialog progressDialog;
	/**
	 * Only the most recently started loop is kept here, so stopAnimation can cancel it.
	 */
	RadarAnimationAsyncTask animationAsyncTask;
	// Set from onStop to onResume: a load that ends in between starts no animation.
	boolean stopped;
	TextView tvTime;
	ImageView image;
	Button btnBack;
	TextView title;
	byte[] resp_body = null;

	public void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        super.onCreate(savedInstanceState);
        
        LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout ll = (RelativeLayout) li.inflate(R.layout.radar, null);
        viewContentFrame.addView(ll);
        
        findViewById(R.id.bottom_panel).setVisibility(View.GONE);
        
        image = (ImageView) findViewById(R.id.iv_radar);

        exit = false;
        tvTime = (TextView)findViewById(R.id.tvTime);
        btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
        
        btnBack.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v)
        	{
        		Intent intent = new Intent(Radar.this, PrognoseMenu.class);
                Radar.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	}
        });
        
        setMainTitle(1);
	}
	
	public void onDestroy()
	{
		if(progressDialog != null && progressDialog.isShowing())
        {
			progressDialog.dismiss();
			progressDialog = null;
        }
		
		super.onDestroy();
	}
	
	@Override
    public void onResume()
    {
		super.onResume();
		stopped = false;
        doUpdate(false);
    }
	
	public void onStop()
	{
		// The animation loop runs until it is cancelled, so it is stopped whenever the screen is
		// not visible, also when a load ends later. onResume starts it again through doUpdate.
		stopped = true;
		stopAnimation();
		
		super.onStop();
	}

	private void doUpdate(final boolean showToast)
	{
		// Cancelable; startAnimation dismisses it once returnRes runs, or onDestroy does.
		progressDialog = ProgressDialog.show(this, getApplication().getResources().getString(R.string.Pd_Waiting_Title), getApplication().getResources().getString(R.string.Pd_Waiting_Text), true, true);

		Thread thread = new Thread()
		{
			public void run()
			{
	    		OehvInterface octoIf = new OehvInterface();
		    	resp_body = octoIf.sendRequest(Radar.this, RequestType.getBild, "");
		    	
		    	// Runs on the worker thread, so the request and every image download below stay
		    	// off the UI thread.
		    	bild = DataRetriever.ParseBild(resp_body);
		    	
		    	String[] imageUrls = parseUrl(bild.getUrl());

		    	String pfi = MyApplication.radarPreviousFirstImageUrl;
		    	// A matching first name counts as an unchanged set: nothing is downloaded and the
		    	// earlier images and time strings are reused.
		    	if(pfi != null && pfi.equals(imageUrls[0]))
		    	{
		    		// Already up to date!
		    		if(showToast)
		    		{
		    			runOnUiThread(new Runnable()
		    			{
							public void run()
							{
								Toast.makeText(Radar.this, getResources().getString(R.string.radar_uptodate), Toast.LENGTH_SHORT).show();
							}
		    			});
		    		}
		    	}
		    	else
		    	{
		    		MyApplication.radarPreviousFirstImageUrl = imageUrls[0];
		    		ArrayList<Drawable> images = MyApplication.radarImages;
		    		// Emptying the old list cannot disturb a running loop, which holds its own
		    		// copy from startAnimation.
		    		if(images != null)
		    			images.clear();
		    		MyApplication.radarImages = getImages(imageUrls);
		    		createTimeStrings(imageUrls);
		    	}
		    	
		    	// Posted in both branches, so the progress dialog is always dismissed and the
		    	// animation restarts unless the screen was stopped meanwhile.
		    	runOnUiThread(returnRes);
			}
		};
		thread.start();
	}
	
	public void onUpdateButton(View v)
	{
		doUpdate(true);
	}
	
	private void startAnimation()
	{
        image.setVisibility(View.VISIBLE);
        
        // Cancels any loop still running, so only one task cycles the image view.
        stopAnimation();
		animationAsyncTask = new RadarAnimationAsyncTask();
		
		animationAsyncTask.textView = tvTime;
		animationAsyncTask.imageView = image;
		// Copies, so rebuilding the shared lists in doUpdate cannot change the lists a running
		// animation reads.
		animationAsyncTask.strings = new ArrayList<String>(MyApplication.radarTimeStrings);
		animationAsyncTask.images = new ArrayList<Drawable>();
		animationAsyncTask.images.addAll(MyApplication.radarImages);
		animationAsyncTask.execute();
		
		if(progressDialog != null && progressDialog.isShowing())
        {
			progressDialog.dismiss();
			progressDialog = null;
        }
	}

	private void stopAnimation()
	{
		if(animationAsyncTask != null)
			animationAsyncTask.cancel(true);
	}

	private Runnable returnRes = new Runnable()
	{
		public void run()
		{
			startAnimation();
			// startAnimation always runs so the dialog gets dismissed; if onStop came first, the
			// new loop is cancelled at once.
			if (stopped)
				stopAnimation();
		}
	};

	/**
	 * Splits on commas and strips from each part every character other than letters, digits,
	 * space, slash, dot and underscore. For example, ["a/x_1.gif","b.gif"] gives a/x_1.gif and
	 * b.gif, while a space after a comma would stay.
	 */
	public String[] parseUrl(String url)
    {
    	String delimiter = ",";
    	String[] urls = url.split(delimiter);
    	
    	for(int i = 0; i < urls.length; i++)
    	{
    		urls[i] = urls[i].replaceAll("[^a-zA-Z 0-9/._]+", "");
    	}
    	
    	return urls;
    }
    
    /**
     * Downloads each name appended to the image base URL one after another and keeps the order, so
     * image i matches time string i.
     */
    public ArrayList<Drawable> getImages(String[] urls)
    {
    	ArrayList<Drawable> images = new ArrayList<Drawable>();
    	Drawable d;
    	
    	for(int i = 0; i < urls.length; i++)
    	{
	    	d = LoadBitmap.LoadImageFromWebOperations(OehvIfSettings.getOehvImageURL() + urls[i]);
	    	images.add(d);
    	}
    	
    	return images;
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the forecast menu only while the inherited search bar is hidden; the key goes
		// on to the base class either way.
		if(keyCode == KeyEvent.KEYCODE_BACK && searchbar.getVisibility() != View.VISIBLE)
        {
			Intent intent = new Intent(this, PrognoseMenu.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes the 13 characters before each name's last four: 0 to 7 as year, month and day, 8
	 * skipped, 9 to 12 as hour and minute. A name ending YYYYMMDD_hhmm.gif becomes DD.MM.YYYY
	 * hh:mm, and names shorter than 17 characters make substring throw.
	 */
	private void createTimeStrings(String[] imageUrls)
	{
		String time, year, month, day, hour, minute;
		MyApplication.radarTimeStrings.clear();
		
		for(int i = 0; i < imageUrls.length; i++)
		{
			time = imageUrls[i];
			int len = time.length();
			time = time.substring(len-17, len-4);
			
			year = time.substring(0, 4);
			month = time.substring(4, 6);
			day = time.substring(6, 8);
			hour = time.substring(9, 11);
			minute = time.substring(11, 13);
			time = day + "." + month + "." + year + " " + hour + ":" + minute;
			
			MyApplication.radarTimeStrings.add(time);
		}
	}
}
