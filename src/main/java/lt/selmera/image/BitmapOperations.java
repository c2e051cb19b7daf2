package lt.selmera.image;

import lt.selmera.util.ColorUtil;

public class BitmapOperations {

	/**
	 * Blurs pixels
	 *
	 * @param kernelSize 1 for 3x3, 2 for 5x5, etc
	 * @param border color used for pixels outside the source
	 */
	public static RGBBitmap blur(RGBBitmap src, int kernelSize, int border) {
		int ksize = 2 * kernelSize + 1;
		int klen = ksize * ksize;
		int w = src.width();
		int h = src.height();
		int ar[] = new int[ksize];
		int rd[] = new int[ksize];
		int gn[] = new int[ksize];
		int bl[] = new int[ksize];
		// The result is larger than the source by 2 * kernelSize in each dimension, so with
		// kernelSize 1 a 100x50 source gives 102x52. Output pixel (x, y) averages the source
		// window centred on (x - kernelSize, y - kernelSize).
		RGBBitmap dst = new RGBBitmap(w + ksize - 1, h + ksize - 1);

		for (int y = dst.height() - 1; y >= 0; y--) {
			// the buffers start with the border columns right of the source
			for (int i = 0; i < ksize; i++) {
				ar[i] = ksize * ColorUtil.alpha(border);
				rd[i] = ksize * ColorUtil.red(border);
				gn[i] = ksize * ColorUtil.green(border);
				bl[i] = ksize * ColorUtil.blue(border);
			}

			// Walks right to left, so after the shift the buffers hold the column sums for source
			// columns bx + 1 to bx + 2 * kernelSize.
			for (int x = dst.width() - 1; x >= 0; x--) {
				// shift buffers to the right
				System.arraycopy(ar, 0, ar, 1, ksize - 1);
				System.arraycopy(rd, 0, rd, 1, ksize - 1);
				System.arraycopy(gn, 0, gn, 1, ksize - 1);
				System.arraycopy(bl, 0, bl, 1, ksize - 1);

				int argb, a, r, g, b;
				int bx = x - kernelSize - kernelSize;
				// Rows and columns outside the source take the border color.
				if (bx >= 0 && bx < w) {
					// fill first buffer cell
					a = r = g = b = 0;
					for (int k = -kernelSize; k <= kernelSize; k++) {
						int by = y + k - kernelSize;
						if (by >= 0 && by < h) {
							argb = src.get(bx, by);
						} else {
							argb = border;
						}
						r += ColorUtil.red(argb);
						g += ColorUtil.green(argb);
						b += ColorUtil.blue(argb);
						a += ColorUtil.alpha(argb);
					}
				} else {
					a = ksize * ColorUtil.alpha(border);
					r = ksize * ColorUtil.red(border);
					g = ksize * ColorUtil.green(border);
					b = ksize * ColorUtil.blue(border);
				}
				ar[0] = a;
				rd[0] = r;
				gn[0] = g;
				bl[0] = b;

				// sum buffers
				for (int i = 1; i < ksize; i++) {
					a += ar[i];
					r += rd[i];
					g += gn[i];
					b += bl[i];
				}
				// Integer division truncates: with a 3x3 kernel, a channel sum of 8 gives 0.
				a /= klen;
				r /= klen;
				g /= klen;
				b /= klen;
				dst.set(x, y, ColorUtil.argb(a, r, g, b));
			}
		}

		return dst;
	}

	/**
	 * Copies pixels from source to destination
	 *
	 * @param dest destination
	 * @param dx0 offset in destination
	 * @param dy0 offset in destination
	 * @param src source
	 * @param sx0 offset in source rectangle
	 * @param sy0 offset in source rectangle
	 * @param sx1 width of the copied rectangle
	 * @param sy1 height of the copied rectangle
	 */
	public static void copy(RGBBitmap dest, int dx0, int dy0, RGBBitmap src, int sx0, int sy0, int sx1, int sy1) {
		int doff = dest.width() * dy0 + dx0;
		int soff = src.width() * sy0 + sx0;
		// Clipped to what fits in both bitmaps; offsets must not be negative.
		int width = Math.min(Math.min(sx1, src.width() - sx0), dest.width() - dx0);
		int height = Math.min(Math.min(sy1, src.height() - sy0), dest.height() - dy0);
		for (int i = 0; i < height; i++) {
			System.arraycopy(src.pixels(), soff, dest.pixels(), doff, width);
			doff += dest.width();
			soff += src.width();
		}
	}

	/**
	 * Complete copying of the image, faster than above
	 *
	 * @param dest
	 * @param src
	 */
	public static void copy(RGBBitmap dest, RGBBitmap src) {
		// Copies as many pixels as dest holds, so src must have at least that many.
		System.arraycopy(src.pixels(), 0, dest.pixels(), 0, dest.pixels().length);
	}

	/**
	 * Fills the whole image with color
	 *
	 * @param bmp
	 * @param argb - color in ARGB format
	 */
	public static void fill(RGBBitmap bmp, int argb) {
		fill(bmp, 0, 0, bmp.width(), bmp.height(), argb);
	}

	/**
	 * Fills specified region with color
	 *
	 * @param bmp
	 * @param x0
	 * @param y0
	 * @param x1 width of the region
	 * @param y1 height of the region
	 * @param argb - color in ARGB format
	 */
	public static void fill(RGBBitmap bmp, int x0, int y0, int x1, int y1, int argb) {
		// The region is not clipped and must lie inside the bitmap.
		int buff[] = bmp.pixels();

		// fill first scan
		int off = bmp.width() * y0 + x0;
		for (int i = 0; i < x1; i++) {
			buff[off + i] = argb;
		}

		// copy first scan to the rest scans
		for (int i = 1; i < y1; i++) {
			System.arraycopy(buff, off, buff, (y0 + i) * bmp.width() + x0, x1);
		}
	}

	/**
	 * overlays source image over a destination image
	 *
	 * @param dest
	 * @param dx0
	 * @param dy0
	 * @param src
	 * @param sx0
	 * @param sy0
	 * @param sx1
	 * @param sy1
	 */
	public static void overlay(RGBBitmap dest, int dx0, int dy0, RGBBitmap src, int sx0, int sy0, int sx1, int sy1) {
		int width = Math.min(Math.min(sx1, src.width() - sx0), dest.width() - dx0);
		int height = Math.min(Math.min(sy1, src.height() - sy0), dest.height() - dy0);
		for (int y = height - 1; y >= 0; y--) {
			for (int x = width - 1; x >= 0; x--) {
				int bgARGB = dest.get(x + dx0, y + dy0);
				int fgARGB = src.get(x + sx0, y + sy0);

				int alpha = ColorUtil.alpha(bgARGB);
				int red = ColorUtil.red(bgARGB);
				int green = ColorUtil.green(bgARGB);
				int blue = ColorUtil.blue(bgARGB);

				int falpha = ColorUtil.alpha(fgARGB);

				alpha += falpha;

				// Weights by foreground alpha over 256, so a fully opaque foreground red of 255
				// comes out as 254. Alpha is the plain sum of both alphas.
				red = ((255 - falpha) * red / 256 + falpha * ColorUtil.red(fgARGB) / 256);
				green = ((255 - falpha) * green / 256 + falpha * ColorUtil.green(fgARGB) / 256);
				blue = ((255 - falpha) * blue / 256 + falpha * ColorUtil.blue(fgARGB) / 256);

				fgARGB = ColorUtil.argb(alpha, red, green, blue);

				dest.set(x + dx0, y + dy0, fgARGB);
			}
		}
	}
}
