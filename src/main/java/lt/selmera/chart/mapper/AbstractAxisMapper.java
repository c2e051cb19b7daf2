/*
 * Holds what every axis mapper shares: a listener list, the projection range object and two
 * spacing values. The spacing setters store a value, then call fireMappingChanged to tell each
 * registered listener; setProjectionRange only hands its bounds to the range object and fires
 * nothing from this mapper.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listener list, projection range and bar spacing shared by all axis mappers.
 */
public abstract class AbstractAxisMapper implements AxisMapper, Serializable {

	private static final long serialVersionUID = -2530517218834962570L;

	private static final float DEFAULT_BAR_SPACING = 0.3f;

	private static final float DEFAULT_SERIES_SPACING = 0.2f;

	private final ArrayList<AxisMapperListener> listeners = new ArrayList<AxisMapperListener>();

	private final AxisMapperRange projectionRange = new SimpleAxisMapperRange();

	private float barSpacing = DEFAULT_BAR_SPACING;

	private float seriesSpacing = DEFAULT_SERIES_SPACING;

	@Override
	public void addListener(AxisMapperListener listener) {
		// Null and an already registered listener are ignored, so each listener hears of a change
		// once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(AxisMapperListener listener) {
		// A listener that was never added is simply not found, and nothing changes.
		listeners.remove(listener);
	}

	protected void fireMappingChanged() {
		// A copy, so a listener may remove itself while being notified.
		for (AxisMapperListener l : listeners.toArray(new AxisMapperListener[listeners.size()])) {
			l.mappingChanged(this);
		}
	}

	@Override
	public float getBarSpacing() {
		return barSpacing;
	}

	@Override
	public float getSeriesSpacing() {
		return seriesSpacing;
	}

	@Override
	public void setBarSpacing(float spacing) {
		// The value is not range-checked, and listeners are told even when it equals the old one.
		barSpacing = spacing;
		fireMappingChanged();
	}

	@Override
	public void setSeriesSpacing(float spacing) {
		seriesSpacing = spacing;
		fireMappingChanged();
	}

	@Override
	public void setDefaultBarSpacing() {
		barSpacing = DEFAULT_BAR_SPACING;
		fireMappingChanged();
	}

	@Override
	public void setDefaultSeriesSpacing() {
		seriesSpacing = DEFAULT_SERIES_SPACING;
		fireMappingChanged();
	}

	@Override
	public AxisMapperRange getProjectionRange() {
		return projectionRange;
	}

	@Override
	public void setProjectionRange(double minimum, double maximum) {
		// The bounds go straight to the range object, so no mappingChanged is fired here.
		projectionRange.setRange(minimum, maximum);
	}
}
