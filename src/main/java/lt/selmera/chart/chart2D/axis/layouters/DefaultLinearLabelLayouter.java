/*
 * Decides which axis labels stay visible by nulling entries of the label array in place. layout
 * sorts the labels, drops those outside the axis range and measures each level's crowding into
 * skipSteps. It then drops levels deeper than the first crowded one, and removes labels
 * overlapping the title or an earlier kept label, favouring lower levels. skipSteps and levels are
 * recomputed on each layout call, and spacing widens every range and overlap check.
 */
package lt.selmera.chart.chart2D.axis.layouters;

import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Default linear label layout
 * <p>
 * Implementation logic supports space consuming label details elimination,
 * taking in account label rotation and secondary lines.
 * <p>
 * For example:
 * When there is not enough space for all labels, this algorithm leaves them in
 * alternating order: <br/>
 * <br/>
 * " 0 3 6 " <br/>
 * " 0 2 4 6 " <br/>
 * " 0 1 2 3 4 5 6" <br/>
 */
public class DefaultLinearLabelLayouter extends SimpleLinearLabelLayouter {

    private static final long serialVersionUID = -2059415770212616066L;

    /**
     * Skip step per label level, indexed by level; slot 0 is unused.
     */
    private int[] skipSteps;

    private int spacing = 1;

    /**
     * Initializes default linear layouter with no limit on label levels.
     */
    public DefaultLinearLabelLayouter() {
        levels = Integer.MAX_VALUE;
    }

    /**
     * Walks levels from 2 upward and stops at the first whose skip step reaches 2 in sparse mode
     * or 4 otherwise, then drops every deeper level. Example, not sparse, steps 1, 2, 5 for levels
     * 1 to 3: level 2 is too low, level 3 stops the loop, so only levels above 3 go. If no level
     * qualifies, the loop ends at levels + 1.
     */
    private void eliminateDetails(AbstractAxisLabel[] allLabels) {
        int minimumSpace = sparseMode ? 2 : 4;
        int level = 2;
        for (; level <= levels; level++) {
            if (skipSteps[level] >= minimumSpace) {
                break;
            }
        }
        eliminateLevelsFrom(allLabels, level);
    }

    private void eliminateOverlappingAtLevel(AbstractAxisLabel[] allLabels, int level, int side) {
        Rectangle2D bounds_1 = new Rectangle2D();
        Rectangle2D bounds_2 = new Rectangle2D();
        int count = allLabels.length;
        // A label_1 already nulled as an earlier label's neighbour is skipped. Earlier surviving
        // labels at this level therefore win, and later ones that touch them are removed.
        for (int labelIndex_1 = 0; labelIndex_1 < count; labelIndex_1++) {
            AbstractAxisLabel label_1 = allLabels[labelIndex_1];
            if (label_1 == null) {
                continue;
            }

            if (label_1.level() != level) {
                continue;
            }

            label_1.getLabelAreaBounds(bounds_1);

            for (int labelIndex_2 = 0; labelIndex_2 < count; labelIndex_2++) {
                if (side == 0 && labelIndex_1 == labelIndex_2) {
                    continue;
                }
                AbstractAxisLabel label_2 = allLabels[labelIndex_2];
                if (label_2 == null) {
                    continue;
                }

                int level_2 = label_2.level();
                // Side 0 compares with other labels of the same level, a positive side with
                // higher-numbered levels and a negative side with lower-numbered ones. The
                // self-skip above only matters for side 0, since otherwise the level filter
                // already excludes label_1.
                if (side > 0) {
                    if (level_2 <= level) {
                        continue;
                    }
                } else if (side < 0) {
                    if (level_2 >= level) {
                        continue;
                    }
                } else {
                    if (level_2 != level) {
                        continue;
                    }
                }

                if (overlaps(label_2.getLabelAreaBounds(bounds_2), bounds_1)) {
                    allLabels[labelIndex_2] = null;
                }
            }
        }

    }

    private void eliminateOverlappingTitle(AbstractAxisLabel[] labels) {
        if (titleArea == null)
            return;

        Rectangle2D titleBounds = titleArea.getBounds2D();
        Rectangle2D labelBounds = new Rectangle2D();
        int count = labels.length;
        for (int i = 0; i < count; i++) {
            AbstractAxisLabel label = labels[i];
            if (label != null) {
                if (label.getLabelAreaBounds(labelBounds).intersects(titleBounds)) {
                    labels[i] = null;
                }
            }
        }

    }

    /**
     * The title is handled first. Each level then resolves its own overlaps before removing
     * overlapping labels of higher-numbered levels, so level 1 has the highest priority.
     */
    private void eliminateRotatedLabelsOverlappings(AbstractAxisLabel[] labels) {
        eliminateOverlappingTitle(labels);

        for (int i = 1; i <= levels; i++) {
            eliminateOverlappingAtLevel(labels, i, 0);
            eliminateOverlappingAtLevel(labels, i, 1);
        }
    }

