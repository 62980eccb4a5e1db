/*
 * Holds the app's process-wide state in static fields with plain getters and setters, so every
 * screen reads and writes the same login flag, country, favourite, date parts, chart lists and
 * image lists. When the platform creates the application, onCreate stores the application context
 * and the instance, picks a country from the device locale or from the saved preferences, and then
 * starts location updates. Fixes and the last known position go into MyLocation.
 * startLocationService and stopLocationService work as a pair through the locationManager field,
 * which is null whenever no listener is registered.
 */
package at.lorbenex.mobile.oehvsk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Process;
import android.util.DisplayMetrics;

import at.lorbenex.mobile.oehvsk.data.Diagramme;
import at.lorbenex.mobile.oehvsk.data.Preferences;
import at.lorbenex.mobile.oehvsk.location.MyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Set in onCreate; null until the platform has created the application.
     */
    private static MyApplication instance;
    public static final String TAG = "OehvActivity";
    public static String favName = "";
    public static String bildType = "radarbild";
    public static boolean isLogedIn = false;
    public static boolean fav = false;
    public static String name;
    public static String AnalyseStart;
    public static String AnalyseEnd;
    public static String title;
    public static String Diagramm;
    public static String getLokalisierungSearchString;
    public static String country;
    public static String Latitude;
    public static String Longitude;
    public static String StartDate;
    public static String EndDate;
    /**
     * -1 marks a date part that no setter has stored yet; the same default holds for the five
     * fields below.
     */
    public static int startYear = -1;
    public static int startMonth = -1;
    public static int startDay = -1;
    public static int endYear = -1;
    public static int endMonth = -1;
    public static int endDay = -1;
    public static String webViewParameter = "";
    public static long timeOfLastLogin = 0;

    /**
     * These three lists are null until their setters run, and the getters return the stored list
     * itself, so a change made by one caller is seen by every other reader.
     */
    public static ArrayList<Diagramme> diagrammeAnalyse;
    public static ArrayList<Diagramme> diagrammePrognose;
    public static ArrayList<Diagramme> diagrammePrognose5;

    /**
     * Starts as an empty list, unlike the other lists in this class, which stay null until their
     * setters run.
     */
    public static List<String> radarTimeStrings = new ArrayList<String>();
    public static String radarPreviousFirstImageUrl;
    public static ArrayList<Drawable> images;
    public static ArrayList<Drawable> radarImages;
    public static int selectAnalyse = 0;
    public static int CurrentActivity = 1;

    /**
     * Application context kept statically so code without a Context of its own can reach it
     * through getAppContext.
     */
    private static Context context;

    /**
     * Non-null exactly while a listener is registered: startLocationService checks it to avoid a
     * second registration, and stopLocationService clears it.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Stored before anything else, so code reached from the rest of onCreate can already use
        // getAppContext and getInstance.
        context = getApplicationContext();
        instance = this;

        // This local variable shadows the static country field; the static field changes only
        // through the setCountry calls below.
        String country;
        String countryCode = Locale.getDefault().getCountry();
        // Only the region code AT, in any letter case, maps to de_AT. A device set to region DE or
        // SK gets sk_SK.
        if (countryCode.equalsIgnoreCase("at"))
            country = "de_AT";
        else
            country = "sk_SK";

        // prüfe, ob user autologin verwenden will, wenn nicht, dann auf sk bzw. at umstellen und mit der aufrufen!
        // bei autologin, wird das Land, mit dem sich der user das letzte mal angemeldet hat, gewählt und verwendet
        if (!Preferences.getAutologin(this))
        {
            // Saving the locale-derived country makes it the stored value that the autologin
            // branch reads back on a later start.
            Preferences.setCountry(this, country);
            // The language is switched only in this branch. Under autologin the resources keep the
            // configuration the system gave them.
            setAppLanguage(country);
            setCountry(country);
        }
        else
        {
            //er war angemeldet
            setCountry(Preferences.getCountry(this));
        }

        // start location service to get the location from GPS or network
        startLocationService();

    }

    /**
     * Unregisters the listener and clears both fields, which lets a later startLocationService
     * register again. When nothing is registered it does nothing.
     */
    public void stopLocationService()
    {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        }
    }

    /**
     * Registers one listener for both GPS and network fixes. It then seeds MyLocation with the
     * last known position, if one is cached, so a coordinate can exist before the first update
     * arrives.
     */
    public void startLocationService()
    {
        // Guards against registering a second listener while one is already active; a restart
        // requires stopLocationService() first. Without the location permission (granted at run
        // time since Android 6) nothing is registered, and the next screen's onResume tries again.
        if (locationManager == null && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)
        {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // A device may lack a provider, and requesting updates from a missing one throws.
            List<String> providers = locationManager.getAllProviders();

            // Define a listener that responds to location updates
            locationListener = new OehvActivity.MyLocationListener();

            // Register the listener with the Location Manager to receive location updates
            if (providers.contains(LocationManager.GPS_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // Both providers feed the same listener, each with zero minimum time and zero minimum
            // distance, so every fix either provider delivers is passed on.
            if (providers.contains(LocationManager.NETWORK_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

            // The cached GPS fix is preferred; the network fix is asked for only when GPS returns
            // none.
            Location lastKnownLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLoc == null)
                lastKnownLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // With neither fix cached, MyLocation keeps whatever values it held before until the
            // listener delivers an update.
            if (lastKnownLoc != null)
            {
                MyLocation.setLatitude(lastKnownLoc.getLatitude());
                MyLocation.setLongitude(lastKnownLoc.getLongitude());
            }
        }
    }

    /**
     * Null before onCreate; otherwise the application context, which outlives any single activity.
     */
    public static Context getAppContext()
    {
        return MyApplication.context;
    }

    public static void setWebViewParameter(String param)
    {
        webViewParameter = param;
    }

    public static String getWebViewParameter()
    {
        return webViewParameter;
    }

    public static int getSelectAnalyse() {
        return selectAnalyse;
    }

    public static void setSelectAnalyse(int selectAnalyse) {
        MyApplication.selectAnalyse = selectAnalyse;
    }

    public static int getStartYear() {
        return startYear;
    }

    public static void setStartYear(int startYear) {
        MyApplication.startYear = startYear;
    }

    public static int getStartMonth() {
        return startMonth;
    }

    public static void setStartMonth(int startMonth) {
        MyApplication.startMonth = startMonth;
    }

    public static int getStartDay() {
        return startDay;
    }

    public static void setStartDay(int startDay) {
        MyApplication.startDay = startDay;
    }

    public static int getEndYear() {
        return endYear;
    }

    public static void setEndYear(int endYear) {
        MyApplication.endYear = endYear;
    }

    public static int getEndMonth() {
        return endMonth;
    }

    public static void setEndMonth(int endMonth) {
        MyApplication.endMonth = endMonth;
    }

    public static int getEndDay() {
        return endDay;
    }

    public static void setEndDay(int endDay) {
        MyApplication.endDay = endDay;
    }

    public static String getTag() {
        return TAG;
    }

    public static ArrayList<Drawable> getImages() {
        return images;
    }

    /**
     * Stores the reference as given, so the caller and every later getImages reader share one
     * list.
     */
    public static void setImages(ArrayList<Drawable> images) {
        MyApplication.images = images;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        MyApplication.title = title;
    }

    /**
     * onCreate sets this either to de_AT or sk_SK from the device locale, or, under autologin, to
     * the country saved in the preferences.
     */
    public static String getCountry() {
        return country;
    }

    public static void setCountry(String country) {
        MyApplication.country = country;
    }

    public static String getAnalyseStart() {
        return AnalyseStart;
    }

    public static void setAnalyseStart(String analyseStart) {
        AnalyseStart = analyseStart;
    }

    public static String getAnalyseEnd() {
        return AnalyseEnd;
    }

    public static void setAnalyseEnd(String analyseEnd) {
        AnalyseEnd = analyseEnd;
    }

    public static String getFavName() {
        return favName;
    }

    public static void setFavName(String favName) {
        MyApplication.favName = favName;
    }

    public static boolean isFav() {
        return fav;
    }

    public static void setFav(boolean fav) {
        MyApplication.fav = fav;
    }

    public static boolean isLogedIn() {
        return isLogedIn;
    }

    public static void setLogedIn(boolean isLogedIn) {
        MyApplication.isLogedIn = isLogedIn;
    }

    public static String getBildType() {
        return bildType;
    }

    public static void setBildType(String bildType) {
        MyApplication.bildType = bildType;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        MyApplication.name = name;
    }

    public static String getDiagramm() {
        return Diagramm;
    }

    public static void setDiagramm(String diagramm) {
        Diagramm = diagramm;
    }


    public static ArrayList<Diagramme> getDiagrammeAnalyse() {
        return diagrammeAnalyse;
    }

    public static void setDiagrammeAnalyse(ArrayList<Diagramme> diagrammes) {
        diagrammeAnalyse = diagrammes;
    }

    public static ArrayList<Diagramme> getDiagrammePrognose() {
        return diagrammePrognose;
    }

    public static void setDiagrammePrognose(ArrayList<Diagramme> diagrammes) {
        diagrammePrognose = diagrammes;
    }

    public static ArrayList<Diagramme> getDiagrammePrognose5() {
        return diagrammePrognose5;
    }

    public static void setDiagrammePrognose5(ArrayList<Diagramme> diagrammes) {
        diagrammePrognose5 = diagrammes;
    }

    /**
     * Kept as a string and separate from the doubles that startLocationService writes into
     * MyLocation; nothing in this class copies one into the other.
     */
    public static String getLatitude() {
        return Latitude;
    }

    public static void setLatitude(String Latitude) {
        MyApplication.Latitude = Latitude;
    }

    public static String getLongitude() {
        return Longitude;
    }

    public static void setLongitude(String Longitude) {
        MyApplication.Longitude = Longitude;
    }

    public static String getStartDate() {
        return StartDate;
    }

    public static void setStartDate(String StartDate) {
        MyApplication.StartDate = StartDate;
    }

    public static String getEndDate() {
        return EndDate;
    }

    public static void setEndDate(String EndDate) {
        MyApplication.EndDate = EndDate;
    }

    public static int getCurrentActivity() {
        return CurrentActivity;
    }

    public static void setCurrentActivity(int CurrentActivity) {
        MyApplication.CurrentActivity = CurrentActivity;
    }

    public static String getGetLokalisierungSearchString() {
        return getLokalisierungSearchString;
    }

    public static void setGetLokalisierungSearchString(String getLokalisierungSearchString) {
        MyApplication.getLokalisierungSearchString = getLokalisierungSearchString;
    }

    /**
     * Maps a country code to a resource locale: de_AT gives at, and every other value gives sk.
     * For example, sk_SK gives sk. The configuration of the application's Resources is changed in
     * place, so resource lookups made after the update use the new locale.
     */
    public void setAppLanguage(String aLanguage)
    {
        String aLocale;
        // The comparison ignores case, so de_at also matches. A null argument throws a
        // NullPointerException here.
        if(aLanguage.equalsIgnoreCase("de_AT"))
        {
            aLocale ="at";
        }
        else
        {
            aLocale = "sk";
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(aLocale);
        // The current display metrics are passed back unchanged, so only the locale part of the
        // configuration differs after this call.
        res.updateConfiguration(conf, dm);

    }
}
