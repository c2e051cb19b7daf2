/*
 * Draws each text line as a vertical column of characters, placing the lines side by side as
 * columns from left to right. paint picks the columns' horizontal start from vAlignment and each
 * column's vertical start from hAlignment, then drawStackedString centers every character on the
 * column axis. getMinimumSize estimates the space this needs, using the width of 'X' as column
 * pitch and the ascent as row height.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.FontUtil;

public class StackedTextPainter extends TextPainter {

   private static final long serialVersionUID = -8002118907265009049L;
   /**
    * Created lazily by the first method that needs a character width.
    */
   private FontUtil fontUtil;

   public StackedTextPainter() {
      super();
   }

   public StackedTextPainter(String text) {
      super(text);
   }

   public StackedTextPainter(String text, Alignment hAlignment, Alignment vAlignment) {
      super(text, hAlignment, vAlignment);
   }

   public StackedTextPainter(String[] text) {
      super(text);
   }

   /**
    * Centers each character on a column axis one 'x'-width right of x; rows step down by the
    * ascent, with y at the top of the first row.
    */
   private void drawStackedString(AbstractGraphics g, String s, int x, int y) {
      FontMetrics fm = g.getFontMetrics();

      if (fontUtil == null)
         fontUtil = new FontUtil();

      /*
       * by default width of "x" char is used to horizontal align string
       */
      int plotX = x + fontUtil.getCharWidth('x', fm);
      for (int i = 0, plotY = y + fm.getAscent(); i < s.length(); i++, plotY += fm.getAscent()) {
         g.drawString(s.substring(i, i + 1), plotX - fontUtil.getCharWidth(s.charAt(i), fm) / 2, plotY);
      }
   }

   @Override
   public Dimension getMinimumSize(FontMetrics fm) {
      int dataLength = 0;
      for (String s : text)
         if (s != null)
            dataLength = Math.max(dataLength, s.length());

      if (fontUtil == null)
         fontUtil = new FontUtil();

      // One pixel wider per column than the pitch paint uses, plus 2 overall.
      int textWidth = fontUtil.getCharWidth('X', fm) + fm.getLeading() + 1;

      int horizontalMargin = getMarginInPixels(fm, xMargin);
      int verticalMargin = getMarginInPixels(fm, yMargin);

      return new Dimension(text.length * textWidth + verticalMargin * 2 + 2, dataLength * fm.getAscent() + horizontalMargin * 2);
   }

   public void paint(AbstractGraphics g, Rectangle bounds) {
      FontMetrics fm = g.getFontMetrics();
      int xMarginPix = getMarginInPixels(fm, xMargin);
      int yMarginPix = getMarginInPixels(fm, yMargin);

      if (fontUtil == null)
         fontUtil = new FontUtil();

      int charWidth = fontUtil.getCharWidth('X', fm) + fm.getLeading();
      // Leftover width after the columns and both margins, negative when bounds are too narrow.
      // With width 100, three columns of 10 and margin 5, space is 60 and CENTER starts at x+35.
      int space = bounds.width - (text.length * charWidth + yMarginPix * 2);
      int xIndex = bounds.x;

      switch (vAlignment) {
         case TOP:
         case RIGHT:
            xIndex += yMarginPix;
            break;
         case CENTER:
            xIndex += yMarginPix + space / 2;
            break;
         case BOTTOM:
         case LEFT:
            xIndex += yMarginPix + space;
            break;
         default:
            break;
      }

      for (int i = 0; i < text.length; i++) {

         // Pitch follows the index, so a null line still leaves an empty column slot.
         int plotX = i * charWidth + xIndex;
         if (text[i] == null)
            continue;
         // hAlignment picks the vertical placement: TOP/RIGHT ends the column xMarginPix above the
         // bottom, CENTER centers its ascent-based height, BOTTOM/LEFT starts it xMarginPix below
         // the top.
         switch (hAlignment) {
            case TOP:
            case RIGHT:
               drawStackedString(g, text[i], plotX, bounds.y + bounds.height - text[i].length() * fm.getAscent() - xMarginPix);
               break;
            case CENTER:
               drawStackedString(g, text[i], plotX, bounds.y + bounds.height / 2 - text[i].length() * fm.getAscent() / 2);
               break;
            case BOTTOM:
            case LEFT:
               drawStackedString(g, text[i], plotX, bounds.y + xMarginPix);
               break;
            default:
               break;
         }
      }
   }

}
