/*
 * Evaluates an arcsine function node on its right child, the argument.
 */
package lt.selmera.math;

/**
 * asin(x) in radians.
 */
public class ASin extends AbstractNode {
	private static final long serialVersionUID = -1287466193318526005L;

	@Override
	public Double eval() {
		// Gives NaN when the argument lies outside -1..1.
		return Math.asin(getRight().eval());
	}
}
