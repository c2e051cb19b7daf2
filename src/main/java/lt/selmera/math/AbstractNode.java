package lt.selmera.math;

import java.io.Serializable;

/**
 * A node of a parsed formula tree. Operators use both children, functions only the right one,
 * operands none.
 */
public abstract class AbstractNode implements Cloneable, Serializable {
	private static final long serialVersionUID = -2817735006384201190L;

	private AbstractNode left;
	private AbstractNode right;

	/**
	 * A shallow copy: the children are shared, which is right for the childless prototypes the
	 * parsers clone.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * @return the value of this subtree; null only for a null operand
	 */
	public abstract Double eval();

	public AbstractNode getLeft() {
		return left;
	}

	public AbstractNode getRight() {
		return right;
	}

	public void setLeft(AbstractNode left) {
		this.left = left;
	}

	public void setRight(AbstractNode right) {
		this.right = right;
	}
}
