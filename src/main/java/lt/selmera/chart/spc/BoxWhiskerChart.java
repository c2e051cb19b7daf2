/*
 * Draws a box-and-whisker plot from a model whose rows pair a key with a list of numbers.
 * updateChart first cleans the model in place, then has BoxWhiskerValuesCalculator split it into
 * box, median and whisker models. It then sizes the mappers from the whisker extremes, creates the
 * grid, axes and the three series on first use, and registers them as chart objects. Listeners on
 * the derived models are suspended for the whole rebuild. Before each paint the median marker is
 * resized to the on-screen box width, capped at markerMaxSize_median. The orientation chosen at
 * construction decides which axis carries the category labels.
 */
package lt.selmera.chart.spc;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.BarStrategies;
import lt.selmera.chart.chart2D.series.BoxWhiskerSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.marker.SimpleCrossMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelUtil;
import lt.selmera.chart.spc.math.BoxWhiskerValuesCalculator;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Point2D;

/**
 * Chart class that generates a Box-Whisker chart.
 * 
 */
public class BoxWhiskerChart extends SpcChart {
	private static final long serialVersionUID = -8824988469244791676L;
	
	/**
	 * Derived models are refilled by the calculator on every update and set to null when the
	 * calculation throws, which makes the update methods drop their series.
	 */
	protected ChartDataModel medianData;
	protected ChartDataModel topWhiskerData;
	protected ChartDataModel bottomWhiskerData;
	protected ChartDataModel boxData;
	protected BoxWhiskerValuesCalculator calc;
	protected BoxWhiskerSeries series;
	protected BarSeries boxSeries;
	protected LineSeries medianSeries;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected AbstractMarker medianMarker;
	/**
	 * Pixel cap for the median marker; setMedianMarker replaces it with the size of a cachable
	 * marker passed in.
	 */
	protected double markerMaxSize_median = 10;
	protected Orientation orientation;

	public BoxWhiskerChart() throws DataFormatException {
		this(null, Orientation.VERTICAL);
	}

	/**
	 * A null model is replaced by an empty one, so validate reports the no-data state instead of
	 * failing.
	 */
	public BoxWhiskerChart(ChartDataModel dataModel, Orientation orientation) throws DataFormatException {
		this.orientation = orientation;
		setDataModel(dataModel == null ? new ChartDataModel() : dataModel);
	}

