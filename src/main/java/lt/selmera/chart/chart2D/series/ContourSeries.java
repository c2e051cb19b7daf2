/*
 * Renders a matrix data model as a contour map on a 2D chart, with optional point markers drawn on
 * top. Construction fixes the axis and plane mappers, sets seven evenly spaced normalized contour
 * levels and an eight-color palette, and hands the model to a ContourStrategy. The strategy's
 * preprocessing yields the min/max values that level normalization, value ranges and legend
 * entries rely on, and a model listener repeats that preprocessing on every change. Each draw
 * clips to the projection area, may narrow one axis view range toward a preferred aspect ratio,
 * delegates contour painting to the strategy, then paints markers and restores the caller's clip.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * ContourSeries draws {@link MatrixDataModel} data as contour maps
 */
public class ContourSeries extends
		AbstractChartSeries<SeriesPaintTags, Projector2D> implements Serializable {

	private static final long serialVersionUID = -8630098300249143188L;

	/**
	 * Holds the min/max found by the last preprocessing; setContourLevels, getMinValue,
	 * getMaxValue, createLegendEntries and draw all read from it.
	 */
	protected ContourStrategy<Projector2D> strategy = null;

	/**
	 * Registered on the model by the constructor, it keeps the strategy's preprocessed data in
	 * step with model edits. Levels already normalized by setContourLevels are not recomputed
	 * here, so they stay relative to the min/max seen when they were set.
	 */
	private class DataListener implements ChartDataModelListener {
		private static final long serialVersionUID = 1138854100365273996L;

		@Override
		public void modelChanged(DataModelChangeEvent event) {
			if (strategy != null) {
				// zMapper may be null, since several constructors pass none.
				strategy.preprocesing((MatrixDataModel) model, zMapper);
			}
		}

	}

	/**
	 * Rows of Integer KEY/VALUE pairs giving marker positions in axis units; while null, draw
	 * paints no markers.
	 */
	protected ArrayDataModel markerData = null;

	protected AspectRatio aspectRatio = AspectRatio.NONE;

	/**
	 * Null until the first aspect adjustment records the view-range spans. Later adjustments scale
	 * from these first spans, so repeated draws do not shrink an axis again from an already
	 * narrowed range.
	 */
	protected Double orgXextent = null;
	protected Double orgYextent = null;

	/**
	 * Cached by createLegendEntries and returned by getLegendEntries; stays null until entries
	 * have been created with the legend shown.
	 */
	private LegendEntry[] entries = null;
	protected Color[] color;
	protected boolean wireFrame;

	public ContourSeries(MatrixDataModel model, AxisMapper xMapper,
			AxisMapper yMapper) {
		this(model, null, xMapper, yMapper, null, new PlaneMapper2D());
	}

	public ContourSeries(MatrixDataModel model, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		this(model, null, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	public ContourSeries(MatrixDataModel model, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
		this(model, null, xMapper, yMapper, zMapper, mapper);
	}

	public ContourSeries(MatrixDataModel model, AxisMapper xMapper,
			AxisMapper yMapper, PlaneMapper mapper) {
		this(model, null, xMapper, yMapper, null, mapper);
	}

	public ContourSeries(MatrixDataModel model, MetaDataModel metaModel,
			AxisMapper xMapper, AxisMapper yMapper) {
		this(model, metaModel, xMapper, yMapper, null, new PlaneMapper2D());
	}

	public ContourSeries(MatrixDataModel model, MetaDataModel metaModel,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(model, metaModel, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	public ContourSeries(MatrixDataModel model, MetaDataModel metaModel,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper,
			PlaneMapper mapper) {
		super(model, metaModel);

		style.setTag("contour");

		// Only ARRAY address dimensions are rejected; any other dimension value is accepted as a
		// matrix.
		if (model.getAddressDimensions()
				.compareTo(DataModelDimensions.ARRAY) == 0) {
			throw new IllegalArgumentException(
					"Your data model is not a matrix. This is used only for matrix data models.");
		}

		this.mapper = mapper;

		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.zMapper = zMapper;

		palette = ColorPalette.DEFAULT_CONTOUR_PALETTE;
		// setContourCount only stores normalized levels and does not touch the strategy, so it can
		// run before the strategy exists; the palette gets one more color than there are levels.
		setContourCount(7);
		setColorPalette(palette, 8);
		// Preprocessing here must come before any setContourLevels call, which normalizes against
		// the strategy's min and max.
		strategy = new ContourStrategy<Projector2D>();
		strategy.preprocesing(model, zMapper);

		model.addListener(new DataListener());
	}

	private void drawMarkers(AbstractGraphics g) {

		// The marker was placed in the style by setMarkers; this one object is moved, drawn and
		// reset for each row rather than copied.
		Marker marker = (Marker) style.getObject("marker");

		Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
		HotSpotMap hotspotMap = getChart().container().getHotSpotMap();
		Projector projector = getProjector();

		Rectangle2D clip = projector.getProjectionAreaReference();

		// one point is reused for every marker
		Point2D markerPoint = new Point2D();
		// Gives markerPoint an initial mapped position before the loop overwrites it for each
		// drawn row.
		mapper.map(0, 0, markerPoint);

		// Rows that raise NumberFormatException or hold non-Integer values are skipped; the
		// remaining rows still draw.
		int n = markerData.getPointCount();
		for (int i = 0; i < n; i++) {
			int x = 0;
			int y = 0;
			try {
				x = (Integer) markerData.getValueAt(DataColumnType.KEY, i);
				y = (Integer) markerData.getValueAt(DataColumnType.VALUE, i);
			} catch (NumberFormatException e) {
				continue;
			} catch (ClassCastException e) {
				continue;
			}

			// Only rows whose mapped x and y both fall within 0..1 are drawn; a row mapping to,
			// say, mX 1.2 is skipped with no hot spot.
			double mX = xMapper.map(x);
			double mY = yMapper.map(y);

			if (mX >= 0 && mX <= 1) {
				if (mY >= 0 && mY <= 1) {
					mapper.map(mX, mY, markerPoint);
					marker.setLocation(projector, markerPoint);
					ChartEntity markerEntity = getMarkerEntity(i);
					marker.setEntity(markerEntity);

					// Colors are saved so focus colors applied to one marker do not carry over to
					// the next; the stroke is cleared to null after every marker for the same
					// reason.
					Color backup = marker.getPaintStyle().getBackground();
					Color backupFg = marker.getPaintStyle().getForeground();

					if (StyleUtils.isFocused(i, style)) {
						marker.getPaintStyle().setBackground(
								style.getBackground("focus"));
						marker.getPaintStyle().setForeground(
								style.getForeground("focus"));
						Graphics2DFallback.strategy.setStroke(g, style
								.getStroke("focus"));
					}

					marker.prepare(g);
					marker.draw(g, SeriesPaintTags.DEFAULT);

					marker.getPaintStyle().setBackground(backup);
					marker.getPaintStyle().setForeground(backupFg);

					Graphics2DFallback.strategy.setStroke(g, null);

					// Each marker is mapped twice, once as its bounds clipped to the projection
					// area and once as its projected center point; both are skipped in draft mode
					// or when the container holds a NullHotSpotMap.
					if (!getChart().isDraftMode()
							&& !(hotspotMap instanceof NullHotSpotMap)) {
						hotspotMap.mapEntity(markerEntity, clip
								.createIntersection(marker.getBounds()));

						Point2D center = new Point2D();
						projector.project(markerPoint, center);

						hotspotMap.mapEntity(markerEntity, center);
					}
					marker.reset();
				}
			}
		}
	}

	/**
	 * Builds the entity for marker row index. The long description is the HINT meta data or else
	 * the KEY/VALUE pair; the short one is the LABEL meta data or else "Marker " plus the index.
	 */
	private ChartEntity getMarkerEntity(final int index) {
		return new IndexedChartElementEntity(this, null, markerData, index) {

			private static final long serialVersionUID = 248482318480233353L;

			@Override
			public String getDescription() {
				String descr = (String) SeriesHelper.getMetaData(
						getMetaDataModel(), getDataModel(), DataColumnType.HINT,
						getIndex());
				if (descr != null) {
					return descr;
				}
				int x = (Integer) SeriesHelper.getMetaData(getMetaDataModel(),
						getDataModel(), DataColumnType.KEY, getIndex());
				int y = (Integer) SeriesHelper.getMetaData(getMetaDataModel(),
						getDataModel(), DataColumnType.VALUE, getIndex());

				return "Matrix values: x=" + x + "; y=" + y;
			}

			/**
			 * Adds a short description to EntityCollection entity. This
			 * description is made from label meta data of markers.
			 */
			@Override
			public String getShortDescription() {
				String descr = (String) SeriesHelper.getMetaData(
						getMetaDataModel(), getDataModel(),
						DataColumnType.LABEL, getIndex());
				if (descr != null) {
					return descr;
				}
				return "Marker " + getIndex();
			}
		};
	}

	/**
	 * Acts only for AUTO (4:3) and INVERSE_GOLD (about 1.618); other settings return unchanged.
	 * Example: AUTO with an 800x400 clip has ratio 2, above 1.333, so c = 800 / (1.333 × 400) =
	 * 1.5 and the y extent becomes the first recorded y span divided by 1.5; a 400x400 clip gives
	 * c = 1.333 and the x extent becomes 0.75 of the first x span.
	 */
	protected void adjustAspectRatio(Rectangle2D clipRect, double orgXspan,
			double orgYspan) {

		double valueRatio = clipRect.width / clipRect.height;
		double preferredRatio = 1;

		switch (aspectRatio) {
		case AUTO:
			preferredRatio = aspectSquare43;
			break;
		case INVERSE_GOLD:
			preferredRatio = aspectGold;
			break;
		default:
			return;
		}

		// store the original extent only for the first time of axis extents
		// change.
		if (orgXextent != null) {
			orgXspan = orgXextent;
		} else {
			orgXextent = orgXspan;
		}
		if (orgYextent != null) {
			orgYspan = orgYextent;
		} else {
			orgYextent = orgYspan;
		}

		// Equal ratios leave both axes as they are.
		if (valueRatio > preferredRatio) {
			double c = clipRect.width / (preferredRatio * clipRect.height);
			yMapper.getViewRange().setExtent(orgYspan / c);
		} else if (valueRatio < preferredRatio) {
			double c = (preferredRatio * clipRect.height) / clipRect.width;
			xMapper.getViewRange().setExtent(orgXspan / c);
		}
	}

	@Override
	public LegendEntry[] createLegendEntries() {
		// A hidden legend returns null and leaves the cached entries untouched.
		if (!showLegend) {
			return null;
		}
		strategy.setLocale(getChart().getLocale());
		// The strategy builds entries from the contour level count and the locale set just above;
		// the result is cached for getLegendEntries.
		LegendEntry[] entries = strategy.createLegendEntries(this,
				getContourLevels().length);
		this.entries = entries;
		return entries;
	}

	@Override
	public void draw(AbstractGraphics g) {

		// calculate clipping
		Rectangle2D oldClip = g.getClipBounds();
		// The caller's clip is saved first and restored on both exit paths, so the projector
		// clipping does not outlast this method.
		updateClippingToProjector(g);

		Rectangle2D newRect = g.getClipBounds();

		// A zero or negative clip size ends the draw before the aspect ratio, strategy or markers
		// are touched.
		if (newRect.height <= 0 || newRect.width <= 0) {
			g.setClip(oldClip);
			return;
		}

		if (xMapper != null && yMapper != null) {
			// Spans are the current view-range maximum minus minimum; adjustAspectRatio keeps them
			// only on its first adjustment.
			double orgXExtent = xMapper.getViewRange().getMaximum().doubleValue()
					- xMapper.getViewRange().getMinimum().doubleValue();
			double orgYExtent = yMapper.getViewRange().getMaximum().doubleValue()
					- yMapper.getViewRange().getMinimum().doubleValue();
			adjustAspectRatio(newRect, orgXExtent, orgYExtent);
		}

		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		strategy.draw(g, getChart().projector(), mapper, hotSpotMap, style,
				this);

		if (markerData != null) {
			drawMarkers(g);
		}

		g.setClip(oldClip);
	}

	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * Returns the color palette<br>
	 * <p>
	 * <b>Warning:</b> It is not a clone, be aware you modify this palette.
	 * 
	 * @return color palette
	 */
	public Color[] getColorPalette() {
		return color;
	}

	/**
	 * Returns contour levels<br>
	 * <p>
	 * <b>Warning:</b> It is not a clone, be aware you modify these levels.
	 * 
	 * @return contour levels
	 */
	public double[] getContourLevels() {
		return contourLevels;
	}

	public LegendEntry[] getLegendEntries() {
		return entries;
	}

	ArrayDataModel getMarkerData() {
		return markerData;
	}

	@Override
	public Object getMaxValue(DataColumnType type) {
		// Values come from the strategy's last preprocessing, keyed by column type; a type it did
		// not record yields null.
		MinMaxValues mm = strategy.getMinMaxValues().get(type);
		if (mm != null) {
			return mm.getMax();
		}
		return null;
	}

	@Override
	public Object getMinValue(DataColumnType type) {
		MinMaxValues mm = strategy.getMinMaxValues().get(type);
		if (mm != null) {
			return mm.getMin();
		}
		return null;
	}

	/**
	 * Unlike getColorPalette, returns a new array, so replacing its entries leaves the series
	 * palette alone.
	 */
	public Color[] getPaletteCopy() {
		return color.clone();
	}

	public boolean isWireFrame() {
		return wireFrame;
	}

	public void setAspectRatio(AspectRatio aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	/**
	 * Regenerates the colors for the given count and keeps the palette so setColorPallete can
	 * regenerate with another count.
	 */
	public void setColorPalette(ColorPalette palette, int levels) {
		this.palette = palette;
		color = palette.getPalette(levels);
	}

	/**
	 * Stores the array as given; the remembered palette is unchanged, so a later setColorPallete
	 * call replaces these colors.
	 */
	public void setColorPalette(Color[] color) {
		this.color = color;
	}

	public void setColorPallete(int levels) {
		setColorPalette(palette, levels);
	}

	/**
	 * Places level i at (i + 0.5) / count, the midpoint of equal slices of the normalized range.
	 * For count 7 this gives about 0.071, 0.214, up to 0.929; count 0 gives an empty array.
	 */
	public void setContourCount(int count) {
		double[] levels = new double[count];
		for (int i = 0; i < count; i++) {
			levels[i] = (i + 0.5) / count;
		}
		setNormContourLevels(levels);
	}

	/**
	 * Allows to set own defined contour levels
	 * <p>
	 * 
	 * @param levels
	 *            contour levels
	 */
	public void setContourLevels(double[] levels) {
		// Normalizes data-unit levels to 0..1 against the strategy's current min and max; a flat
		// range with max equal to min uses delta 1 so the division stays finite.
		double delta = strategy.getMax() - strategy.getMin();
		if (delta == 0) {
			delta = 1;
		}
		// The passed array itself becomes contourLevels and is rewritten in place, so the caller's
		// values turn into normalized ones.
		contourLevels = levels;
		// Levels above max clamp to 1 and below min to 0. Example: with min 10 and max 30, 15
		// becomes (15 − 10) / 20 = 0.25, 40 becomes 1 and 5 becomes 0.
		for (int i = 0; i < levels.length; i++) {
			if (strategy.getMax() < levels[i]) {
				contourLevels[i] = 1;
			} else if (strategy.getMin() > levels[i]) {
				contourLevels[i] = 0;
			} else {
				contourLevels[i] = (levels[i] - strategy.getMin()) / (delta);
			}
		}
	}

	/**
	 * The marker is stored in the style under "marker", where drawMarkers reads it; coordinate
	 * rows need Integer KEY and VALUE entries to be drawn.
	 */
	public void setMarkers(Marker marker, ArrayDataModel coordinates) {
		markerData = coordinates;
		style.setObject("marker", marker);
	}

	/**
	 * Stores levels as given, with none of the clamping or normalization setContourLevels applies.
	 */
	public void setNormContourLevels(double[] levels) {
		this.contourLevels = levels;
	}

	public void setWireFrame(boolean wireFrame) {
		this.wireFrame = wireFrame;
	}

	/**
	 * About 1.618, used by the INVERSE_GOLD aspect setting; the next constant, about 1.333, is
	 * used by AUTO.
	 */
	protected static final double aspectGold = (1 + Math.sqrt(5)) * 0.5;
	protected static final double aspectSquare43 = 4 / 3d;
	protected double[] contourLevels;
	protected PlaneMapper mapper;

	protected ColorPalette palette;

}
