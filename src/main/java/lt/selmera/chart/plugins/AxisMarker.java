package lt.selmera.chart.plugins;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.AxisLabelPaint;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class is used as markers for axis, to get exact value on the axis.
 * Visual plugin can be activated on both axes (X and Y).
 * 
 * @see Axis2D
 */
public class AxisMarker extends AbstractChartPlugin<AbstractChart<?, ?>>
		implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 4795757831370445101L;

	private Axis2D axisX;

	private Axis2D axisY;

	private Color markerColor;

	private Color labelColor;

	/**
	 * Half the width of the triangle's base and also its height, in pixels. It also offsets the
	 * labels.
	 */
	private int size = 5;

	/**
	 * Null means no marker is shown.
	 */
	private Point mousePosition = null;

	private int numbersPrecision = 2;

	/**
	 * Null means the chart's locale is used on the next draw.
	 */
	private Locale locale = null;

	/**
	 * Any mode other than HORIZONTAL_TEXT draws rotated text.
	 */
	private AxisLabelPaint xAxisLabelPainterMode, yAxisLabelPainterMode;

	/**
	 * Creates axis marker plugin with default settings:
	 * <ul>
	 * <li>Marker color: 'black'</li>
	 * <li>Label color: 'blue'</li>
	 * <li>Triangle marker size: 5</li>
	 * <li>Mode horizontal axis: 'horizontal'</li>
	 * <li>Mode vertical axis: 'vertical'</li>
	 * <li>Numbers precision: 2</li>
	 * </ul>
	 * 
	 * @param axisX
	 *            Horizontal axis, where marker plugin is activated
	 * @param axisY
	 *            Vertical axis, where marker plugin is activated
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY) {
		this(axisX, axisY, Color.black, Color.blue, 5,
				AxisLabelPaint.HORIZONTAL_TEXT, AxisLabelPaint.VERTICAL_TEXT, 2);
	}

	/**
	 * Creates axis marker plugin with given settings
	 * 
	 * 
	 * @param axisX
	 *            Horizontal axis, where marker plugin is activated
	 * @param axisY
	 *            Vertical axis, where marker plugin is activated
	 * @param markerColor
	 *            Color of triangle marker
	 * @param labelColor
	 *            Color of text labels
	 * @param size
	 *            Size for triangle marker
	 * @param xAxisLabelPainterMode
	 *            Mode for axis X text portrait
	 * @param yAxisLabelPainterMode
	 *            Mode for axis Y text portrait
	 * @param numbersPrecision
	 *            Accuracy to round values
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY, Color markerColor,
			Color labelColor, int size, AxisLabelPaint xAxisLabelPainterMode,
			AxisLabelPaint yAxisLabelPainterMode, int numbersPrecision) {
		this.axisX = axisX;
		this.axisY = axisY;
		this.markerColor = markerColor;
		this.labelColor = labelColor;
		this.size = size;
		this.xAxisLabelPainterMode = xAxisLabelPainterMode;
		this.yAxisLabelPainterMode = yAxisLabelPainterMode;
		this.numbersPrecision = numbersPrecision;
	}

	private void drawXMarker(AbstractGraphics graphics, Point2D mousePos,
			Point2D projectedMousePosition) {
		// draw mouse position triangle on X axis
		double[] xPoints = new double[3];
		double[] yPoints = new double[3];
		double mouseX = mousePos.x;
		// The triangle's apex sits on the top edge of the X axis bounds, and its base lies size
		// below it. For example, size 5, mouse x 100 and axis y 300 give (100,300), (95,305),
		// (105,305).
		double axisXY = axisX.getBounds().y;
		xPoints[0] = mouseX;
		xPoints[1] = mouseX - size;
		xPoints[2] = mouseX + size;
		yPoints[0] = axisXY;
		yPoints[1] = axisXY + size;
		yPoints[2] = axisXY + size;
		graphics.setColor(markerColor);
		Polygon2D poly = new Polygon2D(xPoints, yPoints, 3);
		poly.close();
		graphics.fill(poly);
		// draw text on axis X
		Object value = axisX.getMapper().mapBack(projectedMousePosition.x);

		String s;
		// The locale is taken from the chart on the first draw and kept. Setting it back to null
		// makes the next draw fetch it again.
		if (locale == null) {
			locale = ((AbstractChart<?,?>) getChart()).getLocale();
		}
		if (value instanceof Number) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			s = df.format(round(((Number)value).doubleValue()));
		} else if(value instanceof Date){
			// Short date with medium time in the marker locale.
			s = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format((Date) value);
		} else{
			// Any other type is shown as its toString, so mapBack must not return null here.
			s = value.toString();
		}
		FontMetrics metrics = graphics.getFontMetrics();

		graphics.setColor(labelColor);
		if (xAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			TextPainter labelPainter = new TextPainter(s);
			Dimension dim = labelPainter.getMinimumSize(metrics);
			// The label is centred under the mouse and starts at the triangle's base. Rotated text
			// gets 3 extra pixels of gap.
			labelPainter.paint(graphics, new Rectangle2D(mouseX
					- dim.getWidth() / 2, axisXY + size, dim.width, dim.height));
		} else {
			Rotated90TextPainter labelPainter = new Rotated90TextPainter(s);
			Dimension dim = labelPainter.getMinimumSize(metrics);
			labelPainter.paint(graphics, new Rectangle2D(mouseX
					- dim.getWidth() / 2, axisXY + size + 3, dim.width,
					dim.height));
		}
	}

	private void drawYMarker(AbstractGraphics graphics, Point2D mousePos,
			Point2D projectedMousePosition) {
		// draw mouse position triangle on Y axis
		double[] xPoints = new double[3];
		double[] yPoints = new double[3];
		Rectangle2D bounds = axisY.getBounds();
		// Right edge of the Y axis bounds, where the apex of the right-pointing triangle sits.
		double axisYX = bounds.x + bounds.width;
		double mouseY = mousePos.y;

		xPoints[0] = axisYX;
		xPoints[1] = axisYX - size;
		xPoints[2] = axisYX - size;
		yPoints[0] = mouseY;
		yPoints[1] = mouseY - size;
		yPoints[2] = mouseY + size;
		graphics.setColor(markerColor);
		Polygon2D poly = new Polygon2D(xPoints, yPoints, 3);
		poly.close();
		graphics.fill(poly);
		// draw text on axis Y
		Object value = axisY.getMapper().mapBack(projectedMousePosition.y);
		String s;
		if (locale == null) {
			locale = ((AbstractChart<?,?>) getChart()).getLocale();
		}
		if (value instanceof Number) {
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getNumberInstance(locale);
			s = df.format(round(((Number) value).doubleValue()));
		} else if(value instanceof Date){
			// Short date with medium time in the marker locale.
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
			s = dateFormat.format((Date)value);
		} else{
			s = value.toString();
		}
		FontMetrics metrics = graphics.getFontMetrics();
		graphics.setColor(labelColor);
		if (yAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			TextPainter labelPainter = new TextPainter(s);
			Dimension dim = labelPainter.getMinimumSize(metrics);
			// The label is right-aligned to end at the triangle's base and is centred vertically
			// on the mouse.
			labelPainter.paint(graphics, new Rectangle2D(axisYX - size
					- dim.width, mouseY - dim.getHeight() / 2, dim.width,
					dim.height));
		} else {
			Rotated90TextPainter labelPainter = new Rotated90TextPainter(s);
			Dimension dim = labelPainter.getMinimumSize(metrics);
			labelPainter.paint(graphics, new Rectangle2D(axisYX - size
					- dim.width - 3, mouseY - dim.getHeight() / 2, dim.width,
					dim.height));
		}
	}

	/**
	 * Rounds half up to numbersPrecision decimals. For example, precision 2 turns 3.14159 into
	 * 314.159, then 314, then 3.14. A negative precision rounds to tens: -1 turns 1234 into 123.4,
	 * then 123, then 1230. Products beyond the long range are clamped by Math.round.
	 */
	private double round(double d) {
		if (this.numbersPrecision == 0) {
			// no digits after the decimal point: round to a whole number
			return Math.round(d);
		}
		// rounding value to get only specified numbers of comma values
		double accuracy = StrictMath.pow(10, this.numbersPrecision);
		return Math.round(d * accuracy) / accuracy;
	}

	/**
	 * Activates this visual plugin. During activation, mouse listeners for the
	 * chart are added.
	 */
	@Override
	public void activate(){
		((AbstractChart<?,?>) getChart()).getContainer().addMouseListener(this);
		((AbstractChart<?,?>) getChart()).getContainer().addMouseMotionListener(this);
	}

	/**
	 * Deactivates this visual plugin. During deactivation, mouse listeners for
	 * the chart are removed.
	 */
	@Override
	public void deactivate() {
		((AbstractChart<?,?>) getChart()).getContainer().removeMouseListener(this);
		((AbstractChart<?,?>) getChart()).getContainer().removeMouseMotionListener(this);
	}

	/**
	 * Paints triangle markers on both axes (X and Y) and labels with values
	 * related to current mouse position on given point.
	 * 
	 * @param graphics
	 *            An abstract graphics that is to be used for painting.
	 * @param mousePosition
	 *            A marker position in UI coordinates.
	 */
	public void drawMarkers(AbstractGraphics graphics, Point2D mousePosition) {
		// The chart's projector must be a Projector2D, otherwise the cast throws.
		Projector2D<?,?> proj = (Projector2D<?,?>) ((AbstractChart<?,?>) getChart()).projector();
		// Converts the UI point into projection space once, so both axis mappers map back the same
		// position.
		Point2D projectedMousePosition = proj.projectBack(mousePosition);
		drawXMarker(graphics, mousePosition, projectedMousePosition);
		drawYMarker(graphics, mousePosition, projectedMousePosition);
	}

	/**
	 * Gets text labels color
	 * 
	 * @return Color of text labels
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * Gets Locale for this marker
	 * 
	 * @return The Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Gets triangle marker color
	 * 
	 * @return Color of triangle marker
	 */
	public Color getMarkerColor() {
		return markerColor;
	}

	/**
	 * Gets triangle marker size
	 * 
	 * @return Size for triangle marker
	 */
	public int getMarkerSize() {
		return size;
	}

	/**
	 * Gets Accuracy for rounding values.
	 * 
	 * @return Number of digits after '.' that values has to be rounded to.
	 */
	public int getNumberPrecision() {
		return numbersPrecision;
	}

	/**
	 * Does nothing. {@inheritDoc}
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// This method doesn't do anything
	}

	/**
	 * Moves marker while dragging mouse through Projection Area while the
	 * marker is active. {@inheritDoc}
	 * 
	 * @param e
	 *            Mouse event.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		// The marker moves only while it is active and the pointer stays inside the projection
		// area. Outside it, the last position is kept.
		if (mousePosition != null
				&& ((AbstractChart<?,?>) getChart()).projector()
						.getProjectionAreaReference().contains(new Point2D(p.x, p.y))) {
			mousePosition = e.getPoint();
			((AbstractChart<?,?>) getChart()).repaint();
		}
		// Every drag is consumed, even when no marker is active.
		e.consume();
	}

	/**
	 * Does nothing. {@inheritDoc}
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// This method doesn't do anything
	}

	/**
	 * Does nothing. {@inheritDoc}
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// This method doesn't do anything
	}

	/**
	 * Does nothing. {@inheritDoc}
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// This method doesn't do anything
	}

	/**
	 * Activates marker when pressing the mouse inside the Projection Area with
	 * the 0x1000 extended modifier set.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// Already-consumed presses are ignored. A press activates the marker only when the 0x1000
		// bit is set in the extended modifiers and the point is inside the projection area.
		if (!e.isConsumed()
				&& (e.getModifiersEx() & 0x1000) == 0x1000
				&& ((AbstractChart<?,?>) getChart()).projector()
						.getProjectionAreaReference().contains(new Point2D(p.x, p.y))) {
			mousePosition = e.getPoint();
			if (getChart() != null) {
				((AbstractChart<?,?>) getChart()).repaint();
			}
			e.consume();
		}
	}

	/**
	 * Deactivates marker when releasing the mouse button.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Only a release that ends an active marker clears it and is consumed. Other releases pass
		// through untouched.
		if (mousePosition != null) {
			mousePosition = null;
			((AbstractChart<?, ?>) getChart()).getContainer().getComponent()
					.repaint();
			e.consume();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(AbstractGraphics graphics) {
		// Markers are drawn only between a qualifying press and the following release.
		if (mousePosition != null) {
			drawMarkers(graphics, new Point2D(mousePosition.x,
					mousePosition.y));
		}
	}

	/**
	 * Sets text labels color
	 * 
	 * @param labelColor
	 *            Color of text labels
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * Sets Locale for this marker
	 * 
	 * @param locale
	 *            The Locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets triangle marker color
	 * 
	 * @param markerColor
	 *            Color of triangle marker
	 */
	public void setMarkerColor(Color markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * Set triangle marker size
	 * 
	 * @param size
	 *            Size for triangle marker
	 */
	public void setMarkerSize(int size) {
		// Also moves the labels, since they are placed at the triangle's base.
		this.size = size;
	}

	/**
	 * Sets accuracy for rounding values
	 * 
	 * @param numbersPrecision
	 *            Number of digits after '.' that values has to be rounded to.
	 */
	public void setNumberPrecision(int numbersPrecision) {
		// Zero rounds to whole numbers, and negative values round to tens, hundreds and so on.
		this.numbersPrecision = numbersPrecision;
	}

}