	@Override
	protected void updateChart() throws DataFormatException {
		// Derived models are created once and then reused, so series built on them keep seeing
		// fresh data after later updates.
		if (boxData == null) {
			boxData = new ChartDataModel();
		}
		if (medianData == null) {
			medianData = new ChartDataModel();
		}
		if (topWhiskerData == null) {
			topWhiskerData = new ChartDataModel();
		}
		if (bottomWhiskerData == null) {
			bottomWhiskerData = new ChartDataModel();
		}

		// A true result means setNoData has already been called and nothing else should change.
		if (validate()) {
			return;
		}

		// Suspended so that clearing and refilling point by point does not notify listeners until
		// the whole rebuild is finished.
		boxData.suspendListeners();
		medianData.suspendListeners();
		topWhiskerData.suspendListeners();
		bottomWhiskerData.suspendListeners();

		List<String> keys = new ArrayList<String>();
		boxData.removeAll();
		medianData.removeAll();
		topWhiskerData.removeAll();
		bottomWhiskerData.removeAll();
		if (calc == null) {
			calc = new BoxWhiskerValuesCalculator();
		}
		// On failure every derived model and the source model become null, and the exception text
		// is shown as a marker once the objects are set.
		Exception ex = null;
		try {
			calc.getModels(keys, boxData, medianData, bottomWhiskerData,
					topWhiskerData, dataModel);
		} catch (Exception e) {
			dataModel = null;
			topWhiskerData = null;
			bottomWhiskerData = null;
			medianData = null;
			boxData = null;
			ex = e;
		}
		// Mappers must exist first because the grid, axes and series are constructed with them.
		updateMappers(keys);
		updateAxes();
		updateGrid();
		updateBoxSeries();
		updateBoxWhiskerSeries();
		updateMedianSeries();

		// For a horizontal chart the median points have their key and value swapped, so each
		// category lands on the y axis.
		if (orientation.equals(Orientation.HORIZONTAL)) {
			DataModelUtil.swapDataColumns(DataColumnType.KEY, DataColumnType.VALUE, medianData);
		}

		// Order gives the drawing order: grid, axes, boxes, whiskers, then the median markers on
		// top.
		this.setObjects(new ChartObject[] { grid, bottomAxis, leftAxis,
				boxSeries, series, medianSeries });
		if (boxData != null) {
			boxData.resumeListeners();
		}
		if (medianData != null) {
			medianData.resumeListeners();
		}
		if (topWhiskerData != null) {
			topWhiskerData.resumeListeners();
		}
		if (bottomWhiskerData != null) {
			bottomWhiskerData.resumeListeners();
		}
		if (series != null) {
			series.updateChildSeries();
		}
		if (ex != null) {
			final TextMarker m = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ ex.getLocalizedMessage(), new PlaneMapper2D(), xMapper,
					yMapper);
			// Maps the normalised position 0.5 back to data coordinates on each axis, centring the
			// error text.
			m.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
			this.addObject(m);
		}
	}

	protected void updateGrid() {
		if (grid == null) {
			grid = new Grid(xMapper, yMapper);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Returns true only when there are no points, otherwise repairs the model in place. A null key
	 * becomes "NoName" plus its row index, a null list becomes an empty list, and null entries are
	 * removed. For example, [1, null, null, 2] becomes [1, 2].
	 */
	private boolean validate() {
		if (dataModel == null || dataModel.getPointCount() == 0) {
			setNoData("Data model is null");
			return true;
		}
		int count = dataModel.getPointCount();
		for (int i = 0; i < count; i++) {
			Object key = dataModel.getValueAt(DataColumnType.KEY, i);
			List<Double> values = (List<Double>) dataModel.getValueAt(
					DataColumnType.VALUE, i);
			if (key == null) {
				dataModel.setValueAt(DataColumnType.KEY, i,
						"NoName" + String.valueOf(i));
			}
			if (values == null) {
				dataModel.setValueAt(DataColumnType.VALUE, i,
						new ArrayList<Double>(1));
			} else {
				int ccc = values.size();
				for (int j = 0; j < ccc; j++) {
					if (values.get(j) == null) {
						// Removal is by index. Decrementing j and ccc re-examines the element that
						// shifted into this slot, so consecutive nulls are all removed.
						values.remove(j);
						ccc--;
						j--;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Value-axis range runs from the smallest bottom-whisker VALUE to the largest top-whisker
	 * EXTENT. That range is widened and then padded by a tenth of the span after flooring and
	 * ceiling. Example: min 5, max 20 gives 4.5 and 22, floor 4 and ceil 22, padding 1.8, final
	 * range 2.2 to 23.8.
	 */
	protected void updateMappers(List<String> keys) {
		double maxUpperWhisker = -Double.MAX_VALUE;
		double minLowerWhisker = Double.MAX_VALUE;
		if (topWhiskerData != null) {
			for (int i = 0; i < topWhiskerData.getPointCount(); i++) {
				Number b = (Number) topWhiskerData.getValueAt(DataColumnType.EXTENT,
						i);
				if (b != null && maxUpperWhisker < b.doubleValue())
					maxUpperWhisker = b.doubleValue();
			}
		}

		if (bottomWhiskerData != null) {
			for (int i = 0; i < bottomWhiskerData.getPointCount(); i++) {
				Number b = (Number) bottomWhiskerData.getValueAt(DataColumnType.VALUE,
						i);
				if (b != null && minLowerWhisker > b.doubleValue())
					minLowerWhisker = b.doubleValue();
			}
		}

		double start = 0;
		double end = 1;
		// If either side found no value, the range stays 0 to 1, which pads to -0.1 to 1.1.
		if (maxUpperWhisker != -Double.MAX_VALUE
				&& minLowerWhisker != Double.MAX_VALUE) {
			
			// Magnitudes under 1 snap the start to 0 (positive) or -1 (zero or negative). Larger
			// ones move 10% away from zero for negatives and 10% toward zero for positives, so the
			// start always ends up below the minimum.
			if (minLowerWhisker > 0) {
				if (Math.abs(minLowerWhisker) < 1) {
					start = 0;
				} else {
					start = minLowerWhisker * 0.9;
				}
			} else {
				if (Math.abs(minLowerWhisker) < 1) {
					start = -1;
				} else {
					start = minLowerWhisker * 1.1;
				}
			}

			double m = Math.abs(maxUpperWhisker);
			if (maxUpperWhisker > 0) {
				if (m < 1) {
					end = 1;
				} else {
					end = maxUpperWhisker * 1.1;
				}
			} else {
				if (m < 1) {
					end = -1;
				} else {
					end = maxUpperWhisker * 0.9;
				}
			}
		}

		// cathegory axis
		Object[] keysArray = keys.toArray();

		double f1 = Math.floor(start);
		double c1 = Math.ceil(end);
		double drem = 0.1;
		// Floor and ceil can coincide, for example both -1 when every whisker lies in (-1, 0]. A
		// fixed 0.01 padding then gives -1.01 to -0.99 instead of an empty range.
		if (Math.abs(f1 - c1) < 1E-3) {
			drem = 0.01;
		} else {
			drem = (c1 - f1) * 0.1;
		}
		end = c1 + drem;
		start = f1 - drem;

		// Mapper types depend on orientation, which is set only in the constructor, so the casts
		// below stay valid.
		if (xMapper == null) {
			
			xMapper = orientation.equals(Orientation.VERTICAL) ? new LabelAxisMapper() : new MathAxisMapper();
		}
		if (yMapper == null) {
			yMapper = orientation.equals(Orientation.VERTICAL) ? new MathAxisMapper() : new LabelAxisMapper();
		}
		// Category labels are re-registered from the keys the calculator produced, replacing the
		// previous set.
		if (orientation.equals(Orientation.VERTICAL)) {
			((LabelAxisMapper) xMapper).unregisterAll();
			((LabelAxisMapper) xMapper).registerKeys(keysArray);
			((MathAxisMapper) yMapper).setRange(start, end);
		} else {
			((LabelAxisMapper) yMapper).unregisterAll();
			((LabelAxisMapper) yMapper).registerKeys(keysArray);
			((MathAxisMapper) xMapper).setRange(start, end);
		}
	}

	protected void updateAxes() {
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapper);
			this.addYAxis(leftAxis, Alignment.LEFT);
		}
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			this.addXAxis(bottomAxis, Alignment.BOTTOM);
		}

	}

	/**
	 * Series are built once and bound to the current model objects. When a model is null the
	 * series is dropped, so the next successful update builds a new one on the recreated model.
	 */
	protected void updateBoxSeries() {
		if (boxSeries == null && boxData != null) {
			boxSeries = new BarSeries(boxData, xMapper, yMapper);
			boxSeries.setStrategy(BarStrategies.SPC_BAR_STRATEGY);
			SpcDefaultColors.setBarColors(boxSeries);
		} else if (boxData == null) {
			boxSeries = null;
		}
		if (boxSeries != null) {
			boxSeries.setOrientation(orientation);
		}
	}

	/**
	 * The whisker series needs the box and both whisker models, so losing any of them discards it.
	 */
	protected void updateBoxWhiskerSeries() {
		if (series == null && boxData != null && topWhiskerData != null
				&& bottomWhiskerData != null) {
			series = new BoxWhiskerSeries(boxData, topWhiskerData,
					bottomWhiskerData, xMapper, yMapper);

		} else if (boxData == null || topWhiskerData == null
				|| bottomWhiskerData == null) {
			series = null;
		}
		if (series != null) {
			series.setOrientation(orientation);
		}
	}

	/**
	 * Medians are plotted as unconnected points, by default a red cross of size 10 with no
	 * background.
	 */
	protected void updateMedianSeries() {
		if (medianSeries == null && medianData != null) {
			medianSeries = new LineSeries(medianData, xMapper, yMapper);
			medianSeries.setStrategy(LineStrategies.SCATTER_STRATEGY);
			if (medianMarker == null) {
				medianMarker = new SimpleCrossMarker();
				SimpleCrossMarker crossMarker = (SimpleCrossMarker)medianMarker;
				crossMarker.setMarkerSize(10);
				medianMarker.getPaintStyle().setForeground(Color.RED);
				medianMarker.getPaintStyle().setBackground(null);
				medianSeries.addMarker(medianMarker);
			}
		}else if (medianData == null) {
			medianSeries = null;
			medianMarker = null;
		}
	}

	public BarSeries getBoxSeries() {
		return boxSeries;
	}

	public AbstractMarker getMedianMarker() {
		return medianMarker;
	}

	public LineSeries getMedianSeries() {
		return medianSeries;
	}

	public BoxWhiskerSeries getSeries() {
		return series;
	}

	/**
	 * Delegates to the whisker series, so it is only usable once an update has created that
	 * series.
	 */
	public PaintStyle<AbstractPaintTags> getWhiskerLineStyle() {
		return series.getWhiskerLineStyle();
	}

	public AbstractMarker getWhiskerMarker() {
		return series.getWhiskerMarker();
	}

	@Override
	protected void paintChart(AbstractGraphics g) {
		// Resizing happens at paint time because the pixel width depends on the current projection
		// and zoom.
		updateMedianMarkerSize();
		super.paintChart(g);
	}

	/**
	 * Projects 0 and one bar width along the category axis and takes the rounded pixel distance.
	 * The horizontal case subtracts in the opposite order, so the size stays positive when
	 * projected y falls as data y rises.
	 */
	private void updateMedianMarkerSize() {
		if (boxData == null || boxData.getPointCount() <= 0) {
			return;
		}
		double w = calculateBarWidth(boxData.getPointCount() == 1);
		double s;
		if (orientation.equals(Orientation.VERTICAL)) {
			final Point2D p = new Point2D();
			p.set(0, 0);
			projector.project(p, p);
			double mini = p.x;
			p.set(w, 0);
			projector.project(p, p);
			double maxi = p.x;
			s = Math.round(maxi - mini);
		} else {
			final Point2D p = new Point2D();
			p.set(0, 0);
			projector.project(p, p);
			double mini = p.y;
			p.set(0, w);
			projector.project(p, p);
			double maxi = p.y;
			s = Math.round(mini - maxi);
		}

		// Only cachable markers accept a size, and the size never exceeds markerMaxSize_median.
		if (medianMarker instanceof SimpleCachableMarker) {
			((SimpleCachableMarker) medianMarker)
					.setMarkerSize(s < markerMaxSize_median ? s : markerMaxSize_median);
		}
	}

	/**
	 * Bar width in data units comes from taking the bar spacing (ignored for a single point) and
	 * the series spacing away from 1, clamping at 0, dividing by the label count and scaling by
	 * zoom. Example: spacing 0.2, series spacing 0.1, 4 labels and a full view give 0.7 / 4 =
	 * 0.175. The local xMapper holds whichever mapper carries the categories.
	 */
	private double calculateBarWidth(boolean singlePoint) {
		int count = 0;
		double multiplier = 0;
		float bSpace = 0;
		AxisMapper xMapper;
		switch (orientation) {
		case VERTICAL:
			count = getLabelCount(this.xMapper);
			multiplier = getZoomMultiplier(this.xMapper);
			bSpace = this.xMapper.getBarSpacing();
			xMapper = this.xMapper;
			break;
		case HORIZONTAL:
		default:
			count = getLabelCount(yMapper);
			multiplier = getZoomMultiplier(yMapper);
			bSpace = yMapper.getBarSpacing();
			xMapper = yMapper;
			break;
		}
		double w = Math.max(0, 1 - (singlePoint ? 0 : bSpace)
				- xMapper.getSeriesSpacing());

		return w / count * multiplier;
	}

	private int getLabelCount(AxisMapper mapper) {
		if (mapper instanceof CountableAxisMapper) {
			return ((CountableAxisMapper) mapper).getLabelCount();
		}
		// Mappers that cannot count labels fall back to one slot per box.
		return boxData.getPointCount();
	}

	/**
	 * Inverse of the visible range width, so viewing half of a 0 to 1 range doubles the width.
	 */
	private double getZoomMultiplier(AxisMapper mapper) {
		return 1 / (mapper.getViewRange().getMaximum().doubleValue() - mapper
				.getViewRange().getMinimum().doubleValue());
	}

	/**
	 * Requires an existing median series. The new marker replaces the old one on the series, and a
	 * cachable marker's own size becomes the new cap.
	 */
	public void setMedianMarker(AbstractMarker medianMarker) {
		this.medianSeries.removeMarker(this.medianMarker);
		this.medianMarker = medianMarker;
		this.medianSeries.addMarker(medianMarker);
		if (this.medianMarker instanceof SimpleCachableMarker) {
			this.markerMaxSize_median = ((SimpleCachableMarker) medianMarker).getMarkerSize();
		}
	}

	public void setWhiskerMarker(AbstractMarker marker) {
		this.series.setWhiskerMarker(marker);
	}
}
