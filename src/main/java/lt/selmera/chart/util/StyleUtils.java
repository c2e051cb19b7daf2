package lt.selmera.chart.util;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.style.Style;

/**
 * Focus (selection) of chart elements, kept in the element's style as the flag "focused" under
 * the element index as a tag; a flag on the style itself focuses every element without its own.
 */
public final class StyleUtils {
	private static final String[] INTEGER_STRINGS = new String[256];

	private StyleUtils() {
	}

	/**
	 * The style tag of an element index.
	 */
	public static String getIntegerString(int i) {
		if (i < 0 || i >= INTEGER_STRINGS.length) return Integer.toString(i);
		String s = INTEGER_STRINGS[i];
		if (s == null) s = INTEGER_STRINGS[i] = Integer.toString(i);
		return s;
	}

	public static boolean isFocused(int index, Style style) {
		return style.getPaintStyle().isFocused(index);
	}

	/**
	 * Focuses an indexed element of a series, or a whole series. Other entities are ignored.
	 */
	public static void setFocused(ChartEntity entity, boolean focused) {
		if (entity instanceof IndexedChartElementEntity) {
			IndexedChartElementEntity e = (IndexedChartElementEntity) entity;
			if (e.getParentEntity() instanceof AbstractChartObject) {
				Style style = ((AbstractChartObject) e.getParentEntity()).style;
				setFocused(getIntegerString(e.getIndex()), style, focused);
			}
		}
		else if (entity instanceof AbstractChartObject) {
			setFocused(".", ((AbstractChartObject) entity).style, focused);
		}
	}

	public static void setFocused(int index, Style style, boolean focused) {
		setFocused(getIntegerString(index), style, focused);
	}

	/**
	 * Writes only a change, so copying an unchanged focus state while painting fires no events.
	 */
	private static void setFocused(String tag, Style style, boolean focused) {
		if (Boolean.TRUE.equals(style.getObject(tag, "focused")) != focused)
			style.setObject(tag, "focused", focused);
	}
}
