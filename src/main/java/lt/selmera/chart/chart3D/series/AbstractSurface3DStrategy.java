/*
 * Turns a matrix of heights into a colored 3D surface and draws it through a projector. draw
 * stores the mappers and matrix and lets a subclass fill the points grid in asemblePoints. It then
 * splits each grid cell into two triangles and colors each triangle by placing its height between
 * min and max on the palette. Last, it paints and hit-maps the projected triangles. The points
 * grid, min, max, rows, columns and the triangle arrays are state that draw rebuilds, and
 * drawSolid and drawMarkers read what the last draw left, so they need a draw first. Legend
 * entries are built and recolored from the same palette and height range.
 */
package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.util.ColorUtil;

/**
 * Subclasses must fill points in asemblePoints, either with layGrid or their own layout, and can
 * stop a draw by returning false from preDraw.
 */
public abstract class AbstractSurface3DStrategy implements Serializable {

	private static final long serialVersionUID = 9195609389236018141L;
	
	/**
	 * triangles, colorsValue, rowList and columnList are parallel arrays with one slot per
	 * triangle, two per grid cell. A null triangle marks a cell with a missing corner.
	 */
	protected Polygon3D[] triangles;
	protected double[] colorsValue;
	protected int[] rowList;
	protected int[] columnList;
    /**
     * Floor and wall shapes of the solid body, rebuilt by calculateSolidPolygon on each drawSolid
     * call.
     */
    protected ArrayList<Polygon3D> wall_fill_polygons;
    protected ArrayList<Polygon3D> wall_outline_polygons;
    protected int columns;
    protected int rows;
    
	/**
	 * Range of mapped heights that quantifyDepth spreads over the palette. layGrid and
	 * createLegendEntries reset it before calculateMinMax widens it.
	 */
	protected double min = Double.MAX_VALUE;
	protected double max = Double.MIN_VALUE;
	protected MatrixDataModel data;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected AxisMapper zMapper;
	/**
	 * Grid indexed [row][column]. A null entry means the cell value was NaN, infinite or not a
	 * number.
	 */
	protected Point3D[][] points;

	/**
	 * Reads the source polygon and projects one vertex at a time through a single scratch point
	 * into a new polygon.
	 */
	protected static Polygon3D projectPolygon(Projector projector, Polygon3D polygon) {
		Polygon3D to = new Polygon3D();
		int n = polygon.size();
		double[] xpoints = polygon.getXpoints();
		double[] ypoints = polygon.getYpoints();
		double[] zpoints = polygon.getZpoints();
		Point3D tmp = new Point3D();
		for (int k = 0; k < n; k++) {
			tmp.set(xpoints[k], ypoints[k], zpoints[k]);
			projector.project(tmp, tmp);
			to.addPoint(tmp);
		}
		return to;
	}

	/**
	 * Linear bucket of z between min and max, rounded, so the result lies in 0..granularity for z
	 * within the range. For min 0, max 10 and granularity 4, z = 6 gives 0.6 * 4 = 2.4, which
	 * rounds to 2. An empty range gives 0 instead of dividing by zero.
	 */
	protected static int quantifyDepth(double z, double min, double max, int granularity) {
		return DoubleComparator.equals(max, min) ? 0 : (int) Math.round((z - min) / (max - min) * granularity);
	}

	protected abstract void asemblePoints();

