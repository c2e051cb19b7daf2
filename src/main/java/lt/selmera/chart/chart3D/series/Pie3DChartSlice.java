package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieChartSlice;
import lt.selmera.chart.chart2D.series.PieSliceLabelEntry;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

/**
 * Represents the part of 3D pie.
 */
public class Pie3DChartSlice extends PieChartSlice implements Serializable {

	private static final long serialVersionUID = -7408193516411069937L;

	private Polygon3D innerPointListB;

    private Polygon3D innerPointListT;

    private Line3D line4;    

    /**
     * Thickness of the slice along Y; the pie itself lies in the X-Z plane.
     */
    private double height = 0.1;
    
    /**
     * Angular distance in degrees between rim samples.
     */
    private double step = 2;
    
    private Point3D centerSliceBottom = new Point3D(0.5d, 0.5d, 0.5d);
    
    /**
     * Centre used by setExplodeRadius: an explode radius of zero moves the slice back to this
     * point.
     */
    private Point3D centreSliceConstant = new Point3D(0.5d, 0.5d, 0.5d);
    
    /**
     * Centre set by the last non-zero explode, or null; it is never saved as centreSliceConstant.
     */
    private transient Point3D explodedCentre;
    
    /**
     * The top centre sits height above the bottom centre, and setCenterPoint keeps the two in
     * step.
     */
    private Point3D centreSliceTop = new Point3D(centerSliceBottom.getX(), centerSliceBottom.getY() + height, centerSliceBottom.getZ());    
    
    private Polygon3D topFill = new Polygon3D();
    
    private Polygon3D topOutline = new Polygon3D();
    
    private Polygon3D bottomFill = new Polygon3D();
    
    private Polygon3D bottomOutline = new Polygon3D();
    
    private Polygon3D wallFill = new Polygon3D();
    
    private Line3D line1 = new Line3D();
    
    private Line3D line2 = new Line3D();
    
    private Line3D line3 = new Line3D();        
    
    private ArrayList<Primitive> outlinePolygons =  new ArrayList<Primitive>();
    
    private int selectionId = -1;  
    
    private Chart3D chart;
    
    public Pie3DChartSlice(Chart3D chart) {
		this.chart = chart;	
	}

    /**
     * Returns center coordinates of 3D pie.
     * @return center coordinates of 3D pie.
     */
	@Override
	public Point3D getCenterPoint() {
		// Returns a copy, so callers cannot move the slice through it.
		return new Point3D(centerSliceBottom.getX(), centerSliceBottom.getY(), centerSliceBottom.getZ());
	}
	
	/**
	 * Moves slice from center point.
	 * @param centreSlice coordinates of 3D pie.
	 */
	public void setCenterPoint(Point3D centreSlice) {
		// The given object is kept, not copied. Changing it later moves the bottom centre, while
		// the top centre only follows on the next call.
		this.centerSliceBottom =  centreSlice;
		this.centreSliceTop.setX(centreSlice.getX());
		this.centreSliceTop.setY(centreSlice.getY() + height);
		this.centreSliceTop.setZ(centreSlice.getZ());
    }	
	
	/**
	 * Explodes slice from center point.
	 * @param explodeRadius value of explode radius.  
	 */
	@Override
	public void setExplodeRadius(double explodeRadius) {
		// Clamped to 0..0.4: 0.7 becomes 0.4, and -1 becomes 0.
		if (explodeRadius < 0) {
			this.explodeRadius = 0;
		}
		else if (explodeRadius > 0.4) {
			this.explodeRadius = 0.4;
		}
		else {
			this.explodeRadius = explodeRadius;
		}
		// The current centre is saved unless it is the one the last explode moved the slice to; a
		// non-zero radius moves the slice from the saved centre by that radius along its mid-angle.
		if (centerSliceBottom != explodedCentre) {
			centreSliceConstant.setX(centerSliceBottom.getX());
			centreSliceConstant.setY(centerSliceBottom.getY());
			centreSliceConstant.setZ(centerSliceBottom.getZ());
		}
		Point3D newCenter = centreSliceConstant;
		explodedCentre = null;
		if (this.explodeRadius != 0) {
			setCenterPoint(centreSliceConstant);
			newCenter = calculateHalfSlicePoint(this.explodeRadius);
			explodedCentre = newCenter;
		}
		
		setCenterPoint(newCenter);
	}

