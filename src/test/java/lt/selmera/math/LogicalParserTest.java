/*
 * Checks LogicalParser: comparisons bind before && and ||, ## acts as xor, ! negates, and null
 * compares only through == and !=. A formula with no comparison or logical operation fails in the
 * constructor.
 */
package lt.selmera.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LogicalParserTest {

	@Test
	public void comparisonsBindTighterThanLogicalOperators() throws Exception {
		LogicalParser p = new LogicalParser("x0 > 2 && x1 != 0");
		assertTrue(p.eval(new Double[] { 3.0, 1.0 }));
		assertFalse(p.eval(new Double[] { 3.0, 0.0 }));
		assertFalse(p.eval(new Double[] { 1.0, 1.0 }));

		assertTrue(new LogicalParser("x0 < 1 || x1 == 2").eval(new Double[] { 5.0, 2.0 }));
		// ! negates the parenthesised comparison: 0 > 1 is false, so the result is true.
		assertTrue(new LogicalParser("!(x0 > 1)").eval(0.0));
		// 3 >= 3 xor true
		assertFalse(new LogicalParser("(x0+1) >= 3 ## true").eval(2.0));
	}

	@Test
	public void nullIsAValueOnlyForEquality() throws Exception {
		// An ordering against null yields false instead of throwing.
		assertFalse(new LogicalParser("x0 <= null").eval(1.0));
		assertFalse(new LogicalParser("x0 == null").eval(1.0));
		assertTrue(new LogicalParser("x0 != null").eval(1.0));
	}

	@Test
	public void formulasWithoutALogicalOperationAreRejected() {
		// "x0 >" lacks an operand, and "x0 + 1" is arithmetic with no comparison.
		for (String bad : new String[] { "x0 >", "x0 + 1" }) {
			try {
				new LogicalParser(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void anOrAfterAnAndTakesTheWholeAndAsItsLeftSide() throws Exception {
		// (x0 > 1 && x1 > 2) || x2 > 3
		assertTrue(new LogicalParser("x0 > 1 && x1 > 2 || x2 > 3").eval(new Double[] { 0.0, 0.0, 5.0 }));
	}
}
