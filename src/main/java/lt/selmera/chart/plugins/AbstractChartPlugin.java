package lt.selmera.chart.plugins;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewListener;

/**
 * Base of the chart plugins. A plugin is active while its chart is shown in a container: activate
 * is called when the plugin is installed into a shown chart or the chart is put into a container,
 * deactivate when the chart leaves it or the plugin is uninstalled. Plugins register their
 * listeners on the chart's container in activate.
 * 
 * @param <C>
 *            the kind of chart the plugin works with
 */
public abstract class AbstractChartPlugin<C extends Chart<?>> implements ChartPlugin<C>, ViewListener, Serializable {

	private static final long serialVersionUID = -6170003719574458186L;

	private C chart;

	private boolean active = false;

	/**
	 * Called when the plugin starts working on a shown chart.
	 */
	public void activate() {
	}

	@Override
	public void adjustChart() {
	}

	/**
	 * Called when the plugin stops working on its chart.
	 */
	public void deactivate() {
	}

	/**
	 * @return the chart the plugin is installed into, null when none
	 */
	public C getChart() {
		return chart;
	}

	@Override
	public void install(C chart) {
		this.chart = chart;
		chart.addViewListener(this);
		if (chart.getContainer() != NullViewContainer.instance) {
			setActive(true);
		}
	}

	@Override
	public void paint(AbstractGraphics g) {
	}

	@Override
	public void uninstall(C chart) {
		setActive(false);
		chart.removeViewListener(this);
		this.chart = null;
	}

	@Override
	public void viewActivated(View view) {
		setActive(true);
	}

	@Override
	public void viewDeactivated(View view) {
		setActive(false);
	}

	@Override
	public void viewInvalidated(View view) {
	}

	private void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (active) {
				activate();
			} else {
				deactivate();
			}
		}
	}
}
