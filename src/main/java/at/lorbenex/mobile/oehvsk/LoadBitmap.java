/*
 * Fetches the image behind a URL as a Drawable, and returns null after logging the exception
 * whenever opening, decoding or closing the stream throws.
 */
package at.lorbenex.mobile.oehvsk;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class LoadBitmap {

	/**
	 * Returns the image at url as a Drawable, or null when it cannot be loaded.
	 */
	public static Drawable LoadImageFromWebOperations(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, url);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.i("OehvActivity", e.toString());
			return null;
		}
	}
}
