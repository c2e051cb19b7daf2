/*
 * Draws each point as three stacked bands, a narrower value bar and an optional extent marker,
 * either vertically or horizontally. The bands come from the mapped EXTRA, EXTRA2 and EXTRA3
 * columns in palette colours 0 to 2. The value bar uses VALUE scaled across by valueBarScale, and
 * the extent marker is a thin bar at the mapped EXTENT, both in palette colour 3. A single Bar2D
 * is reused for every segment, and the passed style is changed in place (stroke, foreground,
 * background), so it keeps the last colour after draw. The shape registered for hits spans the
 * full slot width from 0 to the value.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

public class SalesMetricBarStrategy<ChartProjector extends Projector> extends
		AbstractLineStrategy<ChartProjector> {

	private static final long serialVersionUID = 144193032348587972L;

	/**
	 * Entries 0 to 2 fill the three bands, and entry 3 fills both the value bar and the extent
	 * marker. setPalette only accepts arrays of this same length.
	 */
	protected Color[] colorPalette = { new Color(165, 165, 165), new Color(200, 200, 200),
			new Color(233, 233, 233), new Color(31, 31, 31) };

	/**
	 * barSpacing is the share of the normalized axis left empty across all slots. valueBarScale is
	 * the value bar's width as a share of one slot.
	 */
	protected double barSpacing = 0.5, valueBarScale = 0.5;

	protected Orientation orientation = Orientation.VERTICAL;

	public SalesMetricBarStrategy() {
		// empty
	}

	public SalesMetricBarStrategy(Color[] colors, Orientation orientation) {
		setPalette(colors);
		setOrientation(orientation);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper planeMapper,
			HotSpotMap hotSpotMap, boolean doShadow, Style style, Object metaData,
			AbstractLineSeries<ChartProjector> owner) {

		super.draw(g, projector, planeMapper, hotSpotMap, doShadow, style, metaData, owner);

		Bar2D bar2d = new Bar2D();

		style.setStroke(new BasicStroke(1F));

		PaintMode fillMode = PaintMode.FILL_PAINT;

		final int size = model.getPointCount();
		// Every point gets an equal slot: with spacing 0.5 and 5 points, each bar is 0.1 wide.
		// With no points the loops never run.
		double barWidth = (1 - barSpacing) / size;
		double barWidthDiv2 = barWidth / 2.0, barDiff = barWidth;

		if (orientation == Orientation.VERTICAL) {
			for (int i = 0; i < size; i++) {
				final boolean hasExtent = model.getValueAt(DataColumnType.EXTENT, i) != null;
				Object x = model.getValueAt(DataColumnType.KEY, i);
				double xPos = xMapper.map(x);
				double heightA = yMapper.map(model.getValueAt(DataColumnType.VALUE, i));

				double extentHeight = hasExtent ? yMapper.map(model.getValueAt(DataColumnType.EXTENT, i))
						: 0;

				double[] heights = { yMapper.map(model.getValueAt(DataColumnType.EXTRA, i)),
						yMapper.map(model.getValueAt(DataColumnType.EXTRA2, i)),
						yMapper.map(model.getValueAt(DataColumnType.EXTRA3, i)) };

				// Draw series bars
				style.setForeground(null);
				style.setBackground(this.colorPalette[0]);

				// The first band runs from 0 to heights[0].
				double barStart0 = 0, startX = xPos - barWidthDiv2;
				double barHeight = heights[0] - barStart0;
				bar2d.setBounds(startX, barStart0, barWidth, barHeight);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[1]);
				// barHeight still equals heights[0] here, so bands stack as cumulative heights:
				// 0.2, 0.5 and 0.8 give bands 0–0.2, 0.2–0.5 and 0.5–0.8.
				barStart0 = barHeight;
				barHeight = heights[1] - heights[0];
				bar2d.setBounds(startX, barStart0, barWidth, barHeight);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[2]);
				barStart0 = heights[1];
				barHeight = heights[2] - heights[1];
				bar2d.setBounds(startX, barStart0, barWidth, barHeight);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[3]);
				// The value bar is centred on xPos: with a 0.1 slot and scale 0.5 it is 0.05 wide,
				// starting at xPos - 0.025.
				double scaledBarWidth = barWidth * valueBarScale;
				bar2d.setBounds(xPos - scaledBarWidth / 2, 0, scaledBarWidth, heightA);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				if (hasExtent) {
					// The extent marker is 0.01 tall, centred on the mapped extent, and reaches
					// 0.01 past the slot on each side.
					bar2d.setBounds(startX - 0.01, extentHeight - 0.005, barWidth + 2 * 0.01, 0.01);
					bar2d.draw(i, g, projector, planeMapper, style, fillMode);
				}

				// Resets the bounds to the full slot width from 0 to the value, so the hot spot
				// and chart objects cover the whole slot, not the narrower drawn value bar.
				bar2d.setBounds(startX, 0, barWidth, heightA);

				Primitive p = bar2d.getShape();

				if (!(hotSpotMap instanceof NullHotSpotMap)) {
					hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, i), p);
				}

				ChartObjectsMap objectsMap = owner.getChart().container().getChartObjectsMap();

				objectsMap.mapChartObject(owner, SeriesPaintTags.DEFAULT, p);

				if (StyleUtils.isFocused(i, style)) {
					objectsMap.mapChartObject(owner, SeriesPaintTags.FOCUS, p);
				}
			}
		} else {
			// Mirrors the vertical branch with the axes swapped: the key maps through yMapper,
			// lengths map through xMapper, and barDiff is the bar's thickness.
			for (int i = 0; i < size; i++) {
				final boolean hasExtent = model.getValueAt(DataColumnType.EXTENT, i) != null;
				Object y = model.getValueAt(DataColumnType.KEY, i);
				double yPos = yMapper.map(y);
				double widthA = xMapper.map(model.getValueAt(DataColumnType.VALUE, i));

				double extentWidth = hasExtent ? xMapper.map(model.getValueAt(DataColumnType.EXTENT, i))
						: 0;

				double[] widths = { xMapper.map(model.getValueAt(DataColumnType.EXTRA, i)),
						xMapper.map(model.getValueAt(DataColumnType.EXTRA2, i)),
						xMapper.map(model.getValueAt(DataColumnType.EXTRA3, i)) };

				// Draw series bars
				style.setForeground(null);
				style.setBackground(this.colorPalette[0]);
				double barStart0 = 0, startY = yPos - barWidthDiv2;
				double barWidth0 = widths[0] - barStart0;
				bar2d.setBounds(barStart0, startY, barWidth0, barDiff);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[1]);
				barStart0 = widths[0];
				barWidth0 = widths[1] - widths[0];
				bar2d.setBounds(barStart0, startY, barWidth0, barDiff);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[2]);
				barStart0 = widths[1];
				barWidth0 = widths[2] - widths[1];
				bar2d.setBounds(barStart0, startY, barWidth0, barDiff);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				style.setBackground(this.colorPalette[3]);
				double scaledBarDiff = barDiff * valueBarScale;
				bar2d.setBounds(0, yPos - scaledBarDiff / 2, widthA, scaledBarDiff);
				bar2d.draw(i, g, projector, planeMapper, style, fillMode);

				if (hasExtent) {
					// The extent marker is 0.01 wide, centred on the mapped extent, and reaches
					// 0.01 past the slot above and below.
					bar2d.setBounds(extentWidth - 0.005, startY - 0.01, 0.01, barDiff + 2 * 0.01);
					bar2d.draw(i, g, projector, planeMapper, style, fillMode);
				}

				bar2d.setBounds(0, startY, widthA, barDiff);

				hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, i),
						bar2d.getShape());

				ChartObjectsMap objectsMap = owner.getChart().container().getChartObjectsMap();

				objectsMap.mapChartObject(owner, SeriesPaintTags.DEFAULT, bar2d.getShape());

				if (StyleUtils.isFocused(i, style)) {
					objectsMap.mapChartObject(owner, SeriesPaintTags.FOCUS, bar2d.getShape());
				}
			}
		}
	}

	/**
	 * Stored as given. Each bar then gets (1 - spacing) / pointCount of the axis.
	 */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * An array of a different length is silently ignored, and a null array throws
	 * NullPointerException on the length read, including from the constructor.
	 */
	public void setPalette(Color[] palette) {
		if (palette.length == colorPalette.length) colorPalette = palette;
	}

	/**
	 * Clamps the scale to 0.01–1, so 2 becomes 1 and 0 becomes 0.01.
	 */
	public void setValueBarScale(double scale) {
		this.valueBarScale = Math.max(Math.min(scale, 1), .01);
	}
}
