/*
 * Gives a 3D data model the Z column (EXTENT) on top of the X/Y null handling it extends, and
 * fills missing point values by interpolation. For a null column value, it finds the nearest
 * earlier and later points whose X, Y and Z are all present. It then interpolates linearly in
 * mapped axis space from whichever other column of the point is present, and maps the result back.
 * Stacked models are walked from the bottom layer up to the wrapped layer, and the filled layer
 * values are summed. The three axis mappers must be the ones used to plot, because interpolation
 * happens in their mapped space.
 */
package lt.selmera.chart.chart3D;

import java.io.Serializable;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

/**
 * Gives the same view of the data as an ArrayDataModel it wraps and contains the functionality needed to handle null values.
 */

public class PseudoArrayDataModel3D extends PseudoArrayDataModel implements Serializable {

  private static final long serialVersionUID = 1235609333829375212L;
  /**
   * Maps EXTENT values during interpolation; dispose clears it, so the model cannot interpolate
   * through Z afterwards.
   */
  private  AxisMapper zMapper;
  
 public PseudoArrayDataModel3D(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
    super(model,xMapper,yMapper);
    this.zMapper=zMapper;
  }
  
  /**
   * Returns null when there is no usable neighbour, when the column is already present, or when
   * the interpolated result falls outside the neighbours' range.
   */
  private Object calculateNullPointValue(ArrayDataModel model, DataColumnType columnType, int ind) {
    // The defaults (last index before, 0 after) stay when no complete neighbour exists, which
    // makes the tests ind1<ind and ind<ind2 false for a missing side.
    int ind1=model.getPointCount()-1;
    int ind2=0;
    //find previous not null point
    for (int i=ind-1;i>=0;i--) {
      if ((getX(model,i)!=null) && (getY(model,i)!=null) && (getZ(model,i)!=null)) {
        ind1=i;
        break;
      }
    }
    //find next not null point
    for (int i=ind+1;i<model.getPointCount();i++) {
      if ((getX(model,i)!=null) && (getY(model,i)!=null) && (getZ(model,i)!=null)) {
        ind2=i;
        break;
      }
    }
    // When a side has no neighbour, these read from the default indices, so they may describe an
    // unrelated or incomplete point.
    Object startX=getX(model,ind1);
    Object startY=getY(model,ind1);
    Object startZ=getZ(model,ind1);
    Object endX=getX(model,ind2);
    Object endY=getY(model,ind2);
    Object endZ=getZ(model,ind2);
    
    AxisMapper firstMapper=null;
    AxisMapper secondMapper=null;
    
    Object start=null;
    Object end=null;
    
    Object start2=null;
    Object end2=null;
    
    Object value=null;
    
    // In each column case, the missing value is interpolated from the point's first present other
    // column. The order is Y then Z for KEY, X then Z for VALUE, and X then Y for EXTENT.
    switch (columnType) {
      // A present X at ind ends in null, so only a missing X is filled.
      case KEY:
        if (((getX(model,ind)!=null)||
            (ind1<ind && ind<ind2)) && endX!=null && startX!=null)  {
          value=null;
          firstMapper=xMapper;
          secondMapper=yMapper;                    
          start=startX;
          end=endX;                    
          start2=startY;
          end2=endY;
          // For X missing and Y known, this runs in reverse: the Y value is located between the
          // neighbours' Y values, and the matching X is read off the neighbours' X values.
          if (getX(model,ind)==null &&
              getY(model,ind)!=null) {
            value=getY(model,ind);
            firstMapper=xMapper;
            secondMapper=yMapper;
            start=startX;
            end=endX;
            start2=startY;
            end2=endY;
          } else if (getX(model,ind)==null && getY(model,ind)==null && getZ(model,ind)!=null) {
            value=getZ(model,ind);
            firstMapper=xMapper;
            secondMapper=zMapper;
            start=startX;
            end=endX;
            start2=startZ;
            end2=endZ;
          } else 
            return null;
        } else 
          return null;
      break;
      case VALUE:
        // Rejects the case where a found neighbour lacks Y.
        if ((ind1<ind && startY==null) || (ind<ind2 && endY==null))
          return null;
        else {
          
          // This branch covers both neighbours found; a point at an edge falls through to the next
          // branch.
          if ((getY(model,ind)==null)&&(ind1<ind && ind<ind2)) {
            value=null;            
            firstMapper=yMapper;
            secondMapper=xMapper;                                              
            start=startY;
            end=endY;
            start2=startX;
            end2=endX;
            if (getY(model,ind)==null &&
                getX(model,ind)!=null) {
              value=getX(model,ind);            
              firstMapper=yMapper;
              secondMapper=xMapper;                                              
              start=startY;
              end=endY;
              start2=startX;
              end2=endX;
            } else if (getY(model,ind)==null && getX(model,ind)==null && getZ(model,ind)!=null) {
              value=getZ(model,ind);
              firstMapper=yMapper;
              secondMapper=zMapper;
              start=startY;
              end=endY;
              start2=startZ;
              end2=endZ;
            }
            else 
              return null;
          } else if ((getY(model,ind)==null)&&(ind1>=ind || ind>=ind2)) {
            // At the edges the point takes the one neighbour's Y unchanged. Only a previous
            // neighbour gives startY, only a next one gives endY, and neither gives null.
            if (ind1<ind && ind>=ind2) {
              return startY;
            } else if (ind1>=ind && ind<ind2) {
              return endY;
            } else {
              return null;
            }
          } else
            return null;
        }
      break;
      // Same rules as VALUE, applied to the Z column, with X tried first and then Y.
      case EXTENT:
        if ((ind1<ind && startZ==null) || (ind<ind2 && endZ==null))
          return null;
        else {
          if ((getZ(model,ind)==null)&&(ind1<ind && ind<ind2)) {
            value=null;            
            firstMapper=zMapper;
            secondMapper=xMapper;                                              
            start=startZ;
            end=endZ;
            start2=startX;
            end2=endX;
            if (getZ(model,ind)==null && getX(model,ind)!=null) {
              value=getX(model,ind);            
              firstMapper=zMapper;
              secondMapper=xMapper;                                              
              start=startZ;
              end=endZ;
              start2=startX;
              end2=endX;
            } else if (getZ(model,ind)==null && getX(model,ind)==null && getY(model,ind)!=null) {
              value=getY(model,ind);
              firstMapper=zMapper;
              secondMapper=yMapper;
              start=startZ;
              end=endZ;
              start2=startY;
              end2=endY;
            }
            else 
              return null;
          }else if ((getZ(model,ind)==null)&&(ind1>=ind || ind>=ind2)) {
            if (ind1<ind && ind>=ind2) {
              return startZ;
            } else if (ind1>=ind && ind<ind2) {
              return endZ;
            } else {
              return null;
            }
          } else
            return null;
        }
      break;
        default:
          return null;
    }
    return calculatedValue(firstMapper, secondMapper, start, end, start2, end2, value);
  }
  
