package lt.selmera.chart.style.enums;

/**
 * Label format of a logarithmic axis: powers as exponents (1E3) or as decimal numbers (1000).
 */
public enum AxisNumberFormat {
	EXPONENTIAL, DECIMAL
}
