/*
 * Variant of ViewGrid in which each view is put into an explicit cell instead of the next free
 * one. Public methods take the column before the row, check bounds and convert to the parent's
 * row-major index. Cells can be left or made null, and layout skips them. The grid size stays
 * fixed, so appending and resizing throw UnsupportedOperationException.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.math.geom.Rectangle2D;

public class ViewGridIndexed extends ViewGrid {
   private static final long serialVersionUID = -9111871942572457015L;

   public ViewGridIndexed() {
      this(1, 1);
   }

   public ViewGridIndexed(int columns, int rows) {
      super(columns, rows);
   }

   private void setView(View view, int row, int column) {
      setView(getViewIndex(row, column), view);
   }

   public void addView(View view) {
      // Sequential adding is refused so that every view has a known cell.
      throw new UnsupportedOperationException("Use addView(View,int,int) instead.");
   }

   public void addView(View view, int column, int row) {
      checkBounds(row, column);
      setView(view, row, column);
   }

   /**
    * Uses the same unit sizes as the parent layout, but walks every cell column by column, skips
    * empty cells and does not round positions.
    */
   protected void layout(AbstractGraphics renderer) {
      double width = ((getWidth()) - hGap * (columns - 1)) / totalColumnWeight;
      double height = (getHeight() - vGap * (rows - 1)) / totalRowWeight;
      double x = (getWidth() - totalColumnWeight * width - hGap * (columns - 1)) / 2 + getX();
      double y = (getHeight() - totalRowWeight * height - vGap * (rows - 1)) / 2 + getY();
      View view;
      for (int column = 0; column < columns; column++) {
         for (int row = 0; row < rows; row++) {
            view = getView(row, column);
            if (view != null) {
               int cumulativeWeightX = 0;
               for (int j = 0; j < column; j++) {
                  cumulativeWeightX += columnWeight[j];
               }
               int cumulativeWeightY = 0;
               for (int j = 0; j < row; j++) {
                  cumulativeWeightY += rowWeight[j];
               }
               view.setBounds(new Rectangle2D(cumulativeWeightX * (hGap + width) + x, cumulativeWeightY
                     * (vGap + height) + y, width * columnWeight[column], height * rowWeight[row]));
            }
         }
      }
   }

   public void removeView(int column, int row) {
      checkBounds(row, column);
      // The cell is cleared by storing null in it through setView.
      if (getView(row, column) != null) {
         setView(null, row, column);
      }
   }

   /**
    * Only the first cell holding this exact instance, scanning column by column, is cleared, and a
    * view that is in no cell is ignored.
    */
   public void removeView(View view) {
      for (int column = 0; column < columns; column++) {
         for (int row = 0; row < rows; row++) {
            if (getView(row, column) == view) {
               removeView(column, row);
               return;
            }
         }
      }
   }

   public void setGridSize(int rows, int columns) {
      throw new UnsupportedOperationException("Resizing of this type of grid is not supported.");
   }

}
