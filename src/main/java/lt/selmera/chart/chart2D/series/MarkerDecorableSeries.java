package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.AlignmentEntry;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.AbstractMarker3D;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.BaloonLabelMarker;
import lt.selmera.chart.marker.EmptyMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.LabeledMarkerConstraints;
import lt.selmera.chart.marker.NullMarker;
import lt.selmera.chart.models.AbstractModelValidator;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Represents a generic chart series marker decorator. A model-related marker
 * is an object which is drawn on top of the data point marks (lines, bars,
 * etc.).
 * 
 * @param <Tags>
 *            A class implementing the AbstractPaintTags interface
 * @param <ChartProjector>
 *            The type of the projector tied to the classes inheriting this
 *            class
 */
@SuppressWarnings("rawtypes")
public abstract class MarkerDecorableSeries<Tags extends AbstractPaintTags, ChartProjector extends Projector>
		extends AbstractChartSeries<Tags, ChartProjector> implements
		AbstractMarkerSeries {

	private static final long serialVersionUID = -1265661787379557484L;

	// ---------------------------------------------------------
	// Fields
	// ---------------------------------------------------------

	/** The base value. */
	protected Object baseValue = Double.valueOf(0);

	/** The color mapper. */
	protected ColorMapper colorMapper;

	/** The markers. */
	protected Map<AlignmentEntry, MarkerEntry> markers = new LinkedHashMap<AlignmentEntry, MarkerEntry>();

	/** The Min/Max values calculated on each drawing-cycle. */
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);

	protected MarkerPainter markerPainter;

	// Optimization fields

	/**
	 * Optimization. Used to cache the points and the corresponding data values
	 */
	private List<MarkerPosition> marekrPositionObjectCache;

	/** The current cachedMarkerPosition */
	private int currentCachedMarkerPosition = -1;

	/** The temporary point object */
	private Point2D tempPoint;

	/** The temporary point object */
	private Point2D secondaryAdjustmentPoint2DTmp;

	/** The map of min-max keys and values. */
	private MinMaxValues minMaxKey = new MinMaxValues();
	private MinMaxValues minMaxValue = new MinMaxValues();

	/** The common array data model */
	private ArrayDataModel model;

	/** The common null-value filling pseudo model */
	protected PseudoArrayDataModel pseudoModel;

	// ---------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------

	/**
	 * Empty constructor.
	 */
	public MarkerDecorableSeries() {

	}

	/**
	 * Constructor.
	 * 
	 * @param dataModel
	 *            the data model
	 * @param metaModel
	 *            the data meta model
	 * @param keyMapper
	 *            the axis mapper
	 * @param valueMapper
	 *            the axis mapper
	 */
	public MarkerDecorableSeries(DataModel dataModel, MetaDataModel metaModel,
			AxisMapper keyMapper, AxisMapper valueMapper) {
		super(dataModel, metaModel);

		if (keyMapper == null || valueMapper == null) {
			throw new IllegalArgumentException("Mappers can't be null.");
		}

		xMapper = keyMapper;
		yMapper = valueMapper;

		// pseudoModel wraps the same model and mappers and supplies the fill values for null
		// points.
		model = dataModel.castToArray();
		pseudoModel = new PseudoArrayDataModel(model, keyMapper, valueMapper);
	}

	// ---------------------------------------------------------
	// Private methods
	// ---------------------------------------------------------

	/**
	 * Maps the color mapper's mapper object to the corresponding value axis.
	 */
	private void adjustColorMapper() {
		if (colorMapper != null) {
			switch (colorMapper.getValueType()) {
			case KEY:
				colorMapper.setMapper(xMapper);
				break;
			case VALUE:
				colorMapper.setMapper(yMapper);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Makes the labeled marker containing an NullMarker or an EmptyMarker
	 * centered on the marker position.
	 * 
	 * @param marker
	 *            the labeled marker to center
	 */
	private void centerMarker(Marker marker) {
		if (marker instanceof LabeledMarker) {
			LabeledMarker lMarker = ((LabeledMarker) marker);
			Marker nestedMarker = lMarker.getNestedMarker();
			if (nestedMarker instanceof NullMarker
					|| nestedMarker instanceof EmptyMarker) {
				lMarker.setOffset(0, 0);
			}
		}
	}

	/**
	 * Draws the given marker.
	 * 
	 * @param marker
	 *            the marker
	 * @param g
	 *            the graphics context
	 * @param value
	 *            the corresponding value for the marker
	 * @param pointIndex
	 *            the index of the point the marker must be attached to
	 * @param isNullFilling
	 *            {@code true} to draw the null-filling marker
	 */
	private void drawMarker(Marker marker, AbstractGraphics g, Object value,
			int pointIndex, boolean isNullFilling) {
		Style markerStyle = getMarkerStyle(marker, value, pointIndex);

		// Focused points temporarily swap the shared paint's background, foreground and stroke.
		// The originals are captured first and restored after drawing, so later points do not
		// inherit the focus look. A "nullFocus" entry is used only for null-filled points and only
		// when it is set; otherwise "focus" applies.
		if (StyleUtils.isFocused(pointIndex, style)) {
			final PaintStyle paint = markerStyle.getPaintStyle();
			final Color background = paint.getBackground();
			final Color foreground = paint.getForeground();
			final Stroke stroke = paint.getStroke();

			paint.setBackground((isNullFilling && style.getBackground("nullFocus") != null ? style
					.getBackground("nullFocus") : style.getBackground("focus")));

			paint.setForeground((isNullFilling && style.getForeground("nullFocus") != null ? style
					.getForeground("nullFocus") : style.getForeground("focus")));

			paint.setStroke((Stroke) (isNullFilling && style.getStroke("nullFocus") != null ? style
					.getStroke("nullFocus") : style.getStroke("focus")));

			marker.draw(g, SeriesPaintTags.FOCUS, paint.getStyleSheet());

			paint.setBackground(background);
			paint.setForeground(foreground);
			paint.setStroke(stroke);
		} else {
			marker.draw(
					g,
					(isNullFilling ? SeriesPaintTags.NULL
							: SeriesPaintTags.DEFAULT), markerStyle);
		}
	}

	/**
	 * Computes the color mapper argument value for marker object.
	 * 
	 * @param mPos
	 *            the marker position object
	 * @param colorMapper
	 *            the color mapper
	 * @param model
	 *            the data model
	 * @param pointIndex
	 *            the data point index
	 * @return the argument value
	 */
	private static Object getCollorMapperValue(MarkerPosition mPos,
			ColorMapper colorMapper, ArrayDataModel model, int pointIndex) {

		if (colorMapper == null) {
			return null;
		}

		if (colorMapper.getValueType() == DataColumnType.KEY) {
			return mPos.getKey();
		}

		if (colorMapper.getValueType() == DataColumnType.VALUE) {
			return mPos.getValue();
		}

		// Other column types are read from the model at the point index rather than from the
		// position.
		return model.getValueAt(colorMapper.getValueType(), pointIndex);
	}

	private double getHorizontalPosition(int pointIndex, MarkerEntry entry,
			Marker marker, AbstractBarStrategy barStrategy) {
		// The bar position is the bar centre. RIGHT and LEFT shift it by half the bar width, so
		// position 10 with width 4 gives 12 or 8. Other alignments keep the centre.
		double x = barStrategy.getBarPosition(pointIndex);

		/* Check marker horizontal alignment and calculate position */
		switch (entry.getHorizontalAlignment()) {
		case RIGHT:
			x += (barStrategy.getBarWidth() / 2.0);
			break;
		case LEFT:
			x -= (barStrategy.getBarWidth() / 2.0);
			break;
		case CENTER:
			break;
		default:
			break;
		}

		return x;
	}

	/**
	 * Returns a new marker position object.
	 * 
	 * @param x
	 *            the X coordinate
	 * @param y
	 *            the Y coordinate
	 * @param keyValue
	 *            the key value correspoding to (x,y) point
	 * @param valueValue
	 *            the value value correspoding to (x,y) point
	 * @param isNullFilling
	 *            {@code true} for null-filling point
	 * @return the position object
	 */
	private MarkerPosition getNewMarkerPosition(double x, double y,
			Object keyValue, Object valueValue, boolean isNullFilling) {

		if (marekrPositionObjectCache == null) {
			marekrPositionObjectCache = new ArrayList<MarkerPosition>(64);
		}

		MarkerPosition mPos;

		// The index is pre-incremented, so after resetCachedMarkerPosition sets it to -1 the first
		// request reuses slot 0. The list grows only when a cycle needs more positions than any
		// earlier cycle did. Returned objects are reused, so a caller must not hold one beyond the
		// next reset.
		if (++currentCachedMarkerPosition >= marekrPositionObjectCache.size()) {
			mPos = new MarkerPosition(new Point2D(x, y), keyValue, valueValue,
					isNullFilling);
			marekrPositionObjectCache.add(mPos);
		} else {
			mPos = marekrPositionObjectCache.get(currentCachedMarkerPosition);

			// The cached point is changed in place rather than replaced, so any reference kept
			// from an earlier request sees the new coordinates.
			GeneralPoint pos = mPos.getPoint();
			pos.setX(x);
			pos.setY(y);
			mPos.set(pos, keyValue, valueValue, isNullFilling);
		}
		return mPos;
	}

	/**
	 * Returns a new marker position object.
	 * 
	 * @param gPos
	 *            the position point
	 * @param keyValue
	 *            the key value correspoding to (x,y) point
	 * @param valueValue
	 *            the value value correspoding to (x,y) point
	 * @param isNullFilling
	 *            {@code true} for null-filling point
	 * @return the position object
	 */
	private MarkerPosition getNewMarkerPosition(PolarPoint gPos,
			Object keyValue, Object valueValue, boolean isNullFilling) {

		if (marekrPositionObjectCache == null) {
			marekrPositionObjectCache = new ArrayList<MarkerPosition>(64);
		}

		MarkerPosition mPos;

		if (++currentCachedMarkerPosition >= marekrPositionObjectCache.size()) {
			mPos = new MarkerPosition(gPos, keyValue, valueValue, isNullFilling);
			marekrPositionObjectCache.add(mPos);
		} else {
			mPos = marekrPositionObjectCache.get(currentCachedMarkerPosition);
			// Unlike the Cartesian variant, the given polar point itself is stored, not copied
			// into the cached one.
			mPos.set(gPos, keyValue, valueValue, isNullFilling);
		}
		return mPos;
	}

	/**
	 * Creates a MarkerPosition object with model values and the corresponding
	 * model point coordinates.
	 * 
	 * @param strategy
	 *            the rendering strategy
	 * @param model
	 *            the data model
	 * @param pointIndex
	 *            the data point index
	 * @param entry
	 *            the marker entry
	 * @param marker
	 *            The marker for offset calculation
	 * @return the marker position object
	 */
	private MarkerPosition getPositionFromStrategy(AbstractStrategy strategy,
			ArrayDataModel model, int pointIndex, MarkerEntry entry,
			Marker marker) {

		// Without a strategy the raw model values are mapped directly, and a point with either
		// value null gets no marker.
		if (strategy == null) {
			Object xValueObj = model.getValueAt(DataColumnType.KEY, pointIndex);
			Object yValueObj = model.getValueAt(DataColumnType.VALUE,
					pointIndex);

			if (xValueObj != null && yValueObj != null) {
				return getNewMarkerPosition(xMapper.map(xValueObj),
						yMapper.map(yValueObj), xValueObj, yValueObj, false);
			}

			return null;
		} else if (strategy instanceof AbstractBarStrategy) {

			Object xValueObj = model.getValueAt(DataColumnType.KEY, pointIndex);
			Object yValueObj = model.getValueAt(DataColumnType.VALUE,
					pointIndex);

			if (xValueObj != null && yValueObj != null) {
				double x = xMapper.map(xValueObj);
				double y = yMapper.map(yValueObj);

				// Check orientation property
				Orientation orientation = (Orientation) style
						.getProperty("orientation");
				switch (orientation) {
				case VERTICAL: {
					AbstractBarStrategy barStrategy = (AbstractBarStrategy) strategy;

					x = getHorizontalPosition(pointIndex, entry, marker,
							barStrategy);
					y = getVerticalPosition(pointIndex, entry, marker,
							barStrategy, y);
					break;
				}
				case HORIZONTAL: {
					AbstractBarStrategy barStrategy = (AbstractBarStrategy) strategy;

					// For horizontal bars the axes swap: the bar position goes to y and the bar
					// top or bottom goes to x.
					y = getHorizontalPosition(pointIndex, entry, marker,
							barStrategy);
					x = getVerticalPosition(pointIndex, entry, marker,
							barStrategy, x);
					break;
				}
				default:
					break;
				}
				return getNewMarkerPosition(x, y, xValueObj, yValueObj, false);
			}

			return null;
		} else if (strategy instanceof RadarStrategy) {

			// Radar strategies read from the series' data model rather than the model passed in,
			// and they do not skip null values.
			ChartDataModel dataModel = (ChartDataModel) getDataModel();
			AbstractRadarMapper xMapper = (AbstractRadarMapper) this.xMapper;
			Object keyObject = dataModel.getValueAt(DataColumnType.KEY,
					pointIndex);
			Object valueObject = dataModel.getValueAt(DataColumnType.VALUE,
					pointIndex);
			return getNewMarkerPosition(
					xMapper.mapAxis(pointIndex, keyObject), keyObject,
					valueObject, false);
		} else if (strategy instanceof PolarRadarStrategy) {

			ChartDataModel dataModel = (ChartDataModel) getDataModel();
			Object keyObject = dataModel.getValueAt(DataColumnType.KEY,
					pointIndex);
			Object valueObject = dataModel.getValueAt(DataColumnType.VALUE,
					pointIndex);
			return getNewMarkerPosition(
					((AbstractRadarMapper) xMapper).map(
							(Double) keyObject,
							valueObject),
					keyObject, valueObject, false);
		} else {

			// Fill null values
			return getPositionWithFilledNull(strategy.getModel(), pointIndex);
		}
	}

	/**
	 * Returns null when the whole point is null, or when a column is null and showNullValues is
	 * off. Otherwise each null column takes the pseudo-model value, and the position is flagged as
	 * null-filled, which later selects the NULL tags or the null marker.
	 */
	private MarkerPosition getPositionWithFilledNull(ArrayDataModel model,
			int pointIndex) {

		// If entire point is null - return null;
		if (pseudoModel.isValueNull(pointIndex)) {
			return null;
		}

		Object keyValue = null;
		Object valueValue = null;
		boolean isNullFilled = false;

		if (!pseudoModel.containsNulls(DataColumnType.KEY, pointIndex)) {
			// No null values - no filling
			keyValue = model.getValueAt(DataColumnType.KEY, pointIndex);
		} else if (showNullValues) {
			// Null value fillings
			keyValue = pseudoModel.getValueAt(DataColumnType.KEY, pointIndex);
			isNullFilled = true;
		} else {
			// Null value filling disabled (null remains)
			keyValue = null;
		}

		if (!pseudoModel.containsNulls(DataColumnType.VALUE, pointIndex)) {
			// No null values - no filling
			valueValue = model.getValueAt(DataColumnType.VALUE, pointIndex);
		} else if (showNullValues) {
			// Null value fillings
			valueValue = pseudoModel.getValueAt(DataColumnType.VALUE, pointIndex);
			isNullFilled = true;
		} else {
			// Null value filling disabled (null remains)
			valueValue = null;
		}
		
		if (keyValue != null && valueValue != null) {
			return getNewMarkerPosition(xMapper.map(keyValue),
					yMapper.map(valueValue), keyValue, valueValue,
					isNullFilled);
		}
		return null;
	}

	private double getVerticalPosition(int pointIndex, MarkerEntry entry,
			Marker marker, AbstractBarStrategy barStrategy, double y) {
		/* Check marker vertical alignment and calculate position */
		switch (entry.getVerticalAlignment()) {
		// RIGHT and LEFT are accepted here as synonyms for TOP and BOTTOM.
		case TOP:
		case RIGHT:
			y = barStrategy.getBarTop(pointIndex);
			break;
		case BOTTOM:
		case LEFT:
			// The bottom is measured from baseValue, so bars that do not start at zero get their
			// markers at their actual base.
			y = barStrategy.getBarBottom(pointIndex, baseValue);
			break;
		case CENTER:
			final double topY = barStrategy.getBarTop(pointIndex);
			final double bottomY = barStrategy
					.getBarBottom(pointIndex, baseValue);
			// The midpoint of top 40 and bottom 100 is 70. centerMarker clears the offset of
			// labels wrapping a NullMarker or EmptyMarker, so the text sits on that midpoint.
			y = (topY + bottomY) / 2;

			centerMarker(marker);
			break;
		default:
			break;
		}
		return y;
	}

	/**
	 * Denotes whether this series is connected with marker painter.
	 * 
	 * @return {@code true} if marker painter connected
	 */
	private boolean hasAssignedMarkerPainter() {
		// Only an AbstractChart exposes plugins; any other chart is treated as having no painter.
		// When a MarkerPainter lists this series, drawMarkers(g) returns without drawing.
		if (getChart() instanceof AbstractChart) {
			List<ChartPlugin> plugins = ((AbstractChart) getChart())
					.getPlugins();
			for (int i = 0, cnt = plugins.size(); i < cnt; i++) {
				ChartPlugin curPlugin = plugins.get(i);
				if (curPlugin != null && curPlugin instanceof MarkerPainter) {
					MarkerPainter mPainter = (MarkerPainter) curPlugin;
					if (mPainter.getMarkerDecorableSeriesList().contains(this)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Initializes default MinMaxValues entry in the minMaxValues map.
	 */
	private void initMinMaxValues() {
		// The same two MinMaxValues objects are reset and re-registered each cycle, so the min and
		// max reflect only markers drawn since the last draw().
		minMaxKey.resetMinMax();
		minMaxValue.resetMinMax();

		minMaxValues.put(DataColumnType.KEY, minMaxKey);
		minMaxValues.put(DataColumnType.VALUE, minMaxValue);
	}

	/**
	 * Reports whether the given marker is out of the current projector purely
	 * visible area.
	 * 
	 * @param projector
	 *            the projector
	 * @param gPoint
	 *            the marker point location
	 * @param marker
	 *            the marker
	 * @return {@code true} if the marker is outside the view area
	 */
	private boolean isMarkerInvisible(Projector projector, GeneralPoint gPoint,
			Marker marker) {

		if (tempPoint == null) {
			tempPoint = new Point2D();
		}

		// Projects into tempPoint, which is reused on every call.
		Point2D point = (Point2D) projector.project(gPoint, tempPoint);
		Rectangle2D markerRect = marker.getBounds();
		double w = markerRect.width;
		double h = markerRect.height;
		boolean stopDrawing, stopDrawingVertical;
		stopDrawing = stopDrawingVertical = false;

		// marker center at the end of the graphics
		if (point.x + w < getChart().getX()
				|| point.x - w > getChart().getX() + getChart().getWidth())
			stopDrawing = true;

		// either top or bottom of the graphics
		if (point.y + h < getChart().getY()
				|| point.y - h > getChart().getY() + getChart().getHeight()) {
			stopDrawingVertical = true;
		}
		return stopDrawing || stopDrawingVertical;
	}

	/**
	 * Resets the cached marker position object's index
	 */
	private void resetCachedMarkerPosition() {
		currentCachedMarkerPosition = -1;
	}

	/**
	 * Moves a centered text marker beyond the bar top when it does not fit
	 * into its bar.
	 * 
	 * @param strategy
	 *            the rendering strategy
	 * @param pointIndex
	 *            the data point index
	 * @param filledEntry
	 *            the marker entry
	 * @param marker
	 *            The marker for offset calculation
	 * @param gPoint
	 *            The position of the marker to change
	 * @return adjusted marker position, or {@code null} if not adjusted
	 */
	private GeneralPoint secondaryMarkerAdjustemt(AbstractStrategy strategy,
			int pointIndex, MarkerEntry filledEntry, Marker marker,
			GeneralPoint gPoint, ChartProjector projector) {

		// Adjusting marker position only for text markers on bars
		// with centered horizontal and vertical alignment
		if (projector instanceof SimpleProjector2D
				&& marker instanceof AbstractTextMarker
				&& ((AbstractTextMarker) marker).isAdjustingForNonFittingBars()
				&& strategy instanceof AbstractBarStrategy
				&& filledEntry.getHorizontalAlignment() == Alignment.CENTER
				&& filledEntry.getVerticalAlignment() == Alignment.CENTER) {
			double barTop = ((AbstractBarStrategy) strategy).getBarTop(pointIndex);

			if (secondaryAdjustmentPoint2DTmp == null) {
				secondaryAdjustmentPoint2DTmp = new Point2D(barTop, barTop);
			} else {
				secondaryAdjustmentPoint2DTmp.set(barTop, barTop);
			}

			Projector p = projector;
			Point2D dataPoint = secondaryAdjustmentPoint2DTmp;
			// Projects in place into the reusable temporary point.
			projector.project(dataPoint, dataPoint);

			Rectangle2D bounds = marker.getBounds();
			Orientation orientation = (Orientation) style
					.getProperty("orientation");
			switch (orientation) {
			case VERTICAL:
				// If marker extends above the bar top
				double controlY = secondaryAdjustmentPoint2DTmp.y;
				// When the marker's top edge passes the projected bar top, the centre is set to
				// half the marker height beyond the top, truncated to whole pixels. For example,
				// top 100 and height 20 give (int) 90.5 = 90. The result is projected back, and
				// only the y of gPoint is changed, in place.
				if (bounds.y < controlY) {
					// Move the marker just above the bar top
					secondaryAdjustmentPoint2DTmp.set(0, (int) (controlY - bounds.height
							/ 2 + 0.5));

					dataPoint = secondaryAdjustmentPoint2DTmp;
					((SimpleProjector2D) p).projectBack(dataPoint, dataPoint);

					((Point2D) gPoint).y = secondaryAdjustmentPoint2DTmp.y;
					return gPoint;
				}
				break;
			case HORIZONTAL:
				// If marker extends beyond the bar top
				double controlX = secondaryAdjustmentPoint2DTmp.x;
				// When the marker's right edge passes the projected bar top, the centre is moved
				// half the marker width beyond it. For example, top 200 and width 30 give (int)
				// 215.5 = 215. Only the x of gPoint is changed, in place.
				if (bounds.x + bounds.width > controlX) {

					// Move the marker just right of the bar top
					secondaryAdjustmentPoint2DTmp.set((int) (controlX + bounds.width
							/ 2 + 0.5), 0);

					dataPoint = secondaryAdjustmentPoint2DTmp;
					((SimpleProjector2D) p).projectBack(dataPoint, dataPoint);
					((Point2D) gPoint).x = secondaryAdjustmentPoint2DTmp.x;
					return gPoint;
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	// ---------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------

	// ------------------------------
	// Marker handling methods
	// ------------------------------

	/**
	 * Adds a model-related marker (handles top marker case).
	 * 
	 * @param marker
	 *            the marker
	 */
	public void addMarker(Marker marker) {
		addMarker(marker, Alignment.TOP);
	}

	/**
	 * Adds a model-related marker.
	 * 
	 * @param marker
	 *            the marker
	 * @param verticalAlignment
	 *            the vertical alignment of the marker relative to the data
	 *            point
	 */
	public void addMarker(Marker marker, Alignment verticalAlignment) {
		addMarker(marker, verticalAlignment, Alignment.CENTER);
	}

	/**
	 * Adds a model-related marker.
	 * 
	 * @param marker
	 *            the marker
	 * @param verticalAlignment
	 *            the vertical alignment of the marker relative to the data
	 *            point
	 * @param horizontalAlignment
	 *            the horizontal alignment of the marker relative to the data
	 *            point
	 */
	public void addMarker(Marker marker, Alignment verticalAlignment,
			Alignment horizontalAlignment) {
		// Markers are keyed by their alignment pair, so adding a marker with the same vertical and
		// horizontal alignment replaces the earlier one in its existing slot. The LinkedHashMap
		// keeps insertion order, which is the drawing order and the index order of the lists from
		// getMarkerConstraints.
		markers.put(new AlignmentEntry(verticalAlignment, horizontalAlignment),
				new MarkerEntry(marker, verticalAlignment, horizontalAlignment));

		// The style's "marker" object always holds the most recently added marker. removeMarker
		// clears it only when it is still that marker.
		style.setObject("marker", marker);
	}

	/**
	 * Method for calculation non-specified data point values.
	 * 
	 * @param series
	 *            A series whose values should be filled.
	 * @param pointIndex
	 *            A point index for element in series to be calculated.
	 * @return Data point value.
	 */
	protected Object calculateNullValue(
			MarkerDecorableSeries<Tags, ChartProjector> series, int pointIndex) {
		// Uses the model of the given series, which need not be this one.
		return pseudoModel.calculateNullPointValue(
				series.model, pointIndex);
	}

	/**
	 * Copies the param into the current object attributes.
	 * 
	 * @param series
	 *            the series to copy
	 */
	public void copy(MarkerDecorableSeries<?, ?> series) {
		super.copy(series);
		// Entries are copied by reference, so both series share the same MarkerEntry and Marker
		// objects.
		markers.putAll(series.markers);
	}

	/**
	 * Reports whether the data model may take some constraint into the drawing
	 * process extracted.
	 * 
	 * @return {@code true} if a data constraint detected
	 */
	protected boolean dataConstraintExtraction() {
		// Walks this model and its chain of bottom models. If any of them is stacked by value, the
		// top model is switched to stacked by value. The returned flag is the top model's setting
		// before that switch, so the caller can restore it afterwards.
		if (model instanceof StackedDataModel) {
			boolean isStackedByValue = ((StackedDataModel) model)
					.isStackedByValue();

			ArrayDataModel testedModel = model;
			do {
				if (testedModel instanceof StackedDataModel
						&& ((StackedDataModel) testedModel).isStackedByValue()) {
					((StackedDataModel) model).setStackedByValue(true);
					return isStackedByValue;
				}
			} while ((testedModel = ((StackedDataModel) testedModel)
					.getBottomModel()) != null);

			return isStackedByValue;
		}
		return false;
	}

	/**
	 * @see lt.selmera.chart.AbstractChartSeries#draw(lt.selmera.chart.engine.AbstractGraphics)
	 */
	@Override
	public void draw(AbstractGraphics g) {
		// Resets the per-cycle state: the min/max tracking is cleared and the position cache
		// starts over from slot 0.
		updateClippingToProjector(g);
		initMinMaxValues();
		resetCachedMarkerPosition();
	}

	/**
	 * @see lt.selmera.chart.AbstractChartSeries#drawMarkers(lt.selmera.chart.engine.AbstractGraphics)
	 */
	@Override
	public void drawMarkers(AbstractGraphics g) {

		if (hasAssignedMarkerPainter()) {
			return;
		}

		ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();

		// The strategy can be used to draw markers
		String styleName = "strategy";
		Object strategyObject = style.getObject(styleName);
		ChartProjector projector = getProjector();
		Rectangle2D viewRange = getChart().projector()
				.getProjectionAreaReference();

		MarkerEntry markerEntry;
		for (Iterator<MarkerEntry> iter = markers.values().iterator(); iter
				.hasNext();) {
			markerEntry = iter.next();
			// Only array-addressed models get markers here; other models are skipped without
			// drawing.
			if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {
				ArrayDataModel dataModel = model.castToArray();
				Marker marker = markerEntry.getMarker();
				marker.setChartObjectsMap(chartObjectsMap);

				for (int index = 0; index < dataModel.getPointCount(); index++) {
					marker.setEntity(new IndexedChartElementEntity(this, marker
							.getMetaModel(), model, index));
					AbstractStrategy strategy = (AbstractStrategy) strategyObject;
					MarkerPosition mPos = getPositionFromStrategy(strategy,
							dataModel, index, markerEntry, marker);

					// Draw marker at specified position
					// Offset the marker as necessary
					if (mPos != null) {
						GeneralPoint gPoint = mPos.getPoint();

						// prepare after setLocation computes the bounds that the secondary
						// adjustment reads. After an adjustment, the marker is placed and prepared
						// again so getBounds matches the final spot.
						marker.setLocation(projector, gPoint);
						marker.prepare(g);

						// SecondaryMarkerAdjusting
						GeneralPoint pointAfter = secondaryMarkerAdjustemt(
								strategy, index, markerEntry, marker, gPoint,
								projector);

						if (pointAfter != null) {
							marker.setLocation(projector, pointAfter);
							marker.prepare(g);
						} else {
							pointAfter = gPoint;
						}

						// Draw marker if point is not out of screen visible
						// area
						if (!isMarkerInvisible(projector, pointAfter, marker)) {

							// Min/max track only markers that were actually drawn, in the
							// coordinates passed to setLocation.
							minMaxValues.get(DataColumnType.KEY).setMinMax(
									pointAfter.getX());
							minMaxValues.get(DataColumnType.VALUE).setMinMax(
									pointAfter.getY());

							drawMarker(marker, g, getCollorMapperValue(mPos,
									colorMapper, model, index), index,
									mPos.hadNulls());

							// The hot-spot area is the marker bounds clipped to the projection
							// area.
							if (!(hotSpotMap instanceof NullHotSpotMap)) {
								hotSpotMap
										.mapEntity(
												new IndexedChartElementEntity(
														this, metaModel,
														model, index),
												viewRange
														.createIntersection(marker
																.getBounds()));
							}
						}
					}
				}
			}
		} // for each marker
	}

	/**
	 * Draws the given marker at each of the given marker constraints.
	 * 
	 * @see lt.selmera.chart.AbstractChartSeries#drawMarkers(lt.selmera.chart.engine.AbstractGraphics)
	 */
	public void drawMarkers(AbstractGraphics g, Marker model,
			MarkerConstraints[] markerConstraints) {

		Marker marker = model;

		// Select strategy object for control coordinates.
		String styleName = "strategy";
		AbstractStrategy strategy = (AbstractStrategy) style
				.getObject(styleName);
		ArrayDataModel efectiveModel = (strategy != null ? strategy.getModel()
				: this.model);

		if (efectiveModel == null) {
			return;
		}

		if (marker == null) {
			return;
		}

		ChartObjectsMap chartObjectsMap = getChart().container()
				.getChartObjectsMap();
		marker.setChartObjectsMap(chartObjectsMap);

		// set null marker
		Marker nullMarker = (Marker) style.getObject("null",
				"marker");
		if (nullMarker != null) {
			nullMarker.setChartObjectsMap(chartObjectsMap);
		}

		Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());

		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		ChartProjector projector = getProjector();
		Rectangle2D viewRange = getChart().projector()
				.getProjectionAreaReference();

		g.setColor(style.getForeground());

		int markerConstraintsLength = markerConstraints.length;
		// Read once for the whole loop.
		boolean showNullValues = getShowNullValues();
		int pointCount = efectiveModel.getPointCount();
		int markerIndex = 0;

		// The constraints array holds one entry per point that received a constraint, not one per
		// point index, so markerIndex advances separately from pointIndex and the loop stops when
		// either runs out.
		for (int pointIndex = 0; pointIndex < pointCount
				&& markerIndex < markerConstraintsLength; pointIndex++) {
			MarkerPosition positionWithFilledNull = getPositionWithFilledNull(
					efectiveModel, pointIndex);

			// A point with no position still consumes a constraint slot when its VALUE is
			// non-null, so the slots of later points keep their positions in the array.
			if (positionWithFilledNull == null) {
				if (efectiveModel.getValueAt(DataColumnType.VALUE, pointIndex) != null) {
					markerIndex++;
				}
				continue;
			}

			MarkerConstraints markerConstraint = markerConstraints[markerIndex++];
			// A null slot skips this point, but the slot has already been consumed by the
			// increment above.
			if (markerConstraint == null) {
				continue;
			}

			Marker usedMarker = marker;
			// With showNullValues on, null-filled points are drawn with the style's "null"
			// "marker" object, when one is set, instead of the given marker.
			if (positionWithFilledNull.hadNulls() && showNullValues && nullMarker != null) {
				usedMarker = nullMarker;
			}

			usedMarker
					.setEntity(new IndexedChartElementEntity(this,
							usedMarker.getMetaModel(), efectiveModel, pointIndex));
			markerConstraint.applyTo(usedMarker, projector);

			// Draw marker if point is not out of screen visible area
			if (!isMarkerInvisible(projector, markerConstraint.getLocation(),
					usedMarker)) {

				minMaxValues.get(DataColumnType.KEY).setMinMax(
						markerConstraint.getLocation().getX());
				minMaxValues.get(DataColumnType.VALUE).setMinMax(
						markerConstraint.getLocation().getY());

				drawMarker(usedMarker, g, getCollorMapperValue(
						positionWithFilledNull, colorMapper, efectiveModel,
						pointIndex), pointIndex, positionWithFilledNull
						.hadNulls());

				// Hot spots are skipped in draft mode. Labeled markers register their label bounds
				// instead of the marker bounds.
				if (!getChart().isDraftMode()) {
					Rectangle2D sourceRect = (usedMarker instanceof LabeledMarker ? ((LabeledMarker) usedMarker)
							.getLabelBounds()
							: usedMarker.getBounds());
					hotSpotMap.mapEntity(markerConstraint.getEntity(),
							viewRange.createIntersection(sourceRect));
				}

				// Only drawn markers are reset. A marker skipped as invisible keeps the state
				// applied by its constraint.
				usedMarker.reset();
			}
		}
	}

	/**
	 * Generates a marker constraint object.
	 * 
	 * @param marker
	 *            the marker instance
	 * @param point
	 *            the control point for the marker
	 * @param markerIndex
	 *            the index for the marker
	 * @return the marker constraint object
	 */
	protected MarkerConstraints generateConstaint(Marker marker,
			GeneralPoint point, int markerIndex) {
		MarkerConstraints constraint;

		// Labeled and balloon markers get LabeledMarkerConstraints; all others get plain
		// constraints.
		if (marker instanceof LabeledMarker
				|| marker instanceof BaloonLabelMarker) {
			constraint = new LabeledMarkerConstraints();
		} else {
			constraint = new MarkerConstraints();
		}

		constraint.setLocation(point);

		// Marker entity
		constraint.setEntity(new IndexedChartElementEntity(this, marker
				.getMetaModel(), model, markerIndex));

		return constraint;
	}

	/**
	 * Returns the base value of the model.
	 * 
	 * @return the base value
	 */
	public Object getBaseValue() {
		return baseValue;
	}

	/**
	 * Returns the color mapper.
	 * 
	 * @return the color mapper
	 */
	public ColorMapper getColorMapper() {
		return colorMapper;
	}

	/**
	 * Selects the type of the key based on the type of the key axis mapper.
	 * 
	 * @return the type of the independent, based on the type of the mapper
	 */
	public DataColumnType getKeyType() {
		// The x mapper is checked first, so when both axes are label or date axes the result is
		// KEY. Without a category or date axis, a numeric x axis gives KEY and anything else gives
		// VALUE.
		if (xMapper instanceof LabelAxisMapper
				|| xMapper instanceof DateAxisMapper
				|| xMapper instanceof DateListAxisMapper) {
			return DataColumnType.KEY;
		} else if (yMapper instanceof LabelAxisMapper
				|| yMapper instanceof DateAxisMapper
				|| yMapper instanceof DateListAxisMapper) {
			return DataColumnType.VALUE;
		} else if (xMapper instanceof MathAxisMapper
				|| xMapper instanceof LogAxisMapper) {
			return DataColumnType.KEY;
		}
		return DataColumnType.VALUE;
	}

	/**
	 * Calculates marker constraints.
	 * 
	 * @return the marker constraint objects
	 */
	public ArrayList<ArrayList<MarkerConstraints>> getMarkerConstraints() {

		String styleName = "strategy";
		AbstractStrategy strategy = (AbstractStrategy) style
				.getObject(styleName);
		ArrayDataModel efectiveModel;
		if (strategy != null) {
			efectiveModel = strategy.getModel();
		} else {
			efectiveModel = model;
		}

		int markersCount = markers.size();
		int pointCount = efectiveModel.getPointCount();
		ArrayList<ArrayList<MarkerConstraints>> constraints = new ArrayList<ArrayList<MarkerConstraints>>(
				markersCount);

		for (int i = 0; i < markersCount; i++) {
			constraints.add(new ArrayList<MarkerConstraints>(pointCount));
		}

		// One list per marker is created before this return, so the result always has as many
		// lists as there are markers, even when no points qualify.
		if (markersCount == 0) {
			return constraints;
		}

		// Data constraint extraction for stacked models
		boolean isStackedByValue = dataConstraintExtraction();

		boolean showNullValues = getShowNullValues();

		for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {

			boolean isKeyNull = (efectiveModel.getValueAt(DataColumnType.KEY,
					pointIndex) == null);
			boolean isValueNull = (efectiveModel.getValueAt(
					DataColumnType.VALUE, pointIndex) == null);

			// Check if the null values must be filled
			if (showNullValues && ((!isKeyNull && isValueNull) || (isKeyNull && !isValueNull))) {
				Object fillObj = calculateNullValue(this, pointIndex);
				if (fillObj == null) {
					continue;
				}
			} else {
				if (isKeyNull || isValueNull) {
					continue;
				}
			}

			// Control point for the constraint
			GeneralPoint point = getPointForConstraint(efectiveModel, pointIndex);

			if (point == null) {
				continue;
			}

			// Don't add the marker if it lies outside the plot
			if (point.getY() < 0 - 0.01d || point.getY() > 1 + 0.01d
					|| point.getX() < 0 - 0.01d || point.getX() > 1 + 0.01d) {
				continue;
			}

			// Marker constraint generation for each marker of this series.
			for (int markerIndex = 0; markerIndex < markersCount; markerIndex++) {
				// getMarkers() builds a new list on each call. Its order matches the order of the
				// constraint lists.
				Marker marker = getMarkers().get(markerIndex).getMarker();
				MarkerConstraints constraint = generateConstaint(marker,
						point, pointIndex);
				// All markers of one point share the same point object.
				constraints.get(markerIndex).add(constraint);
			}
		}

		// Set stacked by value back to initial state
		if (efectiveModel instanceof StackedDataModel) {
			((StackedDataModel) efectiveModel)
					.setStackedByValue(isStackedByValue);
		}

		return constraints;
	}

	/**
	 * Returns the style used to draw the given marker.
	 * 
	 * @param marker
	 *            the marker
	 * @param value
	 *            the marker's value
	 * @param pointIndex
	 *            the marker's point index to retrieve metaModel
	 * @return the corresponding marker style
	 */
	protected Style getMarkerStyle(Marker marker, Object value, int pointIndex) {
		Style markStyle;

		if (marker instanceof AbstractMarker) {
			markStyle = ((AbstractMarker) marker).style;
		} else if (marker instanceof AbstractMarker3D) {
			markStyle = ((AbstractMarker3D) marker).style;
		} else {
			markStyle = marker.getPaintStyle().getStyleSheet();
		}

		// The colour-mapper background is written onto the marker's own style object.
		if (colorMapper != null) {
			markStyle.setBackground(colorMapper.getColor(value));
		}

		// A per-point style from the marker's meta model takes precedence and is returned instead
		// of the marker's own style, without the colour-mapper background.
		AbstractStyles styles = (AbstractStyles) marker.getMetaModel().getData(
				MetaDataType.STYLE, pointIndex, model);

		if (styles != null) {
			return styles.getStyle();
		}

		return markStyle;
	}

	/**
	 * Returns the list of model-related markers.
	 * 
	 * @return the markers
	 */
	public List<MarkerEntry> getMarkers() {
		// Returns a copy, so changing the list leaves the markers map untouched.
		List<MarkerEntry> l = new ArrayList<MarkerEntry>();
		l.addAll(markers.values());
		return l;
	}

	/**
	 * Returns the maximal value of the series.
	 * 
	 * @param type
	 *            the required value type
	 */
	@Override
	public Object getMaxValue(DataColumnType type) {
		// Before the first draw() the map is empty, so this returns null.
		MinMaxValues minMax = minMaxValues.get(type);
		if (minMax != null) {
			return mapMinMaxValue(type, minMax.getMax());
		}

		return null;
	}

	/**
	 * Returns the minimal value of the series.
	 * 
	 * @param type
	 *            the required value type
	 */
	@Override
	public Object getMinValue(DataColumnType type) {
		MinMaxValues minMax = minMaxValues.get(type);
		if (minMax != null) {
			return mapMinMaxValue(type, minMax.getMin());
		}

		return null;
	}

	/**
	 * Returns the paint mode.
	 * 
	 * @return the paint mode
	 */
	public final PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	/**
	 * Returns the point's coordinates for given index.
	 * 
	 * @param model
	 *            the data model
	 * @param pointIndex
	 *            the point index
	 * @return the point coordinates
	 */
	@SuppressWarnings("unchecked")
	protected GeneralPoint getPointForConstraint(ArrayDataModel model,
			int pointIndex) {
		Object key = model.getValueAt(DataColumnType.KEY, pointIndex);
		Object value = model.getValueAt(DataColumnType.VALUE, pointIndex);

		/*
		 * Get the coordinates of the marker for the actual values. Filtering
		 * control points that describes visible part of data outside Projector
		 * projection area will be filtered by intersecting marker bounds with
		 * chart projection area bounds.
		 */

		double controlX = xMapper.map(key == null ? calculateNullValue(this, pointIndex)
				: key);
		double controlY = yMapper.map(value == null ? calculateNullValue(this, pointIndex)
				: value);

		return new Point2D(controlX, controlY);
	}

	@Override
	public int getSortPosition() {
		return 4;
	}

	/**
	 * Initializes the mappers and their models.
	 * 
	 * @see lt.selmera.chart.AbstractChartSeries#layout(lt.selmera.chart.engine.AbstractGraphics)
	 */
	@Override
	public void layout(AbstractGraphics g) {
		super.layout(g);

		// Validating data
		AbstractModelValidator modelValidator = getModelValidator();
		if (modelValidator != null) {
			modelValidator.validate(getKeyType());
		}
	}

	/**
	 * Maps the Min or Max value for the specified value from the value axis to
	 * key axis and vice versa.
	 * 
	 * @param valueType
	 *            the type of the value
	 * @param value
	 *            Min or Max value in the value axis
	 * @return the Min or Max value in the key axis
	 */
	protected Object mapMinMaxValue(DataColumnType valueType, Object value) {
		Object result = null;
		if (value != null) {
			// The stored min/max must be a Number. It is mapped back through the mapper matching
			// the column to give an axis value.
			double mapValue = ((Number) value).doubleValue();

			AxisMapper mapper;
			switch (valueType) {
			case KEY:
				mapper = xMapper;
				break;
			case VALUE:
				mapper = yMapper;
				break;
			default:
				throw new IllegalArgumentException(
						"The value type must be KEY or VALUE.");
			}

			result = mapper.mapBack(mapValue);
		}

		return result;
	}

	/**
	 * Removes a model-related marker.
	 * 
	 * @param marker
	 *            the marker
	 */
	public void removeMarker(Marker marker) {
		AlignmentEntry alignmentEntry;
		MarkerEntry markerEntry;
		// Only the first entry holding this exact marker instance (compared with ==) is removed.
		// Breaking right after the removal keeps the iterator from being advanced over a modified
		// map, which would throw ConcurrentModificationException.
		for (Iterator<AlignmentEntry> iter = markers.keySet().iterator(); iter
				.hasNext();) {
			alignmentEntry = iter.next();
			markerEntry = markers.get(alignmentEntry);

			if (markerEntry != null && markerEntry.getMarker() == marker) {
				markers.remove(alignmentEntry);
				break;
			}
		}

		if (marker == style.getObject("marker")) {
			style.setObject("marker", null);
		}
	}

	/**
	 * Sets the base value of the model.
	 * 
	 * @param baseValue
	 *            the base value
	 */
	public void setBaseValue(Object baseValue) {
		if (baseValue == null) {
			throw new IllegalArgumentException("Base value can't be null.");
		} else if (baseValue instanceof Number) {
			Number num = (Number) baseValue;
			// Rejects NaN, both infinities and ±Double.MAX_VALUE. Non-Number values are accepted
			// without a range check.
			if (Double.isInfinite(num.doubleValue())
					|| Double.isNaN(num.doubleValue())
					|| Math.abs(num.doubleValue()) == Double.MAX_VALUE) {
				throw new IllegalArgumentException(
						"Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
			}
		}

		this.baseValue = baseValue;
	}

	/**
	 * Sets color code for the center of object (In round marker it is center of
	 * circle or in bar chart it can be color for bar).
	 * 
	 * @param colorMapper
	 *            the color mapper
	 */
	public void setColorMapper(ColorMapper colorMapper) {
		this.colorMapper = colorMapper;
		// The colour mapper is bound to the x mapper for KEY and the y mapper for VALUE. Other
		// value types leave its mapper unchanged.
		adjustColorMapper();
	}

	public final void setPaintMode(PaintMode paintMode) {
		style.setProperty("paintMode", paintMode);
	}

	// ---------------------------------------------------------
	// Classes
	// ---------------------------------------------------------

	/**
	 * The marker position
	 */
	@SuppressWarnings("unused")
	private static class MarkerPosition {

		/** Point coordinates in chart context values */
		private GeneralPoint point;

		/** Key value correspoding to point */
		private Object key;

		/** Value value correspoding to point */
		private Object value;

		/** {@code true} if nulls present */
		private boolean hadNulls;

		/**
		 * Constructor.
		 * 
		 * @param point
		 *            the coordinates of the position
		 * @param key
		 *            the key value for the point
		 * @param value
		 *            the value value for the point
		 * @param hadNulls
		 *            {@code true} if the point is a null-filling point
		 */
		public MarkerPosition(GeneralPoint point, Object key, Object value,
				boolean hadNulls) {
			super();
			this.point = point;
			this.key = key;
			this.value = value;
			this.hadNulls = hadNulls;
		}

		/**
		 * Returns key value correspoding to point
		 * 
		 * @return key value
		 */
		public Object getKey() {
			return key;
		}

		/**
		 * Returns point coordinates in chart context values
		 * 
		 * @return coordinates
		 */
		public GeneralPoint getPoint() {
			return point;
		}

		/**
		 * Returns value value correspoding to point
		 * 
		 * @return value value
		 */
		public Object getValue() {
			return value;
		}

		/**
		 * Denotes whether the point is null-filling point
		 * 
		 * @return {@code true} if bes null-filling point
		 */
		public boolean hadNulls() {
			return hadNulls;
		}

		/**
		 * Sets the coordinates to the position object
		 * 
		 * @param gPos
		 *            the coordinates of the position
		 * @param keyValue
		 *            the key value for the point
		 * @param valueValue
		 *            the value value for the point
		 * @param isNullFilling
		 *            {@code true} if the point is a null-filling point
		 */
		public void set(GeneralPoint gPos, Object keyValue, Object valueValue,
				boolean isNullFilling) {
			this.point = gPos;
			this.key = keyValue;
			this.value = valueValue;
			this.hadNulls = isNullFilling;
		}
	}

	/**
	 * Entity for the markers of the marker-decorable series.
	 */
	public class MarkerEntity extends IndexedChartElementEntity {

		private static final long serialVersionUID = 7442417811159444470L;

		/**
		 * Default constructor
		 * 
		 * @param dataIndex
		 *            the data point index
		 */
		public MarkerEntity(int dataIndex) {
			// Binds the entity to the enclosing series, its meta model and its model.
			super(MarkerDecorableSeries.this, MarkerDecorableSeries.this.metaModel,
					MarkerDecorableSeries.this.model, dataIndex);
		}
	}
}
