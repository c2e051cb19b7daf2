package lt.selmera.chart.chart2D;

/**
 * Per point clip areas of a bar series. Bar series still make one for each draw and hand it to
 * their strategy, but nothing is kept in it any more.
 */
@Deprecated
public class IndexedClipList {
}
