package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.TextPaintMode;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * Grouping of label relative attributes like rotation, offsets and layout
 * algorithm
 * 
 */
public class LabelSettings extends AbstractStyle<AxisTextPaintTags> {

    private static final long serialVersionUID = -7008635173306443577L;
    private Style style;

    /**
     * Every getter and setter reads and writes this shared style under the "label" group, so other
     * holders of the same style see the changes.
     */
    protected LabelSettings(Style style) {
        this.style = style;
    }

    public LinearLabelLayouter getLabelLayouter() {
        return (LinearLabelLayouter) style.getObject("label", "layouter");
    }

    /**
     * The offset of the text is the perpendicular distance from the axis (in
     * pixels) in which the text is placed
     * 
     * @return integer value for offset between axis and label in pixels
     */
    public int getLabelOffset() {
        // Reads the flag stored by setLabelOffset and converts it to an int.
        return Integer.valueOf(style.getFlag("label", "offset"));
    }

    /**
     * Returns relative to rotation angle position of label. Value of 0.5 places
     * the label centered, while 0.0 stands at the very beginning of axis
     * 
     * @return relative label position, 0 when not set
     */
    public float getRelativeLabelPosition() {
        // Stored by setRelativeLabelPosition as a Float, so it is read back through Number.
        Object object = style.getObject("label", "relativePosition");
        if (object == null) {
            return 0.0f;
        }
        return ((Number) object).floatValue();
    }

    /**
     * Returns the label rotation for the top level.
     * 
     * @return the angle in radians - counter clockwise
     * @see #getRotationAngle(int)
     * @see #setRotationAngle(double)
     */
    public double getRotationAngle() {
        return getRotationAngle(0);
    }

    /**
     * Returns the label rotation for a secondary multi level line.
     * 
     * @param secondary_level
     *            the integer for secondary line
     * @return the angle in radians - counter clockwise, 0 for a negative level
     * @see #setRotationAngle(double)
     * 
     */
    public double getRotationAngle(int secondary_level) {
        // A negative level leaves this null, so the method returns 0 instead of throwing as the
        // setter does.
        Object rotation = null;
        if (secondary_level < 0) {
        } else if (secondary_level == 0) {
            rotation = style.getObject("label", "rotation");
        } else {
            // Each secondary level has its own style group, e.g. level 2 reads from
            // "label.level_2".
            rotation = style.getObject("label.level_" + secondary_level, "rotation");
        }

        if (rotation == null) {
            return 0d;
        }
        return ((Number) rotation).doubleValue();
    }

    /**
     * 
     * @return the text paint mode of the labels
     */
    public TextPaintMode getTextPaintMode() {
        return (TextPaintMode) style.getObject("label", "mode");
    }

    public void setLabelLayouter(LinearLabelLayouter layouter) {
        style.setObject("label", "layouter", layouter);
    }

    /**
     * The offset of the text is the perpendicular distance from the axis (in
     * pixels) in which the text is placed
     * 
     * @param offset
     *            integer value for offset between axis and label in pixels
     */
    public void setLabelOffset(int offset) {
        style.setFlag("label", "offset", offset);
    }

    /**
     * Sets relative to rotation angle position of label.
     * 
     * Value of 0.5 places the label centered, while 0.0 stands at the very
     * beginning of axis
     * 
     * @param pos
     *            relative position, clamped to [-1; 1]
     */
    public void setRelativeLabelPosition(float pos) {
        // Values outside [-1; 1] are clamped, not rejected, e.g. 1.7 is stored as 1.0.
        if (pos < -1.0f) {
            pos = -1.0f;
        }
        if (pos > 1.0f) {
            pos = 1.0f;
        }
        style.setObject("label", "relativePosition", pos);
    }

    /**
     * Sets the label rotation for the top(first) level axis.
     * 
     * 
     * @param angle
     *            Rotation angle in radians [-PI/2; PI/2] counter clockwise
     * 
     * @exception IllegalArgumentException
     *                thrown when specified rotation exceeds 90 degree in
     *                positive or negative direction
     * @see #setRotationAngle(int, double)
     */
    public void setRotationAngle(double angle) throws IllegalArgumentException {
        setRotationAngle(0, angle);
    }

    /**
     * Sets the label rotation for secondary line.
     * 
     * @param secondary_level
     *            the level of secondary line to set the rotation for (0 stands
     *            for top(primary) line)
     * 
     * @param angle
     *            Rotation angle in radians [-PI/2; PI/2]
     * @exception IllegalArgumentException
     *                thrown when specified rotation exceeds 90 degree in
     *                positive or negative direction or level is negative
     */
    public void setRotationAngle(int secondary_level, double angle) throws IllegalArgumentException {
        // The angle is checked before the level, so a bad angle with a negative level reports the
        // angle. Both bounds are inclusive, so exactly PI/2 is accepted. NaN fails both
        // comparisons and is stored.
        if (angle > Math.PI / 2 || angle < -Math.PI / 2)
            throw new IllegalArgumentException("Axis labels can't be rotated by more than 90 degrees");
        if (secondary_level < 0) {
            throw new IllegalArgumentException("Level can't be negative");
        } else if (secondary_level == 0) {
            // Level 0 uses the plain "label" group, which is the same key that getRotationAngle()
            // reads.
            style.setObject("label", "rotation", angle);
        } else {
            style.setObject("label.level_" + secondary_level, "rotation", angle);
        }
    }

    /**
     * Defines text paint mode of the labels.
     * 
     * @param textMode
     *            the text paint mode
     */
    public void setTextPaintMode(TextPaintMode textMode) {
        style.setObject("label", "mode", textMode);
    }
}
