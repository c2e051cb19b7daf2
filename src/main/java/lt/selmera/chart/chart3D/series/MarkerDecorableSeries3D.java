/*
 * Forms the base for 3D series that can be decorated with markers. It holds the markers keyed by
 * point and marker alignment, an optional colour mapper, a base value and the data model, together
 * with a PseudoArrayDataModel3D that supplies substitute values where data is null. drawMarkers
 * walks every marker over every point of an array-addressed model. For each point it gets a 3D
 * position from getPoint, places and prepares the marker, and gives it an id that is shared
 * between selection and the hot-spot map. It then picks the marker's colour from the colour mapper
 * or from per-point style metadata, and draws it with a tag that marks substituted or focused
 * points. The plain draw method does nothing, so any subclass that has its own rendering provides
 * it.
 */
package lt.selmera.chart.chart3D.series;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.PseudoArrayDataModel3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.AlignmentEntry;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker3D;
import lt.selmera.chart.marker.EmptyMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.NullMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point3D;

public abstract class MarkerDecorableSeries3D<Tags extends AbstractPaintTags, ChartProjector extends Projector>
		extends AbstractChartSeries<Tags, ChartProjector> implements
		AbstractMarkerSeries {
	private static final long serialVersionUID = 3011167418140928222L;
	/**
	 * Keyed by the pair of point and marker alignment, so at most one marker exists for each pair.
	 */
	protected Map<AlignmentEntry, MarkerEntry> markers;
	protected MarkerPainter markerPainter;
	protected ColorMapper colorMapper;
	/**
	 * The default base value is the double zero.
	 */
	protected Object baseValue = 0d;
	protected ArrayDataModel model;
	/**
	 * Built in the data constructor from the same model and axis mappers. It answers whether a
	 * point has nulls and what to use in their place.
	 */
	protected PseudoArrayDataModel3D pseudoModel;

	public MarkerDecorableSeries3D() {
		markers = new HashMap<AlignmentEntry, MarkerEntry>();
	}

	public MarkerDecorableSeries3D(DataModel dataModel, MetaDataModel metaModel,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		super(dataModel, metaModel);
		markers = new HashMap<AlignmentEntry, MarkerEntry>();
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.zMapper = zMapper;
		// The data model is stored as an array model. drawMarkers later reads the point count and
		// values from it.
		this.model = dataModel.castToArray();
		this.pseudoModel = new PseudoArrayDataModel3D(this.model, xMapper,
				yMapper, zMapper);
	}

	/**
	 * Binds the colour mapper to the x mapper for KEY and to the y mapper for VALUE. Any other
	 * value type leaves the mapper it already has.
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
			}
		}
	}

	private void centerMarker(Marker m) {
		if (m instanceof LabeledMarker) {
			LabeledMarker labeled = (LabeledMarker) m;
			Marker nested = labeled.getNestedMarker();
			// only a bare label is centered on the point
			if (nested instanceof NullMarker || nested instanceof EmptyMarker) {
				labeled.setOffset(0, 0);
			}
		}
	}

	/**
	 * The three slots hold any substitute KEY, VALUE and EXTENT value for the current point. They
	 * are cleared first so that values from an earlier point never carry over. Only Line3DSeries
	 * instances get a position; every other subclass gets null, so none of its markers are drawn.
	 */
	private Point3D getPoint(int valueIndex, final Object[] pseudoValues) {
		// reset the pseudo values
		pseudoValues[0] = null;
		pseudoValues[1] = null;
		pseudoValues[2] = null;
		if (this instanceof Line3DSeries) {
			return getPointForLineSeries(valueIndex, pseudoValues);
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a point whose value the pseudo model reports as null. For each axis that
	 * contains nulls, it uses and records the pseudo model's substitute if showNullValues is set
	 * and a substitute exists, and gives up otherwise. Axes without nulls map the real model
	 * value.
	 */
	private Point3D getPointForLineSeries(int valueIndex,
			final Object[] pseudoValues) {
		if (pseudoModel.isValueNull(valueIndex)) {
			return null;
		}
		Point3D p = new Point3D();
		if (pseudoModel.containsNulls(DataColumnType.KEY, valueIndex)) {
			if (showNullValues) {
				pseudoValues[0] = pseudoModel.getValueAt(DataColumnType.KEY, valueIndex);
				if (pseudoValues[0] == null) {
					return null;
				}
				p.x = xMapper.map(pseudoValues[0]);
			} else {
				return null;
			}
		} else {
			p.x = xMapper.map(model.getValueAt(DataColumnType.KEY, valueIndex));
		}
		if (pseudoModel.containsNulls(DataColumnType.VALUE, valueIndex)) {
			if (showNullValues) {
				pseudoValues[1] = pseudoModel.getValueAt(DataColumnType.VALUE, valueIndex);
				if (pseudoValues[1] == null)
					return null;
				p.y = yMapper.map(pseudoValues[1]);
			} else {
				return null;
			}
		} else {
			p.y = yMapper.map(model.getValueAt(DataColumnType.VALUE, valueIndex));
		}
		if (pseudoModel.containsNulls(DataColumnType.EXTENT, valueIndex)) {
			if (showNullValues) {
				pseudoValues[2] = pseudoModel.getValueAt(DataColumnType.EXTENT, valueIndex);
				if (pseudoValues[2] == null)
					return null;
				p.z = zMapper.map(pseudoValues[2]);
			} else {
				return null;
			}
		} else {
			p.z = zMapper.map(model.getValueAt(DataColumnType.EXTENT, valueIndex));
		}
		return p;
	}

	public void addMarker(Marker m) {
		addMarker(m, Alignment.TOP);
	}

	public void addMarker(Marker m, Alignment a) {
		addMarker(m, a, Alignment.CENTER);
	}

	/**
	 * Adding a marker with an alignment pair that is already present replaces the earlier marker.
	 * The style's "marker" object always refers to the marker added last.
	 */
	public void addMarker(Marker m, Alignment pointAlignment,
			Alignment markerAlignment) {
		markers.put(new AlignmentEntry(pointAlignment, markerAlignment),
				new MarkerEntry(m, pointAlignment, markerAlignment));
		style.setObject("marker", m);
	}

	@Override
	public void draw(AbstractGraphics g) {
		//Nothing to do
	}

	/**
	 * The outer loop advances the values iterator once for each of the size entries, so the map
	 * must not change while markers are drawn.
	 */
	public void drawMarkers(AbstractGraphics g) {
		Iterator<MarkerEntry> it = markers.values().iterator();
		int size = markers.size();
		Marker m;
		MarkerEntry me;
		ArrayDataModel dm;
		int pointsCount;
		int markerId;
		boolean mapHotSpots;
		Styles s;
		PaintStyle ps;
		SeriesPaintTags tag;
		Color bg;
		PaintStyle fillStyle = null;
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		boolean abstractMarker3DMapped;
		mapHotSpots = !(hotSpotMap instanceof NullHotSpotMap);
		Point3D p;
		Object[] pseudoValues = new Object[3];
		pseudoValues[0] = null;
		pseudoValues[1] = null;
		pseudoValues[2] = null;
		for (int c = 0; c < size; c++) {
			me = it.next();
			// Markers are drawn only for array-addressed models; for other models this method
			// draws nothing.
			if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {
				dm = model.castToArray();
				m = me.getMarker();
				m.setChartObjectsMap(chartObjectsMap);
				abstractMarker3DMapped = (m instanceof AbstractMarker3D);
				// The background is saved because the colour mapper overwrites it for each point.
				// It is restored after the point loop.
				bg = m.getPaintStyle().getBackground();
				pointsCount = dm.getPointCount();
				for (int i = 0; i < pointsCount; i++) {
					IndexedChartElementEntity ce = new IndexedChartElementEntity(this,
							m.getMetaModel(), model, i);
					m.setTextAlignment(Alignment.CENTER, Alignment.CENTER);
					m.setEntity(ce);
					// The pseudoValues slots this call fills decide the colour source and the NULL
					// tag below.
					p = getPoint(i, pseudoValues);
					if (p != null) {
						m.setLocation(getProjector(), p);
						m.prepare(g);
						// A fresh id is generated for each drawn point. The same id is used for
						// the 3D selection id and for the hot-spot entry.
						markerId = chartObjectsMap.generateNextId();
						if (abstractMarker3DMapped) {
							((AbstractMarker3D) m).setSelectionId(markerId);
						}
						// A substituted value, if the point has one, is coloured in place of the
						// model value. Setting ps to null makes the marker's own paint style,
						// which now carries the mapped colour, the fill style.
						if (colorMapper != null) {
							Object colorObj;
							switch (colorMapper.getValueType()) {
							case KEY:
								if (pseudoValues[0] == null) {
									colorObj = model.getValueAt(
											colorMapper.getValueType(), i);
								} else {
									colorObj = pseudoValues[0];
								}
								break;
							case VALUE:
								if (pseudoValues[1] == null) {
									colorObj = model.getValueAt(
											colorMapper.getValueType(), i);
								} else {
									colorObj = pseudoValues[1];
								}
								break;
							case EXTENT:
								if (pseudoValues[2] == null) {
									colorObj = model.getValueAt(
											colorMapper.getValueType(), i);
								} else {
									colorObj = pseudoValues[2];
								}
								break;
							default:
								colorObj = model.getValueAt(
										colorMapper.getValueType(), i);
								break;
							}
							m.getPaintStyle().setBackground(
									colorMapper.getColor(colorObj));
							ps = null;
						} else {
							// Without a colour mapper, a Styles object in the point's STYLE
							// metadata supplies the fill style; otherwise the marker's own style
							// is used.
							Object o = SeriesHelper.getMetaData(
									m.getMetaModel(), model,
									DataColumnType.STYLE, i);
							if (o != null) {
								s = (Styles) o;
								ps = s.getPaintStyle();
							} else {
								ps = null;
							}
						}

						// mark hot spots
						if (mapHotSpots) {
							// The hot-spot area is the marker bounds cut down to the chart's
							// projection area.
							hotSpotMap.mapEntity(
									new IndexedChartElementEntity(this,
											metaModel, model, i), getChart()
											.projector()
											.getProjectionAreaReference()
											.createIntersection(m.getBounds()),
									markerId);
						}
						// A point drawn from any substituted value is tagged NULL, and focus takes
						// precedence over both NULL and DEFAULT.
						tag = SeriesPaintTags.DEFAULT;
						if (pseudoValues[0] != null || pseudoValues[1] != null || pseudoValues[2] != null) {
							tag = SeriesPaintTags.NULL;
						}
						if (ps != null) {
							if (paintStyle.isFocused(i)) {
								tag = SeriesPaintTags.FOCUS;
							}
							fillStyle = ps;
						} else {
							if (paintStyle.isFocused(i)) {
								tag = SeriesPaintTags.FOCUS;
							}
							fillStyle = m.getPaintStyle();
						}
						m.draw(g, tag, fillStyle.getStyleSheet());
					}
				}
				// This restores the background saved before the colour mapper changed it.
				if (colorMapper != null) {
					m.getPaintStyle().setBackground(bg);
				}
			}
		}
	}

	public void drawMarkers(AbstractGraphics g, MarkerConstraints[] constraints) {
		// does nothing in 3D state
	}

	public Object getBaseValue() {
		return baseValue;
	}

	public ColorMapper getColorMapper() {
		return colorMapper;
	}

	/**
	 * Label, date and date-list mappers are checked on x first, then on y, and only then is x
	 * tested for math or log mappers. For example, a math x mapper with a date y mapper gives
	 * VALUE, while two math mappers give KEY. Mappers of none of these kinds give VALUE.
	 */
	public DataColumnType getKeyType() {
		return ((xMapper instanceof LabelAxisMapper)
				|| (xMapper instanceof DateAxisMapper)
				|| (xMapper instanceof DateListAxisMapper)) ? DataColumnType.KEY
				: ((yMapper instanceof LabelAxisMapper)
						|| (yMapper instanceof DateAxisMapper) || (yMapper instanceof DateListAxisMapper)) ? DataColumnType.VALUE
						: ((xMapper instanceof MathAxisMapper) || (xMapper instanceof LogAxisMapper)) ? DataColumnType.KEY
								: DataColumnType.VALUE;
	}

	public abstract MarkerConstraints[] getMarkerConstraints();

	public final PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	public int getSortPosition() {
		return 4;
	}

	public void setBaseValue(Object baseValue) {
		this.baseValue = baseValue;
	}

	/**
	 * The new mapper is bound to the x or y axis mapper right away, according to its value type.
	 */
	public void setColorMapper(ColorMapper mapper) {
		this.colorMapper = mapper;
		adjustColorMapper();
	}

	public final void setPaintMode(PaintMode mode) {
		style.setProperty("paintMode", mode);
	}

}
