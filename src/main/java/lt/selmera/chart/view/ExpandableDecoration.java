package lt.selmera.chart.view;

/**
 * A view placed beside another that may be stretched along that side: a title across the full
 * width, a legend down the full height.
 */
public interface ExpandableDecoration {

	boolean isHorizontallyExpandable();

	boolean isVerticallyExpandable();
}
