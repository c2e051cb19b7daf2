/*
 * Places every 3D pie label inside its slice, either level or turned to follow the slice. Both
 * paths find the anchor halfway out along the slice's mid-angle, adding the inner radius when it
 * is non-zero. They project that point and store the label's rectangle, depth and inside flag.
 * layout picks the path from the alignment stored in the base class.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

public class Pie3DLabelsInsideLayouter extends AbstractPie3DLabelsLayouter {

		
	private static final long serialVersionUID = -3347242816906473190L;

	
	/**
	 * Folds the mid-angle into the range (-90, 90] so that rotated text is never upside down. [0,
	 * 90) is negated, [90, 270) becomes 180 minus the angle and [270, 360) becomes 360 minus it,
	 * so 45 gives -45, 120 gives 60, 200 gives -20 and 300 gives 60. Only one 360 is removed, so
	 * angles of 720 or more, and negative angles, pass through unchanged.
	 */
	private double calculateLabelRotateAngle(double startAngle, double halfAngle) {
        double angle = startAngle + halfAngle;

        if (angle >= 360) {
            angle -= 360;
        }
        if ((angle >= 0) && (angle < 90)) {
            angle = -angle;
        }
        else if ((angle >= 90) && (angle < 180) || (angle >= 180) && (angle < 270)) {
            angle = 180 - angle;
        }
        else if ((angle >= 270) && (angle < 360)) {
            angle = 360 - angle; 
        }

        return angle;
    }	
	
	private void layouHorizontal(Projector projector) {
		  int size = pieLabelList.size();

	      for (int i = 0; i < size; i++) {
	          Pie3DSliceLabelEntry label = pieLabelList.get(i);                              
	          Dimension fullSize = label.getFullSize();
	                  
	          double height = fullSize.getHeight();
	          double width = fullSize.getWidth();              
	          double innerRadius = label.getInner();
	          double explodeRadius = label.getExplodeRadius();
	          double radius = label.getRadius();
	          
	          if (innerRadius != 0) {
	        	radius += label.getInner();
	          }

	          // Raises the anchor by half the inverse of the label's pixel height; a 20-pixel
	          // label adds 0.025. The box is centred on the projected x.
	          Point3D position = calculateLabelPosition(explodeRadius + radius * 0.5, label.getStartAngle() + label.getHalfAngle(), label.getCenter(), label.getHeight() + ((1 / height) * (0.5)));
	          projector.project(position, position);

	          label.setLabelPosition(new Rectangle2D(position.x - 0.5 * width, position.z, width, height));
	          label.setZPosition(position.y);
	          label.setLine(null);
	          label.setOutsideLabel(false);
	      }		
	}
	
	private void layoutRotated(Projector projector) {
        int size = pieLabelList.size();

        for (int counter = 0; counter < size; counter++) {
            Pie3DSliceLabelEntry label = pieLabelList.get(counter);                        
            double innerRadius = label.getInner();
            double explodeRadius = label.getExplodeRadius();
            double radius = label.getRadius();
            
            if (innerRadius != 0) {
            	radius += label.getInner();
            }

            Point3D position = calculateLabelPosition(explodeRadius + radius * 0.5, label.getStartAngle() + label.getHalfAngle(), label.getCenter(), label.getHeight());
            projector.project(position, position);

            Dimension fullSize = label.getFullSize();
            
            double height = fullSize.getHeight();
            double width = fullSize.getWidth();
           
            // Converts the folded angle from degrees to radians and scales it by the sine of the
            // projector's elevation angle, so a zero elevation gives no rotation. The cast
            // requires the projector to be a Projector3D. Unlike the level path, the box starts at
            // the projected x instead of being centred on it.
            label.setRotate(Math.sin(((Projector3D) projector).getElevationAngle()) * calculateLabelRotateAngle(label.getStartAngle(), label.getHalfAngle()) * (1 / 180.0) * StrictMath.PI);            
            label.setLabelPosition(new Rectangle2D(position.x, position.z, width, height));                            
            label.setZPosition(position.y);
            label.setLine(null);
            label.setOutsideLabel(false);
        }    
	}
	
    @Override
    public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector) {								  
    	this.pieLabelList = pieLabelList;
    	// Any alignment other than ROTATED, including null, takes the level path.
    	if (labelAlignment == Pie3DLabelAlignment.ROTATED) {
    		layoutRotated(projector);
    	}
    	else  {
    		layouHorizontal(projector);
    	}
    	
    }
}
