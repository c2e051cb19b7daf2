package lt.selmera.chart.chart3D.series;

import lt.selmera.math.geom.Point3D;

/**
 * The ways a Surface3DSeries builds its surface from the matrix. Each call of getStrategy gives a
 * new strategy, as a strategy keeps the state of the series it draws.
 */
public enum Surface3DStrategies {
	/** A closed surface: a missing cell takes the mean height of its neighbours. */
	DEFAULT_SURFACE {
		public AbstractSurface3DStrategy getStrategy() {
			return new ClosedSurface3DStrategy();
		}
	},
	/** Missing cells leave holes in the surface. */
	SURFACE_WITH_HOLES {
		public AbstractSurface3DStrategy getStrategy() {
			return new Surface3DWithHolesStrategy();
		}
	};

	public abstract AbstractSurface3DStrategy getStrategy();

	/**
	 * Lays the grid as Surface3DWithHolesStrategy does, then fills each hole with the mean height
	 * of its filled neighbours in the row and column. Passes repeat while a pass fills something,
	 * so a hole whose neighbours are all holes is filled once one of them is. Not being a
	 * Surface3DWithHolesStrategy, the surface gets side walls when the series is solid.
	 */
	private static class ClosedSurface3DStrategy extends AbstractSurface3DStrategy {

		private static final long serialVersionUID = 1931205548370216504L;

		@Override
		protected void asemblePoints() {
			layGrid();
			boolean filled = true;
			while (filled) {
				filled = false;
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < columns; j++) {
						if (points[i][j] == null) {
							filled |= fill(i, j);
						}
					}
				}
			}
		}

		private boolean fill(int i, int j) {
			double sum = 0;
			int count = 0;
			int[][] near = { { i - 1, j }, { i + 1, j }, { i, j - 1 }, { i, j + 1 } };
			for (int[] n : near) {
				if (n[0] >= 0 && n[0] < rows && n[1] >= 0 && n[1] < columns && points[n[0]][n[1]] != null) {
					sum += points[n[0]][n[1]].y;
					count++;
				}
			}
			if (count == 0) {
				return false;
			}
			points[i][j] = new Point3D(i / (rows - 1.0), sum / count, j / (columns - 1.0));
			return true;
		}
	}
}
