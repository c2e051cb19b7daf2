package lt.selmera.math;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classifies formula tokens for FormulaParser and LogicalParser.
 */
public class FormulaUtil {

	private static final List<String> OPERATORS = Arrays.asList("+", "-", "*", "/", "%", "^");

	private static final List<String> FUNCTIONS = Arrays.asList("sin", "cos", "tan", "asin", "acos", "atan", "abs",
	    "exp", "log", "lg", "rnd", "sqrt", "rad", "deg", "round", "floor", "ceil", "mean", "stdev", "variance");

	private static final List<String> CONSTANTS = Arrays.asList("pi", "e");

	private static final List<String> LOG_OPERATORS = Arrays.asList("<", ">", "<=", ">=", "==", "!=", "!", "&&", "||",
	    "##", "(", ")");

	private static final List<String> BOOLEANS = Arrays.asList("true", "false", ".t", ".f");

	/**
	 * Arithmetic ranks grow as binding loosens (FormulaParser pops while the new token does not
	 * rank below the stack top); logical ranks grow as binding tightens (LogicalParser pops when
	 * the new operator ranks below the top). Brackets rank loosest of all arithmetic tokens.
	 */
	private static final Map<String, Integer> RANKS = new HashMap<String, Integer>();

	static {
		for (String f : FUNCTIONS) {
			RANKS.put(f, 1);
		}
		RANKS.put("^", 2);
		RANKS.put("*", 3);
		RANKS.put("/", 3);
		RANKS.put("%", 3);
		RANKS.put("+", 4);
		RANKS.put("-", 4);
		RANKS.put("(", 5);
		RANKS.put(")", 5);

		RANKS.put("||", 1);
		RANKS.put("##", 2);
		RANKS.put("&&", 3);
		RANKS.put("!", 4);
		RANKS.put("==", 5);
		RANKS.put("!=", 5);
		RANKS.put("<", 6);
		RANKS.put(">", 6);
		RANKS.put("<=", 6);
		RANKS.put(">=", 6);
	}

	/**
	 * @return the rank of a less the rank of b; 0 when either is not an operator
	 */
	public static int compareOperators(String a, String b) {
		Integer ra = RANKS.get(a);
		Integer rb = RANKS.get(b);
		if (ra == null || rb == null) {
			return 0;
		}
		return ra - rb;
	}

	public static boolean isBoolean(String s) {
		return BOOLEANS.contains(s);
	}

	public static boolean isConstant(String s) {
		return CONSTANTS.contains(s);
	}

	/**
	 * Plain decimal numbers only: "2", "0.5", ".5" and "2." but not "1e3" or "-1".
	 */
	public static boolean isDouble(String s) {
		return s != null && s.matches("\\d+\\.?\\d*|\\.\\d+");
	}

	/**
	 * An operand of a logical formula: some text other than brackets, without logical operator
	 * characters. The empty string is none.
	 */
	public static boolean isExpression(String s) {
		return s != null && s.matches("[^&|!=<>#]*[^&|!=<>#()][^&|!=<>#]*");
	}

	public static boolean isFunction(String s) {
		return FUNCTIONS.contains(s);
	}

	public static boolean isLeftBracket(String s) {
		return "(".equals(s);
	}

	/**
	 * Brackets count as logical operators too.
	 */
	public static boolean isLogOperator(String s) {
		return LOG_OPERATORS.contains(s);
	}

	public static boolean isOperator(String s) {
		return OPERATORS.contains(s);
	}

	public static boolean isRightBracket(String s) {
		return ")".equals(s);
	}

	/**
	 * x followed by its number, or one of $index$, $row$ and $column$.
	 */
	public static boolean isVariable(String s) {
		return s != null && (s.matches("x\\d+") || s.equals("$index$") || s.equals("$row$") || s.equals("$column$"));
	}
}
