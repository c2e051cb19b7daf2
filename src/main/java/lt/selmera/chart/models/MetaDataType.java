package lt.selmera.chart.models;

/**
 * Kinds of per-point meta data kept in a {@link MetaDataModel}.
 */
public enum MetaDataType {
	STYLE, LABEL, HINT, BAR_WIDTH, PIE_EXPLODE, PIE_HEIGHT, DATE_FORMAT, NUMBER_FORMAT
}
