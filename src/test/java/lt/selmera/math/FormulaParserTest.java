/*
 * Checks FormulaParser. The constructor parses the formula and rejects bad syntax, and eval binds
 * x0, x1, ... to its arguments by position. Aggregates read a ChartDataModel once one is set, and
 * $name$ variables are set by name before eval.
 */
package lt.selmera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import lt.selmera.chart.models.ChartDataModel;

public class FormulaParserTest {

	/**
	 * The i-th vararg is the value of xi; with no arguments the formula may use no x variable.
	 */
	private static double eval(String formula, Double... x) throws Exception {
		return new FormulaParser(formula).eval(x);
	}

	@Test
	public void evaluatesVariablesOperatorsAndPrecedence() throws Exception {
		// sin(pi/2) + 2 * 3^2 = 1 + 18
		assertEquals(19.0, eval("sin(x0)+2*x1^2", Math.PI / 2, 3.0), 1e-12);
		assertEquals(7.0, eval("1+2*3"), 0);
		// Subtraction groups from the left: (1 - 2) - 3.
		assertEquals(-4.0, eval("1-2-3"), 0);
		assertEquals(9.0, eval("(1 + 2) * 3"), 0);
		// Division also groups from the left: (8 / 2) / 2.
		assertEquals(2.0, eval("8/2/2"), 0);
		assertEquals(2.0, eval("10%4"), 0);
		// Unary minus applies to x0 alone before the addition: -1 + 4.
		assertEquals(3.0, eval("-x0+4", 1.0), 0);
		assertEquals(-6.0, eval("2*(-x0)", 3.0), 0);
		// ^ binds tighter than *: 3^4 = 81, 2 * 81 = 162, 1 + 162 - 5 = 158.
		assertEquals(158.0, eval("1+2*3^4-5"), 0);
		assertEquals(5.0, new FormulaParser("x0").eval(5.0), 0);
	}

	@Test
	public void evaluatesEveryFunctionAndConstant() throws Exception {
		assertEquals(7.0, eval("abs(-3)+sqrt(16)"), 0);
		assertEquals(Math.PI + Math.E, eval("pi+e"), 1e-12);
		// lg is base 10, giving 3, and log is natural, giving 1 for e.
		assertEquals(4.0, eval("lg(1000)+log(e)"), 1e-12);
		// 3 + 2 + 3
		assertEquals(8.0, eval("round(2.5)+floor(2.7)+ceil(2.1)"), 0);
		assertEquals(180.0 + Math.PI, eval("deg(pi)+rad(180)"), 1e-9);
		// 1 + 1 + 0 + pi/2 + 0 + pi/4
		assertEquals(2 + 0.75 * Math.PI, eval("exp(0)+cos(0)+tan(0)+asin(1)+acos(1)+atan(1)"), 1e-12);
		// rnd(2) is random, so only its range [0, 2) is checked.
		double r = eval("rnd(2)");
		assertTrue(r >= 0 && r < 2);
		// without a data model an aggregate sees only its own argument
		assertEquals(4.0, eval("mean(x0)+stdev(x0)+variance(x0)", 4.0), 0);
	}

	@Test
	public void aggregatesReadTheVariablesColumnOfTheDataModel() throws Exception {
		ChartDataModel model = new ChartDataModel();
		model.add(new Object[] { 1.0, 2.0 });
		model.add(new Object[] { 2.0, 4.0 });
		model.add(new Object[] { 3.0, 9.0 });
		// With a model set, x1 names the VALUE column (2, 4, 9) and x0 the KEY column (1, 2, 3);
		// the zeros passed to eval don't enter the aggregates.
		FormulaParser parser = new FormulaParser("mean(x1)+variance(x1)+stdev(x0)");
		parser.setDataModel(model);
		// VALUE: mean 5, variance (9 + 1 + 16) / 2 = 13; KEY: stdev 1
		assertEquals(19.0, parser.eval(new Double[] { 0.0, 0.0 }), 1e-12);
	}

	@Test
	public void indexVariableIsSetByName() throws Exception {
		FormulaParser parser = new FormulaParser("$index$*2");
		// The name is given without the dollar signs used in the formula.
		parser.setVariable("index", 3);
		assertEquals(6.0, parser.eval(), 0);
		try {
			// x0 is positional and cannot be set by name.
			parser.setVariable("x0", 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aRowVariableUsedTwiceTakesOneValue() throws Exception {
		FormulaParser parser = new FormulaParser("$row$*$row$");
		// Both occurrences read the same value: 3 * 3.
		parser.setVariable("row", 3);
		assertEquals(9.0, parser.eval(), 0);
	}

	@Test
	public void malformedFormulasAndUnsetVariablesAreRejected() throws Exception {
		// Each fails in the constructor: a dangling operator, an unknown function, and parentheses
		// unbalanced either way.
		for (String bad : new String[] { "2+*3", "foo(2)", "1+2)", "(1+2" }) {
			try {
				new FormulaParser(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
		try {
			// x1 is used but only x0 is supplied, so eval rejects it.
			eval("x1+1", 2.0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
