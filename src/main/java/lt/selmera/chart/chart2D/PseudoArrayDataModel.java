/*
 * Wraps an array data model, or a stack of them, and answers value queries with gaps filled in.
 * getValueAt returns the stored value when every relevant layer has one. Otherwise
 * calculateNullValue fills the gap, summing layers from the bottom up for stacked models.
 * calculateNullPointValue derives a single missing coordinate from the nearest complete points on
 * each side, by straight-line interpolation in the axis mappers' mapped space.
 */
package lt.selmera.chart.chart2D;

import java.io.Serializable;

import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.StackedDataModel;

/**
 * This class can calculate values for null points based on
 * neighbour points. If the null point has a value for the other coordinate
 * and it matches one of the lines it is projected to one of the axis. If null
 * point has no value for the other coordinate, it is calculated using linear 
 * function of the neighbour points.
 */
public class PseudoArrayDataModel implements ChartDataModelListener,
    Serializable {

  private static final long serialVersionUID = -7078992795071298387L;
  protected ArrayDataModel model;
  protected AxisMapper xMapper;
  protected AxisMapper yMapper;

  public PseudoArrayDataModel(ArrayDataModel model, AxisMapper xMapper,
      AxisMapper yMapper) {
    this.model = model;
    this.xMapper = xMapper;
    this.yMapper = yMapper;

    // Registration is undone by dispose, which finalize also calls.
    model.addListener(this);
  }

  public Object calculateNullPointValue(ArrayDataModel model, int index) {
    Object x1 = null;
    Object y1 = null;
    Object x2 = null;
    Object y2 = null;

    int pointCount = model.getPointCount();

    // Search left points
    int pointIndex1 = pointCount - 1;

    // A complete point has both key and value; until one is found, the left index keeps pointCount
    // - 1, which is never below index and so marks that there is no left neighbour.
    for (int i = index - 1; i >= 0; i--) {
      if (getX(model, i) != null && getY(model, i) != null) {
        pointIndex1 = i;
        break;
      }
    }

    // Search right points
    int pointIndex2 = 0;
    // Likewise the right index keeps 0, which is not above index, when no complete point lies to
    // the right.
    for (int i = index + 1; i < pointCount; i++) {
      if (getX(model, i) != null && getY(model, i) != null) {
        pointIndex2 = i;
        break;
      }
    }

    x1 = getX(model, pointIndex1);
    y1 = getY(model, pointIndex1);
    x2 = getX(model, pointIndex2);
    y2 = getY(model, pointIndex2);

    // A missing key cannot be derived past either end of the data.
    if (getX(model, index) == null
        && (pointIndex1 >= index || index >= pointIndex2)) {
      return null; // cannot calculate (and don't need to)
    }

    // A missing value at either end is held at the nearest complete point: with no left neighbour
    // it takes y2, with no right neighbour it takes y1, and with neither it stays null.
    if ((getY(model, index) == null)
        && (pointIndex1 >= index || index >= pointIndex2)) {
      if (pointIndex1 >= index && index < pointIndex2) {
        return y2;
      } else if (pointIndex1 < index && index >= pointIndex2) {
        return y1;
      } else {
        return null;
      }
    }

    if (!(pointIndex1 < index && index < pointIndex2)) {
      return null; // no complete neighbours on both sides
    }
    if ((y2 == null) || (y1 == null) || (x2 == null) || (x1 == null)) {
      return null; // cannot calculate
    }

    if (getX(model, index) == null && getY(model, index) == null) {
      return null; // cannot calculate
    }

    // A missing value is interpolated on the line through the neighbours in mapped space; for
    // example, mapped neighbours (0.0, 0.2) and (0.4, 0.6) with key 0.1 give slope 1 and m = 0.3.
    if (getY(model, index) == null) {
      double a = (this.yMapper.map(y2) - this.yMapper.map(y1))
          / (xMapper.map(x2) - xMapper.map(x1));
      double m = a * (xMapper.map(getX(model, index)) - xMapper.map(x1))
          + this.yMapper.map(y1);

      // The result is mapped back only if it lies between the two neighbour values, in either
      // order; otherwise the method returns null.
      if ((this.yMapper.map(y1) >= m) && (m >= this.yMapper.map(y2))) {
        return this.yMapper.mapBack(m);
      }
      if ((this.yMapper.map(y1) <= m) && (m <= this.yMapper.map(y2))) {
        return this.yMapper.mapBack(m);
      }
    } else {
      // Otherwise the key is solved from the known value using the inverse slope, under the same
      // between-neighbours check.
      double a = (xMapper.map(x2) - xMapper.map(x1))
          / (this.yMapper.map(y2) - this.yMapper.map(y1));
      double m = a * (this.yMapper.map(getY(model, index)) - this.yMapper.map(y1))
          + xMapper.map(x1);
      if ((xMapper.map(x1) >= m) && (m >= xMapper.map(x2))) {
        return xMapper.mapBack(m);
      }
      if ((xMapper.map(x1) <= m) && (m <= xMapper.map(x2))) {
        return xMapper.mapBack(m);
      }
    }
    return null;
  }

  public Object calculateNullValue(ArrayDataModel model, DataColumnType column,
      int index) {
    // For stacked models the layers are summed from the bottom up to this model, giving the
    // cumulative height; a missing layer value is filled per layer, so bottom 2, a filled middle
    // of 3 and a top of 5 give 10.
    if (model instanceof StackedDataModel) {
      StackedDataModel stackedModel = (StackedDataModel) model;

      Double result = 0d;

      StackedDataModel layer = stackedModel;
      while (layer.getBottomModel() != null) {
        layer = layer.getBottomModel();
      }
      while (layer != null) {
        if (layer.getValueAt(column, index) != null) {
          result += ((Number) layer.getModel().castToArray()
              .getValueAt(column, index)).doubleValue();
        } else {
          Object value = calculateNullPointValue(layer.getModel()
              .castToArray(), index);
          // If any layer cannot be filled, the whole stacked value is unknown.
          if (value == null) {
            return null;
          }
          result += ((Number) value).doubleValue();
        }
        // Stops after adding this model's own layer, so layers stacked above it are ignored.
        if (stackedModel.equals(layer)) {
          break;
        }
        layer = layer.getTopModel();
      }
      return result;
    } else {
      return calculateNullPointValue(model, index);
    }
  }

  public boolean containsNulls(DataColumnType col, int index) {
    // Walks down from this model through its bottom layers and reports a null if any layer's raw
    // array lacks the value at the index.
    if (model instanceof StackedDataModel) {
      StackedDataModel layer = (StackedDataModel) model;
      while (layer != null) {
        if (layer.getModel().castToArray().getValueAt(col, index) == null) {
          return true;
        }
        layer = layer.getBottomModel();
      }
    } else {
      if (model.getValueAt(col, index) == null) {
        return true;
      }
    }
    return false;
  }

  /**
   * A second call only clears fields that are already null, since the model check skips listener
   * removal.
   */
  public void dispose() {
    xMapper = null;
    yMapper = null;
    if (model != null) {
      model.removeListener(this);
    }

    model = null;
  }

  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  public PseudoArrayDataModel getBottomPseudoModel() {
    // Each call builds a new wrapper over the bottom layer with the same mappers, and that wrapper
    // registers itself as the layer's listener until it is disposed.
    if (model instanceof StackedDataModel
        && ((StackedDataModel) model).getBottomModel() != null) {
      return new PseudoArrayDataModel(
          ((StackedDataModel) model).getBottomModel(), xMapper, yMapper);
    }
    return null;
  }

  public Object getValueAt(DataColumnType column, int index) {
    if (this.containsNulls(column, index)) {
      return calculateNullValue(model, column, index);
    } else {
      return model.getValueAt(column, index);
    }
  }

  protected Object getX(ArrayDataModel model, int index) {
    return model.getValueAt(DataColumnType.KEY, index);
  }

  protected Object getY(ArrayDataModel model, int index) {
    return model.getValueAt(DataColumnType.VALUE, index);
  }

  public boolean isValueNull(int index) {
    // For stacked models the index counts as null if any layer, from the bottom up to this model,
    // has neither a key nor a value there.
    if (model instanceof StackedDataModel) {
      StackedDataModel layer = (StackedDataModel) model;
      while (layer.getBottomModel() != null) {
        layer = layer.getBottomModel();
      }
      while (layer != null) {
        if (layer.getValueAt(DataColumnType.KEY, index) == null
            && layer.getValueAt(DataColumnType.VALUE, index) == null) {
          return true;
        }
        if (this.model.equals(layer)) {
          break;
        }
        layer = layer.getTopModel();
      }
      return false;
    }
    return (model.getValueAt(DataColumnType.KEY, index) == null && this.model
        .getValueAt(DataColumnType.VALUE, index) == null) ? true : false;
  }

  /**
   * Nothing is cached, so changes need no handling: each query reads the model afresh.
   */
  @Override
  public void modelChanged(DataModelChangeEvent event) {
  }
}
