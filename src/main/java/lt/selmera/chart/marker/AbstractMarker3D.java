package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Composite;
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
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * AbstractMarker3D class.
 *
 * This abstract marker class implements base functionality for markers to be used in the
 * chart layer. It defines base behaviour for the AbstractMarker3D components. Base
 * functionality includes base style and chart objects mapping.
 */
public abstract class AbstractMarker3D implements Marker, Serializable {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 4188882194916038453L;

  /**
   * Chart objects mapping storage
   */
  protected ChartObjectsMap map;

  /**
   * For internal use during dispose/finalize methods
   */
  protected boolean dirty = true;

  /**
   * Meta data model associated with a marker.
   */
  protected MetaDataModel metaModel = new MetaDataModel();

  /**
   * Projector used to translate marker data coordinates to target device coordinates
   */
  protected Projector projector;

  /**
   * Base style
   */
  public final Style style = new Style();

  /**
   * Marker paint style
   */
  protected PaintStyle<AbstractPaintTags> paintStyle;

  /**
   * Real pixel data coordinates.
   */
  protected Point3D projectedLocation;

  /**
   * Is marker visible flag. If set to false, marker will not be drawn.
   */
  private boolean visible;

  /**
   * Selection identifier, -1 when not set.
   */
  private int selectionId;

  /**
   * Constructs a new instance of AbstractMarker3D.
   */
  public AbstractMarker3D() {
    // Every field the accessors read is set here, so a new marker draws (visible) and reports no
    // selection (-1) before any setter is called.
    style.setTag("marker");
    paintStyle = style.getPaintStyle();
    projectedLocation = new Point3D();
    visible = true;
    selectionId = -1;
  }

  public void clearChartObjectsMap() {
    // nothing
  }

  /**
   * Clearing dirty stops finalize from calling dispose a second time. Subclasses that override
   * dispose must call super to keep that.
   */
  public void dispose() {
    dirty = false;
  }

  /**
   * Draws the marker using the base style.
   */
  public void draw(AbstractGraphics fastGraphics, SeriesPaintTags tags) {
    if (!isVisible()) {
      return;
    }
    // Visibility is checked before delegating, so a hidden marker never reaches the three-argument
    // draw through this path.
    draw(fastGraphics, tags, style);
  }

  @Override
  protected void finalize() throws Throwable {
    if (dirty) {
      dispose();
      dirty = false;
    }
    super.finalize();
  }

  public Rectangle2D getChartObjectBounds() {
    return getBounds();
  }

  /**
   * Returns the metaModel.
   *
   * @return The metaModel.
   */
  @Override
  public MetaDataModel getMetaModel() {
    return metaModel;
  }

  public PaintStyle<AbstractPaintTags> getPaintStyle() {
    return paintStyle;
  }

  public Object getParent() {
    return null;
  }

  /**
   * Returns the selection identifier.
   *
   * @return Selection identifier.
   */
  public int getSelectionId() {
    return selectionId;
  }

  /**
   * Only PAINT and the three sub-styles held by the paint style are served. Any other type, or
   * null, gives null, as do the sub-styles when paintStyle is null.
   */
  public AbstractStyle getStyle(StyleType type) {
    if (type == StyleType.PAINT) {
      return paintStyle;
    }
    else if (type == StyleType.BACKGROUNDIMG) {
      return (paintStyle != null) ? paintStyle.getBackgroundImageStyle() : null;
    }
    else if (type == StyleType.GRADIENT) {
      return (paintStyle != null) ? paintStyle.getGradientStyle() : null;
    }
    else if (type == StyleType.HATCH) {
      return (paintStyle != null) ? paintStyle.getHatchStyle() : null;
    }
    return null;
  }

