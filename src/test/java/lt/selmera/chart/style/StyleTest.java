/*
 * Checks that a child Style picks up defaults and parent values under its own tag and notifies
 * listeners of parent changes. It also checks that a part-level override, including null, holds
 * until inheritedValue removes it. A second test loads one style line onto a chart series and
 * undoes it in a single step.
 */
package lt.selmera.chart.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.junit.Test;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.view.DirectChartRenderer;
import lt.selmera.util.EditStyleAction;
import lt.selmera.util.StyleLoader;

public class StyleTest {

	@Test
	public void stylesHoldInheritAndNotifyPaintAndTextStyles() {
		Style chart = new Style();
		// The child is tagged "axis", so parent keys beginning "axis." resolve as the child's own
		// parts.
		Style axis = new Style(chart, "axis");
		final List<Key> changed = new ArrayList<Key>();
		// Every key reported to the child's listener is recorded for the containment checks below.
		axis.addListener(new StylesheetListenerAdapter() {
			@Override
			public void stylesheetKeyChanged(Stylesheet source, Key key) {
				changed.add(key);
			}
		});

		// Defaults reach the axis through its parent, re-based under the axis tag.
		assertEquals(Color.black, axis.getPaintStyle().getForeground(AxisPaintTags.TICKS));
		assertTrue(axis.getTextStyle().getFont(AxisTextPaintTags.TITLE).isBold());
		assertEquals(12, axis.getTextStyle().getFont(AxisTextPaintTags.LABEL).getSize());

		// A parent value for "axis.title" becomes the axis title colour and is passed on.
		chart.setColor("axis.title", "color", Color.red);
		assertEquals(Color.red, axis.getTextStyle().getColor(AxisTextPaintTags.TITLE));
		// The listener receives the parent's full key, "axis.title".
		assertTrue(changed.contains(new Key("axis.title", "color")));
		chart.setColor("axis.title", "color", Color.green);
		assertEquals(Color.green, axis.getTextStyle().getColor(AxisTextPaintTags.TITLE));

		// A part without its own value takes the style's; null overrides, inheritedValue removes.
		axis.getPaintStyle().setBackground(Color.blue);
		assertEquals(Color.blue, axis.getPaintStyle().getBackground(AxisPaintTags.TITLE));
		// An explicit null is stored as a value and hides the style-level blue, unlike an absent
		// entry.
		axis.getPaintStyle().setBackground(AxisPaintTags.TITLE, null);
		assertNull(axis.getPaintStyle().getBackground(AxisPaintTags.TITLE));
		axis.setObject("title", "background", Stylesheet.inheritedValue);
		assertEquals(Color.blue, axis.getPaintStyle().getBackground(AxisPaintTags.TITLE));
		assertTrue(changed.contains(new Key("title", "background")));
	}

	@Test
	public void aStyleLineForOneSeriesIsAppliedOnceAndUndoneInOneStep() {
		MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 10);
		Chart2D chart = new Chart2D();
		LineSeries series = new LineSeries(new ChartDataModel(), xm, ym);
		chart.addObject(series);
		// The value before loading is kept so the undo can be compared against it.
		Object before = series.style.getObject("line", "foreground");
		Stack<EditStyleAction> undo = new Stack<EditStyleAction>();
		String line = "view.DirectChartRenderer!0#chart2D.Chart2D!0#chart2D.series.LineSeries!0# ;s;line;foreground; = java.awt.Color[255]";
		// The path walks renderer, chart and series index 0 down to the line's foreground.
		new StyleLoader().loadStyles(new ByteArrayInputStream(line.getBytes()), new DirectChartRenderer(chart), undo);
		assertEquals(new Color(255), series.style.getObject("line", "foreground"));
		// A single matching line must leave exactly one undo action.
		assertEquals(1, undo.size());
		undo.pop().undo();
		assertEquals(before, series.style.getObject("line", "foreground"));
	}
}
