/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file named by
 * MY_PREFS. Each setter opens the file through the given Context, puts one typed value under its
 * key and commits; each getter opens the file again and returns the stored value, or a fixed
 * default when the key is absent. Every call reassigns the shared static mySharedPreferences, so
 * it always holds the handle from the most recent call. Keys are string literals repeated in each
 * pair, so a getter and its setter must match in both spelling and type to meet.
 */
package at.lorbenex.mobile.oehvsk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	/**
	 * Name of the preferences file; it is public and non-final, so reassigning it sends all later
	 * reads and writes to a different file.
	 */
	public static String MY_PREFS = "MY_PREFS";
	/**
	 * Every method overwrites this before using it, so none depends on its earlier value; it is
	 * null only before the first call or after clear.
	 */
	public static SharedPreferences mySharedPreferences = null;

	public static void setPlaceName(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a getter called right afterwards sees
		// the new value.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("PlaceName", value);
		editor.commit();
	}

	public static String getPlaceName(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Returns Josefstadt (Wien) until setPlaceName stores a value.
		return mySharedPreferences.getString("PlaceName", "Josefstadt (Wien)");
	}
	
	public static void setFavName(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("FavName", value);
		editor.commit();
	}

	public static String getFavName(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Uses the same default as getPlaceName under a different key, so FavName and PlaceName
		// change independently of each other.
		return mySharedPreferences.getString("FavName", "Josefstadt (Wien)");
	}
	
	public static void setUsername(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Username", value);
		editor.commit();
	}
	
	public static String getUsername(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// An empty string, not null, is returned when nothing has been stored, so callers can test
		// for emptiness without a null check.
		return mySharedPreferences.getString("Username", "");
	}
	
	public static void setPassword(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Password", value);
		editor.commit();
	}
	
	public static String getPassword(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Like getUsername, returns an empty string when nothing has been stored.
		return mySharedPreferences.getString("Password", "");
	}
	
	/**
	 * Takes a Boolean object, which putBoolean unboxes; passing null throws a NullPointerException
	 * before commit runs, so nothing is written.
	 */
	public static void setIsLogedIn(Context ctx, Boolean value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("IsLogedIn", value);
		editor.commit();
	}
	
	public static Boolean getIsLogedIn(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Autoboxes the primitive result, so the returned Boolean is never null; it is false when
		// the key was never written.
		return mySharedPreferences.getBoolean("IsLogedIn", false);
	}
	
	/**
	 * Takes a primitive boolean, unlike setIsLogedIn, so null cannot reach putBoolean here.
	 */
	public static void setAutologin(Context ctx, boolean value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("Autologin", value);
		editor.commit();
	}

	public static Boolean getAutologin(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("Autologin", false);
	}


	public static String getCountry(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Falls back to SK when no Country has been stored.
		return mySharedPreferences.getString("Country", "SK");
	}

	public static void setCountry(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Country", value);
		editor.commit();
	}

	/**
	 * Only drops the cached handle: the stored keys stay in the file, and the next call reopens
	 * it, so reads after clear return the same values as before.
	 */
	public static void clear(Context ctx) {
		mySharedPreferences = null;
	}

	public static void setLanguageId(Context ctx, int value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("LanguageId", value);
		editor.commit();
	}

	public static int getLanguageId(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Defaults to 0 when absent, so a stored 0 cannot be told apart from a value that was
		// never set.
		return mySharedPreferences.getInt("LanguageId", 0);
	}
	
	public static void setLatitude(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Latitude", value);
		editor.commit();
	}

	public static String getLatitude(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// Latitude and Longitude are kept as strings with fixed defaults that are returned when
		// unset; no parsing or range check happens here.
		return mySharedPreferences.getString("Latitude", "483442");
	}
	
	/**
	 * Writes the Longitude key that getLongitude reads, so the pair round-trips despite the
	 * different spelling of this method's name.
	 */
	public static void setLongitute(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Longitude", value);
		editor.commit();
	}

	public static String getLongitude(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		return mySharedPreferences.getString("Longitude", "624203");
	}
	
	public static void setStartDate(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("StartDate", value);
		editor.commit();
	}

	public static String getStartDate(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// StartDate and EndDate return the string 0 when unset, so a stored "0" reads the same as
		// no value at all.
		return mySharedPreferences.getString("StartDate", "0");
	}
	
	public static void setEndDate(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("EndDate", value);
		editor.commit();
	}

	public static String getEndDate(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		return mySharedPreferences.getString("EndDate", "0");
	}
	
	public static void setLastCountry(Context ctx, String value) {
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("LastCountry", value);
		editor.commit();
	}

	public static String getLastCountry(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		// LastCountry defaults to "0", while Country defaults to SK; they use separate keys, so
		// writing one never changes the other.
		return mySharedPreferences.getString("LastCountry", "0");
	}
}
