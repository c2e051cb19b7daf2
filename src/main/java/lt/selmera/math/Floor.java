/*
 * Evaluates a floor function node on its right child only.
 */
package lt.selmera.math;

/**
 * floor(x).
 */
public class Floor extends AbstractNode {
	private static final long serialVersionUID = -1904339467328127361L;

	@Override
	public Double eval() {
		// NaN and infinities pass through unchanged.
		return Math.floor(getRight().eval());
	}
}
