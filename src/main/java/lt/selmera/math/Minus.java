package lt.selmera.math;

/**
 * The - operator; a leading minus is parsed as 0 - x.
 */
public class Minus extends AbstractNode {
	private static final long serialVersionUID = -5270186043371911624L;

	@Override
	public Double eval() {
		return getLeft().eval() - getRight().eval();
	}
}
