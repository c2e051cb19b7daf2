/*
 * Draws each data point of a series as an axis-aligned 3D box through a Projector3D. draw runs the
 * parent strategy's draw, computes one shared bar width (which also sets size and zoomMultiplier),
 * resets a single reusable Bar3D shape and calls drawPrimitive once per model point. drawPrimitive
 * turns the point's mapped key, value and extent into a Transformation3D, draws the shape with the
 * point's own style or a color-mapped background, and registers the projected outline for hit
 * testing. getTransformation also widens minMaxValues, which Bar3DSeries reads back in getMinValue
 * and getMaxValue.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Bar3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Transformation3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.FormulaParser;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Bar strategy that draws each data point as a 3D bar parallel to the axes.
 */
public class Bar3DStrategy<ChartProjector extends Projector> extends
		AbstractBar3DStrategy<ChartProjector> {

	private static final long serialVersionUID = -8729340600217114459L;

	/**
	 * Label count of the grouping axis, written by getBarWidth() and passed to getTransformation,
	 * so it holds a usable value only after getBarWidth() has run in draw.
	 */
	protected int size;

	/**
	 * References are released only while dirty is set; the flag is then cleared, so a second call
	 * does nothing.
	 */
	public void dispose() {
		if (dirty) {
			metaModel = null;
			model = null;
			style = null;
			xMapper = null;
			yMapper = null;
			zMapper = null;
			mapper = null;
			dirty = false;
		}
	}

	public void draw(AbstractGraphics g, ChartProjector projector,
			PlaneMapper mapper, HotSpotMap map, boolean showNullValues,
			Style textStyle, int seriesCount, int seriesIndex,
			Object baseValue, float barSpacing, float seriesSpacing,
			AbstractBarSeries<ChartProjector> s, IndexedClipList clipList, 
			ColorMapper colorMapper) {
		super.draw(g, projector, mapper, map, showNullValues, textStyle,
				seriesCount, seriesIndex, baseValue, barSpacing, seriesSpacing,
				s, clipList, colorMapper);
		// Must run before the loop because it also sets size and zoomMultiplier, which later steps
		// read.
		barWidth = getBarWidth();
		if (shape == null) {
			shape = new Bar3D();
		}
		// The shape keeps unit bounds; each bar's real size and place come from the transformation
		// set in drawPrimitive.
		shape.setBounds(0, 0, 0, 1, 1, 1);
		for (int i = 0; i < model.getPointCount(); i++) {
			drawPrimitive(g, i, projector, map, showNullValues, baseValue, s);
		}
	}

	public void drawPrimitive(AbstractGraphics g, int i,
			ChartProjector projector, HotSpotMap map, boolean space,
			Object baseValue, AbstractBarSeries s) {
		Bar3DSeries serie = (Bar3DSeries) s;
		// Width and depth come from the series' own values, not from barWidth computed in draw; a
		// null result means clipping left nothing to draw, so the point is neither drawn nor
		// mapped.
		Transformation3D t = getTransformation(orientation, size, i,
				serie.getBarWidth(), serie.getBarDepth(), projector);
		if (t == null) {
			return;
		}
		shape.setDrawTransformation(t, .5, 0, .5);

		ChartObjectsMap chartObjectsMap = s.getChart().container().getChartObjectsMap();
		// The id is generated even when neither map records anything.
		boolean hasMap = !(map instanceof NullHotSpotMap)
				|| !(chartObjectsMap instanceof NullChartObjectsMap);
		final int id = chartObjectsMap.generateNextId();
		shape.setSelectionId(id);

		AbstractStyles paint = (AbstractStyles) SeriesHelper.getMetaData(metaModel, model,
				DataColumnType.STYLE, i);
		Style currentStyle = paint != null ? paint.getStyle() : style;
		List<Polygon3D> res;
		// The color mapper applies only to points without their own style; in that case
		// currentStyle is the shared series style, so its background is swapped for the mapped
		// color and restored right after drawing so later points start from the original.
		if(colorMapper != null && paint == null) {
			Color c = currentStyle.getBackground();
			currentStyle.setBackground(colorMapper.getColor(model.
					getValueAt(colorMapper.getValueType(), i)));
			res = shape.draw(i, g, projector, mapper, SeriesPaintTags.DEFAULT, currentStyle, s.getPaintMode(), hasMap);
			currentStyle.setBackground(c);
		} else {
			res = shape.draw(i, g, projector, mapper, SeriesPaintTags.DEFAULT, currentStyle, s.getPaintMode(), hasMap);
		}

		// Projected polygons are offset by the chart origin and merged into one Area, registered
		// under the same id as the drawn shape.
		if (hasMap && res != null && res.size() > 0) {
			Area area = new Area();
			for (Polygon3D polygon : res) {
				area.add(new Area(polygon.transformTo2D(s.getChart().getX(), s.getChart().getY())));
			}
			if (!area.isEmpty()) {
				chartObjectsMap.mapChartObject(s, SeriesPaintTags.DEFAULT, area, id);
				if (!(map instanceof NullHotSpotMap)) {
					map.mapEntity(new IndexedChartElementEntity(s, metaModel,
							model, i), area, id);
				}
			}
		}
	}

	/**
	 * Finalization also releases the references through dispose.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * The bottom is the stack bottom (or zero line) shifted by the gap between base value and
	 * zero; e.g. a MathAxisMapper mapping 0 to 0.2 and the base to 0.4, unstacked, gives 0.2 + 0.4
	 * - 0.2 = 0.4.
	 */
	public double getBarBottom(int i, Object baseValue) {
		return getBottomBarTop(i, DataColumnType.VALUE, yMapper, baseValue)
				+ yMapper.map(baseValue) - getZeroValue(yMapper);
	}

	protected Rectangle2D getBarBoundaries(int i, Object baseValue) {
		return null;
	}

	protected double getBarDepth() {
		return .3;
	}

	public double getBarPosition(int i) {
		switch (orientation) {
		case VERTICAL:
			return xMapper.map(model.getValueAt(DataColumnType.KEY, i)) - .5;
		case HORIZONTAL:
			return -.5;
		}
		return 0;
	}

	/**
	 * Applies the same base-value shift as getBarBottom so bar top and bottom stay consistent.
	 */
	public double getBarTop(int i) {
		return yMapper.map(model.getValueAt(DataColumnType.VALUE, i))
				+ yMapper.map(baseValue) - getZeroValue(yMapper);
	}

	/**
	 * Worked case: barSpacing 0.3, seriesSpacing 0.2, 10 labels, view span 1 and 2 series give 0.5
	 * / 10 * 1 / 2 = 0.025; spacings summing above 1 yield width 0.
	 */
	protected double getBarWidth() {
		AxisMapper m;
		switch (orientation) {
		case VERTICAL:
			size = getLabelCount(xMapper);
			m = xMapper;
			break;
		default:
			size = getLabelCount(yMapper);
			m = yMapper;
			break;
		}
		zoomMultiplier = getZoomMultiplier(m);
		return Math.max(0, 1 - barSpacing - seriesSpacing) / size * zoomMultiplier
				/ seriesCount;
	}

	/**
	 * BAR_WIDTH metadata overrides the shared width. A String is evaluated as a formula whose
	 * arguments are the point's values ordered by DataColumnType ordinal, with null for any that
	 * are not numbers; if evaluation throws, the shared width is kept. A number is scaled by
	 * zoomMultiplier.
	 */
	public double getBarWidth(int i) {
		double width = barWidth;
		Object val = SeriesHelper.getMetaData(metaModel, model,
				DataColumnType.BAR_WIDTH, i);
		if (val != null) {
			if (val instanceof String) {
				int vals = model.getValuesInPoint();
				Double[] args = new Double[vals];
				for (int j = 0; j < vals; j++) {
					try {
						args[j] = ((Number) model.getValueAt(DataColumnType.values()[j], i))
								.doubleValue();
					} catch (Exception e) {
						args[j] = null;
					}
				}
				try {
					FormulaParser fp = new FormulaParser(val.toString());
					fp.setDataModel(model);
					width = fp.eval(args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				width = ((Number) val).doubleValue() * zoomMultiplier;
			}
		}
		return width;
	}

	public double getBarZPosition(int i) {
		return zMapper.map(model.getValueAt(DataColumnType.EXTENT, i)) - .5;
	}

	/**
	 * With a stacked model that has a bottom model, bars start at the mapped bottom value;
	 * otherwise at the zero line.
	 */
	protected double getBottomBarTop(int i, DataColumnType type,
			AxisMapper m, Object baseValue) {
		if (model instanceof StackedDataModel
				&& ((StackedDataModel) model).getBottomModel() != null) {
			return m.map(((StackedDataModel) model).getBottomValueAt(type, i));
		} else {
			return getZeroValue(m);
		}
	}

	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}

	/**
	 * Countable axes supply their own label count; any other mapper falls back to the number of
	 * points.
	 */
	protected int getLabelCount(AxisMapper m) {
		if (m instanceof CountableAxisMapper) {
			return ((CountableAxisMapper) m).getLabelCount();
		}
		return model.getPointCount();
	}

	/**
	 * Bars crossing the 0 or 1 edge in x or z are shortened and recentred; e.g. bx2 0.02 with bw
	 * 0.1 gives bw 0.07 and bx2 0.035, so the bar spans 0 to 0.07. Bars ending with a negative
	 * size are skipped, and a bottom below 0 is raised to 0.
	 */
	protected Transformation3D getTransformation(Orientation orientation,
			int size, int i, double width, double depth, ChartProjector p) {
		Projector3D prj = (Projector3D) p;
		double bb = getBarBottom(i, baseValue);
		if (bb < 0) {
			bb = 0;
		}
		double bw = width / prj.getChartScaleX();
		double bh = getBarTop(i) - bb;
		double bd = depth / prj.getChartScaleZ();
		boolean skip = false;
		// Bars crossing the plot edges are cut; bars left with negative size are skipped
		double bx2 = xMapper.map(model.getValueAt(DataColumnType.KEY, i));
		if (bx2 - bw / 2 <= 0) {
			bw = bx2 + bw / 2;
			if (bw < 0) {
				skip = true;
			}
			bx2 += (width / prj.getChartScaleX() - bw) / 2;
		} else if (bx2 + bw / 2 >= 1) {
			bw = 1 - bx2 + bw / 2;
			if (bw < 0) {
				skip = true;
			}
			bx2 -= (width / prj.getChartScaleX() - bw) / 2;
		}
		double bz = zMapper.map(model.getValueAt(DataColumnType.EXTENT, i));
		if (bz - bd / 2 <= 0) {
			bd = bz + bd / 2;
			bz += (depth / prj.getChartScaleZ() - bd) / 2;
			if (bd < 0) {
				skip = true;
			}
		} else if (bz + bd / 2 >= 1) {
			bd = 1 - bz + bd / 2;
			bz -= (depth / prj.getChartScaleZ() - bd) / 2;
			if (bd < 0) {
				skip = true;
			}
		}

		// The ranges are updated before the skip check, so clipped-out bars still count towards
		// the series' min and max.
		minMaxValues.get(DataColumnType.KEY).setMinMax(bx2 + bw);
		minMaxValues.get(DataColumnType.KEY).setMinMax(bx2 - bw);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(bb);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(bb + bh);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(bz + bd);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(bz - bd);
		if (skip) {
			return null;
		}
		return new Transformation3D(bw, bh, bd, bx2 - .5, bb, bz
				- .5, 0, 0, 0);
	}

	/**
	 * Only math and log mappers map numeric 0; any other mapper treats position 0 as the zero
	 * line.
	 */
	protected double getZeroValue(AxisMapper m) {
		if (m instanceof MathAxisMapper || m instanceof LogAxisMapper) {
			return m.map(0);
		} else {
			return 0;
		}
	}

	/**
	 * One over the visible span, e.g. a view range from 2 to 4 gives 0.5.
	 */
	protected double getZoomMultiplier(AxisMapper m) {
		return 1
				/ (m.getViewRange().getMaximum().doubleValue() - m
						.getViewRange().getMinimum().doubleValue());
	}
}
