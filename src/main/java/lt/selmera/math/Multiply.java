/*
 * Multiplies the values of the left and right children.
 */
package lt.selmera.math;

/**
 * The * operator.
 */
public class Multiply extends AbstractNode {
	private static final long serialVersionUID = 7160958328047342187L;

	@Override
	public Double eval() {
		// An unset variable in either child fails when unboxed.
		return getLeft().eval() * getRight().eval();
	}
}
