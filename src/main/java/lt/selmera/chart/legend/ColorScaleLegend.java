/*
 * Draws a legend as a color scale, where each entry's symbol becomes a band between two labels
 * placed at the band edges, and lets the user scroll it by dragging when it does not fit.
 * getPreferredSize rebuilds sortedEntries from entries, adding an extra closing label, and
 * measures each cell. layout then places the cells with a GridTableLayouter, and paint walks the
 * entries in pairs so each band spans from its own cell to the next. Calls must run in that order,
 * because paint reads tableLayouter and sortedEntries. The mouse handlers and paint share
 * scrollRange, drawBounds and actualSize.
 */
package lt.selmera.chart.legend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Uses the grid layout, vertical orientation and centered labels by default. Entries with a null
 * symbol are measured and painted as separators, using the NULL text style.
 */
public class ColorScaleLegend extends AbstractLegend {
	private static final long serialVersionUID = -7524098500225872205L;

	/**
	 * Scrolls the legend by dragging inside drawBounds. While the pointer hovers over a scrollable
	 * legend, it swaps the container cursor for moveCursor.
	 */
	private class MouseEvents implements MouseListener, MouseMotionListener,
			Serializable {
		private static final long serialVersionUID = 4202048191321726916L;

		public void mouseClicked(MouseEvent e) {
		}

		/**
		 * Only a drag that began with a press inside a scrollable legend, which sets mouseClick,
		 * changes scrollRange. Moving the pointer up or left raises scrollRange, so the content
		 * moves with the pointer.
		 */
		public void mouseDragged(MouseEvent e) {
			Point chartPt = e.getPoint();
			if (mouseClick == null || !drawBounds.contains(new Point2D(
			                chartPt.x, chartPt.y))) {
				return;
			}

			if (orientation == Orientation.VERTICAL) {
				scrollRange += lastPt.y - e.getPoint().y;
				if (scrollRange < 0) {
					scrollRange = 0;
				}
				// The upper clamp is the content size minus the visible size plus both margins,
				// the same limit that paint applies. For example, actualSize.height 300,
				// drawBounds.height 200 and margin 5 give a scrollMax of 110.
				double scrollMax = actualSize.height - drawBounds.height + margin * 2;
				if (scrollRange > scrollMax) {
					scrollRange = scrollMax;
				}
			} else {
				scrollRange += lastPt.x - e.getPoint().x;
				if (scrollRange < 0) {
					scrollRange = 0;
				}
				double scrollMax = actualSize.width - drawBounds.width + margin * 2;
				if (scrollRange > scrollMax) {
					scrollRange = scrollMax;
				}
			}
			// Each drag step is measured from the previous event, not from the press point, so the
			// deltas add up.
			lastPt = e.getPoint();
			repaint();
			e.consume();
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * The cursor is swapped only once on entering, and the saved cursor is restored on
		 * leaving. A NullPointerException, such as when drawBounds has not been set by a paint
		 * yet, is caught so that hovering has no effect.
		 */
		public void mouseMoved(MouseEvent e) {
			try {
				Point chartPt = e.getPoint();
				if (drawBounds.contains(new Point2D(chartPt.x, chartPt.y))) {
					if (getContainer() instanceof Component
									&& !cursorChanged
									&& isScrollable()) {
						Component comp = (Component) getContainer();
						tempCursor = comp.getCursor();
						comp.setCursor(moveCursor);
						cursorChanged = true;
					}
				} else {
					if (cursorChanged) {
						((Component) getContainer()).setCursor(tempCursor);
						cursorChanged = false;
					}
				}
			} catch (NullPointerException npe) {
			}
		}

		/**
		 * drawBounds stays null until the first paint. A press is consumed, and so hidden from
		 * other listeners, only when it lands inside the legend and there is content to scroll.
		 */
		public void mousePressed(MouseEvent e) {
			if(drawBounds == null)
				return;
			
			Point chartPt = e.getPoint();
			if (!drawBounds.contains(new Point2D(chartPt.x, chartPt.y))) {
				return;
			}
			if (isScrollable()) {
				mouseClick = e.getPoint();
				lastPt = mouseClick;
				e.consume();
			}
		}

		/**
		 * Clearing mouseClick ends the drag, so later drags are ignored until the next press.
		 */
		public void mouseReleased(MouseEvent e) {
			if (mouseClick != null) {
				lastPt = null;
				mouseClick = null;
				e.consume();
			}
		}
	}

	/**
	 * Lays cells end to end in one line: a single column when vertical, a single row when
	 * horizontal. Positions come from running sums of the cell sizes.
	 */
	private static class GridTableLayouter implements TableLayouter,
			Serializable {
		private static final long serialVersionUID = 6980865419650739212L;

		Orientation orientation;
		/**
		 * cellsDimensions holds the start offset of each cell plus a final entry with the total,
		 * so it has one more entry than cells.
		 */
		Dimension[] cellsDimensions, cells;
		int columns, rows;
		int maxW = 0, maxH = 0;

		public GridTableLayouter(Orientation orientation) {
			super();
			this.orientation = orientation;
		}

		/**
		 * Returns a cell at its running offset along the layout axis and at zero across it.
		 * setCells must have been called first.
		 */
		public Rectangle2D getCellBounds(int i) {
			int xOffset = 0;
			int yOffset = 0;
			if (orientation == Orientation.VERTICAL) {
				yOffset = cellsDimensions[i].height;
			} else {
				xOffset = cellsDimensions[i].width;
			}
			return new Rectangle2D(xOffset, yOffset, cells[i].width,
			                cells[i].height);
		}

		public int getColumns() {
			return columns;
		}

		public int getRows() {
			return rows;
		}

		/**
		 * Uses the total length along the axis and the widest or tallest cell across it. With no
		 * cells, the total stays at the zero origin.
		 */
		public Dimension getSize() {
			int xOffset = 0;
			int yOffset = 0;
			if (orientation == Orientation.VERTICAL) {
				xOffset = maxW;
				yOffset = cellsDimensions[cellsDimensions.length - 1].height;
			} else {
				xOffset = cellsDimensions[cellsDimensions.length - 1].width;
				yOffset = maxH;
			}
			return new Dimension(xOffset, yOffset);
		}

		public void setCells(Dimension[] d) {
			// An empty array zeroes the counts and sizes and keeps only the origin offset.
			if (d.length == 0) {
				columns = 0;
				rows = 0;
				maxW = 0;
				maxH = 0;
				cellsDimensions = new Dimension[] { new Dimension(0, 0) };
			} else {
				// cumulative offsets of the cells, starting at the origin
				cellsDimensions = new Dimension[d.length + 1];
				cellsDimensions[0] = new Dimension(0, 0);
				maxH = 0;
				maxW = 0;
				int xOffset = 0;
				int yOffset = cellsDimensions[0].height;
				for (int i = 0; i < d.length; i++) {
					xOffset += d[i].width;
					maxW = Math.max(maxW, d[i].width);
					yOffset += d[i].height;
					maxH = Math.max(maxH, d[i].height);
					cellsDimensions[i + 1] = new Dimension(xOffset, yOffset);
				}
				// Vertical gives one column. Horizontal gives as many columns as cells, so the
				// rounding below keeps rows at 1. For example, 3 horizontal cells give rows
				// (3+2)/3 = 1 and columns (3+0)/1 = 3.
				if (orientation == Orientation.VERTICAL) {
					columns = 1;
				} else {
					columns = d.length;
				}
				int maxColumns = Math.max(1, columns);
				columns = maxColumns;
				rows = (d.length + columns - 1) / columns;
				columns = (d.length + rows - 1) / rows;
				columns = Math.min(columns, maxColumns);
			}
			cells = d;
		}
	}

	/**
	 * The sizing contract that paint relies on: setCells first, then cell bounds, counts and
	 * overall size.
	 */
	private static interface TableLayouter {
		public Rectangle2D getCellBounds(int i);

		public int getColumns();

		public int getRows();

		public Dimension getSize();

		public void setCells(Dimension[] d);
	}

	private FontUtil fontUtil;

	/**
	 * sortedEntries is the list actually measured and painted. prepareLabels rebuilds it from
	 * entries, so it usually holds one more entry than entries.
	 */
	protected ArrayList<LegendEntry> sortedEntries = new ArrayList<LegendEntry>();
	protected MouseEvents mouseEvents = new MouseEvents();
	/**
	 * tableLayouter is only assigned in layout and is read by paint.
	 */
	private TableLayouter tableLayouter;

	/**
	 * The text painter margin is set to 0 because paint and getEntryDimensions add their own gaps.
	 */
	public ColorScaleLegend() {
		super();
		layout = LegendLayout.GRID_LAYOUT;
		horizontalLabelAlignment = Alignment.CENTER;
		verticalLabelAlignment = Alignment.CENTER;
		orientation = Orientation.VERTICAL;
		textPainter.setMargin(0);
	}

	/**
	 * Takes its entries from the chart once, at construction. Later changes to the chart do not
	 * add entries here.
	 */
	public ColorScaleLegend(Chart<?> chart) {
		this();
		LegendEntry[] ea = chart.createLegendEntries();
		addEntries(ea);
	}

	public ColorScaleLegend(LegendEntry[] ea) {
		this();
		addEntries(ea);
	}

	/**
	 * When word wrapping is on and the cells are wider than getWidth() less three gaps, each
	 * column gets an equal share of that width. Each cell's height is then recomputed for its
	 * label wrapped to the width left after the key. For example, vertical widths 50 and 80 with a
	 * width of 70 and a gap of 4 exceed 58, so both cells become 58 wide.
	 */
	private void calculateWrappingWidth(AbstractGraphics graphics, Dimension[] cellDimensions, int vGap) {
		if (wordWrappingEnabled && cellDimensions.length > 0) {
			int vertItemCount = 1;
			if (orientation == Orientation.VERTICAL) {
				vertItemCount = 1;
			} else {
				vertItemCount = cellDimensions.length;
			}
			// maxPerColumn is the cell count divided by the column count, rounded up. It maps a
			// cell to its column when vertical, while horizontal uses the cell index.
			int maxPerColumn = (cellDimensions.length + vertItemCount - 1) / vertItemCount;
			double[] maxItemWidth = new double[vertItemCount];
			for (int i = 0; i < cellDimensions.length; i++) {
				int n = i / maxPerColumn;
				if (orientation != Orientation.VERTICAL) {
					n = i % vertItemCount;
				}

				int width = cellDimensions[i].width;
				maxItemWidth[n] = Math.max(maxItemWidth[n], width);
			}

			double maxItemWidthValue = 0;
			for (int i = 0; i < vertItemCount; i++) {
				maxItemWidthValue = Math.max(maxItemWidthValue, maxItemWidth[i]);
			}

			LegendEntry entry;
			FontMetrics fm;
			Dimension size, descDimension;
			int rightWidth, rightHeight;
			// The test multiplies by the column count, so one column that is too wide triggers
			// wrapping for all of them.
			if (maxItemWidthValue * vertItemCount - (getWidth() - vGap * 3) > 0) {
				for (int i = 0; i < vertItemCount; i++) {
					maxItemWidth[i] = (getWidth() - vGap * 3) / vertItemCount;
				}

				for (int i = 0; i < cellDimensions.length; i++) {
					int n = i / maxPerColumn;
					if (orientation != Orientation.VERTICAL) {
						n = i % vertItemCount;
					}
					entry = sortedEntries.get(i);
					if (entry.getSymbol() == null) {
						fm = graphics.getFontMetrics(textStyle
						                .getFont(LegendPaintTags.NULL));
					} else {
						fm = graphics.getFontMetrics(textStyle
						                .getFont(LegendPaintTags.LABEL));
					}
					textPainter.setText(entry.getLabel());

					size = cellDimensions[i];
					descDimension = textPainter.getMinimumSize(fm);
					// rightWidth and rightHeight are the parts of the cell that do not belong to
					// the text, such as the key shift and the gaps. They are kept when the text is
					// rewrapped.
					rightWidth = size.width - descDimension.width;
					rightHeight = size.height - descDimension.height;

					// get the width without the desc component
					double tempWidth = maxItemWidth[n] - rightWidth;

					// get the possible height using minheight
					double tempHeight = textPainter.getMinimumHeight(fm,
					                (int) tempWidth)
					                + rightHeight;
					cellDimensions[i] = new Dimension((int) maxItemWidth[n],
					                (int) tempHeight);
				}
			}
		}
	}

	/**
	 * Compares the content size along the layout axis with the visible bounds less both margins.
	 * drawBounds must already be set by paint.
	 */
	private boolean isScrollable() {
		if (orientation == Orientation.VERTICAL) {
			if (actualSize.height > drawBounds.height - margin * 2) {
				return true;
			}
			return false;
		}

		if (actualSize.width > drawBounds.width - margin * 2) {
			return true;
		}
		return false;
	}

	/**
	 * Paints one entry. Its symbol becomes a band from this cell to the next one, so the labels
	 * mark the band edges. When next is null, as for the closing entry, only the text is painted.
	 * The method changes area in place, and textPainter alignments stay set for later calls.
	 */
	private void paintLegendEntry(AbstractGraphics graphics,
			LegendEntry entry, Rectangle2D area, Rectangle2D next,
			int maxKeyWidth, int labelH, int shift) {

		ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();

		textPainter.setText(entry.getLabel());

		HotSpotMap webMap = getContainer().getHotSpotMap();

		// adjust label area
		Rectangle2D labelArea = new Rectangle2D(area);

		Rectangle2D lnext = null;
		if (next != null) {
			lnext = new Rectangle2D(next);
		}

		// Vertical: the band is maxKeyWidth wide and keeps the cell height. Its top moves by half
		// a cell for center alignment, so it runs from the middle of this label to the middle of
		// the next one.
		if (orientation == Orientation.VERTICAL) {
			labelArea.width = maxKeyWidth;
			if (verticalLabelAlignment == Alignment.TOP) {
				labelArea.y += labelArea.height - margin;
			} else if (verticalLabelAlignment == Alignment.BOTTOM) {
				labelArea.y += margin;
			} else {
				labelArea.y += labelArea.height / 2;
			}

			if (horizontalLabelAlignment == Alignment.LEFT) {
				labelArea.x += area.width - (shift - margin);
			}
		} else {
			// Horizontal: the band is labelH high. It starts at this cell's left edge, center or
			// right edge, following the alignment, and its width runs to the same point in the
			// next cell.
			labelArea.height = labelH;
			if (verticalLabelAlignment == Alignment.TOP) {
				labelArea.y += textPainter.getMinimumSize(graphics).height;
			}

			if (horizontalLabelAlignment == Alignment.LEFT) {
				labelArea.x += labelArea.width;
				if (lnext != null) {
					lnext.x += lnext.width;
				}
			} else if (horizontalLabelAlignment == Alignment.CENTER) {
				labelArea.x += labelArea.width / 2;
				if (lnext != null) {
					lnext.x += lnext.width / 2;
				}
			}

			if (lnext != null) {
				labelArea.width = lnext.x - labelArea.x;
			}
		}

		Graphics2DFallback.strategy.setComposite(graphics, null);
		// draw the symbol
		if (lnext != null && entry.getSymbol() != null) {
			// Only a band with a following cell is drawn, and only such entries are mapped as hot
			// spots when they reference a chart entity.
			entry.getSymbol().draw(graphics, style, labelArea, PaintMode.FILL_PAINT);

			ChartEntity chartEntity = entry.getReferencedEntity();
			if (chartEntity != null) {
				webMap.mapEntity(new AbstractLegend.LegendEntryEntity(chartEntity,
				                entry), area);
			}
		}

		// adjust symbol area
		if (orientation == Orientation.VERTICAL) {
			// Vertical text sits right of the key by shift unless the labels are left aligned.
			// Separators keep the full cell width.
			if (horizontalLabelAlignment != Alignment.LEFT && entry.getSymbol() != null) {
				area.x += shift;
			}
			if (entry.getSymbol() == null) {
				textPainter.setVerticalAlignment(Alignment.CENTER);
			} else {
				area.width -= shift;
			}
			// Text alignment is inverted relative to the label setting because the band sits on
			// the opposite side. For example, TOP labels end up at the bottom of the cell, where
			// the band begins.
			if (verticalLabelAlignment == Alignment.TOP) {
				textPainter.setVerticalAlignment(Alignment.BOTTOM);
			} else if (verticalLabelAlignment == Alignment.CENTER) {
				textPainter.setVerticalAlignment(Alignment.CENTER);
			} else if (verticalLabelAlignment == Alignment.BOTTOM) {
				textPainter.setVerticalAlignment(Alignment.TOP);
			}
		} else {
			// Horizontal text goes below the band unless the labels are top aligned, and it takes
			// the height of one line of text.
			if (verticalLabelAlignment != Alignment.TOP) {
				area.y += labelArea.height;
			}
			area.height = textPainter.getMinimumSize(graphics).height;
			// Separators have no band, so they are moved half a band height toward where the band
			// would be.
			if (entry.getSymbol() == null) {
				area.y = verticalLabelAlignment != Alignment.TOP ? area.y
				                - labelArea.height / 2 : area.y + labelArea.height / 2;
			}
			// The horizontal text alignment is inverted for the same reason as the vertical one.
			if (horizontalLabelAlignment == Alignment.LEFT) {
				textPainter.setHorizontalAlignment(Alignment.RIGHT);
			} else if (horizontalLabelAlignment == Alignment.CENTER) {
				textPainter.setHorizontalAlignment(Alignment.CENTER);
			} else if (horizontalLabelAlignment == Alignment.RIGHT) {
				textPainter.setHorizontalAlignment(Alignment.LEFT);
			}
		}

		// The focus outline reaches 2 pixels further left than the text area. It is both painted
		// and mapped only for the current selection.
		Rectangle2D focusBounds = new Rectangle2D(area.x - 2, area.y, area.width + 2, area.height);
		if (entry == currentSelection) {
			ShapePainter.paintOutline(graphics, LegendPaintTags.FOCUS, focusBounds, style, -1);
			objectsMap.mapChartObject(this, LegendPaintTags.FOCUS, focusBounds);
		}

		// Separators use the NULL composite, color and font, and every other entry uses LABEL.
		LegendPaintTags labelTag = entry.getSymbol() == null ? LegendPaintTags.NULL : LegendPaintTags.LABEL;
		Graphics2DFallback.strategy.setComposite(graphics, paintStyle.getComposite(labelTag));
		graphics.setColor(textStyle.getColor(labelTag));
		graphics.setFont(textStyle.getFont(labelTag));

		ShapePainter.paint(graphics, LegendPaintTags.LABEL, paintStyle
		                .getPaintMode(LegendPaintTags.LABEL), focusBounds, style, -1);
		objectsMap.mapChartObject(this, LegendPaintTags.LABEL, focusBounds);

		// paint the text
		textPainter.paint(graphics, area);
	}

	/**
	 * Rebuilds sortedEntries after sortLabels. Ascending keeps the entries and appends a
	 * symbol-less entry carrying the last end label. Descending labels each band with its end
	 * label and appends the last entry's own label, so both directions close the scale with one
	 * extra label. An empty entries list leaves sortedEntries as it was.
	 */
	private void prepareLabels() {
		if (entries.isEmpty()) {
			return;
		}

		sortedEntries.clear();

		sortLabels();

		if (labelSorting == SortDirection.DESCENDING) {
			for (int i = 0; i < entries.size(); i++) {
				LegendEntry le = entries.get(i);
				// NullLegendSymbol entries are copied unchanged in descending order and never
				// produce a closing label.
				if (le.getSymbol() instanceof NullLegendSymbol) {
					sortedEntries.add(le);
					continue;
				}
				if (i == entries.size() - 1) {
					sortedEntries.add(new LegendEntry(le.getEndLabel(), le.getSymbol()));
					sortedEntries.add(new LegendEntry(le.getLabel(),
					                new NullLegendSymbol()));
				} else {
					sortedEntries.add(new LegendEntry(le.getEndLabel(), le.getSymbol()));
				}
			}
		} else {
			sortedEntries.addAll(entries);
			sortedEntries.add(new LegendEntry(entries.get(entries.size() - 1)
			                .getEndLabel(), new NullLegendSymbol()));
		}
	}

	@Override
	protected void activate() {
		super.activate();
		getContainer().addMouseListener(mouseEvents);
		getContainer().addMouseMotionListener(mouseEvents);
		initCursor();
	}

	/**
	 * Adds legend entries to this legend.
	 * 
	 * @param entryArray
	 *            The array of legend entries.
	 */
	public void addEntries(LegendEntry[] entryArray) {
		for (LegendEntry legendEntry : entryArray) {
			if (legendEntry != null) {
				addEntry(legendEntry);
			}
		}
	}

	/**
	 * Adds an entry to the legend. If <code>label</code> is <code>null</code>,
	 * nothing is added.
	 * 
	 * @param label
	 *            The label of the entry.
	 * @param entry
	 *            The symbol of the entry.
	 */
	public void addEntry(String label, LegendSymbol entry) {
		addEntry(new LegendEntry(label, entry));
	}

	/**
	 * Entries with a null label are dropped. Duplicates are kept.
	 */
	public void addEntry(LegendEntry entry) {
		if (entry.getLabel() != null) {
			entries.add(entry);
		}
	}

	/**
	 * A separator is an entry with a null symbol, which is measured without a key and painted
	 * without a band.
	 */
	public void addSeparator() {
		addEntry("", null);
	}

	public void addSeparator(String label) {
		addEntry(label, null);
	}

	@Override
	protected void deactivate() {
		super.deactivate();
		getContainer().removeMouseListener(mouseEvents);
		getContainer().removeMouseMotionListener(mouseEvents);
	}

	/**
	 * Returns the live list, which the next getPreferredSize rebuilds.
	 */
	public List<LegendEntry> getContainingObjects() {
		return sortedEntries;
	}

	/**
	 * Returns one size per sorted entry: the minimum text size plus a quarter-line gap. Vertical
	 * entries with a symbol also add shift, which is the widest key plus a quarter line plus one
	 * space. The results may then be narrowed by calculateWrappingWidth.
	 */
	protected Dimension[] getEntryDimensions(AbstractGraphics graphics) {
		final Dimension[] ret = new Dimension[sortedEntries.size()];
		LegendEntry entry;

		for (int i = 0; i < ret.length; i++) {
			entry = sortedEntries.get(i);
			textPainter.setText(entry.getLabel());

			FontMetrics fm = entry.getSymbol() == null ? graphics
			                .getFontMetrics(textStyle
			                                .getFont(LegendPaintTags.NULL)) : graphics
			                .getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL));

			// key width
			int keyWidth = getMaxKeyWidth(graphics);
			// gap to the right of the key
			keyWidth += fm.getHeight() / 4;
			if (fontUtil == null) {
				fontUtil = new FontUtil();
			}
			int shift = keyWidth + fontUtil.getCharWidth(' ', fm);

			ret[i] = textPainter.getMinimumSize(fm);

			if (orientation == Orientation.VERTICAL) {
				if (entry.getSymbol() == null) {
					ret[i] = new Dimension(ret[i].width + fm.getHeight() / 4,
					                ret[i].height + fm.getHeight() / 4);
				} else {
					ret[i] = new Dimension(ret[i].width + shift,
					                ret[i].height + fm.getHeight() / 4);
				}
			} else {
				// Horizontal cells are twice the text height so that half the cell can hold the
				// band.
				ret[i] = new Dimension(ret[i].width + fm.getHeight() / 4,
				                ret[i].height);
				ret[i].height += ret[i].height; // double height for horizontal legend
			}
		}

