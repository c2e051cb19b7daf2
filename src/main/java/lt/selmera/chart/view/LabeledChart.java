/*
 * Lays out a wrapped chart view together with an optional title and the four edge decorations
 * inherited from DecoratedView. layout first takes a strip from the top for the title. It then
 * places the left and right decorations against the remaining area and narrows that area, places
 * the top and bottom decorations inside the narrowed area, and gives what is left to the wrapped
 * view. The title, header, footer and note setters only create label views, and layout computes
 * their positions later.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class LabeledChart extends DecoratedView<LabeledChartPaintTags> {

   private static final long serialVersionUID = -1687037863004726197L;
   private LabelView<LabeledChartPaintTags> label;

   public LabeledChart(View chart) {
      super(chart);
   }

   /**
    * The preferred height is the decorated size plus the title label's preferred height, and the
    * width is left as the decorated view reports it.
    */
   public Dimension getPreferredSize(AbstractGraphics g) {
      Dimension size = super.getPreferredSize(g);
      if (label != null) {
         size.height += label.getPreferredSize(g).height;
      }
      return size;
   }

   public LabelView<LabeledChartPaintTags> getTitleView() {
      return label;
   }

   @Override
   protected void layout(AbstractGraphics renderer) {
      Rectangle2D bounds = getBounds();
      // Measurements use a copy of the renderer, which is released by dispose at the end of the
      // method.
      AbstractGraphics copy = renderer.create();
      Dimension zeroSize = new Dimension(0, 0);
      // layout title view
      if (label != null) {
         // The label gets the whole area before its preferred size is queried, and is then cut
         // down to that height.
         label.setBounds(bounds);
      }
      Dimension labelSize = label == null ? zeroSize : label.getPreferredSize(copy);
      if (label != null) {
         label.setBounds(new Rectangle2D(bounds.x, bounds.y, bounds.width, labelSize.height));
      }
      // The rest of the layout works in the area below the title strip.
      bounds.height -= labelSize.height;
      bounds.y += labelSize.height;

      if (leftView != null) {
         leftView.setBounds(narrow(bounds, leftView.getMaximumSize(copy)));
      }
      if (rightView != null) {
         rightView.setBounds(narrow(bounds, rightView.getMaximumSize(copy)));
      }

      Dimension ld = leftView == null ? zeroSize : getViewSize(copy, leftView);
      Dimension rd = rightView == null ? zeroSize : getViewSize(copy, rightView);

      // An expandable side view takes the full remaining height; any other side view has its
      // height capped at that height.
      double h = bounds.height;
      if (leftView instanceof ExpandableDecoration) {
         ld.height = ((ExpandableDecoration) leftView).isVerticallyExpandable() ? ((int) h) : ((int) Math.min(ld.height, h));
      }
      if (rightView instanceof ExpandableDecoration) {
         rd.height = !((ExpandableDecoration) rightView).isVerticallyExpandable() ? ((int) Math.min(rd.height, h)) : ((int) h);
      }

      // Overlap values are percentages of a side view's width that the centre may still use. With
      // ld.width 40 and leftOverlap 25, so is 75 and the centre moves right by 40 * 75 / 100 = 30.
      int so = 100 - leftOverlap;
      int eo = 100 - rightOverlap;

      double y;
      if (leftView != null) {
         y = bounds.y;
         if (leftAlignment == Alignment.CENTER) {
            // ld.height / 2 is integer division, so with bounds.height 300 and ld.height 101 the
            // view starts 150 - 50 = 100 below the top.
            y += bounds.height / 2.0 - ld.height / 2;
         } else if (leftAlignment == Alignment.BOTTOM) {
            y += bounds.height - ld.height;
         }
         leftView.setBounds(new Rectangle2D(bounds.x, y, ld.width, ld.height));
      }
      if (rightView != null) {
         y = bounds.y;
         if (rightAlignment == Alignment.CENTER) {
            y += bounds.height / 2.0 - rd.height / 2;
         } else if (rightAlignment == Alignment.BOTTOM) {
            y += bounds.height - rd.height;
         }
         // The right view sits flush with the right edge of the area, whatever the overlap.
         rightView.setBounds(new Rectangle2D(bounds.x + bounds.width - rd.width, y, rd.width, rd.height));
      }

      bounds.x += ld.width * so / 100;
      bounds.width += -ld.width * so / 100 - rd.width * eo / 100;

      // Top and bottom views are sized against the area already narrowed by the side views, so
      // they fit between them.
      if (topView != null) {
         topView.setBounds(narrow(bounds, topView.getMaximumSize(copy)));
      }
      if (bottomView != null) {
         bottomView.setBounds(narrow(bounds, bottomView.getMaximumSize(copy)));
      }

      Dimension td = topView == null ? zeroSize : getViewSize(copy, topView);
      Dimension bd = bottomView == null ? zeroSize : getViewSize(copy, bottomView);

      double w = bounds.width;
      if (topView instanceof ExpandableDecoration) {
         td.width = ((ExpandableDecoration) topView).isHorizontallyExpandable() ? ((int) w) : ((int) Math.min(td.width, w));
      }
      if (bottomView instanceof ExpandableDecoration) {
         bd.width = !((ExpandableDecoration) bottomView).isHorizontallyExpandable() ? ((int) Math.min(bd.width, w)) : ((int) w);
      }

      so = 100 - topOverlap;
      eo = 100 - bottomOverlap;

      double x;
      if (topView != null) {
         x = bounds.x;
         if (topAlignment == Alignment.CENTER) {
            x += bounds.width / 2.0 - td.width / 2;
         } else if (topAlignment == Alignment.RIGHT) {
            x += bounds.width - td.width;
         }
         topView.setBounds(new Rectangle2D(x, bounds.y, td.width, td.height));
      }
      if (bottomView != null) {
         x = bounds.x;
         if (bottomAlignment == Alignment.CENTER) {
            x += bounds.width / 2.0 - bd.width / 2;
         } else if (bottomAlignment == Alignment.RIGHT) {
            x += bounds.width - bd.width;
         }
         bottomView.setBounds(new Rectangle2D(x, bounds.y + bounds.height - bd.height, bd.width, bd.height));
      }

      // The same percentage rule applies as for the sides, so a top view 20 high with topOverlap 0
      // pushes the chart down by the full 20.
      bounds.y += td.height * so / 100;
      bounds.height += -td.height * so / 100 - bd.height * eo / 100;

      // The wrapped chart receives whatever area remains after all decorations.
      view.setBounds(bounds);

      copy.dispose();
   }

   public void setFooter(String footer) {
      setBottomView(new LabelView(footer));
   }

   public void setHeader(String header) {

      setTopView(new LabelView(header));
   }

   public void setLeftNote(String note) {
      LabelView view = new LabelView(note);
      view.setHorizontalAlignment(Alignment.LEFT);
      // Side notes are vertical labels placed as left or right decorations.
      view.setOrientation(Orientation.VERTICAL);
      setLeftView(view);
   }

   public void setRightNote(String note) {
      LabelView view = new LabelView(note);
      view.setHorizontalAlignment(Alignment.LEFT);
      view.setOrientation(Orientation.VERTICAL);
      setRightView(view);
   }

   public void setTitle(String title) {
      // A null or empty title removes any existing title label. Otherwise the existing label's
      // text is replaced, or a new label tagged "chart.title" is created and added.
      boolean empty = title == null || title.length() == 0;
      if (label != null) {
         if (empty) {
            // remove previous label view
            removeView(label);
            label = null;
         } else {
            label.setText(title);
            label.invalidate();
         }
      } else if (!empty) {
         label = new LabelView(title);
         label.style.setTag("chart.title");
         addView(label);
      }
   }

}
