/*
 * Lays out and paints a chart legend as a table of cells, each pairing an entry's symbol with its
 * label, and lets the user scroll it with the mouse when the table is taller than the drawn area.
 * Entries come from a chart or are added one at a time; by default, entries with a null label or a
 * label already present are dropped. layout() measures every entry through getEntryDimensions and
 * hands the sizes to a compact or grid table layouter. paint() reads that layouter, so it must run
 * after layout(). paint() also sets the margin, drawBounds, actualSize and scrollRange fields,
 * which the MouseEvents listener then reads and updates while dragging.
 */
package lt.selmera.chart.legend;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.HatchStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Provides legend operations and management.
 * <p>
 * Legend can be automatically constructed from chart entity to which 
 * it should represent by calling constructor.
 * <code>Legend legend = new Legend(Chart chart)</code>
 * </p>
 * <p>
 * You can add entries dynamically
 * in order to make custom legend.
 * </p>
 * 
 * @see LegendEntry
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Legend extends AbstractLegend {

    /**
     * Describes how value ranges are shown in entry labels.
     */
    public static class RangeRepresentation implements Serializable {
        
        /** version id. */
        private static final long serialVersionUID = 4543154688796864025L;
        
        /**
         * Separator between low and high limit.
         * Default is dash.
         */
        private String rangeSeparator = "-";
        /**
         * If true low and high limits are inside
         * brackets. Default is false.
         */
        private boolean showBrackets = false;
        /**
         * If true the opening bracket is square,
         * else it is round.
         */
        private boolean bracketsWithInclusion = false;
        
        /**
         * @return the rangeSeparator
         */
        public String getRangeSeparator() {
            return rangeSeparator;
        }
        /**
         * @return the bracketsWithInclusion
         */
        public boolean isBracketsWithInclusion() {
            return bracketsWithInclusion;
        }
        /**
         * @return the showBrackets
         */
        public boolean isShowBrackets() {
            return showBrackets;
        }
        /**
         * @param bracketsWithInclusion the bracketsWithInclusion to set
         */
        public void setBracketsWithInclusion(boolean bracketsWithInclusion) {
            this.bracketsWithInclusion = bracketsWithInclusion;
        }
        /**
         * @param rangeSeparator the rangeSeparator to set
         */
        public void setRangeSeparator(String rangeSeparator) {
            // getLabel inserts this value as-is between the start and end labels, so a null
            // separator appears as the text "null" through string concatenation.
            this.rangeSeparator = rangeSeparator;
        }
        /**
         * @param showBrackets the showBrackets to set
         */
        public void setShowBrackets(boolean showBrackets) {
            this.showBrackets = showBrackets;
        }
    }
    
    /**
     * version id.
     */
    private static final long serialVersionUID = 4099823798787478850L;

    
    /** FontUtil instance used for width calculation. */
    private FontUtil fontUtil;
    /** TableLayout instance used for layout generation. */
    private TableLayouter tableLayouter;

    /** Describes how value ranges are shown in entry labels. */
    private RangeRepresentation rangeRepresentation = new RangeRepresentation();
    /** Maximum columns in legend layout. */
    private int maxColumns = 1;
    /** Text alignment within legend cell. */
    private Alignment textAlignment = Alignment.TOP;
    
    /**
     * MouseEvents object representing mouse events on legend
     */
    protected MouseEvents mouseEvents = new MouseEvents();
    
    /**
     * Creates a legend consisting of no entries.
     * 
     * @see #Legend(Chart)
     */
    public Legend() {
        // The cast selects the array constructor, since a bare null would match both one-argument
        // constructors; a null array adds no entries.
        this((LegendEntry[])null);
    }
    
     /**
     * Creates a legend consisting of the entries supplied by <code>chart</code>.
     * 
     * @param chart
     *            The chart to which is legend attached.
     */
    public Legend(Chart<?> chart) {
        // A null chart produces an empty legend; otherwise the chart's own entries are added, with
        // duplicate labels omitted.
        this(chart == null ? null : chart.createLegendEntries());
        // Registers this legend's style as a child of the chart's style.
        if(chart != null)
            chart.getStyle().addChild(getStyle());
    }

    /**
     * Create a legend consisting of the listed <code>entries</code>
     * 
     * @param entries
     *            The entries in the legend.
     */
    public Legend(LegendEntry[] entries) {
        // Builds a hatch style from the view's style field, with a sun-paint fill in white for
        // both colors.
        HatchStyle l_style = new HatchStyle(((AbstractView) this).style, "");
        l_style.setHatchFill(HatchFills.SUN_PAINT);
        l_style.setColors(Color.WHITE, Color.WHITE);
        // Defaults: compact columns, label to the right of the symbol and vertically centred with
        // it, and cells filled row by row. The text painter margin is zero, so measured text sizes
        // carry no extra padding.
        layout = LegendLayout.COMPACT_LAYOUT;
        horizontalLabelAlignment = Alignment.RIGHT;
        verticalLabelAlignment = Alignment.CENTER;
        orientation = Orientation.HORIZONTAL;
        textPainter.setMargin(0);

        if(entries != null) {
            addEntries(entries);
        }
    }
    
    /**
     * Shrinks the cell dimensions to the available width when word
     * wrapping is enabled, recalculating the wrapped text height.
     * 
     * @param graphics
     *          the graphics context to use.
     * @param d
     *          cell dimensions, replaced in place.
     * @param margin
     *          legend margin.
     */
    private void calculateWrapingWidth(AbstractGraphics graphics, 
        Dimension[] d, int margin){
        // Runs only with word wrapping on and at least one cell; otherwise the sizes from
        // getEntryDimensions are left unchanged.
        if(wordWrappingEnabled && d.length > 0) {
            int columnsInt = maxColumns;
            // Rows are the ceiling of cells over maxColumns, e.g. 7 cells in 3 columns give 3
            // rows. This uses maxColumns itself, not the possibly smaller column count a layouter
            // settles on.
            int rowsInt = (d.length + columnsInt - 1) / columnsInt;
            double[] maxColWidth = new double[columnsInt];
            
            for(int i = 0; i < d.length; i++) {
                int column;
                // Vertical orientation fills column by column, so cell i is in column i / rows
                // (rows 3, i 4 gives column 1). Horizontal fills row by row, so the column is i %
                // columns (3 columns, i 4 gives column 1).
                if(orientation == Orientation.VERTICAL) { // columns relative
                    column = i / rowsInt;
                }
                else { // rows relative
                    column = i % columnsInt;
                }
                maxColWidth[column] = Math.max(maxColWidth[column],
                    d[i].width);
            }
            
            // Compact tables are as wide as the sum of their column widths. Grid cells are
            // uniform, so a grid is the widest column times the column count.
            double width = 0;
            if(layout == LegendLayout.COMPACT_LAYOUT)
                for(int i = 0; i < columnsInt; i++)
                    width += maxColWidth[i];
            else {
                for(int i = 0; i < columnsInt; i++)
                    width = Math.max(width, maxColWidth[i]);
                width *= columnsInt;
            }
            // Three margins are subtracted, matching the 3 * margin padding that getPreferredSize
            // and paint add around the table.
            double availableWidth = getWidth() - 3 * margin;
            double excess = width - availableWidth;
            if (excess > 0) {
                // Compact columns shrink in proportion to their share of the total, plus one
                // pixel. With widths 60 and 40 (total 100) and an excess of 20, they become 60 -
                // (12 + 1) = 47 and 40 - (8 + 1) = 31. Grid columns are all set to an equal share
                // of the available width.
                if(this.layout == LegendLayout.COMPACT_LAYOUT) {
                    for(int i = 0; i < columnsInt; i++)
                        maxColWidth[i] -= maxColWidth[i] / width * excess + 1;
                }
                else {
                    width = availableWidth / columnsInt;
                    for(int i = 0; i < columnsInt; i++)
                        maxColWidth[i] = width;
                }
                
                // Each cell's height is recomputed for its column's new width. This relies on d[i]
                // still holding the unwrapped size measured for the same entry and label.
                for(int i = 0; i < d.length; i++) {
                    int column;
                    if(orientation == Orientation.VERTICAL) { // columns relative
                        column = i / rowsInt;
                    }
                    else { // rows relative
                        column = i % columnsInt;
                    }
                    
                    LegendEntry entry = entries.get(i);
                    textPainter.setText(getLabel(entry));
                    // Entries without a symbol, or with a NullLegendSymbol, are measured with the
                    // NULL font, the same tag choice made in getEntryDimensions and
                    // paintLegendEntry.
                    LegendPaintTags l_tag = LegendPaintTags.LABEL;
                    if(entry.getSymbol() == null ||
                        (entry.getSymbol() instanceof NullLegendSymbol))
                        l_tag = LegendPaintTags.NULL;
                    FontMetrics fm = graphics.getFontMetrics(textStyle.getFont(l_tag));
                    double cWidth = maxColWidth[column];
                    Dimension elementD = d[i];
                    // The part of the cell that is not text is the symbol slot and padding.
                    // Removing it from the column width leaves the width the text may wrap into,
                    // and the non-text height is added back after wrapping.
                    Dimension minTextSize = textPainter.getMinimumSize(fm);
                    // calculating symbol width
                    int symbolWidth = elementD.width - minTextSize.width;
                    int symbolHeigth = elementD.height - minTextSize.height;
                    // calculating text width
                    cWidth = cWidth - symbolWidth;
                    
                    // Wraps the label to cWidth and returns the resulting text height.
                    double textHeight = textPainter.getMinimumHeight(fm, (int) cWidth);
                    // corrected height
                    textHeight += symbolHeigth;

                    // The cell takes the full column width and the wrapped height, truncated to
                    // ints.
                    d[i] = new Dimension((int) maxColWidth[column], (int)textHeight);
                }
            }
        }
    }
    
    // Two nulls count as equal and exactly one null as unequal; otherwise GradientStyle.equals
    // decides.
    private boolean equals(GradientStyle<? extends AbstractPaintTags> a,
            GradientStyle<? extends AbstractPaintTags> b) {

        if(a == null && b == null)
            return true;

        if(a == null || b == null)
            return false;

        return a.equals(b);
    }
    
    // For an entry with an end label, builds a range text. Label "10" with end "20" and the
    // default separator gives "10-20". With brackets shown this becomes "[10-20)" when
    // bracketsWithInclusion is set, or "(10-20)" otherwise. Entries without an end label return
    // their label unchanged.
    private String getLabel(LegendEntry entry) {
        String label = entry.getLabel();
        if(entry.getEndLabel() != null) {
            label += rangeRepresentation.rangeSeparator + entry.getEndLabel();
            if(rangeRepresentation.showBrackets) {
                if(rangeRepresentation.bracketsWithInclusion)
                    label = '[' + label + ')';
                else 
                    label = '(' + label + ')';
            };
        }
        return label;
    }
    
    // True when the table is taller than the drawn area less one margin. This is the same
    // condition as maxRange being positive in paint and mouseDragged, and it needs paint to have
    // set actualSize and drawBounds.
    private boolean isScrollable() {
        return actualSize.height > drawBounds.height-margin;
    }
    
    // Paints one entry into a cell that is already translated and scrolled. bounds is reused as
    // the text area and changed in place. symbolWidth is the widest symbol of any entry, and
    // symbolSlotWidth is that width plus one space.
    private void paintLegendEntry(AbstractGraphics graphics, LegendEntry entry, 
            Rectangle2D bounds, int symbolWidth, int symbolHeight, int symbolSlotWidth) {
        HotSpotMap hsm = getContainer().getHotSpotMap();
        ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();
        
        // The symbol area starts as the whole cell and is narrowed to the widest symbol, so all
        // symbols line up in one column.
        Rectangle2D symbolBounds = new Rectangle2D(bounds);
        //we leave it to the symbol to decide its height, but not width
        symbolBounds.width = symbolWidth;
        // With CENTER text alignment, a cell at y 0 of height 30 and a symbol 10 high puts the
        // symbol at 15 - 5 = 10; with BOTTOM it goes to 20. symbolHeight / 2 is integer division.
        if(textAlignment == Alignment.CENTER)
            symbolBounds.y = symbolBounds.y + (symbolBounds.height / 2.) - (symbolHeight / 2);
        else if(textAlignment == Alignment.BOTTOM)
            symbolBounds.y = symbolBounds.y + symbolBounds.height - symbolHeight;
        
        // With the label above or below the symbol, the symbol gets half the cell height;
        // getEntryDimensions roughly doubled those cells' height.
        if((verticalLabelAlignment == Alignment.TOP) || 
                (verticalLabelAlignment == Alignment.BOTTOM))
            symbolBounds.height /= 2;
        
        // A label on top pushes the symbol to the cell bottom: y 0, height 30, symbol 10 gives y
        // 20.
        if(verticalLabelAlignment == Alignment.TOP)
            symbolBounds.y = bounds.y + bounds.height - symbolHeight;
        
        // A label on the left places the symbol flush with the right edge of the cell.
        if(horizontalLabelAlignment == Alignment.LEFT)
            symbolBounds.x = bounds.x + bounds.width - symbolBounds.width;
        // When the label is centred both ways, the symbol spans the full cell width behind the
        // text; with only horizontal centring, the symbol is centred in the cell.
        if(horizontalLabelAlignment == Alignment.CENTER) {
            if(verticalLabelAlignment == Alignment.CENTER)
                symbolBounds.width =  bounds.width;
            else
                symbolBounds.x += (bounds.width - symbolBounds.width) / 2.;
        }

        // restore composite for symbol painting;
        Graphics2DFallback.strategy.setComposite(graphics, null);
        
        // A series that can carry markers passes its own paint mode, so the legend symbol is drawn
        // the same way. Other entities and entries without an entity use FILL_PAINT.
        ChartEntity ent = entry.getReferencedEntity();
        PaintMode pm = PaintMode.FILL_PAINT;
        if(ent != null) {
            if(ent instanceof MarkerDecorableSeries)
                pm = ((MarkerDecorableSeries)ent).getPaintMode();
            // map referenced entity
            hsm.mapEntity(new LegendEntryEntity(ent, entry), bounds);
        }
        
        // Entries with a null symbol draw nothing here, but their label is still painted below.
        if(entry.getSymbol() != null)
            entry.getSymbol().draw(graphics, style, symbolBounds, pm);

        textPainter.setText(getLabel(entry));
        //+--------+--------+-------------+
        //|[SYMBOL]|[LABEL] | [TEXT]      |
        //+--------+--------+-------------+
        if(horizontalLabelAlignment == Alignment.LEFT) {
            // keep a character space
            bounds.width -= symbolSlotWidth;
            bounds.x += bounds.width - textPainter.getMinimumSize(graphics).width;
        }
        else if(horizontalLabelAlignment == Alignment.CENTER) {
            double d = (bounds.width - textPainter.getMinimumSize(graphics).width);
            bounds.x += d / 2;
            bounds.width -= d;
        }
        else { // Alignment.RIGHT
            // keep a character space
            bounds.x += symbolSlotWidth;
            bounds.width -= symbolSlotWidth;
        }

        //+--------+--------+-------------+
        //|[SYMBOL]| [LABEL]| [TEXT]      |
        //+--------+--------+-------------+
        if(verticalLabelAlignment == Alignment.BOTTOM) {
            bounds.y += symbolBounds.height;
            bounds.height = textPainter.getMinimumSize(graphics).height;
        }
        else if(verticalLabelAlignment == Alignment.TOP) {
            bounds.height = textPainter.getMinimumSize(graphics).height;
        }
        //+--------+-----------+
        //|[SYMBOL]| [LABEL]   |
        //|        |           |
        //| ------ | [TEXT]    |
        //+--------+-----------+
        Rectangle2D r = new Rectangle2D(bounds.x - 2, 
                    bounds.y, 
                    bounds.width + 2, 
                    bounds.height);
        
        // The entry held in currentSelection gets a focus outline, which is also registered under
        // the FOCUS tag so it can be found in the objects map.
        if(entry == currentSelection) {
            ShapePainter.paintOutline(graphics, 
                    LegendPaintTags.FOCUS, 
                    r, 
                    style, 
                    -1);
            // and setting outline as chartObject
            objectsMap.mapChartObject(this, LegendPaintTags.FOCUS, r);
        }
   
        // choose the label tag
        LegendPaintTags l_lTag = LegendPaintTags.LABEL;
        if(entry.getSymbol() == null ||
                (entry.getSymbol() instanceof NullLegendSymbol))
            l_lTag = LegendPaintTags.NULL;
        // setting composite
        Graphics2DFallback.strategy.setComposite(graphics, 
                paintStyle.getComposite(l_lTag));

        graphics.setColor(textStyle.getColor(l_lTag));
        graphics.setFont(textStyle.getFont(l_lTag));
        // When the label uses gradient paint with the same gradient as the legend's DEFAULT tag,
        // only its outline is drawn, and the legend background painted earlier stays visible
        // beneath. Otherwise the label rectangle is filled in its own paint mode.
        if(paintStyle.getPaintMode(l_lTag) == PaintMode.GRADIENT_PAINT && 
                equals(paintStyle.getGradientStyle(l_lTag), 
                        paintStyle.getGradientStyle(LegendPaintTags.DEFAULT)))
            ShapePainter.paintOutline(graphics, 
                l_lTag, r, style, -1);
        else
            ShapePainter.paint(graphics, l_lTag, 
                paintStyle.getPaintMode(l_lTag), r, style, -1);
        // The label rectangle is mapped after its background is drawn, and the text is painted
        // last so it lies on top.
        objectsMap.mapChartObject(this, LegendPaintTags.LABEL, r);
        // paint text
        textPainter.paint(graphics, bounds);
    }
    
    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#activate()
     */
    @Override
    protected void activate() {
        // The same mouseEvents instance is registered here and removed in deactivate, so scrolling
        // and cursor changes only respond while the legend is active.
        super.activate();
        getContainer().addMouseListener(mouseEvents);
        getContainer().addMouseMotionListener(mouseEvents);
        // init cursors
        initCursor();
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#addEntries(lt.selmera.chart.engine.LegendEntry[])
     */
    @Override
    public void addEntries(LegendEntry[] entries) {
        // By default, entries whose label matches an existing one are skipped.
        addEntries(entries, true);
    }
    
    /**
     * Add the listed <code>entries</code> to the legend by value.
     *
     * @param entries
     *          the entries to add.
     * @param omitDuplicates
     *          omit entries that have duplicate keys
     */
    public void addEntries(LegendEntry[] entries, boolean omitDuplicates) {
        // Null elements are skipped; a null array itself throws a NullPointerException.
        for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null) {
                addEntry(entries[i], omitDuplicates);
            }
        }
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#addEntry(java.lang.String, lt.selmera.chart.engine.LegendSymbol)
     */
    @Override
    public void addEntry(String text, LegendSymbol symbol) {
        addEntry(new LegendEntry(text, symbol), true);
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#addEntry(lt.selmera.chart.engine.LegendEntry)
     */
    @Override
    public void addEntry(LegendEntry entry) {
        addEntry(entry, true);
    }
    
    /**
     * Adds an entry to the legend.
     *
     * @param entry
     *            The legend entry.
     * @param omitDuplicates
     *            If a similar legend entry has been added already, this new
     *            entry will be omitted.
     */
    public void addEntry(LegendEntry entry, boolean omitDuplicates) {
        // Entries with a null label are silently ignored.
        if(entry.getLabel() == null)
            return;
        // check for duplicates
        if(omitDuplicates) {
            boolean duplicate = false;
            int l_size = entries.size();
            for(int i = 0; i < l_size; i++) {
                LegendEntry l_entry = entries.get(i);
                // Duplicates are found by exact label text through a linear scan. A new entry with
                // an empty label never counts as a duplicate, and existing entries with null
                // labels are passed over.
                if(l_entry.getLabel() != null && entry.getLabel().length() != 0
                        && l_entry.getLabel().compareTo(entry.getLabel()) == 0) {
                    duplicate = true;
                    break;
                }
            }
            if(duplicate)
                return;
        }
        entries.add(entry);
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#addSeparator()
     */
    @Override
    public void addSeparator() {
        // A separator has an empty label and a NullLegendSymbol. Empty labels bypass the duplicate
        // check, so any number of separators can be added.
        addEntry("", new NullLegendSymbol());
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#addSeparator(java.lang.String)
     */
    @Override
    public void addSeparator(String label) {
        // A titled separator is still subject to the duplicate check when its label is non-empty,
        // and a null label drops it.
        addEntry(label, new NullLegendSymbol());
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#deactivate()
     */
    @Override
    protected void deactivate() {
        super.deactivate();
        // Mirrors activate, removing the same listener instance from both listener lists.
        getContainer().removeMouseListener(mouseEvents);
        getContainer().removeMouseMotionListener(mouseEvents);
    }
    
    /**
     * Returns a {@link Dimension} cell sizes for all {@link LegendEntry} that is 
     * used to create {@link TableLayouter}.
     * 
     * @param graphics
     *          the graphics context to use.
     * 
     * @return An array of {@link Dimension} describing cell sizes for each {@link LegendEntry}
     */
    protected Dimension[] getEntryDimensions(AbstractGraphics graphics) {
        // Cell i describes entries.get(i), so the layouter's cell indices line up with the entry
        // order used in paint.
        int n = entries.size();
        Dimension[] d = new Dimension[n];
        int maxKeySize = 0;
        
        for(int i = 0; i < n; i++) {
            LegendEntry entry = entries.get(i);
            textPainter.setText(getLabel(entry));
            LegendPaintTags l_lTag = LegendPaintTags.LABEL;
            if(entry.getSymbol() == null ||
                    (entry.getSymbol() instanceof NullLegendSymbol))
                l_lTag = LegendPaintTags.NULL;
            FontMetrics fm = graphics.getFontMetrics(textStyle.getFont(l_lTag));
            // The widest symbol across all entries, so every cell reserves the same symbol slot
            // whatever its own symbol's width.
            maxKeySize = getMaxKeyWidth(graphics);
            // Padding is a quarter of the font height, e.g. a height of 16 gives 4.
            int padding = fm.getHeight() / 4;
            
            if(fontUtil == null)
                fontUtil = new FontUtil();
            
            // The symbol slot is the widest symbol plus one space plus padding, e.g. 12 + 4 + 4 =
            // 20. paint passes a slot without the padding to paintLegendEntry.
            int symbolBoudnsAdjustment = maxKeySize + fontUtil.
                getCharWidth(' ', fm) + padding;
            
            Dimension minTextSize = textPainter.getMinimumSize(fm);
            //+--------+--------+-------------+
            //|[SYMBOL]|[LABEL] | [TEXT]      |
            //+--------+--------+-------------+
            switch(horizontalLabelAlignment)
            {
                // Label beside the symbol: text width plus slot. Text 50 by 16 gives a cell 70 by
                // 20. A centred label overlays the symbol, so only padding is added.
                case LEFT :
                case RIGHT :
                {
                    d[i] = new Dimension(minTextSize.width + symbolBoudnsAdjustment, 
                        minTextSize.height + padding);
                    break;
                }
                default : {
                    d[i] = new Dimension(minTextSize.width + padding, 
                            minTextSize.height + padding);
                }
            }

            //+--------+--------+-------------+
            //|[SYMBOL]| [LABEL]| [TEXT]      |
            //+--------+--------+-------------+
            switch(verticalLabelAlignment)
            {
                // Label above or below the symbol: height becomes twice itself less padding, so 20
                // grows to 36, leaving room for the symbol's half.
                case TOP :
                case BOTTOM :
                {
                    // discount by symbol adjustment + symbol
                    d[i].height += d[i].height - padding;
                    break;
                }
            }
        }
        
        // Word wrapping uses the margin field, which paint assigns from the default font height.
        calculateWrapingWidth(graphics, d, margin);
        return d;
    }
    
    /**
     * @return the maxColumns
     */
    public int getMaxColumns() {
        return maxColumns;
    }
    
    /**
     * Get the maximum width of entry keys.
     * 
     * @param graphics The {@link AbstractGraphics} context to use.
     * 
     * @return Maximum entry key width.
     */
    protected int getMaxKeyWidth(AbstractGraphics graphics) {
        // Sets the graphics font to the entry's tag font before each measurement, so symbols that
        // measure text use the right font. The last entry measured leaves its font set. Entries
        // with a null symbol contribute nothing, and an empty legend gives 0.
        int n = entries.size();
        int maxKeySize = 0;
        for(int i = 0; i < n; i++) {
            LegendEntry entry = entries.get(i);
            try {
                if(entry.getSymbol() != null) {
                    if(entry.getSymbol() instanceof NullLegendSymbol)
                            graphics.setFont(textStyle.getFont(LegendPaintTags.NULL));
                    else graphics.setFont(textStyle.getFont(LegendPaintTags.LABEL));
                        maxKeySize = Math.max(maxKeySize,
                                entry.getSymbol().getPreferredWidth(graphics));
                    }
            }
            catch(Exception e) {
                entry.getSymbol();
            }
        }
        return maxKeySize;
    }
    
    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#getPreferredSize(lt.selmera.chart.engine.AbstractGraphics)
     */
    @Override
    public Dimension getPreferredSize(AbstractGraphics graphics) {
        // The margin is a quarter of the larger of the LABEL and DEFAULT font heights, e.g.
        // heights 16 and 20 give 5.
        int margin = Math.max(Math.max(
            graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).
                getHeight() / 4,
            graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).
                getHeight() / 4),
            graphics.getFontMetrics(textStyle.getFont(LegendPaintTags.DEFAULT)).
                getHeight() / 4);
        // A separate layouter is built, so asking for the preferred size leaves the tableLayouter
        // used by paint untouched.
        TableLayouter layouter;
        if(layout == LegendLayout.COMPACT_LAYOUT)
            layouter = new CompactTableLayouter(maxColumns, orientation);
        else layouter = new GridTableLayouter(maxColumns, orientation);
        layouter.setAvailableSpace(getWidth(), getHeight());
        layouter.setCells(getEntryDimensions(graphics));

        Dimension d = layouter.getSize();// add margin
        // An empty table keeps a zero size instead of growing to a bare margin box.
        if(d.width != 0 && d.height != 0) {
            d.width += 3 * margin;
            d.height += 3 * margin;
        }
        
        // A set dimension replaces the computed size entirely.
        if(dimension != null) {
            d.width = dimension.width;
            d.height = dimension.height;
        }

        return d;
    }
    
    /**
     * @return the rangeRepresentation
     */
    public RangeRepresentation getRangeRepresentation() {
        return rangeRepresentation;
    }
    
    /* (non-Javadoc)
     * @see lt.selmera.chart.engine.AbstractLegend#layout(lt.selmera.chart.engine.AbstractGraphics)
     */
    @Override
    protected void layout(AbstractGraphics graphics) {
        // sortLabels runs before measurement so that cell indices match the entry order paint
        // later enumerates. Any layout other than COMPACT_LAYOUT uses the grid layouter.
        sortLabels();
        tableLayouter = 
            layout == LegendLayout.COMPACT_LAYOUT 
                ? new CompactTableLayouter(maxColumns, orientation) 
                : new GridTableLayouter(maxColumns, orientation);
        tableLayouter.setAvailableSpace(getWidth(), getHeight());
        tableLayouter.setCells(getEntryDimensions(graphics));  
    }
    
     /**
     * Draws the legend.
     *
     * @param graphics
     *            The graphics context to use.
     */
    @Override
    protected void paint(AbstractGraphics graphics) {
        ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();
        // An empty legend paints nothing at all, not even its background.
        if(entries.isEmpty())
            return;
        // setting rendering hints
        Graphics2DFallback.strategy.setHints(graphics, paintStyle.getRenderingHints());
        graphics.setFont(textStyle.getFont(LegendPaintTags.DEFAULT));
        FontMetrics fm = graphics.getFontMetrics();
        // The margin is stored in the field read by isScrollable, the mouse handler and the next
        // word-wrapping pass. A font height of 16 gives margin 4 and symbolHeight 12.
        margin = fm.getHeight() / 4;
        int maxKeyWidth = getMaxKeyWidth(graphics);
        int symbolHeight = fm.getHeight() - margin;
        
        if(fontUtil == null) {
            fontUtil = new FontUtil();
        }
        
        // space between symbol and text
        int symbolBoudnsAdjustment = fontUtil.getCharWidth(' ', fm) + maxKeyWidth;

        Enumeration legendEntries;
        Dimension d;
        Rectangle2D b;
        // setting actual size 
        d = tableLayouter.getSize();
        actualSize = new Dimension(d.width, d.height);
        
        d.width += 3 * margin;
        d.height += 3 * margin;
        b = getBounds();
        
        // Compact and grid legends are centred horizontally and clipped to the padded table size.
        // A bounds 300 wide and a table 200 wide give x + 50 and width 200. Other layouts keep the
        // full bounds.
        if(layout == LegendLayout.COMPACT_LAYOUT 
                || layout == LegendLayout.GRID_LAYOUT) {
            b.x += Math.max(0, (b.width - d.width) / 2.);
            b.width = Math.min(d.width, b.width);
            b.height = Math.min(d.height, b.height);
        }
        
        // Insets by one margin, then widens by a pixel so the outline fits inside the clip.
        b.grow(-margin, -margin);
        
        b.width += 1;
        b.height += 1;

        // drawn bounds exclude the extra pixel added above
        this.drawBounds = new Rectangle2D(b.x, b.y, b.width-1, b.height-1);
        
        // use clipping to clip label over the legend
        Rectangle2D savedClip = graphics.getClipBounds();
        // Clipping to the legend box hides entries scrolled above or below it; the saved clip is
        // restored after painting.
        graphics.setClip(savedClip.createIntersection(b));
        // eof using clipping
        
        PaintMode pm = PaintMode.FILL_PAINT == getPaintMode()
             ? getPaintStyle().getPaintMode()
             : getPaintMode();
            
        // pm is the legend's own paint mode, except that FILL_PAINT defers to the paint style's
        // mode.
        ShapePainter.paintFill(graphics, LegendPaintTags.DEFAULT, pm, drawBounds, style);
        ShapePainter.paintOutline(graphics, LegendPaintTags.DEFAULT, drawBounds, style, -1);

        objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, new Rectangle2D(b));
      
        // Entry content gets a second margin inset inside the painted box.
        b.grow(-margin, -margin);
        double hgap = 0., vgap = 0.;
        
        legendEntries = Collections.enumeration(entries);

        // The expanded layout spreads cells with equal gaps on both sides of every row and column;
        // other layouts keep zero gaps. Example: a box 200 high with four cells 30 high in 2 rows
        // gives height 120, 120 * 2 / 4 = 60, and vgap (200 - 60) / 4 = 35. count is non-zero
        // because empty legends returned earlier.
        if(layout == LegendLayout.EXPANDED_LAYOUT) {
            legendEntries = Collections.enumeration(entries);
            int height = 0, count = 0, width = 0;
            while(legendEntries.hasMoreElements()) {
                legendEntries.nextElement();
                Rectangle2D bounds = tableLayouter.getCellBounds(count);
                height += bounds.height;
                width += bounds.width;
                count++;
            }
            int cols = tableLayouter.getColumns();
            int rows = tableLayouter.getRows();
            vgap = Math.max((b.height - height * rows / count) / (rows * 2), 0);
            hgap = Math.max((b.width - width * cols / count) / (cols * 2), 0);
        }
        legendEntries = Collections.enumeration(entries);
        int i = 0;
        while(legendEntries.hasMoreElements()) {
            LegendEntry entry = (LegendEntry) legendEntries.nextElement();
            Rectangle2D r;
            int row, col;
            
            r = tableLayouter.getCellBounds(i);
            // Row and column follow the same index mapping as the layouter and are used here only
            // to count gaps.
            if(orientation == Orientation.HORIZONTAL) {
                int columnsInt = tableLayouter.getColumns();
                row = i / columnsInt;
                col = i % columnsInt;
            }
            else { // orientation == Orientation.VERTICAL
                int rowsInt = tableLayouter.getRows();
                row = i % rowsInt;
                col = i / rowsInt;
            }
            // setting scroll range
            double maxRange = actualSize.height - drawBounds.height + margin;
            if(maxRange < 0)
            	scrollRange = 0;
            else if(scrollRange > maxRange)
                scrollRange = maxRange;
            // Each cell moves to the content origin, up by scrollRange, and right by one gap
            // before its column plus two per earlier column, e.g. column 1 with hgap 10 moves 30.
            r.translate(b.x + (2 * col + 1) * hgap, 
                b.y - scrollRange + (2 * row + 1) * vgap);
            // Cells shrink by a margin, leaving blank space between neighbours.
            r.height -= margin;
            r.width -= margin;
            paintLegendEntry(graphics, entry, r, maxKeyWidth, symbolHeight, symbolBoudnsAdjustment);
            i++;
        }
        // draw up and down arrow if scrollable
        double maxValue = actualSize.height - drawBounds.height + margin;
        // Arrows appear only when scrolling is possible. The up arrow shows once scrolled away
        // from the top, and the down arrow shows unless scrollRange matches maxValue per
        // DoubleComparator.
        if(maxValue > 0) {
            // draw up arrow
            int step = 2;
            // Each arrow strip is half the font height. With h 8 the up triangle's apex sits 2
            // below the top, its base 4 lower, and it is 8 wide.
            int h = fm.getHeight() / step;
            if(scrollRange != 0) {
                Rectangle2D up = new Rectangle2D(
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width + 1,
                        h);
                
                ShapePainter.paintFill(graphics, 
                    LegendPaintTags.DEFAULT, 
                    PaintMode.FILL_PAINT, 
                    up, style);

                objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, up); 
                
                // arrow graphics
                double arrowCenterX = drawBounds.x + drawBounds.width/2;
                double arrowLowerY = drawBounds.y + (int)(h / 4. + 0.5);
                
                // arrow size, description clockwise
                Polygon2D arrowUp = new Polygon2D();
                arrowUp.addPoint(
                        arrowCenterX,
                        arrowLowerY);
                
                arrowLowerY += h / 2;
                arrowUp.addPoint(
                        arrowCenterX - h / 2,
                        arrowLowerY);
                arrowUp.addPoint(
                        arrowCenterX + h / 2,
                        arrowLowerY);
                arrowUp.close();
                // draw arrow up
                graphics.setColor(style.getForeground());
                objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, arrowUp);
                graphics.fill(arrowUp);
            }
            if(!DoubleComparator.equals(scrollRange, maxValue)) {
                Rectangle2D down = new Rectangle2D(
                        drawBounds.x,
                        drawBounds.y + drawBounds.height + 1 - h,
                        drawBounds.width + 1,
                        h);

                ShapePainter.paintFill(graphics, 
                    LegendPaintTags.DEFAULT, 
                    PaintMode.FILL_PAINT, 
                    down, style);

                objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, down); 
                
                // arrow graphics
                h = fm.getHeight() / 2;
                double arrowCenterX = drawBounds.x + drawBounds.width/2;
                // The down triangle mirrors the up one, with the apex near the bottom edge and the
                // base above it.
                double arrowUpperY = drawBounds.y + drawBounds.height + 1
                        - (int)(h / 4. + 0.5);
                // draw arrow down
                Polygon2D arrowDown = new Polygon2D();
                arrowDown.addPoint(
                        arrowCenterX,
                        arrowUpperY);
                arrowUpperY -= h / 2;
                arrowDown.addPoint(
                        arrowCenterX - h / 2,
                        arrowUpperY);
                arrowDown.addPoint(
                        arrowCenterX + h / 2,
                        arrowUpperY);
                arrowDown.close();
                // setting alpha
                Graphics2DFallback.strategy.setComposite(graphics, 
                        paintStyle.getComposite());
                graphics.setColor(style.getForeground());
               
                graphics.fill(arrowDown);
                // adding to object map
                objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, arrowDown);
            }
        }
        // reseting the clip
        graphics.setClip(savedClip);
        // end reseting clip
    }
    
    /**
     * @param maxColumns
     *          maximum number of columns.
     */
    public void setMaxColumns(int maxColumns) {
        // Takes effect at the next layout(), which builds new layouters from this value.
        this.maxColumns = maxColumns;
    }
    
    // ////////////////////////////////////////////////////////////////////
    // 
    // 
    // INNER CLASS
    //
    // 
    /////////////////////////////////////////////////////////////////////
    
    /**
     * Handles mouse events used to scroll the legend.
     */
    private class MouseEvents implements MouseListener, MouseMotionListener, 
        Serializable {
        /**
         * version id.
         */
        private static final long serialVersionUID = -4744146452352438860L;
        
        /**
         * One instance per legend, held in mouseEvents, so removal in deactivate matches
         * registration in activate.
         */
        MouseEvents() {
            
        }
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            Point tempPt = e.getPoint();
            // Dragging scrolls only after a press inside a scrollable legend set mouseClick, and
            // only while the pointer stays inside drawBounds.
            if(mouseClick != null && 
                    drawBounds.
                    	contains(new Point2D(tempPt.x, tempPt.y))){
                	// Moving the pointer up raises scrollRange, e.g. from y 100 to y 90 adds 10.
                	// The result is then clamped to the range 0 to maxRange.
                	scrollRange += lastPt.y - e.getPoint().y ;
                	if(scrollRange < 0)
                		scrollRange = 0;
                    double maxRange = actualSize.height - drawBounds.height + margin;
                	if(scrollRange > maxRange)
                		scrollRange = maxRange;
                    // lastPt moves along, so each drag event adds only its own step. The legend is
                    // then repainted and the event consumed.
                    lastPt = e.getPoint();
                    Legend.this.repaint();
                    e.consume();
                }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseEntered(MouseEvent e) {

        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseExited(MouseEvent e) {

        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseMoved(MouseEvent e) {
                // Over a scrollable legend, the container's cursor is saved in tempCursor and
                // replaced by moveCursor. cursorChanged stops repeated moves from saving
                // moveCursor as the old cursor, and leaving the area restores the saved one. A
                // NullPointerException, such as from drawBounds before the first paint, is caught
                // and the move ignored.
                try {
                    Point tempPt = e.getPoint();
                    if(drawBounds.contains(
                            new Point2D(tempPt.x, tempPt.y))) {
                        if(getContainer() instanceof Component &&
                                !cursorChanged) {
                            if(isScrollable()) {
                                final Component component = (Component) getContainer();
                                tempCursor = component.getCursor();
                                component.setCursor(moveCursor);
                                cursorChanged = true;
                            }
                        }
                    }
                    else if(cursorChanged) {
                        ((Component)getContainer()).setCursor(tempCursor);
                        cursorChanged = false;
                    }
                }
                catch(NullPointerException npe) {
                }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // A press inside a scrollable legend starts a drag by recording the point as both the
            // origin and the last position.
            if(drawBounds != null) {
                Point tempPt = e.getPoint();
                if(drawBounds.
                    contains(new Point2D(tempPt.x, tempPt.y))) {
                    if(isScrollable()) {
                        mouseClick = e.getPoint();
                        lastPt = mouseClick;
                        e.consume();
                    }
                }
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            // Release ends a drag only if a press started one, clearing both points so further
            // drags do nothing.
            if(mouseClick != null) {
                lastPt = null;
                mouseClick = null;
                e.consume();
            }
        }

    }
    
    /**
     * Interface to layout a table.
     */
    private static interface TableLayouter {

        /**
         * @param index cell index.
         * @return bounds of the cell
         */
        public abstract Rectangle2D getCellBounds(int index);

        /**
         * @return number of columns
         */
        public abstract int getColumns();

        /**
         * @return number of rows
         */
        public abstract int getRows();

        /**
         * @return legend size.
         */
        public abstract Dimension getSize();

        /**
         * @param x
         *          length of horizontal.
         * @param y
         *          length of vertical.   
         */
        public abstract void setAvailableSpace(double x, double y);

        /**
         * @param cellSizes  
         *          array of table cell sizes.
         */
        public abstract void setCells(Dimension[] cellSizes);
    }

    /**
     * Table layouter with individual column widths and row heights.
     */
    private static class CompactTableLayouter implements TableLayouter, Serializable {
        private static final long serialVersionUID = -7104334897088035550L;
        /**x size. */
        double width;
        /**
         * y size.
         */
        double height;
        /** number of columns. */
        int columns;
        /** number of rows.*/
        int rows;
        /**widths.*/
        int[] w;
        /**heights*/
        int[] h;
        /**maximum columns allowed.*/
        int maxColumns;
        /**orientation of legend.*/
        Orientation orientation;
        
        /**
         * Creates TableLayouter.
         * @param maxColumns
         *          maximum columns allowed.
         * @param orientation
         *          orintaiton for table layout.
         */
        public CompactTableLayouter(int maxColumns, Orientation orientation) {
            // Column widths and row heights are sized separately, each to its largest cell.
            this.maxColumns = maxColumns;
            this.orientation = orientation;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getCellBounds(int)
         */
        @Override
        public Rectangle2D getCellBounds(int index) {
            // Find column and row
            int x, y, col, row;
            // Cell position is the sum of the preceding column widths and row heights. With w {40,
            // 60}, h {20, 25}, two columns and horizontal fill, index 3 is column 1, row 1, at
            // (40, 20), sized 60 by 25. setCells must have run with at least one cell.
            if(orientation == Orientation.VERTICAL) { // columns relative
                col = index / rows;
                row = index % rows;
            }
            else { // rows relative
                col = index % columns;
                row = index / columns;
            }

            x = 0;
            y = 0;
            for(int i = 0; i < col; i++)
                x += w[i];
            for(int i = 0; i < row; i++)
                y += h[i];

            return new Rectangle2D(x, y, w[col], h[row]);
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getColumns()
         */
        @Override
        public int getColumns() {
            return columns;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getRows()
         */
        @Override
        public int getRows() {
            return rows;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getSize()
         */
        @Override
        public Dimension getSize() {
            // Table size is the total column width by the total row height; zero cells give 0 by
            // 0. setCells must run first.
            int sum = 0;
            for(int i = 0; i < w.length; i++)
                sum += w[i];
            int sum2 = 0;
            for(int i = 0; i < h.length; i++)
                sum2 += h[i];
            return new Dimension(sum, sum2);
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#setAvailableSpace(double, double)
         */
        @Override
        public void setAvailableSpace(double x, double y) {
            // width bounds the column search in setCells, so it must be set before that call.
            width = x;
            height = y;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#setCells(Dimension[])
         */
        @Override
        public void setCells(Dimension[] cellSizes) {
            // No cells yields empty arrays, so getSize reports 0 by 0.
            if(cellSizes.length == 0) {
                columns = 0;
                rows = 0;
                w = new int[0];
                h = new int[0];
                return;
            }

            // reduce the column count until the table fits the available width
            columns = Math.min(maxColumns, cellSizes.length) + 1;
            int sum;
            do {
                // Stops at a single column, keeping the last computed sizes even if they are still
                // wider than the space.
                if(columns == 1)
                    break;
                columns--;
                columns = Math.max(1, columns);
                // Rows are the ceiling of cells over columns, then columns are recomputed from
                // rows to drop empty ones. 5 cells in 4 columns give 2 rows and 3 columns.
                rows = (cellSizes.length + columns - 1) / columns;
                columns = Math.min((cellSizes.length + rows - 1) / rows, columns);

                w = new int[columns];
                h = new int[rows];
                // Each pass rebuilds fresh width and height arrays from the same index mapping
                // that getCellBounds uses.
                if(orientation == Orientation.VERTICAL) { // columns
                    // relative
                    for(int i = 0; i < cellSizes.length; i++) {
                        w[i / rows] = Math.max(w[i / rows], cellSizes[i].width);
                        h[i % rows] = Math.max(h[i % rows],
                            cellSizes[i].height);
                    }
                }
                else {
                    for(int i = 0; i < cellSizes.length; i++) {
                        w[i % columns] = Math.max(w[i % columns],
                            cellSizes[i].width);
                        h[i / columns] = Math.max(h[i / columns],
                            cellSizes[i].height);
                    }
                }

                // The search repeats while the columns' total width is not below the available
                // width.
                sum = 0;
                for(int i = 0; i < w.length; i++)
                    sum += w[i];
            }
            while(!(sum < width));
        }

    }
    /**
     * Table layouter with equally sized cells.
     */
    private static class GridTableLayouter implements TableLayouter, Serializable {
        /**default serial version id */
        private static final long serialVersionUID = -5775452361008211481L;
        /** horizontal size available. */
        double width;
        /**
         * vertical size available.
         */
        double height;
        /** number of columnns.*/
        int columns;
        /** number of rows.*/
        int rows;
        /** height of one cell.*/
        int h;
        /**width of one cell.*/
        int w;
        /**maximum number of columns allowed.*/
        int maxColumns;
        /** orientation of table.*/
        Orientation orientation;
        
        /**
         * Creates TableLayouter.
         * @param maxColumns
         *          maximum columns allowed.
         * @param orientation
         *          table orientation.
         */
        public GridTableLayouter(int maxColumns, Orientation orientation) {
            // Every cell takes the widest width and tallest height of any cell.
            this.maxColumns = maxColumns;
            this.orientation = orientation;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getCellBounds(int)
         */
        @Override
        public Rectangle2D getCellBounds(int i) {
            // Find column and row
            int c, r;
            // A cell sits at its column and row times the uniform size. With cells 50 by 20 and 3
            // columns filled row by row, index 4 lands at (50, 20).
            if(orientation == Orientation.VERTICAL) { // columns relative
                c = i / rows;
                r = i % rows;
            }
            else { // rows relative
                c = i % columns;
                r = i / columns;
            }
            // Return cell boundary
            return new Rectangle2D(c * w, r * h, 
                w, h);
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getColumns()
         */
        @Override
        public int getColumns() {
            return columns;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getRows()
         */
        @Override
        public int getRows() {
            return rows;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#getSize()
         */
        @Override
        public Dimension getSize() {
            // The grid spans the uniform cell size times the column and row counts.
            return new Dimension(w * columns, 
                h * rows);
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#setAvailableSpace(double, double)
         */
        @Override
        public void setAvailableSpace(double x, double y) {
            width = x;
            height = y;
        }

        /* (non-Javadoc)
         * @see Legend.TableLayouter#setCells(Dimension[])
         */
        @Override
        public void setCells(Dimension[] cellSizes) {
            // No cells yields zero counts and a zero cell size.
            if(cellSizes.length == 0) {
                columns = 0;
                rows = 0;
                h = 0;
                w = 0;
                return;
            }

            // Find cell dimensions
            w = 0;
            h = 0;
            for(int j = 0; j < cellSizes.length; j++) {
                w = Math.max(w, 
                    cellSizes[j].width);
                h = Math.max(h, 
                    cellSizes[j].height);
            }

            // Find optimal number of columns
            columns = (int) Math.min(maxColumns, width / w);
            columns = Math.max(1, columns);
            // Empty columns are trimmed: 4 cells in 3 columns give 2 rows, and then 2 columns.
            rows = (cellSizes.length + columns - 1) / columns;
            columns = Math.min((cellSizes.length + rows - 1) / rows, columns);
        }
    }
}
