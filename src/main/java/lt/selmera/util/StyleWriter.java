/*
 * Writes the style settings of a chart component tree as text lines to a stream or a file.
 * saveStyles opens a writer and starts at a container. The private writeStyles overloads then
 * recurse through views, charts, grids, legends, chart objects, radar axes, pie slice styles and
 * markers. For each node they build an id path from segments made of getClassName, "!", an index
 * and "#". Each node's Style becomes lines through toPropertyString, prefixed by that path, and
 * surface and contour series add a palette line. The writer is closed in a finally block, and
 * IOExceptions are printed rather than passed to the caller.
 */
package lt.selmera.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.font.TextAttribute;
import lt.selmera.chart.chart2D.axis.Axis2DRadar;
import lt.selmera.chart.chart2D.axis.RadarAxisSet;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart2D.series.SupplementalPieSeries;
import lt.selmera.chart.chart2D.series.SurfaceSeries;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.chart3D.series.Surface3DSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.ViewGrid;

public class StyleWriter extends StylePersistence {
	/**
	 * Appends each color's packed RGB int followed by a space, then a newline, so two colors give
	 * "c0 c1 \n" and an empty palette gives only "\n".
	 */
	private String paletteToString(Color[] palette) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < palette.length; i++) {
			sb.append(palette[i].getRGB());
			sb.append(" ");
		}

		// The newline ends the palette line that the caller began with the path and the count,
		// because writer.write adds no line break of its own.
		sb.append("\n");
		return sb.toString();
	}

	/** converts style to <code>.properties</code> string */
	@SuppressWarnings("deprecation")
	private String toPropertyString(Style style, String classPathString) {

		Hashtable<Key, Object> styleTable = style.getLocalStyle();

		StringBuffer sb = new StringBuffer(5000);

		Enumeration<Key> keys = styleTable.keys();
		while (keys.hasMoreElements()) {
			Key key = keys.nextElement();
			Object obj = styleTable.get(key);

			// Keys the style reports as default are skipped, so only values that differ from
			// defaults are written.
			if (style.isDefault(key)) {
				continue;
			}

			// todo remove this fix after fixing some parts of styling
			if (obj == null) {
				continue;
			}

			// todo remove temporary fix of this
			if (key.getAttribute().endsWith("color1") ||
					key.getAttribute().endsWith("color2")) {
				continue;
			}

			// Builds the key part of the line; with path "P", context "c", tag "t" and attribute
			// "a" it yields "P ;c;t;a; = ", and the value encoding is appended after it.
			String line = String.format("%s ;%s;%s;%s; = ", classPathString,
											style.getContext(), key.getTag(),
											key.getAttribute());

			String newString = null;
			if (obj instanceof Color) {
				Color color = (Color) obj;
				String pureLine = line;

				// A color in a CMYK space is written as its four float components; if
				// getComponents returns any other count, pureLine stays the bare key with no value
				// and is still written.
				if (color.getColorSpace() != null && color
								.getColorSpace() instanceof ColorSpaceCMYK) {
					float[] comps = color.getComponents(null);

					if (comps.length == 4) {
						pureLine = line + "java.awt.Color[cmyk;"+comps[0]+';' +
								comps[1] + ';' + comps[2] + ';' + comps[3] + ']';
					}
				} else {
					// Any other color is written as its packed RGB int inside brackets.
					pureLine = line + "java.awt.Color[" + color.getRGB() + ']';
				}
				newString = pureLine;
			} else if (obj instanceof Font) {
				Font font = (Font) obj;
				// Underline is true only when the font's attributes contain UNDERLINE and its
				// value equals UNDERLINE_ON.
				boolean bUnderline = font.getAttributes()
						.containsKey(TextAttribute.UNDERLINE) &&
						TextAttribute.UNDERLINE_ON == (Integer) font
								.getAttributes().get(TextAttribute.UNDERLINE);
				// Encodes the font as name;style;size;underline; inside brackets.
				newString =
						line + "java.awt.Font[" + font.getFontName() + ";" +
								font.getStyle() + ";" + font.getSize() + ";" +
								bUnderline + ";]";
			} else if (obj instanceof PaintMode) {
				newString = line + PaintMode.class.getName() + "[" +
						obj.toString() + "]";
			} else {
				// A value of any other type produces a line only when the text contains background
				// or foreground, and then it is written as a NULL marker. The check runs over the
				// whole line, path included. All other values are dropped.
				if (line.contains("background") ||
						line.contains("foreground")) {
					line = line + Object.class.getName() + "[NULL]";
					newString = line;
				}
			}

			// newString stays null for dropped entries, so neither text nor a newline is written
			// for them.
			if (newString != null) {
				sb.append(newString);
				sb.append("\n");
			}

		}
		return sb.toString();
	}

	/**
	 * Writes nothing for a null container. Otherwise the container's segment, always with index 0,
	 * becomes the root of every path below it. A JChartPanel's own style is written before its
	 * view is walked.
	 */
	private void writeStyles(BufferedWriter writer, ViewContainer container,
			String idPath, int no) throws IOException {
		if (container == null)
			return;

		// unique id for current component
		String classIdPath = getClassName(container) + "!" + 0 + "#";
		if (container instanceof JChartPanel)
			writeStyles(classIdPath, writer, ((JChartPanel) container).style);

		writeStyles(classIdPath, writer, container.getView(), idPath, 0);

	}

	/**
	 * Each branch appends a segment for the view, writes that view's style, then recurses into its
	 * children with the longer path. Apart from the first if/else pair, the type checks are
	 * independent ifs, so a view matching several types is written once under each matching
	 * branch.
	 */
	private void writeStyles(String idPath, BufferedWriter writer, View view,
			String viewPath, int no) throws IOException {
		if (view == null)
			return;

		// RECURSIVE
		if (view instanceof LabeledChart) {
			LabeledChart chart = (LabeledChart) view;
			// no comes from the parent, so siblings under a grid get their position, while
			// children of labeled charts and decorated views get 0.
			String chartIdPath = idPath + getClassName(view) + "!" + no + "#";
			writeStyles(chartIdPath, writer, chart.style);

			Enumeration<View> views = chart.getViews();
			while (views.hasMoreElements()) {
				writeStyles(chartIdPath, writer, views.nextElement(), viewPath, 0);
			}
		} else if (view instanceof DecoratedView) {
			DecoratedView v = (DecoratedView) view;
			String localIdPath =
					idPath + getClassName(view) + "!" + no + "#";
			writeStyles(localIdPath, writer, v.style);

			Enumeration views = v.getViews();
			while (views.hasMoreElements()) {
				writeStyles(localIdPath, writer, (View) views.nextElement(),
						viewPath, 0);
			}
		}

		if (view instanceof LabelView) {
			LabelView v = (LabelView) view;
			String partialIdPath = idPath + getClassName(view) + "!" + no + "#" ;
			writeStyles(partialIdPath, writer, v.style);
		}

		if (view instanceof ViewGrid) {
			ViewGrid grid = (ViewGrid) view;

			// The grid's own segment is always index 0, and its children are numbered 0, 1, 2 in
			// enumeration order.
			String gridIdPath = idPath + getClassName(view) + "!" + 0 + "#";
			writeStyles(gridIdPath, writer, grid.style);

			Enumeration<View> v = grid.getViews();
			int i = 0;
			while (v.hasMoreElements()) {
				writeStyles(gridIdPath, writer, v.nextElement(), viewPath, i++);
			}

		}

		if (view instanceof AbstractLegend) {
			AbstractLegend legendView = (AbstractLegend) view;
			String chartidPath = idPath + getClassName(view) + "!" + 0 + "#";
			writeStyles(chartidPath, writer, legendView.style);
		}

		if (view instanceof MultiSeriesChartBase) {
			MultiSeriesChartBase msChartbase = (MultiSeriesChartBase) view;

			String chartidPath = idPath + getClassName(view) + "!" + 0 + "#";
			writeStyles(chartidPath, writer, msChartbase.style);

			ChartObject[] s = msChartbase.getObjects();
			if (s != null) {
				// Indices are counted per exact runtime class, so objects of classes A, B, A get
				// indices 0, 0 and 1. Objects that are not AbstractChartObject get no index.
				HashMap<Class, Integer> objectsIndexes =
						new HashMap<Class, Integer>();

				for (ChartObject object : s) {
					if (object instanceof AbstractChartObject) {
						AbstractChartObject aObj = (AbstractChartObject) object;

						Integer i = 0;
						if (objectsIndexes.containsKey(aObj.getClass()))
							i = objectsIndexes.get(aObj.getClass()) + 1;

						objectsIndexes.put(aObj.getClass(), i);

						String localPath =
								chartidPath + getClassName(object) + "!"
										+ i + "#";
						writeStyles(localPath, writer, aObj.style);

						if (aObj instanceof RadarAxisSet) {
							RadarAxisSet radarAxisSet = (RadarAxisSet) aObj;
							// The intermediate segment uses the enclosing view's class name with
							// index 0, and each axis below it is numbered by its order in getAxes.
							String axisPath = localPath + getClassName(view) + "!" + 0 + "#";
							int axis = 0;
							for (Axis2DRadar al : radarAxisSet.getAxes()) {
								String focusAxisPath = axisPath + getClassName(al) + "!" + axis++ + "#";
								writeStyles(focusAxisPath, writer, al.style);
							}

						}

						// Only the first matching type in this else-if chain is handled, so an
						// object that is both a pie and a surface series gets only the pie
						// handling. For each legend entry k, the style is read from the metadata
						// model's STYLE column and written under a segment named after the
						// metadata model with index k. Null Styles are skipped, and with no
						// metadata model nothing is written.
						if (aObj instanceof PieSeries) {
							PieSeries pieSeries = (PieSeries) aObj;

							int ec =
									pieSeries.createLegendEntries().length;
							for (int k = 0; k < ec; k++) {

								if (pieSeries.getMetaDataModel() != null) {
									Styles styles = (Styles) SeriesHelper
											.getMetaData(
													pieSeries.getMetaDataModel(),
													pieSeries.getDataModel(),
													DataColumnType.STYLE, k);

									if (styles != null) {
										String focusPath =
												localPath
														+ getClassName(pieSeries
																.getMetaDataModel())
														+ "!" + k + "#";

										writeStyles(focusPath, writer,
												styles.getStyle());
									}
								}

							}
						} else if (aObj instanceof SupplementalPieSeries) {
							// Slice styles come from the main series' models, but they are written
							// under this supplemental series' own path.
							SupplementalPieSeries sPieSeries =
									(SupplementalPieSeries) aObj;
							PieSeries mainSeries =
									sPieSeries.getMainSeries();
							int ec =
									mainSeries.createLegendEntries().length;

							for (int k = 0; k < ec; k++) {
								if (mainSeries.getMetaDataModel() != null) {
									Styles styles = (Styles) SeriesHelper
											.getMetaData(
													mainSeries
															.getMetaDataModel(),
													mainSeries
															.getDataModel(),
													DataColumnType.STYLE, k);

									if (styles != null) {
										String focusPath =
												localPath
														+ getClassName(mainSeries
																.getMetaDataModel())
														+ "!" + k + "#";

										writeStyles(focusPath,
												writer,
												styles.getStyle());
									}

								}
							}

						} else if (aObj instanceof Pie3DSeries) {
							Pie3DSeries pie3DSeries = (Pie3DSeries) aObj;
							int ec =
									pie3DSeries.createLegendEntries().length;

							for (int k = 0; k < ec; k++) {
								if (pie3DSeries.getMetaDataModel() != null) {
									Styles styles = (Styles) SeriesHelper
											.getMetaData(
													pie3DSeries
															.getMetaDataModel(),
													pie3DSeries
															.getDataModel(),
													DataColumnType.STYLE, k);

									if (styles != null) {
										String focusPath =
												localPath
														+ getClassName(pie3DSeries
																.getMetaDataModel())
														+ "!" + k + "#";

										writeStyles(focusPath,
												writer,
												styles.getStyle());
									}

								}
							}

						} else if (aObj instanceof SurfaceSeries) {
							SurfaceSeries sSeries = (SurfaceSeries) aObj;
							Color palette[] = sSeries.getPaletteCopy();
							// Writes the palette directly, without toPropertyString's default
							// filtering. Two colors give "P ;pallete;2 c0 c1 " plus a newline.
							writer.write(localPath
									+ " ;pallete;" + palette.length + " "
									+ paletteToString(palette));
						} else if (aObj instanceof Surface3DSeries) {
							Surface3DSeries sSeries = (Surface3DSeries) aObj;
							Color palette[] = sSeries.getPaletteCopy();
							writer.write(localPath
									+ " ;pallete;" + palette.length + " "
									+ paletteToString(palette));
						} else if (aObj instanceof ContourSeries) {
							ContourSeries sSeries = (ContourSeries) aObj;
							Color palette[] = sSeries.getPaletteCopy();
							writer.write(localPath
									+ " ;pallete;" + palette.length + " "
									+ paletteToString(palette));
						}

						// This check is separate from the chain above, so marker styles are
						// written in addition to any series handling.
						if (aObj instanceof MarkerDecorableSeries) {
							MarkerDecorableSeries mSeries =
									(MarkerDecorableSeries) aObj;

							for (MarkerEntry me : (List<MarkerEntry>) mSeries.getMarkers()) {
								Marker marker = me.getMarker();
								if (marker instanceof AbstractMarker) {
									AbstractMarker am = (AbstractMarker) marker;
									// The segment index is the marker's vertical alignment, not
									// its position, so markers of the same class and alignment
									// share one path.
									String focusPath =
											localPath
													+ getClassName(marker)
													+ "!"
													+ me.getVerticalAlignment()
													+ "#";
									writeStyles(focusPath, writer, am.style);
								}
							}
						}

					}

				}
			}
		}
	}

	private void writeStyles(String localPath, BufferedWriter writer,
			Style style) throws IOException {
		// Writes nothing extra, so the output is exactly the lines toPropertyString returns.
		writer.write(toPropertyString(style, localPath));
	}

	public void saveStyles(OutputStream stream, ViewContainer container) {
		try {
			// OutputStreamWriter without a charset uses the platform default encoding, and closing
			// the writer also closes the caller's stream.
			BufferedWriter writer =
					new BufferedWriter(new OutputStreamWriter(stream));
			try {
				writeStyles(writer, container, "", 0);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveStyles(String fileName, ViewContainer container) {
		try {
			File file = new File(fileName);
			// FileWriter creates the file or truncates an existing one. A failure to open it is
			// caught and printed like any write error.
			BufferedWriter writer =
					new BufferedWriter(new FileWriter(file));
			try {
				writeStyles(writer, container, "", 0);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
