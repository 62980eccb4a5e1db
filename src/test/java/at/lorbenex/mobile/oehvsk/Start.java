/*
 * Boots a local OehvServer on a free port, points the app at it through the oehv.server property,
 * builds the manifest's launcher activity, then prints its visible texts and renders its window
 * into a PNG.
 */
package at.lorbenex.mobile.oehvsk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.OehvServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a device does at launch: the host has created
 * MyApplication from the manifest; this starts the launcher activity against the web service
 * stand-in, prints the texts the screen shows and saves a screenshot to target/start.png.
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; baseUrl reports the address actually bound.
		OehvServer server = OehvServer.start(0);
		// Set before the activity is built, so whatever reads the property during setup sees this
		// server.
		System.setProperty("oehv.server", server.baseUrl());
		MyApplication app = MyApplication.getInstance();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		print(root);
		// Width and height come from the layout done during setup; createBitmap throws
		// IllegalArgumentException if either is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Walks the tree depth first; a view that is INVISIBLE or GONE is skipped together with all
	 * its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint, which may be null and is then printed as an
			// empty string.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			System.out.println("  " + view.getClass().getSimpleName() + ": " + (text == null ? "" : text));
		} else if (view instanceof Spinner) {
			// Spinner is itself a ViewGroup, so its case comes before the group case and its item
			// views are never walked.
			System.out.println("  Spinner: " + ((Spinner) view).getSelectedItem());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i));
		}
	}
}
