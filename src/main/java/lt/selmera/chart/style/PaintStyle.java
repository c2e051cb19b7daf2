package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The painting values of a style: fill and outline colours, paint mode, stroke, composite and
 * rendering hints, each read and written under the tag of a part. The methods without a part work
 * on the style itself. Values live in the style, so every view over it sees the same values.
 */
public class PaintStyle<T> extends AbstractStyle<T> {
	private static final long serialVersionUID = -1938420155390178254L;

	private final Style style;

	public PaintStyle(Style style) {
		this.style = style;
	}

	public Color getBackground() {
		return style.getBackground(".");
	}

	public Color getBackground(AbstractPaintTags tags) {
		return style.getBackground(tagOf(tags));
	}

	public BackgroundImageStyle<T> getBackgroundImageStyle() {
		return new BackgroundImageStyle<T>(style, ".");
	}

	public BackgroundImageStyle<T> getBackgroundImageStyle(AbstractPaintTags tags) {
		return new BackgroundImageStyle<T>(style, tagOf(tags));
	}

	public Composite getComposite() {
		return (Composite) style.getComposite(".");
	}

	public Composite getComposite(AbstractPaintTags tags) {
		return (Composite) style.getComposite(tagOf(tags));
	}

	public Color getForeground() {
		return style.getForeground(".");
	}

	public Color getForeground(AbstractPaintTags tags) {
		return style.getForeground(tagOf(tags));
	}

	public GradientStyle<T> getGradientStyle() {
		return new GradientStyle<T>(style, ".");
	}

	public GradientStyle<T> getGradientStyle(AbstractPaintTags tags) {
		return new GradientStyle<T>(style, tagOf(tags));
	}

	public HatchStyle<T> getHatchStyle() {
		return new HatchStyle<T>(style, ".");
	}

	public HatchStyle<T> getHatchStyle(AbstractPaintTags tags) {
		return new HatchStyle<T>(style, tagOf(tags));
	}

	public PaintMode getPaintMode() {
		return (PaintMode) style.getProperty(".", "paintMode");
	}

	public PaintMode getPaintMode(AbstractPaintTags tags) {
		return (PaintMode) style.getProperty(tagOf(tags), "paintMode");
	}

	public RenderingHints getRenderingHints() {
		return (RenderingHints) style.getRenderingHints(".");
	}

	public RenderingHints getRenderingHints(AbstractPaintTags tags) {
		return (RenderingHints) style.getRenderingHints(tagOf(tags));
	}

	public Stroke getStroke() {
		return (Stroke) style.getStroke(".");
	}

	public Stroke getStroke(AbstractPaintTags tags) {
		return (Stroke) style.getStroke(tagOf(tags));
	}

	public Style getStyleSheet() {
		return style;
	}

	/**
	 * Whether the element with this index is focused. The flag is looked up under the index as a
	 * tag, so a flag set on the style itself focuses every element that has none of its own (see
	 * StyleUtils.setFocused).
	 */
	public boolean isFocused(int index) {
		return Boolean.TRUE.equals(style.getObject(Integer.toString(index), "focused"));
	}

	public void setBackground(Color background) {
		style.setBackground(".", background);
	}

	public void setBackground(AbstractPaintTags tags, Color background) {
		style.setBackground(tagOf(tags), background);
	}

	public void setComposite(Composite composite) {
		style.setComposite(".", composite);
	}

	public void setForeground(Color foreground) {
		style.setForeground(".", foreground);
	}

	public void setForeground(AbstractPaintTags tags, Color foreground) {
		style.setForeground(tagOf(tags), foreground);
	}

	public void setPaintMode(PaintMode mode) {
		style.setProperty(".", "paintMode", mode);
	}

	public void setPaintMode(AbstractPaintTags tags, PaintMode mode) {
		style.setProperty(tagOf(tags), "paintMode", mode);
	}

	public void setRenderingHints(RenderingHints hints) {
		style.setRenderingHints(".", hints);
	}

	public void setStroke(Stroke stroke) {
		style.setStroke(".", stroke);
	}

	/**
	 * Sets the style's opacity from 0 (invisible) to 255 (opaque) as a source-over composite.
	 */
	public void setTransparencyValue(int value) {
		style.setComposite(".", AlphaComposite.getInstance(AlphaComposite.SRC_OVER, value / 255f));
	}
}
