package lt.selmera.chart.chart2D.engine;

public class Bar2D extends Shape2D {
	@Override
	protected void initShape() {
		shapeList.add(new Rectangle(bounds));
	}
}
