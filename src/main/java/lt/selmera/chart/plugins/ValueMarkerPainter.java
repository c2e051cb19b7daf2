/*
 * Draws marker lines and a coordinate label for the point of a 2D line series at the pointer's x
 * position while the user drags. mouseDragged clears the stored point, then, when the drag is
 * inside the projection area with the tested modifier bit set, projects the pointer back and asks
 * the series strategy for the line point at that x. paint draws the markers and label for the
 * stored point. Releasing the mouse clears it and repaints.
 */
package lt.selmera.chart.plugins;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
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
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class ValueMarkerPainter extends AbstractChartPlugin<Chart2D> implements MouseMotionListener, MouseListener {

	private static final long serialVersionUID = -8239080517947508460L;
	
	/**
	 * Picked line point in mapped axis coordinates, or null when nothing is drawn.
	 */
	private Point2D point;
	
	private int numbersPrecision = 2;
	
	private TextPainter labelPainter = new TextPainter();
	
	private LineSeries lineSeries;
	
	private AxisMapper xMapper;
	private AxisMapper yMapper;

	private Color markerColor;
	private Color labelColor;
	private Font labelFont;
	
	private Locale locale;
	
	/**
	 * Defaults: black markers and label, chart style font, two decimals, chart locale.
	 */
	public ValueMarkerPainter(LineSeries lineSeries, Axis2D xAxis, Axis2D yAxis) {
		this(lineSeries, xAxis, yAxis, Color.BLACK, Color.BLACK, null, 2, null);
	}

	
	public ValueMarkerPainter(LineSeries lineSeries, Axis2D xAxis, Axis2D yAxis, 
			Color markerColor, Color labelColor, Font font, int numbersPrecision, Locale locale) {
		this.lineSeries = lineSeries;
		
		// Mapper references are read once and used only to turn mapped coordinates back into data
		// values for the label.
		this.xMapper = xAxis.getMapper();
		this.yMapper = yAxis.getMapper();
		
		this.markerColor = markerColor;
		this.labelColor = labelColor;
		this.labelFont = font;
		this.numbersPrecision = numbersPrecision;
		this.locale = locale;
	}

	private void drawMarkers(final AbstractGraphics g, Point2D point) {
		Projector2D projector = getChart().getProjector();
		
		g.setColor( markerColor );
		if (labelFont == null) {
			g.setFont(getChart().getStyle().getFont());	
		} else {
			g.setFont(labelFont);
		}
		
		Rectangle2D clip = projector.getProjectionAreaReference();
		// Confines marker and label drawing to the projection area.
		g.clip(clip);
		
		Point2D referencePoint = new Point2D(point.x, point.y);
		// Each foot point shares one coordinate with the picked point and takes mapped 0 on the
		// other axis, so the two lines run from the point to where mapped 0 projects on each axis.
		Point2D verticalPoint = new Point2D(point.x, 0);
		Point2D horizontalPoint = new Point2D(0, point.y);
		projector.project(referencePoint,referencePoint);
		projector.project(horizontalPoint,horizontalPoint);
		projector.project(verticalPoint,verticalPoint);
		
		g.draw( new Line2D( referencePoint, horizontalPoint ) );
		g.draw( new Line2D( referencePoint, verticalPoint ) );
		
		g.setColor( labelColor );
		// Label values are the picked mapped coordinates turned back into data values, not screen
		// positions.
		String text = assemblePointText(xMapper.mapBack( point.x ), yMapper.mapBack( point.y ) );
		FontMetrics fontMetrics = g.getFontMetrics();
		labelPainter.setText(text);
		
		Dimension labelRect = labelPainter.getMinimumSize(fontMetrics);
		
		// Centres the label horizontally over the point and sets y one label height above it, plus
		// the font descent; unlike the 3D painter, no clip origin is added.
		double labelLocationX = referencePoint.x - labelRect.getWidth() * 0.5;
		double labelLocationY = referencePoint.y - labelRect.getHeight() + fontMetrics.getDescent(); 
		
		// Adjust label if it exceeds the bounds
		if (labelLocationX + labelRect.getWidth() > clip.x + clip.width) {
			// Right is checked before left, so a label wider than the area ends flush with the
			// left edge.
			labelLocationX = clip.x + clip.width - labelRect.getWidth(); 
		}
		if (labelLocationX < clip.x) {
			labelLocationX = clip.x;
		}
		if (labelLocationY - fontMetrics.getDescent() < clip.y) {
			// Top is checked before bottom, so a label taller than the area is placed by the
			// bottom check.
			labelLocationY = clip.y;
		}
		if (labelLocationY + labelRect.getHeight() - fontMetrics.getDescent() > clip.y + clip.height) {
			labelLocationY = clip.y + clip.height - labelRect.getHeight(); 
		}
		
		labelPainter.paint(g, new Rectangle2D(labelLocationX, labelLocationY));
		
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseMotionListener(this);
		getChart().getContainer().addMouseListener(this);
	}

	protected String assemblePointText(Object xValue, Object yValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("(")
		  .append( getValue(xValue) )
		  .append(", ")
		  .append( getValue(yValue) )
		  .append(")");
		return sb.toString();
	}
	
	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseMotionListener(this);
		getChart().getContainer().removeMouseListener(this);
	}
	
	public Color getLabelColor() {
		return labelColor;
	}

	
	public Font getLabelFont() {
		return labelFont;
	}

	
	public Locale getLocale() {
		return locale;
	}

	
	public Color getMarkerColor() {
		return markerColor;
	}


	public int getNumbersPrecision() {
		return numbersPrecision;
	}
	
	protected String getValue(Object value) {
		String stringValue;
		if (locale == null) {
			// The chart locale is copied in on first use and kept, so later chart locale changes
			// are not followed unless setLocale(null) is called.
			locale = getChart().getLocale();
		}
		if (value instanceof Number) {
			stringValue = NumberFormat.getNumberInstance(locale).format(round(((Number)value).doubleValue()));
		} else  if (value instanceof Date) {
			stringValue = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format((Date)value);
		} else {
			stringValue = value.toString();
		}
		
		return stringValue;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseDragged(MouseEvent e) {
		// Cleared before the checks, so a drag outside the area or without the button drops the
		// marker. A repaint runs when a shown marker is dropped or a new point is found.
		boolean hadPoint = this.point != null;
		this.point = null;
		Point p =  e.getPoint();
		Projector2D projector = getChart().getProjector();
		Point2D mousePoint = new Point2D( p.x, p.y );
		// The containment test uses the raw screen point, before any back-projection.
		if (!projector.getProjectionAreaReference().contains(mousePoint)) {
			if (hadPoint && getChart() != null) {
				getChart().repaint();
			}
			return;
		}
		// Only react while the right mouse button is held down
		if ((e.getModifiersEx() & 0x1000) != 0x1000) {
			if (hadPoint && getChart() != null) {
				getChart().repaint();
			}
			return;
		}
		// Back-projection gives the mapped x under the pointer; the strategy may return null
		// there, leaving no marker.
		Point2D mousePoint2d = projector.projectBack( mousePoint );
		this.point = lineSeries.getStrategy().getLinePointByX(mousePoint2d.x);
		// Repaints when a marker appears or one was just cleared; going from empty to empty skips
		// the repaint.
		if ((point != null || hadPoint) && getChart() != null) {
			getChart().repaint();
		}
		// The event is consumed only on this path, not on the early returns.
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	public void mouseMoved(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		// A release clears the marker and consumes the event only when one was shown.
		if (point != null) {
			point = null;
			if (getChart() != null) {
				getChart().repaint();
			}
			e.consume();
		}
	}


	@Override
	public void paint(AbstractGraphics g) {
		if (point != null) {
			drawMarkers(g, point);
		}
	}
	

	protected double round(double value) {
		if (numbersPrecision == 0) {
			return (int)(Math.round(value));
		}
		// Scales by 10 to the precision, rounds, truncates to int and scales back: 2.71828 with
		// precision 2 gives 271.828, then 272, then 2.72; precision 0 returns the plain rounded
		// whole number.
		return (int)(Math.round(value * StrictMath.pow(10, numbersPrecision))) / StrictMath.pow(10, numbersPrecision);
	}

	
	public void setLabelColor(Color color) {
		this.labelColor = color;
	}

	
	public void setLabelFont(Font font) {
		this.labelFont = font;
	}

	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	
	public void setMarkerColor(Color color) {
		this.markerColor = color;
	}

	
	public void setNumbersPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}
	
}
