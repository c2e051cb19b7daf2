package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;

/**
 * Wraps a Graphics2D into the kind of graphics a view paints with.
 */
public class GraphicsManager {

    /**
     * JAVA paints straight onto the Graphics2D; GRAPHICS3D collects a 3D scene and renders it.
     */
    public enum GraphicsType {
        JAVA, GRAPHICS3D
    }

    /**
     * Looked up by name: it lives with the 3D engine, which 2D charts never load.
     */
    private static final String GRAPHICS_3D = "lt.selmera.chart.engine.Graphics3D";

    private static final GraphicsManager instance = new GraphicsManager();

    public static GraphicsManager getInstance() {
        return instance;
    }

    /**
     * @return new graphics over g, of the type the view asks for
     */
    public AbstractGraphics getGraphics(Graphics2D g, View view) {
        if (view != null && view.getGraphicsType() == GraphicsType.GRAPHICS3D) {
            try {
                return (AbstractGraphics) Class.forName(GRAPHICS_3D).getConstructor(Graphics2D.class).newInstance(g);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("3D graphics are not available", e);
            }
        }
        return new JavaGraphics(g);
    }
}
