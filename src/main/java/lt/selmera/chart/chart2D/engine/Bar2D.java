package lt.selmera.chart.chart2D.engine;

/**
 * The plain bar: one rectangle filling its bounds.
 */
public class Bar2D extends Shape2D {

	private static final long serialVersionUID = -1017470390883287047L;

	@Override
	protected void initShape() {
		shapeList.add(new Rectangle(bounds));
	}
}
