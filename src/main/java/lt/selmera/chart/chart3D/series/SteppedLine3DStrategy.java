/*
 * Builds the polygons for a 3D stepped line: before each point after the first in a polygon, a
 * corner at the new x with the previous y is added, so the line runs level and then rises or
 * falls. The bottom polygons get matching points at the stacked bottom or the mapped base value.
 * Null handling decides where a polygon ends, and formNewPolygon returns the index used from then
 * on. The returned count tells the caller how many polygon slots are filled.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

public class SteppedLine3DStrategy extends Line3DStrategy {
    private static final long serialVersionUID = 3331639800398043745L;

	public SteppedLine3DStrategy() {
		isConnected = true;
	}
	
	@Override
	protected int buildSeriesPolygons(Polygon3D[] pointsPolygon, double[] polygonStartX, double[] polygonEndX, Polygon3D[] bottomPolygons, boolean ignoreNull) {
		double previousY;
		double previousBottomY = 0;
		int dataCount = model.getPointCount();
		boolean dataInverted = isDataInverted();
		boolean isOpen = false;
		int polygonIndex = 0;
		Polygon3D pointsList = new Polygon3D();
		bottomPolygons[0] = new Polygon3D();
		pointsPolygon[0] = pointsList;
		polygonStartX[0] = previousY = 0;
		polygonEndX[0] = 0;

		for (int i = 0, n = model.getPointCount(), styleX; n > i; i++) {
			// styleX runs backwards when the data is inverted, so points are always added in
			// display order.
			styleX = dataInverted ? dataCount - i - 1: i;
			Object x = getX(styleX);
			Object y = getY(styleX);
			Object z = getZ(styleX);
			if (ignoreNull && (pseudoModel.containsNulls(DataColumnType.KEY, styleX) || pseudoModel.containsNulls(DataColumnType.VALUE, styleX) || pseudoModel.containsNulls(DataColumnType.EXTENT, styleX))) {
				if (pseudoModel.isValueNull(styleX)) {
					continue;
				}
				/* Null axis data is replaced by pseudo values and the polygon is kept open. */
				if (pseudoModel.containsNulls(DataColumnType.KEY, styleX)){
					x = pseudoModel.getValueAt(DataColumnType.KEY, styleX);
				}
				if (pseudoModel.containsNulls(DataColumnType.VALUE, styleX)) {
					y = pseudoModel.getValueAt(DataColumnType.VALUE, styleX);
				}
				if (pseudoModel.containsNulls(DataColumnType.EXTENT, styleX)) {
					z = pseudoModel.getValueAt(DataColumnType.EXTENT, styleX);
				}
				if (x == null || y == null || z == null) {
					continue;
				}
				if (!isOpen) {
					isOpen = true;
				}
			} else if (!ignoreNull || x == null || y == null || z == null) {
				/* A null point that is not shown is skipped; a new polygon is started when null values are shown. */
				if (!ignoreNull && (pseudoModel.containsNulls(DataColumnType.KEY, styleX) || pseudoModel.containsNulls(DataColumnType.VALUE, styleX) || pseudoModel.containsNulls(DataColumnType.EXTENT, styleX))) {
					if (showNullValues) {
						polygonIndex = formNewPolygon(pointsPolygon, polygonStartX, polygonEndX, bottomPolygons, polygonIndex);
					}
					continue;
				}
			} else {
				/* A point whose relevant neighbour has no nulls starts a new polygon and is skipped. */
				int n1 = dataInverted ? styleX + 1 : styleX - 1;
				int n2 = dataInverted ? styleX - 1 : styleX + 1;
				if ((isOpen || n2 < 0 || n2 >= n || !(pseudoModel.containsNulls(DataColumnType.KEY, n2) || pseudoModel.containsNulls(DataColumnType.VALUE, n2) || pseudoModel.containsNulls(DataColumnType.EXTENT, n2)))
						&& (!isOpen || n1 < 0 || n1 >= n || !(pseudoModel.containsNulls(DataColumnType.KEY, n1) || pseudoModel.containsNulls(DataColumnType.VALUE, n1) || pseudoModel.containsNulls(DataColumnType.EXTENT, n1)))) {
					polygonIndex = formNewPolygon(pointsPolygon, polygonStartX, polygonEndX, bottomPolygons, polygonIndex);
					continue;
				}
				// While closed, a point is kept only when the next neighbour has nulls, and it
				// opens a new polygon; while open, it is kept only when the previous neighbour has
				// nulls, and it closes the polygon unless the next neighbour has nulls too.
				if (!isOpen) {
					polygonIndex = formNewPolygon(pointsPolygon, polygonStartX, polygonEndX, bottomPolygons, polygonIndex);
				}
				if (!isOpen || n2 < 0 || n2 >= n || !(pseudoModel.containsNulls(DataColumnType.KEY, n2) || pseudoModel.containsNulls(DataColumnType.VALUE, n2) || pseudoModel.containsNulls(DataColumnType.EXTENT, n2))) {
					isOpen = !isOpen;
				}
			}
			double pseudoX = xMapper.map(x);

			Point3D position = getPointPosition(styleX);
			double pseudoY = position.y;
			double pseudoZ = position.z;
			double valueMaxY = this.getDataValueMappingHeight(y, styleX);
			
			// For example, after (10, 50) a point at (20, 30) adds the corner (20, 50) and then
			// (20, 30): a level run, then a drop; a polygon's first point gets no corner.
			if (!pointsPolygon[polygonIndex].isEmpty()) {
				pointsPolygon[polygonIndex].addPoint(pseudoX, previousY, pseudoZ);

				if (isStacked()) {
					bottomPolygons[polygonIndex].addPoint(pseudoX, previousBottomY, pseudoZ);
				} else {
					bottomPolygons[polygonIndex].addPoint(pseudoX, yMapper.map(baseValue), pseudoZ);
				}
			}
			pointsPolygon[polygonIndex].addPoint(pseudoX, pseudoY, pseudoZ);
			if (isStacked()) {
				bottomPolygons[polygonIndex].addPoint(pseudoX, pseudoY - valueMaxY, pseudoZ);
			} else {
				bottomPolygons[polygonIndex].addPoint(pseudoX, yMapper.map(baseValue), pseudoZ);
			}

			// The next index stays in range because this is not the last iteration; the end x is
			// set when any of the next point's values is present.
			if (i != dataCount - 1) {
				int step = dataInverted ? styleX - 1 : styleX + 1;
				x = getX(step);
				y = getY(step);
				z = getZ(step);
				if (x != null || y != null || z != null) {
					polygonEndX[polygonIndex] = pseudoX;
				}
			} else {
				polygonEndX[polygonIndex] = pseudoX;
			}
			// Carried across polygons, but read only when the current polygon already has points.
			previousBottomY = pseudoY - valueMaxY;
			previousY = pseudoY;
		}
		// polygonIndex is the last slot used, so the count is one more.
		return polygonIndex + 1;
	}
	@Override
	public Point3D getLinePoint(double x, double y) {
		// Returns the position of the nearest data point, never a step corner, or null when
		// getClosestIndex returns -1.
		int closestIndex = getClosestIndex(x, y);
		if (closestIndex == -1) {
			return null;
		} else {
            return getPointPosition(closestIndex);
		}
	}
}
