/*
 * Provides an AWT-style component base for Android that stores listeners and routes events to
 * them, while its geometry and appearance methods return fixed values. Each listener kind has one
 * field combined through AWTEventMulticaster. dispatchEvent sorts each event by class and id, and
 * the process methods read the current field once and call the matching listener method. Sizes
 * report zero, isShowing reports true, and the setters, repaint and invalidate do nothing.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;

public abstract class Component implements ImageObserver {

	/**
	 * Each listener field holds what AWTEventMulticaster returned for its previous value and the
	 * added or removed listener, and stays null until a listener is added; transient keeps it out
	 * of serialized state.
	 */
	private transient ComponentListener componentListener;

	private transient MouseListener mouseListener;

	private transient MouseMotionListener mouseMotionListener;

	private transient MouseWheelListener mouseWheelListener;

	/**
	 * A null listener is ignored, leaving the stored value unchanged.
	 */
	public void addComponentListener(ComponentListener listener) {
		if (null == listener) {
			return;
		}
		componentListener = AWTEventMulticaster.add(componentListener, listener);
	}

	public synchronized void addMouseListener(MouseListener listener) {
		if (null == listener) {
			return;
		}
		mouseListener = AWTEventMulticaster.add(mouseListener, listener);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener listener) {
		if (null == listener) {
			return;
		}
		mouseMotionListener = AWTEventMulticaster.add(mouseMotionListener, listener);
	}

	public synchronized void addMouseWheelListener(MouseWheelListener listener) {
		if (null == listener) {
			return;
		}
		mouseWheelListener = AWTEventMulticaster.add(mouseWheelListener, listener);
	}

	/**
	 * Clicked, pressed, released, entered and exited ids go to processMouseEvent, and moved and
	 * dragged go to processMouseMotionEvent. Any other mouse id falls through the switch
	 * unhandled. Component events go to processComponentEvent, and events of any other class are
	 * dropped.
	 */
	public void dispatchEvent(AWTEvent event) {
		if (event instanceof MouseEvent) {
			int id = event.getID();
			switch (id) {
			case MouseEvent.MOUSE_CLICKED:
			case MouseEvent.MOUSE_PRESSED:
			case MouseEvent.MOUSE_RELEASED:
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_EXITED:
				processMouseEvent((MouseEvent) event);
				break;
			case MouseEvent.MOUSE_MOVED:
			case MouseEvent.MOUSE_DRAGGED:
				processMouseMotionEvent((MouseEvent) event);
				break;
			}

		} else if (event instanceof ComponentEvent) {
			processComponentEvent((ComponentEvent) event);
		}

	}

	public Color getBackground() {
		return null;
	}

	/**
	 * A new zero-sized rectangle is returned on each call, so a caller may change it without
	 * affecting later results.
	 */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, 0, 0);
	}

	public Cursor getCursor() {
		return null;
	}

	public int getHeight() {
		return 0;
	}

	public Dimension getSize() {
		return new Dimension(0, 0);
	}

	public int getWidth() {
		return 0;
	}

	public void invalidate() {

	}

	public boolean isShowing() {
		return true;
	}

	/**
	 * The field is read once into a local so that a removal on another thread between the null
	 * check and the call cannot leave a null reference being invoked; only id 101 reaches the
	 * listener.
	 */
	protected void processComponentEvent(ComponentEvent event) {
		ComponentListener tempListener = componentListener;
		if (null != tempListener) {
			int id = event.getID();
			switch (id) {
			// component resized
			case 101:
				tempListener.componentResized(event);
				break;
			}
		}
	}

	/**
	 * Each of the five button and crossing ids maps to the listener method of the same meaning;
	 * any other id reaches no listener.
	 */
	protected void processMouseEvent(MouseEvent event) {
		MouseListener tempListener = mouseListener;
		if (null != tempListener) {
			int id = event.getID();
			switch (id) {
			case MouseEvent.MOUSE_CLICKED:
				tempListener.mouseClicked(event);
				break;
			case MouseEvent.MOUSE_PRESSED:
				tempListener.mousePressed(event);
				break;
			case MouseEvent.MOUSE_RELEASED:
				tempListener.mouseReleased(event);
				break;
			case MouseEvent.MOUSE_ENTERED:
				tempListener.mouseEntered(event);
				break;
			case MouseEvent.MOUSE_EXITED:
				tempListener.mouseExited(event);
				break;
			}
		}
	}

	/**
	 * Same single-read pattern as processMouseEvent, limited to the moved and dragged ids.
	 */
	protected void processMouseMotionEvent(MouseEvent event) {

		MouseMotionListener tempListener = mouseMotionListener;

		if (null != tempListener) {
			int id = event.getID();
			switch (id) {
			case MouseEvent.MOUSE_MOVED:
				tempListener.mouseMoved(event);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				tempListener.mouseDragged(event);
				break;
			}
		}
	}

	/**
	 * Null is ignored; otherwise the field becomes what AWTEventMulticaster.remove returns for the
	 * current value and this listener.
	 */
	public void removeComponentListener(ComponentListener listener) {
		if (null == listener) {
			return;
		}
		componentListener = AWTEventMulticaster.remove(componentListener, listener);
	}

	public synchronized void removeMouseListener(MouseListener listener) {
		if (null == listener) {
			return;
		}
		mouseListener = AWTEventMulticaster.remove(mouseListener, listener);
	}

	public synchronized void removeMouseMotionListener(MouseMotionListener listener) {
		if (null == listener) {
			return;
		}
		mouseMotionListener = AWTEventMulticaster.remove(mouseMotionListener, listener);
	}

	public synchronized void removeMouseWheelListener(MouseWheelListener listener) {
		if (null == listener) {
			return;
		}
		mouseWheelListener = AWTEventMulticaster.remove(mouseWheelListener, listener);
	}

	public void repaint() {

	}

	public void setBackground(Color color) {

	}

	public void setCursor(Cursor cursor) {

	}
}
