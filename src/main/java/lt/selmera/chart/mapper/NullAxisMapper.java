package lt.selmera.chart.mapper;

/**
 * Mapper for a series axis that no chart axis shows, e.g. the values of a surface. It maps
 * linearly over 0..1 until an auto axis adjuster fits it to the data of every series.
 */
public class NullAxisMapper extends MathAxisMapper {

	private static final long serialVersionUID = -3921950342061781549L;

	public NullAxisMapper() {
		super(0.0, 1.0);
	}
}
