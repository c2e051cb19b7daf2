package lt.selmera.chart.chart3D.series;

/**
 * Surface strategy that leaves a hole wherever a cell of the matrix is missing (null, not a number
 * or infinite): every grid cell touching it is left out. Such a surface gets no side walls.
 */
public class Surface3DWithHolesStrategy extends AbstractSurface3DStrategy {

	private static final long serialVersionUID = -3618843054306734627L;

	@Override
	protected void asemblePoints() {
		layGrid();
	}
}
