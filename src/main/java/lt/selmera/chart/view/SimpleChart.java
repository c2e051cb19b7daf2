/*
 * Holds the given chart as a child view and scales its child views with its own size. The first
 * layout records the container bounds and gives each child its preferred size at the origin. Later
 * layouts resize each child by the ratio of the current bounds to the recorded ones. It reports
 * itself expandable in both directions, so as a LabeledChart decoration it is stretched to the
 * full remaining height or width.
 */
package lt.selmera.chart.view;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleChart extends CompositeView<LabeledChartPaintTags> implements ExpandableDecoration {

   private static final long serialVersionUID = 929894274008134293L;
   ArrayList<View> viewList = new ArrayList<View>();
   boolean layouted = false;
   /**
    * These are the bounds from the first layout, which serve as the reference for all later
    * scaling.
    */
   private Rectangle2D bounds = null;

   public SimpleChart(Chart chart) {
      views.add(chart);
      chart.setContainer(getContainer());
   }

   public void addView(View view) {
      super.addView(view);
   }

   @Override
   public boolean isHorizontallyExpandable() {
      return true;
   }

   @Override
   public boolean isVerticallyExpandable() {
      return true;
   }

   @Override
   protected void layout(AbstractGraphics renderer) {
      super.layout(renderer);
      if (bounds == null) {
         bounds = getBounds();
      }
      if (!layouted) {
         for (int i = 0, cn = views.size(); i < cn; i++) {
            View view = views.get(i);
            Dimension size = view.getPreferredSize(renderer);
            view.setBounds(new Rectangle2D(0, 0, size.width, size.height));
         }
         layouted = true;
      } else {
         for (int i = 0, cn = views.size(); i < cn; i++) {
            View view = views.get(i);
            Dimension size = view.getPreferredSize(renderer);
            // With a recorded width of 400 and a current width of 600, a child that prefers 100
            // wide is set to 150.
            view.setSize(size.width * (this.getBounds().getWidth() / this.bounds.getWidth()),
                  size.height * (this.getBounds().getHeight() / this.bounds.getHeight()));
         }
      }
   }

}
