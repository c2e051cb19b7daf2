package lt.selmera.chart.chart2D.breakline;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Cuts a span of values (from..to) out of the Y axis of a 2D chart: the chart splits the axis, its
 * grid and its bar and line series into a lower part (up to from) and an upper part (from to on),
 * {@link #getMargin()} pixels apart, and the break line marks the gap with two zigzag lines across
 * the plot. Each part gets a height in proportion to the span of values it shows.
 */
public class ChartBreakLine extends AbstractChartObject<DefaultPaintTags> {

	private static final long serialVersionUID = -2808739218569807022L;

	private static final int MARGIN = 10;

	private static final int ZIGZAG_STEP = 8;

	private final Axis2DY axis;

	private final double from;

	private final double to;

	/** Bottom of the upper part and top of the lower part, as parts of the plot height; NaN before layout. */
	private double upperBottom = Double.NaN, lowerTop = Double.NaN;

	/**
	 * @param axis
	 *            the Y axis to break; it must be the chart's only Y axis
	 */
	public ChartBreakLine(Axis2DY axis, double from, double to) {
		this.axis = axis;
		this.from = from;
		this.to = to;
		style.setTag("breakLine");
		style.setForeground(Color.GRAY);
	}

	/**
	 * Fills the gap with the chart background and draws its edges.
	 */
	@Override
	public void draw(AbstractGraphics g) {
		if (Double.isNaN(lowerTop) || getChart() == null) {
			return;
		}
		Rectangle2D area = getChart().projector().getProjectionAreaReference();
		double top = area.y + area.height * (1 - upperBottom);
		double bottom = area.y + area.height * (1 - lowerTop);
		Polygon2D upper = zigzag(area.x, area.x + area.width, top);
		Polygon2D lower = zigzag(area.x, area.x + area.width, bottom);
		Polygon2D gap = new Polygon2D(upper);
		for (int i = lower.size() - 1; i >= 0; i--) {
			gap.addPoint(lower.getXpoints()[i], lower.getYpoints()[i]);
		}
		gap.close();
		Color background = getChart().getStyle().getBackground();
		g.setColor(background == null ? Color.white : background);
		g.fill(gap);
		ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, upper, style);
		ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, lower, style);
	}

	public Axis2DY getAxis() {
		return axis;
	}

	public double getFrom() {
		return from;
	}

	/**
	 * @return the gap between the two parts in pixels
	 */
	public int getMargin() {
		return MARGIN;
	}

	/**
	 * @return the shares of the upper and the lower part of the axis, in proportion to the spans
	 *         of values they show
	 */
	public double[] getProportion() {
		AxisMapper mapper = axis.getMapper();
		double min = ((Number) mapper.mapBack(0)).doubleValue();
		double max = ((Number) mapper.mapBack(1)).doubleValue();
		double lower = from - min;
		double upper = max - to;
		if (lower <= 0 || upper <= 0) {
			return null;
		}
		return new double[] { upper / (upper + lower), lower / (upper + lower) };
	}

	/**
	 * The gap and its lines are not clipped to the plot.
	 */
	@Override
	public int getSortPosition() {
		return 5;
	}

	public double getTo() {
		return to;
	}

	/**
	 * @return whether from and to lie inside the axis range, from below to
	 */
	public boolean isWithinAxisRange() {
		AxisMapper mapper = axis.getMapper();
		double f = mapper.map(from);
		double t = mapper.map(to);
		return f > 0 && f < t && t < 1;
	}

	/**
	 * @param lowerTop
	 *            the top of the lower part, as a part of the plot height
	 * @param upperBottom
	 *            the bottom of the upper part
	 */
	public void setBreakPosition(double lowerTop, double upperBottom) {
		this.lowerTop = lowerTop;
		this.upperBottom = upperBottom;
	}

	private static Polygon2D zigzag(double x1, double x2, double y) {
		Polygon2D line = new Polygon2D();
		int n = 0;
		for (double x = x1; x < x2; x += ZIGZAG_STEP / 2.0, n++) {
			line.addPoint(x, y + ((n & 1) == 0 ? -2 : 2));
		}
		line.addPoint(x2, y + ((n & 1) == 0 ? -2 : 2));
		return line;
	}
}
