/*
 * Holds a time interval as two millisecond counts and hands them out as Date objects.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval, kept as milliseconds.
 */
public class DateAxisRange implements Range<Date>, Serializable {

	private static final long serialVersionUID = -6042245329613571958L;

	private long minimum;

	private long maximum;

	public DateAxisRange(Date minimum, Date maximum) {
		setRange(minimum, maximum);
	}

	public long getLongMinimum() {
		return minimum;
	}

	@Override
	public Date getMaximum() {
		// A new Date each call, so changing it leaves the range as it is.
		return new Date(maximum);
	}

	@Override
	public Date getMinimum() {
		return new Date(minimum);
	}

	/**
	 * @return the length of the interval in milliseconds
	 */
	public long getRange() {
		return maximum - minimum;
	}

	/**
	 * The order is not checked, so getRange is negative when maximum comes first; a null date
	 * throws NullPointerException.
	 */
	public void setRange(Date minimum, Date maximum) {
		this.minimum = minimum.getTime();
		this.maximum = maximum.getTime();
	}
}
