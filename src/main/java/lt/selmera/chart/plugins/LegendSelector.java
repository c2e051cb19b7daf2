/*
 * Toggles a single highlighted legend entry on mouse presses. activate registers the plugin as a
 * mouse listener on the chart's container. Each press looks up the chart entity under the pointer
 * in the container's hot-spot map, clears any current selection, and selects the entry hit unless
 * it was the one already selected. Selecting sets the legend's current selection and focuses the
 * entry's parent entity through StyleUtils, and deselect undoes both. Registered action listeners
 * are chained through AWTEventMulticaster.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Point2D;

public class LegendSelector extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener {
	private static final long serialVersionUID = 5606777636026503340L;

	/**
	 * Currently selected legend entry, or null when none; getSelectedEntity exposes it.
	 */
	private AbstractLegend.LegendEntryEntity selectedEntity;

    AbstractLegend legend;

    public LegendSelector(AbstractLegend legend) {
        this.legend = legend;
    }

    @Deprecated
    public LegendSelector(AbstractChartSeries<?, ?>[] series) {
    }

    /**
     * Requires selectedEntity to be non-null; mousePressed calls it only after that check.
     */
    private void deselect() {
        StyleUtils.setFocused(selectedEntity.getParentEntity(), false);
        selectedEntity = null;
        legend.setCurrentSelection(null);
    }

    public void activate() {
        getChart().getContainer().addMouseListener(this);
    }

    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        HotSpotMap hsMap = getChart().getContainer().getHotSpotMap();
        Point p = e.getPoint();
        ChartEntity entity = hsMap.findEntityAt(new Point2D(p.x, p.y));
        // Compared before deselect clears selectedEntity. A press on empty space yields a null
        // entity, which never equals the selection, so the press just clears it.
        boolean theSame = false;
        if (selectedEntity != null) {
            theSame = selectedEntity.equals(entity);
        deselect();
        }
        // Pressing the selected entry again toggles it off: the selection is already cleared, so
        // only a repaint remains.
        if (theSame) {
            if (getChart() != null) getChart().repaint();
            return;
        }
        // Any other entity type, or no entity, leaves nothing selected after the press.
        if (entity instanceof AbstractLegend.LegendEntryEntity) {
            legend.setCurrentSelection(((AbstractLegend.LegendEntryEntity)entity).getLegendEntry());
            AbstractLegend.LegendEntryEntity legendEntryEntity = ((AbstractLegend.LegendEntryEntity)entity);
            StyleUtils.setFocused(legendEntryEntity.getParentEntity(), true);
            selectedEntity = legendEntryEntity;
        }
        if (getChart() != null) getChart().repaint();

    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void paint(AbstractGraphics g) {
    }

    private lt.selmera.chart.android.stubs.java.awt.event.ActionListener actionListener;

    public synchronized void addActionListener(lt.selmera.chart.android.stubs.java.awt.event.ActionListener l) {
        // Null listeners are ignored in both add and remove.
        if (l == null) {
            return;
        }
        actionListener = lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(lt.selmera.chart.android.stubs.java.awt.event.ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster.remove(actionListener, l);
    }

    protected void fireActionPerformed(String s) {
        // No event is built when no listener is registered.
        if (actionListener != null) {
            ActionEvent e = new ActionEvent(this, 1001, s);
            actionListener.actionPerformed(e);
        }
    }

    public ChartEntity getSelectedEntity() {
        return selectedEntity;
    }


}
