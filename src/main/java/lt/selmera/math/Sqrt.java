package lt.selmera.math;

/**
 * sqrt(x); NaN for negative x.
 */
public class Sqrt extends AbstractNode {
	private static final long serialVersionUID = -463170346785212373L;

	@Override
	public Double eval() {
		return Math.sqrt(getRight().eval());
	}
}
