package lt.selmera.chart.chart2D.series;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.NullAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDataModelChangeEvent;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.enums.SurfacePaintMode;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.ColorUtil;

public class SurfaceSeries extends AbstractChartSeries<SurfacePaintTags, Projector2D> {

	private static final long serialVersionUID = -977016254395030991L;

	private int entriesCount;
	private double maxValue;
	private double minValue;
	private String labelFormatPattern;

	/**
	 * Range between minimum and maximum values of data in the model.
	 */
	private double range;

	/**
	 * Color palette used to draw the surface.
	 */
	protected Color[] palette;

	protected final PlaneMapper mapper;
	protected MatrixDataModel model;
	public LegendEntry[] entries;
	private boolean isLegendDirty;

	private SurfacePaintMode drawMode = SurfacePaintMode.DRAW_IMAGE_MAP;
	private boolean interpolationEnabled = false;
	private boolean fixedColorPalette = false;

	/**
	 * Creates new surface series from the specified MatrixDataModel
	 *
	 * @param model
	 *            data model
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper) {
		this(model, mapper, new NullAxisMapper(), false);
	}

	/**
	 * Creates new surface series from the specified MatrixDataModel
	 *
	 * @param model
	 *            data model
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, AxisMapper zMapper) {
		this(model, mapper, zMapper, false);
	}

	/**
	 * Creates new surface series from the specified MatrixDataModel
	 *
	 * @param model
	 *            data model
	 * @param fixedColorPalette
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, AxisMapper zMapper, boolean fixedColorPalette) {
		super(model);
		style.setTag("surface");
		entries = null;
		isLegendDirty = false;
		this.fixedColorPalette = fixedColorPalette;

		this.model = model;
		this.mapper = mapper;
		this.zMapper = zMapper;
		setColorPalette(ColorPalette.DEFAULT_SURFACE_PALETTE, 128);
		refreshDataMatrix();
		labelFormatPattern = "##0.00";
	}

	/**
	 * Creates new surface series from the specified MatrixDataModel
	 *
	 * @param mapper
	 *            the mapper to be used for generating points
	 * @param fixedColorPalette
	 * @param model
	 *            data model
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, boolean fixedColorPalette) {
		this(model, mapper, new NullAxisMapper(), fixedColorPalette);
	}

	/**
	 * Calculates the specified point as the average of its existing neighbours.
	 *
	 * @param column
	 * @param row
	 * @return averaged point, or null if no neighbour has a value
	 */
	private Point3D calculateMatrixPoint(int column, int row) {
		int columns = model.getPointCount(MatrixDimensions.COLUMNS);
		int rows = model.getPointCount(MatrixDimensions.ROWS);

		int neighbours = 0;
		double sumX = 0.0;
		double sumY = 0.0;
		double sumZ = 0.0;

		Point3D neighborPoint = null;

		// Access right cell
		if (column - 1 >= 0 && column - 1 < columns) {
			neighborPoint = getValueAt(column - 1, row);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access upper right cell
		if (column - 1 >= 0 && column - 1 < columns && row + 1 >= 0 && row + 1 < rows) {
			neighborPoint = getValueAt(column - 1, row + 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access upper cell
		if (row + 1 >= 0 && row + 1 < rows) {
			neighborPoint = getValueAt(column, row + 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access upper left cell
		if (column + 1 >= 0 && column + 1 < columns && row + 1 >= 0 && row + 1 < rows) {
			neighborPoint = getValueAt(column + 1, row + 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access left cell
		if (column + 1 >= 0 && column + 1 < columns) {
			neighborPoint = getValueAt(column + 1, row);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access left down cell
		if (column + 1 >= 0 && column + 1 < columns && row - 1 >= 0 && row - 1 < rows) {
			neighborPoint = getValueAt(column + 1, row - 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access down cell
		if (row - 1 >= 0 && row - 1 < rows) {
			neighborPoint = getValueAt(column, row - 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Access down right cell
		if (column - 1 >= 0 && column - 1 < columns && row - 1 >= 0 && row - 1 < rows) {
			neighborPoint = getValueAt(column - 1, row - 1);
			// Check if it has value
			if (neighborPoint != null) {
				sumX += neighborPoint.x;
				sumY += neighborPoint.y;
				sumZ += neighborPoint.z;
				neighbours += 1;
			}
		}

		// Calculate average
		return neighbours > 0 ? new Point3D(sumX / neighbours, sumY / neighbours, sumZ / neighbours) : null;
	}

	@Override
	public LegendEntry[] createLegendEntries() {
		DecimalFormat nf = (DecimalFormat) NumberFormat.getNumberInstance(getChart().getLocale());
		if (labelFormatPattern != null) {
			nf.applyPattern(labelFormatPattern);
		}

		// A legend cannot have more entries than there are palette colours.
		if (palette.length < entriesCount) {
			entriesCount = palette.length;
		}

		// Slot 0 is reserved for the series name and stays null when the series has no name.
		entries = new LegendEntry[entriesCount + 1];
		double step = 1.0;

		if (entriesCount > 1) {
			// Entries are spread evenly across the palette. For example, 128 colours and 5 entries
			// give a step of 31.75, so the colour indices are 0, 32, 64, 95 and 127.
			step = ((palette.length - 1) / (entriesCount - 1.0));
		}

		if (getName() != null && getName().length() != 0) {
			entries[0] = new LegendEntry(getName(), null);
		}

		double d = range;
		double from = minValue;
		// Flat data has no range, so the labels span 0 to minValue instead.
		if (d == 0.0) {
			d = minValue;
			from = 0;
		}
		for (int i = 0; i < entriesCount; i++) {
			double colorIndex = i * step;
			symbol = new LegendBoxSymbol(palette[(int) Math.round(colorIndex)]);

			// Labels run from "from" across the span, rounded to two decimals. The factors of 2
			// cancel out. For example, minValue 10 and a span of 10 with 5 entries give 10–12,
			// 12–14, …, 18–20.
			LegendEntry entry = new LegendEntry(nf.format(Math.round((from + 2 * i * d / (2 * entriesCount)) * 100) / 100.0),
					nf.format(Math.round((from + 2 * (i + 1) * d / (2 * entriesCount)) * 100) / 100.0), symbol);

			entry.setReferencedEntity(new IndexedChartElementEntity(this, null, model, (int) Math.round(colorIndex)));

			entries[i + 1] = entry;
		}
		return entries;
	}

	/**
	 * The count is stored and reused by later calls without an argument, until a new palette
	 * resets it.
	 */
	public LegendEntry[] createLegendEntries(int entriesCount) {
		this.entriesCount = entriesCount;
		return createLegendEntries();
	}

	public LegendEntry[] createLegendEntries(int entriesCount, String labelFormatPattern) {
		this.labelFormatPattern = labelFormatPattern;
		return createLegendEntries(entriesCount);
	}

	public LegendEntry[] createLegendEntries(String labelFormatPattern) {
		this.labelFormatPattern = labelFormatPattern;
		return createLegendEntries();
	}

	/**
	 * Each visible cell becomes one pixel, and the image is then stretched over the projection
	 * area.
	 */
	private void drawImageMap(AbstractGraphics g) {
		// Retrieve columns and rows counts
		int columnsCount = model.getPointCount(MatrixDimensions.COLUMNS);
		int rowsCount = model.getPointCount(MatrixDimensions.ROWS);

		// Calculate boundaries for columns
		AxisMapperRange range = xMapper.getViewRange();

		// View range bounds are fractions of the full matrix. For example, 0.25..0.75 of 40
		// columns covers columns 10 to 29.
		int columnsFrom = (int) (range.getMinimum().doubleValue() * columnsCount);
		int columnsTo = (int) (range.getMaximum().doubleValue() * columnsCount);

		// If the visible slice is narrower than one column, it is widened to one column, and the
		// axis view range is rewritten to match.
		if (columnsFrom >= columnsTo) {
			columnsTo = columnsFrom + 1;
			range.setRange(range.getMinimum().doubleValue(), range.getMinimum().doubleValue() + 1.0 / columnsCount);
		}

		// Calculate boundaries for rows
		AxisMapperRange range1 = yMapper.getViewRange();
		int rowsFrom = (int) (range1.getMinimum().doubleValue() * rowsCount);
		int rowsTo = (int) (range1.getMaximum().doubleValue() * rowsCount);

		if (rowsFrom >= rowsTo) {
			rowsTo = rowsFrom + 1;
			range1.setRange(range1.getMinimum().doubleValue(), range1.getMinimum().doubleValue() + 1.0 / rowsCount);
		}

		// Width and height of drawn image
		int viewWidth = columnsTo - columnsFrom;
		int viewHeight = rowsTo - rowsFrom;

		// Pixels of drawn image
		int[] pixels = new int[viewWidth * viewHeight];

		// Current pixel index
		int x = 0;

		// Palette limit
		int paletteLimit = palette.length - 1;

		// Generate image
		for (int i = rowsTo - 1; i >= rowsFrom; i--) {
			for (int j = columnsFrom; j < columnsTo; j++) {
				Double value = getZValueAt(j, i);
				if (value != null && !Double.isNaN(value)) {
					// The palette index is the value's share of the range scaled to the last
					// palette slot. For example, with 128 colours, minValue 0 and range 10, a
					// value of 5 gives index 63.
					pixels[x] = (palette[(int) (paletteLimit * ((value - minValue) / this.range))]).getRGB();
					x++;
				} else {
					Color nullColor = paintStyle.getBackground(SurfacePaintTags.NULL);
					if (nullColor == null) {
						nullColor = Color.white;
					}
					pixels[x++] = nullColor.getRGB();
				}
			}
		}

		BufferedImage image = new BufferedImage(viewWidth, viewHeight, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, viewWidth, viewHeight, pixels, 0, viewWidth);

		Projector2D projector = getProjector();
		Rectangle2D rect = projector.getProjectionAreaReference();
		// The image is inset by one pixel inside the projection area.
		g.drawImage(image, rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1, null);
		image.flush();
	}

	@Override
	public void draw(AbstractGraphics g) {
		// Store old clip
		Rectangle2D oldClip = g.getClipBounds();

		// Clip with projection area of this series
		updateClippingToProjector(g);

		// Set rendering hints from the style
		Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());

		// Palette changes only mark the legend dirty, so symbol colours are refreshed lazily here
		// before painting.
		if (isLegendDirty) {
			updateLegendStyle();
		}

		// The image map needs a 2D plane mapper and a live component. Without them, polygons are
		// drawn instead, except in draft mode, which then draws nothing. An explicit polygon mode
		// always draws polygons.
		if (drawMode != SurfacePaintMode.DRAW_POLYGON_MAP) {
			if (mapper instanceof PlaneMapper2D && getChart().container().getComponent() != null) {
				drawImageMap(g);
			} else if (!getChart().isDraftMode()) {
				drawPolygonMap(g);
			}
		} else {
			drawPolygonMap(g);
		}

		// Restore old clip
		g.setClip(oldClip);
	}

	private void drawPolygonMap(AbstractGraphics g) {
		// Retrieve columns and rows counts
		int columnsCount = model.getPointCount(MatrixDimensions.COLUMNS);
		int rowsCount = model.getPointCount(MatrixDimensions.ROWS);

		// Calculate visible cell boundaries
		int startCellX = (int) Math.floor(columnsCount * (xMapper.getViewRange()).getMinimum().doubleValue());
		int stopCellX = (int) Math.ceil(columnsCount * (xMapper.getViewRange()).getMaximum().doubleValue());

		int startCellY = (int) Math.floor(rowsCount * (yMapper.getViewRange()).getMinimum().doubleValue());
		int stopCellY = (int) Math.ceil(rowsCount * (yMapper.getViewRange()).getMaximum().doubleValue());

		int colorLimit = palette.length - 1;

		Projector2D projector = getProjector();
		Rectangle2D rect = projector.getProjectionAreaReference();

		double cellCountX = (stopCellX - startCellX);
		double cellCountY = (stopCellY - startCellY);

		double areaWidth = rect.width;
		double areaHeight = rect.height;

		double cellWidth = areaWidth / cellCountX;
		double cellHeight = areaHeight / cellCountY;

		// The offset puts the first visible column at the left edge of the area: startCellX *
		// cellWidth + xOffset equals rect.x.
		double xOffset = (-startCellX / cellCountX * areaWidth) + rect.x;
		double yOffset = (startCellY * areaHeight / cellCountY) + areaHeight + rect.y;
		// The step is negative, so higher rows are painted further up the screen.
		double dy = -areaHeight / cellCountY;
		try {
			int width1 = (int) Math.ceil(rect.x + rect.width);
			int height1 = (int) Math.ceil(rect.y + rect.height);
			BufferedImage image = new BufferedImage(width1, height1, BufferedImage.TYPE_INT_ARGB);
			JavaGraphics graphics2 = new JavaGraphics(image.createGraphics());
			for (int y = startCellY; y < stopCellY; y++) {
				for (int x = startCellX; x < stopCellX; x++) {
					Color color;
					if (getZValueAt(x, y) == null || Double.isNaN(getZValueAt(x, y))) {
						color = paintStyle.getBackground(SurfacePaintTags.NULL);
						if (color == null) {
							// A missing or NaN cell with no NULL background is left unpainted and
							// gets no hot spot.
							continue;
						}
					} else {
						int colorNumber = (int) (colorLimit * ((getZValueAt(x, y) - minValue) / range));
						color = palette[colorNumber];
					}
					graphics2.setColor(color);
					Rectangle2D cellRect = new Rectangle2D((x * cellWidth) + xOffset, ((y + 1) * dy) + yOffset, cellWidth,
							cellHeight);
					graphics2.fill(cellRect);
					
					// Create hot spot 
					if (getZValueAt(x, y) != null && ! Double.isNaN(getZValueAt(x, y))) {
						// Calculate color value where
						// starting value = 0 (i.e. color value of 0)
						// ending value = max value (i.e. color value of max palette size)
						int colorNumber = (int) (((getZValueAt(x, y) - minValue) / range) * colorLimit);
						// Each valued cell is registered under its palette index, so interaction
						// can link it to the matching legend entry.
						getChart().container().getHotSpotMap()
						.mapEntity(new IndexedChartElementEntity(this, null, model, colorNumber), cellRect);
					}
				}
			}
			graphics2.dispose();
			g.drawImage(image, 0.0, 0.0, null);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Retrieves surface point from the specified coordinates.
	 *
	 * @param column
	 * @param row
	 * @return point from the specified coordinates.
	 */
	private Point3D getValueAt(int column, int row) {
		// The model is addressed row first, while this method takes column first.
		Object value = model.getValueAt(DataColumnType.KEY, row, column);
		if (value == null) {
			return null;
		}
		double zValue = ((Number) value).doubleValue();

		// The returned point carries the column as x and the row as y.
		return new Point3D(column, row, zValue);
	}

	/**
	 * @return value of the specified point.
	 */
	private Double getZValueAt(int column, int row) {
		Object value = model.getValueAt(DataColumnType.KEY, row, column);
		if (value == null) {
			return null;
		}
		return ((Number) value).doubleValue();
	}

	/**
	 * Interpolates matrix data and updates them in the data model.
	 */
	private void interpolateMatrix() {
		int columns = model.getPointCount(MatrixDimensions.COLUMNS);
		int rows = model.getPointCount(MatrixDimensions.ROWS);
		ArrayList<Integer> indexColumns = new ArrayList<Integer>();
		ArrayList<Integer> indexRows = new ArrayList<Integer>();
		Point3D newPoint = null;

		// Find points that have to be interpolated
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				if (getValueAt(i, j) != null && Double.isNaN(getValueAt(i, j).z)) {
					indexColumns.add(Integer.valueOf(i));
					indexRows.add(Integer.valueOf(j));
				}
			}
		}

		// Interpolate points
		while (!indexColumns.isEmpty()) {
			for (int i = 0; i < indexColumns.size(); i++) {
				newPoint = calculateMatrixPoint(indexColumns.get(i), indexRows.get(i));
				Point3D pp = getValueAt(indexColumns.get(i), indexRows.get(i));
				if (!Double.isNaN(pp.z) && (DoubleComparator.equals(pp.x, newPoint.x)) && (DoubleComparator.equals(pp.y, newPoint.y))
						&& (DoubleComparator.equals(pp.z, newPoint.z))) {
					indexColumns.remove(i);
					indexRows.remove(i);
					// checking from the same index
					break;
				}
				model.setValueAt(DataColumnType.KEY, indexRows.get(i), indexColumns.get(i), newPoint);
			}
		}
	}

	/**
	 * Refreshes data matrix, calculates minimum and maximum values and store
	 * them in private fields. Also calls matrix interpolation routine if
	 * interpolation is enabled.
	 */
	private void refreshDataMatrix() {
		// Check if data model exists
		if (model.getPointCount(MatrixDimensions.COLUMNS) <= 0 || model.getPointCount(MatrixDimensions.ROWS) <= 0) {
			range = 1.0;
			minValue = 0.0;
			return;
		}

		// Set default min, max values
		double minVal = Double.MAX_VALUE;
		double maxVal = -Double.MAX_VALUE;

		// Find min and max values
		for (int x = 0; x < model.getPointCount(MatrixDimensions.COLUMNS); x++) {
			for (int y = 0; y < model.getPointCount(MatrixDimensions.ROWS); y++) {
				if (getValueAt(x, y) != null && !Double.isNaN(getValueAt(x, y).z)) {
					minVal = Math.min(minVal, getZValueAt(x, y).doubleValue());
					maxVal = Math.max(maxVal, getZValueAt(x, y).doubleValue());
				}
			}
		}

		// Interpolate matrix if interpolation is enabled
		if (interpolationEnabled) {
			interpolateMatrix();
		}

		// Check if color palette is not fixed
		if (!fixedColorPalette) {
			range = (maxVal - minVal);
			minValue = minVal;
			maxValue = maxVal;
		} else {
			// A fixed palette treats values as fractions from 0 to 1 of the palette rather than
			// scaling to the data.
			range = 1.0;
			minValue = 0.0;
			return;
		}
	}

	public Color[] getColorPalette() {
		return palette;
	}

	@Override
	public Object getMaxValue(DataColumnType column) {
		return null;
	}

	@Override
	public Object getMinValue(DataColumnType column) {
		return null;
	}

	public Color[] getPaletteCopy() {
		return palette.clone();
	}

	public SurfacePaintMode getSurfacePaintMode() {
		return drawMode;
	}

	@Override
	protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
		try {
			if (event instanceof MatrixDataModelChangeEvent) {
				MatrixDataModelChangeEvent mcde = (MatrixDataModelChangeEvent) event;
				Object[] oldVals = mcde.getOldValues();
				MatrixDataModel model = (MatrixDataModel)event.getSource();
				// No old values means cells were added, so only a new value at or beyond a stored
				// bound is recorded.
				if (oldVals == null) {
					for (int i = mcde.getFirstRow(); i <= mcde.getLastRow(); i++) {
						// Update Max
						Number value = (Number) model.getValueAt(DataColumnType.KEY, i, mcde.getColumn());
						if (value == null) {
							continue;
						} else {
							maxValue = Math.max(maxValue, value.doubleValue());
							if (!fixedColorPalette) {
								minValue = Math.min(minValue, value.doubleValue());
								range = maxValue - minValue;
							}
						}
					}

					// invoke base handling
					super.handleDataModelChangeEvent(event);
				} else {
					// Old values are indexed from 0 in step with the changed rows.
					for (int i = mcde.getFirstRow(), j = 0; i <= mcde.getLastRow(); i++, j++) {
						Number value = (Number) model.getValueAt(DataColumnType.KEY, i, mcde.getColumn());
						Number oldValue = (Number) mcde.getOldValues()[j];
						if (value == null) {
							// Refresh matrix if the removed value was one of the bounds
							if (oldValue != null) {
								// If a removed or replaced value was a bound, the whole matrix is
								// rescanned, because the remaining values may no longer reach that
								// bound.
								if ( (DoubleComparator.equals(oldValue.doubleValue(), maxValue))
									|| (DoubleComparator.equals(oldValue.doubleValue(), minValue))) {
									refreshDataMatrix();
									break;
								}
							} else {
								continue;
							}
						} else {
							if ((value.doubleValue() >= maxValue) || (value.doubleValue() <= minValue)) {
								maxValue = Math.max(maxValue, value.doubleValue());
								if (!fixedColorPalette) {
									minValue = Math.min(minValue, value.doubleValue());
									range = maxValue - minValue;
								}
							} else {
								if (oldValue != null) {
									if ((DoubleComparator.equals(oldValue.doubleValue(), maxValue))
										|| (DoubleComparator.equals(oldValue.doubleValue(), minValue))) {
										// Refresh matrix - old value was one of the needed values
										refreshDataMatrix();
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while reading the event falls back to a full rescan.
			refreshDataMatrix();
		}

		super.handleDataModelChangeEvent(event);
	}

	public boolean isFixedColorPalette() {
		return fixedColorPalette;
	}

	public boolean isInterpolationEnabled() {
		return interpolationEnabled;
	}

	public void setAxis(Axis x, Axis y) {
		setAxis(x.getMapper(), y.getMapper());
	}

	public void setAxis(AxisMapper x, AxisMapper y) {
		this.xMapper = x;
		this.yMapper = y;
	}

	public void setColorPalette(ColorPalette surfacePalette, int size) {
		setColorPalette(surfacePalette.getPalette(size));
	}

	/**
	 * Sets color palette.
	 *
	 * @param palette
	 *            an array of colors to be used for surface.
	 */
	public void setColorPalette(Color[] palette) {
		// Setting a palette resets the legend entry count to the palette size. The legend is
		// restyled at the next draw.
		this.palette = palette;
		this.entriesCount = palette.length;
		isLegendDirty = true;
	}

	public void setInterpolationEnabled(boolean interpolationEnabled) {
		this.interpolationEnabled = interpolationEnabled;
		// The matrix is recomputed right away, so toggling interpolation takes effect on the next
		// paint.
		refreshDataMatrix();
		repaint();
	}

	public void setSurfacePaintMode(SurfacePaintMode drawMode) {
		this.drawMode = drawMode;
	}

	/**
	 * Recolours legend symbols by blending neighbouring palette colours in HSB space. Slot 0, the
	 * name header, is skipped.
	 */
	protected void updateLegendStyle() {

		if (entries == null || palette.length == 0) {
			return;
		}
		double step = 1.0;

		if (entries.length > 2) {
			// This matches the step used when the entries were created: entries.length - 2 is the
			// entry count minus one.
			step = ((double) (palette.length - 1) / (entries.length - 2));
		}

		for (int i = 1; i < entries.length; i++) {
			if (entries[i] != null && entries[i].getSymbol() != null) {
				LegendBoxSymbol colorSymb = (LegendBoxSymbol) entries[i].getSymbol();
				int stepLeft = (int) Math.round((i - 1) * step);
				int stepRight = stepLeft;
				// At the top of the palette, the right colour stays equal to the left so the index
				// does not run past the end.
				if (stepLeft < palette.length - 2) {
					stepRight += 1;
				}
				double multiplier = (i - 1) * step - stepLeft;
				colorSymb.getStyle().setBackground(ColorUtil.interpolateHSB(palette[stepLeft], palette[stepRight], multiplier));

			}
		}
		isLegendDirty = false;
	}

}
