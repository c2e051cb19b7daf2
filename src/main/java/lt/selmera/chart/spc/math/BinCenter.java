package lt.selmera.chart.spc.math;

/**
 * One histogram bin: its bounds, its center and how many values fall into it.
 */
public class BinCenter {

	// bounds as floor(value * 100), open ended on the first and last bin
	long iFrom;
	long iTo;
	// center, the KEY of the bin's row
	double key;
	// number of values in the bin
	int count;

	private double from;
	private double to;
	private double center;

	public double getCenter() {
		return center;
	}

	public double getFrom() {
		return from;
	}

	public double getTo() {
		return to;
	}

	public void setCenter(double center) {
		this.center = center;
	}

	public void setFrom(double from) {
		this.from = from;
	}

	public void setTo(double to) {
		this.to = to;
	}
}
