package lt.selmera.chart.models;

/**
 * The two directions of a matrix data model.
 */
public enum MatrixDimensions {
	ROWS, COLUMNS
}
