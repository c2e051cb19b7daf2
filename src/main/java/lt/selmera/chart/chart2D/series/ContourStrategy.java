/*
 * Builds a contour chart from a matrix data model: it triangulates the grid and paints filled
 * bands between contour levels, then the contour lines on top. preprocesing must run before draw.
 * It reads the matrix size, finds the raw value range, fills points with coordinates normalised to
 * [0,1], and runs z through zMapper. It then fills null cells from their neighbours and
 * triangulates into dataPoints and triangles. draw walks those triangles and cuts each one at the
 * series contour levels. It fills each band piece through drawSlice and collects level crossings
 * in tmpLines, which drawOutline strokes once every fill is done. The tmp fields are scratch state
 * reused by every draw call.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;

/**
 * ChartProjector is not used inside this class; draw takes a plain Projector.
 */
public class ContourStrategy<ChartProjector extends Projector> implements Serializable {
	/**
	 * Tolerance used by circumcircle to treat two y coordinates as equal, that is, to treat an
	 * edge as horizontal.
	 */
	private static final double epsilon = 0.0001;
	private static final long serialVersionUID = -4752255351669307909L;
	/**
	 * Shared hint objects. drawSlice switches anti-aliasing off for fills and drawOutline switches
	 * it on for lines. Each restores the style's own hints afterwards.
	 */
	private static RenderingHints sansAntiAliasing = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
		RenderingHints.VALUE_ANTIALIAS_OFF);
	private static RenderingHints avecAntiAliasing = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
		RenderingHints.VALUE_ANTIALIAS_ON);

	/**
	 * Set from the model in preprocesing; both must be at least 2.
	 */
	protected int columns; // matrix size
	protected MetaDataModel metaModel;
	/**
	 * Indexed [row][column]. x is row/(rows-1) and y is column/(columns-1), so both lie in [0,1],
	 * and z is the zMapper-mapped value.
	 */
	protected Point3D[][] points; // contains surface points
	protected int rows; // matrix size
	/**
	 * Written by circumcircle as a side effect and read by triangulate straight after each call.
	 */
	private double circleCenterX; // circle center for triangulation
	private double circleCenterY;
	private double circleRadius; // circle radius for triangulation
	// --------------------- Points ---------------------------------
	protected ArrayList<Point3D> dataPoints = new ArrayList<Point3D>(); // ready for work data
	// --------------------- Triangles ---------------------------------
	protected ArrayList<Triangle> triangles = new ArrayList<Triangle>(); // contain indexes
																			// of triangles
	private double min = 0.0; // surface min and max
	/**
	 * Raw (unmapped) range of the KEY column. initMinMaxValues sets it, and getMin/getMax expose
	 * it.
	 */
	private double max = 0.0;
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
				DataColumnType.class);

	/**
	 * Locale of the default legend number formatter; setLocale replaces both.
	 */
	private Locale locale = Locale.US;
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);

	/**
	 * Same object as numberFormat, cast to DecimalFormat so that applyPattern can change it. A
	 * pattern applied through the createLegendEntries overloads stays in effect for later calls
	 * until setLocale replaces the formatter.
	 */
	private DecimalFormat decimalFormatter = (DecimalFormat)numberFormat;

	// ---------- Range values -----------------
	private double rxmax = 1;

	/**
	 * rxmin..rymax hold the visible data range. draw overwrites all four from the series mappers'
	 * view ranges, so values set through the setters last only until the next draw.
	 */
	private double rymax = 1;

	private double rxmin = 0;

	private double rymin = 0;
	// ---------------- end ---------------------------------------
	private lt.selmera.math.geom.Line2D tmpLine = new lt.selmera.math.geom.Line2D();
	/**
	 * Contour segments gathered while filling triangles in draw; cleared at the start and end of
	 * each draw.
	 */
	private ArrayList<Line2D> tmpLines = new ArrayList<Line2D>(100);
	/**
	 * The current triangle's three vertices, reordered in draw by ascending z.
	 */
	private Point3D[] tmpTrPoints = new Point3D[3];
	private Polygon2D tmpPolygon = new Polygon2D();
	private Point2D tmpPoint2D = new Point2D();
	/**
	 * The x and y mappers are taken from the series at each draw. zMapper is fixed in preprocesing
	 * and maps raw values into the space the contour levels use.
	 */
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected AxisMapper zMapper;
	/**
	 * Source matrix kept for initMinMaxValues and prepareData.
	 */
	private MatrixDataModel model;

	/**
	 * <p>
	 * Paints the outline of a contour line
	 * </p>
	 * 
	 * @param line Contour line in data coordinates
	 * @param screenLine Contour line in screen coordinates
	 * @param sCon Foreground color used if the style has none
	 */
	private static void drawOutline(final AbstractGraphics graphics, final ContourSeries series,
		final Line2D line, final lt.selmera.math.geom.Line2D screenLine, final Color sCon) {
		PaintStyle paintStyle;
		RenderingHints hints;
		// A per-contour style is looked up by the segment's contour index.
		Styles styles = (Styles) SeriesHelper.getMetaData(series.getMetaDataModel(), series.getDataModel(), DataColumnType.STYLE, line.contourIx);
		// With no per-contour style and no series foreground, the segment is not drawn.
		if (styles == null) {
			if (series.style.getForeground() == null) {
				return;
			}
			paintStyle = series.getPaintStyle();
		} else {
			paintStyle = styles.getPaintStyle();
			// Copies the series focus state for this contour onto the per-contour style.
			StyleUtils.setFocused(line.contourIx, styles.getStyle(),
				StyleUtils.isFocused(line.contourIx, series.style));
		}

		// The paint style is shared, so its hints are saved, anti-aliasing is forced on for the
		// line, and the hints are restored at the end.
		hints = paintStyle.getRenderingHints();
		paintStyle.setRenderingHints(avecAntiAliasing);
		// A focused contour is drawn with the series style instead of the resolved paint style.
		if (StyleUtils.isFocused(line.contourIx, series.style)) {
			ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, screenLine,
				series.style);
		} else {
			Color outlineColor = paintStyle.getForeground();
			// Both arms of the test check only for a null foreground. In that case sCon is used
			// for this stroke, and the null is put back afterwards so the shared style is
			// unchanged.
			if (styles == null ? outlineColor == null : outlineColor == null)
				paintStyle.setForeground(sCon);
			ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, screenLine,
				paintStyle.getStyleSheet());
			paintStyle.setForeground(outlineColor);
		}
		paintStyle.setRenderingHints(hints);
	}

	/**
	 * Fills one band piece. sIx is the band's contour index, and lastColor is the number of
	 * contour levels, used as the palette span for getColor.
	 */
	private static void drawSlice(final AbstractGraphics graphics, final ContourSeries series,
		final Polygon2D poly, final int sIx, final Color[] sCon, final int lastColor) {
		PaintStyle paintStyle;
		RenderingHints hints;
		Styles styles = (Styles) SeriesHelper.getMetaData(series.getMetaDataModel(), series.getDataModel(), DataColumnType.STYLE, sIx);
		if (styles == null) {
			paintStyle = series.getPaintStyle();
		} else {
			paintStyle = styles.getPaintStyle();
			StyleUtils.setFocused(sIx, styles.getStyle(),
				StyleUtils.isFocused(sIx, series.style));
		}
		hints = paintStyle.getRenderingHints();
		// Fills are painted with anti-aliasing off; the saved hints are restored at the end of the
		// method.
		paintStyle.setRenderingHints(sansAntiAliasing);
		if (StyleUtils.isFocused(sIx, series.style)) {
			// The focused path paints with the series style, so the series paint style's hints are
			// also switched off for that call and then restored.
			RenderingHints tmpHints = series.getPaintStyle().getRenderingHints();
			series.getPaintStyle().setRenderingHints(sansAntiAliasing);
			ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, paintStyle.getPaintMode(),
				poly, series.style, sIx);
			series.getPaintStyle().setRenderingHints(tmpHints);
		} else {
			if (styles != null) {
				ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT,
					paintStyle.getPaintMode(), poly, paintStyle.getStyleSheet(), sIx);
			} else {
				// Without a per-contour style, the background is set to the interpolated palette
				// colour for this band, then restored.
				Color oldBackground = paintStyle.getBackground();
				paintStyle.setBackground(getColor(sCon, sIx, lastColor));
				ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT,
					paintStyle.getPaintMode(), poly, paintStyle.getStyleSheet(), sIx);
				paintStyle.setBackground(oldBackground);
			}
		}
		paintStyle.setRenderingHints(hints);
	}

	/**
	 * Copies points to dataPoints array, removing duplicates from points
	 */
	private void formatData() {
		// contains relies on Point3D equality and scans the whole list. The cost grows with the
		// square of the point count.
		dataPoints.clear();
		dataPoints.ensureCapacity(rows * columns);
		int tmpX, tmpY, len;
		len = points.length; // rows
		for (tmpX = 0; tmpX < len; tmpX++) {
			for (tmpY = 0; tmpY < points[tmpX].length; tmpY++) {
				// Rows are walked in order and x depends only on the row, so dataPoints ends up in
				// nondecreasing x. triangulate relies on that order.
				if (!dataPoints.contains(points[tmpX][tmpY]))
					dataPoints.add(points[tmpX][tmpY]); // check all points
			}
		}
	}

	/**
	 * Searches for approximate surface value
	 * 
	 * @param r Row
	 * @param c Column
	 * @return approximate surface value
	 */
	private double getApproxValue(int r, int c) {
		// Averages the z of the defined (non-NaN) neighbours among the up to eight cells around
		// (r, c): corners have 3 neighbours and edge cells have 5. If every neighbour is NaN, the
		// count is 0 and 0/0 gives NaN, which prepareData treats as not yet resolvable.
		int len = points.length; // rows
		int lentX = points[len - 1].length; // columns
		double tmpRetVal = 0;
		int tmpCnt = 0;
		// Interior cell: all eight neighbours exist.
		if ((r > 0) && (c > 0) && (r < len - 1) && (c < lentX - 1)) {
			if (!Double.isNaN(points[r - 1][c - 1].z)) {
				tmpRetVal += points[r - 1][c - 1].z;
				tmpCnt++;
			}
			if (!Double.isNaN(points[r - 1][c].z)) {
				tmpRetVal += points[r - 1][c].z;
				tmpCnt++;
			}
			if (!Double.isNaN(points[r - 1][c + 1].z)) {
				tmpRetVal += points[r - 1][c + 1].z;
				tmpCnt++;
			}

			if (!Double.isNaN(points[r][c - 1].z)) {
				tmpRetVal += points[r][c - 1].z;
				tmpCnt++;
			}
			if (!Double.isNaN(points[r][c + 1].z)) {
				tmpRetVal += points[r][c + 1].z;
				tmpCnt++;
			}

			if (!Double.isNaN(points[r + 1][c - 1].z)) {
				tmpRetVal += points[r + 1][c - 1].z;
				tmpCnt++;
			}
			if (!Double.isNaN(points[r + 1][c].z)) {
				tmpRetVal += points[r + 1][c].z;
				tmpCnt++;
			}
			if (!Double.isNaN(points[r + 1][c + 1].z)) {
				tmpRetVal += points[r + 1][c + 1].z;
				tmpCnt++;
			}
			tmpRetVal = tmpRetVal / tmpCnt;
			return tmpRetVal;
		} else {
			// Border cells: each branch visits only the neighbours inside the grid.
			if (r == 0) {
				if (c == 0) {
					// first row, first column
					if (!Double.isNaN(points[1][0].z)) {
						tmpRetVal += points[1][0].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c + 1].z)) {
						// c is 0 here, so points[1][c + 1] and points[1][1] are the same cell.
						tmpRetVal += points[1][1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r][c + 1].z)) {
						tmpRetVal += points[0][1].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				} else if (c == lentX - 1) {
					// first row, last column
					if (!Double.isNaN(points[0][c - 1].z)) {
						tmpRetVal += points[0][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c - 1].z)) {
						tmpRetVal += points[1][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c].z)) {
						tmpRetVal += points[1][c].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;

				} else {
					// first row
					if (!Double.isNaN(points[0][c - 1].z)) {
						tmpRetVal += points[0][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[0][c + 1].z)) {
						tmpRetVal += points[0][c + 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c - 1].z)) {
						tmpRetVal += points[1][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c].z)) {
						tmpRetVal += points[1][c].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[1][c + 1].z)) {
						tmpRetVal += points[1][c + 1].z;
						tmpCnt++;
					}

					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				}
			} else if (c == 0) {
				if (r < len - 1) {
					// first column
					if (!Double.isNaN(points[r - 1][0].z)) {
						tmpRetVal += points[r - 1][0].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][1].z)) {
						tmpRetVal += points[r - 1][1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r][1].z)) {
						tmpRetVal += points[r][1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r + 1][1].z)) {
						tmpRetVal += points[r + 1][1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r + 1][0].z)) {
						tmpRetVal += points[r + 1][0].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				} else {
					// last row, first column
					if (!Double.isNaN(points[r - 1][0].z)) {
						tmpRetVal += points[r - 1][0].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][1].z)) {
						tmpRetVal += points[r - 1][1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r][1].z)) {
						tmpRetVal += points[r][1].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				}

			} else if (r == len - 1) {
				if (c < lentX - 1) {
					// last row
					if (!Double.isNaN(points[r][c - 1].z)) {
						tmpRetVal += points[r][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][c - 1].z)) {
						tmpRetVal += points[r - 1][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][c].z)) {
						tmpRetVal += points[r - 1][c].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][c + 1].z)) {
						tmpRetVal += points[r - 1][c + 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r][c + 1].z)) {
						tmpRetVal += points[r][c + 1].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				} else {
					// last row, last column
					if (!Double.isNaN(points[r][c - 1].z)) {
						tmpRetVal += points[r][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][c - 1].z)) {
						tmpRetVal += points[r - 1][c - 1].z;
						tmpCnt++;
					}
					if (!Double.isNaN(points[r - 1][c].z)) {
						tmpRetVal += points[r - 1][c].z;
						tmpCnt++;
					}
					tmpRetVal = tmpRetVal / tmpCnt;
					return tmpRetVal;
				}

			} else if (c == lentX - 1) {
				// last column
				if (!Double.isNaN(points[r - 1][c - 1].z)) {
					tmpRetVal += points[r - 1][c - 1].z;
					tmpCnt++;
				}
				if (!Double.isNaN(points[r][c - 1].z)) {
					tmpRetVal += points[r][c - 1].z;
					tmpCnt++;
				}
				if (!Double.isNaN(points[r + 1][c - 1].z)) {
					tmpRetVal += points[r + 1][c - 1].z;
					tmpCnt++;
				}
				if (!Double.isNaN(points[r - 1][c].z)) {
					tmpRetVal += points[r - 1][c].z;
					tmpCnt++;
				}
				if (!Double.isNaN(points[r + 1][c].z)) {
					tmpRetVal += points[r + 1][c].z;
					tmpCnt++;
				}
				tmpRetVal = tmpRetVal / tmpCnt;
				return tmpRetVal;
			} else {
				// The branches above cover every in-range border cell, so this is reached only for
				// indices outside the grid.
				System.err.println("Unreachable code");
				tmpRetVal = Double.NaN;
				return tmpRetVal;
			}
		}
	}

	/**
	 * Calculate middle color
	 * 
	 * @param sCon Color array
	 * @param sIx Contour index 0<=sIx<sMax
	 * @param sMax Number of contour levels
	 * @return Color
	 */
	private static Color getColor(final Color[] sCon, final int sIx, final int sMax) {
		// Interpolates a colour along the palette for contour sIx out of sMax. Index 0 always
		// takes the first palette colour.
		if (sIx == 0) {
			return sCon[0];
		}
		// Position along the palette. With 4 colours, sIx 2 and sMax 5: 4*2/5 = 1.6, ceil gives
		// index 2, and the blend runs from sCon[1] toward sCon[2].
		double tmpPix1 = ((double)sCon.length * (double)sIx) / sMax;
		Color tmpColor1;
		Color tmpColor2;
		int tmpIx2 = (int)Math.ceil(tmpPix1);
		// When sIx equals sMax, the position equals the palette length, so the index is pulled
		// back to stay inside the array.
		if (tmpIx2 == sCon.length) {
			tmpIx2--;
			tmpColor1 = sCon[tmpIx2];
			tmpColor2 = sCon[tmpIx2 - 1];
		} else {
			tmpColor1 = sCon[tmpIx2];
			tmpColor2 = sCon[tmpIx2 - 1];
		}
		// Blend fraction. In the example 1.6/4 = 0.4, so a red channel going from 100 to 200
		// becomes 100 + 40 = 140.
		tmpPix1 = tmpPix1 / sCon.length;
		return new Color(
			tmpColor2.getRed() + (int)(((tmpColor1.getRed() - tmpColor2.getRed()) * tmpPix1)),
			tmpColor2.getGreen()
					+ (int)(((tmpColor1.getGreen() - tmpColor2.getGreen()) * tmpPix1)),
			tmpColor2.getBlue()
					+ (int)(((tmpColor1.getBlue() - tmpColor2.getBlue()) * tmpPix1)),
			tmpColor2.getAlpha()
					+ (int)(((tmpColor1.getAlpha() - tmpColor2.getAlpha()) * tmpPix1)));
	}

	private void initMinMaxValues() {
		// Starting from opposite extremes lets the first value set both bounds. If every cell is
		// null, they stay at these extremes.
		max = -Double.MAX_VALUE;
		min = Double.MAX_VALUE;

		Object tmpObj;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				tmpObj = model.getValueAt(DataColumnType.KEY, i, j);
				if (tmpObj != null) {
					if (((Number)tmpObj).doubleValue() > max)
						max = ((Number)tmpObj).doubleValue();
					if (((Number)tmpObj).doubleValue() < min)
						min = ((Number)tmpObj).doubleValue();
				}
			}
		}
		// The range is also published under the KEY column.
		minMaxValues.clear();
		MinMaxValues tmpMinMaxValues = new MinMaxValues();
		tmpMinMaxValues.setMax(max);
		tmpMinMaxValues.setMin(min);
		minMaxValues.put(DataColumnType.KEY, tmpMinMaxValues);
	}

	/**
	 * Converts from matrix model to arrays
	 * 
	 */
	private void prepareData() {
		// Steps that normalise grid indices to [0,1]; the 2x2 minimum keeps the divisors non-zero.
		// With 5 rows the step is 0.25, so row 3 gets x = 0.75.
		double tmpXstep = 1 / (double)(rows - 1);
		double tmpYstep = 1 / (double)(columns - 1);
		double tmpVal;
		Object tmpObj;
		ArrayList<int[]> tmpNullPointIndex = new ArrayList<int[]>();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				tmpObj = model.getValueAt(DataColumnType.KEY, i, j);
				// Null cells are remembered and get NaN z until they are estimated.
				if (tmpObj == null) {
					// Find null value
					tmpNullPointIndex.add(new int[] { i, j });
					tmpVal = Double.NaN;
				} else {
					tmpVal = ((Number)tmpObj).doubleValue();
				}
				// z is stored in mapped space, which is where draw compares it with the contour
				// levels.
				points[i][j] = new Point3D(i * tmpXstep, j * tmpYstep, tmpObj == null ? Double.NaN
						: zMapper.map(tmpVal));
			}
		}
		// Repeats passes until one fills nothing. A cell estimated in one pass can serve as a
		// neighbour for cells still missing in the next pass.
		boolean tmpFlag2 = true;
		while (tmpFlag2 && !tmpNullPointIndex.isEmpty()) {
			tmpFlag2 = false;
			int[] tmpIx;
			for (int i = 0; i < tmpNullPointIndex.size(); i++) {
				tmpIx = tmpNullPointIndex.get(i);

				// get estimate value from the neighbours
				tmpVal = getApproxValue(tmpIx[0], tmpIx[1]);
				if (!Double.isNaN(tmpVal)) {
					points[tmpIx[0]][tmpIx[1]].setZ(tmpVal);
					// remove from data
					tmpNullPointIndex.remove(i);
					tmpFlag2 = true;
				}
			}
		}
		// Cells that are still undefined, for example when every cell is null, make the model
		// unusable.
		if (!tmpNullPointIndex.isEmpty()) {
			throw new IllegalArgumentException("Data model is corrupted: to many null");
		}
	}

	/**
	 * Loop - execute triangulation
	 * 
	 */
	private void triangulate() {
		// Incremental Delaunay triangulation in the Bowyer–Watson style. Each point is inserted in
		// turn, triangles whose circumcircle contains it are removed, and the cavity is refilled
		// with triangles fanned to the point.
		formatData();
		triangles.clear();
		int it0, it1, it2, it3;
		double px, py;
		double xmin, xmax, ymin, ymax; // MinMax point from set
		double xmid, ymid; // Middle point from set
		double dmax, d; // Middle deviations
		Boolean tmpBool = false;
		// Flag list parallel to triangles. true marks a triangle whose circumcircle lies wholly
		// left of the current point. Points arrive in nondecreasing x, so no later point can fall
		// inside it and it is skipped.
		ArrayList<Boolean> tmpBools = new ArrayList<Boolean>();
		// Buffer edges
		ArrayList<Edge> edges = new ArrayList<Edge>();
		// Find min and max points
		Point3D p1 = dataPoints.get(0);
		xmin = p1.x;
		xmax = xmin;
		ymin = p1.y;
		ymax = ymin;
		for (it0 = 1; it0 < dataPoints.size(); it0++) {
			p1 = dataPoints.get(it0);
			xmin = Math.min(xmin, p1.x);
			xmax = Math.max(xmax, p1.x);
			ymin = Math.min(ymin, p1.y);
			ymax = Math.max(ymax, p1.y);
		}
		// Find middle value for point
		dmax = xmax - xmin;
		d = ymax - ymin;
		if (dmax < d) {
			dmax = d;
		}
		xmid = (xmax + xmin) / 2;
		ymid = (ymax + ymin) / 2;
		// Add supertriangle
		// supertriangle vertices are the last three data points
		dataPoints.add(new Point3D(xmid - (2 * dmax), ymid - dmax, 0));
		dataPoints.add(new Point3D(xmid, ymid + (2 * dmax), 0));
		dataPoints.add(new Point3D(xmid + (2 * dmax), ymid - dmax, 0));
		// The starting triangle uses the three supertriangle indices n, n+1 and n+2, where n is
		// the real point count.
		triangles.add(new Triangle(dataPoints.size() - 3, dataPoints.size() - 2, dataPoints.size() - 1));
		tmpBools.add(tmpBool);

		// Add one by one point
		for (it0 = 0; it0 < dataPoints.size() - 3; it0++) {

			// The loop bound excludes the three supertriangle vertices, so only real points are
			// inserted.
			px = dataPoints.get(it0).x;
			py = dataPoints.get(it0).y;
			edges.clear();
			for (it1 = 0; it1 < triangles.size(); it1++) {
				Triangle ti = triangles.get(it1);
				if (!tmpBools.get(it1)) {
					// Check if the point is in the circle
					boolean inCircle = circumcircle(px, py, dataPoints.get(ti.p1).x, dataPoints.get(ti.p1).y,
						dataPoints.get(ti.p2).x, dataPoints.get(ti.p2).y, dataPoints.get(ti.p3).x,
						dataPoints.get(ti.p3).y);
					// Circle lies entirely left of the point: the triangle is complete
					if (circleCenterX + circleRadius < px) {
						// Replaces the flag in place, keeping the two lists aligned.
						tmpBools.remove(it1);
						tmpBools.add(it1, true);
					}
					// The containing triangle is removed, but its three edges are kept as the
					// cavity boundary.
					if (inCircle) { // in the circle
						edges.add(new Edge(ti.p1, ti.p2));
						edges.add(new Edge(ti.p2, ti.p3));
						edges.add(new Edge(ti.p3, ti.p1));
						// remove triangle and point from buffer
						triangles.remove(it1);
						tmpBools.remove(it1);
						// Removing from both lists and stepping back keeps the index valid for the
						// element that moved into this slot.
						it1--;
						continue;
					}
				}
			}

			// delete all recurrent edges
			for (it1 = 0; it1 < edges.size() - 1; it1++) {
				// An edge shared by two removed triangles lies inside the cavity. Both copies are
				// marked -1 so that only the boundary edges remain.
				Edge e1 = edges.get(it1);
				for (it2 = it1 + 1; it2 < edges.size(); it2++) {
					Edge e2 = edges.get(it2);
					// Matches edges in either direction.
					if (((e1.p1 == e2.p2) && (e1.p2 == e2.p1))
							|| ((e1.p1 == e2.p1) && (e1.p2 == e2.p2))) {
						e1.p1 = -1;
						e1.p2 = -1;
						e2.p1 = -1;
						e2.p2 = -1;
					}
				}
			}
			// Create new triangles and index
			it3 = edges.size();
			for (it1 = 0; it1 < it3; it1++) {
				Edge e = edges.get(it1);
				if ((e.p1 == -1) || (e.p2 == -1)) {
					continue;
				}
				// Each boundary edge plus the inserted point forms a new, unfinished triangle.
				triangles.add(new Triangle(e.p1, e.p2, it0));
				tmpBools.add(tmpBool);
			}
		}

		// Delete all triangles with supertriangle vertices
		dataPoints.remove(dataPoints.size() - 1);
		dataPoints.remove(dataPoints.size() - 1);
		dataPoints.remove(dataPoints.size() - 1);

		for (it2 = 0; it2 < triangles.size(); it2++) {
			Triangle ti = triangles.get(it2);
			if ((ti.p1 > dataPoints.size() - 1) || (ti.p2 > dataPoints.size() - 1)
					|| (ti.p3 > dataPoints.size() - 1)) {
				triangles.remove(it2);
				it2--;
			}
		}
		tmpBools.clear();
		edges.clear();
	}

	/**
	 * Reports whether (px,py) lies on or inside the circumcircle of a, b and c. The centre and
	 * radius are left in the circle fields. The centre is where the perpendicular bisectors of ab
	 * and bc meet.
	 */
	protected boolean circumcircle(final double px, final double py, final double ax, final double ay,
		final double bx, final double by, final double cx, final double cy) {
		double m1, m2, mx1, mx2, my1, my2;
		double dx, dy, rsqr, drsqr;
		/* Check for coincident points */
		if ((Math.abs(ay - by) < epsilon) && (Math.abs(by - cy) < epsilon)) {
			return false;
		}
		// Center lies on the perpendicular bisectors with slopes m1 and m2
		if (Math.abs(by - ay) < epsilon) {
			m2 = -((cx - bx) / (cy - by));
			mx2 = (bx + cx) / 2.0;
			my2 = (by + cy) / 2.0;
			circleCenterX = (ax + bx) / 2.0;
			circleCenterY = m2 * (circleCenterX - mx2) + my2;
		} else if (Math.abs(cy - by) < epsilon) {
			m1 = -((bx - ax) / (by - ay));
			mx1 = (ax + bx) / 2.0;
			my1 = (ay + by) / 2.0;
			circleCenterX = (bx + cx) / 2.0;
			circleCenterY = m1 * (circleCenterX - mx1) + my1;
		} else {
			// A bisector's slope is the negative reciprocal of its edge's slope.
			m1 = -((bx - ax) / (by - ay));
			m2 = -((cx - bx) / (cy - by));
			mx1 = (ax + bx) / 2.0;
			mx2 = (bx + cx) / 2.0;
			my1 = (ay + by) / 2.0;
			my2 = (by + cy) / 2.0;
			// Intersection of both bisectors
			circleCenterX = (m1 * mx1 - m2 * mx2 + my2 - my1) / (m1 - m2);
			circleCenterY = m1 * (circleCenterX - mx1) + my1;
		}
		// The radius is measured to b, which lies on the circle.
		dx = bx - circleCenterX;
		dy = by - circleCenterY;
		rsqr = dx * dx + dy * dy;
		circleRadius = Math.sqrt(rsqr);
		dx = px - circleCenterX;
		dy = py - circleCenterY;
		drsqr = dx * dx + dy * dy;
		// Points exactly on the circle count as inside.
		return drsqr <= rsqr ? true : false;
	}

	/**
	 * Builds steps+2 entries: a title, one colour box per band, and a closing value label with no
	 * symbol.
	 */
	public LegendEntry[] createLegendEntries(final ContourSeries series, final int steps) {
		Color tmpColor[] = series.getColorPalette();
		Color tmpC;
		String t;
		PaintStyle tmpPS;
		Styles tmpSt;
		LegendEntry[] tmpLE = new LegendEntry[steps + 2];

		int ix = 0;
		if ((series.getName() != null) && (series.getName().length() != 0)) {
			tmpLE[ix++] = new LegendEntry(series.getName(), null);
		} else {
			tmpLE[ix++] = new LegendEntry("", null);
		}
		Object t1;
		// A NUMBER_FORMAT pattern in the metadata at index 0 takes precedence over the shared
		// formatter for this call only.
		t = (String)SeriesHelper.getMetaData(series.getMetaDataModel(), series.getDataModel(), DataColumnType.NUMBER_FORMAT, 0);
		DecimalFormat df = decimalFormatter;
		if (t != null) {
			df = new DecimalFormat(t);
		}

		for (int i = 0; i < steps; i++, ix++) {
			// In wireframe mode every box takes the series background colour.
			if (series.isWireFrame()) {
				tmpPS = series.getPaintStyle();
				tmpC = tmpPS.getBackground();
			} else {
				tmpSt = (Styles)SeriesHelper.getMetaData(series.getMetaDataModel(), series.getDataModel(), DataColumnType.STYLE, i);
				// Without a per-contour background, the box colour is interpolated from the
				// palette, the same way updateLegendStyle does it.
				if ((tmpSt == null) || (tmpSt.getPaintStyle().getBackground() == null)) {
					tmpC = getColor(tmpColor, i, steps);
				} else {
					tmpPS = tmpSt.getPaintStyle();
					tmpC = tmpPS.getBackground();
				}
			}
			LegendBoxSymbol symbol = new LegendBoxSymbol(tmpC);
			// The label is the band's lower bound, mapped back from the mapped fraction i/steps.
			// With 4 steps the fractions are 0, 0.25, 0.5 and 0.75.
			t1 = zMapper.mapBack((double)i / steps);
			t = df.format(t1);
			tmpLE[ix] = new LegendEntry(t, symbol);
		}
		if (ix >= 0) {
			// After the loop ix equals steps+1, so the closing label maps back the fraction
			// steps/steps = 1, the top of the range.
			t1 = zMapper.mapBack((double)(ix - 1) / steps);
			t = df.format(t1);
			tmpLE[ix++] = new LegendEntry(t, new NullLegendSymbol());
		}
		return tmpLE;

	}

	public LegendEntry[] createLegendEntries(final ContourSeries series, final int dataHeader,
		final int steps) {
		return createLegendEntries(series, steps);
	}

	public LegendEntry[] createLegendEntries(final ContourSeries series, final int dataHeader,
		final int steps, final String numberFormat) {
		// Changes the shared formatter; the pattern also applies to later calls.
		decimalFormatter.applyPattern(numberFormat);
		return createLegendEntries(series, dataHeader, steps);
	}

	public LegendEntry[] createLegendEntries(final ContourSeries series, final int steps,
		final String numberFormat) {
		decimalFormatter.applyPattern(numberFormat);
		return createLegendEntries(series, steps);
	}

	public void dispose() {
		// draw reads only dataPoints and triangles, not points.
		points = null;
	}

	public void draw(AbstractGraphics graphics, Projector projector, PlaneMapper planeMapper, HotSpotMap map, Style style, ContourSeries series) {
		// Legend symbols are recoloured first, so they match the palette used for the fills.
		updateLegendStyle(series);
		tmpLines.clear();
		Polygon2D tmpPoly = tmpPolygon;
		tmpPoly.clear();
		tmpTrPoints[0] = null;
		tmpTrPoints[1] = null;
		tmpTrPoints[2] = null;

		Point2D tmpPoint2DProjector = new Point2D();
		Point3D tmpPoint3D;
		int i;
		Point3D[] p = new Point3D[5];
		Line2D l;
		// Levels are compared with mapped z values, so they live in zMapper's output space.
		double[] contourLevels = series.getContourLevels();
		Color[] colorPalete = series.getColorPalette();

		rxmin = series.getXMapper().getViewRange().getMinimum().doubleValue();
		rxmax = series.getXMapper().getViewRange().getMaximum().doubleValue();
		rymin = series.getYMapper().getViewRange().getMinimum().doubleValue();
		rymax = series.getYMapper().getViewRange().getMaximum().doubleValue();

		xMapper = series.getXMapper();
		yMapper = series.getYMapper();
		
		// v*scale - offset equals (v - min)/(max - min), the view fraction. With rxmin 0.25 and
		// rxmax 0.75, v = 0.5 gives 0.5*2 - 0.5 = 0.5.
		double scaleX = 1 / (rxmax - rxmin);
		double scaleY = 1 / (rymax - rymin);
		double offsetX = rxmin / (rxmax - rxmin);
		double offsetY = rymin / (rymax - rymin);

		for (int ix = 0, tmpLen = triangles.size(); ix < tmpLen; ix++) {

			Triangle tmpTriangle = triangles.get(ix);

			// Draw triangles

			tmpTrPoints[0] = dataPoints.get(tmpTriangle.p1);
			tmpTrPoints[1] = dataPoints.get(tmpTriangle.p2);
			tmpTrPoints[2] = dataPoints.get(tmpTriangle.p3);

			// Skip triangles lying entirely outside the visible range
			if (((tmpTrPoints[0].x * scaleX - offsetX < 0)
					&& (tmpTrPoints[1].x * scaleX - offsetX < 0) && (tmpTrPoints[2].x * scaleX - offsetX < 0))
					|| ((tmpTrPoints[0].x * scaleX - offsetX > 1)
							&& (tmpTrPoints[1].x * scaleX - offsetX > 1) && (tmpTrPoints[2].x * scaleX - offsetX > 1))
					|| ((tmpTrPoints[0].y * scaleY - offsetY < 0)
							&& (tmpTrPoints[1].y * scaleY - offsetY < 0) && (tmpTrPoints[2].y * scaleY - offsetY < 0))
					|| ((tmpTrPoints[0].y * scaleY - offsetY > 1)
							&& (tmpTrPoints[1].y * scaleY - offsetY > 1) && (tmpTrPoints[2].y * scaleY - offsetY > 1))) {
				continue;
			}

			// sort vertices by ascending z
			for (int j0 = 0; j0 < tmpTrPoints.length - 1; j0++) {
				for (int h = j0; h < tmpTrPoints.length; h++) {
					if (tmpTrPoints[h].z < tmpTrPoints[j0].z) {
						// swap
						tmpPoint3D = tmpTrPoints[h];
						tmpTrPoints[h] = tmpTrPoints[j0];
						tmpTrPoints[j0] = tmpPoint3D;
					}
				}
			}

			// p holds the current band polygon, at most five corners. i counts those corners, ix2
			// is the next sorted vertex to visit, and ix3 is the current contour level.
			i = 1;
			int ix2 = 1, ix3 = 0;
			p[0] = tmpTrPoints[0];
			while (ix2 < 3) {
				// A band is built only once the polygon's lowest point lies below level ix3, or
				// once every level has been passed. This skips the levels below the triangle.
				if ((ix3 >= contourLevels.length) || (p[0].z < contourLevels[ix3])) {
					// The next vertex reaches level ix3, so the band closes inside this edge pair.
					// Each crossing lies at fraction |z0-level|/(z1-z0) along its edge: z from 0.2
					// to 0.6 with level 0.3 gives 0.25.
					if ((ix3 < contourLevels.length) && (!(tmpTrPoints[ix2].z < contourLevels[ix3]))) {
						// level ix3 is reached between [i-1] and [ix2]
						// linear interpolation [i-1]------[ix2] for level ix3
						p[i] = new Point3D(p[i - 1].x
								+ ((tmpTrPoints[ix2].x - p[i - 1].x) * Math
										.abs((p[i - 1].z - contourLevels[ix3]) / (tmpTrPoints[ix2].z - p[i - 1].z))),
							p[i - 1].y
									+ ((tmpTrPoints[ix2].y - p[i - 1].y) * Math.abs((p[i - 1].z - contourLevels[ix3])
											/ (tmpTrPoints[ix2].z - p[i - 1].z))), contourLevels[ix3]);
						i++;
						// linear interpolation [0]-----[ix2+1] for level ix3
						if (ix2 + 1 < 3) {
							p[i++] = new Point3D(p[0].x
									+ ((tmpTrPoints[ix2 + 1].x - p[0].x) * Math
											.abs((p[0].z - contourLevels[ix3]) / (tmpTrPoints[ix2 + 1].z - p[0].z))),
								p[0].y
										+ ((tmpTrPoints[ix2 + 1].y - p[0].y) * Math
												.abs((p[0].z - contourLevels[ix3]) / (tmpTrPoints[ix2 + 1].z - p[0].z))),
								contourLevels[ix3]);
						} else {
							p[i++] = new Point3D(p[0].x
									+ ((tmpTrPoints[ix2].x - p[0].x) * Math
											.abs((p[0].z - contourLevels[ix3]) / (tmpTrPoints[ix2].z - p[0].z))),
								p[0].y
										+ ((tmpTrPoints[ix2].y - p[0].y) * Math.abs((p[0].z - contourLevels[ix3])
												/ (tmpTrPoints[ix2].z - p[0].z))), contourLevels[ix3]);
						}
						// The two level crossings form one contour segment tagged with the level
						// index.
						l = new Line2D(p[i - 2].x, p[i - 2].y, p[i - 1].x, p[i - 1].y,
							ix3);
						tmpLines.add(l);
					} else {
						// The next vertex is still below the level, so it becomes a polygon corner
						// itself.
						p[i++] = tmpTrPoints[ix2++];
						if (ix2 < 3) {
							if ((ix3 >= contourLevels.length)
									|| (tmpTrPoints[ix2].z < contourLevels[ix3])) {
								p[i++] = tmpTrPoints[ix2++];
							} else {
								// linear interpolation [i-1]--x==ix3--[ix2]
								p[i] = new Point3D(p[i - 1].x
										+ ((tmpTrPoints[ix2].x - p[i - 1].x) * Math.abs(((p[i - 1].z) - contourLevels[ix3])
												/ (tmpTrPoints[ix2].z - p[i - 1].z))),
									p[i - 1].y
											+ ((tmpTrPoints[ix2].y - p[i - 1].y) * Math.abs(((p[i - 1].z) - contourLevels[ix3])
													/ (tmpTrPoints[ix2].z - p[i - 1].z))), contourLevels[ix3]);
								i++;
								// linear interpolation [0]--x==ix3--[ix2]
								p[i++] = new Point3D(p[0].x
										+ ((tmpTrPoints[ix2].x - p[0].x) * Math.abs(((p[0].z) - contourLevels[ix3])
												/ (tmpTrPoints[ix2].z - p[0].z))),
									p[0].y
											+ ((tmpTrPoints[ix2].y - p[0].y) * Math.abs(((p[0].z) - contourLevels[ix3])
													/ (tmpTrPoints[ix2].z - p[0].z))), contourLevels[ix3]);
								l = new Line2D(p[i - 2].x, p[i - 2].y, p[i - 1].x, p[i - 1].y,
									ix3);
								tmpLines.add(l);
							}
						}
					}
					// Fills are drawn only in non-wireframe mode with a palette. The top band's
					// index equals the number of levels, which getColor maps to the last palette
					// colour.
					if (colorPalete != null && !series.isWireFrame()) {
						// Draw triangle fill
						tmpPoly.clear();
						for (int ij = 0; ij < i; ij++) {
							// The view fraction is mapped back to a data value and through the
							// mapper again before projection; ceil rounds to whole pixels.
							tmpPoint2D.set(xMapper.map((xMapper.mapBack((p[ij].x * scaleX) - offsetX))), 
								yMapper.map((yMapper.mapBack((p[ij].y * scaleY) - offsetY))));

							projector.project(tmpPoint2D, tmpPoint2DProjector);
							tmpPolygon.addPoint(Math.ceil(tmpPoint2DProjector.x), Math.ceil(tmpPoint2DProjector.y));
							
						}
						tmpPolygon.close();
						drawSlice(graphics, series, tmpPolygon, ix3, colorPalete, contourLevels.length);
						if (!(map instanceof NullHotSpotMap)) {
							// A copy of the polygon is handed to the hot-spot map, because
							// tmpPolygon is reused for the next slice.
							map.mapEntity(new IndexedChartElementEntity(series, series.getMetaDataModel(), series.getMarkerData(), 
								ix3), new Polygon2D(tmpPolygon));
						}

					}
					// The two crossings on level ix3 start the next band's polygon, in reverse
					// order so the outline continues around the triangle.
					p[0] = p[i - 1];
					p[1] = p[i - 2];
					i = 2;
				} // end if fill
				// Advances the level on every pass, including those that skip levels below the
				// triangle. The loop ends once all three vertices are used.
				ix3++;
			}

		}

		// draw outlines
		Point2D tmpPoint2D2 = new Point2D();
		// Lines are drawn after every fill, so they stay on top of the bands.
		int lenLines = tmpLines.size();
		for (int ij = 0; ij < lenLines; ij++) {
			l = tmpLines.get(ij);
			tmpPoint2D.set(xMapper.map((xMapper.mapBack((l.x1 * scaleX) - offsetX))), 
				yMapper.map((yMapper.mapBack((l.y1 * scaleY) - offsetY))));
			projector.project(tmpPoint2D, tmpPoint2DProjector);

			tmpPoint2D.set(xMapper.map((xMapper.mapBack((l.x2 * scaleX) - offsetX))),  
				yMapper.map((yMapper.mapBack((l.y2 * scaleY) - offsetY))));
			projector.project(tmpPoint2D, tmpPoint2D2);
			tmpLine.setLine(Math.ceil(tmpPoint2DProjector.x), Math.ceil(tmpPoint2DProjector.y), Math.ceil(tmpPoint2D2.x), Math
				.ceil(tmpPoint2D2.y));
			// Black is the outline colour when no foreground is resolved.
			drawOutline(graphics, series, l, tmpLine, Color.BLACK);

		}

		tmpLines.clear();
	}

	public Locale getLocale() {
		return locale;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	/**
	 * @return the rxmax
	 */
	public double getRxmax() {
		return rxmax;
	}

	/**
	 * @return the rxmin
	 */
	public double getRxmin() {
		return rxmin;
	}

	/**
	 * @return the rymax
	 */
	public double getRymax() {
		return rymax;
	}

	/**
	 * @return the rymin
	 */
	public double getRymin() {
		return rymin;
	}

	/**
	 * <p>
	 * Prepares surface
	 * </p>
	 * 
	 * <p>
	 * First step after creating the chart
	 * </p>
	 */
	public void preprocesing(MatrixDataModel model, AxisMapper mapper) {
		// Order matters. The range from initMinMaxValues feeds the default zMapper, prepareData
		// needs zMapper, and triangulate needs the prepared points.
		if (model == null) {
			throw new IllegalArgumentException("MatixDataModel can't be null");
		}
		columns = model.getPointCount(MatrixDimensions.COLUMNS);
		rows = model.getPointCount(MatrixDimensions.ROWS);
		points = new Point3D[rows][columns];
		this.model = model;

		// Two rows and two columns are needed for the normalising steps and the neighbour
		// averaging.
		if (rows < 2 || columns < 2) {
			throw new IllegalArgumentException("MatixDataModel minimum size is 2x2 ");
		}
		initMinMaxValues();
		if (mapper == null) {
			// Without a mapper, z is mapped linearly over the raw KEY range.
			zMapper = new MathAxisMapper(getMin(), getMax());
		} else {
			zMapper = mapper;
		}

		prepareData();
		triangulate();
		initMinMaxValues();
	}

	public void setLocale(Locale locale) {
		if (locale == null) {
			throw new IllegalArgumentException("The locale can't be null");
		}
		this.locale = locale;
		// A new formatter discards any pattern applied earlier.
		numberFormat = NumberFormat.getNumberInstance(locale);
		decimalFormatter = (DecimalFormat)numberFormat;
	}

	/**
	 * @param rxmax the rxmax to set
	 */
	public void setRxmax(double rxmax) {
		this.rxmax = rxmax;
	}

	/**
	 * @param rxmin the rxmin to set
	 */
	public void setRxmin(double rxmin) {
		this.rxmin = rxmin;
	}

	public void setRymax(double rymax) {
		this.rymax = rymax;
	}

	public void setRymin(double rymin) {
		this.rymin = rymin;
	}

	/**
	 * Recolours the existing legend boxes in place with the same rules as createLegendEntries.
	 * Entries 1 to length-2 are the boxes, box i shows contour i-1, and the palette spans length-2
	 * steps.
	 */
	protected void updateLegendStyle(ContourSeries series) {
		LegendEntry[] tmpLegend = series.getLegendEntries();
		Color[] tmpColors = series.getColorPalette();

		// Nothing is recoloured without a legend or a non-empty palette.
		if (tmpLegend == null || tmpColors == null || tmpColors.length == 0) {
			return;
		}
		LegendBoxSymbol tmpSymbol;
		Styles tmpStyles;
		PaintStyle tmpPaintStyle;
		Color tmpColor;
		Style style;
		MetaDataModel ds = series.getMetaDataModel();
		DataModel dds = series.getDataModel();
		for (int i = 1; i < tmpLegend.length - 1; i++) {
			if ((tmpLegend[i] != null) && (tmpLegend[i].getSymbol() != null)
					&& (tmpLegend[i].getSymbol() instanceof LegendBoxSymbol)) {

				tmpSymbol = (LegendBoxSymbol)tmpLegend[i].getSymbol();
				tmpStyles = (Styles)SeriesHelper.getMetaData(ds, dds, DataColumnType.STYLE, i - 1);
				if (series.isWireFrame()) {
					style = tmpSymbol.getStyle();
					tmpPaintStyle = series.getPaintStyle();
					tmpColor = tmpPaintStyle.getBackground();
				} else {
					if ((tmpStyles == null) || (tmpStyles.getPaintStyle().getBackground() == null)) {
						style = tmpSymbol.getStyle();
						tmpColor = getColor(tmpColors, i - 1, tmpLegend.length - 2);
					} else {
						style = tmpSymbol.getStyle();
						tmpPaintStyle = tmpStyles.getPaintStyle();
						tmpColor = tmpPaintStyle.getBackground();
					}
				}
				// The box symbol's own style gets the colour.
				style.setBackground(tmpColor);

			}
		}
	}

	/**
	 * Contour segment in normalised data coordinates, tagged with its level index so drawOutline
	 * can look up the level's style.
	 */
	protected static class Line2D implements Serializable {

		private static final long serialVersionUID = 7048358540131119595L;

		public double x1;
		public double y1;
		public double x2;
		public double y2;
		public int contourIx;

		/**
		 * 
		 * @param x1 X
		 * @param y1 Y
		 * @param x2 X
		 * @param y2 Y
		 * @param contourIx Index of contour
		 */
		public Line2D(double x1, double y1, double x2, double y2, int contourIx) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.contourIx = contourIx;
		}
	}

	/**
	 * Helper class
	 * 
	 * 
	 */
	private static class Triangle implements Serializable {

		private static final long serialVersionUID = 359164713460973360L;

		/**
		 * Indices into dataPoints, not coordinates.
		 */
		public int p1;
		public int p2;
		public int p3;

		public Triangle(int p1, int p2, int p3) {
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}

		@Override
		public String toString() {
			return "[" + p1 + " " + p2 + " " + p3 + "]";
		}
	}

	/**
	 * Helper class
	 * 
	 */
	private static class Edge implements Serializable {

		private static final long serialVersionUID = -6396519423609015574L;

		/**
		 * Vertex indices into dataPoints; -1 marks an edge shared by two removed triangles, which
		 * is then not used to build a new triangle.
		 */
		public int p1;
		public int p2;

		public Edge(int p1, int p2) {
			this.p1 = p1;
			this.p2 = p2;
		}  
	}
	 
}