	/**
	 * Samples the rim from startX to endX inclusive, every step degrees. Each outer point goes to
	 * both outlines and both fills, and adds a bottom/top pair to the wall. After each rim point
	 * the fills also get either the matching inner point (hollow slice) or the projected centre,
	 * forming a strip or a fan.
	 */
	private void calcPloygonsSteps(double startX, double endX, Projector projector, boolean hasInnerRadius,  Point3D startPoint, Point3D endPoint) {
		Point3D pointBottom = new Point3D();
		Point3D pointTop = new Point3D();
		Point3D centerPointBottom = new Point3D();
		Point3D centerPointTop = new Point3D();

		 for (double i = startX; i <= endX; i += step)
         {
             if (hasInnerRadius)
             {
                 centerPointBottom.setX(centerSliceBottom.getX() + innerRadius * StrictMath.cos(Math.toRadians(i)));
                 centerPointBottom.setZ(centerSliceBottom.getZ() + innerRadius * StrictMath.sin(Math.toRadians(i)));
                 centerPointBottom.setY(centerSliceBottom.getY());

                 centerPointTop.setX(centerPointBottom.getX());
                 centerPointTop.setY(centerPointBottom.getY() + height);
                 centerPointTop.setZ(centerPointBottom.getZ());

                 // Points are projected in place, after their 3D coordinates are set.
                 projector.project(centerPointBottom, centerPointBottom);
                 projector.project(centerPointTop, centerPointTop);
             }

             pointBottom.setX(centerSliceBottom.getX() + sliceRadius * StrictMath.cos(Math.toRadians(i)));
             pointBottom.setZ(centerSliceBottom.getZ() + sliceRadius * StrictMath.sin(Math.toRadians(i)));
             pointBottom.setY(centerSliceBottom.getY());

             pointTop.setX(pointBottom.getX());
             pointTop.setY(pointBottom.getY() + height);
             pointTop.setZ(pointBottom.getZ());

             projector.project(pointBottom, pointBottom);
             projector.project(pointTop, pointTop);            


             bottomOutline.addPoint(pointBottom);
             bottomFill.addPoint(pointBottom);
             topOutline.addPoint(pointTop);
             topFill.addPoint(pointTop);

             if (hasInnerRadius)
             {
                 bottomFill.addPoint(centerPointBottom);
                 topFill.addPoint(centerPointTop);

                 innerPointListB.addPoint(centerPointBottom);
                 innerPointListT.addPoint(centerPointTop);
             }
             else
             {
                 bottomFill.addPoint(startPoint);
                 topFill.addPoint(endPoint);
             }

             wallFill.addPoint(pointBottom);
             wallFill.addPoint(pointTop);
         }
	}
    