		// margin is passed as the wrapping gap. paint sets it, so the first measurement may use an
		// earlier value.
		calculateWrappingWidth(graphics, ret, margin);

		return ret;
	}

	public Alignment getLabelHAlignment() {
		return horizontalLabelAlignment;
	}

	public Alignment getLabelVAlignment() {
		return verticalLabelAlignment;
	}

	/**
	 * Widest preferred key width among entries that have a symbol. The graphics font is set per
	 * entry and is left changed afterwards.
	 */
	protected int getMaxKeyWidth(AbstractGraphics graphics) {
		int result = 0;

		LegendEntry le;
		for (Enumeration<?> it = Collections.enumeration(sortedEntries); it
		                .hasMoreElements();) {
			le = (LegendEntry) it.nextElement();

			if (le.getSymbol() == null) {
				continue;
			}

			if (le.getSymbol() instanceof NullLegendSymbol) {
				graphics.setFont(textStyle.getFont(LegendPaintTags.NULL));
			} else {
				graphics.setFont(textStyle.getFont(LegendPaintTags.LABEL));
			}
			result = Math.max(result, le.getSymbol().getPreferredWidth(graphics));
		}

		return result;
	}

	/**
	 * Also rebuilds sortedEntries, so it must run before layout and paint. The padding matches the
	 * padding paint adds, using a quarter of the tallest of the three fonts: four quarters in
	 * width and three in height, plus one more when vertical. An empty legend stays 0 by 0, and a
	 * fixed dimension overrides the result.
	 */
	public Dimension getPreferredSize(AbstractGraphics graphics) {
		prepareLabels();

		Graphics2DFallback.strategy.setHints(graphics, paintStyle.getRenderingHints());

		int labelH = graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4;
		labelH = Math.max(labelH, graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.NULL)).getHeight() / 4);
		labelH = Math.max(labelH, graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.DEFAULT)).getHeight() / 4);

		TableLayouter layouter = new GridTableLayouter(orientation);
		Dimension[] dd = getEntryDimensions(graphics);
		layouter.setCells(dd);

		Dimension ptd = layouter.getSize();
		if (ptd.width != 0 && ptd.height != 0) {
			ptd.width += labelH * 4;
			ptd.height += labelH * 3;
			if (orientation == Orientation.VERTICAL) {
				ptd.height += labelH;
			}
		}
		if (dimension != null) {
			ptd.width = dimension.width;
			ptd.height = dimension.height;
		}
		return ptd;
	}

	/**
	 * Measures again with the current graphics and stores the layouter for paint.
	 */
	@Override
	protected void layout(AbstractGraphics graphics) {
		tableLayouter = new GridTableLayouter(orientation);

		Dimension[] dd = getEntryDimensions(graphics);

		tableLayouter.setCells(dd);
	}

	/**
	 * Sizes the frame from the laid out content, centers it for the grid layout, and clips to it.
	 * It then paints the entries shifted by scrollRange, and finally the scroll arrows at each end
	 * that can still scroll.
	 */
	protected void paint(AbstractGraphics graphics) {
		ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();

		if (entries.isEmpty()) {
			return;
		}

		graphics.setFont(textStyle.getFont());

		FontMetrics fm = graphics.getFontMetrics();
		// margin is a quarter of the line height and is shared with the mouse handlers and
		// isScrollable.
		margin = fm.getHeight() / 4;

		// find the maximum length key in the legend.
		int maxKeyWidth = getMaxKeyWidth(graphics);
		int labelH = fm.getHeight() - margin;

		if (fontUtil == null) {
			fontUtil = new FontUtil();
		}
		int shift = maxKeyWidth + fontUtil.getCharWidth(' ', fm);

		// actualSize keeps the unpadded content size for the scroll limits, while actSize1 gets
		// the same padding as getPreferredSize.
		Dimension actSize1 = tableLayouter.getSize();
		actualSize = new Dimension(actSize1.width, actSize1.height);
		actSize1.width += margin * 4;
		actSize1.height += margin * 3;
		if (orientation == Orientation.VERTICAL) {
			actSize1.height += margin;
		}
		Rectangle2D drawBounds1 = getBounds();

		// in case of grid layout the legend is centered horizontally
		if (layout == LegendLayout.GRID_LAYOUT) {
			drawBounds1.x += Math.max(0, (drawBounds1.width - actSize1.width) / 2.0);
			drawBounds1.width = Math.min(actSize1.width, drawBounds1.width);
			drawBounds1.height = Math.min(actSize1.height, drawBounds1.height);
		}

		drawBounds1.grow(-margin, -margin);

		// The clip and fill use bounds 1 pixel larger than drawBounds, so the outline drawn on
		// drawBounds is not clipped.
		drawBounds1.width += 1;
		drawBounds1.height += 1;
		this.drawBounds = new Rectangle2D(drawBounds1.x, drawBounds1.y, drawBounds1.width - 1,
		                drawBounds1.height - 1);

		Rectangle2D oldClip = graphics.getClipBounds();
		Rectangle2D newClip = oldClip.createIntersection(drawBounds1);
		graphics.setClip(newClip);

		// fill legend area and area for mouse action
		ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, new Rectangle2D(drawBounds1), style);
		ShapePainter.paintOutline(graphics, LegendPaintTags.DEFAULT, this.drawBounds, style, -1);
		objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, drawBounds1);

		// shrink grid to a groups profile
		drawBounds1.grow(-margin, -margin);

		Enumeration<?> le = Collections.enumeration(sortedEntries);
		Rectangle2D area = null;
		LegendEntry entry = null;

		double adjustX = 0;
		double adjustY = 0;

		// For the expanded layout, the spare space is split evenly around each row or column. For
		// example, a height of 200 with 4 rows of 20 gives adjustY (200-80)/8 = 15, so rows step
		// 30 further apart and each gets 30 taller.
		if (layout == LegendLayout.EXPANDED_LAYOUT) {
			le = Collections.enumeration(sortedEntries);
			int totalExpandedHeight = 0, ii = 0, totalExpandedWidth = 0;

			while (le.hasMoreElements()) {
				le.nextElement();

				final Rectangle2D area1 = tableLayouter.getCellBounds(ii++);
				totalExpandedHeight += area1.height;
				totalExpandedWidth += area1.width;
			}
			int columns = tableLayouter.getColumns();
			int rows = tableLayouter.getRows();

			// Divides by ii, the entry count, which is at least one here because an empty legend
			// returned earlier.
			adjustY = Math.max((drawBounds1.height - totalExpandedHeight * rows / ii) / (rows * 2.0), 0);
			adjustX = Math.max((drawBounds1.width - totalExpandedWidth * columns / ii) / (columns * 2.0), 0);
		}

		le = Collections.enumeration(sortedEntries);
		int ii = 0;
		while (le.hasMoreElements()) {
			LegendEntry current = (LegendEntry) le.nextElement();

			Rectangle2D area1 = tableLayouter.getCellBounds(ii);

			int column;
			int row;
			// Horizontal cells are numbered row first and vertical cells column first. With one
			// row or one column, this is just the index.
			if (orientation == Orientation.HORIZONTAL) {
				int columns = tableLayouter.getColumns();
				row = ii / columns;
				column = ii % columns;
			} else {
				int rows = tableLayouter.getRows();
				row = ii % rows;
				column = ii / rows;
			}
			// scrollRange is clamped again on every paint because the size may have shrunk since
			// the last drag. Content that fits resets it to 0.
			if (orientation == Orientation.VERTICAL) {
				double testMax = actualSize.height - drawBounds.height + margin * 2;
				if (testMax < 0) {
					scrollRange = 0;
				} else if (scrollRange > testMax) {
					scrollRange = testMax;
				}
				area1.translate(drawBounds1.x + column * 2 * adjustX, drawBounds1.y
				                - scrollRange + row * 2 * adjustY);

				area1.height += adjustY * 2;
			} else {
				double testMax = actualSize.width - drawBounds.width + margin * 2;
				if (testMax < 0) {
					scrollRange = 0;
				} else if (scrollRange > testMax) {
					scrollRange = testMax;
				}
				area1.translate(drawBounds1.x - scrollRange + column * 2 * adjustX,
				                drawBounds1.y + row * 2 * adjustY);
				area1.width += adjustX * 2;
			}

			// Entries are painted one step behind the loop, because each band needs the cell of
			// the entry after it.
			if (area != null) {
				// paint the previous entry, spanning up to the current cell
				paintLegendEntry(graphics, entry, area, area1, maxKeyWidth, labelH, shift);
			}

			if (!le.hasMoreElements()) {
				// paint entry for the last element
				paintLegendEntry(graphics, current, area1, null, maxKeyWidth, labelH, shift);
			}

			area = area1;
			entry = current;
			ii++;
		}

		// The up arrow shows only when scrolled away from the start, and the down arrow only until
		// the range reaches its end. The arrow slots are half a line thick and are mapped as
		// DEFAULT objects.
		if (orientation == Orientation.VERTICAL) {
			double testH = actualSize.height - drawBounds.height + margin * 2;
			if (testH > 0) {
				double scrollSlot = fm.getHeight() / 2.0;

				if (scrollRange != 0) {
					Rectangle2D upSlot = new Rectangle2D(drawBounds.x,
					                drawBounds.y, drawBounds.width, scrollSlot);
					ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, upSlot, style);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, upSlot);

					// paint and add to objects map
					double x = drawBounds.x + drawBounds.width / 2;
					double y1 = drawBounds.y + scrollSlot / 4;
					Polygon2D pp = new Polygon2D();
					pp.addPoint(x, y1);
					y1 = y1 + scrollSlot / 2;
					pp.addPoint(x - scrollSlot / 2, y1);
					pp.addPoint(x + scrollSlot / 2, y1);
					pp.close();
					graphics.setColor(paintStyle.getForeground());
					graphics.fill(pp);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, pp);
				}

				if (!DoubleComparator.equals(scrollRange, testH)) {
					Rectangle2D slot = new Rectangle2D(drawBounds.x, drawBounds.y
					                + drawBounds.height - scrollSlot, drawBounds.width,
					                scrollSlot);
					ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, slot, style);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, slot);

					// paint and add to objects map
					double x = drawBounds.x + drawBounds.width / 2;
					double y1 = drawBounds.y + drawBounds.height - scrollSlot / 4;
					Polygon2D pp2 = new Polygon2D();
					pp2.addPoint(x, y1);
					y1 = y1 - scrollSlot / 2;
					pp2.addPoint(x - scrollSlot / 2, y1);
					pp2.addPoint(x + scrollSlot / 2, y1);
					pp2.close();
					graphics.setColor(paintStyle.getForeground());
					graphics.fill(pp2);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, pp2);
				}
			}
		} else if (orientation == Orientation.HORIZONTAL) {
			// The horizontal arrows follow the same rule: right while more content lies beyond,
			// left once scrolled.
			double testW = actualSize.width - drawBounds.width + margin * 2;
			if (testW > 0) {
				double scrollSlot = fm.getHeight() / 2.0;

				if (!DoubleComparator.equals(scrollRange, testW)) {
					Rectangle2D rightSlot = new Rectangle2D(drawBounds.x
					                + drawBounds.width - scrollSlot, drawBounds.y,
					                scrollSlot, drawBounds.height);
					
					ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, rightSlot, style);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, rightSlot);

					// paint arrow
					double x1 = drawBounds.x + drawBounds.width - scrollSlot / 4;
					double y1 = drawBounds.y + drawBounds.height / 2;
					Polygon2D pp = new Polygon2D();
					pp.addPoint(x1, y1);
					x1 = x1 - scrollSlot / 2;
					pp.addPoint(x1, y1 - scrollSlot / 2);
					pp.addPoint(x1, y1 + scrollSlot / 2);
					pp.close();
					graphics.setColor(paintStyle.getForeground());
					graphics.fill(pp);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, pp);
				}

				if (scrollRange != 0) {
					Rectangle2D leftSlot = new Rectangle2D(drawBounds.x, drawBounds.y,
					                scrollSlot, drawBounds.height);

					ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, leftSlot, style);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, leftSlot);

					// paint arrow
					double x1 = drawBounds.x + scrollSlot / 4;
					double y1 = drawBounds.y + drawBounds.height / 2;
					Polygon2D pp = new Polygon2D();
					pp.addPoint(x1, y1);
					x1 = x1 + scrollSlot / 2;
					pp.addPoint(x1, y1 - scrollSlot / 2);
					pp.addPoint(x1, y1 + scrollSlot / 2);
					pp.close();
					Graphics2DFallback.strategy.setComposite(graphics, paintStyle.getComposite());
					graphics.setColor(paintStyle.getForeground());
					graphics.fill(pp);
					objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, pp);
				}
			}
		}

		// Restores the caller's clip so that later painting is not limited to the legend.
		graphics.setClip(oldClip);
	}

	/**
	 * Takes effect at the next layout and paint. No size is recomputed here.
	 */
	public void setLabelAlignment(Alignment horizontal, Alignment vertical) {
		horizontalLabelAlignment = horizontal;
		verticalLabelAlignment = vertical;
	}
}
