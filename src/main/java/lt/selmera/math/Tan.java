/*
 * Evaluates a tangent function node on its right child only.
 */
package lt.selmera.math;

/**
 * tan(x), x in radians.
 */
public class Tan extends AbstractNode {
	private static final long serialVersionUID = 8290232627593002455L;

	@Override
	public Double eval() {
		// An infinite or NaN argument gives NaN.
		return Math.tan(getRight().eval());
	}
}
