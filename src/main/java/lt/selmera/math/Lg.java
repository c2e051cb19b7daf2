package lt.selmera.math;

/**
 * lg(x): the logarithm to base 10.
 */
public class Lg extends AbstractNode {
	private static final long serialVersionUID = -8826040126812001694L;

	@Override
	public Double eval() {
		return Math.log10(getRight().eval());
	}
}
