package lt.selmera.chart.plugins;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.math.geom.Point2D;

/**
 * This plugin may be used to quickly zoom into a date interval by pressing the
 * mouse over the date value you expect. A left click zooms into the day under
 * the mouse, and a left click with shift held returns to the original interval.
 *
 */
public class ClickZoom extends AbstractChartPlugin<Chart2D> implements MouseListener {

	private static final long serialVersionUID = -6828600754468474006L;
	private DateAxisMapper xMapper;
    private boolean zoomed = false;

    public ClickZoom(DateAxisMapper xMapper) {
        this.xMapper = xMapper;
    }

    /**
     * The cast throws ClassCastException when the axis mapper is not a DateAxisMapper.
     */
    @SuppressWarnings("unchecked")
    public ClickZoom(Axis2D axis) {
        this((DateAxisMapper)axis.getMapper());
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
        Point p = e.getPoint();
        Point2D p1 = new Point2D(p.x, p.y);
        // Presses outside the chart bounds are ignored and left unconsumed.
        if (getChart().getBounds().contains(p1)) {

            // The zoomed flag alternates the two actions. A plain press while zoomed, or a shift
            // press while not zoomed, does nothing.
            if (zoomed && (e.getModifiersEx() & 0x440) == 0x440) {
                // SHIFT + LEFT mouse button pressed - restore to original interval
                xMapper.setVisibleRange(xMapper.getRange().getMinimum(), xMapper.getRange().getMaximum());
                // Restores the scale units and day-only format used for the full interval.
                xMapper.setStartingScaleUnits(Calendar.MONTH);
                xMapper.setFinestScaleUnits(Calendar.DATE);
                xMapper.setDateFormat(new SimpleDateFormat("dd"), Calendar.DATE);
                zoomed = false;
                e.consume();
            } else if (!zoomed && (e.getModifiersEx() & 0x400) == 0x400) {
                // LEFT mouse button pressed - zoom into the day under the mouse
                Point2D res = getChart().getProjector().projectBack(p1);
                // Only x selects the date. y is kept inside [0, 1].
                if (res.y > 1) res.y = 1;
                if (res.y < 0) res.y = 0;
                Date date = (Date)xMapper.mapBack(res.x);
                // range for current date
                if (date.before(xMapper.getRange().getMinimum())) date = xMapper.getRange().getMinimum();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // One hour is taken off the maximum so that a maximum exactly at midnight selects
                // the preceding day. For example, a maximum at 00:00 on the 10th yields the 9th.
                if (date.after(xMapper.getRange().getMaximum())) {
                    cal.setTime(xMapper.getRange().getMaximum());
                    cal.add(Calendar.HOUR_OF_DAY, -1);
                }
                // Truncates to local midnight. Adding one day then gives a one-day interval, even
                // across month ends.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                Date newStart = cal.getTime();
                cal.add(Calendar.DAY_OF_MONTH, 1);

                xMapper.setVisibleRange(newStart, cal.getTime());
                xMapper.setStartingScaleUnits(Calendar.DATE);
                xMapper.setFinestScaleUnits(Calendar.HOUR_OF_DAY);
                xMapper.setDateFormat(new SimpleDateFormat("MMMM dd"), Calendar.DATE);

                zoomed = true;
                e.consume();
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
