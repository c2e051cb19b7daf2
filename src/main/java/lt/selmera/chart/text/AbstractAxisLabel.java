package lt.selmera.chart.text;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A label placed along an axis, as the label layouters see it: its level (0 for the main scale),
 * its extent along the axis and the area it covers.
 */
public interface AbstractAxisLabel extends Serializable {

	/**
	 * @return where the label ends along the axis
	 */
	double endPos();

	Rectangle2D getBounds();

	/**
	 * @return the index of the mark the label belongs to, -1 for none
	 */
	int getIndex();

	Area getLabelArea();

	Rectangle2D getLabelAreaBounds(Rectangle2D buf);

	String getText();

	boolean isKeyLabel();

	int level();

	void paint(AbstractGraphics g);

	/**
	 * @return the middle of the label along the axis
	 */
	double position();

	double startPos();
}
