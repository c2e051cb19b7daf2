/*
 * Evaluates a cosine function node on its right child only.
 */
package lt.selmera.math;

/**
 * cos(x), x in radians.
 */
public class Cos extends AbstractNode {
	private static final long serialVersionUID = -7719493262226155311L;

	@Override
	public Double eval() {
		// An infinite or NaN argument gives NaN.
		return Math.cos(getRight().eval());
	}
}
