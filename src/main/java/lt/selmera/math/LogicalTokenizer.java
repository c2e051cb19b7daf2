/*
 * Splits a logical formula into the token queue that LogicalParser reads: spaces are removed, the
 * text is lowercased and cut at operator and bracket characters, and two-character operators are
 * rejoined. Runs between non-bracket logical operators are then either merged into one expression
 * token or kept as pieces, with unmatched edge brackets split off by handleBrackets. nextToken
 * drains the queue from the front, tracking the current token, the previous one and its offset.
 */
package lt.selmera.math;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class LogicalTokenizer extends AbstractTokenizer {

  /**
   * Final token queue, filled by the constructor and consumed front-first by nextToken.
   */
  ArrayList<String> tokens = new ArrayList<String>();

  /**
   * Offset of the current token, and where the next one starts.
   */
  private int position = 0, nextPosition = 0;

  private String previousToken = null;

  public LogicalTokenizer(String formula) throws Exception {

    formula = formula.replace(" ", "").toLowerCase();

    ArrayList<String> initialTokens = new ArrayList<String>();

    this.tokenize(formula, initialTokens);

    int tokenStart = 0;

    String value = "";

    for (int i = 0; i < initialTokens.size(); i++) {

      String token = initialTokens.get(i);

      // Brackets count as operands here, so a run such as "(f(x)" collects into value until the
      // next non-bracket operator.
      if (!FormulaUtil.isLogOperator(token) || FormulaUtil.isLeftBracket(token) || FormulaUtil.isRightBracket(token)) {

        // The last token flushes the run itself, with end one past it, because no operator follows
        // to trigger the flush.
        if ((i + 1) == initialTokens.size()) {
          value += token;
          this.handleBrackets(i + 1, value, tokenStart, initialTokens);
        } else {
          value += token;
        }
      } else {
        this.handleBrackets(i, value, tokenStart, initialTokens);
        this.tokens.add(token); // logical operator
        tokenStart = i + 1;
        value = "";
      }
    }

  }

  private void addToList(int start, int end, ArrayList<String> list) {
    for (int i = start; i < end; i++) {
      this.tokens.add(list.get(i));
    }
  }

  private void evaluateExpression(int tokenStart, int end, String subString, ArrayList<String> list) {
    // A recognised expression becomes one token; otherwise the original pieces are queued one by
    // one.
    if (FormulaUtil.isExpression(subString)) {
      this.tokens.add(subString);
    } else {
      this.addToList(tokenStart, end, list);
    }
  }

  private void handleBrackets(int end, String subString, int tokenStart, ArrayList<String> list) {

    ArrayList<Integer> tempLeft = new ArrayList<Integer>();
    ArrayList<Integer> tempRight = new ArrayList<Integer>();

    for (int z = 0; z < subString.length(); z++)
      if (FormulaUtil.isLeftBracket(String.valueOf(subString.charAt(z)))) {
        tempLeft.add(z);
      }

    for (int z = subString.length() - 1; z >= 0; z--)
      if (FormulaUtil.isRightBracket(String.valueOf(subString.charAt(z)))) {
        tempRight.add(z);
      }

    // Equal counts of "(" and ")" let the whole run be judged as one expression.
    if (tempLeft.size() != tempRight.size()) {

      if (tempLeft.size() > tempRight.size()) {
        int branches = 0;
        int lastPosition = 0;
        // Counts "(" characters at the very start until the remaining left count matches the right
        // count; e.g. "(f(x)" has lefts 0,2 and right 4, so "(" is queued alone and "f(x)" is
        // evaluated.
        for (int z = 0; z < tempLeft.size() && tempLeft.size() - branches != tempRight.size(); z++) {
          if (tempLeft.get(z) == z) {
            branches++;
            lastPosition = z;
          } else {
            break;
          }
        }

        if (branches > 0) {
          this.addToList(tokenStart, tokenStart + branches, list);
          this.evaluateExpression(tokenStart + branches, end, subString.substring(tempLeft.get(lastPosition) + 1), list);
        } else {
          this.addToList(tokenStart, end, list);
        }

      } else {

        int branches = 0;
        int lastPosition = 0;

        for (int z = 0; z < tempRight.size() && !(tempLeft.size() == tempRight.size() - branches); z++) {
          // Mirrors the left case from the end: "g(x))" has rights 4,3 and left 1, so "g(x)" is
          // evaluated and the final ")" queued after it.
          if (tempRight.get(z) == subString.length() - z - 1) {
            branches++;
            lastPosition = z;
          } else {
            break;
          }
        }

        if (branches > 0) {
          String s = subString.substring(0, tempRight.get(lastPosition));
          this.evaluateExpression(tokenStart, end - branches, s, list);
          this.addToList(end - branches, end, list);
        } else {
          this.addToList(tokenStart, end, list);
        }
      }

    } else {
      this.evaluateExpression(tokenStart, end, subString, list);
    }
    tempLeft.clear();
    tempRight.clear();
  }

  private void tokenize(String formula, ArrayList<String> tokens) {
    StringTokenizer stringTokenizer = new StringTokenizer(formula, "&|!=<>()#", true);

    String op = null;
    
    while (stringTokenizer.hasMoreTokens() || op != null) {
      if(op == null) {
        op = stringTokenizer.nextToken();
      }
      
      // join adjacent operator symbols forming a two-character operator
      if("&|!=<>()#".contains(op)) {
        if(stringTokenizer.hasMoreTokens()) {
          String tk = stringTokenizer.nextToken();
          // Only pairs are joined: "<" then "=" gives "<=", while "(" then "x" queues "(" and
          // carries "x" into the next pass.
          if(FormulaUtil.isLogOperator(op+tk)) {
            op = op + tk;
          } else {
            tokens.add(op);
            op = tk;
            continue;
          }
        } else {
          tokens.add(op);
          op = null;
          break;
        }
      } 
      
      tokens.add(op);
      op = null;
    }
  }

  @Override
  public int getPosition() {
    return this.position;
  }

  @Override
  public String getPreviousToken() {
    return this.previousToken;
  }

  @Override
  public boolean hasMoreTokens() {
    return !this.tokens.isEmpty();
  }

  public boolean isExpression() {
    return FormulaUtil.isExpression(this.token);
  }

  public boolean isNegation() {
    return this.token.equals("!");
  }
  
  public boolean isOperator() {
    return FormulaUtil.isLogOperator(this.token);
  }

  @Override
  public String nextToken() {
    // Offsets add up token lengths, so they index the space-stripped, lowercased text.
    this.position = this.nextPosition;
    this.previousToken = this.token;
    this.token = this.tokens.get(0);
    this.tokens.remove(0);
    this.nextPosition += this.token.length();
    return this.token;
  }

}
