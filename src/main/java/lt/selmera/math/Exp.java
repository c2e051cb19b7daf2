package lt.selmera.math;

/**
 * exp(x): e to the power x.
 */
public class Exp extends AbstractNode {
	private static final long serialVersionUID = -3316904893815063185L;

	@Override
	public Double eval() {
		return Math.exp(getRight().eval());
	}
}
