/*
 * Builds an error-bar glyph from the bounds: one horizontal line along the top edge, one along the
 * bottom edge, and a vertical line joining them at the horizontal centre.
 */
package lt.selmera.chart.chart2D.engine;

public class ErrorBar extends Shape2D {

	private static final long	serialVersionUID	= -4395053478573568518L;

	private Line				line1;
	private Line				line2;
	private Line				line3;

	@Override
	protected void initShape() {
		if (line1 == null) {
			line1 = new Line(bounds.x, bounds.y, bounds.x + bounds.width,
					bounds.y);
		} else {
			line1
					.setLine(bounds.x, bounds.y, bounds.x + bounds.width,
							bounds.y);
		}
		if (line2 == null) {
			line2 = new Line(bounds.x, bounds.y + bounds.height, bounds.x
					+ bounds.width, bounds.y + bounds.height);
		} else {
			line2.setLine(bounds.x, bounds.y + bounds.height, bounds.x
					+ bounds.width, bounds.y + bounds.height);
		}
		if (line3 == null) {
			line3 = new Line(bounds.x + bounds.width / 2.0, bounds.y, bounds.x
					+ bounds.width / 2.0, bounds.y + bounds.height);
		} else {
			line3.setLine(bounds.x + bounds.width / 2.0, bounds.y, bounds.x
					+ bounds.width / 2.0, bounds.y + bounds.height);
		}
		// setBounds clears shapeList before calling initShape, so re-adding the three reused lines
		// there does not duplicate them.
		shapeList.add(line1);
		shapeList.add(line2);
		shapeList.add(line3);
	}

}
