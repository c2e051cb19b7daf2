/*
 * Lays out the first text line as a diagonal staircase of single characters and draws them one by
 * one. Layout runs in findTextBounds, which sizes a box through calculateBounds and getFullSize,
 * aligns it inside the given bounds, computes one Strings entry per character with its baseline
 * position, and builds boundingBox and a six-point outline in textBounds. The created flag lets
 * paint reuse that layout; setText, setAngle and setRotationAngle clear it, and setText also drops
 * the cached size and characters. The outline is what mapEntity registers as the hot spot.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LadderTextPainter extends RotatedLabelPainter {
   private static final long serialVersionUID = -2056428405252339269L;
   /**
    * Created lazily by whichever method first needs character widths.
    */
   private FontUtil fontUtil;
   private double angle;
   /**
    * True once findTextBounds has filled strings and the outlines for the current text and angle.
    */
   private boolean created;
   /**
    * Only stored and returned; nothing in this class positions text by it.
    */
   private float relativeLabelPosition;
   /**
    * Top-left corner of the last laid-out text box; null until set, or until calculateBounds or a
    * layout runs.
    */
   private Point2D rotationPoint;

   /**
    * Cached widest-line width and ascent-based height, rebuilt after setText clears it.
    */
   private Dimension fullSize;
   /**
    * Hot-spot shape used by mapEntity: the stair outline after layout, the box corners after
    * paint.
    */
   private Polygon2D textBounds = new Polygon2D();
   /**
    * One entry per character of the first line, in drawing order.
    */
   private Strings[] strings;
   /**
    * Metrics from the last findBounds call.
    */
   private FontMetrics fm;

   /**
    * Sizes the staircase for the first line: each step rises tan(|angle|) times the widest
    * character, with the angle in radians, clamped to one line height, in which case the step
    * width shrinks to height / tan. For example a widest char of 10, angle pi/4 and height 12 give
    * 10 by 10 steps, so five characters yield w = 10*5+10 = 60 and h = 10*5+12 = 62. The box sits
    * at rotationPoint, which is created at the origin if absent.
    */
   private Rectangle2D calculateBounds(Dimension defaultSize, FontMetrics fm) {
      if (fontUtil == null)
         fontUtil = new FontUtil();
      // calculate bounds
      double absAngle = Math.abs(angle);
      String str = text[0];
      double yDisplacement = defaultSize.height;

      // find longest char in string
      int maxCharWidth = 0;
      for (int i = 0; i < str.length(); i++)
         maxCharWidth = Math.max(maxCharWidth, fontUtil.getCharWidth(str.charAt(i), fm));

      double yDis = StrictMath.tan(absAngle) * maxCharWidth;

      double charWidth;
      if (yDis > yDisplacement) {
         charWidth = yDisplacement / StrictMath.tan(absAngle);
         yDis = yDisplacement;
      }
      else
         charWidth = maxCharWidth;

      // The extra maxCharWidth and line height leave room for the last character's own glyph.
      int w = (int) (charWidth * text[0].length() + maxCharWidth);
      int h = (int) (yDis * text[0].length() + yDisplacement);

      if (rotationPoint == null)
         rotationPoint = new Point2D(0, 0);

      return new Rectangle2D(rotationPoint.x, rotationPoint.y, w, h);

   }


   /**
    * Does the full layout: positions the sized box inside bounds, places characters, then records
    * boundingBox, textBounds and rotationPoint as shared state read by paint, mapEntity and
    * getRotationPoint. The first line must hold at least one character, since charAt(0) is read
    * without a check.
    */
   private Polygon2D findTextBounds(FontMetrics fm, Rectangle2D bounds) {
      if (fontUtil == null)
         fontUtil = new FontUtil();
      // calculate bounds
      Rectangle2D textBox = calculateBounds(getFullSize(fm), fm);

      // adjust string on text box
      switch (hAlignment) {
         case LEFT:
         case BOTTOM:
            textBox.x = bounds.x;
            break;
         case CENTER:
            textBox.x = bounds.x - textBox.width / 2 + bounds.width / 2;
            break;
         case RIGHT:
         case TOP:
            textBox.x = bounds.x - textBox.width + bounds.width;
            break;
         default:
            break;
      }

      // LEFT/BOTTOM puts the box bottom on the bounds bottom, RIGHT/TOP puts its top on the bounds
      // top.
      switch (vAlignment) {
         case LEFT:
         case BOTTOM:
            textBox.y = bounds.y + bounds.height - textBox.height;
            break;
         case CENTER:
            textBox.y = bounds.y - textBox.height / 2 + bounds.height / 2;
            break;
         case RIGHT:
         case TOP:
            textBox.y = bounds.y;
            break;
         default:
            break;
      }

      rotationPoint = new Point2D(textBox.x, textBox.y);
      // place characters
      double x = textBox.x;
      double y = textBox.y;

      // Either -1, 0 or 1; it multiplies every vertical step, so a negative angle climbs upward on
      // screen and zero keeps a flat row.
      double anglePolelyties = Math.signum(angle);
      // the direction is applied separately through the sign of the angle
      double absAngle = Math.abs(angle);

      String str = text[0];

      int numberOfChars = str.length();
      int maxCharWidth = 0;

      // The array is reused when the length matches; every slot is overwritten below.
      if (strings == null || strings.length != numberOfChars)
         strings = new Strings[numberOfChars];

      // Ascent less one pixel is the line height used throughout, matching getFullSize.
      int fontAscent = fm.getAscent() - 1;
      int charWidth = fontUtil.getCharWidth(str.charAt(0), fm);
      y += fontAscent;
      strings[0] = new Strings(str.substring(0, 1), (int) x, (int) y);
      maxCharWidth = charWidth;

      for (int i = 1; i < numberOfChars; i++)
         maxCharWidth = Math.max(maxCharWidth, fontUtil.getCharWidth(str.charAt(i), fm));

      // Steps are one pixel wider than the widest character so neighbours never touch.
      double xIncrement = maxCharWidth + 1;
      double yDisplacement = fontAscent;

      for (int i = 1; i < numberOfChars; i++) {
         // Worked step: ascent 11 and widest char 9 give xIncrement 10; at tan 1 the step is 10
         // across and 10 down, while at tan 2 the rise of 20 exceeds 11 so the step becomes 5
         // across and 11 down.
         yDisplacement = StrictMath.tan(absAngle) * xIncrement;
         maxCharWidth = (int) xIncrement;
         if (yDisplacement > fontAscent) {
            maxCharWidth = (int) (fontAscent / StrictMath.tan(absAngle));
            yDisplacement = fontAscent;
         }
         x += maxCharWidth;
         y += (int) (yDisplacement * anglePolelyties);

         // For the final index substring(i) is that single character.
         if (i == numberOfChars - 1)
            strings[i] = new Strings(str.substring(i), (int) x, (int) y);
         else
            strings[i] = new Strings(str.substring(i, i + 1), (int) x, (int) y);
      }

      int fontDescent = fm.getDescent();
      // For a negative angle y has climbed above the first baseline; yShift is that negative
      // distance, and subtracting it moves every character down so the highest one, the last, sits
      // on the original first baseline and the stair stays below the box top.
      if (angle < 0) {
         double yShift = y - textBox.y - fontAscent;

         for (int i = 0; i < strings.length; i++)
            strings[i].y -= (int) yShift;

         y -= fontAscent;
         boundingBox = new Rectangle2D(textBox.x, textBox.y, Math.abs(textBox.x - x - xIncrement), Math.abs(y - textBox.y - fontAscent) + fontDescent);

         // Six corners outline a slanted band from the first character to the last, offset by
         // yShift like the characters.
         textBounds = new Polygon2D();
         textBounds.addPoint(textBox.x - fontDescent, textBox.y - yShift + fontAscent + fontDescent);
         textBounds.addPoint(textBox.x + xIncrement, textBox.y - yShift + fontAscent + fontDescent);
         textBounds.addPoint(x + xIncrement, y + fontAscent - yShift + fontDescent);
         textBounds.addPoint(x + xIncrement, y - yShift);
         textBounds.addPoint(x - fontDescent, y - yShift);
         textBounds.addPoint(textBox.x - fontDescent, textBox.y - yShift);

      }
      else {
         // For zero or positive angles the stair descends from the box top, so plain differences
         // give the extent.
         boundingBox = new Rectangle2D(textBox.x, textBox.y, x - textBox.x + xIncrement, y - textBox.y + fontDescent);
         textBounds = new Polygon2D();
         // Six corners trace the descending band from the first character's cell to the last
         // one's.
         textBounds.addPoint(textBox.x - fontDescent, textBox.y);
         textBounds.addPoint(textBox.x - fontDescent, textBox.y + fontAscent + fontDescent);
         textBounds.addPoint(x - fontDescent, y + fontDescent);
         textBounds.addPoint(x + xIncrement, y + fontDescent);
         textBounds.addPoint(x + xIncrement, y - fontAscent);
         textBounds.addPoint(textBox.x + xIncrement, textBox.y);

      }
      textBounds.close();
      // paint lays out only while this is false; changing the text or the angle resets it.
      created = true;
      return textBounds;

   }

   /**
    * Constructor for the LadderTextPainter object
    */
   public LadderTextPainter() {
      boundingBox = new Rectangle2D();
   }

   public LadderTextPainter(double angle) {
      this.angle = angle;
      boundingBox = new Rectangle2D();
   }

   public LadderTextPainter(String text) {
      super();
      setText(text);
   }

   public LadderTextPainter(String text, double angle) {
      setText(text);
      this.angle = angle;
   }

   public LadderTextPainter(String text, Alignment hAlignment, Alignment vAlignment) {
      super();
      setText(text);
      this.hAlignment = hAlignment;
      this.vAlignment = vAlignment;
   }

   @Override
   public Area getFullArea(FontMetrics fm) {
      // Lays the text out inside its own preferred box, so alignment adds no offset; this also
      // sets created and rebuilds strings.
      return new Area(findTextBounds(fm, calculateBounds(getFullSize(fm), fm)));
   }

   @Override
   public Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D bounds) {
      // Writes into bounds when given, letting callers reuse a rectangle; null yields a new one.
      Rectangle2D bounds2D = getFullArea(fm).getBounds2D();
      if (bounds == null)
         return bounds2D;

      bounds.setFrame(bounds2D);
      return bounds;
   }

   @Override
   protected Dimension getFullSize(FontMetrics fm) {
      // Computed once per text; later calls ignore a different fm until setText clears the cache.
      if (fullSize == null) {
         int singleLineHeight = fm.getAscent() - 1;
         int maxWidth = 0;
         for (int i = 0; i < text.length; i++) {
            maxWidth = Math.max(maxWidth, fm.stringWidth(text[i]));
         }
         fullSize = new Dimension(maxWidth, singleLineHeight);
      }
      return new Dimension(fullSize);
   }

   @Override
   public Rectangle2D findBounds(AbstractGraphics graphics, Rectangle2D bounds) {
      // An empty first line skips layout, leaving created false and strings null.
      if (text[0].length() < 1)
         return new Rectangle2D();
      findTextBounds(fm = graphics.getFontMetrics(), bounds);
      return boundingBox;

   }

   @Override
   public Rectangle2D getPreferredBounds(FontMetrics fm) {
      // Returns an empty box until a rotation point exists, that is before setRotationPoint or any
      // layout.
      if (rotationPoint == null)
         return new Rectangle2D();

      Dimension defaultSize = getFullSize(fm);
      return calculateBounds(defaultSize, fm);

   }

   @Override
   public float getRelativePosition() {
      return relativeLabelPosition;
   }

   public double getRotationAngle() {
      return angle;
   }

   /**
    * This method returns value of the 'rotationPoint' field.
    * @return Returns value of the field 'rotationPoint'.
    */
   @Override
   public Point2D getRotationPoint() {
      return rotationPoint;
   }

   public HotSpotMap mapEntity(ChartEntity entity, HotSpotMap theMap) {
      // The null map is returned untouched; otherwise textBounds, whatever shape it currently
      // holds, becomes the entity's region.
      if (theMap instanceof NullHotSpotMap)
         return theMap;
      theMap.mapEntity(entity, textBounds);
      return theMap;
   }

   public void paint(AbstractGraphics graphics, Rectangle2D bounds) {
      // Layout runs only when stale; otherwise the previous positions are drawn even if bounds
      // changed since.
      if (!created) {
         boundingBox = findBounds(graphics, bounds);
      }
      // strings is filled by an earlier layout or by findBounds above, and stays null for an empty first line.
      for (int i = 0; strings != null && i < strings.length; i++) {
         graphics.drawString(strings[i].ch, strings[i].x, strings[i].y);
      }
      // After drawing, the hot-spot shape becomes the corners of boundingBox, replacing the stair
      // outline.
      textBounds = new Polygon2D(boundingBox.get2DPoints());

   }

   /**
    * This method sets value of the 'angle' field.
    * @param angle The angle to set.
    */
   public void setAngle(double angle) {
      this.angle = angle;
      // Clearing created forces the next paint to lay out again with the new angle.
      created = false;
   }

   public void setRelativePosition(float pos) {
      relativeLabelPosition = pos;
   }

   public void setRotationAngle(double theAngle) {
      angle = theAngle;
      // Same effect as setAngle.
      created = false;
   }

   /**
    * This method sets value of the 'rotationPoint' field.
    * @param rotationPoint The rotationPoint to set.
    */
   @Override
   public void setRotationPoint(Point2D rotationPoint) {
      // Does not clear created; the next layout overwrites this point with the aligned box corner.
      this.rotationPoint = new Point2D(rotationPoint);

   }

   @Override
   public void setText(String text) {
      super.setText(text);
      // Drops every cached piece of layout so the next paint rebuilds from the new text.
      fullSize = null;
      strings = null;
      created = false;
   }

   /**
    * One drawn fragment with its integer baseline position; y is adjusted after creation for
    * negative angles.
    */
   private class Strings {
      private String ch;

      private int x, y;

      /**
       * This constructor initialises the 'ch' field with the 'ch' parameter value and the 'x', 'y' fields with the 'x', 'y'
       * parameter respectively.
       * @param ch The ch to set.
       * @param x The x to set.
       * @param y The y to set.
       */
      public Strings(String ch, int x, int y) {
         this.ch = ch;
         this.x = x;
         this.y = y;
      }

   }

}
