/*
 * Adds the values of the left and right children.
 */
package lt.selmera.math;

/**
 * The + operator.
 */
public class Plus extends AbstractNode {
	private static final long serialVersionUID = 4388297345519043517L;

	@Override
	public Double eval() {
		// An unset variable in either child fails when unboxed.
		return getLeft().eval() + getRight().eval();
	}
}
