/*
 * Evaluates a sine function node on its right child only.
 */
package lt.selmera.math;

/**
 * sin(x), x in radians.
 */
public class Sin extends AbstractNode {
	private static final long serialVersionUID = 3395270787316581458L;

	@Override
	public Double eval() {
		// An infinite or NaN argument gives NaN.
		return Math.sin(getRight().eval());
	}
}
