/*
 * These tests share one Chart3D whose three axes all run from 0 to 10. draw() sets the axes and
 * view angles, adds the given objects, and renders them through ChartPictures under a name
 * prefixed with "3d-". It then removes those objects again, so each pass of a loop draws a fresh
 * scene while the axes and projector stay. pixel() maps axis values and projects them with the
 * same projector to find where to look. One test draws through its own AndroidChart to check hot
 * spots, and one checks that bad settings throw IllegalArgumentException.
 */
package lt.selmera.chart.chart3D.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.ChartPictures;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.axis.Axis3DX;
import lt.selmera.chart.chart3D.axis.Axis3DY;
import lt.selmera.chart.chart3D.axis.Axis3DZ;
import lt.selmera.chart.chart3D.engine.Sphere3D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.DotMarker3D;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * 3D pies with each label layouter, surfaces with each strategy and shading mode, vectors
 * (pole and cone) and sphere markers, drawn through AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Series3DTest {

	/**
	 * Each axis maps v to v / 10, so axis value 5 is the middle of each edge of the box.
	 */
	private final MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 10),
			zm = new MathAxisMapper(0, 10);

	private final Chart3D chart = new Chart3D();

	/**
	 * Objects are removed once drawn, so in a loop no earlier pie or surface bleeds into the next
	 * picture.
	 */
	private Bitmap draw(String name, ChartObject... objects) throws Exception {
		chart.setAxis(new Axis3DX(xm), new Axis3DY(ym), new Axis3DZ(zm));
		chart.getProjector().setElevationAngle(0.6);
		chart.getProjector().setRotationAngle(0.4);
		for (ChartObject object : objects) {
			chart.addObject(object);
		}
		Bitmap bitmap = ChartPictures.draw(chart, "3d-" + name);
		for (ChartObject object : objects) {
			chart.removeObject(object);
		}
		return bitmap;
	}

	/** The pixel at the axis point; the scene is drawn at the chart origin. */
	private int pixel(Bitmap bitmap, double x, double y, double z) {
		Point3D p = new Point3D(xm.map(x), ym.map(y), zm.map(z));
		chart.getProjector().project(p, p);
		// Rounds to the nearest pixel rather than truncating.
		return bitmap.getPixel((int) Math.round(p.x + chart.getX()), (int) Math.round(p.y + chart.getY()));
	}

	/** Whether the channel at shift (16 red, 8 green, 0 blue) is strong and the others weak. */
	private static boolean mostly(int shift, int colour) {
		// The loop visits s = 0, 8 and 16. The chosen channel must reach 100, and each other
		// channel must stay at or below 80. For (200, 0, 0) with shift 16, red passes at 200 and
		// the others pass at 0; white fails on both other channels.
		for (int s = 0; s <= 16; s += 8) {
			int c = colour >> s & 0xff;
			if (s == shift ? c < 100 : c > 80) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void pieLabelsArePlacedByTheChosenLayouter() throws Exception {
		// One string per layouter, taken by ordinal. Each of the four slices adds a letter and the
		// number of points in its leader line, so "o3" is an outside label with a three-point
		// line.
		String[] expected = { "i0i0i0i0", "o0o0o0o0", "o3o3o3o3", "i0o0o0o0" };
		for (Pie3DLabelsLayouters layouter : Pie3DLabelsLayouters.values()) {
			Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] {
					{ "Apples", "Pears", "Plums", "Kiwi" }, { 40.0, 30.0, 20.0, 3.0 } }));
			pie.getPaintStyle().setBackground(new Color(0, 0, 230));
			pie.setLabelLayouter(layouter);
			Bitmap bitmap = draw("pie-" + layouter, pie);

			// inside (i) or outside (o), and the points of the leader line
			StringBuilder placed = new StringBuilder();
			for (Pie3DSliceLabelEntry label : pie.getLabelLayouter().pieLabelList) {
				placed.append(label.isOutsideLabel() ? 'o' : 'i').append(label.getLine() == null ? 0 : label.getLine().size());
			}
			assertEquals(layouter.toString(), expected[layouter.ordinal()], placed.toString());
			// The middle of the picture falls on a slice, so whichever layouter is used, the fill
			// must be mostly blue.
			assertTrue(mostly(0, bitmap.getPixel(200, 150)));
		}
	}

	@Test
	public void surfaceStrategiesAndShadingModes() throws Exception {
		// Cell (i, j) gets height i + j, from 0 at (0, 0) to 8 at (4, 4), with (2, 2) left null.
		ChartDataModel model = new ChartDataModel(5, 5);
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				model.setValueAt(DataColumnType.KEY, i, j, i == 2 && j == 2 ? null : (Object) (i + j + 0.0));
			}
		}
		for (Surface3DStrategies strategy : Surface3DStrategies.values()) {
			for (SurfaceShadingMode shading : SurfaceShadingMode.values()) {
				Surface3DSeries surface = new Surface3DSeries(model, xm, ym, zm);
				surface.setStrategy(strategy);
				surface.setShadingMode(shading);
				Bitmap bitmap = draw(strategy + "-" + shading, surface);

				// the grid spans the axes, row i at x = 2.5 i and column j at z = 2.5 j; the
				// missing cell (2, 2) is a hole or takes its neighbours' mean, 4
				assertEquals(strategy == Surface3DStrategies.SURFACE_WITH_HOLES, pixel(bitmap, 5, 4, 5) == 0xffffffff);
				// two points of one triangle: one colour per cell, or blended between corners
				int a = pixel(bitmap, 0.5, 1.75, 3.875), b = pixel(bitmap, 1.125, 2.25, 4.5);
				// Discrete shading gives one colour per cell, so a and b match; any other mode
				// blends them and they differ.
				assertEquals(shading == SurfaceShadingMode.DISCRETE, a == b);
				// VALUE's maximum is the largest height, 4 + 4 = 8. KEY's maximum is 4, the last
				// index of the 5 by 5 grid. The filled-in mean of 4 for the missing cell raises
				// neither.
				assertEquals(8.0, surface.getMaxValue(DataColumnType.VALUE));
				assertEquals(4.0, surface.getMaxValue(DataColumnType.KEY));
			}
		}
	}

	@Test
	public void surfaceIsFoundWhereItIsDrawn() throws Exception {
		// On a 3 by 3 grid, rows and columns fall at 0, 5 and 10 on the 0..10 axes.
		ChartDataModel model = new ChartDataModel(3, 3);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				model.setValueAt(DataColumnType.KEY, i, j, i + j + 0.0);
			}
		}
		Surface3DSeries surface = new Surface3DSeries(model, xm, ym, zm);
		chart.setAxis(new Axis3DX(xm), new Axis3DY(ym), new Axis3DZ(zm));
		chart.addObject(surface);
		// The draw() helper is bypassed so the view can carry a hot spot map, so the view angles
		// are not set here.
		AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication(), false);
		// The map is set before drawing so the drawing can fill it with regions for
		// findEntityAt().
		SimpleHotSpotMap spots = new SimpleHotSpotMap();
		view.setHotSpotMap(spots);
		ChartPictures.draw(view, "3d-surface-spots");
		// the middle cell, (1, 1), lies at x = z = 5 with height 2
		Point3D p = new Point3D(xm.map(5.0), ym.map(2.0), zm.map(5.0));
		chart.getProjector().project(p, p);
		assertSame(surface, spots.findEntityAt(new Point2D(p.x + chart.getX(), p.y + chart.getY())));
	}

	@Test
	public void vectorsAndSphereMarkers() throws Exception {
		// Six rows of one value each give the arrow's start (1, 1, 1) and end (9, 1, 9).
		Vector3DSeries vectors = new Vector3DSeries(new ChartDataModel(new Object[][] { { 1.0 }, { 1.0 }, { 1.0 },
				{ 9.0 }, { 1.0 }, { 9.0 } }), xm, ym, zm);
		vectors.getPaintStyle().setBackground(new Color(200, 0, 0));
		((Vector3DStrategy) vectors.getStrategy()).setPoleRadius(0.04);
		// Two one-point series carry the sphere markers: green at (8, 8, 2) in the default sphere
		// type, and blue at (2, 8, 8) as a UV sphere.
		Line3DSeries ico = new Line3DSeries(new ChartDataModel(new Object[][] { { 8.0 }, { 8.0 }, { 2.0 } }), xm, ym, zm);
		DotMarker3D green = new DotMarker3D();
		green.setMarkerSize(0.1);
		green.getPaintStyle().setBackground(new Color(0, 160, 0));
		ico.addMarker(green);
		Line3DSeries uv = new Line3DSeries(new ChartDataModel(new Object[][] { { 2.0 }, { 8.0 }, { 8.0 } }), xm, ym, zm);
		DotMarker3D blue = new DotMarker3D();
		blue.setShape(new Sphere3D(Sphere3D.SphereType.UV_SPHERE));
		blue.setMarkerSize(0.1);
		blue.getPaintStyle().setBackground(new Color(0, 0, 200));
		uv.addMarker(blue);
		Bitmap bitmap = draw("vector-spheres", vectors, ico, uv);

		// the arrow from (1, 1, 1) to (9, 1, 9): pole to 70 % of its length, then the cone
		assertTrue(mostly(16, pixel(bitmap, 5, 1, 5)));
		assertTrue(mostly(16, pixel(bitmap, 7.4, 1, 7.4)));
		// The centre of the box is touched by no object, so it shows the white background.
		assertEquals(0xffffffff, pixel(bitmap, 5, 5, 5));
		assertTrue(mostly(8, pixel(bitmap, 8, 8, 2)));
		assertTrue(mostly(0, pixel(bitmap, 2, 8, 8)));
		// The minimum KEY and maximum EXTENT come from the arrow's start and end coordinates, 1
		// and 9.
		assertEquals(1.0, vectors.getMinValue(DataColumnType.KEY));
		assertEquals(9.0, vectors.getMaxValue(DataColumnType.EXTENT));
	}

	@Test
	public void wrongSettingsAreRejected() {
		Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] { { "A" }, { 1.0 } }));
		// CIRCULAR is refused with the default layouter; after the switch to LABELS_AUTO,
		// HORIZONTAL is refused as well.
		assertThrows(IllegalArgumentException.class, () -> pie.setLabelAlignment(Pie3DLabelAlignment.CIRCULAR));
		pie.setLabelLayouter(Pie3DLabelsLayouters.LABELS_AUTO);
		assertThrows(IllegalArgumentException.class, () -> pie.setLabelAlignment(Pie3DLabelAlignment.HORIZONTAL));
		// A model of a single value is refused by the surface constructor.
		assertThrows(IllegalArgumentException.class, () -> new Surface3DSeries(new ChartDataModel(new Object[][] {
				{ 1.0 } }), xm, ym, zm));
		assertThrows(IllegalArgumentException.class, () -> new Vector3DStrategy().setConeLength(1.5));
	}
}
