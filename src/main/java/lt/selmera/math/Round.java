package lt.selmera.math;

/**
 * round(x): the nearest whole number, halves rounded up.
 */
public class Round extends AbstractNode {
	private static final long serialVersionUID = 3897811547736290624L;

	@Override
	public Double eval() {
		return (double) Math.round(getRight().eval());
	}
}