    private int findSkipStep(AbstractAxisLabel[] labels, int level) {
        double fullSize = 0;
        double firstPos = Double.MAX_VALUE;
        double lastPos = Double.MIN_VALUE;
        int count = 0;

        for (AbstractAxisLabel label : labels) {
            if (label == null) {
                continue;
            }
            if (label.level() != level) {
                continue;
            }
            final double startPos = label.startPos();
            final double endPos = label.endPos();
            double size = endPos - startPos + 1 + spacing;
            // Example with spacing 1 and labels spanning 0..9 and 20..29: each size is 11.
            // fullSize stays at the largest size, 11, and becomes 11*2-1=21. The span is 30, so
            // the step is ceil(21/30)=1.
            fullSize = Math.max(fullSize, size);
            firstPos = Math.min(startPos, firstPos);
            lastPos = Math.max(endPos, lastPos);
            count++;
        }

        // A lone label needs no thinning. With several, the room needed is the largest slot times
        // count minus the trailing spacing. Ten labels of size 11 over a span of 50 give 109/50,
        // rounded up to a step of 3. With no labels, fullSize stays 0 and the result is 1.
        if (count == 1) {
            return 1;
        }
        if (count > 0) {
            fullSize = fullSize * count - spacing;
        }
        return Math.max(1, (int) Math.ceil(fullSize / (lastPos - firstPos + 1)));

    }

    private boolean overlaps(Rectangle2D bounds_1, Rectangle2D bounds_2) {

        // Both boxes are grown by spacing on every side before testing for separation, so a gap
        // under twice the spacing still counts as overlap. With spacing 1, x ranges 0..10 and
        // 12..20 give right_1 = 11 and left_2 = 11, which is not a separation.
        double left_1 = bounds_1.x - spacing;
        double right_1 = bounds_1.x + bounds_1.width + spacing;
        double top_1 = bounds_1.y - spacing;
        double bottom_1 = bounds_1.y + bounds_1.height + spacing;

        double left_2 = bounds_2.x - spacing;
        double right_2 = bounds_2.x + bounds_2.width + spacing;
        double top_2 = bounds_2.y - spacing;
        double bottom_2 = bounds_2.y + bounds_2.height + spacing;

        if ((left_1 < left_2) && (right_1 < left_2)) {
            return false;
        }
        if ((left_1 > right_2) && (right_1 > right_2)) {
            return false;
        }
        if ((top_1 < top_2) && (bottom_1 < top_2)) {
            return false;
        }
        if ((top_1 > bottom_2) && (bottom_1 > bottom_2)) {
            return false;
        }
        return true;
    }

    private void prepareDefault(AbstractAxisLabel[] labels) {
        // Preferred sizes only grow: each becomes the maximum of its current value and the largest
        // label bounds.
        if (calculatePreferredDimensions) {
            Rectangle2D labelBounds;
            for (AbstractAxisLabel label : labels) {
                if (label == null) {
                    continue;
                }
                labelBounds = label.getBounds();
                prefferedHeight = Math.max(prefferedHeight, labelBounds.getHeight());
                prefferedWidth = Math.max(prefferedWidth, labelBounds.getWidth());
            }
        }
    }

    private void prepareLayout(AbstractAxisLabel[] labels) {
        // levels is taken from the labels left after the range cut and recomputed after
        // eliminateDetails, so later loops cover only levels still present.
        levels = findMaxLevel(labels);

        if (skipSteps == null || skipSteps.length != levels + 1)
            skipSteps = new int[levels + 1];

        for (int i = 1; i <= levels; i++) {
            skipSteps[i] = findSkipStep(labels, i);
        }

        eliminateDetails(labels);

        levels = findMaxLevel(labels);

    }

    /**
     * Keeps labels at the given level and every lower-numbered level.
     */
    protected void eliminateLevelsFrom(AbstractAxisLabel[] allLabels, int level) {
        int count = allLabels.length;
        for (int i = 0; i < count; i++) {
            AbstractAxisLabel label = allLabels[i];
            if (label != null && label.level() > level) {
                allLabels[i] = null;
            }
        }
    }

    @Override
    protected void eliminateOutbound(AbstractAxisLabel[] labels) {
        int count = labels.length;

        // Only labels lying wholly outside the widened range go. With start 0, stop 100 and
        // spacing 1, a label at 102..110 is dropped while one at 95..105 stays.
        double min = (start - spacing);
        double max = (stop + spacing);

        for (int i = 0; i < count; i++) {
            AbstractAxisLabel label = labels[i];
            if (label != null && (label.endPos() < min || label.startPos() > max)) {
                labels[i] = null;
            }
        }
    }

    /**
     * Minimum spacing between labels in pixels
     * 
     * @return minimum spacing between labels in pixels
     */
    public int getMinimumLabelSpacing() {
        return spacing;
    }

    @Override
    public void layout(AbstractAxisLabel[] labels) {
        prepareDefault(labels);

        // Clearing skipSteps makes the check below always true, so skip steps are measured afresh
        // on every layout.
        skipSteps = null;

        sort(labels);

        eliminateOutbound(labels);

        if (skipSteps == null) {
            prepareLayout(labels);
        }

        eliminateRotatedLabelsOverlappings(labels);

    }

    @Override
    public void prepare(AbstractAxisLabel[] labels) {
        prepareDefault(labels);
    }

    /**
     * Defines minimum spacing between labels in pixels.
     * 
     * Default value is 1 pixel
     * 
     * @param spacing
     *            minimum spacing between labels in pixels
     */
    public void setMinimumLabelSpacing(int spacing) {
        this.spacing = spacing;
    }

}
