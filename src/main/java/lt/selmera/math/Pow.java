package lt.selmera.math;

/**
 * The ^ operator: left raised to the power right.
 */
public class Pow extends AbstractNode {
	private static final long serialVersionUID = -2244178802526447213L;

	@Override
	public Double eval() {
		return Math.pow(getLeft().eval(), getRight().eval());
	}
}
