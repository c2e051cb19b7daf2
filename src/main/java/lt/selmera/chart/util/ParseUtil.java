package lt.selmera.chart.util;

import java.util.Date;
import java.util.StringTokenizer;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.style.enums.PaintMode;

/**
 * Util class for parsing triple strings to int, float, double and boolean.
 * 
 */
public final class ParseUtil {
	
	private ParseUtil(){		
	}
	
	/**
	 * Generates color for triple string.
	 * 
	 * @param c
	 *            color to generate a string.
	 * @return triple string for color.
	 */
	public static String getColor(Color c) {
		if (c == null) {
			return "white";
		} else {
			String r = Integer.toHexString(c.getRed());
			String g = Integer.toHexString(c.getGreen());
			String b = Integer.toHexString(c.getBlue());
			// Each component is zero-padded to two lowercase hex digits and alpha is dropped, e.g.
			// (10,255,0) gives "#0aff00".
			return new StringBuffer("#").append((r.length() == 1) ? "0" + r : r)
					.append((g.length() == 1) ? "0" + g : g)
					.append((b.length() == 1) ? "0" + b : b).toString();
		}
	}

	/**
	 * Parse tripple string to color.
	 * 
	 * @param color
	 *            string to convert to color.
	 * @return new color.
	 */
	public static Color getColor(String color) {
		Color c = null;
		String colorName = (color == null) ? "random" : color.toLowerCase();
		if (colorName.equals("random")) {
			// generate random color.
			int r = (int) (Math.random() * 255);
			int g = (int) (Math.random() * 255);
			int b = (int) (Math.random() * 255);
			c = new Color(r, g, b);
		} else if (colorName.equals("transparent")) {
			c = new Color(0, 0, 0, 0);
		} else {
			try {
				// The name is lowercased before the reflective lookup of a Color static
				// field, so only all-lowercase field names can match. Any failure falls through to
				// the catch.
				c = (Color) Color.class.getField(colorName).get(null);
			} catch (Exception e) {
				// Only exactly "#rrggbb" is parsed as hex. A non-hex digit makes parseInt throw
				// NumberFormatException out of this method.
				if (colorName.length() > 0 && colorName.startsWith("#")
						&& colorName.length() == 7) {
					String colorRGB = colorName.substring(1, 7); // rip off hash
																	// character
					int rgb = Integer.parseInt(colorRGB, 16);
					c = new Color(rgb);
				} else {
					// Any other unknown name silently yields a random colour.
					int r = (int) (Math.random() * 255);
					int g = (int) (Math.random() * 255);
					int b = (int) (Math.random() * 255);
					c = new Color(r, g, b);
				}
			}
		}
		return c;
	}

	/**
	 * Converts paint mode to fill style string.
	 * 
	 * @param mode
	 *            The paint mode.
	 * 
	 * @return String to describe paint mode.
	 */
	public static String getFillStyle(PaintMode mode) {
		String result;

		switch (mode) {
		case GRADIENT_PAINT:
			result = "gradient";
			break;
		case HATCH_PAINT:
			result = "hatch";
			break;
		default:
			result = "simple";
		}

		return result;
	}

	/**
	 * Parses interval in to array
	 * 
	 * @param value
	 *            to parse
	 * @return Object[2] if interval parsed correctly. Object[0] - first
	 *         interval value, Object[1] - second interval value.
	 */
	public static Object[] getInterval(String value) {
		// Delimiters are returned as tokens. The first half of the tokens forms array[0], the
		// middle token is skipped and the rest form array[1]. "1:5" gives "1" and "5", and "1:"
		// gives "1" and "". An empty string throws NoSuchElementException at the skip.
		StringTokenizer st = new StringTokenizer(value, ":", true);
		Object[] array = new Object[2];
		array[0] = "";
		array[1] = "";
		int length = st.countTokens();
		for (int i = 0; i < (length / 2); i++) {
			String t = st.nextToken();
			array[0] = array[0] + t;
		}
		st.nextToken();
		for (int i = (length / 2); i < length - 1; i++) {
			String t = st.nextToken();
			array[1] = array[1] + t;
		}
		return array;
	}

