/*
 * Drives the 2D touch plugins through AndroidChart under Robolectric: pinch and box zooming, a
 * value marker, chart resizing, pie turning and sizing, tooltips and axis label links. The finger
 * helper turns a list of pixel points into one gesture on a shared clock that keeps running
 * forward, so gestures never overlap in time, and then idles the main looper so posted work can
 * run. Target pixels come from projecting normalized chart coordinates, and results are read back
 * from mapper view spans, pie properties, font sizes and the intents the application records.
 */
package lt.selmera.chart.plugins;

import static lt.selmera.chart.android.ChartPictures.touch;
import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AxisLabelsURLProvider;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Plugins driven by fingers through an AndroidChart's touch handler: a pinch zooms the axes, a
 * drag boxes a zoom, turns or sizes a pie and moves a value marker, a tap widens the zoom, shows
 * a tooltip and opens an axis label's link, and a wider view scales the axis fonts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchPluginsTest {

    /**
     * Shared by every finger call within a test and advanced by 500 ms per event, so each gesture
     * starts after the one before it ends.
     */
    private int time = 1000;

    /** A finger down on the first point, slowly through the rest, up on the last: one point taps. */
    private void finger(AndroidChart view, Point2D... path) {
        // The down is followed by a move at every point, the first included, and then the up at
        // the last point, 500 ms apart. A single point thus gives down, move and up at one spot
        // over one second, which the plugins treat as a tap.
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, (float) path[0].x, (float) path[0].y));
        for (Point2D p : path) {
            view.dispatchTouchEvent(touch(time += 500, MotionEvent.ACTION_MOVE, (float) p.x, (float) p.y));
        }
        Point2D end = path[path.length - 1];
        view.dispatchTouchEvent(touch(time += 500, MotionEvent.ACTION_UP, (float) end.x, (float) end.y));
        // Runs main-looper work due within the next 500 ms, such as delayed tooltip display or a
        // link opening.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Converts normalized chart coordinates (0 to 1) to view pixels.
     */
    private static Point2D at(Chart2D chart, double x, double y) {
        return (Point2D) chart.getProjector().project(new Point2D(x, y), new Point2D());
    }

    /**
     * Width of the view range in normalized units: the full range gives 1.
     */
    private static double span(MathAxisMapper m) {
        AxisMapperRange r = m.getViewRange();
        return r.getMaximum().doubleValue() - r.getMinimum().doubleValue();
    }

    /**
     * A single diagonal line from (0, 0) to (100, 100), with the data given one row per column.
     */
    private static Chart2D lines(Axis2DX x, Axis2DY y) {
        Chart2D chart = new Chart2D();
        chart.setXAxis(x);
        chart.setYAxis(y);
        chart.addObject(new LineSeries(new ChartDataModel(new Object[][] { { 0.0, 100.0 }, { 0.0, 100.0 } }), x.getMapper(), y.getMapper()));
        return chart;
    }

    private static PieSeries pie(Chart2D chart) {
        // The data is given column by column as KEY, VALUE and HINT: slice A holds 3.0 of 4, three
        // quarters of the pie, and B holds 1.0. The hints are the tooltip texts.
        PieSeries pie = new PieSeries(new ChartDataModel(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.HINT },
                Arrays.asList(new Object[] { "A", "B" }, new Object[] { 3.0, 1.0 }, new Object[] { "Tea 3", "Cake 1" })), new MetaDataModel(),
                new PlaneMapper2D());
        chart.addObject(pie);
        return pie;
    }

    @Test
    public void pinchZoomsTheAxes() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 100), ym = new MathAxisMapper(0, 100);
        Axis2DX xAxis = new Axis2DX(xm);
        Axis2DY yAxis = new Axis2DY(ym);
        Chart2D chart = lines(xAxis, yAxis);
        chart.addPlugin(new TouchZoomer(xAxis, yAxis, null, false));
        AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication());
        draw(view, "zoom-before");
        // two fingers 60 apart spread to 120
        view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 170, 150));
        view.dispatchTouchEvent(touch(100, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170, 150, 230, 150));
        view.dispatchTouchEvent(touch(200, MotionEvent.ACTION_MOVE, 140, 150, 260, 150));
        view.dispatchTouchEvent(touch(300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 150, 260, 150));
        view.dispatchTouchEvent(touch(400, MotionEvent.ACTION_UP, 140, 150));
        draw(view, "zoom-after");
        // Spreading the fingers from 60 to 120 px doubles the distance, so the x span halves from
        // 1 to about 0.5.
        assertEquals(0.5, span(xm), 0.05);
    }

    @Test
    public void dragsBoxZoomAndMoveTheMarkerTapsWidenAndAWiderViewScalesFonts() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 100), ym = new MathAxisMapper(0, 100);
        Axis2DX xAxis = new Axis2DX(xm);
        Chart2D chart = lines(xAxis, new Axis2DY(ym));
        MarkerValuePlugin marker = new MarkerValuePlugin(xAxis);
        // The box zoomer, the marker and the resizer share one chart; where a drag starts decides
        // which of them acts.
        chart.addPlugin(new BoxZoomer(xm, ym));
        chart.addPlugin(marker);
        chart.addPlugin(new ChartResizer());
        AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication());
        draw(view, "box-before");

        // a drag along the axis moves the marker; the flat box it draws zooms nothing
        Rectangle2D m = marker.getMarker().getBounds();
        Point2D from = new Point2D(m.x + m.width / 2, m.y + m.height / 2);
        // This drag starts 100 px right of the marker along the axis. It neither moves the marker
        // nor zooms, because the box it traces has no height.
        finger(view, new Point2D(from.x + 100, from.y), new Point2D(from.x + 150, from.y)); // off the marker
        finger(view, from, new Point2D(from.x + 100, from.y), new Point2D(from.x + 150, from.y));
        draw(view, "marker");
        m = marker.getMarker().getBounds();
        // The second drag started on the marker, so its centre ends 150 px right, within 2 px.
        assertEquals(from.x + 150, m.x + m.width / 2, 2);
        assertEquals(1, span(xm), 1e-9);

        // The first and last points span 0.2 to 0.6 across and 0.2 to 0.7 up, so the spans become
        // 0.4 and 0.5; the middle point does not change the box.
        finger(view, at(chart, 0.2, 0.2), at(chart, 0.4, 0.3), at(chart, 0.6, 0.7));
        draw(view, "box-after");
        assertEquals(0.4, span(xm), 0.02);
        assertEquals(0.5, span(ym), 0.02);
        // Three times 0.4 is 1.2, which is capped at the whole range of 1.
        finger(view, at(chart, 0.5, 0.5)); // a tap widens threefold, up to the whole range
        assertEquals(1, span(xm), 0.02);

        // Read before the new layout, so the size after it can be compared against this one.
        int label = xAxis.getTextStyle().getFont(AxisTextPaintTags.LABEL).getSize();
        view.layout(0, 0, 800, 600);
        // The larger layout doubles the label font, but never past 32.
        assertEquals(Math.min(32, label * 2), xAxis.getTextStyle().getFont(AxisTextPaintTags.LABEL).getSize());
    }

    @Test
    public void dragsTurnAndSizePiesAndTapsShowTipsAndOpenLinks() throws Exception {
        // Two charts with the same pie: one turns it and shows tooltips, the other resizes it.
        Chart2D turned = new Chart2D(), sized = new Chart2D();
        PieSeries turnedPie = pie(turned), sizedPie = pie(sized);
        ToolTipManager tips = new ToolTipManager();
        // A 10 ms delay lets the looper idle in finger and the 200 ms sleep bring the tip up.
        tips.setToolTipPopupDelay(10);
        turned.addPlugin(new PieChartRotator());
        turned.addPlugin(tips);
        sized.addPlugin(new PieChartZoomer());
        sizedPie.setRadius(0.3);
        AndroidChart turnedView = new AndroidChart(turned, RuntimeEnvironment.getApplication());
        AndroidChart sizedView = new AndroidChart(sized, RuntimeEnvironment.getApplication());
        // The hot spot maps are set before the first draw so the plugins can find the slice under
        // a touch.
        turnedView.setHotSpotMap(new SimpleHotSpotMap());
        sizedView.setHotSpotMap(new SimpleHotSpotMap());
        draw(turnedView, "pie");
        draw(sizedView, "pie-sized-before");

        Point2D c = at(turned, 0.5, 0.5);
        finger(turnedView, new Point2D(c.x - 30, c.y)); // a tap on the big slice brings up its tip
        Thread.sleep(200);
        Bitmap tip = draw(turnedView, "tip");
        Rectangle2D b = tips.getToolTip().getBounds();
        // More than 150 white pixels inside the tip's bounds show that it was drawn.
        assertTrue(count(tip, (int) b.x, (int) b.y, (int) (b.x + b.width), (int) (b.y + b.height), 0xffffff) > 150);

        // a quarter turn dragged round the centre from below it
        finger(turnedView, new Point2D(c.x + 1, c.y + 40), new Point2D(c.x + 30, c.y + 30), new Point2D(c.x + 40, c.y + 1));
        // The drag goes from just below the centre to just right of it; each end is about 1.4
        // degrees off an axis, so the swept angle is about 90 - 2 × 1.4 ≈ 87 degrees, asserted as
        // 88 ± 3.
        assertEquals(88, turnedPie.getStartAngle(), 3);

        c = at(sized, 0.5, 0.5);
        finger(sizedView, new Point2D(c.x + 5, c.y + 130), new Point2D(c.x + 5, c.y + 140)); // off the pie
        // A drag starting off the pie leaves the radius at 0.3.
        assertEquals(0.3, sizedPie.getRadius(), 1e-9);
        finger(sizedView, new Point2D(c.x + 20, c.y), new Point2D(c.x + 40, c.y), new Point2D(c.x + 60, c.y));
        // An outward drag from 20 to 60 px right of the centre grows the radius by 0.1, to 0.4.
        assertEquals(0.4, sizedPie.getRadius(), 0.01);
        finger(sizedView, new Point2D(c.x + 20, c.y), new Point2D(c.x + 200, c.y)); // no further than 0.5
        // A 180 px outward drag would go much further, so the radius stops at its cap of 0.5.
        assertEquals(0.5, sizedPie.getRadius(), 1e-9);
        draw(sizedView, "pie-sized-after");

        LabelAxisMapper months = new LabelAxisMapper(new Object[] { "Jan", "Feb" });
        Chart2D labelled = new Chart2D();
        Axis2DX monthAxis = new Axis2DX(months);
        labelled.setXAxis(monthAxis);
        labelled.setYAxis(new Axis2DY(new MathAxisMapper(0, 100)));
        // The provider builds each link by appending the label text to a fixed base.
        labelled.addPlugin(new AxisLabelsURLSupport(monthAxis, new AxisLabelsURLProvider() {
            public String getURLForLabel(String label) {
                return "https://example.com/" + label;
            }
        }));
        AndroidChart labelledView = new AndroidChart(labelled, RuntimeEnvironment.getApplication());
        draw(labelledView, "labels");
        // The label bounds are valid only after the draw above, and index 1 is "Feb".
        Rectangle2D feb = monthAxis.getVisibleLabels()[1].getBounds();
        // The shadow records activities the application starts, so a link opened by a tap shows up
        // as an Intent and a miss shows as null.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        finger(labelledView, new Point2D(feb.x + feb.width / 2, feb.y - 30)); // above the label
        assertNull(app.getNextStartedActivity());
        finger(labelledView, new Point2D(feb.x + feb.width / 2, feb.y + feb.height / 2));
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The started intent is a VIEW action whose data is the link built for "Feb".
        assertEquals("https://example.com/Feb", browser.getDataString());
    }
}
