/*
 * Holds one pie slice's label: the slice geometry a layouter reads (radii, explode offset, start
 * and half angles, center), the label rectangle it writes back, connector lines, a rotation and an
 * optional image drawn left of the text. refreshSliceLabelEntry loads the geometry.
 * getPreferredBounds needs the label rectangle already set, and it caches the text-only bounds
 * that paint later uses to centre text beside the image.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.text.LabelTextPainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieSliceLabelEntry extends LabelTextPainter
{

    private static final long serialVersionUID = -5930830345713656871L;

    protected double radius = 0;

    /**
     * Radial offset that the layouter adds to the radius for every point it places for this slice.
     */
    protected double explode = 0;

    /**
     * Inner radius; the layouter treats radius minus inner as the ring thickness.
     */
    protected double inner = 0;

    protected double startAngle = 0.0;

    /**
     * Always half of sliceAngle, because both are set together, so startAngle + halfAngle is the
     * slice's mid-angle.
     */
    protected double halfAngle = 0.0;

    protected double sliceAngle = 0.0;

    /**
     * Label rotation in degrees, applied about the top-left corner of labelPosition.
     */
    protected double rotate = 0.0;

    private Point2D center = null;

    protected Rectangle2D labelPosition = null;

    protected FontMetrics fmetrics = null;

    protected double lmargin = 0;

    private Line2D[] lines = null;

    private int index = 0;

    protected Image image = null;

    /**
     * Gap between image and text, added to the width whenever an image is present.
     */
    protected double imageMargin = 2.0;

    /**
     * Text-only bounds cached by getPreferredBounds; paint reads their height to centre the text
     * next to an image.
     */
    private Rectangle2D textPreferredBounds = null;

    private boolean outsideLabel = false;

    /**
     * Entities to enable interactive state of chart
     */
    private ChartElementEntity sliceLabelEntity;
    private ChartElementEntity sliceLabelConnectorEntity;

    public PieSliceLabelEntry()
    {
    }

    public PieSliceLabelEntry(String text, double r, double e, double inr, double sta, double stp, Point2D pc, FontMetrics fm, double pmrg)
    {
        refreshSliceLabelEntry(text, r, e, inr, sta, stp, pc, fm, pmrg, null);
    }

    public double getAngle()
    {
        return sliceAngle;
    }

    public Point2D getCenter()
    {
        return center;
    }

    public double getExplodeRadius()
    {
        return explode;
    }

    public FontMetrics getFontMetrics()
    {
        return fmetrics;
    }

    /**
     * Builds the label's outline rotated by rotate, padded by one unit on each side and sized by
     * getFullSize, so an image counts; corner offsets are truncated to ints. At 0 degrees the
     * result is (x, y), (x+w, y), (x+w, y+h), (x, y+h). At 90 degrees cos truncates to 0, which
     * gives (x, y), (x, y+w), (x-h, y+w), (x-h, y).
     */
    public Area getFullArea()
    {
        double angle = Math.toRadians(rotate);
        double sinus = StrictMath.sin(angle);
        double cosinus = StrictMath.cos(angle);
        Polygon2D polygon = new Polygon2D();
        Rectangle2D bounds = getLabelPosition();
        double margin = 1.0;
        double x = bounds.x - margin;
        double y = bounds.y - margin;
        Dimension size = getFullSize();
        double width = size.width + 2 * margin;
        double height = size.height + 2 * margin;
        // With a negative rotation the top edge tilts upward, so vertical offsets are subtracted
        // and the left side shifts right instead of left.
        if(angle < 0)
        {
            polygon.addPoint(x, y);
            polygon.addPoint(x + (int) Math.abs(cosinus * width), y - (int) Math.abs(width * sinus));
            x = x + (int) Math.abs(height * sinus);
            y = y + (int) Math.abs(cosinus * height);
            polygon.addPoint(x + (int) Math.abs(cosinus * width), y - (int) Math.abs(width * sinus));
        }
        else
        {
            polygon.addPoint(x, y);
            polygon.addPoint(x + (int) Math.abs(cosinus * width), y + (int) Math.abs(width * sinus));
            x = x - (int) Math.abs(height * sinus);
            y = y + (int) Math.abs(cosinus * height);
            polygon.addPoint(x + (int) Math.abs(cosinus * width), y + (int) Math.abs(width * sinus));
        }
        polygon.addPoint(x, y);
        polygon.close();
        return new Area(polygon);
    }

    public Dimension getFullSize()
    {
        // Text size from the stored font metrics, widened by the image plus imageMargin and raised
        // to the image height.
        Dimension size = super.getFullSize(fmetrics);
        if(image != null)
        {
            size.setSize(size.width + image.getWidth(null) + imageMargin, Math.max(size.height, image.getHeight(null)));
        }
        return size;
    }

    public double getHalfAngle()
    {
        return halfAngle;
    }

    public int getIndex()
    {
        return this.index;
    }

    public double getInner()
    {
        return inner;
    }

    public Rectangle2D getLabelPosition()
    {
        return labelPosition;
    }

    public Line2D[] getLines()
    {
        return lines;
    }

    public double getPieMargin()
    {
        return lmargin;
    }

    @Override
    public Rectangle2D getPreferredBounds(FontMetrics fm)
    {
        // Rotation pivots on the label rectangle's top-left corner, so labelPosition must be set
        // before this call.
        setRotationPoint(new Point2D(labelPosition.x, labelPosition.y));
        Rectangle2D size = super.getPreferredBounds(fm);
        // Copied before the image widening below, so it keeps the text-only size.
        textPreferredBounds = new Rectangle2D(size);
        if(image != null)
        {
            size.setSize(size.width + image.getWidth(null) + imageMargin, Math.max(size.height, image.getHeight(null)));
        }
        return size;
    }

    public double getRadius()
    {
        return radius;
    }

    public double getRotate()
    {
        return rotate;
    }

    public ChartElementEntity getSliceLabelConnectorEntity(AbstractChartSeries<?, ?> series, Rectangle2D area, PaintStyle<?> paintStyle)
    {
        // Created once and refreshed on each call, so callers always get the same object; the
        // connector entity carries no text style.
        if(sliceLabelConnectorEntity == null)
        {
            sliceLabelConnectorEntity = new ChartElementEntity();
        }
        sliceLabelConnectorEntity.refreshEntity(series, area, paintStyle, null);
        return sliceLabelConnectorEntity;
    }

    public ChartElementEntity getSliceLabelEntity(AbstractChartSeries<?, ?> series, Rectangle2D area, PaintStyle<?> paintStyle, TextStyle<?> textStyle)
    {
        if(sliceLabelEntity == null)
        {
            sliceLabelEntity = new ChartElementEntity();
        }
        sliceLabelEntity.refreshEntity(series, area, paintStyle, textStyle);
        return sliceLabelEntity;
    }

    public double getStartAngle()
    {
        return startAngle;
    }

    public boolean isOutsideLabel()
    {
        return outsideLabel;
    }

    @Override
    public void paint(AbstractGraphics g, Rectangle2D bounds)
    {
        double angle = Math.toRadians(rotate);
        Rectangle2D lp = getLabelPosition();
        // Rotates about the same corner used by getPreferredBounds, and the rotation is undone
        // after drawing so later painting is unrotated.
        g.rotate(angle, lp.x, lp.y);
        if(image != null)
        {
            double h = image.getHeight(null);
            double w = image.getWidth(null);
            g.drawImage(image, bounds.x, bounds.y + bounds.height / 2.0 - h / 2.0, null);
            // The image is centred vertically in bounds. The text box starts after the image and
            // its margin and is centred using the cached text height, so getPreferredBounds must
            // have run first.
            bounds = new Rectangle2D(bounds.x + w + imageMargin, bounds.y + bounds.height / 2.0 - textPreferredBounds.height / 2.0, bounds.width - w, textPreferredBounds.height);
        }
        else
        {
            bounds = new Rectangle2D(bounds);
        }
        super.paint(g, bounds);
        g.rotate(-angle, lp.x, lp.y);
    }

    /**
     * Replaces all slice geometry and the image, sets halfAngle to half the slice angle, and
     * zeroes the inherited x and y margins.
     */
    public void refreshSliceLabelEntry(String text, double r, double e, double inr, double sta, double stp, Point2D pc, FontMetrics fm, double pmrg, Image img)
    {
        setText(text);
        radius = r;
        explode = e;
        inner = inr;
        startAngle = sta;
        sliceAngle = stp;
        halfAngle = stp / 2.0;
        center = pc;
        fmetrics = fm;
        lmargin = pmrg;
        image = img;
        xMargin = 0;
        yMargin = 0;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setLabelPosition(Rectangle2D lp)
    {
        labelPosition = lp;
    }

    public void setLines(Line2D[] lines)
    {
        this.lines = lines;
    }

    public void setOutsideLabel(boolean istrue)
    {
        outsideLabel = istrue;
    }

    public void setRotate(double rotate)
    {
        this.rotate = rotate;
    }
}
