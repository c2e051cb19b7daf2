/*
 * A text entity with the TEXT role that also reads a font from the style map and holds the Text3D
 * primitive to render.
 */
package lt.selmera.chart.chart3D.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.math.geom.Text3D;

public final class Entity3DText extends Entity3D {
  private static final Font DEFAULT_FONT = new Font("Courier", Font.PLAIN, 12);

  protected Text3D textPrimitive;
  /**
   * Assigned during the super constructor through extractMapAttributes; it has no initializer, so
   * that value is kept.
   */
  protected Font font;

  public Entity3DText(Map<EntityStyle, Object> map) {
    super(map, PrimitiveRole.TEXT);
  }

  @Override
  protected void extractMapAttributes(Map<EntityStyle, Object> map) {
    super.extractMapAttributes(map);

    font = (Font) map.get(EntityStyle.FONT);

  }

  public Font getFont() {
    // A null font falls back to 12-point plain Courier.
    return (font != null) ? font : DEFAULT_FONT;
  }

  public Text3D getText() {
    return textPrimitive;
  }
  
  /**
   * Returns the primitive it just stored.
   */
  public Text3D setText(Text3D primitive) {
    return textPrimitive = primitive;
  }
}
