package lt.selmera.chart.mapper;

import java.io.Serializable;

/**
 * Base of the scales of continuous axes (numbers, logarithms, dates). Their subscale splits each
 * step into {@link #subscaleTickCount} parts.
 */
public abstract class AnalogAxisScale implements AxisScale, Serializable {

	private static final long serialVersionUID = 2954330853287722452L;

	protected int subscaleTickCount = 5;

	public void setSubscaleTickCount(int subscaleTickCount) {
		if (subscaleTickCount < 1) {
			throw new IllegalArgumentException("The subscale tick count must be 1 or more.");
		}
		this.subscaleTickCount = subscaleTickCount;
	}
}
