/*
 * Collects one web service call: an endpoint, headers and parameters, both held in LinkedHashMaps
 * so iteration follows the order in which names were first added. A repeated header name keeps
 * only its last value, and the getters hand out the live maps.
 */
package at.lorbenex.mobile.oehvsk.interfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the web service: endpoint, headers and the parameters in the order they were added.
 */
public class HttpRequest {
	private String endPoint;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	public HttpRequest(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * A name may be added more than once; each value is sent.
	 */
	public void addParameter(String name, String value) {
		List<String> values = parameters.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			parameters.put(name, values);
		}
		// Example: adding land=a and then land=b gives land -> [a, b], and land keeps the position
		// of its first add.
		values.add(value);
	}

	public Map<String, List<String>> getParameters() {
		return parameters;
	}
}
