package lt.selmera.chart.style;

import java.io.Serializable;

/**
 * A style value written to a stream in a portable form, together with its key. Subclasses rebuild
 * the value when read back.
 */
public abstract class Entry implements Serializable {
	private static final long serialVersionUID = -3382466215790530361L;

	private final Key key;

	protected Entry(Key key) {
		this.key = key;
	}

	public Key getKey() {
		return key;
	}
}
