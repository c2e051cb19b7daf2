/*
 * Base for chart axes that pairs an AxisMapper with a text style and a set of titles keyed by
 * index. While the axis is active, an inner listener registered on the mapper invalidates the
 * owning chart whenever the mapping changes; activate() adds it and deactivate() removes it. Fonts
 * are looked up per text tag, with a fallback to the axis's general text font. The main title
 * lives at index 0 and is created on demand.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.axis.AxisTitle;
import lt.selmera.chart.chart2D.axis.TitleSettings;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

public abstract class Axis extends AbstractChartObject<AxisPaintTags> {

private static final long serialVersionUID = 7506483779091261018L;


	/**
	 * Get tag String for later retrieval of font in stylesheet.
	 * @return tag.
	 */
	private String getTagString(AxisTextPaintTags tag) {
		// Tags are compared by reference, so repeated calls with the same tag reuse the cached
		// "axis." string instead of rebuilding it.
		if (tag != lastTagForString) {
			lastTagForString = tag;
			lastTagString = "axis." + tag.getTag();
		}
		return lastTagString;
	}

	private AxisTextPaintTags lastTagForString;
	private String lastTagString;

	/**
	 * A single listener instance is kept so that removeListener in deactivate() gets the same
	 * object that activate() added.
	 */
	private final AxisMapperListener mapperListener = new AxisMapperListenerImpl();

	protected final AxisMapper mapper;
	protected TextStyle<AxisTextPaintTags> textStyle;

	/**
	 * Axis titles keyed by index; index 0 holds the main title.
	 */
	private HashMap<Integer, AxisTitle> titles;

	public Axis(AxisMapper mapper) {
		style.setTag("axis");
		this.titles = new HashMap<Integer, AxisTitle>();
		textStyle = style.getTextStyle();
		this.mapper = mapper;
	}

	class AxisMapperListenerImpl implements AxisMapperListener, Serializable {
		private static final long serialVersionUID = 1020200056305210859L;

		/**
		 * Invoked when mapping changes.
		 */
		@Override
		public void mappingChanged(AxisMapper m) {
			// The axis can be unattached, so a mapping change with no chart is ignored.
			if (getChart() != null) {
				getChart().invalidate();
			}
		}
	}

	public Font getFont(AxisTextPaintTags tag) {
		Font f = getTextStyle().getFont(tag);
		Font f1 = Stylesheet.defaultStylesheet.getFont(getTagString(tag));
		Font f2 = Stylesheet.defaultStylesheet.getFont("");
		Font f3 = getTextStyle().getFont();
		// If the tag font is the very object the default stylesheet gives for this tag, but the
		// axis's general font differs from the stylesheet's base font, the general font is used,
		// so a general font set on this axis is not masked by an unchanged per-tag default.
		if ((f == f1) && (f2 != f3)) {
			return f3;
		}
		return f;
	}

	public AxisMapper getMapper() {
		return mapper;
	}

	@Override
	public int getSortPosition() {
		return 5;
	}

	@Override
	public AbstractStyle getStyle(StyleType type) {
		if (type == StyleType.TEXT) {
			return textStyle;
		}
		return super.getStyle(type);
	}

	public TextStyle<AxisTextPaintTags> getTextStyle() {
		return textStyle;
	}

	/**
	 * Get title string.
	 */
	public String getTitle() {
		if (titles.containsKey(0)) {
			return titles.get(0).getTitle();
		}
		return null;
	}

	public TitleSettings getTitleSettings() {
		if (!titles.containsKey(0)) {
			// Creates an empty main title on first access, so the lookup below always finds index
			// 0.
			setTitle("");
		}
		return titles.get(0).getTitleSettings();
	}

	public List<AxisTitle> getTitles() {
		// Returns a fresh list, so callers can't alter the map; its order follows the HashMap, not
		// the index.
		return new ArrayList<AxisTitle>(titles.values());
	}

	/**
	 * Set title at the given index.
	 */
	public void setTitle(int index, AxisTitle title) {
		titles.put(index, title);
	}

	/**
	 * Set title string.
	 */
	public void setTitle(String title)
	{
		if (titles.containsKey(0)) {
			titles.get(0).setTitle(title);
		} else {
			AxisTitle t = new AxisTitle(title);
			// A new main title starts with a copy of the axis style.
			t.style.copyStyle(style);
			setTitle(0, t);
		}
	}

	@Override
	protected void activate() {
		super.activate();
		mapper.addListener(mapperListener);
	}

	@Override
	protected void deactivate() {
		// The listener is removed before the superclass deactivates.
		mapper.removeListener(mapperListener);
		super.deactivate();
	}
}
