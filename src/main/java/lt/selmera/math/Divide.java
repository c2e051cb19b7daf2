package lt.selmera.math;

/**
 * The / operator; dividing by 0 gives an infinity or NaN.
 */
public class Divide extends AbstractNode {
	private static final long serialVersionUID = 1302573049128372705L;

	@Override
	public Double eval() {
		return getLeft().eval() / getRight().eval();
	}
}
