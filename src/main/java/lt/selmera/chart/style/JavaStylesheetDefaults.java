package lt.selmera.chart.style;

import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.TextPaintMode;

/**
 * The values every style falls back to: black text in a 12 point font, solid fills and outlines
 * without a default colour, antialiasing on, no shadows, black axes, light grey grid lines, white
 * 3D grid faces with grey lines and bold titles.
 */
public final class JavaStylesheetDefaults {

	private JavaStylesheetDefaults() {
	}

	public static void fill(Stylesheet sheet) {
		sheet.setFont("", new Font(Font.DEFAULT_FONT_NAME, Font.PLAIN, 12));
		sheet.setColor("", "color", Color.black);
		sheet.setProperty("", "paintMode", PaintMode.FILL_PAINT);
		sheet.setStroke("", new BasicStroke(1f));
		sheet.setRenderingHints("", new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));
		sheet.setProperty("", "hatchFill", HatchFills.SUN_PAINT);

		// A shadow is drawn only where a shadow colour is set.
		sheet.setBackground("shadow", null);
		sheet.setForeground("shadow", null);
		sheet.setFlag("shadow", "xoffset", 3);
		sheet.setFlag("shadow", "yoffset", 3);
		// Likewise the outline of the pieces of a series that stand for missing values.
		sheet.setForeground("null", null);

		// Parts without a colour of their own are not outlined, and series pick their colours
		// while their foreground is unset; axes are drawn in black.
		sheet.setForeground("axis", Color.black);
		sheet.setForeground("axis.label", null);
		sheet.setForeground("axis.keyLabel", null);
		sheet.setForeground("axis.title", null);
		sheet.setProperty("axis.label", "mode", TextPaintMode.ROTATED);
		sheet.setProperty("axis.title", "mode", TextPaintMode.ROTATED);
		sheet.setFont("axis.title", new Font(Font.DEFAULT_FONT_NAME, Font.BOLD, 12));
		sheet.setFlag("axis.tick", "length", 5);

		// Grid lines and radar rings are drawn in the grid's own colour, which a theme replaces.
		sheet.setForeground("grid", Color.lightGray);
		sheet.setForeground("outline", Color.GRAY);
		sheet.setForeground("grid.outline", Color.GRAY);
		// A 3D grid face is rendered, with its lines and the 3D axes on its edges, only where it
		// has a fill; the light shades the faces, so their lines are a darker grey.
		sheet.setBackground("chart3D.grid", Color.white);
		sheet.setForeground("chart3D.grid.horizontal", Color.GRAY);
		sheet.setForeground("chart3D.grid.vertical", Color.GRAY);

		// Markers are white with a black outline, marker lines black with a plain label; bars
		// stand upright unless only their Y axis holds categories.
		sheet.setForeground("marker", Color.black);
		sheet.setBackground("marker", Color.white);
		sheet.setForeground("markerLine", Color.black);
		sheet.setForeground("markerLine.label", null);
		sheet.setProperty("bar2D", "orientation", Orientation.VERTICAL);

		sheet.setBackground("legend", Color.white);
		sheet.setForeground("legend", Color.GRAY);

		sheet.setFont("chart.title", new Font(Font.DEFAULT_FONT_NAME, Font.BOLD, 16));
	}

	/**
	 * The table a style looks its values up in, own and inherited ones merged. Values put here
	 * take effect at once, as defaults the style's own settings and a rebuild of the table
	 * replace; "<NULL>" stands for a null value.
	 */
	public static Hashtable<Key, Object> getUseDefaultValues(Stylesheet sheet) {
		return sheet.settings;
	}
}
