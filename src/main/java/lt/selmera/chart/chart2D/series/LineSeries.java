package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.MetaDataModel;

/**
 * A 2D series drawn as a line through its points (KEY on the x mapper, VALUE on the y mapper),
 * straight by default; markers may be put on the points. The line takes the series colour unless
 * the style has a foreground; a background fills the area between the line and the base value.
 */
public class LineSeries extends AbstractLineSeries<Projector2D> {

	private static final long serialVersionUID = -4193468017011216431L;

	public LineSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper) {
		this(model, (MetaDataModel) null, xMapper, yMapper);
	}

	public LineSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper) {
		this(model, metaModel, new PlaneMapper2D(), xMapper, yMapper);
	}

	public LineSeries(ArrayDataModel model, PlaneMapper mapper, AxisMapper xMapper, AxisMapper yMapper) {
		this(model, null, mapper, xMapper, yMapper);
	}

	private LineSeries(ArrayDataModel model, MetaDataModel metaModel, PlaneMapper mapper, AxisMapper xMapper,
			AxisMapper yMapper) {
		super(model, metaModel, xMapper, yMapper, mapper);
		style.setTag("line");
		style.setObject("strategy", new LineStrategy<Projector2D>());
		if (style.getForeground() == null) {
			style.setForeground(getSeriesColor());
		}
		symbol = new LegendBarSymbol(new Bar2D(), style);
	}

	public void setStrategy(LineStrategies strategy) {
		style.setObject("strategy", strategy.getStrategy());
	}
}