  /**
   * Suppose the target maps to 10 and 30 at the neighbours, the source maps to 0 and 4, and the
   * source value maps to 1. Then r=10+20/4*1=15, which lies between 10 and 30, so mapBack(15) is
   * returned.
   */
  private Object calculatedValue(AxisMapper firstMapper, AxisMapper secondMapper, Object start, Object end, 
                                 Object start2, Object end2,Object value) {
    
    // When the source span is zero, double division gives NaN or an infinite r, which fails the
    // range test below, so null is returned.
    double r=firstMapper.map(start)+
      (firstMapper.map(end)-firstMapper.map(start))/(secondMapper.map(end2)-secondMapper.map(start2))*
      (secondMapper.map(value)-secondMapper.map(start2));
    
    // Accepts r in either direction of the span, so descending axes work, and rejects
    // extrapolation beyond the neighbours.
    if ((firstMapper.map(start)>=r && r>=firstMapper.map(end))||
        (firstMapper.map(start)<=r && r<=firstMapper.map(end)))
      return firstMapper.mapBack(r);
    else 
      return null;
  }
  
  /**
   * Results are undefined (null) rather than zero as soon as any layer cannot be filled.
   */
  @Override
  public Object calculateNullValue(ArrayDataModel model, DataColumnType columnType, int ind) {
    // A stacked value is the running sum of every layer from the bottom up to this model, each
    // layer filled on its own unstacked data.
    if (model instanceof StackedDataModel) {
      Double value=0.;
      StackedDataModel smodel=(StackedDataModel)model;
      // Descends to the lowest layer first so the summing walk goes upward through getTopModel.
      while (smodel.getBottomModel()!=null) {
        smodel=smodel.getBottomModel();
      }
      while (smodel!=null) {
        StackedDataModel tmpModel=smodel;
        // The presence check uses the stacked layer, but the added amount is read from that
        // layer's own underlying model.
        if (tmpModel.getValueAt(columnType, ind)!=null) {
          value=value+((Number)tmpModel.getModel().castToArray().getValueAt(columnType, ind)).doubleValue();
        } else {
          Object val=calculateNullPointValue(tmpModel.getModel().castToArray(),columnType,ind);
          if (val!=null)
            value=value+((Number)val).doubleValue();
          else 
            return null;
        }
        // Stops after the wrapped layer; if it is never matched, the walk continues to the top of
        // the stack.
        if (model.equals(tmpModel))
          break;        
        smodel=smodel.getTopModel();
      }
      return value;
    } else {
      return calculateNullPointValue(model, columnType, ind);
    }
  }
  
