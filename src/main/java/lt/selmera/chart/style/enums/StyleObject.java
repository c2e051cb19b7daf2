package lt.selmera.chart.style.enums;

/**
 * Marks the values a style stores through setProperty and hands back from getProperty.
 */
public interface StyleObject {
}
