/*
 * Holds a text label at a 3D position with its font, colour, rotation and selection id, and
 * computes the label's outline on screen. compute2DPolygon measures the string with the font
 * metrics of the graphics context. It passes each corner of the text box through calculatePoint2D,
 * which rotates the corner and shifts it to the position's x and y plus the given offsets. The
 * point lists report only the position. The hit tests return false and the bounds are an empty
 * rectangle, so the label is never found through them.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;

public class Text3D implements Primitive3D, Primitive2D {

    private static final long serialVersionUID = 3421105570028228830L;

    private Color color;

    private Font font;

    private double rotation;

    /**
     * Defaults to the origin; the getter returns this same instance.
     */
    private Point2D anchorPoint = new Point2D(0, 0);

    private int selectionId = -1;

    public String text;

    public Point3D position;

    /**
     * Keeps the passed Point3D reference itself, so later changes to that object move the label.
     */
    public Text3D(String text, Point3D position) {
        this.text = text;
        this.position = position;
    }

    /**
     * Rotates (x, y) about the label origin by rotation radians, then translates it by position.x,
     * position.y and the offsets; position.z plays no part. Example: a rotation of pi/2 maps
     * (40,-10) to (10,40) before the translation.
     */
    private Point2D calculatePoint2D(double x, double y, double xOffset, double yOffset) {
        double xx = StrictMath.cos(rotation) * x + -StrictMath.sin(rotation) * y + position.x + xOffset;
        double yy = x * StrictMath.sin(rotation) + y * StrictMath.cos(rotation) + position.y + yOffset;
        return new Point2D(xx, yy);
    }

    /**
     * The font must have been set with setFont, because its string bounds and line metrics are
     * read directly. The box runs from -ascent above the baseline to +descent below it, with each
     * measurement truncated to int. Example: rotation 0, width 40, ascent 10, descent 3, position
     * (100,50) and no offset give corners (100,40), (140,40), (140,53) and (100,53).
     */
    public Polygon2D compute2DPolygon(Graphics2D graphics, double xOffset, double yOffset) {
        graphics.setFont(font);
        FontRenderContext fontRenderContext = graphics.getFontRenderContext();
        int width = (int)font.getStringBounds(text, fontRenderContext).getWidth();
        int ascent = (int)font.getLineMetrics(text, fontRenderContext).getAscent();
        int descent = (int)font.getLineMetrics(text, fontRenderContext).getDescent();
        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(calculatePoint2D(0, -ascent, xOffset, yOffset));
        polygon.addPoint(calculatePoint2D(width, -ascent, xOffset, yOffset));
        polygon.addPoint(calculatePoint2D(width, descent, xOffset, yOffset));
        polygon.addPoint(calculatePoint2D(0, descent, xOffset, yOffset));
        polygon.close();
        return polygon;
    }

    public boolean contains(Point2D p) {
        return false;
    }

    public boolean contains(Rectangle2D r) {
        return false;
    }

    public List<Point2D> get2DPoints() {
        List<Point2D> list = new ArrayList<Point2D>();
        Point2D point = new Point2D(position.x, position.y);
        list.add(point);
        return list;
    }

    public List<Point3D> get3DPoints() {
        List<Point3D> list = new ArrayList<Point3D>();
        Point3D point = new Point3D(position.x, position.y, position.z);
        list.add(point);
        return list;
    }

    public double[] get3DPointsArray() {
        return new double[] {position.x, position.y, position.z};
    }

    public Point2D getAnchorPoint() {
        return anchorPoint;
    }

    public Rectangle2D getBounds2D() {
        return new Rectangle2D(0, 0, 0, 0);
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public double getRotation() {
        return rotation;
    }

    public int getSelectionId() {
        return selectionId;
    }

    public boolean intersects(Rectangle2D r) {
        return false;
    }

    public void setAnchorPoint(Point2D anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }

    /**
     * super is Object here, so the result is the default class-and-hash string followed by = and
     * the text.
     */
    public String toString() {
        return super.toString() + "=" + text;
    }

}
