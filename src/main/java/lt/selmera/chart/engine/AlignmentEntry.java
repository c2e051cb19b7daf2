/*
 * Holds two alignments that cannot change after construction and defines equality and hashing over
 * both, so entries can serve as keys of a hash map.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.enums.Alignment;

/**
 * A pair of alignments, used as the key of a series' markers: one marker per place.
 */
public class AlignmentEntry implements Serializable {

    private static final long serialVersionUID = 2447813574920335296L;

    private final Alignment first;

    private final Alignment second;

    public AlignmentEntry(Alignment first, Alignment second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlignmentEntry)) {
            return false;
        }
        AlignmentEntry other = (AlignmentEntry) obj;
        // Uses ==, so two entries match only when both fields hold the same objects; two nulls
        // also match.
        return first == other.first && second == other.second;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, so (null, null) hashes to 0; the factor 31 on the first field makes
        // the order of the pair count.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
