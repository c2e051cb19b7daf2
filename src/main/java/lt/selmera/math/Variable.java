package lt.selmera.math;

/**
 * The variable xN of a formula; index is N, or -1 for $index$, $row$ and $column$. The value stays
 * null until it is set, and evaluating it then fails.
 */
public class Variable extends AbstractNode {
	private static final long serialVersionUID = 6075233540366052117L;

	private final int index;
	private Double value;

	public Variable(int index) {
		this.index = index;
	}

	@Override
	public Double eval() {
		return value;
	}

	public int getIndex() {
		return index;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
