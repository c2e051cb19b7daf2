package lt.selmera.math;

/**
 * rnd(x): a random number from 0 up to, not including, x.
 */
public class Rnd extends AbstractNode {
	private static final long serialVersionUID = 1581624702961931474L;

	@Override
	public Double eval() {
		return Math.random() * getRight().eval();
	}
}
