/*
 * Draws a 3D spline series whose data may have missing rows, cutting each smoothed outline into
 * solid pieces and gap pieces that are drawn with different flags. For each polygon layer built by
 * the superclass, drawLine smooths the top and bottom outlines and records which data rows are
 * complete. It then passes both splines to extractPolygons, which cuts them at the same sample
 * positions so that top and bottom pieces pair up by index.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Polygon3D;

public class NullSpline3DStrategy extends Spline3DStrategy {

    private static final long serialVersionUID = 1389046748508429249L;

    /**
     * Walks the spline point by point but checks only every step-th point, reading nullList at
     * that sample. Each cut point is also the first point of the next piece, so the pieces join.
     * Traced with nullList [true, true, false, true]: the points up to sample 1 go to polygonList,
     * the piece from sample 1 to sample 2 goes to nullPolygonList, and the rest is added to
     * polygonList at the end.
     */
    private void extractPolygons(Polygon3D polygon, List<Boolean> nullList, List<Polygon3D> polygonList, List<Polygon3D> nullPolygonList) {

        Polygon3D currentPolygon = new Polygon3D();
        boolean nullSection = false;
        int nullOffset = 0;

        int size = polygon.size();

        for (int i = 0; i < size; i++) {
            currentPolygon.addPoint(polygon.getXpoints()[i], polygon.getYpoints()[i], polygon.getZpoints()[i]);

            if (i % step == 0) {
                if (nullSection) {
                    nullPolygonList.add(currentPolygon);
                    currentPolygon = new Polygon3D();
                    currentPolygon.addPoint(polygon.getXpoints()[i], polygon.getYpoints()[i], polygon.getZpoints()[i]);
                    nullSection = false;
                }

                // Looks for a change between this entry and the next one. At the final point the
                // next entry counts as true, so nullList is never read past its end. Raising
                // nullOffset makes later samples skip the false marker.
                if (nullList.get(i / step + nullOffset) != (polygon.size() == i + 1 || nullList.get(i / step + nullOffset + 1))) {
                    polygonList.add(currentPolygon);
                    currentPolygon = new Polygon3D();
                    currentPolygon.addPoint(polygon.getXpoints()[i], polygon.getYpoints()[i], polygon.getZpoints()[i]);
                    nullOffset++;
                    nullSection = true;
                }
            }
        }

        // The last open piece is always kept as a solid piece.
        polygonList.add(currentPolygon);
    }

    @Override
    protected void drawLine(AbstractGraphics g, Line3DSeries series, HotSpotMap hotSpotMap) {
        int size = model.getPointCount();
        if (size == 0) {
            return;
        }
        ChartObjectsMap objectsMap = series.getChart().container().getChartObjectsMap();

        boolean showNullAsZero = showNullPoints();

        initDrawing();

        int max = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, showNullAsZero);

        for (int i = 0; i < max; i++) {
            if (polygon[i].size() == 0) {
                continue;
            }
            Polygon3D polygon1 = calculateSpline(polygon[i]);
            Polygon3D polygon2 = calculateSpline(bottomPolygon[i]);

            List<Boolean> nullList = new ArrayList<Boolean>(size);
            boolean firstNotNull = true;
            for (int j = 0; j < size; j++) {
                if (model.getValueAt(DataColumnType.KEY, j) != null &&
                    model.getValueAt(DataColumnType.VALUE, j) != null &&
                    model.getValueAt(DataColumnType.EXTENT, j) != null) {
                    nullList.add(true);
                    firstNotNull = false;
                }
                else {
                    // Rows before the first complete row add no entry, and neither does an
                    // incomplete last row. Each run of incomplete rows after a complete one adds a
                    // single false.
                    if (firstNotNull == false && j + 1 != size) {
                        nullList.add(false);
                        firstNotNull = true;
                    }
                }
            }

            List<Polygon3D> polygonList1 = new ArrayList<Polygon3D>();
            List<Polygon3D> nullPolygonList1 = new ArrayList<Polygon3D>();
            List<Polygon3D> polygonList2 = new ArrayList<Polygon3D>();
            List<Polygon3D> nullPolygonList2 = new ArrayList<Polygon3D>();
            extractPolygons(polygon1, nullList, polygonList1, nullPolygonList1);
            extractPolygons(polygon2, nullList, polygonList2, nullPolygonList2);

            int count = polygonList1.size();

            // The index pairing relies on both splines having the same point count, so that
            // extractPolygons cuts them into matching pieces.
            for (int j = 0; j < count; j++) {
                drawAndFill(g, polygonList1.get(j), polygonList2.get(j), false, series, objectsMap, hotSpotMap, i);
            }

            count = nullPolygonList1.size();
            for (int j = 0; j < count; j++) {
                drawAndFill(g, nullPolygonList1.get(j), nullPolygonList2.get(j), true, series, objectsMap, hotSpotMap, i);
            }

        }

    }

}
