/*
 * Decodes images into BufferedImage through BitmapFactory, from raw streams, application assets or
 * URL connections, and encodes them back through Bitmap.compress. A static Context must be set
 * with setContext before reading by name or File, because those reads open the name as an asset.
 * Stream-based reads throw IOException when decoding yields no bitmap, while URL reads print the
 * error and return null.
 */
package lt.selmera.chart.android.stubs.javax.imageio;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageInputStream;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageOutputStream;

/**
  ImageIO mock.
  Writes JPG and PNG files.
*/

public class ImageIO {

  private static Context context;

  public static Context getContext() {
	return context;
  }

  private static boolean isJPGName(final String name) {
	if (name == null) return false;
	final String s = name.toLowerCase();
	return (s.equals("jpg") || s.equals("jpeg"));
  }

  public static BufferedImage read(final File file) throws IOException {

	// Only the file's name is used and is looked up among the assets, so its directory is ignored;
	// /sdcard/x/logo.png opens the asset "logo.png".
	return read(file.getName());

  }

  public static BufferedImage read(final InputStream stream) throws IOException {

	Bitmap b = BitmapFactory.decodeStream(stream);

	// BitmapFactory returns null for data it cannot decode, which is reported here as an
	// IOException.
	if (b == null) throw new IOException();

	return new BufferedImage(b);

  }

  public static BufferedImage read(final String name) throws IOException {

	if (context == null) throw new IllegalArgumentException("Current activity is not set.");

	AssetManager am = context.getAssets();

	InputStream is = am.open(name);

	// The asset stream is closed whether decoding succeeds or throws.
	try {
	  return read(is);
	} finally {
	  is.close();
	}

  }

  public static BufferedImage read(final URL url) throws IOException {

	try {

	  URLConnection conn = url.openConnection();
	  conn.setDoInput(true);
	  conn.connect();
	  InputStream is = conn.getInputStream();
	  try {
	    return ImageIO.read(is);
	  } finally {
	    is.close();
	  }

	} catch (IOException e) {
	  // Connection and decoding failures are swallowed here, so the caller gets null rather than
	  // an exception.
	  e.printStackTrace();
	}
	return null;

  }

  public static BufferedImage read(MemoryCacheImageInputStream stream) throws IOException {
	Bitmap b = BitmapFactory.decodeStream(stream.getStream());

	if (b == null) throw new IOException();

	return new BufferedImage(b);

  }

  public static void setContext(final Context ctx) {
	context = ctx;
  }

  public static void write(final BufferedImage image, final String format, MemoryCacheImageOutputStream stream) throws IOException {

	// A format of "jpg" or "jpeg" in any letter case selects JPEG; any other format, null
	// included, gives PNG.
	boolean result = image.getBitmap().compress(isJPGName(format) ? CompressFormat.JPEG : CompressFormat.PNG, 90, stream.getStream());
	if (!result) throw new IOException();

  }

}
