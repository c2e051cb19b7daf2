/*
 * A constant node that reads neither child.
 */
package lt.selmera.math;

/**
 * The constant pi.
 */
public class PI extends AbstractNode {
	private static final long serialVersionUID = 2077826373617430069L;

	@Override
	public Double eval() {
		// Always Math.PI, whatever children are set.
		return Math.PI;
	}
}
