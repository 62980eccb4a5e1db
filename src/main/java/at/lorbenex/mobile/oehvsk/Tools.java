/*
 * Static helpers for the app's screens and data fetching: converting dp values to pixels,
 * formatting dates as strings, comparing Calendar dates, checking connectivity and downloading a
 * URL's bytes. The scale is shared state, so setScaleDpToPx must run before getPaddingInPx.
 */
package at.lorbenex.mobile.oehvsk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

public class Tools {
	
	/**
	 * Stays 0 until setScaleDpToPx is called, so getPaddingInPx returns 0 before then.
	 */
	private static float scaleDpToPx;
	
	public static void setScaleDpToPx(float scale)
	{
		scaleDpToPx = scale;
	}
	
	public static int getPaddingInPx(int value)
	{
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 10 at
		// scale 1.5 gives 15.5, then 15.
		return (int) (value * scaleDpToPx + 0.5f);
	}
	
	/**
	 * Pads day and month to two digits: (2013, 3, 7) gives "07.03.2013".
	 */
	public static String SearchDateFormat(int year, int month, int day)
	{
		String s_day;
		String s_month;
		String s_year;
		String date;
		
		if(day < 10){
			s_day = "0"+String.valueOf(day);
		}else{
			s_day = String.valueOf(day);
		}
			
		if(month < 10){
			s_month = "0"+String.valueOf(month);
		}else{
			s_month = String.valueOf(month);
		}
		
		s_year = String.valueOf(year);
		date = s_day+"."+s_month+"."+s_year;
		return date;
	}
	
	/**
	 * Same padding, but year first with no separators: (2013, 3, 7) gives "20130307".
	 */
	public static String GetAnalyseDateFormat(int year, int month, int day)
	{
		String s_day;
		String s_month;
		String s_year;
		String date;
		
		if(day < 10){
			s_day = "0"+String.valueOf(day);
		}else{
			s_day = String.valueOf(day);
		}
			
		if(month < 10){
			s_month = "0"+String.valueOf(month);
		}else{
			s_month = String.valueOf(month);
		}
		
		s_year = String.valueOf(year);
		date = s_year+s_month+s_day;
		return date;
	}
	
	public static String DoubletoString(Double d)
	{
		String s_result;
		int i;
		
		double d_temp = d * 10000.0;
		i = (int) d_temp;
		s_result = String.valueOf(i);
		
		return String.valueOf(d);
	}
	
	/**
	 * Steps a copy forward one day while it is before endDate, so a partial day counts as a whole
	 * one. Noon Jan 1 to 1am Jan 2 gives 1, and an end not after the start gives 0.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		  Calendar date = (Calendar) startDate.clone();
		  long daysBetween = 0;
		  while (date.before(endDate)) {
		    date.add(Calendar.DAY_OF_MONTH, 1);
		    daysBetween++;
		  }
		  return daysBetween;
	}
	
	public static boolean dayBefore(Calendar startDate, Calendar endDate)
	{
		Calendar date = (Calendar) startDate.clone();
		if(date.before(endDate)){
			date.add(Calendar.DAY_OF_MONTH, 1);
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isOnline(Context ctx)
	{
		boolean b_isOnline;
		
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
	    try{
	    	// getActiveNetworkInfo returns null when no network is active; the resulting exception
	    	// is caught and reported as offline.
	    	b_isOnline = cm.getActiveNetworkInfo().isConnectedOrConnecting();
	    }catch(Exception e){
	    	b_isOnline = false;
	    }
	    
	    return b_isOnline;
	}
	
	/**
	 * Returns the bytes as they came, or no bytes at all when the URL cannot be read, so the
	 * caller's parser takes it as a parse error.
	 */
	public static byte[] loadDataFromUrl(String s_url)
	{
		byte[] data = new byte[0];
		try {
		    URL myURL = new URL(s_url); 
		    URLConnection ucon = myURL.openConnection();

		    InputStream inputStream = ucon.getInputStream();
		    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		    ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);

		    int current = 0;
		    while ((current = bufferedInputStream.read()) != -1) {
		      byteArrayBuffer.append((byte) current);
		    }

		    bufferedInputStream.close();
		    // Assigned only after the whole stream is read, so a failure partway leaves the result
		    // empty.
		    data = byteArrayBuffer.toByteArray();
		} catch (Exception e) {
		    Log.i("Error",e.toString());
		}
		return data;
	}
	
}
