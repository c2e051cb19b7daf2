package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.AbstractSpline;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Strategy pattern implementation for non continuous spline line drawing
 */
public class NullSplineStrategy<ChartProjector extends Projector> extends SplineStrategy<ChartProjector> {

    private static final long serialVersionUID = 2134856814617543503L;
    // caches for values without NaNs and zero-length segments when flag showNullValues==false
    double[] keysContinuous;
    double[] valuesContinuous;
    // caches for values with NaNs and zero-length segments on other case
    protected int contunuousValuesCount;
    protected boolean dots = true;
    protected double[] keys = null;
    protected double[] values = null;

    /**
     * Splits the spline built over the compacted points into alternating pieces. Each pass reads
     * three switch indices: [point0, point1] bridges a gap and is built with true, [point1,
     * point2] is a run of real points built with false. Example: the list [-1, 0, 0, 1, 2] gives
     * the run 0..0, then the bridge 0..1, then the run 1..2.
     */
    private List<SplinePolygon> calculatePointsWithNulls() {
        ArrayList<Integer> switchIndicies = segmentNullabilitySwitchIndicies();
        int switchesCount = switchIndicies.size() - 1; // more readible
        ArrayList<SplinePolygon> list = new ArrayList<SplinePolygon>(switchesCount);
        SplinePolygon continuousSplline = getSkippedNullsSpline();
        // The list overlaps by one index per pass, so size - 1 switches make (size - 1) / 2
        // passes. Integer division drops a leftover index.
        for (int i = 0; i < switchesCount / 2; i++) { // ignore unneeded additional -1 item
            int currentSwitch = i * 2;
            int point0 = switchIndicies.get(currentSwitch); // 0^
            int point1 = switchIndicies.get(currentSwitch + 1); // -=
            int point2 = switchIndicies.get(currentSwitch + 2); // 0^

            // -1 marks a series whose first point is valid, so there is no leading bridge to
            // build.
            if (point0 != -1) {
                SplinePolygon nonNull;
                nonNull = copySplineSplineSegment(point0, point1, continuousSplline, true);
                list.add(nonNull);
            }

            // Integer.MAX_VALUE marks a series that ends inside a gap, so there is no closing run
            // to build.
            if (point2 != Integer.MAX_VALUE) {
                SplinePolygon isNull = copySplineSplineSegment(point1, point2, continuousSplline, false);

                list.add(isNull);
            }
        }

        return list;
    }

    /**
     * Indices are positions in the compacted arrays, not in the model. The index math assumes
     * every source interval contributes step spline points. Example: with step 10, indices 1..2
     * copy polygon points 10..20, which is 11 points.
     */
    private SplinePolygon copySplineSplineSegment(int point0, int point1, SplinePolygon continuousSplline,
                                                  boolean isNull) {
        SplinePolygon nonNull = new SplinePolygon(isNull);

        // TODO test non-continuous spline:
        nonNull.start = (lineOrientation.equals(Orientation.HORIZONTAL)) ? keysContinuous[point0] : valuesContinuous[point0];
        nonNull.end = (lineOrientation.equals(Orientation.HORIZONTAL)) ? keysContinuous[point1] : valuesContinuous[point1];
        int i = point0 * step;
        // The + 1 makes the range inclusive, so neighbouring pieces share their end point. When
        // point0 == point1 the piece is a single point.
        int to = point1 * step + 1;
        Polygon2D polygon2D = new Polygon2D();
        double[] xpoints = continuousSplline.polygon.getXpoints();
        double[] ypoints = continuousSplline.polygon.getYpoints();
        for (; i < to; i++) {
            polygon2D.addPoint(xpoints[i], ypoints[i]);
        }
        nonNull.polygon = polygon2D;
        return nonNull;
    }

