/*
 * Told when a two-finger touch begins, moves and ends, in that order.
 */
package lt.selmera.chart.events;

import java.util.EventListener;

public interface MultitouchListener extends EventListener {

	void multiTouchBegin(MultitouchEvent event);

	void multiTouchChange(MultitouchEvent event);

	void multiTouchEnd(MultitouchEvent event);
}
