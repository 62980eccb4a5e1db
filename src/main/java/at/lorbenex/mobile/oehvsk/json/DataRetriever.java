package at.lorbenex.mobile.oehvsk.json;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.data.Diagramme;
import at.lorbenex.mobile.oehvsk.data.GetAnalyse;
import at.lorbenex.mobile.oehvsk.data.GetBild;
import at.lorbenex.mobile.oehvsk.data.GetLinks;
import at.lorbenex.mobile.oehvsk.data.GetPrognose;
import at.lorbenex.mobile.oehvsk.data.GetPrognose5T;
import at.lorbenex.mobile.oehvsk.data.GetZeitreihe;
import at.lorbenex.mobile.oehvsk.data.Places;
import at.lorbenex.mobile.oehvsk.data.User;
import at.lorbenex.mobile.oehvsk.data.Werte;
import at.lorbenex.mobile.oehvsk.data.Wettertendenz;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetriever {
    
	private static final String TAG = DataRetriever.class.getSimpleName(); 
	
    /**
     * Every parse method reassigns these shared fields, so they only hold the working state of the
     * most recent parse. The forecast and time-series parsers are synchronized, as a screen's
     * loads may run at the same time.
     */
    private static JSONObject jObject;
    private static JSONArray jArray;
    
    
    /**
     * This method is used to parse login response data
     * @param byteArray response byte array
     * @return integer result
     */
    public static int ParseLogin(byte[] byteArray){
    	// Stays 0 for any status other than "1" or "2" and when the response cannot be parsed.
    	int result = 0;
    	
    	// Uses the platform default charset, while most other parsers decode as UTF-8.
    	String JsonString = new String(byteArray);
    	
    	try {
        	// create json Object from given String
            jObject = new JSONObject(JsonString);
			// parse response data and write to User
            User.setStatus(jObject.getString("status"));
            // Status and text are written to User before the status check, so they are kept even
            // when the result is 0. If "text" is missing, the new status is stored next to the
            // previous text.
            User.setText(jObject.getString("text"));
            // result return
            if(User.getStatus().equals("2")){
    			// "jsessionid" is only read when the status is "2". If it is missing, the
    			// exception leaves result at 0 while User already holds status "2".
    			User.setJsessionid(jObject.getString("jsessionid"));
    			
    			result = 2;
    		} else if(User.getStatus().equals("1")){
    			result = 1;
    		}
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
    }
    
    
    /**
     * This method is used to parse place data of an entered search query
     *
     * @param b response byte array
     * @return ArrayList with place data
     */
    public static ArrayList<Places> ParseSearchPlace(byte[] b) {
		Places place;
    	// An empty JSON array gives an empty list. A JSONException discards the places already
    	// collected and returns null.
    	ArrayList<Places> place_results = new ArrayList<Places>();
    	String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			e1.printStackTrace();
		}
		try {
			// create json Array from given String
			jArray = new JSONArray(JsonString);
			// loop over all json Objects entries in json Array
				for(int i=0; i < jArray.length(); i++){
					place = new Places();
					jObject = new JSONObject();
					// create Json Object from jArray and parse place data
					jObject = jArray.getJSONObject(i);
					place.setName(jObject.getString("ortsname"));
					// Latitude and longitude are kept as the strings the server sent, with no
					// numeric parsing.
					place.setLatitude(jObject.getString("breitengrad"));
					place.setLongitude(jObject.getString("laengengrad"));
					place_results.add(place);
			}

			} catch (JSONException e) {
			e.printStackTrace();
			place_results = null;
		}
		return place_results;
    }
    
  
    /**
     * This method is used to parse user data
     * 
     * @param b response byte array
     */
    public static void ParseUserData(byte[] b) {
    	
    	String JsonString = null;
	
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
		}
		
		// Every array entry writes into the same static User fields, so with several entries the
		// last one wins. A missing key aborts at that setter. Fields before it then come from this
		// response, and fields after it keep their earlier values.
		try {
			// create json Array from given String
			jArray = new JSONArray(JsonString);
			// loop over all json Objects entries in json Array
				for(int i=0; i < jArray.length(); i++){
					jObject = new JSONObject();
					// create Json Object from jArray and parse user data
					jObject = jArray.getJSONObject(i);
					User.setPostverzicht(jObject.getString("postverzicht"));
					User.setBeraternummer(jObject.getString("beraternummer"));
					User.setDatetimelastupdated(jObject.getString("datetimelastupdated"));
					User.setDateTimepostchanged(jObject.getString("datetimepostchanged"));
					User.setPolicyaccept(jObject.getString("policyaccept"));
					User.setPhone(jObject.getString("phone"));
					User.setFirstname(jObject.getString("firstname"));
					User.setTitel(jObject.getString("titel"));
					User.setCreatedby(jObject.getString("createdby"));
					User.setAnrede(jObject.getString("anrede"));
					User.setDatetimestammchanged(jObject.getString("datetimestammchanged"));
					User.setBactive(jObject.getString("bactive"));
					User.setSinglesignon(jObject.getString("singlesignon"));
					User.setUserdirectory(jObject.getString("userdirectory"));
					User.setVermittlernummer(jObject.getString("vermittlernummer"));
					User.setPosition(jObject.getString("position"));
					User.setDepartment(jObject.getString("department"));
					User.setNotes(jObject.getString("notes"));
					User.setEmailaddress(jObject.getString("emailaddress"));
					User.setFax(jObject.getString("fax"));
					User.setObjectid(jObject.getString("objectid"));
					User.setBreceiveemail(jObject.getString("breceiveemail"));
					User.setLastUpdatedby(jObject.getString("lastupdatedby"));
					User.setSpesennummer(jObject.getString("spesennummer"));
					User.setEmailverified(jObject.getString("emailverified"));
					User.setFirstlogon(jObject.getString("firstlogon"));
					User.setLabel(jObject.getString("label"));
					User.setVerimailsent(jObject.getString("verimailsent"));
					User.setGemeindenummer(jObject.getString("gemeindenummer"));
					User.setPwchanged(jObject.getString("pwchanged"));
					User.setLocale(jObject.getString("locale"));
					User.setFullname(jObject.getString("fullname"));
					User.setKundennummer(jObject.getString("kundennummer"));
					User.setDatetimecreated(jObject.getString("datetimecreated"));
					User.setLockedby(jObject.getString("lockedby"));
					User.setUsername(jObject.getString("username"));
					User.setVertreternummer(jObject.getString("vertreternummer"));
					User.setLocked(jObject.getString("locked"));
					User.setDatetimeemailchanged(jObject.getString("datetimeemailchanged"));
					User.setLastname(jObject.getString("lastname"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
    
    
    /**
     * This method is used to parse chart data of analysis
     * 
     * @param b response byte array
     * @return GetAnalyse object
     */
    public static GetAnalyse ParseGetAnalyse(byte[] b) {
    	
    	ArrayList<String> werte = null;
    	ArrayList<String> texte = null;
    	String JsonString = null;
    	GetAnalyse analyse = new GetAnalyse();
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// create Json Object from given String
			jObject = new JSONObject(JsonString);
			// create new object from previously created Json Object and parse chart data
			jObject = jObject.getJSONObject("statistik");
			
			analyse.setInfotext(jObject.getString("Infotext"));
			analyse.setTitel(jObject.getString("Titel"));
			
			// create Json Array from previously created Json object and parse texts and values
			JSONArray jArrayTexte = jObject.getJSONArray("Texte");
			texte = new ArrayList<String>();
			for(int j = 0; j < jArrayTexte.length();j++){
				texte.add(jArrayTexte.getString(j));
			}
			analyse.setTexte(texte);
			
			// "Texte" and "Werte" are read independently. Nothing checks that the two lists have
			// the same length.
			JSONArray jArrayWerte = jObject.getJSONArray("Werte");
			werte = new ArrayList<String>();
			for(int j = 0; j < jArrayWerte.length();j++){
				werte.add(jArrayWerte.getString(j));
			}
			analyse.setWerte(werte);
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse error discards the partly filled object and returns null.
			analyse = null;
		}
		return analyse;
    }
    
    
    /**
     * This method is used to parse prognosis data
     * 
     * @param b response byte array
     * @return ArrayList with GetPrognose objects
     */
	public static synchronized ArrayList<GetPrognose> ParsePrognose(byte[] b){
		ArrayList<GetPrognose> progs = null;
		
		// Null input returns null instead of throwing. The same null is returned after a parse
		// error, and an empty "Prognose" array gives an empty list.
		if(b != null){
			progs = new ArrayList<GetPrognose>();
			String JsonString = null;
			try {
				// convert byte array to String
				JsonString = new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// create Json Object from given String
				jObject = new JSONObject(JsonString);
				// create Json Array from previously created Json Object and parse prognosis data
				jArray = new JSONArray();
				jArray = jObject.getJSONArray("Prognose");
				for(int i=0; i < jArray.length(); i++){
					GetPrognose prog = new GetPrognose();
					jObject = new JSONObject();
					jObject = jArray.getJSONObject(i);
					prog.setVerdunstung(jObject.getString("Verdunstung"));
					prog.setNs_Wahrscheinlichkeit(jObject.getString("NS_Wahrscheinlichkeit"));
					prog.setImage_Url(jObject.getString("Image_Url"));
					prog.setZeitraum(jObject.getString("Zeitraum"));
					prog.setTag(jObject.getString("Tag"));
					prog.setImage_URL_WR_Mittel(jObject.getString("Image_URL_WR_Mittel"));
					prog.setWR_Mittel(jObject.getString("WR_Mittel"));
					progs.add(prog);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progs = null;
			}
		}
		return progs;
	}
	
	
	/**
     * This method is used to parse data of the 5 day forecast
     * 
     * @param b response byte array
     * @return ArrayList with GetPrognose5T object
     */
	public static synchronized ArrayList<GetPrognose5T> ParsePrognose5T(byte[] b){
		// As in ParsePrognose, null input (a failed request) returns null.
		if (b == null) return null;
		ArrayList<GetPrognose5T> progs = new ArrayList<GetPrognose5T>();
		
		String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// create Json Object from given String
			jObject = new JSONObject(JsonString);
			// create Json Array from previously created Json Object and parse forecast data
			jArray = new JSONArray();
			jArray = jObject.getJSONArray("Prognose5T");
			for(int i=0; i < jArray.length(); i++){
				GetPrognose5T prog = new GetPrognose5T();
				jObject = new JSONObject();
				jObject = jArray.getJSONObject(i);
				prog.setNs_Wahrscheinlichkeit(jObject.getString("NS_Wahrscheinlichkeit"));
				prog.setImage_Url(jObject.getString("Image_Url"));
				prog.setTag(jObject.getString("Tag"));
				prog.setImage_URL_WR_Mittel(jObject.getString("Image_URL_WR_Mittel"));
				prog.setWR_Mittel(jObject.getString("WR_Mittel"));
				progs.add(prog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progs = null;
		}
		return progs;
	}
	
	
	/**
     * This method is used to parse weather forecast information
     * 
     * @param b response byte array
     * @return ArrayList with Wettertendenz objects
     */
	public static ArrayList<Wettertendenz> ParseWettertendenz(byte[] b){
		ArrayList<Wettertendenz> wts = new ArrayList<Wettertendenz>();
		
		String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// create Json Object from given String
			jObject = new JSONObject(JsonString);
			// create Json Array from previously created Json Object and parse weather forecast data
			jArray = new JSONArray();
			jArray = jObject.getJSONArray("Wettertendenz");
			for(int i=0; i < jArray.length(); i++){
				Wettertendenz wt = new Wettertendenz();
				jObject = new JSONObject();
				jObject = jArray.getJSONObject(i);
				wt.setText(jObject.getString("Text"));
				wt.setUrl(jObject.getString("Url"));
				wt.setTag(jObject.getString("Tag"));
				wts.add(wt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			wts = null;
		}
		return wts;
	}
	
	
	/**
     * This method is used to parse data of the time series
     * 
     * @param b response byte array
     * @return ArrayList with GetZeitreihe objects
     */
	public static synchronized ArrayList<GetZeitreihe> ParseZeitreihe(byte[] b){
		// A failed request (null input) returns null, as a parse error does.
		if (b == null) return null;
		ArrayList<GetZeitreihe> zeitreihen = new ArrayList<GetZeitreihe>();
		
		String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			jObject= new JSONObject();
			// create Json Array from given String
			jArray = new JSONArray(JsonString);
			JSONArray jArrayWerte = new JSONArray();
			for(int i=0; i < jArray.length(); i++){
				jObject = jArray.getJSONObject(i);
				ArrayList<Werte> wert = new ArrayList<Werte>();
				GetZeitreihe zeitreihe = new GetZeitreihe();
				zeitreihe.setZeitreihenname(jObject.getString("zeitreihenname"));
				zeitreihe.setZeitreihenfarbe(jObject.getString("zeitreihenfarbe"));
				zeitreihe.setZeitreihentitel(jObject.getString("zeitreihentitel"));
				zeitreihe.setZeitreihentext(jObject.getString("zeitreihentext"));
				// Maximum and minimum are stored as strings, and nothing checks the values against
				// them.
				zeitreihe.setMaximum(jObject.getString("maximum"));
				zeitreihe.setMinimum(jObject.getString("minimum"));
				jArrayWerte = jObject.getJSONArray("werte");
				for(int j = 0; j < jArrayWerte.length(); j++){
					Werte w = new Werte();
					// The inner loop reuses jObject for each "werte" entry, so when it ends
					// jObject points at the last value and no longer at the series. The series
					// fields must be read before this loop, and the outer loop must reassign jObject
					// at the top of every pass.
					jObject = jArrayWerte.getJSONObject(j);
					w.setWert(jObject.getString("wert"));
					w.setZeitpunkt(jObject.getString("zeitpunkt"));
					wert.add(w);
				}
				zeitreihe.setWert(wert);
				zeitreihen.add(zeitreihe);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			zeitreihen = null;
		}
		return zeitreihen;
	}
	
	
	
	/**
     * This method is used to fill the MyApplication entries with the allowed charts
     * 
     * @param byteArray response byte array
     * @return false
     */
	public static boolean ParseRechte(byte[] byteArray){
		// Uses the platform default charset, while most other parsers decode as UTF-8.
		String JsonString = new String(byteArray);
		ArrayList<Diagramme> diagrammeA = new ArrayList<Diagramme>();
		ArrayList<Diagramme> diagrammeP = new ArrayList<Diagramme>();
		ArrayList<Diagramme> diagrammeP5 = new ArrayList<Diagramme>();

		try {
			jArray = new JSONArray();
			jObject = new JSONObject(JsonString);
			jObject = jObject.getJSONObject("diagramme");

			String[] keysAnalyse = {
					"DIAG_AN_TAGESNIEDERSCHLAG",
					"DIAG_AN_NIEDERSCHLAGSSUMME",
					"DIAG_AN_NIEDERSCHLAGSABW_HERBSTKULTUREN",
					"DIAG_AN_NIEDERSCHLAGSABW_GETREIDE",
					"DIAG_AN_TEMPERATUR","DIAG_AN_LUFTFEUCHTIGKEIT_MITTEL",
					"DIAG_AN_BODENTEMP",
					"DIAG_AN_WINDGESCHW"
			};
			String[] keysPrognose = {
					"DIAG_PROG_NIEDERSCHLAG",
					"DIAG_PROG_TEMPERATUR",
					"DIAG_PROG_WINDGESCHW"
			};
			String[] keysPrognose5 = {
					"DIAG_PROG5T_WINDGESCHW",
					"DIAG_PROG5T_TEMPERATUR"
			};

			// Only keys in these arrays are picked up, and list order follows the arrays, not the
			// response. All three groups are tagged "Analyse".
			for (String key : keysAnalyse) {
				if(jObject.has(key)) {
					diagrammeA.add(getNewDiagram(key, "Analyse", jObject.getString(key)));
				}
			}
			for (String key : keysPrognose) {
				if(jObject.has(key)) {
					diagrammeP.add(getNewDiagram(key, "Analyse", jObject.getString(key)));
				}
			}
			for (String key : keysPrognose5) {
				if(jObject.has(key)) {
					diagrammeP5.add(getNewDiagram(key, "Analyse", jObject.getString(key)));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		MyApplication.setDiagrammeAnalyse(diagrammeA);
		MyApplication.setDiagrammePrognose(diagrammeP);
		MyApplication.setDiagrammePrognose5(diagrammeP5);
		// Returns false on success and on failure alike, so callers cannot use it to detect
		// errors.
		return false;
	}

	/**
	 * The identifier is the response key, and the name is that key's value.
	 */
	private static Diagramme getNewDiagram(String identifier, String typ, String name) {
		Diagramme d = new Diagramme();
		d.setIdentifier(identifier);
		d.setTyp(typ);
		d.setName(name);
		return d;
	}


	/**
     * This method is used to parse image data for charts
     * 
     * @param b response byte array
     * @return GetBild object
     */
	public static GetBild ParseBild(byte[] b) {
		GetBild bild = new GetBild();
		String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			jObject= new JSONObject();
			// create Json Array from given String
			jArray = new JSONArray(JsonString);

			// create Json object from Json Array and parse data
			jObject = jArray.getJSONObject(0);
			bild.setUrl(jObject.getString("url"));
			bild.setBildtext(jObject.getString("bildtext"));
			bild.setBildtyp(jObject.getString("bildtyp"));
			
		} catch (JSONException e) {
			// The error is not signalled. The returned object may carry only the fields set before
			// the failure.
			e.printStackTrace();
		}
		return bild;
	}
	
	
	/**
     * This method is used to save different links
     * @param b response byte array
     * @param lang String indicating language
     */
	public static void ParseLinks(byte[] b, String lang) {
		String JsonString = null;
		try {
			// convert byte array to String
			JsonString = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// create json Object from given String
			jObject= new JSONObject(JsonString);
			jArray = new JSONArray();
			// lang selects a top-level object. If it is missing, no link changes. If one link key
			// is missing, links before it are updated and the rest keep their previous values.
			jObject = jObject.getJSONObject(lang);
			
			GetLinks.url_impressum = jObject.getString("url_impressum");
			GetLinks.url_kontakt_anonym = jObject.getString("url_kontakt_anonym");
			GetLinks.url_kontakt_angemeldet = jObject.getString("url_kontakt_angemeldet");
			GetLinks.url_schadensmeldung_anonym = jObject.getString("url_schadensmeldung_anonym");
			GetLinks.url_schadensmeldung_angemeldet = jObject.getString("url_schadensmeldung_angemeldet");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}
