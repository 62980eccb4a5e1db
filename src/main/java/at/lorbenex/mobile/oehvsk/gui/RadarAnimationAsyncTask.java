/*
 * Cycles a list of time labels and images in one text view and one image view. The background loop
 * requests a progress update every 750 ms until cancelled. Each update on the UI thread shows
 * entry i, then advances i and wraps it to 0 after the last label.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class RadarAnimationAsyncTask extends AsyncTask <Integer, Integer, Integer>
{
	private static final int animationInterval = 750;
	int i = 0;
	public ImageView imageView;
	public TextView textView;
	public List<String> strings;
	public ArrayList<Drawable> images;
	
	protected Integer doInBackground(Integer... params)
	{
		while(!isCancelled())
		{
			publishProgress(i);
			
			try
			{
				Thread.sleep(animationInterval);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
        return 0;
	}

    protected void onProgressUpdate(Integer... progress)
    {
		// A failure showing one entry, such as images being shorter than strings, is only logged,
		// and the index still advances.
		try
    	{
	    	textView.setText(strings.get(i));
	    	imageView.setImageDrawable(images.get(i));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	i++;
    	if(i == strings.size())
    		i = 0;
    }

    protected void onPostExecute(Long result)
    {
    	
    }
}
