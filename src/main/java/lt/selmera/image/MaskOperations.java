/*
 * Works on single-channel MaskBitmap values: box blurring with a border value, rectangle copies
 * and fills on the byte pixel arrays, and merging three or four same-sized masks into the channels
 * of an RGBBitmap. Every method is static and addresses pixels by the row-major offset width * y +
 * x.
 */
package lt.selmera.image;

public class MaskOperations {
	public static MaskBitmap blur(MaskBitmap src, int kernelSize, int border) {
		int ksize = 2 * kernelSize + 1;
		int klen = ksize * ksize;
		int w = src.width();
		int h = src.height();
		int bl[] = new int[ksize];
		// Same scheme as BitmapOperations.blur on one channel. The result grows by 2 * kernelSize
		// in each dimension; rows and columns outside the source add border.
		MaskBitmap dst = new MaskBitmap(w + ksize - 1, h + ksize - 1);
		// Rows run bottom to top and each row right to left; bl holds column sums for the ksize
		// columns at and right of the current one, so each step computes only one new column sum.
		for (int y = dst.height() - 1; y >= 0; y--) {
			for (int i = 0; i < ksize; i++)
				bl[i] = ksize * border;

			for (int x = dst.width() - 1; x >= 0; x--) {
				System.arraycopy(bl, 0, bl, 1, ksize - 1);

				int argb;
				int b;
				// dst column x covers source columns x - 2 * kernelSize to x and rows y - 2 *
				// kernelSize to y. Example with kernelSize 1, border 0 and every source value 90:
				// dst(0,0) sums 90 plus eight zeros, 90 / 9 = 10.
				int bx = x - kernelSize - kernelSize;
				if (bx >= 0 && bx < w) {
					b = 0;
					for (int k = -kernelSize; k <= kernelSize; k++) {
						int by = y + k - kernelSize;
						if (by >= 0 && by < h) {
							argb = src.get(bx, by);
						} else {
							argb = border;
						}
						b += argb;
					}
				} else {
					b = ksize * border;
				}
				bl[0] = b;
				for (int i = 1; i < ksize; i++) {
					b += bl[i];
				}
				// Integer division rounds non-negative sums down.
				b /= klen;
				dst.set(x, y, b);
			}
		}
		return dst;
	}

	public static void copy(MaskBitmap dest, int dx0, int dy0, MaskBitmap src, int sx0, int sy0, int sx1, int sy1) {
		int doff = dest.width() * dy0 + dx0;
		int soff = src.width() * sy0 + sx0;
		// The size is clipped to what fits in both bitmaps; for example src width 10, sx0 8, sx1 5
		// copies 2 columns. Offsets themselves are not clipped.
		int width = Math.min(Math.min(sx1, src.width() - sx0), dest.width() - dx0);
		int height = Math.min(Math.min(sy1, src.height() - sy0), dest.height() - dy0);
		for (int i = 0; i < height; i++) {
			System.arraycopy(src.pixels(), soff, dest.pixels(), doff, width);
			doff += dest.width();
			soff += src.width();
		}
	}

	public static void copy(MaskBitmap dest, MaskBitmap src) {
		// Copies as many pixels as dest holds, so src needs at least that many.
		System.arraycopy(src.pixels(), 0, dest.pixels(), 0, dest.pixels().length);
	}

	public static void fill(MaskBitmap bmp, int value) {
		fill(bmp, 0, 0, bmp.width(), bmp.height(), value);
	}

	public static void fill(MaskBitmap bmp, int x0, int y0, int x1, int y1, int value) {
		byte buff[] = bmp.pixels();
		int off = bmp.width() * y0 + x0;
		for (int i = 0; i < x1; i++) {
			// The cast keeps only the low 8 bits of value.
			buff[off + i] = (byte)value;
		}
		// Each further row is copied from the first filled row; the region is not clipped.
		for (int i = 1; i < y1; i++) {
			System.arraycopy(buff, off, buff, (y0 + i) * bmp.width() + x0, x1);
		}
	}

	public static RGBBitmap join(MaskBitmap r, MaskBitmap g, MaskBitmap b) {
		// The size comes from r; g, b and a are read at the same flat index and need at least as
		// many pixels.
		RGBBitmap result = new RGBBitmap(r.width(), r.height());
		for (int i = 0, max = result.pixels().length; i < max; i++) {
			result.setRGB(i, r.get(i), g.get(i), b.get(i));
		}
		return result;
	}

	public static RGBBitmap join(MaskBitmap r, MaskBitmap g, MaskBitmap b, MaskBitmap a) {
		RGBBitmap result = new RGBBitmap(r.width(), r.height());
		for (int i = 0, max = result.pixels().length; i < max; i++) {
			result.setARGB(i, r.get(i), g.get(i), b.get(i), a.get(i));
		}
		return result;
	}
}
