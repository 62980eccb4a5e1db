/*
 * Shows the forecast menu inside the base activity's content frame. Each of its three buttons
 * opens its own screen (the 24-hour forecast, the radar or the five-day forecast) with a
 * slide-in-from-the-right animation. onCreate builds the view and wires the buttons. onResume runs
 * after it and on every return: it sends a logged-out user to the login screen and refreshes the
 * title from the favourite name.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.OehvActivity;
import at.lorbenex.mobile.oehvsk.R;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.graph.Prognose24;
import at.lorbenex.mobile.oehvsk.graph.Prognose5;

public class PrognoseMenu extends OehvActivity
{
	Button btnRadar;
	Button btn5T;
	Button btn24h;
	LayoutInflater li = null;
	TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set here before super.onCreate, and again in onResume, so the country value is in place
		// before the base activity sets itself up.
		MyApplication.setCountry("sk_SK");
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        super.onCreate(savedInstanceState);
        // contentFrame is looked up only after super.onCreate, which has to have put it in place,
        // or addView below is called on null; the menu layout is inflated without a parent and
        // appended to it.
        LinearLayout viewContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.prognose_menu, null);
        viewContentFrame.addView(rl);
		
		btnRadar = (Button)findViewById(R.id.btnRadar);
		btn5T = (Button)findViewById(R.id.btn5T);
		btn24h = (Button)findViewById(R.id.btn24h);
		
		title = (TextView)findViewById(R.id.tv_prognoseMenu_title);
		
		btn24h.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(PrognoseMenu.this, Prognose24.class);
				PrognoseMenu.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		btnRadar.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(PrognoseMenu.this, Radar.class);
                PrognoseMenu.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
		
		btn5T.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(PrognoseMenu.this, Prognose5.class);
                PrognoseMenu.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

		// When the stored country preference is sk_SK in any letter case, the radar button is
		// hidden with INVISIBLE, so it keeps its place in the layout and the other buttons do not
		// shift.
		if(Preferences.getCountry(this).equalsIgnoreCase("sk_SK"))
		{
			btnRadar.setVisibility(View.INVISIBLE);
		}
		
		MyApplication.CurrentActivity = 1;
	}
	
	@Override
    protected void onResume()
    {
		MyApplication.setCountry("sk_SK");
		super.onResume();
		
		// The login screen is started on top, but the title below is still set for this screen.
		if(!MyApplication.isLogedIn)
		{
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		title.setText(MyApplication.getFavName());
		setMainTitle(1);
	}
}
