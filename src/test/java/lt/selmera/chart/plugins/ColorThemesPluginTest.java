package lt.selmera.chart.plugins;

import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.legend.Legend;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.themes.OceanTheme;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A colour theme recolours the series of a chart and its legend; a palette too small for the
 * chart is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorThemesPluginTest {

    private static Chart2D chartWith(int seriesCount) {
        MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 10);
        Chart2D chart = new Chart2D();
        for (int i = 0; i < seriesCount; i++) {
            // a line series also fills below itself with its background: at 9, then 5 over it
            LineSeries series = new LineSeries(new ChartDataModel(new Object[][] { { 0.0, 10.0 }, { 9.0 - 4 * i, 9.0 - 4 * i } }), xm, ym);
            series.setName("S" + i);
            chart.addObject(series);
        }
        chart.setXAxis(new Axis2DX(xm));
        chart.setYAxis(new Axis2DY(ym));
        chart.addObject(new Grid(xm, ym));
        return chart;
    }

    /** Number of pixels in the box of exactly the colour rgb. */
    private static int exact(Bitmap b, Rectangle2D box, int rgb) {
        int n = 0;
        for (int y = (int) box.y; y < box.y + box.height; y++) {
            for (int x = (int) box.x; x < box.x + box.width; x++) {
                n += (b.getPixel(x, y) & 0xffffff) == (rgb & 0xffffff) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void oceanThemeColoursTheSeriesAndTheLegend() throws Exception {
        Chart2D chart = chartWith(2);
        Legend legend = new Legend(chart);
        LabeledChart labeled = new LabeledChart(chart);
        labeled.setRightView(legend);
        AndroidChart view = new AndroidChart(labeled, RuntimeEnvironment.getApplication());
        // without a theme the grid lines are light grey
        assertTrue(exact(draw(view, "plain"), chart.getBounds(), Color.lightGray.getValue()) > 500);
        chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.OCEAN_THEME, legend));
        Bitmap b = draw(view, "ocean");

        OceanTheme ocean = new OceanTheme();
        List<Color> palette = Arrays.asList(ocean.getPalette(ocean.palette_size));
        LineSeries[] series = Arrays.stream(chart.getObjects()).filter(o -> o instanceof LineSeries).toArray(LineSeries[]::new);
        Color first = series[0].getPaintStyle().getForeground();
        Color second = series[1].getPaintStyle().getForeground();
        assertTrue(palette.contains(first) && palette.contains(second));
        assertNotEquals(first, second);
        Rectangle2D plot = chart.getBounds();
        // the grid takes the theme's pale blue plot background and steel blue lines, not palette colours
        assertTrue(exact(b, plot, ocean.getGridColors()[0].getValue()) > 500);
        assertTrue(exact(b, plot, ocean.getGridColors()[1].getValue()) > 150);
        assertEquals(0, exact(b, plot, Color.lightGray.getValue()));
        assertTrue(count(b, (int) plot.x, (int) plot.y, (int) (plot.x + plot.width), (int) (plot.y + plot.height), first.getValue()) > 500);
        assertTrue(count(b, (int) plot.x, (int) plot.y, (int) (plot.x + plot.width), (int) (plot.y + plot.height), second.getValue()) > 500);
        Rectangle2D box = legend.getBounds();
        // the legend takes the theme's pale blue background and steel blue outline
        assertTrue(exact(b, box, ocean.getLegendColors()[0].getValue()) > 50);
        assertTrue(count(b, (int) box.x, (int) box.y, (int) (box.x + box.width), (int) (box.y + box.height), ocean.getLegendColors()[2].getValue()) > 20);
    }

    @Test
    public void gridAndAxesDoNotTakePaletteColours() {
        // ten series take all of Fire's ten colours; the grid and the two axes must not count
        Chart2D chart = chartWith(10);
        new AndroidChart(chart, RuntimeEnvironment.getApplication());
        chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.FIRE_THEME));
    }

    @Test(expected = PaletteSizeException.class)
    public void moreSeriesThanThePaletteHoldsAreRefused() {
        Chart2D chart = chartWith(11);
        new AndroidChart(chart, RuntimeEnvironment.getApplication());
        chart.addPlugin(new ColorThemesPlugin(ColorThemesPlugin.FIRE_THEME));
    }
}
