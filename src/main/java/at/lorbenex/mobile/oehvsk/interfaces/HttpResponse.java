/*
 * Holds a web service answer filled in field by field through the setters; the result code starts
 * at 0 and headers and body start as null until set.
 */
package at.lorbenex.mobile.oehvsk.interfaces;

import java.util.List;
import java.util.Map;

/**
 * The web service's answer: result code, headers and body.
 */
public class HttpResponse {
	private int resultCode;
	private Map<String, List<String>> headers;
	private String body;

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
