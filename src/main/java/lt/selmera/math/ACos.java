/*
 * Evaluates an arccosine function node on its right child, the argument.
 */
package lt.selmera.math;

/**
 * acos(x) in radians.
 */
public class ACos extends AbstractNode {
	private static final long serialVersionUID = 6036380367451719240L;

	@Override
	public Double eval() {
		// Gives NaN when the argument lies outside -1..1.
		return Math.acos(getRight().eval());
	}
}
