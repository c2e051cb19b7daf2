package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Rectangle3D;

/**
 * A box in chart space: its bounds, moved by a draw transformation, are projected and painted as
 * six filled faces with their outlines.
 */
public class Bar3D implements Serializable {

    private static final long serialVersionUID = 5310672398167722841L;

    /**
     * Corners of each face in outline order. Corner i takes x2 when bit 0 is set, y2 for bit 1 and
     * z2 for bit 2.
     */
    private static final int[][] FACES = { { 0, 1, 3, 2 }, { 4, 5, 7, 6 }, { 0, 1, 5, 4 },
            { 2, 3, 7, 6 }, { 0, 2, 6, 4 }, { 1, 3, 7, 5 } };

    private Rectangle3D bounds;
    private Transformation3D transformation;
    private double pivotX;
    private double pivotY;
    private double pivotZ;
    private int selectionId = -1;

    public Bar3D() {
    }

    /**
     * Fills each face and draws its outline. A 3D graphics takes a filled face as a strip, so its
     * corners are given in the order first, second, fourth, third.
     *
     * @param mapping whether the face outlines are wanted back, e.g. for hot spots
     * @return the projected face outlines, or null when mapping is false
     */
    public List<Polygon3D> draw(int index, AbstractGraphics g, Projector projector, PlaneMapper mapper,
            AbstractPaintTags tags, Style style, PaintMode mode, boolean mapping) {
        Point3D[] corners = new Point3D[8];
        for (int i = 0; i < 8; i++) {
            Point3D p = new Point3D((i & 1) == 0 ? bounds.x : bounds.x2, (i & 2) == 0 ? bounds.y : bounds.y2,
                    (i & 4) == 0 ? bounds.z : bounds.z2);
            if (transformation != null) {
                transformation.transformInplace(p, pivotX, pivotY, pivotZ);
            }
            mapper.map(p.x, p.y, p);
            projector.project(p, p);
            corners[i] = p;
        }
        List<Polygon3D> outlines = mapping ? new ArrayList<Polygon3D>(FACES.length) : null;
        for (int[] face : FACES) {
            Polygon3D fill = new Polygon3D();
            fill.addPoint(corners[face[0]]);
            fill.addPoint(corners[face[1]]);
            fill.addPoint(corners[face[3]]);
            fill.addPoint(corners[face[2]]);
            fill.setSelectionId(selectionId);
            ShapePainter.paintFill(g, tags, mode, fill, style, index);

            Polygon3D outline = new Polygon3D();
            for (int corner : face) {
                outline.addPoint(corners[corner]);
            }
            outline.addPoint(corners[face[0]]);
            outline.setSelectionId(selectionId);
            ShapePainter.paintOutline(g, tags, outline, style, index);
            if (mapping) {
                outlines.add(outline);
            }
        }
        return outlines;
    }

    public void setBounds(double x, double y, double z, double x2, double y2, double z2) {
        bounds = new Rectangle3D(x, y, z, x2, y2, z2);
    }

    /**
     * The transformation is applied to the bounds about the pivot (px, py, pz) when drawing.
     */
    public void setDrawTransformation(Transformation3D transformation, double px, double py, double pz) {
        this.transformation = transformation;
        this.pivotX = px;
        this.pivotY = py;
        this.pivotZ = pz;
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }
}
