package lt.selmera.chart.mapper;

/**
 * Notified when an axis mapper starts mapping values to other positions, e.g. after its range or
 * its scale changed.
 */
public interface AxisMapperListener {

	void mappingChanged(AxisMapper mapper);
}
