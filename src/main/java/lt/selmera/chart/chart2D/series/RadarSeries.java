/*
 * A marker-decorable series on a radar mapper, which passes the same mapper to the superclass as
 * both of its plane mappers. draw delegates painting to the strategy object stored in the style
 * under "strategy", which setStrategy writes and getStrategy reads. Marker constraints get one
 * list per marker, filled from points that the radar mapper's mapAxis places on each axis index.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.legend.symbols.LegendLineSymbol;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;

public class RadarSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> {

	private static final long serialVersionUID = -4668963499253880434L;

	public RadarSeries(AbstractRadarMapper planeMapper, DataModel model) {
		this(planeMapper, model, null);
	}

	/**
	 * Tags the style "radar" and creates the legend line symbol from that style, so the symbol
	 * sees the tagged style.
	 */
	public RadarSeries(AbstractRadarMapper planeMapper, DataModel model, MetaDataModel metaModel) {
		super(model, metaModel, planeMapper, planeMapper);
		style.setTag("radar");
		initLegendSymbol();
	}

	@Override
	public void draw(AbstractGraphics g) {
		super.draw(g);
		AbstractRadarStrategy strategy = getStrategy();
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		// The x mapper is passed as the strategy's plane mapper, and the hot-spot map is fetched
		// from the chart container on each draw.
		strategy.draw(g, getProjector(), xMapper, hotSpotMap, style, this);
	}
	
	@Override
	public ArrayList<ArrayList<MarkerConstraints>> getMarkerConstraints() {

		// Builds one inner list per marker before checking for markers, so with no markers the
		// result is an empty outer list.
		int amount = markers.size();
		ChartDataModel dataModel = (ChartDataModel) getDataModel();
		// Iterates over getValuesInPoint positions, not over getPointCount.
		int pointCount = dataModel.getValuesInPoint();
		ArrayList<ArrayList<MarkerConstraints>> constraints = new ArrayList<ArrayList<MarkerConstraints>>(
				amount);

		for (int i = 0; i < amount; i++) {
			constraints.add(new ArrayList<MarkerConstraints>(pointCount));
		}

		if (amount == 0)
			return constraints;

		for (int i = 0; i < pointCount; i++) {

			GeneralPoint gPoint = getPointForConstraint(dataModel, i);
			// A point that maps to null is skipped for every marker, so inner lists can be shorter
			// than pointCount, and list positions then no longer match point indexes.
			if (gPoint == null)
				continue;

			for (int j = 0; j < amount; j++) {
				Marker marker = getMarkers().get(j).getMarker();
				constraints.get(j).add(generateConstaint(marker, gPoint, i));
			}
		}

		return constraints;
	}

	@Override
	protected GeneralPoint getPointForConstraint(ArrayDataModel dataModel, int index) {
		return ((RadarMapper) getXMapper()).mapAxis(index,
				((ChartDataModel) getDataModel()).getValueAt(DataColumnType.KEY, index));
	}

	public AbstractRadarStrategy<Projector2D> getStrategy() {
		return (AbstractRadarStrategy<Projector2D>) style.getObject("strategy");
	}

	protected void initLegendSymbol() {
		this.symbol = new LegendLineSymbol(style);
	}

	/**
	 * Stores the enum's strategy under the same style key that getStrategy casts back.
	 */
	public void setStrategy(RadarStrategies strategy) {
		style.setObject("strategy", strategy.getStrategy());
	}
}
