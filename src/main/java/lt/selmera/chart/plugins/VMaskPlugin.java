/*
 * Lets the user press near a point of one line series and draws a V-shaped mask there: a vertical
 * bar at the picked point and two lines running back to a key up to maxKeySpan points earlier,
 * widening with sigma. init must be called first, because mousePressed and paint both return at
 * once until it has stored the mappers, series and sigma. mousePressed picks the point and stores
 * its key, value, reference key and span in fields. paint reads those fields and draws only while
 * showMask is set.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A plugin to measure value fluctuation within the defined interval.
 */
public class VMaskPlugin extends AbstractChartPlugin<Chart2D> implements
		MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 1753050171963335443L;

	private Style style = new Style();

	/**
	 * Upper bound on how many points back the mask reaches; also the divisor that scales the back
	 * opening of the mask in paint.
	 */
	private int maxKeySpan = 10;

	/**
	 * Key of the point keySpan places before the picked one; the mask's two sloping lines end at
	 * this key.
	 */
	private Object maskReferenceKey;

	private Object maskAtKey;

	private double maskAtValue;

	private boolean showMask;

	private boolean initialized;

	private AxisMapper mapperX;

	private AxisMapper mapperY;

	private LineSeries lineSeries;

	/**
	 * Spread unit of the mask: the vertical bar reaches three sigma above and below the picked
	 * value.
	 */
	private double sigma;

	/**
	 * Number of points between the picked point and the reference key, from 1 to maxKeySpan once a
	 * point is picked.
	 */
	private int keySpan;

	private boolean highlightPickedPoint = true;

	private double highlightRadius = 2;
	
	/**
	 * Largest screen distance between the press and the nearest projected point that still picks
	 * it.
	 */
	private double tolerance = 3;

	public VMaskPlugin() {
		// Initialize style
		style.setForeground(Color.RED);
		style.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		style.setComposite(AlphaComposite
				.getInstance(AlphaComposite.SRC_OVER, 1f));
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
	}

	
	/**
	 * Stores what mousePressed and paint share and arms the plugin; picking compares the mouse
	 * with data mapped through these mappers, so they decide where points are taken to be on
	 * screen.
	 */
	public void init(AxisMapper mapperX, AxisMapper mapperY, LineSeries series, double sigma){
		this.initialized = true;
		this.mapperX = mapperX;
		this.mapperY = mapperY;
		this.lineSeries = series;
		this.sigma = sigma;
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		showMask = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (!initialized) {
			return;
		}
		
		// Get the mouse location
		final Point p = e.getPoint();

		// Check if the point is in the chart bounds
		Point2D mousePoint = new Point2D(p.x, p.y);
		// A press outside the chart hides a shown mask; the repaint runs only when something was
		// shown.
		if (!getChart().getBounds().contains(mousePoint)) {
			if (showMask){
				showMask = false;
				getChart().repaint();
			}
			return;
		}
		Projector2D projector = getChart().getProjector();

		// Find the nearest point
		ChartDataModel dataModel = (ChartDataModel) lineSeries.getDataModel();
		// Linear scan over all points: each key/value pair is mapped, projected into screen space
		// in place, and its Euclidean distance to the mouse kept if smallest. With no points the
		// distance stays infinite and no mask is shown.
		double distance = Double.POSITIVE_INFINITY;
		Point2D currentPoint = new Point2D();
		int nearestIndex = 0;
		for (int i = 0, n = dataModel.getPointCount(); i < n; i++) {
			currentPoint.set(mapperX.map(dataModel.getValueAt(DataColumnType.KEY,
					i)), mapperY
					.map(dataModel.getValueAt(DataColumnType.VALUE, i)));
			projector.project(currentPoint, currentPoint);

			double p_x = mousePoint.x - currentPoint.x;
			double p_y = mousePoint.y - currentPoint.y;
			double d = Math.sqrt((p_x * p_x) + (p_y * p_y));
			if (d < distance) {
				distance = d;
				nearestIndex = i;
			}
		}

		// Proceed with results
		showMask = false;
		// Index 0 cannot be picked, since it has no earlier key to reach back to. keySpan is
		// clamped by the index: picking index 4 with maxKeySpan 10 gives keySpan 4 and a reference
		// at index 0; picking index 25 gives keySpan 10 and a reference at index 15.
		if (distance <= tolerance && nearestIndex > 0) {
			showMask = true;
			keySpan = Math.min(maxKeySpan, nearestIndex);
			maskReferenceKey = dataModel.getValueAt(DataColumnType.KEY,
					nearestIndex - keySpan);
			maskAtKey = dataModel.getValueAt(DataColumnType.KEY, nearestIndex);
			// The cast requires the value column to hold Double objects.
			maskAtValue = (Double) dataModel.getValueAt(DataColumnType.VALUE,
					nearestIndex);
		}
		// Repaints on every press inside the chart, so a miss also hides an earlier mask.
		getChart().repaint();
	}

	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void paint(AbstractGraphics g) {
		if (!initialized) {
			return;
		}
		
		if (!showMask) {
			return;
		}

		// Retrieve basic variables from the chart state and
		// prepare the graphics
		final Projector2D projector = getChart().getProjector();

		// Get the clip area (user defined) and restrict it to
		// the projector area
		Rectangle2D clip = g.getClipBounds();
		// Drawing is limited to the projection area intersected with the caller's clip; the
		// caller's clip is put back at the end.
		g.setClip(clip.createIntersection(projector.getProjectionAreaReference()));

		// Set the composite, stroke, and line color
		g.setColor(style.getForeground());
		g.setStroke((Stroke) style.getStroke());
		g.setComposite((Composite) style.getComposite());

		// Draw the mask
		final double w = sigma * 3;
		// The back opening grows with keySpan: with sigma 1 and maxKeySpan 10, keySpan 10 gives 5
		// and keySpan 5 gives 4, while the front half-height w stays 3.
		final double w2 = sigma
				* ((double) keySpan / (double) maxKeySpan * 2.0 + 3);
		Point2D dataPt = new Point2D(mapperX.map(maskAtKey),
				mapperY.map(maskAtValue));
		Point2D dataPt1 = new Point2D(mapperX.map(maskAtKey),
				mapperY.map(maskAtValue - w));
		Point2D dataPt2 = new Point2D(mapperX.map(maskAtKey),
				mapperY.map(maskAtValue + w));
		Point2D dataPt3 = new Point2D(mapperX.map(maskReferenceKey),
				mapperY.map(maskAtValue - w2));
		Point2D dataPt4 = new Point2D(mapperX.map(maskReferenceKey),
				mapperY.map(maskAtValue + w2));
		projector.project(dataPt, dataPt);
		projector.project(dataPt1, dataPt1);
		projector.project(dataPt2, dataPt2);
		projector.project(dataPt3, dataPt3);
		projector.project(dataPt4, dataPt4);
		
		// Highlight selected point
		if (highlightPickedPoint) {
			// Centres a circle of diameter twice highlightRadius on the picked point, rounding
			// each value to the nearest pixel by adding 0.5 before truncating.
			g.fill(new Ellipse2D((int) (dataPt.x - highlightRadius + 0.5),
					(int) (dataPt.y - highlightRadius + 0.5),
					(int)(2 * highlightRadius + 0.5),
					(int) (2 * highlightRadius + 0.5)));
		}
		
		// Draw marker
		g.draw(new Line2D(dataPt1, dataPt2));
		// After the vertical bar at the picked key, these join each end of the wider opening at
		// the reference key to the matching end of the bar.
		g.draw(new Line2D(dataPt3, dataPt1));
		g.draw(new Line2D(dataPt4, dataPt2));

		g.setClip(clip);
	}

	public void setComposite(Composite composite) {
		style.setComposite(composite);
	}

	public void setForeground(Color color) {
		style.setForeground(color);
	}

	public void setHighlightPickedPoint(boolean highlightPickedPoint) {
		this.highlightPickedPoint = highlightPickedPoint;
	}

	public void setHighlightRadius(double highlightRadius) {
		this.highlightRadius = highlightRadius;
	}

	public void setPickTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public void setSigma(double sigma) {
		this.sigma = sigma;
	}

	public void setStroke(Stroke stroke) {
		style.setStroke(stroke);
	}
}
