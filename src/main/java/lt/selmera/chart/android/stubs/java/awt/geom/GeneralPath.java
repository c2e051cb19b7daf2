package lt.selmera.chart.android.stubs.java.awt.geom;

import android.graphics.Path;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;

/**
 * Stands in for java.awt.geom.GeneralPath. It is an android Path, so a Canvas draws it directly,
 * and it also keeps its outline as float polylines (curves flattened into short lines) for the
 * hit tests and bounds, which android's Path does not offer. Every subpath counts as closed for
 * the hit tests, as in AWT.
 */
public class GeneralPath extends Path implements Cloneable {
    public static final int WIND_EVEN_ODD = 0;
    public static final int WIND_NON_ZERO = 1;

    /**
     * Line segments each curve is flattened into.
     */
    private static final int CURVE_STEPS = 16;

    private final int windingRule;
    private final ArrayList<float[]> subpaths = new ArrayList<float[]>();
    private float[] current;
    private int currentSize;
    private boolean onlyStraight = true;

    public GeneralPath() {
        this(WIND_NON_ZERO, 10);
    }

    public GeneralPath(int rule, int initialCapacity) {
        windingRule = rule;
        setFillType(rule == WIND_EVEN_ODD ? FillType.EVEN_ODD : FillType.WINDING);
    }

    private GeneralPath(GeneralPath src) {
        super(src);
        windingRule = src.windingRule;
        onlyStraight = src.onlyStraight;
        for (float[] sub : src.subpaths) {
            subpaths.add(sub.clone());
        }
        if (src.current != null) {
            current = src.current.clone();
            currentSize = src.currentSize;
        }
    }

    private void addPoint(float x, float y) {
        if (current == null) {
            moveTo(x, y);
            return;
        }
        if (currentSize + 2 > current.length) {
            float[] bigger = new float[current.length * 2];
            System.arraycopy(current, 0, bigger, 0, currentSize);
            current = bigger;
        }
        current[currentSize++] = x;
        current[currentSize++] = y;
    }

    private void endSubpath() {
        if (current != null) {
            float[] sub = new float[currentSize];
            System.arraycopy(current, 0, sub, 0, currentSize);
            subpaths.add(sub);
            current = null;
            currentSize = 0;
        }
    }

    /**
     * All finished subpaths plus the one being built.
     */
    private ArrayList<float[]> outlines() {
        ArrayList<float[]> all = new ArrayList<float[]>(subpaths);
        if (current != null) {
            float[] sub = new float[currentSize];
            System.arraycopy(current, 0, sub, 0, currentSize);
            all.add(sub);
        }
        return all;
    }

    @Override
    public Object clone() {
        return new GeneralPath(this);
    }

    @Override
    public void close() {
        super.close();
        if (current != null) {
            float x = current[0];
            float y = current[1];
            endSubpath();
            // A segment drawn after closing starts again from the subpath's first point.
            moveTo(x, y);
        }
    }

    public void closePath() {
        close();
    }

    /**
     * Inside by the path's winding rule; points on an edge may fall either way.
     */
    public boolean contains(double x, double y) {
        int winding = 0;
        for (float[] sub : outlines()) {
            int n = sub.length / 2;
            for (int i = 0; i < n; i++) {
                double x1 = sub[2 * i];
                double y1 = sub[2 * i + 1];
                double x2 = sub[(2 * i + 2) % sub.length];
                double y2 = sub[(2 * i + 3) % sub.length];
                if ((y1 <= y) != (y2 <= y)) {
                    double cx = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
                    if (cx > x) {
                        winding += y2 > y1 ? 1 : -1;
                    }
                }
            }
        }
        return windingRule == WIND_EVEN_ODD ? (winding & 1) != 0 : winding != 0;
    }

    /**
     * True when the rectangle lies wholly inside: all its corners are inside and no edge of the
     * path passes through it.
     */
    public boolean contains(double x, double y, double w, double h) {
        if (w <= 0 || h <= 0) {
            return false;
        }
        return contains(x, y) && contains(x + w, y) && contains(x, y + h) && contains(x + w, y + h)
                && !edgeCrosses(x, y, w, h);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);
        onlyStraight = false;
        float x0 = current == null ? x1 : current[currentSize - 2];
        float y0 = current == null ? y1 : current[currentSize - 1];
        for (int i = 1; i <= CURVE_STEPS; i++) {
            float t = (float) i / CURVE_STEPS;
            float u = 1 - t;
            addPoint(u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3,
                    u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3);
        }
    }

    /**
     * True when some edge of the path has a piece strictly inside the rectangle.
     */
    private boolean edgeCrosses(double x, double y, double w, double h) {
        for (float[] sub : outlines()) {
            int n = sub.length / 2;
            for (int i = 0; i < n; i++) {
                if (segmentInside(sub[2 * i], sub[2 * i + 1], sub[(2 * i + 2) % sub.length],
                        sub[(2 * i + 3) % sub.length], x, y, w, h)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Area getArea() {
        return new Area(AndroidGraphicsUtils.createRegion(this));
    }

    /**
     * The smallest frame around all points of the path; all zeros for an empty path.
     */
    public Rectangle2D getBounds2D() {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] sub : outlines()) {
            for (int i = 0; i < sub.length; i += 2) {
                minX = Math.min(minX, sub[i]);
                maxX = Math.max(maxX, sub[i]);
                minY = Math.min(minY, sub[i + 1]);
                maxY = Math.max(maxY, sub[i + 1]);
            }
        }
        if (minX > maxX) {
            return new Rectangle2D(0, 0, 0, 0);
        }
        return new Rectangle2D(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * True when the rectangle and the inside of the path share some area.
     */
    public boolean intersects(double x, double y, double w, double h) {
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (contains(x, y) || contains(x + w, y) || contains(x, y + h) || contains(x + w, y + h)
                || contains(x + w / 2, y + h / 2)) {
            return true;
        }
        return edgeCrosses(x, y, w, h);
    }

    /**
     * False once a curve was added, so callers may draw it without antialiasing.
     */
    public boolean isOnlyStraight() {
        return onlyStraight;
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        addPoint(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        endSubpath();
        current = new float[16];
        current[0] = x;
        current[1] = y;
        currentSize = 2;
    }

    /**
     * Clips the segment to the open rectangle (Liang-Barsky) and tells whether anything of it is
     * left.
     */
    private static boolean segmentInside(double x1, double y1, double x2, double y2, double x, double y,
            double w, double h) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double t0 = 0;
        double t1 = 1;
        double[] p = { -dx, dx, -dy, dy };
        double[] q = { x1 - x, x + w - x1, y1 - y, y + h - y1 };
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] <= 0) {
                    return false;
                }
            } else {
                double r = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, r);
                } else {
                    t1 = Math.min(t1, r);
                }
            }
        }
        return t0 < t1;
    }
}
