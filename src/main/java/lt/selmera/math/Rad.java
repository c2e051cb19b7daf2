package lt.selmera.math;

/**
 * rad(x): x degrees in radians.
 */
public class Rad extends AbstractNode {
	private static final long serialVersionUID = 5140046006434209779L;

	@Override
	public Double eval() {
		return Math.toRadians(getRight().eval());
	}
}
