package lt.selmera.chart.style.enums;

/**
 * Text of a slice label: its value, its percentage, its name, or the custom pattern.
 */
public enum PieLabelFormat {
	VALUE_LABELS, PERCENT_LABELS, SLICE_NAME_LABELS, CUSTOM_LABELS
}
