/*
 * Builds Color arrays of a requested length for the palette styles, chosen by getPalette. Each
 * generator depends only on size and shares no state, so every call returns a new array; nextInt
 * is the one helper, used by the surface ramp to make midpoint colors.
 */
package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;

public enum ColorPalette implements StyleObject {
	DEFAULT_SURFACE_PALETTE, DEFAULT_PALETTE, GREY_PALETTE, DEFAULT_CONTOUR_PALETTE, DEFAULT_DENSITY_PALETTE;

	/**
	 * Hue falls from 0.8 while brightness rises from 0.5 at full saturation; since i stays below
	 * size neither reaches its far end, e.g. size 4 gives index 2 hue 0.4 and brightness 0.75.
	 */
	private static Color[] createContourPallete(int size) {
		Color[] colors = new Color[size];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.getHSBColor(0.8f - 0.8f * i / size, 1f, 0.5f + 0.5f * i / size);
		}
		return colors;
	}

	public static Color[] createDefaultDensityPalette(int size) {
		Color[] result = new Color[size];
		float[] start = new float[] { 0.46875f, 0.9765625f, 0.0390625f };
		float[] end = new float[] {
				0.17578125f, 0.9375f, 0.99609375f };
		float[] tmp = new float[3];
		for (int i = 0; i < size; i++) {
			float relPos = (float) i / (size - 1);
			// Hue runs from start toward end plus one, so the ramp passes the wrap point of the
			// hue circle; the check below folds values above 1 back into range.
			tmp[0] = start[0] + (end[0] + 1 - start[0]) * relPos;
			tmp[1] = end[1] + (start[1] - end[1]) * relPos;
			tmp[2] = start[2] + (end[2] - start[2]) * relPos;
			if (tmp[0] > 1.0) {
				tmp[0] -= 1.0;
			}
			result[i] = Color.getHSBColor(tmp[0], tmp[1], tmp[2]);
		}
		return result;
	}

	private static Color[] createDefaultPalette(int size) {
		Color[] base = new Color[] { Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.orange, Color.magenta, Color.pink };
		Color[] result = new Color[size];
		double len = Math.ceil((double) size / base.length);
		for (int i = 0; i < result.length; i++) {
			// The first eight entries are the base colors unchanged; later ones combine the packed
			// RGB ints of two neighbouring base colors by the factor i / len, e.g. size 20 gives
			// len 3, so index 8 mixes base[0] and base[1] with factor 8/3.
			if (i < base.length) {
				result[i] = base[i];
			} else {
				Color c1 = base[i % base.length];
				Color c2 = base[(i + 1) % base.length];
				int rgb = Double.valueOf(c1.getRGB() + (c2.getRGB() - c1.getRGB()) * (i / len)).intValue();

				result[i] = new Color(rgb);
			}
		}

		return result;
	}

	@SuppressWarnings("boxing")
	private static Color[] createDefaultSurfacePalette(int size) {
		Color[] base = new Color[] { new Color(0, 0, 131), new Color(0, 0, 179), new Color(0, 0, 189), new Color(0, 19, 227),
				new Color(0, 67, 255), new Color(0, 115, 255), new Color(0, 163, 255), new Color(0, 211, 255), new Color(0, 255, 255),
				new Color(47, 255, 207), new Color(95, 255, 159), new Color(143, 255, 111), new Color(191, 255, 63), new Color(239, 255, 15),
				new Color(255, 223, 0), new Color(255, 175, 0), new Color(255, 127, 0), new Color(255, 75, 0), new Color(255, 31, 0),
				new Color(255,0,0) };
		Color[] result = new Color[size];

		// With fewer slots than the twenty base colors, every step-th one is sampled, e.g. size 5
		// gives step 4 and indices 0, 4, 8, 12, 16; when step is 1 the first size colors are
		// copied.
		if (size < base.length) {
			int step = base.length / size;
			if (step > 1) {
			    for (int i = 0; i < result.length; i++) {
			        result[i] = base[i * step];
                    }
            } else {
                System.arraycopy(base,0,result,0,size);
            }
		} else {
			// Otherwise the array fills from the top down, each base color followed by up to
			// insert midpoints until the insertMore extra slots are used, then base colors copy
			// straight; for size 30, insert is 1, the top ten base colors each get one midpoint
			// and base[9]..base[0] fill indices 9..0.
			int j = result.length - 1;
			int k = base.length - 1;
			int insertMore = result.length - base.length;
			double insert = Math.ceil((double) insertMore / base.length);
			while (j >= 0) {
				result[j] = base[k];
				j--;
				k--;

				if (insertMore == 0) {
					continue;
				}

				// fill the gap below the base color with midpoints towards the next one
				for (int m = 0; m < insert && insertMore > 0; m++, j--) {
					int r;
					int g;
					int b;

					// k is already decremented, so base[k + 1] is the color just placed; once k
					// drops below zero the midpoint is taken toward zero in each channel.
					if (k >= 0) {
						r = nextInt(base[k + 1].getRed(), base[k].getRed());
						b = nextInt(base[k + 1].getBlue(), base[k].getBlue());
						g = nextInt(base[k + 1].getGreen(), base[k].getGreen());
					} else {
						r = nextInt(base[k + 1].getRed(), 0);
						b = nextInt(base[k + 1].getBlue(), 0);
						g = nextInt(base[k + 1].getGreen(), 0);
					}

					result[j] = new Color(r,g,b);

					insertMore--;
				}
			}
		}
		return result;
	}

	private static Color[] createGrayPalette(int size) {
		return createGrayPalette(size, 0.5f, 1f);
	}

	private static Color[] createGrayPalette(int size, float from, float to) {
		Color[] result = new Color[size];
		for (int i = 0; i < size; i++) {
			// Linear ramp of full intensity between from and to; the defaults give 127 up to 255.
			int val = (int) ((from + (to - from) * i / (size - 1)) * 0xFF);
			result[i] = new Color(val,val,val);
		}
		return result;
	}

	/**
	 * Midpoint of the two values rounded toward the smaller one, e.g. nextInt(255, 0) is 127 and
	 * nextInt(3, 8) is 5.
	 */
	public static int nextInt(int i, int j) {
		// swap if less
		int min;
		int max;
		if (i < j) {
			min = i;
			max = j;
		} else {
			min = j;
			max = i;
		}

		return (max - min) / 2 + min;
	}

	public Color[] getPalette(int size) {
		switch (this) {
		case DEFAULT_SURFACE_PALETTE:
			return createDefaultSurfacePalette(size);
		case DEFAULT_DENSITY_PALETTE:
			return createDefaultDensityPalette(size);
		case GREY_PALETTE:
			return createGrayPalette(size);
		case DEFAULT_CONTOUR_PALETTE:
			return createContourPallete(size);
		// DEFAULT_PALETTE lands here.
		default:
			return createDefaultPalette(size);
		}
	}
}
