/*
 * Evaluates a ceiling function node on its right child only.
 */
package lt.selmera.math;

/**
 * ceil(x).
 */
public class Ceil extends AbstractNode {
	private static final long serialVersionUID = 8753185802717931007L;

	@Override
	public Double eval() {
		// NaN and infinities pass through unchanged.
		return Math.ceil(getRight().eval());
	}
}
