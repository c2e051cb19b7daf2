package lt.selmera.chart.android.stubs.java.awt.image;

/**
 * Marks who may be told about image loading. Android bitmaps are complete when made, so nothing
 * is ever reported; callers pass null or a Component.
 */
public interface ImageObserver {
}
