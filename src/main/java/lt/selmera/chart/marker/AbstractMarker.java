/*
 * Each marker owns a style tagged "marker", whose paint style is fetched once and serves both
 * getPaintStyle and getStyle. setLocation also keeps the projector for subclasses, and
 * projectedLocation is one point refilled on every call rather than replaced. Drawing goes through
 * the three-argument draw of a subclass, with this marker's own style, and only while visible.
 * Shapes reach the chart objects map only after setChartObjectsMap has been given a non-null map.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base of the 2D markers. setLocation projects the point to the screen; subclasses draw around
 * the projected location and map what they draw into the chart objects map.
 */
public abstract class AbstractMarker implements Marker, Serializable {

	private static final long serialVersionUID = -2916950733394722375L;

	protected boolean dirty = true;

	protected ChartObjectsMap map;

	protected MetaDataModel metaModel = new MetaDataModel();

	public final Style style = new Style();

	protected PaintStyle<AbstractPaintTags> paintStyle;

	protected Projector projector;

	/** The location on the screen. */
	protected Point2D projectedLocation = new Point2D();

	private boolean visible = true;

	@SuppressWarnings("unchecked")
	public AbstractMarker() {
		style.setTag("marker");
		// getPaintStyle, getStyle(PAINT) and setTransparencyValue all work on this one cached
		// object.
		paintStyle = style.getPaintStyle();
	}

	public void dispose() {
		dirty = false;
	}

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags) {
		if (isVisible()) {
			// The marker's own style is passed, so the two-argument draw always paints with it.
			draw(g, tags, style);
		}
	}

	@Override
	public Rectangle2D getChartObjectBounds() {
		return getBounds();
	}

	@Override
	public MetaDataModel getMetaModel() {
		return metaModel;
	}

	@Override
	public PaintStyle<AbstractPaintTags> getPaintStyle() {
		return paintStyle;
	}

	@Override
	public Object getParent() {
		return null;
	}

	@Override
	public AbstractStyle<?> getStyle(StyleType type) {
		// The background image, gradient and hatch styles are parts of the paint style; any other
		// style type gives null.
		if (type == StyleType.PAINT) {
			return paintStyle;
		} else if (type == StyleType.BACKGROUNDIMG) {
			return paintStyle.getBackgroundImageStyle();
		} else if (type == StyleType.GRADIENT) {
			return paintStyle.getGradientStyle();
		} else if (type == StyleType.HATCH) {
			return paintStyle.getHatchStyle();
		}
		return null;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Records a drawn shape of the marker; does nothing while no map is set.
	 */
	protected void mapChartObject(AbstractPaintTags tags, Primitive shape) {
		if (map != null) {
			map.mapChartObject(this, tags, shape);
		}
	}

	@Override
	public void prepare(AbstractGraphics g) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void setChartObjectsMap(ChartObjectsMap map) {
		// A null map is ignored, so an earlier map stays set and mapChartObject keeps recording
		// into it.
		if (map != null) {
			this.map = map;
		}
	}

	@Override
	public void setEntity(ChartEntity entity) {
	}

	@Override
	public void setLocation(Projector projector, GeneralPoint location) {
		this.projector = projector;
		// The projector writes into the existing projectedLocation, so a subclass holding that
		// point sees the new location.
		projector.project(location, projectedLocation);
	}

	@Override
	public void setMetaModel(MetaDataModel metaModel) {
		this.metaModel = metaModel;
	}

	@Override
	public void setTextAlignment(Alignment horizontal, Alignment vertical) {
	}

	/**
	 * @param value
	 *            0 (invisible) to 255 (opaque), clamped
	 */
	@Override
	public void setTransparencyValue(int value) {
		// Example: 128 gives alpha 128 / 255.0f ≈ 0.502; 300 is clamped to 255, giving 1.0, and -5
		// to 0, giving 0.0.
		value = Math.max(0, Math.min(255, value));
		paintStyle.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, value / 255.0f));
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
