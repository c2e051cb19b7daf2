/*
 * Draws the Y axis of a 3D chart as the projected segment from (0,0,0) to (0,1,0), with one tick
 * per scale mark, optional labels and a title. drawAxis collects these in an AxisLine3D and lets
 * DefaultLabelLayouter3D place them. If the container keeps a real chart object map, it registers
 * hit polygons for the axis strip, labels and title. It then draws the line. Nothing is drawn when
 * the chart's projector is not a Projector3D.
 */
package lt.selmera.chart.chart3D.axis;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Text3D;

public class Axis3DY extends Axis3D {

	private static final long serialVersionUID = -3828452311728936651L;

	public Axis3DY(AxisMapper mapper) {
		super(mapper);
	}

	@Override
	public void draw(AbstractGraphics graphics) {
		// Draft mode omits labels only; ticks, the title and hit areas are still produced.
		boolean drawLabels = !getChart().isDraftMode();
		drawAxis(graphics, drawLabels);
	}

	@Override
	protected void drawAxis(AbstractGraphics graphics, boolean drawLabels) {

		String title = getTitle();

		ChartObjectsMap map = getChart().container().getChartObjectsMap();
		// Hit polygons are built only when the map is not a NullChartObjectsMap.
		boolean computeMaps = !(map instanceof NullChartObjectsMap);

		Graphics2DFallback.strategy.setHints(graphics, style.getRenderingHints());

		Projector projector = getChart().projector();
		// The unit-cube end points below only make sense for a 3D projector. Any other projector
		// returns early, after the rendering hints were already set.
		if (projector instanceof Projector3D == false)
			return;

		Point3D p1 = new Point3D(0, 0, 0);
		projector.project(p1, p1);

		Point3D p2 = new Point3D(0, 1, 0);
		projector.project(p2, p2);

		Point3D mark = new Point3D();
		Point3D tick = new Point3D();

		AxisLine3D yLine = new AxisLine3D(p1, p2);

		AxisScale scale = mapper.getScale();

		// Ticks run along the unit normal that faces away from the flip point, scaled by the
		// style's tick length. With normal (1, 0) and length 4, each tick ends 4 units along x
		// from its mark.
		double tickLength = style.getFlag("tick", "length");
		Point3D flipPoint = findFlipPoint(p1, p2);
		Point2D tickUnit = findPerpendicular(p1, p2, flipPoint);
		Point2D tickDirection = new Point2D(tickUnit.x * tickLength, tickUnit.y * tickLength);

		Color color = this.getPaintStyle().getForeground(AxisPaintTags.TICKS);
		Font labelFont = this.getTextStyle().getFont(AxisTextPaintTags.LABEL);
		Color labelColor = this.getTextStyle().getColor(AxisTextPaintTags.LABEL);

		for (int i = 0, cnt = scale.getMarkCount(); i < cnt; i++) {

			String labelText = scale.getLabelAt(i, getChart().getLocale());

			// The mark's value is mapped into the unit y range at x = z = 0. The shared mark point
			// is then projected in place.
			mark.set(0, scale.mapMark(i), 0);
			projector.project(mark, mark);

			// Computing tick direction and tick point
			tick.set(mark.x + tickDirection.x, mark.y + tickDirection.y, mark.z);

			// Add label to line object
			if (drawLabels) {

				// The anchor must be a copy because mark is reused and overwritten for the next
				// mark.
				Text3D label = new Text3D(labelText, new Point3D(mark));
				label.setFont(labelFont);
				label.setColor(labelColor);
				yLine.getLabels().add(label);
			}
			Line3D tickLine = new Line3D(mark, tick);
			tickLine.setColor(color);
			yLine.addTickLine(tickLine);
		}

		if (title != null) {
			Text3D titl;
			Point3D pnt;
			// INLINE puts the title at the top end (0,1,0); BELOW and any other value use the
			// midpoint (0,0.5,0).
			switch (getTitlePositoin()) {
			case BELOW:
				pnt = new Point3D(0d, 0.5d, 0d);
				projector.project(pnt, pnt);
				titl = new Text3D(title, pnt);
				break;
			case INLINE:
				pnt = new Point3D(0d, 1d, 0d);
				projector.project(pnt, pnt);
				titl = new Text3D(title, pnt);
				break;
			default:
				pnt = new Point3D(0d, 0.5d, 0d);
				projector.project(pnt, pnt);
				titl = new Text3D(title, pnt);
			}
			titl.setFont(this.getTextStyle().getFont(AxisTextPaintTags.TITLE));
			titl.setColor(this.getTextStyle().getColor(AxisTextPaintTags.TITLE));
			yLine.setTitle(titl);
		}

		DefaultLabelLayouter3D layouter = new DefaultLabelLayouter3D();
		// Layout is applied once everything is attached, before hit polygons are taken from the
		// labels and title.
		layouter.layout(yLine, tickLength, tickUnit, getLabelType(), getTitleType(), getTitlePositoin(), flipPoint);

		Graphics2DFallback.strategy.setStroke(graphics, this.getPaintStyle().getStroke());
		graphics.setColor(this.getPaintStyle().getForeground(AxisPaintTags.AXIS));

		if (computeMaps) {
			// The strip between the axis and its tick ends forms the axis hit area. It is offset
			// by the chart's x/y position.
			Polygon2D poly = new Polygon2D();
			poly.addPoint(p1.getX() + getChart().getX(), p1.getY() + getChart().getY());
			poly.addPoint(p2.getX() + getChart().getX(), p2.getY() + getChart().getY());
			poly.addPoint(p2.getX() + tickDirection.getX() + getChart().getX(),
					p2.getY() + tickDirection.getY() + getChart().getY());
			poly.addPoint(p1.getX() + tickDirection.getX() + getChart().getX(),
					p1.getY() + tickDirection.getY() + getChart().getY());
			poly.close();
			map.mapChartObject(this, AxisPaintTags.AXIS, poly);

			List<Text3D> labels = yLine.getLabels();
			// Adds a hit polygon per label, with an empty list in draft mode, plus one for the
			// title when it was set.
			for (int i = 0, cnt = labels.size(); i < cnt; i++) {
				Text3D text = labels.get(i);
				map.mapChartObject(this, AxisPaintTags.LABEL,
						text.compute2DPolygon(graphics.getGraphics2D(), getChart().getX(), getChart().getY()));
			}
			if (yLine.getTitle() != null)
				map.mapChartObject(this, AxisPaintTags.TITLE,
						yLine.getTitle().compute2DPolygon(graphics.getGraphics2D(), getChart().getX(), getChart().getY()));
		}
		graphics.draw(yLine);
	}

	@Override
	protected void drawTitle(AbstractGraphics graphics, int type) {
	}

	@Override
	protected int getPreferedMargin(AbstractGraphics g2d) {
		return 0;
	}

}
