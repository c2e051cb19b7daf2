/*
 * Static helpers that look up and store per-series or per-point metadata (style, formats, labels,
 * hints, pie and bar parameters) for chart series. Each getter first asks the data model itself,
 * when it is an array or matrix model, and falls back to the MetaDataModel only when the data
 * model yields null. convert translates the column type into the MetaDataType that the
 * MetaDataModel is keyed by. setMetaData writes the same value to both stores.
 */
package lt.selmera.chart.chart2D.series;

import java.security.InvalidParameterException;

import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.style.Style;

/**
 * @exclude
 */
public class SeriesHelper {

	/**
	 * Converts data column type to meta data type
	 * 
	 * @param type
	 *            column data type
	 * @return meta data type
	 */
	private static MetaDataType convert(DataColumnType type) {
		// Only the eight metadata column types have a counterpart; any other column type, such as
		// KEY or VALUE, ends in InvalidParameterException, so callers must not pass data columns
		// here.
		if (type == DataColumnType.STYLE)
			return MetaDataType.STYLE;
		else if (type == DataColumnType.DATE_FORMAT)
			return MetaDataType.DATE_FORMAT;
		else if (type == DataColumnType.NUMBER_FORMAT)
			return MetaDataType.NUMBER_FORMAT;
		else if (type == DataColumnType.LABEL)
			return MetaDataType.LABEL;
		else if (type == DataColumnType.HINT)
			return MetaDataType.HINT;
		else if (type == DataColumnType.PIE_EXPLODE)
			return MetaDataType.PIE_EXPLODE;
		else if (type == DataColumnType.PIE_HEIGHT)
			return MetaDataType.PIE_HEIGHT;
		else if (type == DataColumnType.BAR_WIDTH)
			return MetaDataType.BAR_WIDTH;
		else
			throw new InvalidParameterException(type + "");
	}

	/**
	 * @exclude
	 */
	public static Style getChartObjectStyle(MetaDataModel metaDataModel, DataModel dataModel, Style defaultStyle, int col) {

		// x holds the raw style object found so far; null means nothing was found yet and triggers
		// the next fallback.
		Object x = null;

		if (dataModel != null) {
			// Both the declared dimensions and the runtime class are checked, so a model that
			// reports ARRAY but is not an ArrayDataModel is treated as having no inline styles.
			if (dataModel.getAddressDimensions() == DataModelDimensions.ARRAY && dataModel instanceof ArrayDataModel) {
				x = ((ArrayDataModel) dataModel).getValueAt(DataColumnType.STYLE, col);
			}
		}

		// The MetaDataModel is consulted only when the data model supplied nothing.
		if (metaDataModel != null && x == null) {
			x = metaDataModel.getData(convert(DataColumnType.STYLE), col, dataModel);
		}

		if (x != null) {
			// Whatever was found must be an AbstractStyles; its wrapped Style is returned rather
			// than the holder itself.
			return ((AbstractStyles) x).getStyle();
		}
		return defaultStyle;
	}

	/**
	 * @exclude
	 */
	public static Object getMetaData(DataModel dataModel, DataColumnType columnType, int row, int col) {
		if (dataModel != null) {
			Object x = null;

			// Only matrix models are addressed by row and column; any other model, or a null data
			// model, yields null.
			if (dataModel.getAddressDimensions() == DataModelDimensions.MATRIX && dataModel instanceof MatrixDataModel) {
				x = ((MatrixDataModel) dataModel).getValueAt(columnType, row, col);
			}

			if (x != null) {
				return x;
			}
		}
		return null;
	}

	/**
	 * @exclude
	 */
	public static Object getMetaData(MetaDataModel metaDataModel, DataModel dataModel, DataColumnType columnType, int col) {

		if (dataModel != null) {
			Object x = null;

			// An inline value in an array model wins over the MetaDataModel entry for the same
			// column.
			if (dataModel.getAddressDimensions() == DataModelDimensions.ARRAY && dataModel instanceof ArrayDataModel) {
				x = ((ArrayDataModel) dataModel).getValueAt(columnType, col);
			}

			if (x != null) {
				return x;
			}
		}

		if (metaDataModel != null) {
			// convert runs only here, so an unsupported column type fails only when a
			// MetaDataModel is present and the data model held no value.
			Object x = metaDataModel.getData(convert(columnType), col, dataModel);

			if (x != null) {
				return x;
			}
		}

		return null;
	}

	/**
	 * @exclude
	 */
	public static Object getMetaData(MetaDataModel metaDataModel, DataModel dataModel, DataColumnType columnType, String key, int series) {

		if (dataModel != null) {
			Object x = null;

			// Unlike the index-based lookup, this checks only the class, not the reported
			// dimensions; a matrix model is rejected outright.
			if (dataModel instanceof ArrayDataModel) {
				x = ((ArrayDataModel) dataModel).getValueAt(columnType, series);
			} else if (dataModel instanceof MatrixDataModel) {
				throw new UnsupportedOperationException("not yet implemented");
			}

			if (x != null) {
				return x;
			}
		}

		if (metaDataModel != null) {
			// The fallback lookup is keyed by the series key string together with the series
			// index.
			Object x = metaDataModel.getData(convert(columnType), key, series);

			if (x != null) {
				return x;
			}
		}

		return null;
	}

	/**
	 * @exclude
	 */
	public static void setMetaData(MetaDataModel metaDataModel, DataModel dataModel, DataColumnType columnType, int pos, Object userObject) {
		// Converting before any write means an unsupported column type throws before either store
		// is touched.
		MetaDataType oldColumnType = convert(columnType);

		if (metaDataModel != null) {
			metaDataModel.setData(oldColumnType, pos, userObject);

		}

		if (dataModel != null) {
			// A matrix data model throws only after the MetaDataModel has already been updated.
			if (dataModel instanceof ArrayDataModel) {
				((ArrayDataModel) dataModel).setValueAt(columnType, pos, userObject);

			} else if (dataModel instanceof MatrixDataModel) {
				throw new UnsupportedOperationException("not yet implemented");
			}
		}
	}
}
