package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point3D;

/**
 * Surface strategy that leaves a hole wherever a cell of the matrix is missing (null, not a number
 * or infinite): every grid cell touching it is left out. Such a surface gets no side walls.
 */
public class Surface3DWithHolesStrategy extends AbstractSurface3DStrategy {

	private static final long serialVersionUID = -3618843054306734627L;

	/**
	 * Lays the grid over the whole floor of the chart: row i at x = i / (rows - 1), column j at
	 * z = j / (columns - 1), the cell value mapped by the y mapper as height. For 5 rows, x takes
	 * 0, 0.25, 0.5, 0.75 and 1. The recorded KEY and EXTENT ranges are the row and column indices,
	 * VALUE the range of the cell values.
	 */
	@Override
	protected void asemblePoints() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		calculateMinMax(data, yMapper);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				double value = getMatrixData(i, j);
				if (Double.isNaN(value) || Double.isInfinite(value)) {
					points[i][j] = null;
				} else {
					points[i][j] = new Point3D(i / (rows - 1.0), yMapper.map(value), j / (columns - 1.0));
					minMaxValues.get(DataColumnType.VALUE).setMinMax(value);
				}
			}
		}
		minMaxValues.get(DataColumnType.KEY).setMinMax(0.0);
		minMaxValues.get(DataColumnType.KEY).setMinMax(rows - 1.0);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(0.0);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(columns - 1.0);
	}
}