    private void calculatePolygons(Projector projector)
    {
        topFill.clear();
        topOutline.clear();

        bottomFill.clear();
        bottomOutline.clear();

        wallFill.clear();            

        innerPointListB = new Polygon3D();
        innerPointListT = new Polygon3D();            

        // a positive inner radius makes the slice hollow (doughnut)
        boolean drawPie2 = innerRadius > 0;

        // Centres of the bottom and top faces, in projected coordinates.
        Point3D startPoint = (Point3D)projector.project(centerSliceBottom);
        Point3D endPoint = (Point3D)projector.project(centreSliceTop);

        // The outline of a solid slice starts and ends at the centre.
        if (!drawPie2)
        {
            bottomOutline.addPoint(startPoint);
            topOutline.addPoint(endPoint);
        }

        calcPloygonsSteps(startAngle, endAngle, projector, drawPie2, startPoint, endPoint);

        // When the span is not a whole number of steps, the rim gets one more sample at exactly
        // endAngle. Example: 0 to 45 with step 2 samples 0..44, then 45.
        double angle = (endAngle - startAngle) / this.step;
        if (!DoubleComparator.equals(Math.floor(angle), angle)) {        
                
             calcPloygonsSteps(endAngle, endAngle, projector, drawPie2, startPoint, endPoint);            
        }
            
        double[] X = wallFill.getXpoints();
        double[] Y = wallFill.getYpoints();
        double[] Z = wallFill.getZpoints();

        double[] Xi = innerPointListB.getXpoints();
        double[] Yi = innerPointListB.getYpoints();
        double[] Zi = innerPointListB.getZpoints();
        double[] Xi2 = innerPointListT.getXpoints();
        double[] Yi2 = innerPointListT.getYpoints();
        double[] Zi2 = innerPointListT.getZpoints();
            
        double[] xb = bottomFill.getXpoints();
        double[] yb = bottomFill.getYpoints();
        double[] zb = bottomFill.getZpoints();
        double[] xt = topFill.getXpoints();
        double[] yt = topFill.getYpoints();
        double[] zt = topFill.getZpoints();                       

        // The start edge comes from the first wall pair and the end edge from the last. Both need
        // at least one rim sample, so startAngle must not exceed endAngle.
        line2.setLine(X[0], Y[0], Z[0], X[1], Y[1], Z[1]);             
        line3.setLine(X[wallFill.size() - 1], Y[wallFill.size() - 1], Z[wallFill.size() - 1], X[wallFill.size() - 2], Y[wallFill.size() - 2], Z[wallFill.size() - 2]);

        if (drawPie2)
        {
            line1.setLine(Xi[0], Yi[0], Zi[0], Xi2[0], Yi2[0], Zi2[0]);
            line4 = new Line3D(Xi[innerPointListB.size() - 1], Yi[innerPointListB.size() - 1], Zi[innerPointListB.size() - 1],
                Xi2[innerPointListT.size() - 1], Yi2[innerPointListT.size() - 1], Zi2[innerPointListT.size() - 1]);

            // Inner points are appended in reverse, so the wall and outlines run out along the
            // outer rim, back along the inner one, and close at the first outer point.
            for (int i = innerPointListB.size() - 1; i >= 0; i--)
            {
                wallFill.addPoint(Xi[i], Yi[i], Zi[i]);
                wallFill.addPoint(Xi2[i], Yi2[i], Zi2[i]);
                bottomOutline.addPoint(Xi[i], Yi[i], Zi[i]);
                topOutline.addPoint(Xi2[i], Yi2[i], Zi2[i]);
            }

            wallFill.addPoint(xb[0], yb[0], zb[0]);
            wallFill.addPoint(xt[0], yt[0], zt[0]);
        }
        else
        {                
            // The wall of a solid slice closes through the centre edge, back to the first rim
            // pair.
            line4 = null;
            line1.setLine(endPoint, startPoint);
            wallFill.addPoint(startPoint);
            wallFill.addPoint(endPoint);
            wallFill.addPoint(xb[0], yb[0], zb[0]);
            wallFill.addPoint(xt[0], yt[0], zt[0]);
        }           

        // Repeats the first point to close each outline.
        bottomOutline.addPoint(bottomOutline.getXpoints()[0], bottomOutline.getYpoints()[0], bottomOutline.getZpoints()[0]);
        topOutline.addPoint(topOutline.getXpoints()[0], topOutline.getYpoints()[0], topOutline.getZpoints()[0]);
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override	
    public Point3D calculateHalfSlicePoint(double sliceRadius) {
        // Returns the mid-angle point at the given distance from the bottom centre, with the same
        // Y. Example: start 0, half angle 45 and distance 0.1 make x and z each about 0.0707
        // larger.
        calculateAngles();

        double x = centerSliceBottom.getX() + StrictMath.cos(Math.toRadians((startAngle + sliceHalfAngle))) * sliceRadius;
        double z = centerSliceBottom.getZ() + StrictMath.sin(Math.toRadians((startAngle + sliceHalfAngle))) * sliceRadius;
        double y = centerSliceBottom.getY();

        return new Point3D(x, y, z);
    }
    
	/**
	 * Draws slice of 3D pie chart.
	 * @param g graphics according to which slice is drawn.
	 * @param index index of slice. 
	 * @param defaultStyle default style of slice.
	 * @param projector projector according to which slice is drawn.
	 * @param paintMode paint mode of slice.
	 * @return list of primitives. 
	 */
	@Override
    public List<Primitive> draw(AbstractGraphics g, int index, Style defaultStyle, Projector projector, PaintMode paintMode) {
        // Angles must be current before the polygons are built from them.
        calculateAngles();
        calculatePolygons(projector);
        
        // Every primitive carries this slice's id, so a hit on any of them maps back to the slice.
        bottomFill.setSelectionId(selectionId);
        topFill.setSelectionId(selectionId);
        wallFill.setSelectionId(selectionId);
        bottomOutline.setSelectionId(selectionId);
        topOutline.setSelectionId(selectionId);
        line1.setSelectionId(selectionId);
        line2.setSelectionId(selectionId);
        line3.setSelectionId(selectionId);
        
        // Fills are painted first, so outlines are drawn over them.
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paintMode, bottomFill, defaultStyle, index);
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paintMode, topFill, defaultStyle, index);
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paintMode, wallFill, defaultStyle, index);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, bottomOutline, defaultStyle, index);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, topOutline, defaultStyle, index);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, line1, defaultStyle, index);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, line2, defaultStyle, index);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, line3, defaultStyle, index);

        // line4 is only created by the hollow branch of calculatePolygons.
        if (line4 != null) {
            line4.setSelectionId(selectionId);
            ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, line4, defaultStyle, index);
        }
                
        ArrayList<Primitive> primitives = new ArrayList<Primitive>();        
        
        // Rebuilt on each draw; getOutlines returns this same list.
        outlinePolygons.clear();
        
        Polygon2D polygon2d = new Polygon2D();
        Polygon2D polygon2dNew = new Polygon2D();
        List<Point3D> list = topOutline.get3DPoints();
        int size = list.size();
        
        for (int i = 0; i < size; i++) {
        	Point3D point = list.get(i);       
        	
        	// The returned shape is shifted by the chart origin into integer coordinates, each
        	// part truncated separately. The stored outline keeps the unshifted double
        	// coordinates.
        	int pointX = (int)point.getX() + (int) chart.getX();
        	int pointY = (int)point.getY() + (int) chart.getY();        		
        	// A point is added only when the polygon built so far does not contain it.
        	if (polygon2d.contains(pointX, pointY) == false) {  	
        		polygon2d.addPoint(pointX, pointY);
        	}
        	
        	if (polygon2dNew.isEmpty() || polygon2dNew.contains(point.getX(), point.getY()) == false) {  	        		
        		polygon2dNew.addPoint(point.getX(), point.getY());
        	}        		        	
        }
        
        primitives.add(polygon2d);
        outlinePolygons.add(polygon2dNew);

        return primitives;
    }

	/**
	 * Returns height of slice.
	 * @return height of slice.
	 */
	public double getHeight() {		
		return this.height;
	}
	
	/**
	 * Sets height of slice.
	 * @param height of slice.
	 */
	public void setHeight(double height) {		
		this.height = height;
		this.centreSliceTop.setY(centerSliceBottom.getY() + height);
	}
	
	/**
	 * Return list of primitive, which is used to slice contour detection.
	 * @return list of primitive, which is used to slice contour detection.
	 */
	public ArrayList<Primitive> getOutlines() {
		return outlinePolygons;
	}	
	
	/**
	 * Returns ID of slice.  
	 * @return ID of slice.
	 */
	public int getSelectionId() {
		return selectionId;
	}
	
	/**
	 * Sets ID of slice.
	 * @param selectionID of slice.
	 */
	public void setSelectionID(int selectionID) {
		this.selectionId = selectionID;
	}
	
	/**
	 * Creates label entry. 
	 * @param value value of the slice.
	 * @param startAngle slice start angle.
	 * @param halfAngle half of angle.
	 * @param explodeRadius explode radius of the slice.
	 * @param radius current 3d pie radius.
	 * @param maxSliceValue the maximum slice value.
	 * @param center center of the slice.
	 * @param metrics font metrics of label.
	 * @param innerRadius inner radius.
	 * @param labelImage label picture.
	 * @return label entry.
	 */
	@Override
    public PieSliceLabelEntry getSliceLabelEntry(String value, double startAngle, double halfAngle, double explodeRadius, double radius, double maxSliceValue, Point2D center, FontMetrics metrics, double innerRadius, Image labelImage) {
        // center must be a Point3D at run time. Height is passed as 0, and no slice shapes are
        // given.
        return getSliceLabelEntry(value, startAngle, halfAngle, explodeRadius, radius, maxSliceValue, (Point3D) center, metrics, innerRadius, 0, null, labelImage);
    }	

	/**
	 * Creates label entry. 
	 * @param value value of the slice.
	 * @param startAngle slice start angle.
	 * @param halfAngle half of angle.
	 * @param explodeRadius explode radius of the slice.
	 * @param radius current 3d pie radius.
	 * @param maxSliceValue the maximum slice value.
	 * @param center center of the slice.
	 * @param metrics font metrics of label.
	 * @param innerRadius inner radius.
	 * @param height height of slice.
	 * @param labelShapes2D polygons of slice.
	 * @param labelImage label picture.
	 * @return label entry.
	 */	
    public Pie3DSliceLabelEntry getSliceLabelEntry(String value, double startAngle, double halfAngle, double explodeRadius, double radius, double maxSliceValue, Point3D center, FontMetrics metrics, double innerRadius, double height, List<Primitive> labelShapes2D, Image labelImage) {
    	// One entry object is reused and refreshed on every call, so results returned earlier
    	// change too.
    	if (sliceLabelEntry == null) {
    		sliceLabelEntry = new Pie3DSliceLabelEntry();	
    	}                     
        ((Pie3DSliceLabelEntry)sliceLabelEntry).refreshSliceLabelEntry(value, startAngle, halfAngle, explodeRadius, radius, maxSliceValue, center, metrics, innerRadius, height, labelShapes2D, labelImage);
        
		return (Pie3DSliceLabelEntry)sliceLabelEntry;
    }
}
