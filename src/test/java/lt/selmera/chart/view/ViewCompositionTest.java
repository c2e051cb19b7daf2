package lt.selmera.chart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Grids lay out their views and DirectChartRenderer renders them onto the stub Graphics2D.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewCompositionTest {

	private final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
	private final AbstractGraphics g = new JavaGraphics(new Graphics2D(new Canvas(bitmap), new android.graphics.Paint()));

	private static LabelView<?> filled(Color color) {
		LabelView<?> view = new LabelView<>("");
		view.getPaintStyle().setBackground(color);
		return view;
	}

	private void render(View view, double width, double height) {
		DirectChartRenderer renderer = new DirectChartRenderer(view);
		renderer.setBounds(new Rectangle2D(0, 0, width, height));
		renderer.renderInto(g);
	}

	@Test
	public void gridsPlaceTheirViewsInCells() {
		// two columns 97.5 wide and, after the grid grows by a row, two rows 47.5 high, 5 apart
		ViewGrid grid = new ViewGrid(2, 1);
		grid.addView(filled(Color.red));
		grid.addView(filled(Color.blue));
		grid.addView(filled(Color.green));
		// an indexed grid in the last cell, with a view in its lower right cell only
		ViewGridIndexed indexed = new ViewGridIndexed(2, 2);
		indexed.addView(filled(Color.yellow), 1, 1);
		grid.addView(indexed);
		render(grid, 200, 100);

		assertEquals(Color.red.getRGB(), bitmap.getPixel(50, 25));
		assertEquals(Color.blue.getRGB(), bitmap.getPixel(150, 25));
		assertEquals(Color.green.getRGB(), bitmap.getPixel(50, 75));
		assertEquals(0, bitmap.getPixel(100, 25));
		assertEquals(0, bitmap.getPixel(120, 60));
		assertEquals(Color.yellow.getRGB(), bitmap.getPixel(180, 90));
	}

	@Test
	public void resizingAGridKeepsTheViewsItHolds() {
		// one column of two views: dropping the lower row would lose the blue view
		ViewGrid column = new ViewGrid(1, 2);
		column.addView(filled(Color.red));
		column.addView(filled(Color.blue));
		try {
			column.setGridSize(1, 1);
			fail("a row holding a view was dropped");
		} catch (IllegalArgumentException expected) {
		}
		// one row of two cells turned into one column of two cells
		ViewGrid grid = new ViewGrid(2, 1);
		grid.addView(filled(Color.red));
		grid.setGridSize(2, 1);
		render(grid, 200, 100);
		assertEquals(Color.red.getRGB(), bitmap.getPixel(100, 25));
		assertEquals(0, bitmap.getPixel(100, 75));
	}

	@Test
	public void simpleChartKeepsItsChartAtThePreferredSizeScaled() {
		Chart2D chart = new Chart2D();
		chart.setPreferredSize(80, 40);
		chart.getPaintStyle().setBackground(Color.red);
		SimpleChart simple = new SimpleChart(chart);
		Chart2D second = new Chart2D();
		second.setPreferredSize(60, 20);
		simple.addView(second);
		render(simple, 200, 100);
		assertEquals(Color.red.getRGB(), bitmap.getPixel(10, 10));
		assertEquals(0, bitmap.getPixel(100, 60));

		// every view is scaled by the size against the first layout's, at each later layout
		simple.setBounds(new Rectangle2D(0, 0, 100, 50));
		simple.validate(g);
		simple.invalidate();
		simple.validate(g);
		assertEquals(new Rectangle2D(0, 0, 40, 20), chart.getBounds());
		assertEquals(new Rectangle2D(0, 0, 30, 10), second.getBounds());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void indexedGridTakesViewsAtCellsOnly() {
		new ViewGridIndexed().addView(filled(Color.red));
	}
}
