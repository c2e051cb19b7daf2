package lt.selmera.chart.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;

/**
 * Opens a URL in the browser of the device.
 */
public class BrowserLauncher {

	/**
	 * Starts an ACTION_VIEW intent for the URL from the context the last AndroidChart was made with.
	 * Nothing happens for a null URL or before any chart has been made.
	 * 
	 * @param component
	 *            the chart component the link was clicked in
	 */
	public static void open(String url, Component component) {
		Context context = ImageIO.getContext();
		if (url == null || context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
