package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Implementation of <code>Marker</code> which supports nested marker and label text.
 * Nested marker can be one of some wrapped real marker.
 * Nested marker is centered relative to the chart object coordinates.
 * If nested marker is unset (a {@link NullMarker} instance)
 * it does not affect the location and extent of the whole marker.
 * 
 */
public class LabeledMarker extends AbstractTextMarker {
	private static final long serialVersionUID = 7434295174726849810L;

	/**
	 * Union of label and nested-marker bounds. Only reset and setLocation clear it; prepare alone
	 * does not.
	 */
	private Rectangle2D cachedFullBounds;
	/**
	 * Scratch objects are reused across calls to avoid allocation. Points returned by the
	 * intersection helpers are these shared instances and are valid only until the next call.
	 */
	private Line2D tempLine;
	private Rectangle2D tempRec;
	private Color connectionColor;

	protected Rectangle2D labelBounds = new Rectangle2D();
	protected int offsetX = 0;
	/**
	 * In relative mode a negative offsetY lifts the label above the point by half its height plus
	 * the offset.
	 */
	protected int offsetY = -6;
	protected boolean useLabelAlignWithOffset = false;
	protected Alignment verticalLabelAlignment = Alignment.TOP;
	protected Alignment horizontalLabelAlignment = Alignment.CENTER;

	protected Marker nestedMarker;

	private Point2D tempPoint2;
	private Point2D tempPoint2D;
	private Point2D tempPoint3;

	/**
	 * Constructs a labeled marker with nested nested marker and according expansion model.
	 * 
	 * @param nestedMarker the marker to be nested.
	 * @param model the <code>MetaDataModel</code> which expands label text.
	 */
	public LabeledMarker(Marker nestedMarker, MetaDataModel model) {
		this.nestedMarker = nestedMarker;
		this.painter = new TextPainter(null, Alignment.CENTER, Alignment.CENTER);
		this.metaModel = model;
	}

	/**
	 * Constructs the labeled marker with label and according expansion model but without nested marker.
	 * 
	 * @param model the <code>MetaDataModel</code> which expands label text.
	 */
	public LabeledMarker(MetaDataModel model) {
		// A NullMarker stands in for "no nested marker".
		this(new NullMarker(), model);
	}

	/**
	 * Finds where the line from `from` toward the centre of bounds crosses an edge of bounds.
	 * Among edges that are hit, it picks the one whose line lies nearest to `from`. Returns null
	 * if no edge is hit; otherwise returns the shared tempPoint3.
	 */
	private Point2D getIntersectionPoint(Point2D from, Rectangle2D bounds) {
		if(tempPoint2 == null) {
			tempPoint2 = new Point2D(bounds.x+bounds.width/2, bounds.y+bounds.height/2);
		} else {
			tempPoint2.set(bounds.x+bounds.width/2, bounds.y+bounds.height/2);
		}
		Point2D to = tempPoint2;
		if(tempPoint3 == null) {
			tempPoint3 = new Point2D();
		}

		double minDist = Double.MAX_VALUE;
		Point2D minDistPt = null;

		// Edges are tried in the order left, top, right, bottom. The first hit sets the baseline
		// distance.
		Point2D p = getLinesIntersectionPoint(from.x, from.y, to.x, to.y, bounds.x, bounds.y, bounds.x, bounds.y+bounds.height);
		if(p != null) {
			tempPoint3.set(p);
			minDistPt = tempPoint3;
			minDist = Line2D.getPointDistanceToLine(bounds.x, bounds.y, bounds.x, bounds.y+bounds.height, from.x, from.y);
		}
		p = getLinesIntersectionPoint(from.x, from.y, to.x, to.y, bounds.x, bounds.y, bounds.x+bounds.width, bounds.y);
		if(p != null) {
			double dist = Line2D.getPointDistanceToLine(bounds.x, bounds.y, bounds.x+bounds.width, bounds.y, from.x, from.y);
			double nMinDist = Math.min(minDist, dist);
			// A later edge replaces the current one only when strictly nearer according to
			// DoubleComparator, so on a tie the earlier edge wins.
			boolean isEquals = DoubleComparator.equals(nMinDist, minDist);
			if(!isEquals) {
				tempPoint3.set(p);
				minDistPt = tempPoint3;
				minDist = dist;
			}
		}
		p = getLinesIntersectionPoint(from.x, from.y, to.x, to.y, bounds.x+bounds.width, bounds.y, bounds.x+bounds.width, bounds.y+bounds.height);
		if(p != null) {
			double dist = Line2D.getPointDistanceToLine(bounds.x+bounds.width, bounds.y, bounds.x+bounds.width, bounds.y+bounds.height, from.x, from.y);
			double nMinDist = Math.min(minDist, dist);
			boolean isEquals = DoubleComparator.equals(nMinDist, minDist);
			if(!isEquals) {
				tempPoint3.set(p);
				minDistPt = tempPoint3;
				minDist = dist;
			}
		}
		p = getLinesIntersectionPoint(from.x, from.y, to.x, to.y, bounds.x, bounds.y+bounds.height, bounds.x+bounds.width, bounds.y+bounds.height);
		if(p != null) {
			double dist = Line2D.getPointDistanceToLine(bounds.x, bounds.y+bounds.height, bounds.x+bounds.width, bounds.y+bounds.height, from.x, from.y);
			double nMinDist = Math.min(minDist, dist);
			boolean isEquals = DoubleComparator.equals(nMinDist, minDist);
			if(!isEquals) {
				tempPoint3.set(p);
				minDistPt = tempPoint3;
				minDist = dist;
			}
		}

		return minDistPt;
	}

