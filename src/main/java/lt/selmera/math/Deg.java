package lt.selmera.math;

/**
 * deg(x): x radians in degrees.
 */
public class Deg extends AbstractNode {
	private static final long serialVersionUID = -6741036890386930813L;

	@Override
	public Double eval() {
		return Math.toDegrees(getRight().eval());
	}
}
