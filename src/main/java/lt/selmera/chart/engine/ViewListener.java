package lt.selmera.chart.engine;

/**
 * Notified when a view is attached to a container, detached from it, or needs a new layout.
 */
public interface ViewListener {

    void viewActivated(View view);

    void viewDeactivated(View view);

    void viewInvalidated(View view);
}