	/**
	 * Intersects the infinite line through A with segment B. A denominator of 0 means the two are
	 * parallel and null is returned. For example, A from (0,0) to (10,10) and B from (5,0) to
	 * (5,10) give denom 100 and ua 0.5, so the result is (5,5).
	 */
	private Point2D getLinesIntersectionPoint(double lineAX0,
			double lineAY0, double lineAX1, double lineA1Y1,
			double lineBX0, double lineBY0, double lineBX1, double lineBY1)
	{
		final double denom = ((lineBY1 - lineBY0) * (lineAX1 - lineAX0))
						- ((lineBX1 - lineBX0) * (lineA1Y1 - lineAY0));
		if (denom == 0.0) {
			return null;
		}
		final double ua = (((lineBX1 - lineBX0) * (lineAY0 - lineBY0))
						- ((lineBY1 - lineBY0) * (lineAX0 - lineBX0)))
						/ denom;
		final double ix = lineAX0 + (ua * (lineAX1 - lineAX0));
		final double iy = lineAY0 + (ua * (lineA1Y1 - lineAY0));
		// Range checks are inclusive and apply only to segment B, so a corner counts as lying on
		// both adjacent edges.
		if((lineBX0 <= lineBX1 && (ix < lineBX0 || ix > lineBX1)) || (lineBX1 <= lineBX0 && (ix < lineBX1 || ix > lineBX0))) {
			return null;
		}
		if((lineBY0 <= lineBY1 && (iy < lineBY0 || iy > lineBY1)) || (lineBY1 <= lineBY0 && (iy < lineBY1 || iy > lineBY0))) {
			return null;
		}
		if(tempPoint2D == null) {
			tempPoint2D = new Point2D(ix, iy);
		}
		else {
			tempPoint2D.set(ix, iy);
		}
		// Returns the shared tempPoint2D, which is overwritten by the next call.
		return tempPoint2D;
	}


