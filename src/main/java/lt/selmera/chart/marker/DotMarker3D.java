/*
 * Draws a 3D marker as a shape filling a cube of edge markerSize centred on the projected
 * location; the shape is an ico-sphere unless setShape supplies another. draw sets the shape's
 * bounds from getBounds and paints it with fill paint. When the chart objects map is not a
 * NullChartObjectsMap, it joins the returned polygons, projected to 2D, into one Area and maps it
 * under the selection id.
 */
package lt.selmera.chart.marker;

import java.util.List;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart3D.engine.Marker3DShape;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Sphere3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Rectangle3D;

/**
 * This marker type is drawn as dot sphere. 3D shape position taken from markers location.
 * 
 */

public class DotMarker3D extends AbstractMarker3D implements SymetricMarker {
	private static final long serialVersionUID = 5180785069337477673L;

	protected Marker3DShape shape;
	protected double markerSize = .05;

	@Override
	public void draw(AbstractGraphics ag, SeriesPaintTags tags, Style style) {
		if (!isVisible())
			return;
		// The flag also tells shape.draw whether to return its primitives for mapping.
		boolean acceptsMapping = !(map instanceof NullChartObjectsMap);
		Rectangle3D bounds = getBounds();
		// Created once on first draw and reused on later calls unless replaced.
		if(shape == null) {
			shape = new Sphere3D(Sphere3D.SphereType.ICO_SPHERE);
		}
		int selectionId = getSelectionId();
		shape.setSelectionId(selectionId);
		shape.setBounds(bounds.x, bounds.y, bounds.z, bounds.x2, bounds.y2, bounds.z2);
		List<Primitive> lst = shape.draw(0, ag, (Projector3D)projector, new PlaneMapper3D(), tags, style, PaintMode.FILL_PAINT, acceptsMapping);
		if(acceptsMapping && lst!=null && lst.size()>0) {
			Area a = new Area();
			Rectangle2D areaRef = projector.getProjectionAreaReference();
			for(int i = 0, n = lst.size(); i < n; i++) {
				// Each returned primitive is cast to Polygon3D, so the shape must return only
				// polygons.
				Polygon3D pol3 = (Polygon3D)lst.get(i);
				a.add(new Area(pol3.transformTo2D(areaRef.getX(), areaRef.getY())));
			}
			// An empty union is not mapped.
			if(!a.isEmpty()) {
				mapChartObject(tags, a, selectionId);
			}
		}
	}

	@Override
	public Rectangle3D getBounds() {
		Point3D pt = this.projectedLocation;
		// With markerSize 0.05 and location (1, 2, 3), the box runs from (0.975, 1.975, 2.975) to
		// (1.025, 2.025, 3.025).
		double x0 = pt.x-markerSize/2;
		double y0 = pt.y-markerSize/2;
		double z0 = pt.z-markerSize/2;
		double x1 = pt.x+markerSize/2;
		double y1 = pt.y+markerSize/2;
		double z1 = pt.z+markerSize/2;
		return new Rectangle3D(x0, y0, z0, x1, y1, z1);
	}

	@Override
	public double getMarkerSize() {
		return markerSize;
	}

	public Marker3DShape getShape() {
		return shape;
	}

	@Override
	public void setMarkerSize(double markerSize) {
		this.markerSize = markerSize;
	}

	public void setShape(Marker3DShape shape) {
		this.shape = shape;
	}
	
}
