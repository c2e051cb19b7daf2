package lt.selmera.util.listener;

/**
 * A list of listeners of one type.
 */
public interface ListenerList<T> {

	void addListener(T listener);

	/**
	 * Returns the listeners as a new array, so the list may change while a caller walks it.
	 */
	T[] getListeners();

	void removeAllListeners();

	void removeListener(T listener);
}
