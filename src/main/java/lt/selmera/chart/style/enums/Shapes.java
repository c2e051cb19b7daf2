package lt.selmera.chart.style.enums;

import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.chart2D.engine.Shape2D;

/**
 * Shapes a series can draw its points with, stored in its style as "primitive".
 */
public enum Shapes implements StyleObject {
	BAR_SHAPE, ELLIPSE_SHAPE;

	/**
	 * Returns a new shape on each call, because a shape keeps the bounds it was last drawn with.
	 */
	public Shape2D getShape() {
		if (this == ELLIPSE_SHAPE) return new EllipseShape();
		return new Bar2D();
	}

	/**
	 * An ellipse filling its bounds.
	 */
	private static class EllipseShape extends Shape2D {
		private static final long serialVersionUID = 3920563614529281904L;

		@Override
		protected void initShape() {
			shapeList.add(new Elipse(bounds));
		}
	}
}
