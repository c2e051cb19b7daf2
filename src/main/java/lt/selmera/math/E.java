/*
 * A constant node that reads neither child.
 */
package lt.selmera.math;

/**
 * The constant e.
 */
public class E extends AbstractNode {
	private static final long serialVersionUID = -3722389426005233917L;

	@Override
	public Double eval() {
		// Always Math.E, whatever children are set.
		return Math.E;
	}
}
