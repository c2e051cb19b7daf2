/*
 * Evaluates a natural logarithm node on its right child only.
 */
package lt.selmera.math;

/**
 * log(x): the natural logarithm.
 */
public class Log extends AbstractNode {
	private static final long serialVersionUID = 7567130582380941233L;

	@Override
	public Double eval() {
		// Zero gives negative infinity, and a negative argument gives NaN.
		return Math.log(getRight().eval());
	}
}
