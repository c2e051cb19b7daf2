/*
 * Holds three statistics as independent fields that start at 0.
 */
package lt.selmera.math;

/**
 * Descriptive statistics of one data column.
 */
public class StatResults {
	/**
	 * Each setter stores its value alone, so stdev is never derived from variance here.
	 */
	private double mean;
	private double variance;
	private double stdev;

	public double getMean() {
		return mean;
	}

	public double getStdev() {
		return stdev;
	}

	public double getVariance() {
		return variance;
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	/**
	 * Callers set this one separately.
	 */
	public void setStdev(double stdev) {
		this.stdev = stdev;
	}

	public void setVariance(double variance) {
		this.variance = variance;
	}
}
