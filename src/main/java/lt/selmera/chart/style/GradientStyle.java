package lt.selmera.chart.style;

import java.util.Arrays;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Gradient of one part of a style: two colours, start and end points as fractions of the filled
 * shape's bounds, a factor pulling the end toward the start, and whether the gradient repeats.
 * Unset points run from top centre (0.5, 0) to bottom centre (0.5, 1) with factor 1.
 */
public class GradientStyle<T> extends AbstractStyle<T> {
	private static final long serialVersionUID = -5081906637254178385L;

	private final Style style;
	private final String tag;

	GradientStyle(Style style, String tag) {
		this.style = style;
		this.tag = tag;
	}

	/**
	 * Two gradients are equal when all their values are, whichever style or part they read.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof GradientStyle)) return false;
		GradientStyle<?> g = (GradientStyle<?>) obj;
		return Arrays.equals(getColors(), g.getColors()) && Arrays.equals(getGradientStart(), g.getGradientStart())
				&& Arrays.equals(getGradientEnd(), g.getGradientEnd()) && getGradientFactor() == g.getGradientFactor()
				&& isCyclic() == g.isCyclic();
	}

	/**
	 * The start and end colours; either may be null.
	 */
	public Color[] getColors() {
		return new Color[] { style.getColor(tag, "gradientcolor1"), style.getColor(tag, "gradientcolor2") };
	}

	public float[] getGradientEnd() {
		return point("gradientEnd", 0.5f, 1f);
	}

	public float getGradientFactor() {
		Object factor = style.getObject(tag, "gradientFactor");
		return factor == null ? 1f : ((Number) factor).floatValue();
	}

	public float[] getGradientStart() {
		return point("gradientStart", 0.5f, 0f);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(getColors()) * 31 + Arrays.hashCode(getGradientStart()) * 7
				+ Arrays.hashCode(getGradientEnd());
	}

	public boolean isCyclic() {
		return Boolean.TRUE.equals(style.getObject(tag, "cyclic"));
	}

	private float[] point(String attribute, float x, float y) {
		float[] p = (float[]) style.getObject(tag, attribute);
		return p == null ? new float[] { x, y } : p.clone();
	}

	public void setColors(Color color1, Color color2) {
		style.setColor(tag, "gradientcolor1", color1);
		style.setColor(tag, "gradientcolor2", color2);
	}

	public void setCyclic(boolean cyclic) {
		style.setObject(tag, "cyclic", cyclic);
	}

	public void setGradientEnd(float x, float y) {
		style.setObject(tag, "gradientEnd", new float[] { x, y });
	}

	/**
	 * 1 ends the gradient at the end point; smaller values end it part way from the start.
	 */
	public void setGradientFactor(float factor) {
		style.setObject(tag, "gradientFactor", factor);
	}

	public void setGradientStart(float x, float y) {
		style.setObject(tag, "gradientStart", new float[] { x, y });
	}
}
