package lt.selmera.chart.marker;

import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Constraints of a marker with a label, also holding where its label goes, so that a label
 * layouter can move labels apart.
 */
public class LabeledMarkerConstraints extends MarkerConstraints {

	private static final long serialVersionUID = -1447883051713922393L;

	private Rectangle2D labelBounds;

	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	public void setLabelBounds(Rectangle2D labelBounds) {
		this.labelBounds = labelBounds == null ? null : new Rectangle2D(labelBounds);
	}
}
