/*
 * Places 3D pie labels inside their slices when they fit and sends the rest to a separate outside
 * layouter. Each label's anchor is computed halfway out along the slice's mid-angle and projected,
 * and a box of the label's size is centred on it. If the slice's first 2D shape holds that box,
 * the label is placed there. Otherwise the label is collected and all such labels are laid out
 * together in one call.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

public class Pie3DLabelsAutoLayouter extends AbstractPie3DLabelsLayouter {

	
	private static final long serialVersionUID = -5458172594387529923L;
	
	private Pie3DLabelsOutsideLayouter outsideLayouter;

	public Pie3DLabelsAutoLayouter(Pie3DLabelsOutsideLayouter outsideLayouter) {
		super();
		this.outsideLayouter = outsideLayouter;
	}
	
	/**
	 * The alignment is also forwarded so that labels handed to the outside layouter use the same
	 * alignment.
	 */
	@Override
	public void setPieLabelAlignment(Pie3DLabelAlignment pieLabelAlignment) {								
		super.setPieLabelAlignment(pieLabelAlignment);
		outsideLayouter.setPieLabelAlignment(pieLabelAlignment);	
	}
	
	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector) {
		this.pieLabelList = pieLabelList;
		
		ArrayList<Pie3DSliceLabelEntry> outsideLabels = new ArrayList<Pie3DSliceLabelEntry>();
			
		
		int size = this.pieLabelList.size();
		for (int i = 0; i < size; i++) {						
			Pie3DSliceLabelEntry label = this.pieLabelList.get(i);
			
			Dimension fullSize = label.getFullSize();			
            double labelHeight = fullSize.getHeight();
            double labelWidth = fullSize.getWidth();
            double innerRadius = label.getInner();
            double explodeRadius = label.getExplodeRadius();
            double radius = label.getRadius();
            
            // A non-zero inner radius is added to the radius, which moves the halfway anchor
            // outward into the ring of a hollow slice.
            if (innerRadius != 0) {
            	radius += label.getInner();
            }
            
            Point3D position = calculateLabelPosition(explodeRadius + radius * 0.5,
                    label.getStartAngle() + label.getHalfAngle(), label.getCenter(), label.getHeight());
            
            projector.project(position, position);
            
            // Centres the box on the projected point. For a 40x10 label at projected (100, 50), x
            // becomes 80 and y becomes 55, so the test box is (80, 45, 40, 10). The stored
            // position uses projected z as its vertical coordinate.
            position.x = position.x - labelWidth / 2.0;
            position.y = position.y + labelHeight / 2.0;
            
            Rectangle2D labelPosition = new Rectangle2D(position.x, position.z, labelWidth, labelHeight);
            Rectangle2D positionPolygon = new Rectangle2D(labelPosition.x, position.y - labelPosition.height, labelPosition.width, labelPosition.height);
                        
            boolean isInside = false;
            
            // The containment test runs only when an outside layouter and at least one slice shape
            // are present. Otherwise the label counts as outside.
            if (outsideLayouter != null) {
	            if (label.getSliceShapes2D() != null && label.getSliceShapes2D().size() > 0) {
	            	isInside = label.getSliceShapes2D().get(0).contains(positionPolygon);	            	           	
	            }
            }
            
            if (isInside) {
	            label.setLabelPosition(labelPosition);
	            label.setZPosition(position.y);
	            label.setLine(null);
	            label.setOutsideLabel(false);	              
            }
            else {
            	outsideLabels.add(label);
            }           		
		}
		
		if (outsideLabels.size() > 0) {
			outsideLayouter.layout(outsideLabels, projector);
		}		
	}

}