    /**
     * Spline start and end are taken from the key in horizontal orientation and from the value
     * otherwise. The start and end fields are cleared first so addPoint sets them again for this
     * spline.
     */
    private SplinePolygon getContinuousSpline(double[] keysLocal, double[] valuesLocal) {
        // TODO call this method only if data changed. It is too slow to do every paint request
        splineStrategy.setData(keysLocal, valuesLocal, keysLocal.length, step);

        Polygon2D local = new Polygon2D(keysLocal.length);
        Point2D[] lines = splineStrategy.getLines();
        start = null; // reset start and finish points, used by bars and area
        end = null;
        for (int i = 0; i < lines.length; i++) { // OPTIMIZE no redundant copying
            addPoint(projector, tempPoint, planePoint, local, lines[i].x, lines[i].y);
        }

        SplinePolygon spline = new SplinePolygon(false);
        spline.setPolygon(local);
        spline.start = start;
        spline.end = end;
        return spline;
    }

    /**
     * Counts the points that getSkippedNullsSpline will keep. The two must apply the same rules,
     * because this count sizes its arrays. Example: (0,1), (0,1), (NaN,2), (1,2) gives 2. The
     * duplicate and the NaN point are dropped.
     */
    private int getContunuousValuesCount() {
        int condinuousPoints = 0;
        int pointCount = model.getPointCount();
        double lastKey = 0;
        double lastValue = 0;
        for (int i = 0; i < pointCount; i++) {
            if (!Double.isNaN(keys[i]) && !Double.isNaN(values[i])) { // ignore null values
                if (condinuousPoints == 0) {
                    // catch first value
                    lastKey = keys[i];
                    lastValue = values[i];
                    condinuousPoints++; // found first valid
                } else {
                    // A point is compared with the last kept point, not with its model neighbour.
                    // Equal points separated by a gap therefore still count as a zero-length
                    // segment.
                    if (!DoubleComparator.equals(lastKey, keys[i])
                            || !DoubleComparator.equals(lastValue, values[i])) { // ignore
                        // useless
                        // zero-length
                        // segment
                        lastKey = keys[i];
                        lastValue = values[i];
                        condinuousPoints++; // found next valid not-zero-length
                    }
                }
            }
        }
        return condinuousPoints;
    }

    /**
     * Fills the compacted arrays: NaN points are left out, and so are points equal to the previous
     * kept one. The spline is then built over all of them as one line.
     */
    private SplinePolygon getSkippedNullsSpline() {
        if (keysContinuous == null || valuesContinuous == null || keys.length != contunuousValuesCount) {
            // don't realocate memory if possible. This can occure in few
            // different situations
            keysContinuous = new double[contunuousValuesCount];
            valuesContinuous = new double[contunuousValuesCount];
        }
        int valueIndex = 0;
        int pointCount = model.getPointCount();
        for (int i = 0; i < pointCount; i++) {
            if (!Double.isNaN(keys[i]) && !Double.isNaN(values[i])) { // ignore NaN value
                if (valueIndex == 0) {// catch first value
                    keysContinuous[valueIndex] = keys[i];
                    valuesContinuous[valueIndex] = values[i];
                    valueIndex++; // found first valid
                } else {
                    // don't create zero-lenght segments
                    if (!DoubleComparator.equals(keysContinuous[valueIndex - 1], keys[i])
                            || !DoubleComparator.equals(valuesContinuous[valueIndex - 1], values[i])) {
                        keysContinuous[valueIndex] = keys[i];
                        valuesContinuous[valueIndex] = values[i];
                        valueIndex++; // found next valid not-zerolength
                    }
                }
            }
        }

        return getContinuousSpline(keysContinuous, valuesContinuous);
    }

    /**
     * Missing model values become NaN, so every later step treats them as gaps. The arrays are
     * reused while the point count is unchanged.
     */
    private void populateKeyValueTables(ArrayDataModel model) {
        // transform model to double values
        int pointCount = model.getPointCount();
        if (keys == null || values == null || keys.length != pointCount || values.length != pointCount) {
            keys = new double[pointCount];
            values = new double[pointCount];
        }

        for (int i = 0; i < pointCount; i++) {
            keys[i] = model.getValueAt(DataColumnType.KEY, i) == null ? Double.NaN : xMapper.map(model.getValueAt(DataColumnType.KEY, i));
            values[i] = model.getValueAt(DataColumnType.VALUE, i) == null ? Double.NaN : yMapper.map(model.getValueAt(DataColumnType.VALUE, i));
        }
        contunuousValuesCount = getContunuousValuesCount();
    }

