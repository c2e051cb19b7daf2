/*
 * Models an AWT-style font on Android as a name or loaded Typeface, a style bit set, an integer
 * size and underline and strike-through flags, turned into an Android Typeface and metrics on
 * demand. Fonts loaded from files come from the application assets through a static Context and
 * are cached by file name, so setContext must run before the first such load. Derived fonts are
 * copies with some fields changed. Metrics come from applying this font to a copy of the render
 * context's Paint and are cached against that context.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.android.stubs.java.awt.font.TextAttribute;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;

public class Font {

	public static final int BOLD = 1;

	public static final String DEFAULT_FONT_NAME = "Default";

	public static final int DEFAULT_FONT_SIZE = 12;

	public static final int ITALIC = 2;

	public static final int LAYOUT_LEFT_TO_RIGHT = 0;

	public static final int LAYOUT_NO_LIMIT_CONTEXT = 4;

	public static final int LAYOUT_NO_START_CONTEXT = 2;

	public static final int LAYOUT_RIGHT_TO_LEFT = 1;

	public static final int PLAIN = 0;

	public static final int TRUETYPE_FONT = 0;

	/**
	 * Shared by every Font; the File constructor dereferences it, so it must be set before
	 * createFont loads a file not yet in the table.
	 */
	private static Context context;

	/**
	 * Maps a font file name to the Font created for it, so repeated createFont calls for one name
	 * return the same instance.
	 */
	private static final Hashtable<String, Font> loadedFonts = new Hashtable<String, Font>();

	private FontMetrics cachedFontMetrics;

	private FontRenderContext cachedFontMetricsFRC;

	private LineMetrics cachedLineMetrics;

	private FontRenderContext cachedLineMetricsFRC;

	private String name = Font.DEFAULT_FONT_NAME;

	/**
	 * Scratch Paint reused by both metric builders: it is reset from the context's Paint and then
	 * has this font applied before each measurement.
	 */
	private android.graphics.Paint tempPaint;

	private Typeface paramTypeface;

	private int size = Font.DEFAULT_FONT_SIZE;

	private int style;

	private boolean underline;

	private boolean strikeThru;

	/**
	 * Built lazily by getTypeface and never reset; copies do not carry it over, so each derived
	 * font builds its own.
	 */
	private Typeface typeFace;

	private Font(Typeface typeFace, int style, int size) {
		if (null != typeFace) {
			this.paramTypeface = typeFace;
		} else {
			this.name = Font.DEFAULT_FONT_NAME;
		}
		// Any bit beyond BOLD and ITALIC resets the style to PLAIN. Style 3 stays bold italic,
		// while 5 gives 5 & ~3 = 4, which is non-zero, so PLAIN is stored.
		this.style = 0 == (style & ~(Font.BOLD | Font.ITALIC)) ? style : Font.PLAIN;
		this.size = size;
	}

	/**
	 * Only the file's name is used, looked up under the assets folder fonts; style and size keep
	 * their defaults of plain and 12.
	 */
	private Font(File file) {
		this.paramTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file.getName());
		this.name = file.getName();
	}

	public Font(String name, int style, int size) {
		this.name = name == null ? Font.DEFAULT_FONT_NAME : name;
		this.style = 0 == (style & ~(Font.BOLD | Font.ITALIC)) ? style : Font.PLAIN;
		this.size = size;
	}

	public Font(Map<TextAttribute, Object> attributes) {
		this.setAttributes(attributes);
	}

	/**
	 * Copies the descriptive fields but not the cached metrics, scratch Paint or built Typeface,
	 * so a copy recomputes those for its own settings.
	 */
	private Font(Font original) {
		this.name = original.name;
		this.style = original.style;
		this.size = original.size;
		this.underline = original.underline;
		this.strikeThru = original.strikeThru;
		this.paramTypeface = original.paramTypeface;
	}

	/**
	 * The first call for a file name loads and caches it. Later calls with that name return the
	 * cached Font even if the directory differs.
	 */
	public static Font createFont(int fontFormat, File fontFile) throws FontFormatException, IOException {
		Font result = null;
		if (fontFormat == Font.TRUETYPE_FONT) {
			result = loadedFonts.get(fontFile.getName());
			if (result == null) {
				result = new Font(fontFile);
				loadedFonts.put(fontFile.getName(), result);
			}
		} else {
			throw new FontFormatException("Not impelemented");
		}
		return result;
	}

	public static Font createFont(int fontFormat, InputStream fontStream) throws Exception, IOException {
		throw new Exception("Not impelemented");
	}

	/**
	 * Maps the two style bits to the Android constant, for example BOLD|ITALIC to BOLD_ITALIC. It
	 * derives from the stored Typeface when present, otherwise from the family name.
	 */
	private Typeface createTypeface() {
		int fontStyle = Typeface.NORMAL;
		if (isBold() && isItalic()) {
			fontStyle = Typeface.BOLD_ITALIC;
		} else if (isBold()) {
			fontStyle = Typeface.BOLD;
		} else if (isItalic()) {
			fontStyle = Typeface.ITALIC;
		}

		if (paramTypeface != null) {
			return Typeface.create(paramTypeface, fontStyle);
		} else {
			return Typeface.create(name, fontStyle);
		}
	}

	/**
	 * Rebuilds only when the context differs from the cached one, and copies the context's Paint
	 * so the caller's Paint keeps its settings.
	 */
	private FontMetrics getFontMetrics(final FontRenderContext frc) {
		if (cachedFontMetricsFRC == null || !cachedFontMetricsFRC.equals(frc)) {
			if (tempPaint == null) {
				tempPaint = new android.graphics.Paint(frc.getPaint());
			} else {
				tempPaint.set(frc.getPaint());
			}
			AndroidGraphicsUtils.applyAWTFont(tempPaint, this);
			cachedFontMetrics = new FontMetrics(tempPaint);
			cachedFontMetricsFRC = frc;
		}
		return cachedFontMetrics;
	}

	/**
	 * Always builds fresh metrics; the public overload does the caching.
	 */
	private LineMetrics getLineMetrics(final FontRenderContext frc) {
		if (tempPaint == null) {
			tempPaint = new android.graphics.Paint(frc.getPaint());
		} else {
			tempPaint.set(frc.getPaint());
		}
		AndroidGraphicsUtils.applyAWTFont(tempPaint, this);
		return new LineMetrics(tempPaint);
	}
	
	private void setAttributes(Map<TextAttribute, Object> attributes) {
		String font = (String) attributes.get(TextAttribute.FAMILY);
		if (font != null) {
			name = font;
		}

		Float size = (Float) attributes.get(TextAttribute.SIZE);
		if (size != null) {
			// Rounds to the nearest whole size: 11.6 plus 0.5 is 12.1, truncated to 12.
			this.size = (int) (size + 0.5);
		}

		// bold from WEIGHT_BOLD up, italic from POSTURE_OBLIQUE up; absent keys keep the current style
		Float weight = (Float) attributes.get(TextAttribute.WEIGHT);
		if (weight != null) {
			style = weight >= TextAttribute.WEIGHT_BOLD ? (style | Font.BOLD) : (style & ~Font.BOLD);
		}

		Float skew = (Float) attributes.get(TextAttribute.POSTURE);
		if (skew != null) {
			style = skew >= TextAttribute.POSTURE_OBLIQUE ? (style | Font.ITALIC) : (style & ~Font.ITALIC);
		}

		// An absent key keeps the current flag; a present value sets it only when it equals the ON
		// constant.
		underline = ((Integer) attributes.get(TextAttribute.UNDERLINE)) != null ? (((Integer) attributes.get(TextAttribute.UNDERLINE))
				.equals(TextAttribute.UNDERLINE_ON)) : underline;
		strikeThru = ((Boolean) attributes.get(TextAttribute.STRIKETHROUGH)) != null ? (((Boolean) attributes
				.get(TextAttribute.STRIKETHROUGH)).equals(TextAttribute.STRIKETHROUGH_ON)) : strikeThru;
	}

	public static void setContext(Context context) {
		Font.context = context;
	}

	public boolean canDisplay(char arg) {
		return true;
	}

	/**
	 * Truncates rather than rounds, so 11.9 gives size 11; all other descriptive fields are
	 * copied.
	 */
	public Font deriveFont(float size) {
		Font derivedFont = new Font(this);
		derivedFont.size = (int) size;
		return derivedFont;
	}

	/**
	 * Builds a fresh Font from the typeface or name alone, so underline and strike-through reset
	 * to off.
	 */
	public Font deriveFont(int style, int size) {
		if (paramTypeface != null) {
			return new Font(paramTypeface, style, size);
		} else {
			return new Font(name, style, size);
		}
	}

	/**
	 * A null map returns this same instance rather than a copy.
	 */
	public Font deriveFont(Map<TextAttribute, Object> attributes) {
		if (attributes == null) {
			return this;
		}
		Font derivedFont = new Font(this);
		derivedFont.setAttributes(attributes);
		return derivedFont;
	}

	/**
	 * Underline and strike-through are not compared; style, size, name and loaded Typeface are.
	 */
	@Override
	public boolean equals(Object font) {
		boolean result = true;
		if (font == this) {
			return true;
		}
		if (font instanceof Font) {
			Font f = (Font) font;
			if (style != f.style || size != f.size) {
				result = false;
			} else {
				if (name != null && !name.equals(f.name)) {
					result = false;
				}
				if (paramTypeface != null ? !paramTypeface.equals(f.paramTypeface) : f.paramTypeface != null) {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * A new table is built per call; an unset underline is stored as Integer 0 and an unset
	 * strike-through as FALSE.
	 */
	public Hashtable<TextAttribute, Object> getAttributes() {
		Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();

		fontAttributes.put(TextAttribute.FAMILY, name);
		fontAttributes.put(TextAttribute.SIZE, new Float(size));
		fontAttributes.put(TextAttribute.WEIGHT, ((style & Font.BOLD) != 0) ? TextAttribute.WEIGHT_BOLD
				: TextAttribute.WEIGHT_REGULAR);
		fontAttributes.put(TextAttribute.POSTURE, ((style & Font.ITALIC) != 0) ? TextAttribute.POSTURE_OBLIQUE
				: TextAttribute.POSTURE_REGULAR);
		fontAttributes.put(TextAttribute.UNDERLINE, (underline ? TextAttribute.UNDERLINE_ON : Integer.valueOf(0)));
		fontAttributes.put(TextAttribute.STRIKETHROUGH, (strikeThru ? TextAttribute.STRIKETHROUGH_ON : Boolean.FALSE));

		return fontAttributes;
	}

	public String getFontName() {
		return name;
	}

	/**
	 * The result depends only on this font and the context, not on the text, and is reused while
	 * an equal context is passed.
	 */
	public LineMetrics getLineMetrics(String str, FontRenderContext frc) {
		if (cachedLineMetricsFRC == null || !cachedLineMetricsFRC.equals(frc)) {
			cachedLineMetrics = getLineMetrics(frc);
			cachedLineMetricsFRC = frc;
		}
		return cachedLineMetrics;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public Dimension getStringBounds(String text, FontRenderContext context) {
		FontMetrics fontMetrics = getFontMetrics(context);
		return fontMetrics.getStringBounds(text);
	}

	public int getStyle() {
		return style;
	}

	public Typeface getTypeface() {
		if (typeFace == null) {
			typeFace = createTypeface();
		}
		return typeFace;
	}

	public boolean isBold() {
		return (style & Font.BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & Font.ITALIC) != 0;
	}

	public boolean isStrikeThru() {
		return strikeThru;
	}

	public boolean isUnderline() {
		return underline;
	}

}
