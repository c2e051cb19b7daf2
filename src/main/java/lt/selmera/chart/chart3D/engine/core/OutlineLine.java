package lt.selmera.chart.chart3D.engine.core;

/**
 * An edge between two corner position ids, owned by a line or by edge number {@code edge} of a
 * face. Direction does not count: the smaller id is kept first, so edges shared by two faces and
 * the lines drawn along them compare equal and sort next to each other.
 */
final class OutlineLine implements Comparable<OutlineLine> {

	protected int low;
	protected int high;
	protected Renderable owner;
	protected int edge;
	/**
	 * Shared by all equal outlines after Outliner.feed; never 0 once set.
	 */
	protected int id;

	public OutlineLine(int positionId1, int positionId2, Renderable owner) {
		this(positionId1, positionId2, owner, 0);
	}

	public OutlineLine(int positionId1, int positionId2, Renderable owner, int edge) {
		set(positionId1, positionId2, owner, edge);
	}

	public static boolean equal(OutlineLine a, OutlineLine b) {
		return a.low == b.low && a.high == b.high;
	}

	@Override
	public int compareTo(OutlineLine other) {
		if(this.low != other.low) {
			return this.low < other.low ? -1 : 1;
		}
		return this.high < other.high ? -1 : (this.high == other.high ? 0 : 1);
	}

	public void set(int positionId1, int positionId2, Renderable owner, int edge) {
		this.low = Math.min(positionId1, positionId2);
		this.high = Math.max(positionId1, positionId2);
		this.owner = owner;
		this.edge = edge;
	}

	/**
	 * Ids are counted from 0, but a face reads outline id 0 as "none", so the id kept is one more.
	 * A face edge also hands it to its face, which Outliner.getLines reads back.
	 */
	public void setID(int id) {
		this.id = id + 1;
		if(this.owner instanceof FaceEx) {
			((FaceEx)this.owner).setOutlineId(this.edge, this.id);
		}
	}
}
