package lt.selmera.math;

import java.util.ArrayList;

/**
 * Splits an arithmetic formula into numbers, names ($index$ style names included) and single
 * character symbols. Blanks are dropped and names are lowercased; positions count characters of
 * the formula without its blanks.
 */
public class FormulaTokenizer extends AbstractTokenizer {

	private final ArrayList<String> tokens = new ArrayList<String>();
	private final ArrayList<Integer> positions = new ArrayList<Integer>();

	private int next = 0;
	private String previousToken = null;

	public FormulaTokenizer(String formula) {
		String f = formula.replaceAll("\\s", "").toLowerCase();
		int i = 0;
		while (i < f.length()) {
			char c = f.charAt(i);
			int end = i + 1;
			if (Character.isDigit(c) || c == '.') {
				while (end < f.length() && (Character.isDigit(f.charAt(end)) || f.charAt(end) == '.')) {
					end++;
				}
			} else if (Character.isLetter(c)) {
				while (end < f.length() && Character.isLetterOrDigit(f.charAt(end))) {
					end++;
				}
			} else if (c == '$') {
				int close = f.indexOf('$', end);
				end = close < 0 ? f.length() : close + 1;
			}
			tokens.add(f.substring(i, end));
			positions.add(i);
			i = end;
		}
	}

	@Override
	public int getPosition() {
		return next == 0 ? 0 : positions.get(next - 1);
	}

	@Override
	public String getPreviousToken() {
		return previousToken;
	}

	@Override
	public boolean hasMoreTokens() {
		return next < tokens.size();
	}

	public boolean isConstant() {
		return FormulaUtil.isConstant(token);
	}

	public boolean isFunction() {
		return FormulaUtil.isFunction(token);
	}

	public boolean isNumber() {
		return FormulaUtil.isDouble(token);
	}

	/**
	 * Brackets are operators here as well.
	 */
	public boolean isOperator() {
		return FormulaUtil.isOperator(token) || isLeftBracket() || isRightBracket();
	}

	public boolean isVariable() {
		return FormulaUtil.isVariable(token);
	}

	@Override
	public String nextToken() {
		previousToken = token;
		token = tokens.get(next++);
		return token;
	}
}