  /**
   * Returns marker transparency value (0-255), where 255 means fully visible while 0 means
   * marker is invisible.
   *
   * @return Transparency value (0 - 255).
   */
  public int getTransparencyValue() {
    // Only an AlphaComposite carries an alpha, so any other composite is reported as fully opaque
    // (255). The product is truncated: alpha 0.5 gives 127, not 128.
    Composite c = paintStyle.getComposite();
    return c instanceof AlphaComposite ? (int) (((AlphaComposite) c)
        .getAlpha() * 255) : 255;
  }

  /**
   * True if the marker should be drawn, false otherwise.
   *
   * @return True if markes is visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Maps marker to chart flat panel and stores the map in data structure accessable
   * further. If there is no ChartObjectsMap assinged, marker will not be mapped.
   *
   * @param style
   *            Paint style tags used to map marker chart object.
   * @param cObj
   *            Chart object used for drawing operations.
   * @param id
   *            Reference index.
   */
  protected void mapChartObject(AbstractPaintTags style, Primitive cObj, int id) {
    // Without an assigned map, mapping does nothing and no error is raised.
    if (map != null) {
      map.mapChartObject(this, style, cObj, id);
    }
  }

  /**
   * Gives marker a chance to prepare for data (model) series painting iteration.
   *
   * @param g
   *            Graphics used to draw chart.
   */
  @Override
  public void prepare(AbstractGraphics g) {}

  /**
   * Performs any required method after draw tasks is finished.
   */
  @Override
  public void reset() {}

  @Override
  public void setChartObjectsMap(ChartObjectsMap map) {
    // A null argument is ignored, so an assigned map cannot be cleared through this setter.
    if (map != null) {
      this.map = map;
    }
  }

  /**
   * Assigns an entity to marker. Markers that accept entities should draw the entity
   * description (label) together with marker.
   *
   * @param entity
   *            Entity.
   */
  @Override
  public void setEntity(ChartEntity entity) {}

  /**
   * Sets marker model data location projected in panel coordinates.
   *
   * @param projector
   * @param loc
   *            Real location of marker.
   */
  @Override
  public void setLocation(Projector projector, GeneralPoint loc) {
    // loc must be a Point3D or the cast throws ClassCastException. The reference itself is stored,
    // so later changes to loc move the marker.
    projectedLocation = (Point3D) loc;
    this.projector = projector;
  }

  /**
   * Sets the metaModel.
   *
   * @param metaModel
   *            The metaModel to set.
   */
  @Override
  public void setMetaModel(MetaDataModel metaModel) {
    this.metaModel = metaModel;
  }

  /**
   * Sets the selection identifier.
   *
   * @param selectionId
   *            Selection identifier.
   */
  public void setSelectionId(int selectionId) {
    this.selectionId = selectionId;
  }

  /**
   * Sets text alignment to marker.
   *
   * @param horizontal
   *            Horizontal alignment.
   * @param vertical
   *            Vertical alignment.
   */
  @Override
  public void setTextAlignment(Alignment horizontal, Alignment vertical) {}

  /**
   * Sets marker transparency value (0-255). The min value of 0 means marker is not
   * visible, while the max value of 255 means marker is fully visible (opaque).
   *
   * @param value
   *            Transparency value.
   */
  @Override
  public void setTransparencyValue(int value) {
    // The value is clamped to 0..255 and scaled to an alpha of 0.0..1.0. For example, 300 becomes
    // 255 (alpha 1.0), -5 becomes 0 (alpha 0.0), and 128 gives alpha of about 0.502.
    if (value < 0) {
      value = 0;
    }
    if (value > 255) {
      value = 255;
    }
    paintStyle.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
        value / 255.0f));
  }

  /**
   * Changes visible state of marker. If a marker is not visible (which means no drawing),
   * neither chart objects mapping is done.
   *
   * @param value
   *            True if marker should be visible.
   */
  public void setVisible(boolean value) {
    // Only the flag changes. The draw methods test it, and a hidden marker skips drawing and
    // mapping.
    visible = value;
  }
}