    /**
     * find continious segments and non-continious segments
     *
     * @return final source indexes of first non-null segments, even and then odd - start and and intead null segment.
     */
    private ArrayList<Integer> segmentNullabilitySwitchIndicies() {
        int pointCount = model.getPointCount();
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (pointCount == 0){
            return list; // no values to process
        }
        
        // A leading 0 is written only when the first point is missing and there is more than one
        // point. A single point always starts with -1.
        boolean isNull = pointCount > 1 && (Double.isNaN(values[0]) || Double.isNaN(keys[0]));
        list.add((isNull) ? 0 : -1);// detect that first segment is first segment, and have no starting double point
        // scanning starts as if inside a null segment, so the first valid point is recorded
        isNull = true;

        int zeroLenghtCount = 0;
        // Infinity never equals a mapped finite value, so the first valid point is never taken for
        // a duplicate.
        double lastKey = Double.POSITIVE_INFINITY;
        double lastValue = Double.POSITIVE_INFINITY;

        // TODO always start from value. Now null segment is started from mirror without double point graphic representation
        for (int i = 0; i < pointCount; i++) {
            if (Double.isNaN(values[i]) || Double.isNaN(keys[i])){
                zeroLenghtCount++; // throw null values out
                // Records i - zeroLenghtCount, the compacted index of the last valid point before
                // the gap.
                if (!isNull) {
                    list.add(i - zeroLenghtCount);// found switch point
                    isNull = true;
                }
            } else { // value is ok. Now find is it not zero segment
                // detect zero-lenght segments
                if (DoubleComparator.equals(lastKey, keys[i]) && DoubleComparator.equals(lastValue, values[i])) {
                    zeroLenghtCount++; // found zero segment that should be deleted from source
                    // keep source modifications transparent for strategy and KEEP
                    // isNull UNCHANGED !
                } else {// isNull or not
                    if (isNull) {
                        list.add(i - zeroLenghtCount);// found switch point
                        isNull = false;
                    }
                }

                lastKey = keys[i];
                lastValue = values[i];
            }
        }

        // The final index is the last compacted point, whatever state the scan ended in.
        list.add(pointCount - 1 - zeroLenghtCount);
        if (isNull) {
            // add - could not put null to the neutral native type variation :(
            list.add(Integer.MAX_VALUE);
        }

        return list;
    }

    @Override
    protected List<SplinePolygon> calculatePoints(AbstractGraphics g, AbstractSpline spline, ArrayDataModel data,
                                                  PseudoArrayDataModel xvalues) {
        // tempPoint must be initialised before addPoint runs in getContinuousSpline.
        tempPoint = mapper.map(0.0, 0.0, tempPoint);

        populateKeyValueTables(data);
        int condinuousPoints = contunuousValuesCount;

        List<SplinePolygon> list;
        // With no valid point at all, no spline is computed and nothing is drawn.
        if (condinuousPoints == 0) {
            list = Collections.emptyList();
        } else if (condinuousPoints == data.getPointCount()) {
            list = new ArrayList<SplinePolygon>(1);
            SplinePolygon continuousSplline = getContinuousSpline(keys, values);
            list.add(continuousSplline);
        } else {
            if (!showNullValues) {
                list = new ArrayList<SplinePolygon>(1);
                SplinePolygon continuousSplline = getSkippedNullsSpline();
                list.add(continuousSplline);
            } else { // create all nonull segments and create spline data
                list = calculatePointsWithNulls();
            }
        }
        return list;
    }

    @Override
    protected void drawLineAndFill(AbstractGraphics g, Projector mapper, SplinePolygon poly, SplinePolygon fillPolygon,
                                   AbstractLineSeries<ChartProjector> series) {

        // Single-point pieces come from copySplineSplineSegment with equal indices and cannot form
        // a line, so they are drawn as a marker. Gap pieces use the NULL paint tag.
        if (dots && poly.polygon.size() == 1) {
            SeriesPaintTags shape = (poly.isNull) ? SeriesPaintTags.NULL : SeriesPaintTags.DEFAULT;
            ShapePainter.paint(g, shape, paintMode, poly.polygon.getBounds2D(), style, -1);
        } else {
            super.drawLineAndFill(g, mapper, poly, fillPolygon, series);
            poly.dispose();
        }
    }
}
