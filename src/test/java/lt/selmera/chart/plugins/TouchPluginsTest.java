package lt.selmera.chart.plugins;

import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.MotionEvent;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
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
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Plugins driven through an AndroidChart: a pinch zooms the axes, a drag turns a pie and a click
 * on an axis label opens its URL in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchPluginsTest {

    private static MotionEvent touch(int time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void mouse(AndroidChart view, int id, int modifiers, Point2D p) {
        Component c = view.getComponent();
        c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, (int) p.x, (int) p.y, 1, false));
    }

    @Test
    public void pinchZoomsDragTurnsThePieAndALabelOpensItsLink() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 100), ym = new MathAxisMapper(0, 100);
        Chart2D chart = new Chart2D();
        Axis2DX xAxis = new Axis2DX(xm);
        Axis2DY yAxis = new Axis2DY(ym);
        chart.setXAxis(xAxis);
        chart.setYAxis(yAxis);
        chart.addObject(new LineSeries(new ChartDataModel(new Object[][] { { 0.0, 100.0 }, { 0.0, 100.0 } }), xm, ym));
        chart.addPlugin(new TouchZoomer(xAxis, yAxis, null, false));
        AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication());
        draw(view, "J18-zoom-before");
        // two fingers 60 apart spread to 120
        view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 170, 150));
        view.dispatchTouchEvent(touch(100, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170, 150, 230, 150));
        view.dispatchTouchEvent(touch(200, MotionEvent.ACTION_MOVE, 140, 150, 260, 150));
        view.dispatchTouchEvent(touch(300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 150, 260, 150));
        view.dispatchTouchEvent(touch(400, MotionEvent.ACTION_UP, 140, 150));
        draw(view, "J18-zoom-after");
        AxisMapperRange range = xm.getViewRange();
        assertEquals(0.5, range.getMaximum().doubleValue() - range.getMinimum().doubleValue(), 0.05);

        PieSeries pie = new PieSeries(new ChartDataModel(new Object[][] { { "A", "B" }, { 3.0, 1.0 } }));
        Chart2D pieChart = new Chart2D();
        pieChart.addObject(pie);
        pieChart.addPlugin(new PieChartRotator());
        AndroidChart pieView = new AndroidChart(pieChart, RuntimeEnvironment.getApplication());
        pieView.setHotSpotMap(new SimpleHotSpotMap());
        draw(pieView, "J18-pie");
        // right button with shift, pressed on the pie below its centre and dragged a quarter turn
        Point2D centre = (Point2D) pie.getProjector().project(new Point2D(0.5, 0.5), new Point2D());
        mouse(pieView, MouseEvent.MOUSE_PRESSED, 0x1040, new Point2D(centre.x + 1, centre.y + 40));
        mouse(pieView, MouseEvent.MOUSE_DRAGGED, 0x1040, new Point2D(centre.x + 40, centre.y + 1));
        mouse(pieView, MouseEvent.MOUSE_RELEASED, 0, new Point2D(centre.x + 40, centre.y + 1));
        assertEquals(88, pie.getStartAngle(), 3);

        LabelAxisMapper months = new LabelAxisMapper(new Object[] { "Jan", "Feb" });
        Chart2D labelled = new Chart2D();
        Axis2DX monthAxis = new Axis2DX(months);
        labelled.setXAxis(monthAxis);
        labelled.setYAxis(new Axis2DY(ym));
        labelled.addPlugin(new AxisLabelsURLSupport(monthAxis, new AxisLabelsURLProvider() {
            public String getURLForLabel(String label) {
                return "https://example.com/" + label;
            }
        }));
        AndroidChart labelledView = new AndroidChart(labelled, RuntimeEnvironment.getApplication());
        draw(labelledView, "J18-labels");
        Rectangle2D feb = monthAxis.getVisibleLabels()[1].getBounds();
        mouse(labelledView, MouseEvent.MOUSE_CLICKED, 0, new Point2D(feb.x + feb.width / 2, feb.y + feb.height / 2));
        Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/Feb", browser.getDataString());
    }
}
