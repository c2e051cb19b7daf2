/*
 * Shows the coordinates of the point on a 3D line series under the mouse pointer as a text label.
 * Mouse moves go to updateLinePoint, which stores a line point when the panel reports the series
 * as the entity under the pointer and clears a stored one otherwise; a mouse release also clears
 * it. paint draws the label for the stored point, turning each mapped coordinate back into a data
 * value through the axis mappers and formatting it with the locale and precision settings.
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
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.axis.Axis3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

public class Value3DPainter extends AbstractChartPlugin<Chart3D> implements MouseMotionListener, MouseListener {

	private static final long serialVersionUID = -8239080517947508460L;
	
	/**
	 * Point under the pointer in mapped axis coordinates, or null when no label is drawn.
	 */
	private Point3D point;
	
	private int numbersPrecision = 2;
	
	private TextPainter labelPainter = new TextPainter();
	
	private Line3DSeries lineSeries;
	
	private AxisMapper xMapper;
	private AxisMapper yMapper;
	private AxisMapper zMapper;
	
	private Color labelColor;
	private Font labelFont;
	
	private Locale locale;
	
	/**
	 * Defaults: black label, chart style font, two decimals, chart locale.
	 */
	public Value3DPainter(Line3DSeries lineSeries, Axis3D xAxis, Axis3D yAxis, Axis3D zAxis) {
		this(lineSeries, xAxis, yAxis, zAxis, Color.BLACK, null, 2, null);
	}

	
	public Value3DPainter(Line3DSeries lineSeries, Axis3D xAxis, Axis3D yAxis, Axis3D zAxis, 
			Color color, Font font, int numbersPrecision, Locale locale) {
		this.lineSeries = lineSeries;
		
		// Mapper references are read from the axes once here and kept for all later back-mapping.
		this.xMapper = xAxis.getMapper();
		this.yMapper = yAxis.getMapper();
		this.zMapper = zAxis.getMapper();
		
		this.labelColor = color;
		this.labelFont = font;
		this.numbersPrecision = numbersPrecision;
		this.locale = locale;
	}

	private void drawLabel(final AbstractGraphics g, Point3D point) {
		// Each coordinate must lie between 0 and 1 in mapped space; a point outside that cube
		// draws nothing.
		if (point.x < 0 || point.x > 1 || 
				point.y < 0 || point.y > 1 || 
				point.z < 0 || point.z > 1 ) {
			return;
		}
		
		Projector3D projector = getChart().getProjector();
		
		if (labelFont == null) {
			g.setFont(getChart().getStyle().getFont());
		} else {
			g.setFont(labelFont);
		}
		FontMetrics fontMetrics = g.getFontMetrics();
		
		Rectangle2D clip = projector.getProjectionAreaReference();
		g.clip(clip);
		
		labelPainter.setText(assemblePointText(
				xMapper.mapBack(point.x), yMapper.mapBack(point.y), zMapper.mapBack(point.z)));
		Dimension labelRect = labelPainter.getMinimumSize(fontMetrics);
		
		Point3D referencePoint = new Point3D(point.x, point.y, point.z);
		projector.project(referencePoint,referencePoint);
		
		// Centres the label on the projected point; adding the clip origin treats projected
		// coordinates as relative to the projection area, and the font descent lowers the text.
		double labelLocationX = referencePoint.x - labelRect.getWidth() * 0.5 + clip.x;
		double labelLocationY = 
			referencePoint.y - labelRect.getHeight() * 0.5 + fontMetrics.getDescent() + clip.y; 
		
		{
			// Adjust label if it exceeds the bounds
			if (labelLocationX + labelRect.getWidth() > clip.x + clip.width) {
				// Right edge is checked before left, so a label wider than the area ends flush
				// left: with the area from 0 to 100 and a width of 120, x becomes -20 here and
				// then 0.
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
		}
		
		g.setColor(labelColor);
		labelPainter.paint(g, new Rectangle2D(labelLocationX, labelLocationY));
		
	}

	private void updateLinePoint(MouseEvent e) {
		// Only a JChartPanel can report which entity is under the pointer, so other containers
		// never show a label.
		if (!(getChart().getContainer() instanceof JChartPanel)) {
			return;
		}
		
		Point3D point = null;
		
		if (((JChartPanel)getChart().getContainer()).getToolTipEntity(e) == this.lineSeries) {
			Point p =  e.getPoint();
			Projector3D projector = getChart().getProjector();
			// The screen point is taken back into 3D with depth 0, and the series strategy returns
			// the line point at the resulting x and z, which may be null.
			Point3D mousePoint3d = projector.projectBack( new Point3D( p.x, p.y, 0 ) );
			point = lineSeries.getStrategy().getLinePoint(mousePoint3d.x, mousePoint3d.z);
		} else if (this.point == null) {
			// Pointer off the series with nothing shown: no repaint needed.
			return;
		}
		// Reached with a new point, or with null when the pointer left the series, which clears
		// the label.
		this.point = point;
		getChart().getContainer().getComponent().repaint();
	}
	
	@Override
	public void activate() {
		getChart().getContainer().addMouseMotionListener(this);
		getChart().getContainer().addMouseListener(this);
	}
	protected String assemblePointText(Object xValue, Object yValue, Object zValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("(")
		  .append( getValue(xValue) )
		  .append(", ")
		  .append( getValue(yValue) )
		  .append(", ")
		  .append( getValue(zValue) )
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
			// Numbers are rounded to numbersPrecision before formatting; dates use a short date
			// and medium time style; anything else uses toString.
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
	
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	public void mouseMoved(MouseEvent e) {
		updateLinePoint(e);
		// Every move is consumed, whether or not the label changed.
		e.consume();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		// A release clears the label and consumes the event only when one was shown.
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
			drawLabel(g, point);
		}
	}
	

	protected double round(double value) {
		if (numbersPrecision == 0) {
			return (int)(Math.round(value));
		}
		// Scales by 10 to the precision, rounds, truncates to int and scales back: 3.14159 with
		// precision 2 gives 314.159, then 314, then 3.14.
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

	public void setNumbersPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}
	
}
