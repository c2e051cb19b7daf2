/*
 * Places pie labels outside the pie and then nudges them apart along y. layout stores the list and
 * builds rectangles either in two vertical columns or beside each slice's rim. It always finishes
 * with corectLabel, which only changes the y of rectangles those passes set. Labels whose middle
 * angle lies strictly between 90 and 270 go on the left, ending at their anchor x. The rest start
 * at it. Subclasses reuse the two passes and corectLabel in their own order.
 */
package lt.selmera.chart.chart2D.series;

import java.util.List;
import java.util.ListIterator;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieLabelsOutsideLayouter extends AbstractPieLabelsLayouter {

    private static final long serialVersionUID = -8826197138765823895L;

    /**
     * Walks the list as a ring, wrapping back to the start, and stops after 3n + 1 visits for n
     * entries, or at once on an empty list, so a shift made late in one pass feeds into the next.
     * Two trackers hold the previous label's edge per side, with -1 meaning none. Moving to the
     * other side resets the opposite tracker, so only runs of same-side labels in list order are
     * pushed apart.
     */
    protected void corectLabel() {
        ListIterator<PieSliceLabelEntry> iterator = pieLabelList.listIterator();
        PieSliceLabelEntry oldPieSliceLabelEntry = new PieSliceLabelEntry();
        Rectangle2D rect2D = new Rectangle2D();
        double oldRightLabelStartPoint = -1.0;
        double oldLeftLabelStartPoint = -1.0;
        int counter = 0;
        while (true) {
            if (!iterator.hasNext()) {
                iterator = pieLabelList.listIterator();
                if (!iterator.hasNext()) {
                    break;
                }
            }
            int iteratorIndex = iterator.nextIndex();
            PieSliceLabelEntry currentPieSliceLabelEntry = iterator.next();
            if (counter > pieLabelList.size() * 3) {
                break;
            }
            double halfAngle = currentPieSliceLabelEntry.getStartAngle() + currentPieSliceLabelEntry.getHalfAngle();
            if (halfAngle >= 360) {
                halfAngle -= 360;
            }
            counter++;

            // Here the left side includes 90 and 270 themselves.
            if (halfAngle >= 90 && halfAngle <= 270) {
                // An exploded label that overlaps no other rectangle, on either side, keeps its
                // place and is not remembered as the previous label.
                if (currentPieSliceLabelEntry.getExplodeRadius() != 0) {
                    boolean intersected = false;
                    for (int i = 0; i < pieLabelList.size(); i++) {
                        if (i != iteratorIndex && pieLabelList.get(i) != null) {
                            if (currentPieSliceLabelEntry.getLabelPosition().intersects(pieLabelList.get(i).getLabelPosition())) {
                                intersected = true;
                            }
                        }
                    }
                    if (!intersected) {
                        oldRightLabelStartPoint = -1.0;
                        continue;
                    }
                }

                // Left labels are pushed to larger y: oldLeftLabelStartPoint is the previous left
                // label's bottom. Example: previous at y 100 with height 20 (bottom 120); current
                // at y 110 with height 15 overlaps, so it moves to max(100 + 15, 120) = 120 and
                // the limit becomes 135.
                if (oldLeftLabelStartPoint > 0) {
                    if (currentPieSliceLabelEntry.getLabelPosition().y < oldLeftLabelStartPoint) {
                        rect2D.y = currentPieSliceLabelEntry.getLabelPosition().y - oldPieSliceLabelEntry.getLabelPosition().height;
                        if (rect2D.y > oldLeftLabelStartPoint) {
                            oldPieSliceLabelEntry.getLabelPosition().y = rect2D.y;
                            oldLeftLabelStartPoint = rect2D.y + oldPieSliceLabelEntry.getLabelPosition().height;
                        } else {
                            rect2D.y = oldPieSliceLabelEntry.getLabelPosition().y
                                    + currentPieSliceLabelEntry.getLabelPosition().height;
                            if (rect2D.y < oldLeftLabelStartPoint) {
                                rect2D.y = oldLeftLabelStartPoint;
                            }
                            currentPieSliceLabelEntry.getLabelPosition().y = rect2D.y;
                            oldLeftLabelStartPoint = rect2D.y + currentPieSliceLabelEntry.getLabelPosition().height;
                        }
                    } else {
                        oldLeftLabelStartPoint = currentPieSliceLabelEntry.getLabelPosition().y
                                + currentPieSliceLabelEntry.getLabelPosition().height;
                    }
                } else {
                    oldLeftLabelStartPoint = currentPieSliceLabelEntry.getLabelPosition().y
                            + currentPieSliceLabelEntry.getLabelPosition().height;
                }
                oldRightLabelStartPoint = -1.0;
            } else {
                if (currentPieSliceLabelEntry.getExplodeRadius() != 0) {
                    boolean intersected = false;
                    for (int i = 0; i < pieLabelList.size(); i++) {
                        if (i != iteratorIndex && pieLabelList.get(i) != null) {
                            if (currentPieSliceLabelEntry.getLabelPosition().intersects(pieLabelList.get(i).getLabelPosition())) {
                                intersected = true;
                            }
                        }
                    }
                    if (!intersected) {
                        oldLeftLabelStartPoint = -1.0;
                        continue;
                    }
                }

                // Right labels are pushed to smaller y: oldRightLabelStartPoint is the previous
                // right label's top. Example: previous at y 200; current at y 190 with height 15
                // has bottom 205 > 200, so it moves to 200 - 15 = 185, which becomes the new
                // limit.
                if (oldRightLabelStartPoint > 0) {
                    if (currentPieSliceLabelEntry.getLabelPosition().y + currentPieSliceLabelEntry.getLabelPosition().height > oldRightLabelStartPoint) {
                        rect2D.y = currentPieSliceLabelEntry.getLabelPosition().y + currentPieSliceLabelEntry.getLabelPosition().height;
                        boolean intersec = false;
                        if (rect2D.y + oldPieSliceLabelEntry.getLabelPosition().height < oldRightLabelStartPoint) {
                            intersec = true;
                        }
                        if (!intersec) {
                            rect2D.y = oldPieSliceLabelEntry.getLabelPosition().y - currentPieSliceLabelEntry.getLabelPosition().height;
                            if (rect2D.y > oldRightLabelStartPoint) {
                                rect2D.y = oldRightLabelStartPoint - currentPieSliceLabelEntry.getLabelPosition().height;
                            }
                            currentPieSliceLabelEntry.getLabelPosition().y = rect2D.y;
                        } else {
                            oldPieSliceLabelEntry.getLabelPosition().y = rect2D.y;
                        }
                        oldRightLabelStartPoint = rect2D.y;
                    } else {
                        oldRightLabelStartPoint = currentPieSliceLabelEntry.getLabelPosition().y;
                    }
                } else {
                    oldRightLabelStartPoint = currentPieSliceLabelEntry.getLabelPosition().y;
                }
                oldLeftLabelStartPoint = -1.0;
            }
            // Reached only by labels that took part in stacking; both continue branches skip it.
            oldPieSliceLabelEntry = currentPieSliceLabelEntry;
        }
    }

    /**
     * LEFT_RIGHT gives columns and every other alignment the circular pass. corectLabel must
     * follow because it only moves rectangles those passes have set.
     */
    @Override
    public void layout(List<PieSliceLabelEntry> pieLabelList, Projector projector) {
        this.pieLabelList = pieLabelList;
        if (labelAlignment == PieLabelAlignment.LEFT_RIGHT) {
            layoutLeftRight(projector);
        } else {
            layoutCircular(projector);
        }
        corectLabel();
    }

    /**
     * Puts each label beside its own slice: the anchor lies half a pie margin beyond the exploded
     * rim on the middle angle. Right-side labels, including angles exactly 90 and 270, start at
     * the anchor's x and left ones end there. Both sit with their bottom edge on the anchor's y.
     */
    protected void layoutCircular(Projector projector) {
        int pieLabelLength = pieLabelList.size();
        for (int i = 0; i < pieLabelLength; i++) {
            PieSliceLabelEntry entry = pieLabelList.get(i);
            double halfAngle = entry.getStartAngle() + entry.getHalfAngle();
            // Only one 360 is taken off, so the mid-angle must be below 720 to land in [0, 360).
            if (halfAngle >= 360) {
                halfAngle -= 360;
            }

            Point2D labelPoint = calculateLabelPosition(entry.getExplodeRadius() + entry.getRadius() + entry.getPieMargin() * 0.5,
            		entry.getStartAngle() + entry.getHalfAngle(), entry.getCenter());
            projector.project(labelPoint, labelPoint);
            Dimension fullSize = entry.getFullSize();
            double captionLabelHeight = fullSize.getHeight();
            double captionLabelWidth = fullSize.getWidth();
            Rectangle2D labelPosition = null;
            if (!(halfAngle > 90 && halfAngle < 270)) {
                labelPosition = new Rectangle2D(labelPoint.x, labelPoint.y - captionLabelHeight, captionLabelWidth,
                        captionLabelHeight);
            } else {
                labelPosition = new Rectangle2D(labelPoint.x - captionLabelWidth, labelPoint.y - captionLabelHeight, captionLabelWidth,
                        captionLabelHeight);
            }
            entry.setLabelPosition(labelPosition);
            entry.setOutsideLabel(true);
        }
    }

    /**
     * Lines labels up in two columns: each label keeps its own anchor y but takes its x from a
     * shared column. An empty list does nothing, and null entries are skipped throughout.
     */
    protected void layoutLeftRight(Projector projector) {
        boolean excecute = true;
        if (pieLabelList.size() < 1) {
            excecute = false;
        }
        PieSliceLabelEntry pieSliceLabelEntry = null;
        if (excecute) {
            double maxRightExplodeRadius = 0.0;
            double maxLeftExplodeRadius = 0.0;
            double halfAngle = 0.0;
            int pieLabelLength = pieLabelList.size();

            // Finds the largest explode radius per side, so each column clears the farthest
            // exploded slice on that side.
            for (int i = 0; i < pieLabelLength; i++) {
                pieSliceLabelEntry = pieLabelList.get(i);
                if (pieSliceLabelEntry != null) {
                    halfAngle = pieSliceLabelEntry.getStartAngle() + pieSliceLabelEntry.getHalfAngle();
                    if (halfAngle >= 360) {
                        halfAngle -= 360;
                    }
                    if (halfAngle > 90 && halfAngle < 270) {
                        if (pieSliceLabelEntry.getExplodeRadius() > maxLeftExplodeRadius) {
                            maxLeftExplodeRadius = pieSliceLabelEntry.getExplodeRadius();
                        }
                    } else {
                        if (pieSliceLabelEntry.getExplodeRadius() > maxRightExplodeRadius) {
                            maxRightExplodeRadius = pieSliceLabelEntry.getExplodeRadius();
                        }
                    }
                }
            }
            pieSliceLabelEntry = null;
            for (int i = 0; i < pieLabelLength; i++) {
                pieSliceLabelEntry = pieLabelList.get(i);
                if (pieSliceLabelEntry != null) {
                    break;
                }
            }

            // Column x values use the first non-null entry's radius, pie margin and centre for
            // every entry. They lie a full margin beyond the widest exploded rim, at 0 degrees for
            // the right column and 180 for the left. Example: radius 0.3, margin 0.1 and largest
            // right explode 0.05 put the right column at distance 0.45.
            if (pieSliceLabelEntry != null) {
                Point2D rightLabelPoint = calculateLabelPosition(maxRightExplodeRadius + pieSliceLabelEntry.getRadius() + pieSliceLabelEntry.getPieMargin(), 0.0, pieSliceLabelEntry.getCenter());
                projector.project(rightLabelPoint, rightLabelPoint);
                Point2D leftLabelPoint = calculateLabelPosition(maxLeftExplodeRadius + pieSliceLabelEntry.getRadius() + pieSliceLabelEntry.getPieMargin(), 180.0, pieSliceLabelEntry.getCenter());
                projector.project(leftLabelPoint, leftLabelPoint);
                for (int i = 0; i < pieLabelLength; i++) {
                    pieSliceLabelEntry = pieLabelList.get(i);
                    if (pieSliceLabelEntry != null) {
                        halfAngle = pieSliceLabelEntry.getStartAngle() + pieSliceLabelEntry.getHalfAngle();
                        if (halfAngle >= 360) {
                            halfAngle -= 360;
                        }
                        Point2D labelPoint = calculateLabelPosition(pieSliceLabelEntry.getExplodeRadius()
                        		+ pieSliceLabelEntry.getRadius() + pieSliceLabelEntry.getPieMargin() * 0.5, pieSliceLabelEntry.getStartAngle()
                                + pieSliceLabelEntry.getHalfAngle(), pieSliceLabelEntry.getCenter());
                        projector.project(labelPoint, labelPoint);
                        Dimension fullSize = pieSliceLabelEntry.getFullSize();
                        double captionLabelHeight = fullSize.getHeight();
                        double captionLabelWidth = fullSize.getWidth();
                        // Right labels start at the right column and left labels end at the left
                        // column; y still comes from each label's own anchor.
                        if (!(halfAngle > 90 && halfAngle < 270)) {
                            pieSliceLabelEntry.setLabelPosition(new Rectangle2D(rightLabelPoint.x, labelPoint.y - captionLabelHeight,
                                    captionLabelWidth, captionLabelHeight));
                        } else {
                            pieSliceLabelEntry.setLabelPosition(new Rectangle2D(leftLabelPoint.x - captionLabelWidth, labelPoint.y
                                    - captionLabelHeight, captionLabelWidth, captionLabelHeight));
                        }
                        pieSliceLabelEntry.setOutsideLabel(true);
                    }
                }
            }
        }
    }

}
