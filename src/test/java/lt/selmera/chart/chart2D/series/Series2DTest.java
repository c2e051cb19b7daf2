package lt.selmera.chart.chart2D.series;

import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.GridCircle;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.axis.RadarAxisSet;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.legend.ColorScaleLegend;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.plugins.PieChartExploder;
import lt.selmera.chart.style.enums.SurfacePaintMode;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The 2D series of pies, radar, stock quotes, contours, surfaces, vectors and bubbles, drawn
 * through an AndroidChart into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Series2DTest {

    /**
     * 24-bit RGB values with no alpha, matching the masked pixels that px returns.
     */
    private static final int[] COLOURS = { 0xcc2222, 0x22aa22, 0x2244cc, 0xddaa00, 0x8833aa };

    /**
     * One style per row index 0..4; the black foreground gives the dark label and connector pixels
     * that the pie test counts.
     */
    private static MetaDataModel sliceColours() {
        MetaDataModel meta = new MetaDataModel();
        for (int i = 0; i < COLOURS.length; i++) {
            Styles s = new Styles();
            s.getPaintStyle().setBackground(new Color(COLOURS[i]));
            s.getPaintStyle().setForeground(Color.black);
            meta.setData(MetaDataType.STYLE, i, s);
        }
        return meta;
    }

    /**
     * Truncates the projected coordinates and drops alpha, so the result can be compared with
     * COLOURS.
     */
    private static int px(Bitmap b, Projector projector, GeneralPoint p) {
        Point2D s = (Point2D) projector.project(p, new Point2D());
        return b.getPixel((int) s.x, (int) s.y) & 0xffffff;
    }

    private static Chart2D chart(MathAxisMapper xm, MathAxisMapper ym) {
        Chart2D chart = new Chart2D();
        chart.setXAxis(new Axis2DX(xm));
        chart.setYAxis(new Axis2DY(ym));
        return chart;
    }

    @Test
    public void pieLabelsGoInsideOrBesideThePieSlicesExplodeAndSmallOnesGoIntoTheSupplement() throws Exception {
        // Shares of 40, 30, 20 and 10 out of 100 give slices of 144, 108, 72 and 36 degrees.
        ChartDataModel model = new ChartDataModel(new Object[][] { { "A", "B", "C", "D" }, { 40.0, 30.0, 20.0, 10.0 } });
        AbstractPieLabelsLayouter[] layouters = { new PieLabelsInsideLayouter(), new PieLabelsOutsideLayouter(),
                new PieLabelsOutsideWithLineLayouter(), new PieLabelsOutsideWithElbowLayouter() };
        for (int l = 0; l < layouters.length; l++) {
            PieSeries pie = new PieSeries(model, sliceColours(), new PlaneMapper2D());
            pie.setRadius(0.3);
            pie.style.setObject("labelLayouter", layouters[l]);
            Chart2D chart = new Chart2D();
            chart.addObject(pie);
            Bitmap b = draw(chart, "pie-" + l);

            // slices of 144, 108, 72 and 36 degrees from 0, sampled beside their labels and connectors
            double[] middles = { 72, 198, 288, 342 };
            for (int s = 0; s < 4; s++) {
                double a = Math.toRadians(middles[s] + 12);
                // Radius 0.22 lies inside the pie radius of 0.3, and adding 12 degrees keeps the
                // sample off the slice's middle.
                assertEquals(COLOURS[s], px(b, pie.getProjector(), new Point2D(0.5 + 0.22 * Math.cos(a), 0.5 + 0.22 * Math.sin(a))));
            }
            // dark label and connector pixels beyond the rim
            Point2D centre = (Point2D) pie.getProjector().project(new Point2D(0.5, 0.5), new Point2D());
            // The rim is the pixel length of radius 0.3 (0.8 - 0.5 in normalised x) plus 3 pixels
            // of slack.
            double rim = ((Point2D) pie.getProjector().project(new Point2D(0.8, 0.5), new Point2D())).x - centre.x + 3;
            int beside = 0;
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 400; x++) {
                    if (Math.hypot(x - centre.x, y - centre.y) > rim && (b.getPixel(x, y) & 0xffffff) < 0x404040) {
                        beside++;
                    }
                }
            }
            // The inside layouter, l = 0, must leave 50 or fewer dark pixels beyond the rim; each
            // outside layouter must leave more than 50.
            assertEquals(layouters[l].getClass().getSimpleName(), l > 0, beside > 50);
        }

        // a finger on slice A, dragged outward along its middle, explodes it
        PieSeries pie = new PieSeries(model, sliceColours(), new PlaneMapper2D());
        pie.setRadius(0.3);
        Chart2D exploding = new Chart2D();
        exploding.addObject(pie);
        exploding.addPlugin(new PieChartExploder());
        // A hot spot map is set and the view is drawn once before any touch is sent.
        AndroidChart view = new AndroidChart(exploding, RuntimeEnvironment.getApplication());
        view.setHotSpotMap(new SimpleHotSpotMap());
        draw(view, "exploded");
        // The drag runs outward along slice A's middle, from radius 0.2 to 0.3.
        Point2D from = (Point2D) pie.getProjector().project(pie.getStrategy().getSliceHalfPoint(0, 0.2), new Point2D());
        Point2D to = (Point2D) pie.getProjector().project(pie.getStrategy().getSliceHalfPoint(0, 0.3), new Point2D());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) from.x, (float) from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, (float) to.x, (float) to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, (float) to.x, (float) to.y, 0));
        // The explode amount that the exploder stored in slice 0's metadata must be more than
        // 0.05.
        double explode = (Double) SeriesHelper.getMetaData(pie.getMetaDataModel(), model, DataColumnType.PIE_EXPLODE, 0);
        assertTrue(String.valueOf(explode), explode > 0.05);
        Bitmap exploded = draw(view, "exploded");
        // The sample point lies beyond the unexploded rim of 0.3 and must still show A's colour.
        assertEquals(COLOURS[0], px(exploded, pie.getProjector(), pie.getStrategy().getSliceHalfPoint(0, 0.3 + explode / 2)));

        // D and E together make 5 of 100.
        ChartDataModel shares = new ChartDataModel(new Object[][] { { "A", "B", "C", "D", "E" }, { 50.0, 30.0, 15.0, 3.0, 2.0 } });
        SupplementalPieSeries supplemental = new SupplementalPieSeries(shares, sliceColours(), new PlaneMapper2D());
        supplemental.getMainSeries().setRadius(0.35);
        Chart2D chart = new Chart2D();
        chart.addObject(supplemental);
        Bitmap b = draw(chart, "supplemental");
        // 3 and 2 are a twentieth of the whole: tiny in the main pie, large in the one on the right
        assertTrue(count(b, 280, 0, 400, 300, COLOURS[3]) > 5 * count(b, 0, 0, 280, 300, COLOURS[3]));
        assertTrue(count(b, 280, 0, 400, 300, COLOURS[4]) > 5 * count(b, 0, 0, 280, 300, COLOURS[4]));
        // A is large and must not appear in the supplemental pie.
        assertEquals(0, count(b, 280, 0, 400, 300, COLOURS[0]));
    }

    @Test
    public void surfaceRecoloursWhenACellDropsBelowTheMinimum() throws Exception {
        ChartDataModel matrix = matrix();
        MathAxisMapper xm = new MathAxisMapper(0, 5), ym = new MathAxisMapper(0, 5);
        // Normalised points near the corners where the matrix holds -10 (r = c = 0) and 15 (r = c
        // = 5).
        Point2D lowCorner = new Point2D(0.05, 0.05), highCorner = new Point2D(0.95, 0.95);
        Chart2D chart = chart(xm, ym);
        SurfaceSeries surface = new SurfaceSeries(matrix, new PlaneMapper2D());
        surface.setAxis(xm, ym);
        chart.addObject(surface);
        Bitmap b = draw(chart, "surface-before");
        int low = px(b, chart.projector(), lowCorner), high = px(b, chart.projector(), highCorner);

        // -50 is the new minimum: it takes the lowest colour and 15 keeps the highest
        matrix.setValueAt(DataColumnType.KEY, 0, 0, -50.0);
        b = draw(chart, "surface-lowered");
        assertEquals(low, px(b, chart.projector(), lowCorner));
        assertEquals(high, px(b, chart.projector(), highCorner));
    }

    @Test
    public void bubbleWithoutASizeIsSkippedAndTheOthersAreDrawn() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 5), ym = new MathAxisMapper(0, 5);
        Chart2D chart = chart(xm, ym);
        // Rows are x, y and size; the bubble at (1, 4) has a null size, so it must be skipped
        // while (4, 1) is drawn.
        BubbleSeries bubbles = new BubbleSeries(new ChartDataModel(new Object[][] { { 1.0, 4.0 }, { 4.0, 1.0 }, { null, 5.0 } }), xm, ym);
        bubbles.getPaintStyle().setBackground(new Color(COLOURS[1]));
        chart.addObject(bubbles);
        Bitmap b = draw(chart, "bubble-without-size");
        assertEquals(COLOURS[1], px(b, chart.projector(), new Point2D(xm.map(4.0), ym.map(1.0))));
        assertNotEquals(COLOURS[1], px(b, chart.projector(), new Point2D(xm.map(1.0), ym.map(4.0))));
    }

    @Test
    public void radarPolygonJoinsTheValuesOnTheSpokes() throws Exception {
        RadarMapper rm = new RadarMapper(5);
        rm.setRange(0, 10);
        Chart2D chart = new Chart2D(new PolarProjector());
        chart.addObject(new GridCircle(new PlaneMapper2D(), rm, rm));
        chart.addObject(new RadarAxisSet(rm));
        // One value on each spoke: 8, 6, 9, 5, 7.
        RadarSeries radar = new RadarSeries(rm, new ChartDataModel(new Object[][] { { 8.0, 6.0, 9.0, 5.0, 7.0 } }));
        radar.setStrategy(RadarStrategies.RADAR_STRATEGY);
        radar.getPaintStyle().setBackground(new Color(COLOURS[2]));
        chart.addObject(radar);
        Bitmap b = draw(chart, "radar");

        // Value 0 on spoke 0 is the centre, which lies inside the filled polygon.
        assertEquals(COLOURS[2], px(b, chart.projector(), rm.mapAxis(0, 0.0)));
        // Spoke 3 holds 5: 4 lies inside the polygon and 6 lies outside it.
        assertEquals(COLOURS[2], px(b, chart.projector(), rm.mapAxis(3, 4.0)));
        assertNotEquals(COLOURS[2], px(b, chart.projector(), rm.mapAxis(3, 6.0)));
        // Spoke 2 holds 9, so 8.5 lies just inside.
        assertEquals(COLOURS[2], px(b, chart.projector(), rm.mapAxis(2, 8.5)));
    }

    @Test
    public void stockQuotesAsCandlesOrBars() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 7), ym = new MathAxisMapper(0, 100);
        // time, low, high, open, close: day 1 rises from 30 to 50, day 2 falls from 60 to 40
        ChartDataModel quotes = new ChartDataModel(new Object[][] { { 1.0, 2.0, 3.0, 4.0, 5.0, 6.0 },
                { 20.0, 30.0, 25.0, 40.0, 35.0, 50.0 }, { 60.0, 70.0, 65.0, 80.0, 75.0, 90.0 },
                { 30.0, 60.0, 35.0, 70.0, 40.0, 80.0 }, { 50.0, 40.0, 55.0, 50.0, 70.0, 60.0 } });
        Chart2D chart = chart(xm, ym);
        StockSeries stock = new StockSeries(quotes, xm, ym);
        chart.addObject(stock);
        int colour = stock.getSeriesColor().getValue() & 0xffffff;

        Bitmap b = draw(chart, "candle");
        // beside the wick: the rising candle is hollow, the falling one filled
        assertEquals(0xffffff, px(b, chart.projector(), new Point2D(xm.map(1.15), ym.map(40.0))));
        assertEquals(colour, px(b, chart.projector(), new Point2D(xm.map(2.15), ym.map(50.0))));
        // The candle pixel count is the baseline that each bar strategy must fall below.
        int previous = count(b, 0, 0, 400, 300, colour);
        List<AbstractQuoteStrategy<Projector2D>> bars = new ArrayList<AbstractQuoteStrategy<Projector2D>>();
        bars.add(new QuoteOHLCStrategy());
        bars.add(new QuoteHLCStrategy<Projector2D>());
        bars.add(new QuoteHLStrategy<Projector2D>());
        for (AbstractQuoteStrategy<Projector2D> strategy : bars) {
            stock.setStrategy(strategy);
            b = draw(chart, "" + strategy.getClass().getSimpleName());
            // each has one tick fewer than the one before: open and close, close, none
            int pixels = count(b, 0, 0, 400, 300, colour);
            // Each strategy must draw something, and less than the one before it.
            assertTrue(strategy + " " + pixels, pixels > 0 && pixels < previous);
            previous = pixels;
        }
        // The value range spans the low row's minimum, 20, and the high row's maximum, 90.
        assertEquals(20.0, stock.getMinValue(DataColumnType.VALUE));
        assertEquals(90.0, stock.getMaxValue(DataColumnType.VALUE));
    }

    /** A 6 x 6 surface of r * c - 10, from -10 to 15. */
    private static ChartDataModel matrix() {
        ChartDataModel matrix = new ChartDataModel(6, 6);
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 6; c++) {
                // Cell (r, c) holds r * c - 10: (0, 0) is -10 and (5, 5) is 15.
                matrix.setValueAt(DataColumnType.KEY, r, c, (double) (r * c - 10));
            }
        }
        return matrix;
    }

    @Test
    public void contourSurfaceVectorAndBubbleSeries() throws Exception {
        ChartDataModel matrix = matrix();
        MathAxisMapper xm = new MathAxisMapper(0, 5), ym = new MathAxisMapper(0, 5);
        Point2D lowCorner = new Point2D(0.05, 0.05), highCorner = new Point2D(0.95, 0.95);

        Chart2D contourChart = chart(xm, ym);
        ContourSeries contour = new ContourSeries(matrix, xm, ym);
        contourChart.addObject(contour);
        LabeledChart labeled = new LabeledChart(contourChart);
        ColorScaleLegend scale = new ColorScaleLegend(contourChart);
        labeled.setRightView(scale);
        Bitmap b = draw(labeled, "contour");
        List<Integer> levels = new ArrayList<Integer>();
        // Collects the colours of the box symbols in legend order; the checks expect the first to
        // be the lowest level and the last the highest.
        for (LegendEntry e : contour.createLegendEntries()) {
            if (e.getSymbol() instanceof LegendBoxSymbol) {
                levels.add(((LegendBoxSymbol) e.getSymbol()).getStyle().getBackground().getValue() & 0xffffff);
            }
        }
        assertEquals((int) levels.get(0), px(b, contourChart.projector(), lowCorner));
        assertEquals((int) levels.get(levels.size() - 1), px(b, contourChart.projector(), highCorner));
        Rectangle2D key = scale.getBounds();
        // The colour scale on the right must show the highest level's colour in more than 20
        // pixels.
        assertTrue(count(b, (int) key.x, (int) key.y, (int) (key.x + key.width), (int) (key.y + key.height), levels.get(levels.size() - 1)) > 20);
        // data -10..15: levels are normalised from the minimum
        contour.setContourLevels(new double[] { -5, 0, 10 });
        // Normalising over the range -10..15, which spans 25: -5 gives 5 / 25 = 0.2, 0 gives 0.4
        // and 10 gives 0.8.
        assertArrayEquals(new double[] { 0.2, 0.4, 0.8 }, contour.getContourLevels(), 1e-9);

        Chart2D surfaceChart = chart(xm, ym);
        SurfaceSeries surface = new SurfaceSeries(matrix, new PlaneMapper2D());
        surface.setAxis(xm, ym);
        surfaceChart.addObject(surface);
        b = draw(surfaceChart, "surface");
        int low = px(b, surfaceChart.projector(), lowCorner), high = px(b, surfaceChart.projector(), highCorner);
        assertNotEquals(low, high);
        // Entry 1 starts at the minimum and entry 5 ends at the maximum; entry 0 is not checked.
        LegendEntry[] entries = surface.createLegendEntries(5);
        assertEquals("-10.00", entries[1].getLabel());
        assertEquals("15.00", entries[5].getEndLabel());
        // Painting as polygons must give the same corner colours as the default mode.
        surface.setSurfacePaintMode(SurfacePaintMode.DRAW_POLYGON_MAP);
        b = draw(surfaceChart, "surface-polygons");
        assertEquals(low, px(b, surfaceChart.projector(), lowCorner));
        assertEquals(high, px(b, surfaceChart.projector(), highCorner));
        // under a title the chart starts lower, and its bottom row must still be painted
        LabeledChart titled = new LabeledChart(surfaceChart);
        titled.setTitle("Surface");
        b = draw(titled, "surface-polygons-titled");
        // surfaceChart.projector() is used after the titled draw, so the point reflects the
        // shifted layout; y = 0.02 is close to the bottom edge.
        assertEquals(low, px(b, surfaceChart.projector(), new Point2D(0.05, 0.02)));

        Chart2D chart = chart(xm, ym);
        // from (1, 1) to (3, 2)
        VectorSeries vectors = new VectorSeries(new ChartDataModel(new Object[][] { { 1.0 }, { 1.0 }, { 3.0 }, { 2.0 } }), xm, ym);
        vectors.setStrategy(VectorStrategies.VECTOR_STRATEGY);
        vectors.getPaintStyle().setForeground(new Color(COLOURS[0]));
        vectors.getPaintStyle().setBackground(new Color(COLOURS[0]));
        vectors.getPaintStyle().setStroke(new BasicStroke(3f));
        chart.addObject(vectors);
        BubbleSeries bubbles = new BubbleSeries(new ChartDataModel(new Object[][] { { 1.0, 4.0 }, { 4.0, 1.0 }, { 1.0, 5.0 } }), xm, ym);
        bubbles.getPaintStyle().setBackground(new Color(COLOURS[1]));
        chart.addObject(bubbles);
        b = draw(chart, "vector-bubble");
        // (2, 1.5) is the midpoint of the vector.
        assertEquals(COLOURS[0], px(b, chart.projector(), new Point2D(xm.map(2.0), ym.map(1.5))));
        // On the line from (1, 1) to (3, 2), y at x = 2.85 is about 1.93, so this samples a point
        // just short of the end.
        assertEquals(COLOURS[0], px(b, chart.projector(), new Point2D(xm.map(2.85), ym.map(1.95))));
        assertEquals(COLOURS[1], px(b, chart.projector(), new Point2D(xm.map(4.0), ym.map(1.0))));
        // Both bubbles have sizes (1 and 5), so both are drawn.
        assertEquals(COLOURS[1], px(b, chart.projector(), new Point2D(xm.map(1.0), ym.map(4.0))));
    }
}
