/*
 * Holds the alpha, colour, role and selection id shared by drawable 3D primitives, reading the
 * style values from an EntityStyle map when constructed. The constructor calls the overridable
 * extractMapAttributes, so subclasses read their extra styles in their override of it.
 */
package lt.selmera.chart.chart3D.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;

public abstract class Entity3D {

  public static enum EntityStyle {
    STROKE, FONT, COMPOSITE, PAINT, RENDERINGHINTS, COLOR
  }

  public static enum PrimitiveRole {
    GRID_PLANE, AXIS_LINE, TEXT, NORMAL, NORMAL_SET
  };

  private static final Color DEFAULT_COLOR = Color.BLACK;

  protected float alpha;
  protected Color color;
  /**
   * Stays -1 until setSelectionId assigns an id.
   */
  protected int selectionId = -1;
  protected PrimitiveRole role;

  public Entity3D(Map<EntityStyle, Object> map, PrimitiveRole role) {
    this.role = role;

    // Runs before subclass field initializers, so a subclass field set in an override and also
    // given an initializer would be overwritten.
    extractMapAttributes(map);
  }

  protected void extractMapAttributes(Map<EntityStyle, Object> map) {
    // The map must hold an AlphaComposite under COMPOSITE, or getAlpha on the missing value throws
    // NullPointerException; COLOR may be absent.
    alpha = ((AlphaComposite) map.get(EntityStyle.COMPOSITE)).getAlpha();
    color = (Color) map.get(EntityStyle.COLOR);
  }

  public float getAlpha() {
    return alpha;
  }

  public Color getColor() {
    // A null colour falls back to black.
    return (color != null) ? color : DEFAULT_COLOR;
  }

  public PrimitiveRole getRole() {
    return role;
  }

  public int getSelectionId() {
    return selectionId;
  }

  public void setSelectionId(int selectionId) {
    this.selectionId = selectionId;
  }

}
