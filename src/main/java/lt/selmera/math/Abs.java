/*
 * Evaluates an absolute-value function node on its right child only.
 */
package lt.selmera.math;

/**
 * abs(x).
 */
public class Abs extends AbstractNode {
	private static final long serialVersionUID = 2716434958357413570L;

	@Override
	public Double eval() {
		// NaN stays NaN; the left child is never read.
		return Math.abs(getRight().eval());
	}
}
