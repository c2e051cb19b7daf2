package lt.selmera.chart.marker;

/**
 * Where SimpleLabelLayouter puts the labels of labeled markers: AUTOMATIC searches for a free spot
 * around each marker, every other value shifts the labels to that side.
 */
public enum LabelLayouts {
    AUTOMATIC, TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, TOP_LEFT
}
