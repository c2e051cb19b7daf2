/*
 * Arranges child views in a grid of cells in row-major order, where each column and row has an
 * integer weight and cell sizes are proportional to those weights. The weight arrays and their
 * running totals are shared state: every method that changes a weight or the grid size updates the
 * total along with it, and layout depends on them agreeing. addView grows the grid by one row when
 * all cells are taken. setGridSize grows or shrinks the grid but refuses to drop occupied cells.
 */
package lt.selmera.chart.view;

import java.util.Enumeration;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class ViewGrid extends CompositeView<ChartPaintTags> {
   private static final long serialVersionUID = 5453532610144009611L;
   /**
    * Space left between neighbouring rows (vGap) and neighbouring columns (hGap).
    */
   protected int vGap = 5;
   protected int hGap = 5;
   protected int columns;
   protected int rows;
   protected int[] columnWeight;
   protected int[] rowWeight;
   /**
    * Sums of rowWeight and columnWeight, kept in step so layout need not recompute them.
    */
   protected int totalRowWeight;
   protected int totalColumnWeight;

   public ViewGrid() {
      this(1, 1);
   }

   public ViewGrid(int columns, int rows) {
      super(columns * rows);
      style.setTag("viewGrid");
      this.columns = columns;
      this.rows = rows;
      columnWeight = new int[columns];
      for (int i = 0; i < columns; i++) {
         columnWeight[i] = 1;
      }
      rowWeight = new int[rows];
      for (int i = 0; i < rows; i++) {
         rowWeight[i] = 1;
      }
      totalRowWeight = rows;
      totalColumnWeight = columns;
   }

   /**
    * A cell past the end of the view list counts as empty, because the lookup throws
    * IndexOutOfBoundsException there.
    */
   private boolean isViewEmpty(int row, int column) {
      boolean empty = true;
      try {
         View v = getView(row, column);
         if (v != null) {
            empty = false;
         }
      } catch (IndexOutOfBoundsException iobe) {
      }
      return empty;
   }

   public void addView(View view) {
      int viewCount = getViewCount();
      // A full 2 x 2 grid that receives a fifth view grows to three rows first.
      if (viewCount >= (columns * rows)) {
         increaseSize(rows + 1, columns);
      }
      super.addView(view);
   }

   protected void checkBounds(int row, int column) {
      checkRow(row);
      checkColumn(column);
   }

   protected void checkColumn(int column) {
      if ((column < 0) || (column >= columns)) {
         throw new IndexOutOfBoundsException("Column index is out of bounds: " + column + " of" + columns);
      }
   }

   protected void checkRow(int row) {
      if ((row < 0) || (row >= rows)) {
         throw new IndexOutOfBoundsException("Row index is out of bounds: " + row + " of" + rows);
      }
   }

   public int getHgap() {
      return hGap;
   }

   public Dimension getPreferredSize(AbstractGraphics g) {
      Dimension preferredSize = super.getPreferredSize(g);
      // if super container preferred size is 0, then we should take preferred size from the views
      if(preferredSize.equals(new Dimension(0, 0))) {
         Enumeration<View> viewEnum = getViews();
         int maxWidth = 0;
         int maxHeight = 0;
         while(viewEnum.hasMoreElements()) {
            View view = viewEnum.nextElement();
            Dimension viewPreferredSize = view.getPreferredSize(g);
            maxWidth = Math.max(maxWidth, viewPreferredSize.width);
            maxHeight = Math.max(maxHeight, viewPreferredSize.height);
         }
         return new Dimension(maxWidth * columns + hGap * (columns - 1), maxHeight * rows + vGap
               * (rows - 1));
      }
      return preferredSize;
   }

   public int getVgap() {
      return vGap;
   }

   protected View getView(int row, int column) {
      return views.get(getViewIndex(row, column));
   }

   protected int getViewIndex(int row, int column) {
      // The index is row-major, so in a 3-column grid row 1, column 2 maps to 5.
      return (row * columns) + column;
   }

   /**
    * Copies the existing weights into larger arrays, gives each new row and column weight 1 and
    * adds it to the total. The new counts must not be smaller than the current ones, because the
    * copy uses the current lengths.
    */
   protected void increaseSize(int rows, int columns) {
      int[] temp = new int[columns];
      System.arraycopy(columnWeight, 0, temp, 0, this.columns);
      for (int i = this.columns; i < columns; i++) {
         temp[i] = 1;
         totalColumnWeight++;
      }
      columnWeight = temp;
      int[] temp1 = new int[rows];
      System.arraycopy(rowWeight, 0, temp1, 0, this.rows);
      for (int i = this.rows; i < rows; i++) {
         temp1[i] = 1;
         totalRowWeight++;
      }
      rowWeight = temp1;
      this.columns = columns;
      this.rows = rows;
      views.ensureCapacity(rows * columns);
   }

   protected void layout(AbstractGraphics renderer) {
      // width and height are the size of one weight unit after the gaps are removed. With a width
      // of 210, 3 columns of weight 1 and hGap 5, a unit is 200 / 3. x and y centre any remainder
      // that this division leaves.
      double width = ((getWidth()) - hGap * (columns - 1)) / totalColumnWeight;
      double height = (getHeight() - vGap * (rows - 1)) / totalRowWeight;
      double x = (getWidth() - totalColumnWeight * width - hGap * (columns - 1)) / 2 + getX();
      double y = (getHeight() - totalRowWeight * height - vGap * (rows - 1)) / 2 + getY();
      int i = 0;

      Enumeration<View> enumeration = getViews();
      while (enumeration.hasMoreElements()) {
         // Views are placed in list order, so the i-th view lands in row i / columns and column i
         // % columns.
         int column =  (i % columns);
         int row =  (i / columns);
         int cumulativeWeightX = 0;
         for (int j = 0; j < column; j++) {
            cumulativeWeightX += columnWeight[j];
         }
         int cumulativeWeightY = 0;
         for (int j = 0; j < row; j++) {
            cumulativeWeightY += rowWeight[j];
         }
         View view = enumeration.nextElement();
         // A cell's offset is its preceding weight times one unit plus gap, and its size is its
         // own weight times one unit. The vertical position and the height are rounded.
         Rectangle2D bounds = new Rectangle2D(cumulativeWeightX * (hGap + width) + x, Math.round((cumulativeWeightY * (vGap + height) + y)),
                 width * columnWeight[column], Math.round(height * rowWeight[row]));
         view.setBounds(bounds);
         i++;
      }
   }

   public void setColumnWeight(int column, int value) {
      checkColumn(column);
      // The total moves by the difference, so changing a weight from 1 to 3 in a total of 4 gives
      // 6.
      totalColumnWeight += value - columnWeight[column];
      columnWeight[column] = value;
   }

   public void setGridSize(int rows, int columns) throws IllegalArgumentException {
      if (rows == this.rows && columns == this.columns) {
         return;
      }
      // Growing in both directions only extends the weights, and every other change goes through
      // the check below.
      if (rows >= this.rows && columns >= this.columns) {
         increaseSize(rows, columns);
      }
      else {
         // A view in a cell beyond the new row count or the new column count aborts the
         // resize with IllegalArgumentException before anything changes.
         for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
               if ((row >= rows || col >= columns) && !isViewEmpty(row, col)) {
                  throw new IllegalArgumentException("You are trying to reduce grid size for non-empty cells. There is a view added to this grid at position: row=" + row + " column=" + col);
               }
            }
         }
         int[] tempColumnWeights = new int[columns];
         this.totalColumnWeight = 0;
         for (int i = 0; i < columns; i++) {
            // Existing weights are kept for the indices that remain and new ones get weight 1, so
            // a change to fewer rows but more columns is also handled here.
            tempColumnWeights[i] = i < this.columns ? this.columnWeight[i] : 1;
            this.totalColumnWeight += (tempColumnWeights[i]);
         }
         this.columnWeight = tempColumnWeights;

         int[] tempRowWeights = new int[rows];
         this.totalRowWeight = 0;
         for (int r = 0; r < rows; r++) {
            tempRowWeights[r] = r < this.rows ? this.rowWeight[r] : 1;
            this.totalRowWeight += (tempRowWeights[r]);
         }
         this.rowWeight = tempRowWeights;
         this.columns = columns;
         this.rows = rows;
         this.views.trimToSize();
         this.views.ensureCapacity(rows * columns);
      }
      invalidate();
   }

   public void setHgap(int gap) {
      hGap = gap;
   }

   public void setRowWeight(int row, int value) {
      checkRow(row);
      totalRowWeight += value - rowWeight[row];
      rowWeight[row] = value;
   }

   public void setVgap(int gap) {
      vGap = gap;
   }

   /**
    * Invalidations of child views are ignored.
    */
   public void viewInvalidated(View view) {
   }

}
