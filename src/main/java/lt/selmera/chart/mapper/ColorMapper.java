/*
 * Turns a data value into a colour by normalising it through an AxisMapper. It then either
 * interpolates in HSB space between two end colours (red to green unless setColors is called) or
 * picks the nearest entry of a palette. setMapper must be called before getColor.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.models.DataColumnType;

public class ColorMapper implements Serializable {

private static final long serialVersionUID = 3460500846194157972L;

	private AxisMapper mapper = null;
	private Color first = Color.red;
	private Color last = Color.green;
	private Color[] palette = null;

	private DataColumnType valueType;

	public ColorMapper(DataColumnType type) {
		valueType = type;
	}

	public Color[] getColorPalette() {
		return palette;
	}

	public AxisMapper getMapper() {
		return mapper;
	}

	public DataColumnType getValueType() {
		return valueType;
	}

	public void setColorPalette(Color[] palette) {
		this.palette = palette;
	}

	public void setColors(Color first, Color last) {
		this.first = first;
		this.last = last;
	}

	public void setMapper(AxisMapper mapper) {
		this.mapper = mapper;
	}

	public Color getColor(Object f) {
		double max, min, scale;
		min = mapper.getViewRange().getMinimum().doubleValue();
		max = mapper.getViewRange().getMaximum().doubleValue();
		scale = max - min;
		// With no mapper set this throws a NullPointerException, since mapper starts as null.
		double applied = mapper.map(f);
		applied = min + scale * applied;
		// Hue, saturation and brightness are each interpolated linearly from first to last by
		// applied.
		if (palette == null) //using HSB color space
		{
			float sc[] = Color.RGBtoHSB(first.getRed(), first.getGreen(), first.getBlue(), null);
			float ec[] = Color.RGBtoHSB(last.getRed(), last.getGreen(), last.getBlue(), null);
			float hue, sat, bri;
			hue = (float) (sc[0] + (ec[0] - sc[0]) * applied);
			sat = (float) (sc[1] + (ec[1] - sc[1]) * applied);
			bri = (float) (sc[2] + (ec[2] - sc[2]) * applied);
			return Color.getHSBColor(hue, sat, bri);
		} else //using given palette
		{
			// Scales to the palette's index range and rounds; e.g. view range 0 to 1, a mapped 0.5
			// and a five-colour palette give 0.5 × 4 = 2, so palette[2].
			applied *= palette.length - 1;
			return palette[(int) Math.round(applied)];
		}
	}

}