	/**
	 * Lays the grid over the whole floor of the chart: row i at x = i / (rows - 1), column j at
	 * z = j / (columns - 1), the cell value mapped by the y mapper as height. For 5 rows, x takes
	 * 0, 0.25, 0.5, 0.75 and 1. The recorded KEY and EXTENT ranges are the row and column indices,
	 * VALUE the range of the cell values.
	 */
	protected void layGrid() {
		// Starts from an empty range so calculateMinMax takes only this matrix's mapped heights.
		// calculateMinMax also sets data, which getMatrixData reads.
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		calculateMinMax(data, yMapper);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				double value = getMatrixData(i, j);
				if (Double.isNaN(value) || Double.isInfinite(value)) {
					// A gap here makes assemblePolygons store null triangles for the cells that
					// touch this point.
					points[i][j] = null;
				} else {
					points[i][j] = new Point3D(i / (rows - 1.0), yMapper.map(value), j / (columns - 1.0));
					minMaxValues.get(DataColumnType.VALUE).setMinMax(value);
				}
			}
		}
		// The minMaxValues entries must already exist (initMinMaxValues, called by draw),
		// otherwise these lookups find nothing.
		minMaxValues.get(DataColumnType.KEY).setMinMax(0.0);
		minMaxValues.get(DataColumnType.KEY).setMinMax(rows - 1.0);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(0.0);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(columns - 1.0);
	}

	@SuppressWarnings("unused")
	public void drawSolid(AbstractGraphics g, Projector projector, HotSpotMap index, Style style,
			Surface3DSeries series) {
		// Walls are skipped for non-solid series and for the with-holes strategy.
		if (!series.isSolid()) {
			return;
		}
		if (series.getStrategy() instanceof Surface3DWithHolesStrategy) {
			return;
		}
		calculateSolidPolygon();
		int count = wall_fill_polygons.size();
		for (int i = 0; i < count; i++) {
			Polygon3D fillPolygon = projectPolygon(projector, wall_fill_polygons.get(i));
			// The wall's position in the list, i, is passed as the style index, so the fill order
			// set in calculateSolidPolygon decides which style each wall gets.
			ShapePainter.paintFill(g, SurfacePaintTags.SOLID, series.getPaintStyle().getPaintMode(), fillPolygon, style, i);
		}
		count = wall_outline_polygons.size();
		for (int i = 0; i < count; i++) {
			Polygon3D outlinePolygon = projectPolygon(projector, wall_outline_polygons.get(i));
			ShapePainter.paintOutline(g, SurfacePaintTags.SOLID, outlinePolygon, style, i);
		}
	}

	/**
	 * Splits every grid cell into two triangles, each colored by the mean
	 * height of the cell's first triangle.
	 */
	@SuppressWarnings("unused")
	protected void assemblePolygons() {
		// Arrays are reallocated only when the cell count changes and are reused across draws
		// otherwise.
		int maxPolys = (columns - 1) * (rows - 1) * 2;
		if (triangles == null || triangles.length != maxPolys) {
			triangles = new Polygon3D[maxPolys];
		}
		if (colorsValue == null || colorsValue.length != maxPolys) {
			colorsValue = new double[maxPolys];
		}
		if (columnList == null || columnList.length != maxPolys) {
			columnList = new int[maxPolys];
		}
		if (rowList == null || rowList.length != maxPolys) {
			rowList = new int[maxPolys];
		}
		int index = -1;
		// Cell (i, j) fills slots 2 * (i * (columns - 1) + j) and the one after, as long as every
		// row holds columns points. With 4 columns, cell (1, 2) takes slots 10 and 11.
		for (int i = 0, maxi = points.length - 1; i < maxi; i++) {
			int columnCount = points[i].length - 1;
			for (int j = 0; j < columnCount; j++) {
				if (points[i][j] != null && points[i][j + 1] != null
						&& points[i + 1][j + 1] != null && points[i + 1][j] != null) {
					Polygon3D poly = new Polygon3D();
					poly.addPoint(points[i][j]);
					poly.addPoint(points[i][j + 1]);
					poly.addPoint(points[i + 1][j + 1]);
					triangles[++index] = poly;
					// The second triangle reuses this mean, so both halves of a cell get the same
					// color.
					double temp = (points[i][j].y + points[i][j + 1].y + points[i + 1][j + 1].y) * 0.3333333333333333;
					colorsValue[index] = temp;
					rowList[index] = i;
					columnList[index] = j;
					poly = new Polygon3D();
					poly.addPoint(points[i][j]);
					poly.addPoint(points[i + 1][j]);
					poly.addPoint(points[i + 1][j + 1]);
					triangles[++index] = poly;
					colorsValue[index] = temp;
					rowList[index] = i;
					columnList[index] = j;
				} else {
					// Rows and columns are still recorded for gap cells so every slot stays
					// aligned with its cell.
					triangles[++index] = null;
					rowList[index] = i;
					columnList[index] = j;
					triangles[++index] = null;
					rowList[index] = i;
					columnList[index] = j;
				}
			}
		}
	}

	/**
	 * Only widens min and max and never resets them, so callers reset first. data is assigned
	 * before the loop because getMatrixData reads the field, not the argument.
	 */
	protected void calculateMinMax(MatrixDataModel matrixDataModel, AxisMapper yMapper) {
		this.data = matrixDataModel;
		int yDataCount = matrixDataModel.getPointCount(MatrixDimensions.ROWS);
		int xDataCount = matrixDataModel.getPointCount(MatrixDimensions.COLUMNS);
		for (int i = 0; i < yDataCount; i++) {
			for (int j = 0; j < xDataCount; j++) {
				double z = getMatrixData(i, j);
				if (Double.isNaN(z) || Double.isInfinite(z)) {
					continue;
				}
				z = yMapper.map(z);
				if (z < min) {
					min = z;
				}
				if (z > max) {
					max = z;
				}
			}
		}
	}

	/**
	 * This is helper method for creating custom legend entries for this series
	 * in chart.
	 */
	public LegendEntry[] createLegendEntries(Surface3DSeries series, String customLabelPattern) {
		// Recomputes min and max from the series data, so the labels follow the current matrix and
		// not the last draw.
		MatrixDataModel matrixDataModel = series.getDataModel().castToMatrix();
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		calculateMinMax(matrixDataModel, series.getYMapper());
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(series.getChart().getLocale());
		if (customLabelPattern != null) {
			formatter.applyPattern(customLabelPattern);
		}
		Color[] colorPalette = series.getColorPalette();
		int colorSteps = colorPalette.length;
		// Slot 0 is for the series name. It stays null when the name is empty, but entryCount
		// still advances, so color entries always start at slot 1.
		LegendEntry[] entries = new LegendEntry[colorSteps + 1];
		int entryCount = 0;
		if (series.getName() != null && !series.getName().equals("")) {
			entries[entryCount] = new LegendEntry(series.getName(), null);
		}
		entryCount++;
		LegendEntry entry;
		double steps = 0;
		MathAxisMapper m = (MathAxisMapper) series.getYMapper();
		double minY = ((Number)m.mapBack(min)).doubleValue();
		double maxY = ((Number)m.mapBack(max)).doubleValue();
		// steps is the height span in data units, or the single value itself when every height is
		// equal.
		double range = maxY-minY;
		if (range==0) {
			steps = ((Number)m.mapBack(min)).doubleValue();
		} else {
			steps = range;
		}
		for (int i = 0; i < colorSteps; entryCount++, i++) {
			LegendBoxSymbol symbol;
			Color color;
			if (!series.isWireFrame()) {
				Object styleMetas = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE, i);
				if (styleMetas != null) {
					AbstractStyles styles = (AbstractStyles) styleMetas;
					color = styles.getStyle().getBackground();
				} else {
					color = colorPalette[i];
				}
			} else {
				color = null;
			}
			symbol = new LegendBoxSymbol(color);
			double d1,d2;
			d1 = i;
			d2 = colorSteps;
			// The label is i * steps / colorSteps rounded to two decimals, running from 0 up to
			// steps. With a span of 10 and 4 colors, entry i = 1 reads 2.5 to 5.
			String ymin = formatter.format(Math.round(d1*2*steps/(d2*2) * 100) / 100.0);
			d1 = i+1.0;
			d2 = colorSteps;
			String ymax = formatter.format(Math.round(d1*2*steps/(d2*2) * 100) / 100.0);
			entry = new LegendEntry(ymin, ymax, symbol);
			entry.setReferencedEntity(new IndexedChartElementEntity(series, null, series.getDataModel(), i));
			entries[entryCount] = entry;
		}
		return entries;
	}

	public void draw(AbstractGraphics g, MatrixDataModel data, Projector projector, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper, PlaneMapper pMapper, HotSpotMap index, Style style, Surface3DSeries series) {
		ChartObjectsMap selectionMap = series.getChart().container().getChartObjectsMap();
		int id = selectionMap.generateNextId();
		// Triangle shapes are collected for hit testing unless both the hot-spot map and the
		// selection map are null implementations.
		boolean doMapTriangles =
			!(index instanceof NullHotSpotMap && selectionMap instanceof NullChartObjectsMap);
		updateLegendStyle(series);
		initMinMaxValues();
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.zMapper = zMapper;
		this.data = data;
		// The sizes and grid must be set before asemblePoints, which fills points from data and
		// the stored mappers.
		columns = data.getPointCount(MatrixDimensions.COLUMNS);
		rows = data.getPointCount(MatrixDimensions.ROWS);
		points = new Point3D[rows][columns];
		asemblePoints();
		if (!preDraw()) {
			return;
		}
		assemblePolygons();
		int lastIndex = series.getColorPalette().length - 1;
		// Using the last palette index as granularity makes every depth from quantifyDepth a valid
		// palette index for heights within min..max.
		int lastDepth = lastIndex;
		int cnt = triangles.length;

		SurfaceShadingMode shadingMode = series.getShadingMode();
		Color[] colorPalette = series.getColorPalette();
		boolean hasStyles = false;
		boolean seriesHasStyles = false;
		// Per-cell styles are probed only at the first triangle's cell. If that cell has no style,
		// no per-cell style is looked up for any triangle.
		Object styleMetas = SeriesHelper.getMetaData(data, DataColumnType.STYLE, rowList[0], columnList[0]);
		if (styleMetas != null) {
			hasStyles = true;
		}
		styleMetas = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE, 0);
		if (styleMetas != null) {
			seriesHasStyles = true;
		}
		ArrayList<Polygon3D> polygons = new ArrayList<Polygon3D>(cnt);
		ArrayList<Color> colors = new ArrayList<Color>(cnt);
		Area area = null;
		if (doMapTriangles) {
			area = new Area();
		}
		for (int i = 0; i < cnt; i++) {
			Polygon3D t = triangles[i];
			// Gap cells and triangles with a NaN mean are skipped. colors and polygons are added
			// to together, so they stay parallel.
			if (t == null || Double.isNaN(colorsValue[i])) {
				continue;
			}
			t.setSelectionId(id);
			int depth = quantifyDepth(colorsValue[i], min, max, lastDepth);
			Color color;
			// Color priority: a per-cell style, then a series style chosen by depth, then the
			// palette color at depth.
			if (hasStyles) {
				styleMetas = SeriesHelper.getMetaData(data, DataColumnType.STYLE, rowList[i], columnList[i]);
				if (styleMetas != null) {
					AbstractStyles styles = (AbstractStyles) styleMetas;
					color = styles.getStyle().getBackground();
				} else {
					color = colorPalette[depth];
				}
			} else if (seriesHasStyles) {
				styleMetas = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE,
						depth);
				if (styleMetas != null) {
					AbstractStyles styles = (AbstractStyles) styleMetas;
					color = styles.getStyle().getBackground();
				} else {
					color = colorPalette[depth];
				}
			}
			else {
				color = colorPalette[depth];
			}
			colors.add(color);
			Polygon3D projected = projectPolygon(projector, t);
			// Smooth shading gives each vertex its own palette color from its own height, on top
			// of the flat color of the triangle.
			if (shadingMode == SurfaceShadingMode.SMOOTH) {
				int vertexCount = t.size();
				int[] colArray = new int[vertexCount];
				for (int k = 0; k < vertexCount; k++) {
					Color ll = colorPalette[quantifyDepth(t.getYpoints()[k], min, max, lastDepth)];
					colArray[k] = ll.getRGB();
				}
				projected.colors = colArray;
			}
			polygons.add(projected);
			if (doMapTriangles) {
				// Union of the triangles' 2D outlines, used as one hit area for the whole series.
				area.add(new Area(projected.transformTo2D(series.getChart().getX(), series.getChart().getY())));
			}
		}
		if (!series.isWireFrame()) {
			// Wireframe mode skips the fill, but the frame is always drawn.
			ShapePainter.paintSurface(g, SeriesPaintTags.DEFAULT, polygons, colors, series.getPaintStyle().getPaintMode(), style);
		}
		ShapePainter.paintSurfaceFrame(g, SeriesPaintTags.DEFAULT, polygons, style);
		if (doMapTriangles) {
			// Nothing is mapped when every triangle was skipped.
			if (!area.isEmpty()) {
				selectionMap.mapChartObject(series, SeriesPaintTags.DEFAULT, area, id);
				index.mapEntity(series, area, id);
			}
		}
	}

	/**
	 * Each marker's KEY is a row index and VALUE a column index. An optional EXTENT gives a height
	 * in data units. xMapper, zMapper, rows, columns and points come from the last draw.
	 */
	public void drawMarkers(AbstractGraphics g, Projector projector, ArrayDataModel markers, Style style, Surface3DSeries series) {
		if (markers == null) {
			return;
		}
		Marker marker = (Marker) style.getObject("marker");
		Point3D tempPoint = new Point3D();
		int i, x, z, size = markers.getPointCount();
		double factor;
		AxisMapper axisMapper = xMapper;
		Double result1 = (Double)axisMapper.mapBack(1.0);
		Double result2 = (Double)axisMapper.mapBack(0.0);
		// Data span of the x axis across the normalized range, per row step. If mapBack gives 100
		// at 1 and 0 at 0, with 5 rows, the factor is 25, so row 2 sits at 50.
		factor = (result1-result2) / (rows - 1);
		double factorx = factor;
		axisMapper = zMapper;
		result1 = (Double)axisMapper.mapBack(1.0);
		result2 = (Double)axisMapper.mapBack(0.0);
		// factor now holds the same per-column step for the z axis.
		factor = (result1-result2) / (columns - 1);

		double dx, dy, dz;
		Number num;
		// Offsets move the mapped positions so the start of each axis's projection range lands at
		// 0.
		double offsetX = xMapper.map(xMapper.getProjectionRange().getMinimum());
		double offsetZ = zMapper.map(zMapper.getProjectionRange().getMinimum());
		for (i = 0; i < size; i++) {
			x = ((Number) markers.getValueAt(DataColumnType.KEY, i)).intValue();
			z = ((Number) markers.getValueAt(DataColumnType.VALUE, i)).intValue();
			// Indices past the grid are skipped.
			if (x >= rows || z >= columns) {
				continue;
			}
			num = (Number) markers.getValueAt(DataColumnType.EXTENT, i);
			dy = (num != null ? num.doubleValue() : Double.NaN);
			// Without a height the marker sits on the surface point and is skipped over a gap.
			if (Double.isNaN(dy)) {
				if (points[x][z] == null) {
					continue;
				}
				tempPoint.set(points[x][z]);
			} else {
				dx = xMapper.map(x * factorx) - offsetX;
				dz = zMapper.map(z * factor) - offsetZ;
				dy = yMapper.map(dy);
				tempPoint.set(dx, dy, dz);
			}
			// The same marker object is moved and drawn for each point.
			marker.setLocation(projector, tempPoint);
			marker.draw(g, SeriesPaintTags.DEFAULT);
		}
	}

	/**
	 * Builds the solid body under the surface from the grid's edge rows and columns. Each wall
	 * pairs a floor point (y set to 0) with the surface point above it.
	 */
	private void calculateSolidPolygon() {
		wall_fill_polygons = new ArrayList<Polygon3D>();
		wall_outline_polygons = new ArrayList<Polygon3D>();
		Point3D curPoint = new Point3D();
		Polygon3D topPolyShape = new Polygon3D();
		Polygon3D leftPolyShape = new Polygon3D();
		Polygon3D rightPolyShape = new Polygon3D();
		Polygon3D backPolyShape = new Polygon3D();
		Polygon3D frontPolyShape = new Polygon3D();
		int widthColumnsCount = columns - 1;
		int heightColumnsCount = rows - 1;
		// Along column 0 and the last column, each row adds a floor point to the floor shape and a
		// floor/surface pair to that edge's wall.
		for (int i = 0; i < rows; i++) {
			Point3D my = points[i][0];
			curPoint.set(my);
			curPoint.setY(0);
			topPolyShape.addPoint(curPoint);
			frontPolyShape.addPoint(curPoint);
			frontPolyShape.addPoint(points[i][0]);
			leftPolyShape.addPoint(my);
			curPoint.set(points[i][widthColumnsCount]);
			curPoint.setY(0);
			topPolyShape.addPoint(curPoint);
			backPolyShape.addPoint(curPoint);
			backPolyShape.addPoint(points[i][widthColumnsCount]);
			rightPolyShape.addPoint(points[i][widthColumnsCount]);
		}
		Polygon3D leftPolyShape2 = new Polygon3D();
		Polygon3D rightPolyShape2 = new Polygon3D();
		Polygon3D backPolyShape2 = new Polygon3D();
		Polygon3D frontPolyShape2 = new Polygon3D();
		// Along row 0 and the last row, each column adds a floor/surface pair to that edge's wall.
		for (int j = 0; j < columns; j++) {
			curPoint.set(points[0][j]);
			curPoint.setY(0);
			backPolyShape2.addPoint(curPoint);
			backPolyShape2.addPoint(points[0][j]);
			leftPolyShape2.addPoint(points[0][j]);
			curPoint.set(points[heightColumnsCount][j]);
			curPoint.setY(0);
			frontPolyShape2.addPoint(curPoint);
			frontPolyShape2.addPoint(points[heightColumnsCount][j]);
			rightPolyShape2.addPoint(points[heightColumnsCount][j]);
		}
		Polygon3D outlinePolyShape = new Polygon3D();
		Polygon3D bottomLPolyShape = new Polygon3D();
		Polygon3D bottomBLPolyShape = new Polygon3D();
		Polygon3D bottomBRPolyShape = new Polygon3D();
		Polygon3D bottomRPolyShape = new Polygon3D();
		// Each bottom shape is the vertical edge at one corner, from the surface point down to the
		// floor. Its floor point is also added to the outline.
		curPoint.set(points[0][0]);
		bottomLPolyShape.addPoint(curPoint);
		curPoint.setY(0);
		bottomLPolyShape.addPoint(curPoint);
		outlinePolyShape.addPoint(curPoint);
		curPoint.set(points[heightColumnsCount][0]);
		bottomBLPolyShape.addPoint(curPoint);
		curPoint.setY(0);
		bottomBLPolyShape.addPoint(curPoint);
		outlinePolyShape.addPoint(curPoint);
		curPoint.set(points[heightColumnsCount][widthColumnsCount]);
		bottomBRPolyShape.addPoint(curPoint);
		curPoint.setY(0);
		bottomBRPolyShape.addPoint(curPoint);
		outlinePolyShape.addPoint(curPoint);
		curPoint.set(points[0][widthColumnsCount]);
		bottomRPolyShape.addPoint(curPoint);
		curPoint.setY(0);
		bottomRPolyShape.addPoint(curPoint);
		outlinePolyShape.addPoint(curPoint);
		// The outline closes the floor rectangle back at corner (0, 0) and then traces the surface
		// rim. It runs up column 0, along the last row, back down the last column and back along
		// row 0.
		curPoint.set(points[0][0]);
		curPoint.setY(0);
		outlinePolyShape.addPoint(curPoint);
		int n = leftPolyShape.size();
		double[] xpoints = leftPolyShape.getXpoints();
		double[] ypoints = leftPolyShape.getYpoints();
		double[] zpoints = leftPolyShape.getZpoints();
		for (int k = 0; k < n; k++) {
			outlinePolyShape.addPoint(xpoints[k], ypoints[k], zpoints[k]);
		}
		n = rightPolyShape2.size();
		xpoints = rightPolyShape2.getXpoints();
		ypoints = rightPolyShape2.getYpoints();
		zpoints = rightPolyShape2.getZpoints();
		for (int k = 0; k < n; k++) {
			outlinePolyShape.addPoint(xpoints[k], ypoints[k], zpoints[k]);
		}
		xpoints = rightPolyShape.getXpoints();
		ypoints = rightPolyShape.getYpoints();
		zpoints = rightPolyShape.getZpoints();
		for (int k = rightPolyShape.size() - 1; k >= 0; k--) {
			outlinePolyShape.addPoint(xpoints[k], ypoints[k], zpoints[k]);
		}
		xpoints = leftPolyShape2.getXpoints();
		ypoints = leftPolyShape2.getYpoints();
		zpoints = leftPolyShape2.getZpoints();
		for (int k = leftPolyShape2.size() - 1; k >= 0; k--) {
			outlinePolyShape.addPoint(xpoints[k], ypoints[k], zpoints[k]);
		}
		wall_outline_polygons.add(outlinePolyShape);
		wall_outline_polygons.add(bottomLPolyShape);
		wall_outline_polygons.add(bottomBLPolyShape);
		wall_outline_polygons.add(bottomBRPolyShape);
		wall_outline_polygons.add(bottomRPolyShape);
		// Fill order fixes the style index each wall gets in drawSolid: floor, row-0 wall,
		// column-0 wall, last-column wall, last-row wall.
		wall_fill_polygons.add(topPolyShape);
		wall_fill_polygons.add(backPolyShape2);
		wall_fill_polygons.add(frontPolyShape);
		wall_fill_polygons.add(backPolyShape);
		wall_fill_polygons.add(frontPolyShape2);
	}

	/**
	 * Cell height is the KEY value at (i, j). Anything that is not a Number becomes NaN, which
	 * callers treat as a gap.
	 */
	protected double getMatrixData(int i, int j) {
		Object value = data.getValueAt(DataColumnType.KEY, i, j);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
	}

	/**
	 * @return the minMaxValues
	 */
	protected Hashtable<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	/**
	 * KEY, VALUE and EXTENT ranges filled by layGrid. The table stays empty until initMinMaxValues
	 * runs.
	 */
	protected Hashtable<DataColumnType, MinMaxValues> minMaxValues = new Hashtable<DataColumnType, MinMaxValues>();

	/**
	 * Called at the start of each draw, so ranges from earlier draws are replaced, not merged.
	 */
	protected void initMinMaxValues() {
		minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
		minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
		minMaxValues.put(DataColumnType.EXTENT, new MinMaxValues());
	}

	/**
	 * Returning false stops draw after the points are assembled, before any triangles are built or
	 * painted.
	 */
	protected boolean preDraw() {
		return true;
	}

	/**
	 * Recolors existing legend boxes in place, skipping slot 0, which holds the series name.
	 */
	protected void updateLegendStyle(Surface3DSeries series) {
		LegendEntry[] entries = series.getLegendEntries();
		Color[] colorPalette = series.getColorPalette();
		if (entries == null || colorPalette.length == 0) {
			return;
		}
		int entryCount = entries.length;
		double step;
		// Spreads entryCount - 1 color entries evenly over the palette. With 5 colors and 4
		// entries, step is 4 / 2 = 2, so the boxes pick palette indices 0, 2 and 4.
		if (entryCount > 2) {
			step = (double) (colorPalette.length - 1) / (entryCount - 2);
		} else {
			step = 1;
		}
		for (int i = 1; i < entryCount; i++) {
			if (entries[i] == null) {
				continue;
			}
			if (entries[i].getSymbol() != null) {
				LegendBoxSymbol symbol = (LegendBoxSymbol) entries[i].getSymbol();
				// Uses the data field left by the last draw or legend build.
				Object styleMetas = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE, i - 1);
				Color color;
				Style style;
				if (series.isWireFrame()) {
					color = null;
					style = symbol.getStyle();
				} else if (styleMetas != null) {
					AbstractStyles styles = (AbstractStyles) styleMetas;
					color = styles.getStyle().getBackground();
					style = symbol.getStyle();
				} else {
					double strik = (i - 1) * step;
					int q1 = (int) Math.round(strik);
					int q2;
					// Near the end of the palette, the upper color stays at q1 so the index stays
					// in bounds.
					if (q1 < colorPalette.length - 2) {
						q2 = q1 + 1;
					} else {
						q2 = q1;
					}
					// The fraction between the two palette colors. It is 0 whenever step lands on
					// a whole index, which gives the exact palette color.
					strik = strik - q1;
					Color interpolatedColor = ColorUtil.interpolateHSB(colorPalette[q1], colorPalette[q2], strik);
					style = symbol.getStyle();
					color = interpolatedColor;
				}
				style.setBackground(color);
			}
		}
	}

}
