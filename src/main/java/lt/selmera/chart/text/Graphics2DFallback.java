package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.engine.AbstractGraphics;

/**
 * Applies style values to graphics. Styles hand their values on as plain objects, which may be
 * null or of another kind: null brings back the default composite or stroke, and values that are
 * not hints, composites or strokes are passed over.
 */
public class Graphics2DFallback {

    public static final Graphics2DFallback strategy = new Graphics2DFallback();

    private static final Stroke DEFAULT_STROKE = new BasicStroke();

    public void setAntialiasing(AbstractGraphics g, boolean antialiasing) {
        g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF));
    }

    public void setComposite(AbstractGraphics g, Object composite) {
        if (composite == null) {
            g.setComposite(AlphaComposite.SrcOver);
        } else if (composite instanceof Composite) {
            g.setComposite((Composite) composite);
        }
    }

    public void setHints(AbstractGraphics g, Object hints) {
        if (hints instanceof RenderingHints) {
            g.setRenderingHints((RenderingHints) hints);
        }
    }

    public void setStroke(AbstractGraphics g, Object stroke) {
        if (stroke == null) {
            g.setStroke(DEFAULT_STROKE);
        } else if (stroke instanceof Stroke) {
            g.setStroke((Stroke) stroke);
        }
    }
}
