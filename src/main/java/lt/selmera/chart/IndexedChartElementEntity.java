/*
 * Represents one element of a parent chart entity, chosen by index, and builds its descriptions
 * from the metadata for that index. getDescription formats the HINT metadata and
 * getShortDescription formats the LABEL metadata, both through one shared LabelFormatter. Each
 * first loads that index's date and number formats into the formatter, and both return null when
 * either model is absent.
 */
package lt.selmera.chart;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.marker.LabelFormatter;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;

public class IndexedChartElementEntity<S extends ChartEntity> implements ChartEntity, Serializable
{
	private static final long serialVersionUID = 2969421219195507978L;

	final private DataModel model;

	final private MetaDataModel metaModel;

	final private ChartEntity parentEntity;

	private int index;

	private LabelFormatter formatter;

	public IndexedChartElementEntity(ChartEntity parentEntity, MetaDataModel metaModel, DataModel model, int index)
	{
		this.model = model;
		this.parentEntity = parentEntity;
		this.index = index;
		this.metaModel = metaModel;
	}

	/**
	 * Created on first use and then reused. Each caller resets its date and number formats first,
	 * so no format from an earlier call carries over.
	 */
	private LabelFormatter getLabelFormatter()
	{
		if (formatter == null)
			formatter = new LabelFormatter(model);

		return formatter;
	}

	/**
	 * Two entities are equal when they have the same runtime class, the same parent entity
	 * instance and the same index; the models and the formatter are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		IndexedChartElementEntity itd = (IndexedChartElementEntity) obj;
		return (parentEntity == itd.parentEntity) && (index == itd.index);
	}

	/**
	 * Stores the index under the key "index"; for example, index 3 is stored as the string "3".
	 */
	public void fillEntitySheet(Properties sheet)
	{
		sheet.setProperty("index", Integer.toString(index));
	}

	protected DataModel getDataModel()
	{
		return model;
	}

	public String getDescription()
	{
		if ((model != null) && (metaModel != null))
		{
			// When there is no HINT for this index, the result is null and the formatter is never
			// touched.
			String label = (String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.HINT, index);

			if (label == null)
				return null;
			LabelFormatter labelformatter = getLabelFormatter();
			labelformatter.setDateFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.DATE_FORMAT,
					index));
			labelformatter.setNumberFormat((String) SeriesHelper.getMetaData(metaModel, model,
					DataColumnType.NUMBER_FORMAT, index));
			return labelformatter.format(label, index);
		}
		else
			return null;
	}

	public int getIndex()
	{
		return index;
	}

	protected MetaDataModel getMetaDataModel()
	{
		return metaModel;
	}

	public ChartEntity getParentEntity()
	{
		return parentEntity;
	}

	public String getShortDescription()
	{
		if ((model != null) && (metaModel != null))
		{
			LabelFormatter labelformatter = getLabelFormatter();
			labelformatter.setDateFormat((String) SeriesHelper.getMetaData(metaModel, model, DataColumnType.DATE_FORMAT,
					index));
			labelformatter.setNumberFormat((String) SeriesHelper.getMetaData(metaModel, model,
					DataColumnType.NUMBER_FORMAT, index));
			return labelformatter.format(SeriesHelper.getMetaData(metaModel, model, DataColumnType.LABEL, index), index);
		}
		else
			return null;
	}

	/**
	 * Consistent with equals, since equal entities share one parent instance and one index; for
	 * example, index 2 adds 3 to the parent's hash.
	 */
	@Override
	public int hashCode()
	{
		return parentEntity.hashCode() + index + 1;
	}

}