	@Override
	public void applyConstraints(MarkerConstraints[] constraints, AbstractGraphics ag, Projector projector) {
		// For each constraint, the offset is zeroed and the label is measured so the constraint
		// receives bounds at the bare point. The setOffset call discards any offset set earlier.
		// reset then clears text and chart, so setEntity must follow before drawing.
		for (MarkerConstraints constraint : constraints) {
			constraint.applyTo(this, projector);
			setOffset(0, 0);
			prepare(ag);
			if (constraint instanceof LabeledMarkerConstraints) {
				((LabeledMarkerConstraints) constraint).setLabelBounds(getLabelBounds());
			}
			reset();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		labelBounds = null;
		nestedMarker = null;
		connectionColor = null;
	}

	/**
	 * Draws this <code>LabeledMarker</code> text, nested marker and foreground.
	 * If {@link #setConnectionColor(Color)} is used,
	 * draws connection line between label margin and chart object.
	 */
	@Override
	public void draw(AbstractGraphics ag, SeriesPaintTags tags, Style style) {
		if (!isVisible()) {
			return;
		}
		Rectangle2D bounds = getBounds();
		Rectangle2D clip = ag.getClipBounds();
		if (!clip.intersects(bounds)) {
			return;
		}
		// Paint order matters: the connection line goes first so the nested marker and label cover
		// its ends.
		drawConnectionLine(ag);
		drawNestedMarker(ag, tags, style);
		//draw background of label
		if(style.getPaintStyle().getBackground() != null) {
			if(tempRec == null) {
				tempRec = new Rectangle2D(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
			} else {
				tempRec.setFrame(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
			}
			ShapePainter.paintFill(ag, MarkerTextPaintTags.DEFAULT, PaintMode.FILL_PAINT, tempRec, style);
		}
		//draw outline of label
		Rectangle2D rect = new Rectangle2D(labelBounds.x, labelBounds.y, labelBounds.width-1, labelBounds.height-1);
		AbstractPaintTags pt;
		// The FOCUS tag drives both the outline and the mapped object; otherwise the label's
		// default tags are used. The background fill always uses the default tags.
		if(tags == SeriesPaintTags.FOCUS) {
			ShapePainter.paintOutline(ag, SeriesPaintTags.FOCUS, rect, style);
			pt = SeriesPaintTags.FOCUS;
		} else {
			ShapePainter.paintOutline(ag, MarkerTextPaintTags.DEFAULT, rect, style);
			pt = MarkerTextPaintTags.DEFAULT;
		}
		mapChartObject(pt, rect);		
		//draw marker text
		drawMarkerText(ag, style);
	}

	protected void drawConnectionLine(AbstractGraphics ag) {
		// The line needs both a colour and a Chart found by setEntity.
		if(chart == null || connectionColor == null) {
			return;
		}
		// Relies on labelBounds having been computed by prepare.
		Point2D intersectionPoint = getIntersectionPoint(projectedLocation, labelBounds);
		if(intersectionPoint != null) {
			Color c0 = ag.getColor();
			ag.setColor(connectionColor);
			if(tempLine == null) {
				tempLine = new Line2D(intersectionPoint.x, intersectionPoint.y, projectedLocation.x, projectedLocation.y);
			} else {
				tempLine.setLine(intersectionPoint.x, intersectionPoint.y, projectedLocation.x, projectedLocation.y);
			}
			ag.draw(tempLine);
			ag.setColor(c0);
		}
	}

	protected void drawMarkerText(AbstractGraphics ag, Style viewStyle) {
		// The colour comes from the view style, but the font comes from this marker's text style.
		Color c0 = viewStyle.getTextStyle().getColor(MarkerTextPaintTags.LABEL);
		Font f = textStyle.getFont(MarkerTextPaintTags.LABEL);
		Font f0 = ag.getFont();

		ag.setColor(c0);
		ag.setFont(f);
		painter.paint(ag, labelBounds);
		ag.setFont(f0);
	}

	protected void drawNestedMarker(AbstractGraphics ag, SeriesPaintTags tags, Style style) {
		// The nested marker records its hit areas in the same map as the label.
		nestedMarker.setChartObjectsMap(map);
		nestedMarker.draw(ag, tags);
	}

	@Override
	public Rectangle2D getBounds() {
		if (cachedFullBounds == null) {
			cachedFullBounds = new Rectangle2D(labelBounds);
			Rectangle2D markerBounds = nestedMarker.getBounds();
			// A zero-size nested marker is left out so the union does not stretch to its location.
			if (markerBounds.width != 0 || markerBounds.height != 0) {
				cachedFullBounds.add(markerBounds);
			}
		}
		return cachedFullBounds;
	}

	public Color getConnectionColor() {
		return connectionColor;
	}

	/**
	 * @return The horizontal label alignment when {@link #setLabelAlignment(Alignment, Alignment)} is used.
	 */
	public Alignment getHorizontalLabelAlignment() {
		return horizontalLabelAlignment;
	}

	/**
	 * @return Label location and extent ignoring nested marker and actual label painting.
	 */
	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	/**
	 * @return Wrapped nested marker (one of the real marker type).
	 */
	public Marker getNestedMarker() {
		return nestedMarker;
	}

	/**
	 * @return The vertical label alignment when {@link #setLabelAlignment(Alignment, Alignment)} is used.
	 */
	public Alignment getVerticalLabelAlignment() {
		return verticalLabelAlignment;
	}

	/**
	 * Calculates bounds of the {@link #labelBounds} attribute and also calls <code>prepare()</code>
	 * of the nested marker.
	 */
	@Override
	public void prepare(AbstractGraphics ag) {
		Font mainLabelFont = textStyle.getFont();
		FontMetrics fm = ag.getFontMetrics(mainLabelFont);
		// Label size is the painter's minimum size for the marker's default font.
		Dimension pd = painter.getMinimumSize(fm);

		if (useLabelAlignWithOffset) {
			// In aligned mode the alignment names the side of the point the label sits on. LEFT
			// ends the label at the point, RIGHT starts it there, and anything else centres it.
			switch (horizontalLabelAlignment) {
			case LEFT:
				labelBounds.x = projectedLocation.x - pd.width + offsetX;
				break;
			case RIGHT:
				labelBounds.x = projectedLocation.x + offsetX;
				break;
			default:
				labelBounds.x = projectedLocation.x - pd.width / 2 + offsetX;
			}
		} else {
			// In relative mode the label is centred, then pushed a further half-width plus offset
			// toward the offset's sign. For example, a 40×12 label at (100,50) with offset (0,-6)
			// gets x 80 and y 50-6-6-6 = 32, so its bottom edge sits 6 above the point.
			labelBounds.x = projectedLocation.x - pd.width / 2;
			if (offsetX < 0) {
				labelBounds.x += -pd.width / 2 + offsetX;
			}
			if (offsetX > 0) {
				labelBounds.x += pd.width / 2 + offsetX;
			}
		}
		if (useLabelAlignWithOffset) {
			switch (verticalLabelAlignment) {
			case CENTER:
				labelBounds.y = projectedLocation.y - pd.height / 2 + offsetY;
				break;
			case BOTTOM:
				labelBounds.y = projectedLocation.y + offsetY;
				break;
			// TOP and any other value place the label's bottom edge at the point plus offsetY.
			default:
				labelBounds.y = projectedLocation.y - pd.height + offsetY;
			}
		} else {
			labelBounds.y = projectedLocation.y - pd.height / 2;
			if (offsetY < 0) {
				labelBounds.y += -pd.height / 2 + offsetY;
			}
			if (offsetY > 0) {
				labelBounds.y += pd.height / 2 + offsetY;
			}
		}
		labelBounds.width = pd.width;
		labelBounds.height = pd.height;

		// The nested marker is prepared after the label.
		nestedMarker.prepare(ag);
	}

	/**
	 * Calls <code>reset()</code> of the painter and nested marker.
	 * Clears the chart reference and the cached full bounds.
	 */
	@Override
	public void reset() {
		// Text and chart are cleared, so setEntity must be called again before the next draw.
		painter.setText(null);
		nestedMarker.reset();
		chart = null;
		cachedFullBounds = null;
	}

	/**
	 * Sets the color of the connection line between label and chart object.
	 * If color is <code>null</code>, the line is not drawn.
	 * 
	 * @param connectionColor the color of the label's connection line to the chart object point.
	 */
	public void setConnectionColor(Color connectionColor) {
		this.connectionColor = connectionColor;
	}

	/**
	 * Sets the entity to be used for labels generation.
	 * As label text uses the {@link ChartEntity#getShortDescription()},
	 * as {@link #chart} attribute uses the first chart which contains this entity,
	 * and passes it also to the nested marker.
	 * 
	 * @param entity the attribute of this marker or <code>null</code>.
	 */
	@Override
	public void setEntity(ChartEntity entity) {
		// A null entity gives empty text. The chart is the nearest Chart among the entity and its
		// ancestors.
		setText(entity == null ? "" : entity.getShortDescription());
		chart = null;
		for (ChartEntity current = entity; current != null; current = current.getParentEntity()) {
			if (current instanceof Chart) {
				chart = (Chart) current;
				break;
			}
		}
		nestedMarker.setEntity(entity);
	}

	/**
	 * Explicitly sets horizontal and vertical alignment for the label text field.
	 * Label then changes its behavior and ignores relative mode but uses an offset set
	 * by {@link #setOffset(int, int)} method.
	 * 
	 * @param horizontalLabelAlignment the horizontal alignment to be used.
	 * @param verticalLabelAlignment the vertical alignment to be used.
	 */
	public void setLabelAlignment(Alignment horizontalLabelAlignment,
		Alignment verticalLabelAlignment)
	{
		this.horizontalLabelAlignment = horizontalLabelAlignment;
		this.verticalLabelAlignment = verticalLabelAlignment;
		// Nothing in this class turns aligned mode off again.
		useLabelAlignWithOffset = true;
	}

	/**
	 * Sets the location.
	 * This method also calls the same method on the nested marker.
	 * Finally, resets {@link #cachedFullBounds} to <code>null</code> in order to
	 * be able to calculate it again by {@link #getBounds()} method.
	 * 
	 * @param projector the <code>Projector</code> for transforming modelled location.
	 * @param location the Location to be set.
	 */
	@Override
	public void setLocation(Projector projector, GeneralPoint location) {
		super.setLocation(projector, location);
		nestedMarker.setLocation(projector, location);
		// Both the label and the nested marker moved, so the cached union is stale.
		cachedFullBounds = null;
	}

	/**
	 * Specifies an offset of the label position relative to the chart object point.
	 * 
	 * @param offsetX the horizontal offset
	 * @param offsetY the vertical offset
	 */
	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	protected void setText(String txt) {
		painter.setText(txt);
	}

	/**
	 * Sets the alignment for chart entity text painting. By default it is center/center.
	 * 
	 * @param horizontal the horizontal aligment for chart entity label.
	 * @param vertical the vertical aligment for chart entity label.
	 */
	@Override
	public void setTextAlignment(Alignment horizontal, Alignment vertical) {
		painter.setHorizontalAlignment(horizontal);
		painter.setVerticalAlignment(vertical);
	}
}
