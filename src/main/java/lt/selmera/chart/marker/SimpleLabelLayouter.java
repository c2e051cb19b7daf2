/*
 * Moves marker label rectangles. In fixed modes each label is shifted by one step plus half its
 * size in the chosen direction and then clamped inside the chart rectangle. In AUTOMATIC mode each
 * label searches outward in square rings until it finds a spot inside the projection area that
 * overlaps no earlier label. Markers are visited row by row in array order, and each label is
 * tested only against labels already visited. The automatic search writes into the markers array,
 * nulling entries whose label found no spot.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleLabelLayouter implements LabelLayouter, Serializable {
    private static final long serialVersionUID = -8386766324155767035L;

    /**
     * Direction used by layout; AUTOMATIC switches to the ring search.
     */
    private LabelLayouts layoutType = LabelLayouts.TOP;
    /**
     * Distance in pixels added per move; setStep rejects 0.
     */
    private int step = 2;
    /**
     * Ring search limit in pixels; a negative value means no limit.
     */
    private int maxDistance = -1;

    /**
     * Uses the projector's projection area as the allowed region, falling back to the chart bounds
     * when there is no projector.
     */
    private void autoLayout(Chart<Projector> chart, MarkerConstraints[][] markers) {
        Projector projector = chart.projector();
        Rectangle2D projectionBounds;
        if(projector != null) {
            projectionBounds = projector.getProjectionAreaReference();
        } else {
            projectionBounds = chart.getBounds();
        }
        for(int j = 0; j < markers.length; j++) {
            for(int i = 0; i < markers[j].length; i++) {
                if(markers[j][i] instanceof LabeledMarkerConstraints) {
                    LabeledMarkerConstraints labeledMarker = (LabeledMarkerConstraints)markers[j][i];
                    Rectangle2D bounds = labeledMarker.getLabelBounds();
                    // Labels with zero width or height are left untouched and never removed.
                    if(bounds.width == 0 || bounds.height == 0) continue;

                    boolean isFreeSpaceFound = false;
                    // Counts positions of the current ring that fell outside the area. A ring of
                    // size v has 4 * v positions, so a count equal to v * 4 means the whole ring
                    // was outside and the search stops. Starting at -1 keeps the first loop test
                    // from matching v * 4 = 0.
                    int boundCrossCount = -1;
                    int v = 0;
                    // Moves the rectangle up and left by half its size plus one step, to the
                    // top-left corner of the first ring around the label.
                    bounds.x -= bounds.width / 2 + step;
                    bounds.y -= bounds.height / 2 + step;
                    // Each pass walks one ring: right, down, left and up, v moves each. With step
                    // 2, v 2 and width 40, the right walk moves 2 + 20 and then 2 + 20, ending 44
                    // further right, symmetric around the start. The half-size jumps at the middle
                    // two moves carry the rectangle across the label's own span.
                    while(boundCrossCount != v * 4 && !isFreeSpaceFound) {
                        v += 2;
                        int w = v / 2;
                        int ww = w - 1;
                        // w * step is this ring's distance from the label. Past maxDistance the
                        // search ends with no spot, and the marker is then removed.
                        if(maxDistance >= 0 && w * step > maxDistance) {
                            boundCrossCount = 0;
                            break;
                        }
                        boundCrossCount = 0;
                        for(int x = 0; x < v; x++) {
                            bounds.x += step;
                            if(x == ww) {
                                bounds.x += bounds.width / 2;
                            } else if(x == ww + 1) {
                                bounds.x += bounds.width / 2;
                            }
                            // A position counts only if it lies fully inside the allowed area and
                            // overlaps no earlier label; the first such position is stored in the
                            // marker.
                            if(!isOutOfBounds(projectionBounds, bounds)) {
                                if(isClearOfLayoutedLabels(markers, bounds, j, i)) {
                                    labeledMarker.setLabelBounds(bounds);
                                    isFreeSpaceFound = true;
                                    break;
                                }
                            } else {
                                boundCrossCount++;
                            }
                        }
                        if(!isFreeSpaceFound) {
                            for(int y = 0; y < v; y++) {
                                if(y == ww) {
                                    bounds.y += bounds.height / 2;
                                } else if(y == ww + 1) {
                                    bounds.y += bounds.height / 2;
                                }
                                bounds.y += step;
                                if(!isOutOfBounds(projectionBounds, bounds)) {
                                    if(isClearOfLayoutedLabels(markers, bounds, j, i)) {
                                        labeledMarker.setLabelBounds(bounds);
                                        isFreeSpaceFound = true;
                                        break;
                                    }
                                } else {
                                    boundCrossCount++;
                                }
                            }
                        }
                        if(!isFreeSpaceFound) {
                            for(int xx = 0; xx < v; xx++) {
                                bounds.x -= step;
                                if(xx == ww) {
                                    bounds.x -= bounds.width / 2;
                                } else if(xx == ww + 1) {
                                    bounds.x -= bounds.width / 2;
                                }
                                if(!isOutOfBounds(projectionBounds, bounds)) {
                                    if(isClearOfLayoutedLabels(markers, bounds, j, i)) {
                                        labeledMarker.setLabelBounds(bounds);
                                        isFreeSpaceFound = true;
                                        break;
                                    }
                                } else {
                                    boundCrossCount++;
                                }
                            }
                        }
                        if(!isFreeSpaceFound) {
                            for(int yy = 0; yy < v; yy ++) {
                                bounds.y -= step;
                                if(yy == ww) {
                                    bounds.y -= bounds.height / 2;
                                } else if(yy == ww + 1) {
                                    bounds.y -= bounds.height / 2;
                                }
                                if(!isOutOfBounds(projectionBounds, bounds)) {
                                    if(isClearOfLayoutedLabels(markers, bounds, j, i)) {
                                        labeledMarker.setLabelBounds(bounds);
                                        isFreeSpaceFound = true;
                                        break;
                                    }
                                } else {
                                    boundCrossCount++;
                                }
                            }
                        }
                        // Moves out one more step up and to the left so the next, larger ring
                        // starts at its own corner.
                        if(!isFreeSpaceFound) {
                            bounds.x -= step;
                            bounds.y -= step;
                        }
                    }
                    // Markers with no free spot are dropped from the array, so later labels are
                    // not checked against them and the caller sees null.
                    if(boundCrossCount == v * 4 || !isFreeSpaceFound) {
                        markers[j][i] = null;
                    }
                }
            }
        }
    }

    /**
     * Checks every earlier row, and only the columns before currentX in the current row. Returns
     * false on the first overlap and true when there is none. Entries that are not
     * LabeledMarkerConstraints are skipped.
     */
    private boolean isClearOfLayoutedLabels(MarkerConstraints[][] markers, Rectangle2D bounds, int currentY, int currentX) {
        int xLimit;
        for(int y = 0; y <= currentY; y++) {
            xLimit = markers[y].length;
            if(y == currentY) {
                xLimit = currentX;
            }
            for(int x = 0; x < xLimit; x++) {
                LabeledMarkerConstraints labeledMarker = markers[y][x] instanceof LabeledMarkerConstraints ? (LabeledMarkerConstraints)markers[y][x] : null;
                if(labeledMarker != null) {
                    if(labeledMarker.getLabelBounds().intersects(bounds)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false only when the intersection equals one of the two rectangles, meaning the label
     * lies fully inside the area or the area lies fully inside the label. Partial overlap and no
     * overlap both count as out.
     */
    private boolean isOutOfBounds(Rectangle2D projBnds, Rectangle2D labelBnds) {
        if(projBnds.intersects(labelBnds)) {
            Rectangle2D newRectangle = new Rectangle2D(projBnds.createIntersection(labelBnds));
            if(newRectangle.equals(projBnds) || newRectangle.equals(labelBnds)) {
                return false;
            }
        }
        return true;
    }

    public LabelLayouts getLayoutType() {
        return layoutType;
    }

    public int getMaximumDistance() {
        return maxDistance;
    }

    public int getStep() {
        return step;
    }

    /**
     * Does nothing for a null chart. The fixed modes only move labels; the AUTOMATIC path is the
     * only one that can remove markers.
     */
    public void layout(Chart chart, MarkerConstraints[][] markers) {
        if(chart == null) return;
        if(layoutType == LabelLayouts.AUTOMATIC) {
            autoLayout(chart, markers);
        } else {
            double lx, ly;
            for(MarkerConstraints[] constraints : markers) {
                for(MarkerConstraints constraint : constraints) {
                    if(constraint instanceof LabeledMarkerConstraints) {
                        LabeledMarkerConstraints labeledMarker = (LabeledMarkerConstraints)constraint;
                        Rectangle2D labelBounds = labeledMarker.getLabelBounds();
                        // Each direction moves the label by step plus half its size on that axis:
                        // TOP with step 2 and height 20 decreases y by 12. A type with no case
                        // here leaves the label where it is before clamping.
                        switch (layoutType) {
                            case TOP:
                                ly = labelBounds.y;
                                labelBounds.y = ly - (step + labelBounds.height / 2);
                                break;
                            case TOP_RIGHT:
                                ly = labelBounds.y - (step + labelBounds.height / 2);
                                labelBounds.y = ly;
                                lx = labelBounds.x + (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                                break;
                            case RIGHT:
                                lx = labelBounds.x + (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                                break;
                            case BOTTOM_RIGHT:
                                ly = labelBounds.y + (step + labelBounds.height / 2);
                                labelBounds.y = ly;
                                lx = labelBounds.x + (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                                break;
                            case BOTTOM:
                                ly = labelBounds.y;
                                labelBounds.y = ly + (step + labelBounds.height / 2);
                                break;
                            case BOTTOM_LEFT:
                                labelBounds.y += step + labelBounds.height / 2;
                                lx = labelBounds.x - (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                                break;
                            case LEFT:
                                lx = labelBounds.x - (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                                break;
                            case TOP_LEFT:
                                labelBounds.y -= step + labelBounds.height / 2;
                                lx = labelBounds.x - (step + labelBounds.width / 2);
                                labelBounds.x = lx;
                        }

                        // The far edge is checked before the near edge, so a label wider or taller
                        // than the chart ends up flush with the chart's left or top.
                        if(labelBounds.x + labelBounds.width > chart.getX() + chart.getWidth()) {
                            labelBounds.x = chart.getX() + chart.getWidth() - labelBounds.width;
                        }
                        if(labelBounds.x < chart.getX()) {
                            labelBounds.x = chart.getX();
                        }
                        if(labelBounds.y + labelBounds.height > chart.getY() + chart.getHeight()) {
                            labelBounds.y = chart.getY() + chart.getHeight() - labelBounds.height;
                        }
                        if(labelBounds.y < chart.getY()) {
                            labelBounds.y = chart.getY();
                        }

                        labeledMarker.setLabelBounds(labelBounds);
                    }
                }
            }
        }

    }

    public void setLayoutType(LabelLayouts layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * A negative value removes the ring distance limit.
     */
    public void setMaximumDistance(int maximumDistance) {
        this.maxDistance = maximumDistance;
    }

    public void setStep(int step) {
        // A step of 0 is ignored and the previous step is kept.
        if(step != 0) {
            this.step = step;
        }
    }
}
