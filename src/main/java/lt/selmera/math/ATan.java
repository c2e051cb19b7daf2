/*
 * Evaluates an arctangent function node on its right child, the argument.
 */
package lt.selmera.math;

/**
 * atan(x) in radians.
 */
public class ATan extends AbstractNode {
	private static final long serialVersionUID = -4512296380734063916L;

	@Override
	public Double eval() {
		// The result stays within -pi/2..pi/2.
		return Math.atan(getRight().eval());
	}
}
