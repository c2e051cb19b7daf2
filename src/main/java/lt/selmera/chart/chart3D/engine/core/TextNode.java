/*
 * Holds a rotated text label anchored at a 3D position and computes its screen-space bounding box.
 * prepare measures the text with the node's own font on the given Graphics2D, rotates the four
 * corners of the text box around the anchor, and stores the axis-aligned box around them along
 * with the offset from the anchor to the box's top-left corner. setBoudingBox goes the other way,
 * taking a box and deriving the offsets from it.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

final class TextNode extends Renderable {
    protected String text;
    protected int color;
    protected double rotationAngle;
    protected Vector3d position;
    protected Font font;
    protected Rectangle2D boundingBox = new Rectangle2D();
    /**
     * offsetX and offsetY go from position to the box's top-left corner, so boundingBox.x is about
     * position.x + offsetX.
     */
    protected int offsetX;
    protected int offsetY;

    public TextNode(String text, Font font, int color, Point3D position, double rotationAngle, int selectionId) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.rotationAngle = rotationAngle;
        // A new Vector3d is built from the point's coordinates, so later changes to the given
        // Point3D do not move the node.
        this.position = new Vector3d(position.x, position.y, position.z);
        this.selectionId = selectionId;
    }

    public void prepare(Graphics2D g) {
        // The caller's font is saved here and restored after measuring, so g is left unchanged.
        Font font = g.getFont();
        g.setFont(this.font);

        FontRenderContext context = g.getFontRenderContext();
        LineMetrics mt = this.font.getLineMetrics(text, context);

        // Antialiasing is turned off only while the width is measured, then restored.
        boolean isAA = context.getPaint().isAntiAlias();
        if (isAA)
            context.getPaint().setAntiAlias(false);

        int textWidth = (int)this.font.getStringBounds(text, context).getWidth();

        if (isAA)
            context.getPaint().setAntiAlias(true);
        // The ascent is negated because the text rises above the baseline toward smaller y; one
        // pixel is added below the descent.
        int textAboveBaseLine = -(int) mt.getAscent();
        int textBelowBaseLine = (int) mt.getDescent() + 1;

        g.setFont(font);

        final double cosAngle = StrictMath.cos(rotationAngle);
        final double sinAngle = StrictMath.sin(rotationAngle);

        //Compute x of the rotated text box corners
        final double xUp = (textWidth * cosAngle) - (textAboveBaseLine * sinAngle);
        final double xDown = (textWidth * cosAngle) - (textBelowBaseLine * sinAngle);
        final double xDownR = (-textBelowBaseLine * sinAngle);
        final double xLeft = -textAboveBaseLine * sinAngle;

        //Compute y of the rotated text box corners
        final double upY = (textWidth * sinAngle) + (textAboveBaseLine * cosAngle);
        final double downYR = (textWidth * sinAngle) + (textBelowBaseLine * cosAngle);
        final double downY = (textBelowBaseLine * cosAngle);
        final double leftY = (textAboveBaseLine * cosAngle);

        //Compute X Range
        double minX = Math.min(xLeft, xUp);
        minX = Math.min(minX, xDown);
        minX = Math.min(minX, xDownR);
        double maxX = Math.max(xLeft, xUp);
        maxX = Math.max(maxX, xDown);
        maxX = Math.max(maxX, xDownR);

        //Compute Y Range
        double minY = Math.min(leftY, upY);
        minY = Math.min(minY, downYR);
        minY = Math.min(minY, downY);
        double maxY = Math.max(leftY, upY);
        maxY = Math.max(maxY, downYR);
        maxY = Math.max(maxY, downY);


        // For angle 0, width 50, ascent 10 and descent 3, the corners span x 0..50 and y −10..4,
        // so the offset is (0, −10) and the box is 50 by 14.
        offsetX = (int) Math.round(minX);
        offsetY = (int) Math.round(minY) ;

        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer.
        this.boundingBox.x = (int) (this.position.x + offsetX + 0.5);
        this.boundingBox.y = (int) (this.position.y + offsetY + 0.5);
        this.boundingBox.width = (int) (maxX - minX + 0.5);
        this.boundingBox.height = (int) (maxY - minY + 0.5);
    }

    /**
     * Stores the given box itself and recomputes the offsets from the anchor, keeping them
     * consistent with prepare.
     */
    public void setBoudingBox(Rectangle2D bounds) {
        this.boundingBox = bounds;
        offsetX = (int) (bounds.x - position.x + 0.5);
        offsetY = (int) (boundingBox.y - position.y + 0.5);
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
