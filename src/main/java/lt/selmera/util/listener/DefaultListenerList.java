package lt.selmera.util.listener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds its listeners by strong references. A listener added twice is kept once.
 */
public class DefaultListenerList<T> implements ListenerList<T>, Serializable {
	private static final long serialVersionUID = 2291530622962354617L;

	private final ArrayList<T> listeners = new ArrayList<T>();

	/**
	 * The empty array gives the element type of the arrays getListeners returns.
	 */
	private final T[] template;

	public DefaultListenerList(T[] template) {
		this.template = template;
	}

	public synchronized void addListener(T listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized T[] getListeners() {
		return listeners.toArray(template);
	}

	public synchronized void removeAllListeners() {
		listeners.clear();
	}

	public synchronized void removeListener(T listener) {
		listeners.remove(listener);
	}
}
