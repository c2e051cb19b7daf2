package lt.selmera.math;

/**
 * Splits a formula into tokens, read one at a time with nextToken.
 */
public abstract class AbstractTokenizer {

	/**
	 * The token nextToken returned last.
	 */
	protected String token;

	/**
	 * @return where the current token starts in the formula
	 */
	public abstract int getPosition();

	public abstract String getPreviousToken();

	public abstract boolean hasMoreTokens();

	public boolean isLeftBracket() {
		return FormulaUtil.isLeftBracket(token);
	}

	public boolean isRightBracket() {
		return FormulaUtil.isRightBracket(token);
	}

	public abstract String nextToken();
}
