package lt.selmera.chart.models;

import java.util.EventListener;

/**
 * Told of every change of a data model it is added to.
 */
public interface ChartDataModelListener extends EventListener {

	void modelChanged(DataModelChangeEvent event);
}
