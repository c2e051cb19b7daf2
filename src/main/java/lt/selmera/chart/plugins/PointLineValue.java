package lt.selmera.chart.plugins;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Shows a popup value at the mouse click point on a line of a LineChart2D.
 * 
 */
public class PointLineValue extends AbstractChartPlugin<Chart2D> implements
		MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 5964511241867132394L;

	/** Point to paint lines to */
	private Point2D pt = null;

	/** Horizontal and vertical selectability tolerance in pixels */
	private int tolerance = 1;

	/** Value label painter */
	private TextPainter labelPainter = new TextPainter();

	/** Axis X type */
	private AxisMapper mapperX;

	/** Axis Y type */
	private AxisMapper mapperY;

	/** Line series to look for */
	private List<LineSeries> lineSeries;

	/**
	 * Creates a new PointLineValue, using the given <code>Axis2D</code> objects
	 * for values mapping
	 * 
	 * @param axisX
	 *            Axis2D to be used for getting X value of the line series
	 * @param axisY
	 *            Axis2D to be used for getting Y value of the line series
	 */
	public PointLineValue(Axis2D axisX, Axis2D axisY) {
		this(axisX.getMapper(), axisY.getMapper(), null);

	}

	/**
	 * Creates a new PointLineValue, using the given <code>Axis2D</code> objects
	 * for values mapping
	 * 
	 * @param axisX
	 *            Axis2D to be used for getting X value of the line series
	 * @param axisY
	 *            Axis2D to be used for getting Y value of the line series
	 * @param lineSeriesToQuery
	 *            LineSeries array to search for point
	 */
	public PointLineValue(Axis2D axisX, Axis2D axisY, LineSeries[] lineSeriesToQuery) {
		this(axisX.getMapper(), axisY.getMapper(), lineSeriesToQuery);
	}

	/**
	 * Creates a new PointLineValue, using the given <code>AxisMapper</code>
	 * objects for values mapping
	 * 
	 * @param axisMapperX
	 *            AxisMapper to be used for getting X value of the line series
	 * @param axisMapperY
	 *            AxisMapper to be used for getting Y value of the line series
	 */
	public PointLineValue(AxisMapper axisMapperX, AxisMapper axisMapperY) {
		this(axisMapperX, axisMapperY, null);
	}

	/**
	 * Creates a new PointLineValue, using the given <code>AxisMapper</code>
	 * objects for values mapping
	 * 
	 * @param axisMapperX
	 *            AxisMapper to be used for getting X value of the line series
	 * @param axisMapperY
	 *            AxisMapper to be used for getting Y value of the line series
	 * @param lineSeriesToQuery
	 *            LineSeries array to search for point
	 */
	public PointLineValue(AxisMapper axisMapperX, AxisMapper axisMapperY,
			LineSeries[] lineSeriesToQuery) {
		this.mapperX = axisMapperX;
		this.mapperY = axisMapperY;
		// The array is copied into a list. A null array leaves the list empty, and series can
		// still be added later through addLineSeries.
		lineSeries = new ArrayList<LineSeries>();
		if (lineSeriesToQuery != null) {
			for (int i = 0; i < lineSeriesToQuery.length; i++) {
				lineSeries.add(lineSeriesToQuery[i]);
			}
		}
	}

	/** Plugin activation */
	@Override
	public void activate() {
		this.getChart().getContainer().addMouseListener(this);
	}

	/**
	 * Adds a new line series for search
	 * 
	 * @param lineSeriesToQuery
	 *            LineSeries to add for search
	 */
	public void addLineSeries(LineSeries lineSeriesToQuery) {
		lineSeries.add(lineSeriesToQuery);
	}

	/** Plugin deactivation */
	@Override
	public void deactivate() {
		this.getChart().getContainer().removeMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// No functionality for this event
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Action on this event is disabled
		pt = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// No functionality for this event
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// No functionality for this event
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// No functionality for this event
	}

	/** Seek for a point on the lines and mark it's value if found */
	@Override
	public void mousePressed(MouseEvent e) {
		// Finds the segment nearest the click across all queried series. If the click is within
		// tolerance of that segment, the matching point is stored in unprojected coordinates for
		// paint. A click outside the chart bounds returns before pt is reset, so the previous
		// marker stays.
		Point mouseClicked = e.getPoint();
		Point2D mouseClickedPt = new Point2D(mouseClicked.x, mouseClicked.y);
		if (!getChart().getBounds().contains(mouseClickedPt)) {
			// no area where contains the point
			return;
		}

		// Start searching
		Projector2D proj = getChart().getProjector();
		Line2D foundLine = null;
		pt = null;
		double foundLineDistance = Integer.MAX_VALUE;

		int nOfLineSeries = lineSeries.size();

		Point2D point = new Point2D();
		Point2D lastPoint = new Point2D();
		Line2D curLine = new Line2D();

		// All series share mapperX and mapperY. A series with a single point yields no segment,
		// because the inner loop starts at index 1.
		for (int j = 0; j < nOfLineSeries; j++) {
			ChartDataModel model = (ChartDataModel) lineSeries.get(j)
					.getDataModel();
			point.set(mapperX.map(model.getValueAt(DataColumnType.KEY, 0)),
					mapperY.map(model.getValueAt(DataColumnType.VALUE, 0)));
			proj.project(point, point);
			// start searching, for i-th segment getting by i-1 and i-points of the line
			for (int i = 1, len = model.getPointCount(); i < len; i++) {
				lastPoint.set(
						mapperX.map(model.getValueAt(DataColumnType.KEY, i)),
						mapperY.map(model
								.getValueAt(DataColumnType.VALUE, i)));
				proj.project(lastPoint, lastPoint);
				// defining the segment as a line for later use
				curLine.setLine(point, lastPoint);
				// calculating distance from the mouse click point to the segment
				double distance = curLine.getDistanceTo(mouseClickedPt);
				// A closer segment is kept only if the click also falls inside its bounding box
				// widened by tolerance on every side. Example: segment (10,10)-(50,10) with
				// tolerance 1 has a box spanning x 9..51 and y 9..11, so a click at (30,11)
				// qualifies.
				if (distance < foundLineDistance) {
					// store the segment and its distance if it is closer
					Rectangle2D segBound = curLine.getBounds2D();
					segBound.setFrame(segBound.x - tolerance, segBound.y
							- tolerance, segBound.width + 2 * tolerance,
							segBound.height + 2 * tolerance);
					if (segBound.contains(mouseClickedPt)) {
						// point and lastPoint are reused buffers overwritten on every step, so the
						// found segment needs its own copy.
						foundLine = new Line2D(point, lastPoint);
						foundLineDistance = distance;
					}
				}
				// storing the last point to create a segment from it for the
				// next segment
				point.set(lastPoint);
			}
		}
		// if found, then figure out the point from which it lies on the segment
		if (foundLine != null) {
			// A candidate farther away than tolerance, which can happen near a corner of the
			// widened box, leaves pt null.
			if (foundLineDistance == 0) {
				// if exact point on line, no need in any calculations
				pt = proj.projectBack(mouseClickedPt);
			} else if (foundLineDistance <= tolerance) {
				// point is near the line but not under it
				point.set((int) foundLine.x1, (int) foundLine.y1);
				lastPoint.set((int) foundLine.x2, (int) foundLine.y2);

				// The foot of the perpendicular is found with Pythagoras from the distance to the
				// first endpoint. Example: for segment (0,0)-(40,0) and a click at (30,1),
				// totalDist is about 30.017 and the distance is 1, so the cathetus is 30 and the
				// point becomes (30,0). Endpoints and result are truncated to whole pixels.
				double totalDist = Math.sqrt((mouseClickedPt.x - point.x)
						* (mouseClickedPt.x - point.x)
						+ (mouseClickedPt.y - point.y)
						* (mouseClickedPt.y - point.y));

				// Using Pitagorean formula to get the cathetus along the
				// segment, with totalDist as hypotenuse and foundLineDistance
				// as the other cathetus
				double cathetusToPoint = Math.sqrt(totalDist * totalDist
						- foundLineDistance * foundLineDistance);

				// Using ratio of key points to project them into this line
				double lineLength = Math.sqrt((lastPoint.x - point.x)
						* (lastPoint.x - point.x) + (lastPoint.y - point.y)
						* (lastPoint.y - point.y));
				mouseClickedPt.x = (int) (point.x + cathetusToPoint
						* (lastPoint.x - point.x) / lineLength);
				mouseClickedPt.y = (int) (point.y + cathetusToPoint
						* (lastPoint.y - point.y) / lineLength);
				proj.projectBack(mouseClickedPt, mouseClickedPt);

				pt = mouseClickedPt;
			}
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// No functionality for this event
	}

	@Override
	public void paint(AbstractGraphics graphics) {
		// pt holds unprojected coordinates and is projected again on every paint. The dashed
		// guides run to the points with x or y equal to 0 in that space. The label needs mapBack
		// to return a Double for both mappers, or the cast fails. Values are rounded to two
		// decimals, so 3.14159 shows as 3.14.
		if (pt != null) {
			Projector proj = getChart().getProjector();
			graphics.setColor(Color.black);
			graphics.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[] { 10, 4 }, 0));
			Point2D tmp1 = new Point2D(pt.x, pt.y);
			Point2D tmp2 = new Point2D(0, pt.y);
			Point2D tmp3 = new Point2D(pt.x, 0);
			proj.project(tmp1, tmp1);
			proj.project(tmp2, tmp2);
			proj.project(tmp3, tmp3);
			graphics.draw(new Line2D(tmp1, tmp2));
			graphics.draw(new Line2D(tmp1, tmp3));
			graphics.draw(new Ellipse2D((int) tmp1.x - 1, (int) tmp1.y - 1, 2,
					2));

			// painting the label
			String label = "( "
					+ (Math.round((Double) mapperX.mapBack(pt.x) * 100) / 100D)
					+ " ; "
					+ (Math.round((Double) mapperY.mapBack(pt.y) * 100) / 100D)
					+ " )";

			Rectangle2D area = proj.getProjectionAreaReference();
			FontMetrics fm = graphics.getFontMetrics();

			labelPainter.setText(label);
			Dimension size = labelPainter.getMinimumSize(fm);

			// The label is centered above the point, then pushed inside the projection area. The
			// left clamp runs after the right one, so a label wider than the area is aligned to
			// the left edge. For y, the bottom clamp runs last and wins over the top one.
			double x = tmp1.x - (size.getWidth() / 2);
			double y = tmp1.y - size.getHeight() + fm.getDescent();

			if (size.getWidth() + x > area.x + area.width) {
				x = area.x + area.width - size.getWidth();
			}
			if (x < area.x) {
				x = area.x;
			}

			if (y - fm.getDescent() < area.y) {
				y = area.y;
			}
			if (size.getHeight() + y - fm.getDescent() > area.y + area.height) {
				y = area.y + area.height - size.getHeight();
			}

			labelPainter.paint(graphics, new Rectangle2D(x, y));
		}
	}

	/**
	 * Sets the selection tolerance in pixels. Default value is 1. Low values
	 * make point picking more accurate but do recommended to have the tolerance
	 * at least 1.
	 * 
	 * @param tolerance
	 *            Selection tolerance
	 */
	public void setFaultTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

}
