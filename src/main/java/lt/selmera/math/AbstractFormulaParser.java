package lt.selmera.math;

import java.io.Serializable;
import java.util.Hashtable;

import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;

/**
 * Common part of the formula parsers: the prototype nodes by symbol and the data model the
 * aggregate functions read.
 * <p>
 * Number and Module are member types, so that in the parsers they stand for the formula nodes
 * while java.lang.Number keeps its name everywhere else in the package.
 */
public abstract class AbstractFormulaParser implements Serializable {
	private static final long serialVersionUID = 2466104581862402218L;

	protected Hashtable<String, AbstractNode> nodeHash = new Hashtable<String, AbstractNode>();

	protected DataModel dataModel;

	public abstract void dispose();

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	/**
	 * The values an aggregate function works on. An argument that is the variable xN of a formula
	 * over an array model gives the numbers of column N over all points; any other argument gives
	 * its own value alone.
	 */
	double[] aggregateValues(AbstractNode argument) {
		ArrayDataModel model = dataModel == null ? null : dataModel.castToArray();
		if (model != null && argument instanceof Variable && ((Variable) argument).getIndex() >= 0
		    && ((Variable) argument).getIndex() < model.getValuesInPoint()) {
			DataColumnType column = DataColumnType.getByIndex(((Variable) argument).getIndex());
			double[] values = new double[model.getPointCount()];
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				Object o = model.getValueAt(column, i);
				if (o instanceof java.lang.Number) {
					values[count++] = ((java.lang.Number) o).doubleValue();
				}
			}
			double[] result = new double[count];
			System.arraycopy(values, 0, result, 0, count);
			return result;
		}
		return new double[] { argument.eval() };
	}

	static double mean(double[] values) {
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		return sum / values.length;
	}

	/**
	 * Sample variance (divided by n - 1); 0 for a single value.
	 */
	static double variance(double[] values) {
		if (values.length < 2) {
			return 0;
		}
		double mean = mean(values);
		double sum = 0;
		for (double v : values) {
			sum += (v - mean) * (v - mean);
		}
		return sum / (values.length - 1);
	}

	/**
	 * A number written in the formula.
	 */
	public static class Number extends AbstractNode {
		private static final long serialVersionUID = -1651380451282398536L;

		private final Double value;

		public Number(String value) {
			this.value = Double.valueOf(value);
		}

		@Override
		public Double eval() {
			return value;
		}
	}

	/**
	 * The % operator: the remainder of left divided by right, with the sign of left.
	 */
	public static class Module extends AbstractNode {
		private static final long serialVersionUID = 2976000213620932587L;

		@Override
		public Double eval() {
			return getLeft().eval() % getRight().eval();
		}
	}

	public class Mean extends AbstractNode {
		private static final long serialVersionUID = -2349716069622434337L;

		@Override
		public Double eval() {
			return mean(aggregateValues(getRight()));
		}
	}

	public class StDev extends AbstractNode {
		private static final long serialVersionUID = 3590541452212806339L;

		@Override
		public Double eval() {
			return Math.sqrt(variance(aggregateValues(getRight())));
		}
	}

	public class Variance extends AbstractNode {
		private static final long serialVersionUID = -6006447208367616190L;

		@Override
		public Double eval() {
			return variance(aggregateValues(getRight()));
		}
	}
}
