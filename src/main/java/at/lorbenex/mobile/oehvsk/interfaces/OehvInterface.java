/*
 * Sends the app's web service calls. sendRequest picks form parameters for the given RequestType
 * from the static state in User, MyApplication and MyLocation, and passes an HttpRequest to
 * sendPostRequest. sendPostRequest turns the parameters into a form-encoded POST body and sends it
 * with the request's headers to the single endpoint from OehvIfSettings. It reads the reply as
 * UTF-8 text only on status 200. sendRequest hands back that text as bytes and turns every failure
 * into null, so callers must fill the shared state first, such as credentials before loginUser and
 * the session id before the other calls.
 */
package at.lorbenex.mobile.oehvsk.interfaces;

import android.content.Context;
import android.util.Log;

import at.lorbenex.mobile.oehvsk.MyApplication;
import at.lorbenex.mobile.oehvsk.data.User;
import at.lorbenex.mobile.oehvsk.interfaces.OehvIfSettings.RequestType;
import at.lorbenex.mobile.oehvsk.location.MyLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The OehvInterface is an interface to accessing available web services.
 */
public class OehvInterface {

	/**
	 * Send Request
	 *
	 * @param ctx
	 * @param requestType
	 * @param uriText
	 * @return the response body as bytes, or null on error
	 */
	public byte[] sendRequest(Context ctx, RequestType requestType, String uriText){

		// Stays null if building or sending throws; the read below then fails and the method
		// returns null.
		HttpResponse response = null;
		try {
			// Every request type goes to the same URL; the "method" parameter tells the server
			// which call is meant.
			String url = OehvIfSettings.getOehvURL();

			//create a HTTP requests objects
			HttpRequest request = new HttpRequest(url);

			//set request headers
			request.addHeader("Accept", "application/json");

			//add request parameter
			if (requestType == RequestType.loginUser){
				// Prefixing with "" turns a null value into the text "null", so a missing value is
				// sent as that word instead of failing here.
				request.addParameter("password", "" + User.getPassword() );
				request.addParameter("benutzername", "" + User.getUsername());
				request.addParameter("method", "" + (RequestType.loginUser.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
			}
			if (requestType == RequestType.getLokalisierung){
				// The search text is URL-encoded as UTF-8, since spaces, & or = in it would
				// otherwise split the form body.
				request.addParameter("searchstring", "" + URLEncoder.encode(MyApplication.getLokalisierungSearchString, "UTF-8"));
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getLokalisierung.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
			}
			if (requestType == RequestType.getLokalisierungGPS){
				// Device coordinates come from MyLocation, with longitude as xPos and latitude as
				// yPos, and the call goes out under the getLokalisierung method name, so only the
				// parameters differ from the text search.
				request.addParameter("xPos", "" + MyLocation.getLongitude());  
				request.addParameter("yPos", "" + MyLocation.getLatitude());
				request.addParameter("koordinaten_typ", "" + 2);
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getLokalisierung.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
			}
			if (requestType == RequestType.getUserData){
				request.addParameter("searchstring", "" + User.getUsername());
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getUserData.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
			}
			if (requestType == RequestType.getPrognose){
				// Prognose, Analyse, Zeitreihe and Bild calls use the coordinates stored in
				// MyApplication rather than the device position from MyLocation.
				request.addParameter("xPos", "" + MyApplication.getLongitude());
				request.addParameter("yPos", "" + MyApplication.getLatitude());
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getPrognose.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
			}
			if (requestType == RequestType.getAnalyse){
				request.addParameter("xPos", "" + MyApplication.getLongitude());
				request.addParameter("yPos", "" + MyApplication.getLatitude());
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("von", "" + MyApplication.getStartDate());
				request.addParameter("bis", "" + MyApplication.getEndDate());
				request.addParameter("method", "" + (RequestType.getAnalyse.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
			}
			if (requestType == RequestType.getZeitreihe){
				request.addParameter("diagramm", "" + MyApplication.getDiagramm());
				request.addParameter("xPos", "" + MyApplication.getLongitude());
				request.addParameter("yPos", "" + MyApplication.getLatitude());
				// The session id is sent under both sessionid and jsessionid.
				request.addParameter("sessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getZeitreihe.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
				request.addParameter("jsessionid", User.getJsessionid());
			}
			if (requestType == RequestType.getZeitreiheAnalyse){
				request.addParameter("diagramm", "" + MyApplication.getDiagramm());
				request.addParameter("xPos", "" + MyApplication.getLongitude());
				request.addParameter("yPos", "" + MyApplication.getLatitude());
				request.addParameter("sessionid", User.getJsessionid());
				request.addParameter("von", "" + MyApplication.getAnalyseStart());
				request.addParameter("bis", "" + MyApplication.getAnalyseEnd());
				request.addParameter("method", "" + (RequestType.getZeitreihe.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
				request.addParameter("jsessionid", User.getJsessionid());
			}
			if (requestType == RequestType.getBild){
				request.addParameter("method", "" + (RequestType.getBild.toString()));
				request.addParameter("jsessionid", User.getJsessionid());
				request.addParameter("xPos", "" + MyApplication.getLongitude());
				request.addParameter("yPos", "" + MyApplication.getLatitude());
				request.addParameter("bildtyp", "" + MyApplication.getBildType());
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
				
			}
			if (requestType == RequestType.getRechte){
				request.addParameter("sessionid", User.getJsessionid());
				request.addParameter("method", "" + (RequestType.getRechte.toString()));
				request.addParameter("land", "" + MyApplication.getCountry());
				request.addParameter("benutzername", "" + User.getUsername());
				request.addParameter("jsessionid", User.getJsessionid());
			}
			if (requestType == RequestType.getLinks){
			}

			//Send to server
			response = sendPostRequest(request);
		} catch (Exception e1) {
			// Failures are only logged, so the caller cannot tell a network error from a bad
			// status: both give null.
			Log.v("OehvActivity", e1.toString());
			e1.printStackTrace();
		}
		byte response_byte[] = null;
		
		try{
			// The body is set only for status 200; String.getBytes here uses the platform default
			// charset.
			response_byte=response.getBody().getBytes();
		} catch (Exception e){
		}

		return response_byte;
	}

	/**
	 * Performs one blocking POST. The request's parameters become the body and its headers are set
	 * on the connection. For status 200 the headers and body are copied into the returned
	 * HttpResponse; other statuses return with only the result code set. Any failure leaves as an
	 * Exception, and the connection is always disconnected.
	 */
	public HttpResponse sendPostRequest(HttpRequest request) throws Exception {
        HttpResponse response = new HttpResponse();
        HttpURLConnection urlc = null;

        String urlStr = request.getEndPoint();
        // The parameters, the password among them, go in the body, which servers and proxies do
        // not log as they do the URL.
        String form = "";
        try {
            Map<String, List<String>> parameters = request.getParameters();

            if (parameters != null) {
                // Each value becomes its own name=value& pair, so a name with two values appears
                // twice; e.g. method=[loginUser], land=[AT] builds ?method=loginUser&land=AT&.
                StringBuilder requestParameters = new StringBuilder("?");
                for (Map.Entry<String, List<String>> param : parameters.entrySet()) {
                	String pName = param.getKey();
                    List<String> pValues = param.getValue();

                    for (String pValue : pValues) 
                        requestParameters.append(pName).append("=").append(pValue).append("&");
                }
                // Dropping the last character removes the trailing &; with an empty map it removes
                // the lone ?, leaving an empty form.
                requestParameters.setLength(requestParameters.length() - 1);
                String sRequestParameters = requestParameters.toString();
                // Strips the leading ?, so the example becomes method=loginUser&land=AT.
                form = sRequestParameters.replaceFirst("^\\?", "");
            }

            URL url = new URL(urlStr);
            urlc = (HttpURLConnection) url.openConnection();
            try {
                urlc.setRequestMethod("POST");
            } catch (ProtocolException pe) {
            	Log.v("OehvActivity", pe.toString());
                // The ProtocolException is wrapped here, then wrapped again by the outer catch
                // with the endpoint.
                throw new Exception("Shouldn't happen: HttpURLConnection doesn't support POST??", pe);
            }
            // further urlc set-up
            urlc.setConnectTimeout(150000);
            // Connect and read timeouts are each 150000 ms, that is 150 seconds, so a stalled
            // server blocks the calling thread that long.
            urlc.setReadTimeout(150000);
            // Output must be enabled before getOutputStream can be used to write the form.
            urlc.setDoOutput(true);
            urlc.setDoInput(true);
            urlc.setUseCaches(false);
            urlc.setAllowUserInteraction(false);
            urlc.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

            // read the request headers
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Request headers are applied after the content type, so a header of the same
                    // name replaces it; all must be set before the connection opens at
                    // getOutputStream.
                    urlc.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = urlc.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            
            // Reading the status waits for the server's reply; the code is recorded for every
            // status.
            response.setResultCode(urlc.getResponseCode());
            
            InputStreamReader isr = null;
            BufferedReader in = null;

            if(urlc.getResponseCode()==200){
                response.setHeaders(urlc.getHeaderFields());
                // Extract response
                isr = new InputStreamReader(urlc.getInputStream(), "UTF-8");
                try {
                    in = new BufferedReader(isr);
                    String resultBody="";
                    String decodedString;
                    // readLine drops line terminators, so the lines are joined with no separators
                    // between them.
                    while ( (decodedString = in.readLine()) != null) {
                        resultBody+=(decodedString);
                    }
                response.setBody(resultBody);
                } catch (IOException ioe) {
                	Log.v("OehvActivity", ioe.toString());
                    throw new Exception("IOException while reading response", ioe);
                } finally {
                    if (isr != null)
                        isr.close();
                    if (in != null)
                        in.close();
                }
            }
        } catch (Exception e) {
        	Log.v("OehvActivity", e.toString());
            // Every failure, including the wrapped ones above, leaves as a new Exception whose
            // message names the endpoint and the original error text.
            throw new Exception("Connection error (is server running at " + request.getEndPoint() + " ?): " + e);
        } finally {
            // Disconnect runs on success and failure alike.
            if (urlc != null)
                urlc.disconnect();
        }
        return response;
    }

}
