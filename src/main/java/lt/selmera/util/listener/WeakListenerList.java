package lt.selmera.util.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds its listeners by weak references, so a listener kept nowhere else drops out of the list
 * once it is collected.
 */
public class WeakListenerList<T> implements ListenerList<T> {

	private final ArrayList<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();

	private final T[] template;

	public WeakListenerList(T[] template) {
		this.template = template;
	}

	public synchronized void addListener(T listener) {
		if (indexOf(listener) < 0) {
			listeners.add(new WeakReference<T>(listener));
		}
	}

	public synchronized T[] getListeners() {
		ArrayList<T> alive = new ArrayList<T>(listeners.size());
		for (Iterator<WeakReference<T>> it = listeners.iterator(); it.hasNext();) {
			T l = it.next().get();
			if (l == null) {
				it.remove();
			} else {
				alive.add(l);
			}
		}
		return alive.toArray(template);
	}

	/**
	 * Listeners are matched by identity.
	 */
	private int indexOf(T listener) {
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).get() == listener) {
				return i;
			}
		}
		return -1;
	}

	public synchronized void removeAllListeners() {
		listeners.clear();
	}

	public synchronized void removeListener(T listener) {
		int i = indexOf(listener);
		if (i >= 0) {
			listeners.remove(i);
		}
	}
}
