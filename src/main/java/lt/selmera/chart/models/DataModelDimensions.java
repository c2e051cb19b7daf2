package lt.selmera.chart.models;

/**
 * How a model addresses its points: by one index or by row and column.
 */
public enum DataModelDimensions {
	ARRAY, MATRIX
}
