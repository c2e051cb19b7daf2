package lt.selmera.chart.chart3D.engine;

/**
 * A 3D shape that a marker draws at its location, filling the marker bounds.
 */
public abstract class Marker3DShape extends Shape3D<Projector3D> {

	private static final long serialVersionUID = -2395190876530917735L;

	public Marker3DShape() {
		super();
	}
}
