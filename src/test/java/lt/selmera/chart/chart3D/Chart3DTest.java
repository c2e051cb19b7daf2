/*
 * Each test draws a 3D chart with three labels A, B and C on x, values 0 to 100 on y and one label
 * S on z, with one series per test. The chart is rendered through AndroidChart into a 400 by 300
 * bitmap and saved as a PNG. The test then reads pixels at points projected by the chart's own
 * projector. pixel() uses the bitmap and projector settings that render() leaves behind, so it
 * must come after render(). One test checks PseudoArrayDataModel3D directly, without drawing.
 */
package lt.selmera.chart.chart3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.axis.Axis3DX;
import lt.selmera.chart.chart3D.axis.Axis3DY;
import lt.selmera.chart.chart3D.axis.Axis3DZ;
import lt.selmera.chart.chart3D.engine.Grid3D;
import lt.selmera.chart.chart3D.series.Bar3DSeries;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.chart3D.series.Line3DStrategies;
import lt.selmera.chart.chart3D.series.Line3DStrategy;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point3D;

/**
 * 3D bar and line charts drawn by Chart3D's software renderer through AndroidChart into a
 * bitmap, checked where the chart's own projector puts the data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chart3DTest {

    /**
     * Each label gets an equal slot and maps to its centre, so A, B and C fall at 1/6, 1/2 and 5/6
     * of the axis, the positions the line test's midpoints build on.
     */
    private final LabelAxisMapper xm = new LabelAxisMapper(new Object[] { "A", "B", "C" });
    /**
     * Linear over 0..100, so a value v lands at v / 100 of the axis; a bar of 25 reaches 0.25.
     */
    private final MathAxisMapper ym = new MathAxisMapper(0, 100);
    private final LabelAxisMapper zm = new LabelAxisMapper(new Object[] { "S" });
    private final Chart3D chart = new Chart3D();
    private Bitmap bitmap;

    /**
     * One row per x label, each with the given value and the single z label S, in the column order
     * KEY, VALUE, EXTENT declared here.
     */
    private ChartDataModel model(double a, double b, double c) {
        DataColumnType[] columns = { DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTENT };
        ChartDataModel m = new ChartDataModel();
        m.add(columns, new Object[] { "A", a, "S" });
        m.add(columns, new Object[] { "B", b, "S" });
        m.add(columns, new Object[] { "C", c, "S" });
        return m;
    }

    /** Views the chart from the front right and above, with default grids on three walls. */
    private void render(String name) throws IOException {
        // pixel() projects with this same projector after drawing, so the positions checked follow
        // these angles and scalings.
        chart.getProjector().setRotationAngle(0.4);
        chart.getProjector().setElevationAngle(0.6);
        chart.getProjector().setViewScaling(0.5, 0.5, 0.5);
        // The grids use the data's own mappers, so their lines fall on the same marks as the axes
        // and bars.
        chart.addObject(new Grid3D(xm, ym, Grid3D.GridOrientation.XY));
        chart.addObject(new Grid3D(xm, zm, Grid3D.GridOrientation.XZ));
        chart.addObject(new Grid3D(ym, zm, Grid3D.GridOrientation.YZ));
        AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication(), false);
        // Gives the view the bitmap's size before it draws.
        view.layout(0, 0, 400, 300);
        bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, failing the test before
        // any pixel is checked.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth 0.5 is the centre of the single z slot, where every point of series S stands.
     */
    private int pixel(double x, double y) {
        return pixel(x, y, 0.5);
    }

    /** The colour where the chart space point (x, y, z) lands. */
    private int pixel(double x, double y, double z) {
        Point3D p = new Point3D(x, y, z);
        // Projects in place; the result is relative to the chart area, so the chart's bounds are
        // added next.
        chart.getProjector().project(p, p);
        // The cast truncates toward zero; Bitmap.getPixel throws IllegalArgumentException for a
        // point outside the 400 by 300 bitmap.
        return bitmap.getPixel((int) (chart.getBounds().x + p.x), (int) (chart.getBounds().y + p.y));
    }

    /** Whether the channel at the given bit shift outweighs the other two together. */
    private static boolean tinted(int color, int shift) {
        // For the bar colour (200, 20, 20) and shift 16: c = 200, which is above 60 and above 20 +
        // 20, so it counts as tinted. White or grey fails, because c never beats the sum of two
        // equal channels.
        int c = (color >> shift) & 0xff;
        return c > 60 && c > ((color >> 16) & 0xff) + ((color >> 8) & 0xff) + (color & 0xff) - c;
    }

    @Test
    public void barsRiseToTheirValues() throws IOException {
        // The tops land at 0.25, 0.75 and 0.5, so each pair of checks below reads just under a
        // top, then well above it.
        Bar3DSeries bars = new Bar3DSeries(model(25, 75, 50), xm, ym, zm);
        bars.style.setBackground(new Color(200, 20, 20));
        chart.addObject(bars);
        chart.setAxis(new Axis3DX(xm), new Axis3DY(ym), new Axis3DZ(zm));
        render("chart3d-bars");

        // 0.12 lies inside A's bar, which reaches 0.25; 0.45 is above it. B is checked at 0.7 and
        // 0.95 around 0.75, and C at 0.45 and 0.7 around 0.5.
        assertTrue(tinted(pixel(xm.map("A"), 0.12), 16));
        assertFalse(tinted(pixel(xm.map("A"), 0.45), 16));
        assertTrue(tinted(pixel(xm.map("B"), 0.7), 16));
        assertFalse(tinted(pixel(xm.map("B"), 0.95), 16));
        assertTrue(tinted(pixel(xm.map("C"), 0.45), 16));
        assertFalse(tinted(pixel(xm.map("C"), 0.7), 16));
        // the Y axis with its tick at 80, and the back wall's grid line there
        assertEquals(Color.black.getRGB(), pixel(0, 0.8, 0));
        assertEquals(Color.GRAY.getRGB(), pixel(0.9, 0.8, 1));
    }

    @Test
    public void barsOverASignedRangeReportTheirTops() throws IOException {
        MathAxisMapper signed = new MathAxisMapper(-100, 100);
        Bar3DSeries bars = new Bar3DSeries(model(25, 75, 50), xm, signed, zm);
        chart.addObject(bars);
        chart.setAxis(new Axis3DX(xm), new Axis3DY(signed), new Axis3DZ(zm));
        render("chart3d-bars-signed");

        // the bars stand on 0, halfway up the axis, so their height alone is not their top
        assertEquals(75.0, ((Number) bars.getMaxValue(DataColumnType.VALUE)).doubleValue(), 1e-9);
    }

    @Test
    public void nullsAtTheEndsCopyTheirNeighbour() {
        DataColumnType[] columns = { DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTENT };
        ChartDataModel m = new ChartDataModel();
        m.add(columns, new Object[] { "A", null, null });
        m.add(columns, new Object[] { "B", 80.0, "S" });
        m.add(columns, new Object[] { "C", null, null });
        // castToArray() turns the row model into the array form that the 3D pseudo model wraps
        // with the three mappers.
        PseudoArrayDataModel3D pseudo = new PseudoArrayDataModel3D(m.castToArray(), xm, ym, zm);

        // Rows 0 and 2 each have the single neighbour row 1, so both copy its 80.0 and S.
        assertEquals(80.0, pseudo.getValueAt(DataColumnType.VALUE, 0));
        assertEquals(80.0, pseudo.getValueAt(DataColumnType.VALUE, 2));
        assertEquals("S", pseudo.getValueAt(DataColumnType.EXTENT, 0));
        assertEquals("S", pseudo.getValueAt(DataColumnType.EXTENT, 2));
    }

    @Test
    public void lineRibbonPassesThroughItsPoints() throws IOException {
        Line3DSeries line = new Line3DSeries(model(20, 80, 50), xm, ym, zm);
        // Width 0.2 makes the ribbon thick enough to cover the sampled pixels.
        line.setStrategy(Line3DStrategies.DIRECT_LINE_STRATEGY);
        ((Line3DStrategy) line.getStrategy()).setLineWidth(0.2);
        line.style.setForeground(new Color(20, 20, 200));
        chart.addObject(line);
        render("chart3d-line");

        // halfway along each segment, and below the line
        assertTrue(tinted(pixel(0.5 / 3 + 1 / 6.0, 0.5), 0));
        // 2/3 lies midway between B and C, at height (80 + 50) / 2 = 65, so 0.65 on the axis.
        assertTrue(tinted(pixel(1.5 / 3 + 1 / 6.0, 0.65), 0));
        // At B the line is at 0.8, so 0.4 lies well below the ribbon and must not be blue.
        assertFalse(tinted(pixel(xm.map("B"), 0.4), 0));
    }
}