  @Override
  public void dispose() {
    super.dispose();
    zMapper=null;
  }
  
  /**
   * on StackedDataModel.class returns no stacked PseudoArrayDataModel that represents bottom model. 
   * On other ArrayDataModel returns null.
   */
  @Override
  public PseudoArrayDataModel3D getBottomPseudoModel() {
    // The returned wrapper is a new object each call and reuses this model's three mappers.
    if (model instanceof StackedDataModel) {
      StackedDataModel bModel=((StackedDataModel)model).getBottomModel();
      if (bModel!=null)
        return new PseudoArrayDataModel3D(((StackedDataModel)model).getBottomModel(),xMapper,yMapper,zMapper);
    }
    return null;
  }
  
  
  /**
   * Z is read from the EXTENT column.
   */
  protected Object getZ(ArrayDataModel model, int ind) {
    return  model.getValueAt(DataColumnType.EXTENT, ind);
  }
    
  /**
   * A point is null only when its KEY, VALUE and EXTENT columns are all null; a point with any one
   * present can still be filled.
   */
  @Override
  public boolean isValueNull(int ind) {
    if (model instanceof StackedDataModel) {
      StackedDataModel smodel=(StackedDataModel)model;
      while (smodel.getBottomModel()!=null) {
        smodel=smodel.getBottomModel();
      }
      while (smodel!=null) {
        StackedDataModel tmpModel=smodel;
        // In a stack, a fully empty point in any layer at or below the wrapped one makes the whole
        // point null.
        if (tmpModel.getValueAt(DataColumnType.KEY, ind)==null&&
            tmpModel.getValueAt(DataColumnType.VALUE, ind)==null&&
            tmpModel.getValueAt(DataColumnType.EXTENT, ind)==null) {
          return true;
        }
        if (model.equals(smodel))
          break;
        smodel=smodel.getTopModel();
      }
      return false;
    } else {    
      if (model.getValueAt(DataColumnType.KEY, ind)==null&&
          model.getValueAt(DataColumnType.VALUE, ind)==null&&
          model.getValueAt(DataColumnType.EXTENT, ind)==null)
        return true;
      else 
        return false;
    }
  }
 
}