	/**
	 * Returns style for istring.
	 * 
	 * @param style
	 *            to get.
	 * @return 0 - if plain style, or not any of above style. 1 - <b>bold</b>
	 *         style. 2 - <i>italic</i> style. 3 - bold and italic style.
	 */
	public static int getStyle(String style) {
		// Matching ignores case, and null or unknown names give PLAIN.
		if (style != null) {
			if (style.toLowerCase().equals("plain")) {
				return Font.PLAIN;
			} else if (style.toLowerCase().equals("italic")) {
				return Font.ITALIC;
			} else if (style.toLowerCase().equals("bold")) {
				return Font.BOLD;
			} else if (style.toLowerCase().equals("bolditalic")) {
				return Font.BOLD | Font.ITALIC;
			}
		}
		return Font.PLAIN;
	}	
	
	/**
	 * Returns style for font type
	 * 
	 * @param fontStyle
	 *            to get
	 *            
	 * @return plain, italic, bold, bolditalic.
	 */
	public static String getStyle(int fontStyle) {
		
		switch (fontStyle) {
		case Font.ITALIC:
			return "italic";
		case Font.BOLD:
			return "bold";
		case Font.BOLD | Font.ITALIC:
			return "bolditalic";
		default:
			return "plain";
		}
	}

	/**
	 * Checks is "object 0" smaller then "object 1" in case if two objects are
	 * both numbers or both dates.
	 * 
	 * @param object0
	 *            first object to compare
	 * @param object1
	 *            second object to compare
	 * @return true if "object 0" is smaller value then "object 1" when both
	 *         values are Date or Number, true if the objects are of different
	 *         classes, false otherwise.
	 */
	public static boolean isSmaller(Object object0, Object object1) {
		// Objects of different classes count as smaller, so a value of a new type always replaces.
		// Numbers within DoubleComparator tolerance are not smaller. Nulls and any exception give
		// false.
		try {
			if (object0 instanceof Date && object1 instanceof Date) {
				Date dateMin = (Date) object0;
				Date dateMax = (Date) object1;
				return dateMin.getTime() < dateMax.getTime();
			} else if (object0 instanceof Number && object1 instanceof Number) {
				double d0 = ((Number) object0).doubleValue();
				double d1 = ((Number) object1).doubleValue();
				return (d0 < d1 && !DoubleComparator.equals(d0, d1))? true : false;
			} else if (object0 != null && object1 != null
					&& (object0.getClass().getName()
							.compareTo(object1.getClass().getName()) != 0)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Parses string as boolean value. String value should be equals <b>ignore case</b> with "true" as "TrUe" equals "true".
	 * @param value
	 * @return false is value does not equals to "true" with ignore case
	 */
	public static boolean parseBoolean(String value) {
		// A null value throws NullPointerException.
		return value.toLowerCase().equals("true");
	}

	
	/**
	 * Parses string as double value. If cant be parsed returns zero.
	 * @param value
	 * @return parsed value or zero.
	 */
	public static double parseDouble(String value) {
		double result = 0;
		try {
			// Double.parseDouble(null) throws NullPointerException, which is not caught here.
			// Malformed text gives 0.
			result = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
		}
		return result;
	}

	public static float parseFloat(String value) {
		float result = 0;
		try {
			result = Float.parseFloat(value);
		} catch (NumberFormatException ex) {
		}
		return result;
	}	
	
	public static int parseInteger(String value) {
		return parseInteger(value, 0);
	}	
	
	public static int parseInteger(String value, int defaultValue) {
		try {
			// Integer.parseInt reports null, empty and out-of-range input as
			// NumberFormatException, so all of them return defaultValue.
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}
}
