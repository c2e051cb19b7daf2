/*
 * Computes where each bar of a 3D bar chart sits and how large it is, when bars float instead of
 * standing on a fixed base. Both ends of a bar are sums of mapped values from the point's data,
 * its EXTENT column and the base value. getTransformation takes the bar's y start and height from
 * getBarBottom and getBarTop. It then maps the KEY and EXTRA columns to the bar's x and z centres
 * and clips width and depth to the unit range. It returns a Transformation3D, or null when the bar
 * lies wholly outside that range.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Transformation3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Orientation;

/**
 * A floating bar 3D strategy is used for creating bar 3D charts, which keep
 * bars floating in the space, rather than attached to the fixed base. The
 * implementation is based on {@link Bar3DStrategy}, except the bar bottom and
 * top computations and the bar transformation, which are overridden.
 */
public class FloatingBar3DStrategy<ChartProjector extends Projector> extends
		Bar3DStrategy<ChartProjector> {
	private static final long serialVersionUID = -5269060230029987587L;

	/**
	 * HORIZONTAL and any other orientation share the x-axis branch.
	 */
	@Override
	public double getBarBottom(int pointIndex, Object base) {
		double bottom = 0;
		Object tmpO = model.getValueAt(DataColumnType.EXTENT, pointIndex);
		AxisMapper valMapper = null;
		switch (orientation) {
		case VERTICAL:
			bottom = getBottomBarTop(pointIndex, DataColumnType.VALUE,
					yMapper, base) + yMapper.map(tmpO) + yMapper.map(base);
			valMapper = yMapper;
			break;
		case HORIZONTAL:
		default:
			bottom = getBottomBarTop(pointIndex, DataColumnType.KEY, xMapper,
					base) + xMapper.map(tmpO) + xMapper.map(base);
			valMapper = xMapper;
			break;
		}
		// Three mapped terms are added, so twice the mapper's zero value is subtracted to leave a
		// single zero offset in the sum.
		return bottom - (getZeroValue(valMapper) * 2);
	}

	public double getBarTop(int pointIndex) {
		Object valueIndexO = model.getValueAt(DataColumnType.EXTENT, pointIndex);
		return getBarTopValue(pointIndex, valueIndexO);
	}

	/**
	 * With a mapper of the form zero + k·v, the result is zero + k·(value + extent + base). For
	 * example, zero 0.1, k 0.01 and values 20, 5 and 0 give 0.1 + 0.25 = 0.35.
	 */
	protected double getBarTopValue(int pointIndex, Object valueIndexO) {
		double top = 0;
		AxisMapper valMapper = null;
		switch (orientation) {
		case VERTICAL:
			top = yMapper.map(model.getValueAt(DataColumnType.VALUE, pointIndex)) +
					yMapper.map(valueIndexO) + yMapper.map(baseValue);
			valMapper = yMapper;
			break;
		case HORIZONTAL:
		default:
			top = xMapper.map(model.getValueAt(DataColumnType.KEY, pointIndex)) +
					xMapper.map(valueIndexO) + xMapper.map(baseValue);
			valMapper = xMapper;
			break;
		}
		return top - (getZeroValue(valMapper) * 2);
	}

	protected Transformation3D getTransformation(Orientation orientation,
			int row, int pointIndex, double selectedWidth, double selectedDepth,
			ChartProjector projector) {
		double width, depth, x, y, z, sx, sy, sz;

		Projector3D projector3d = (Projector3D) projector;
		Transformation3D tr;

		// The selected sizes are divided by the chart scale so that width and depth are in the
		// same normalised units as the mapped positions.
		sz = selectedDepth / projector3d.getChartScaleZ();
		y = getBarBottom(pointIndex, baseValue);
		// The bottom is clamped at zero, so a bar that starts below the axis is drawn from zero
		// and its height shrinks to match.
		if (y < 0) {
			y = 0;
		}
		sy = getBarTop(pointIndex) - y;
		sx = selectedWidth / projector3d.getChartScaleX();

		x = xMapper.map(model.getValueAt(DataColumnType.KEY, pointIndex));
		// When the bar's left edge reaches 0, only the visible part is kept. For x = 0.05 and sx =
		// 0.2, the width becomes 0.15 and x becomes 0.075, so the bar spans 0 to 0.15. The method
		// returns null if even the right edge is below 0.
		if (x - (sx / 2) <= 0) {
			if (x + (sx / 2) < 0) {
				return null;
			} else {
				width = x + (sx / 2);
				x = x + (sx - width) / 2;
				sx = width;
			}
		} else if (x + (sx / 2) >= 1) {
			if (1 - x + (sx / 2) < 0) {
				return null;
			} else {
				width = 1 - x + (sx / 2);
				x = x - (sx - width) / 2;
				sx = width;
			}
		}

		// Depth is clipped to the unit range the same way as width.
		z = zMapper.map(model.getValueAt(DataColumnType.EXTRA, pointIndex));
		if (z - (sz / 2) <= 0) {
			if (z + (sz / 2) < 0) {
				return null;
			} else {
				depth = z + (sz / 2);
				z = z + (sz - depth) / 2;
				sz = depth;
			}
		} else if (z + (sz / 2) >= 1) {
			if (1 - z + (sz / 2) < 0) {
				return null;
			} else {
				depth = 1 - z + (sz / 2);
				z = z - (sz - depth) / 2;
				sz = depth;
			}
		}

		// The x and z centres are shifted by 0.5 while y is passed unchanged. The last three
		// arguments are zero.
		tr = new Transformation3D(sx, sy, sz, x - 0.5, y, z - 0.5, 0, 0, 0);
		return tr;
	}
}
