package lt.selmera.chart.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.HeadlessException;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.Toolkit;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.legend.LegendLayout;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;
import lt.selmera.chart.style.StylesheetListenerAdapter;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.view.ExpandableDecoration;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A class representing a Legend. The Legend can be used to associate a Collection
 * of entries.
 * 
 */

public abstract class AbstractLegend extends AbstractView<LegendPaintTags> 
  implements ExpandableDecoration {
  
  private static final long serialVersionUID = -6484931772728699493L;

  /**
   * The rendered dimension of the Legend
   */
  protected Dimension                  actualSize;

  protected LegendEntry                  currentSelection;
  
  protected Rectangle2D drawBounds;

  /**
   * Cursor used for showing while hovering on movable Legend scroll areas.
   */
  protected transient Cursor moveCursor;

  /**
   * Temporary cursor placeholder.
   */
  protected transient Cursor tempCursor;

  /*
   * The style used for the legend's styling.
   */
  public final Style                   style                 = new Style(getClass().getName());

  /*
   * The listener used for listening to stylesheet changes.
   */
  private transient StylesheetListener stylesheetLlistener;

  /**
   * The list of LegendEntries belonging to this legend.
   */
  protected ArrayList<LegendEntry> entries;

  /**
   * The Legend layout.
   */
  protected LegendLayout               layout;

  /**
   * The horizontal alignment of the Legend's text.
   */
  protected Alignment                  horizontalLabelAlignment;

  /**
   * The vertical alignment of the Legend's text.
   */
  protected Alignment                  verticalLabelAlignment;

  /**
   * The Legend orientation.
   */
  protected Orientation                orientation;

  protected int                        margin;

  /**
   * The range of the scroller.
   */
  protected double                     scrollRange;

  /**
   * The temp storage for the mouse click location.
   */
  protected Point                      mouseClick;

  /**
   * The temp storage for the last location of the mouse clicks.
   */
  protected Point                      lastPt;

  /**
   * The temp storage for tracking cursor changes.
   */
  protected boolean                    cursorChanged;

  /**
   * The painter used for painting the text of the Legend labels.
   */
  protected AbstractTextPainter             textPainter;

  /**
   * Word wrapping used in multi line labels.
   */
  protected boolean                    wordWrappingEnabled;

  /**
   * The sort order to use for LegendEntries.
   */
  protected SortDirection                labelSorting;

  protected Dimension        dimension;
  
  protected TextStyle<LegendPaintTags> textStyle;
  
  /**
   * Registers the stylesheet listener on this legend's style so any stylesheet change invalidates
   * the legend; dispose() removes it again.
   */
  public AbstractLegend() {
    style.setTag("legend");

    this.stylesheetLlistener = new StylesheetListenerImpl();
    this.entries = new ArrayList<LegendEntry>();
    layout = LegendLayout.COMPACT_LAYOUT;
    horizontalLabelAlignment = Alignment.CENTER;
    verticalLabelAlignment = Alignment.CENTER;
    orientation = Orientation.HORIZONTAL;
    margin = 0;
    scrollRange = 0;
    mouseClick = null;
    lastPt = null;
    cursorChanged = false;
    textPainter = new TextPainter();
    wordWrappingEnabled = false;
    labelSorting = SortDirection.UNSORTED;
    dimension = null;

    style.setTag("legend");
    paintStyle = style.getPaintStyle();
    textStyle = style.getTextStyle();
    style.addListener(stylesheetLlistener);
    
  }

  /**
   * Creates a mode appropriate cursor for painting.
   * 
   * @return the created Cursor
   */
  private Cursor createCursor() {
    // Picks the cursor image from the current orientation and falls back to predefined cursor type
    // 8 when the image is missing, unreadable or the toolkit is headless.
    String path;
    if (orientation == Orientation.HORIZONTAL) {
      path = "movesr.gif";
    } else {
      path = "movesn.gif";
    }
    // The name has no leading slash, so it is looked up in this class's own package.
    InputStream imageStream = AbstractLegend.class.getResourceAsStream(path);
    if (imageStream != null) {
      try {
        if (orientation == Orientation.VERTICAL) {
          return Toolkit.getDefaultToolkit().createCustomCursor(ImageIO.read(imageStream), new Point(1, 1),
              "moveSNCursor");
        } else {
          return Toolkit.getDefaultToolkit().createCustomCursor(ImageIO.read(imageStream), new Point(1, 1),
              "moveEWCursor");
        }
      } catch (IOException e) {
        // fall back to the predefined cursor
      } catch (HeadlessException e) {
        // fall back to the predefined cursor
      } finally {
        try {
          imageStream.close();
        } catch (IOException e) {
          // nothing more to release
        }
      }
    }
    return Cursor.getPredefinedCursor(8);
  }

  /**
   * Both cursor fields are transient, so the move cursor is rebuilt after the default fields are
   * read. A ClassNotFoundException is printed and not rethrown.
   */
  private void readObject(ObjectInputStream ois) throws IOException {
    try {
      ois.defaultReadObject();
      this.initCursor();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds LegendEntries in bulk.
   * 
   * @param newEntries
   *          the LegendEntries to be added
   */
  public abstract void addEntries(LegendEntry[] newEntries);

  /**
   * Add a single LegendEntry to the list of LegendEntries.
   * 
   * @param label
   *          the label of the LegendEntry
   * @param symbol
   *          the symbol of the LegendEntry
   */
  public abstract void addEntry(String label, LegendSymbol symbol);

  /**
   * Adds a LegendEntry to the legend.
   * 
   * @param entry
   *          the LegendEntry to be added.
   */
  public abstract void addEntry(LegendEntry entry);

  /**
   * Add a separator label with no accompanying symbol to the list of
   * LegendEntries.
   */
  public abstract void addSeparator();

  /**
   * Add a separator label and no symbol to the list of LegendEntries.
   * 
   * @param label
   *          the separator label
   */
  public abstract void addSeparator(String label);

  /**
   * Releases the legend's resources.
   */
  public void dispose() {
    // The listener is detached before the style is disposed, so the stylesheet no longer calls
    // back into this legend. Entries are cleared before the superclass releases its own state.
    style.removeListener(stylesheetLlistener);
    style.dispose();
    removeAllEntries();
    super.dispose();
  }

  /**
   * Returns the live entry list, not a copy, so changes made through it change the legend.
   */
  public List<LegendEntry> getContainingObjects() {
    return this.entries;
  }

  /**
   * Returns an enumeration listing all LegendEntries.
   * 
   * @return all LegendEntries
   */
  public Enumeration<LegendEntry> getEntries() {
    // The enumeration walks the live list, so adding or removing entries while enumerating can
    // fail.
    return java.util.Collections.enumeration(this.entries);
  }

  /**
   * Returns a LegendEntry by index
   * 
   * @param index
   *          the index of the LegendEntry
   * @return the requested LegendEntry
   */
  public LegendEntry getEntry(int index) {
    // Throws IndexOutOfBoundsException when index is negative or not below the entry count.
    return entries.get(index);
  }

  /**
   * Gets the horizontal alignment used by this legend to justify its labels.
   * 
   * <p>
   * The default is {@link Alignment#CENTER}.
   * 
   * @return alignment
   * 
   */
  public Alignment getLabelHAlignment() {
    return horizontalLabelAlignment;
  }

  /**
   * Getter for the label sorting order.
   * 
   * @return the sort direction
   */
  public SortDirection getLabelSorting() {
    return labelSorting;
  }

  /**
   * Gets the vertical alignment used by this legend to justify its labels.
   * 
   * <p>
   * The default is {@link Alignment#CENTER}.
   * 
   * @return alignment
   * 
   */
  public Alignment getLabelVAlignment() {
    return verticalLabelAlignment;
  }

  /**
   * Returns the layout of this Legend.
   * 
   * @return the layout
   */
  public LegendLayout getLayout() {
    return layout;
  }

  /**
   * Returns the orientation of this Legend.
   * 
   * @return the orientation
   */
  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * Returns the preferred dimension of the Legend.
   * 
   * @param context
   *          the graphics used for calculating the preferred size
   * @return the preferred size
   */
  @Override
  public abstract Dimension getPreferredSize(AbstractGraphics context);

  /**
   * Only TEXT resolves to this legend's text style; every other type is answered by the
   * superclass.
   */
  @Override
  public AbstractStyle getStyle(StyleType type) {
    if (type == StyleType.TEXT) {
      return textStyle;
    } else {
      return super.getStyle(type);
    }
  }

  public TextStyle<LegendPaintTags> getTextStyle() {
    return textStyle;
  }

  /**
   * Returns if word wrapping is enabled for this legend.
   * 
   * @return true if word wrapping is enabled
   */
  public boolean getWordWrappingEnabled() {
    return wordWrappingEnabled;
  }

  /**
   * Initializes the temporary transient Cursors.
   */
  public void initCursor() {
    // On a headless toolkit moveCursor stays null, so callers must allow a null cursor.
    try {
      this.moveCursor = createCursor();
    } catch (HeadlessException e) {
      moveCursor = null;
    }
  }

  /**
   * The legend grows in both directions only in EXPANDED_LAYOUT.
   */
  public boolean isHorizontallyExpandable() {
    return getLayout() == LegendLayout.EXPANDED_LAYOUT;
  }

  public boolean isVerticallyExpandable() {
    return getLayout() == LegendLayout.EXPANDED_LAYOUT;
  }

  /**
   * Removes all LegendEntries from the list.
   */
  public void removeAllEntries() {
    entries.clear();
  }

  /**
   * Removes the given LegendEntry.
   * 
   * @param entry
   *          the LegendEntry to remove
   */
  public void removeEntry(LegendEntry entry) {
    entries.remove(entry);
  }

  /**
   * Sets which LegendEntry is currently selected and invalidates the legend
   * when the selection changes.
   * 
   * @param currentSelection the selected LegendEntry
   */
  public void setCurrentSelection(LegendEntry currentSelection) {
    // Compared by reference, so invalidation happens only when a different object (or null) is
    // passed.
    if (this.currentSelection != currentSelection) {
      this.currentSelection = currentSelection;
      invalidate();
    }
  }

  /**
   * Sets the horizontal alignment of the text painter.
   * 
   * @param alignment
   *          the new horizontal alignment
   */
  public void setHorizontalAlignment(Alignment alignment) {
    // Changes the text painter only; getLabelHAlignment() still returns horizontalLabelAlignment.
    this.textPainter.setHorizontalAlignment(alignment);
  }

  /**
   * Sets the alignment to use for legend labels, both horizontally and
   * vertically.
   * 
   * @param fontAlignX
   *          the horizontal alignment
   * @param fontAlignY
   *          the vertical alignment
   * 
   */
  public void setLabelAlignment(Alignment fontAlignX, Alignment fontAlignY) {
    // Stores both values without invalidating and without passing them to the text painter.
    horizontalLabelAlignment = fontAlignX;
    verticalLabelAlignment = fontAlignY;
  }

  /**
   * Setter for the label sorting order of the Legend.
   * 
   * @param sorting
   *          the new sort direction for the LegendEntries
   */
  public void setLabelSorting(SortDirection sorting) {
    // Sorts at once. UNSORTED keeps the present order and does not restore insertion order.
    this.labelSorting = sorting;
    sortLabels();
  }

  /**
   * Sets the layout of this Legend.
   * 
   * @param layout
   *          the layout to use
   */
  public void setLayout(LegendLayout layout) {
    // The cursor is rebuilt here using the current orientation. setOrientation() does not rebuild
    // it.
    this.layout = layout;
    initCursor();
  }

  /**
   * Sets the orientation of this Legend.
   * 
   * @param orientation
   *          the orientation to use
   */
  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }

  /**
   * Kept in dimension, which stays null until one of these setters is called.
   */
  public void setPreferredSize(int w, int h) {
    dimension = new Dimension(w, h);
  }

  public void setPreferredSize(Dimension pref) {
    dimension = pref;
  }

  /**
   * Sets the vertical alignment of the text painter.
   * 
   * @param alignment
   *          the new vertical alignment
   */
  public void setVerticalAlignment(Alignment alignment) {
    this.textPainter.setVerticalAlignment(alignment);
  }

  /**
   * Enables or disables word wrapping of the labels.
   * 
   * @param wordWrappingEnabled
   *          true to enable word wrapping
   */
  public void setWordWrappingEnabled(boolean wordWrappingEnabled) {
    // The flag is kept here and also pushed to the text painter, so both stay in step.
    this.wordWrappingEnabled = wordWrappingEnabled;
    textPainter.setWrappingEnabled(wordWrappingEnabled);
  }

  /**
   * Sorts all added labels according to the current label sorting order.
   */
  protected void sortLabels() {
    // UNSORTED leaves the list untouched.
    if (labelSorting == SortDirection.UNSORTED) {
      return;
    }
    // Entries without a symbol or with a NullLegendSymbol keep their positions; only the others are
    // sorted among the remaining positions.
    List<Integer> slots = new ArrayList<Integer>();
    List<LegendEntry> labelled = new ArrayList<LegendEntry>();
    for (int i = 0; i < entries.size(); i++) {
      LegendEntry entry = entries.get(i);
      if (entry.getSymbol() != null && !(entry.getSymbol() instanceof NullLegendSymbol)) {
        slots.add(i);
        labelled.add(entry);
      }
    }
    Collections.sort(labelled, new Comparator<LegendEntry>() {

      @Override
      public int compare(LegendEntry first, LegendEntry second) {
        if (first.getSymbol() == null || first.getSymbol() instanceof NullLegendSymbol) {
          return 0;
        }
        if (second.getSymbol() == null || second.getSymbol() instanceof NullLegendSymbol) {
          return 0;
        }
        // separators are skipped above
        switch (labelSorting) {
          case ASCENDING: {
            return compare(first.getLabel(), second.getLabel());
          }
          case DESCENDING: {
            return -compare(first.getLabel(), second.getLabel());
          }
        }
        return 0;
      }

      // Both labels are compared as numbers when both parse as doubles, using DoubleComparator's
      // equality. Otherwise they are compared as plain strings. For example, "10" vs "9" gives 1
      // here, while a string comparison would put "10" first.
      public int compare(String l1, String l2) {

        try {
          double d1 = Double.parseDouble(l1);
          double d2 = Double.parseDouble(l2);

          boolean equals = DoubleComparator.equals(d1, d2);
          if (equals) {
            return 0;
          } else if (d1 > d2) {
            return 1;
          } else {
            return -1;
          }
        } catch (Exception e) {
          // The fallback is String.compareTo, which is case-sensitive, so "B" sorts before "a".
          if (l1.equals(l2)) {
            return 0;
          }
          if (l1.compareTo(l2) > 0) {
            return 1;
          }
          return -1;
        }
      }

    });
    for (int i = 0; i < slots.size(); i++) {
      entries.set(slots.get(i), labelled.get(i));
    }
  }

  /**
   * A chart entity for one legend entry. Equality and hash use only the parent entity, so entities
   * for different entries of the same parent are equal.
   */
  public class LegendEntryEntity implements ChartEntity {

    private final ChartEntity parentEntity;
    private final LegendEntry legendEntry;

    public LegendEntryEntity(ChartEntity parentEntity, LegendEntry legendEntry) {
      this.parentEntity = parentEntity;
      this.legendEntry = legendEntry;
    }

    public boolean equals(Object o) {
      if (o == null) {
        return false;
      }
      // Exact class match, so a subclass instance never equals this one.
      if (getClass() != o.getClass()) {
        return false;
      }
      final LegendEntryEntity legendEntryEntity = (LegendEntryEntity) o;
      return this.parentEntity.equals(legendEntryEntity.parentEntity);
    }

    public void fillEntitySheet(Properties properties) {
      properties.setProperty("legend", "true");
    }

    public String getDescription() {
      return this.parentEntity.getDescription();
    }

    public LegendEntry getLegendEntry() {
      return this.legendEntry;
    }

    public ChartEntity getParentEntity() {
      return this.parentEntity;
    }

    public String getShortDescription() {
      return null;
    }

    public int hashCode() {
      return this.parentEntity.hashCode();
    }
  }

  /**
   * Serializable inner class that holds its legend; any stylesheet change invalidates that legend.
   */
  class StylesheetListenerImpl extends StylesheetListenerAdapter implements Serializable {

    private static final long serialVersionUID = 4618526351722794184L;

    @Override
    public void stylesheetChanged(Stylesheet stylesheet) {
      invalidate();
    }
  }
}
