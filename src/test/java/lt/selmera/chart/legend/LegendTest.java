/*
 * A Chart2D with two named line series sits inside a LabeledChart with a title above and a legend
 * to the right. A LegendSelector plugin is attached to the chart. The first test draws the view,
 * checks that the legend lies beside the plot and shows both series colours, and finds the sales
 * symbol by scanning legend pixels. It taps next to that symbol with a down and up event and
 * expects the sales series to be selected and focused. The second test expects a colour scale
 * legend to take zero width when its chart has no series.
 */
package lt.selmera.chart.legend;

import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.plugins.LegendSelector;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A legend beside a titled chart: it shows a symbol and name per series, and a tap on an entry
 * selects that series.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendTest {

    @Test
    public void legendBesideTheChartSelectsTheTappedSeries() throws Exception {
        MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
        Chart2D chart = new Chart2D();
        chart.setXAxis(new Axis2DX(xm));
        chart.setYAxis(new Axis2DY(ym));
        LineSeries sales = new LineSeries(new ChartDataModel(new Object[][] { { 1.0, 5.0, 9.0 }, { 20.0, 60.0, 40.0 } }), xm, ym);
        sales.setName("Sales");
        LineSeries costs = new LineSeries(new ChartDataModel(new Object[][] { { 1.0, 5.0, 9.0 }, { 10.0, 30.0, 80.0 } }), xm, ym);
        costs.setName("Costs");
        chart.addObject(sales);
        chart.addObject(costs);
        Legend legend = new Legend(chart);
        LabeledChart labeled = new LabeledChart(chart);
        labeled.setTitle("Sales and costs");
        labeled.setRightView(legend);
        LegendSelector selector = new LegendSelector(legend);
        chart.addPlugin(selector);
        // The view wraps the labeled chart, so the title and legend are drawn and touched together
        // with the plot.
        AndroidChart view = new AndroidChart(labeled, RuntimeEnvironment.getApplication());
        // Without a hot spot map set before drawing, the tap would have no drawn regions to be
        // matched against legend entries.
        view.setHotSpotMap(new SimpleHotSpotMap());

        Bitmap b = draw(view, "legend");

        Rectangle2D box = legend.getBounds();
        // The legend starts at or past the plot's right edge, allowing one pixel for rounding.
        assertTrue(box.x > chart.getBounds().x + chart.getBounds().width - 1);
        // The mask drops the alpha byte, leaving the 24-bit RGB form that count() compares.
        int salesColour = sales.getSeriesColor().getValue() & 0xffffff;
        int costsColour = costs.getSeriesColor().getValue() & 0xffffff;
        assertTrue(count(b, (int) box.x, (int) box.y, (int) (box.x + box.width), (int) (box.y + box.height), salesColour) > 0);
        assertTrue(count(b, (int) box.x, (int) box.y, (int) (box.x + box.width), (int) (box.y + box.height), costsColour) > 0);
        // the title above the chart
        assertTrue(count(b, 0, 0, 400, (int) chart.getBounds().y, 0x000000) > 20);

        // tap the sales entry's name, right of its symbol
        int x = -1, y = -1;
        // Rows are scanned top to bottom and each row left to right. Both loops stop as soon as x
        // is set, so the first sales-coloured pixel found wins. The offsets of 20 and 4 then move
        // from the symbol's top-left pixel onto its name.
        for (int py = (int) box.y; x < 0 && py < box.y + box.height; py++) {
            for (int px = (int) box.x; x < 0 && px < box.x + box.width; px++) {
                if (count(b, px, py, px + 1, py + 1, salesColour) == 1) {
                    x = px + 20;
                    y = py + 4;
                }
            }
        }
        // A down and an up at the same point, 50 ms apart, form a tap; the last argument is the
        // meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The selector holds the legend entry, whose parent entity is the series it stands for.
        assertSame(sales, ((AbstractLegend.LegendEntryEntity) selector.getSelectedEntity()).getParentEntity());
        // The tapped series is focused and the other is not.
        assertTrue(StyleUtils.isFocused(0, sales.style));
        assertFalse(StyleUtils.isFocused(0, costs.style));
    }

    @Test
    public void colourScaleLegendOfAChartWithoutSeriesTakesNoRoom() throws Exception {
        Chart2D chart = new Chart2D();
        ColorScaleLegend legend = new ColorScaleLegend(chart);
        LabeledChart labeled = new LabeledChart(chart);
        labeled.setRightView(legend);
        draw(new AndroidChart(labeled, RuntimeEnvironment.getApplication()), "empty-scale");
        // With no series there is nothing to scale, so the legend's width is exactly 0.
        assertEquals(0, legend.getBounds().width, 0);
    }
}
