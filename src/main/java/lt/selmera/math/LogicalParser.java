package lt.selmera.math;

import java.util.ArrayList;
import java.util.Stack;

import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Formula parser class.
 */
public class LogicalParser extends AbstractFormulaParser {

  private static final long serialVersionUID = 5260823303352856083L;

  /**
   * Postfix tokens built by init; createTree replaces them in place with nodes until a single root
   * is left.
   */
  private ArrayList<Object> output = new ArrayList<Object>();

  /**
   * One sub-parser per arithmetic operand; the data model, variables and disposal are forwarded to
   * each of them.
   */
  private ArrayList<FormulaParser> formulas = new ArrayList<FormulaParser>();

  private AbstractOperation rootNode;

  /**
   * Operator stack used only while init runs; it is set to null afterwards.
   */
  protected Stack<String> stack;

  /**
   * Creates instance of parser and setup given formula for further usage
   * 
   * @param formula this formula will be parsed.
   * @throws Exception if formula cannot be parsed correctly, this exception
   *           will be thrown.
   */
  public LogicalParser(String formula) throws Exception {
    // nodeHash must be filled before createTree clones from it; init only builds the postfix
    // output and does not use it.
    this.initOperators();
    this.init(formula);
    this.rootNode = this.createTree();
  }

  /**
   * Parses an operand as an arithmetic formula and puts its root node at the given output
   * position. The sub-parser gets the data model set at this moment; later changes reach it
   * through setDataModel.
   */
  private void addFormula(int position, String formua) throws Exception {
    FormulaParser fp = new FormulaParser(formua);
    fp.setDataModel(super.dataModel);
    // XXX check if there is no logical operations;
    this.output.set(position, fp.rootNode);
    this.formulas.add(fp);
  }

  /**
   * This method creates operation tree from the postfix output
   * 
   * @return root node of operation tree
   * @throws Exception if the tree cannot be built
   */
  private AbstractOperation createTree() throws Exception {
    // The loop runs while iterate is true, that is until the output has collapsed to a single
    // AbstractOperation. hasError is raised at the start of each pass and cleared only when an
    // operator or a boolean literal becomes a node. A pass that converts nothing but null or
    // formula operands therefore ends the loop and throws below.
    boolean iterate = true;
    boolean hasError = false;
    String token = null;
    while (iterate && !hasError) {
      hasError = true;
      for (int i = 0; i < this.output.size(); i++) {
        if (this.output.get(i) instanceof String) {
          try {
            token = (String)this.output.get(i);
            // Negation takes one operand, the entry just before it, and both collapse into the
            // node at i - 1. A leading "!" has no entry before it and fails with the generic
            // message.
            if (token.equals("!")) {
              AbstractNode node = (AbstractNode)this.nodeHash.get(token).clone();
              this.setRightSide(i, node, token);
              this.output.remove(i);
              this.output.set(i - 1, node);
              // Step back so the next index checked is the one after the new node.
              i--;
              if (i < 0)
                i = 0;
            } else {
              // Binary operators take the two preceding entries, e.g. [a, b, &&] becomes [node] at
              // index 0.
              if (FormulaUtil.isLogOperator(token)) {
                AbstractNode node = (AbstractNode)this.nodeHash.get(token).clone();
                this.setRightSide(i, node, token);
                this.setLeftSide(i, node, token);
                this.output.remove(i);
                this.output.remove(i - 1);
                this.output.set(i - 2, node);
                i -= 2;
                if (i < 0)
                  i = 0;
              } else {
                if (FormulaUtil.isBoolean(token)) { // to handle boolean
                                                    // variablers
                  AbstractNode node = (AbstractNode)this.nodeHash.get(token).clone();
                  // Each literal gets its own clone of the True or False prototype.
                  this.output.set(i, node);
                } else if (token.equalsIgnoreCase("null")) {
                  // A Null node has a null numerical value. Ordering comparisons turn that into
                  // false, and Equal and NotEqual treat it as a value of its own.
                  this.output.set(i, new Null());
                  // operands alone do not clear the error flag
                  continue;
                } else {
                  try {
                    // Any other token must parse as an arithmetic formula.
                    this.addFormula(i, token);
                    continue;
                  } catch (Exception e) {
                    throw new Exception("Error in logical expresion detected. No logical operations defined.");
                  }
                }
              }
            }
            hasError = false;
          } catch (Exception exc) {
            throw new Exception("Error in formula detected. Please, check the formula.");
          }
        }
      }

      // A lone arithmetic operand is not an AbstractOperation, so a formula without any logical
      // operator never finishes here.
      if (this.output.size() == 1) {
        if (this.output.get(0) instanceof AbstractOperation) {
          iterate = false;
        }
      }
    }

    if (!hasError) {
      return (AbstractOperation)this.output.get(0);
    } else {
      throw new Exception("Error in formula encountered.");
    }

  }

  /**
   * Builds the postfix output with an operator stack. A pending "!" is emitted right after the
   * boolean or closing bracket it negates.
   */
  private void init(String formula) throws Exception {
    this.stack = new Stack<String>();

    LogicalTokenizer tokenizer = new LogicalTokenizer(formula);

    while (tokenizer.hasMoreTokens()) {

      String t = tokenizer.nextToken();
      // Booleans release a pending negation at once; null and expression operands below do not.
      if (FormulaUtil.isBoolean(t)) {
        this.output.add(t);
        if (this.isLast("!")) {
          this.output.add(stack.pop());
        }
      } else if (tokenizer.isOperator()) {
        // let negation get to the stack to release operands in right
        // order
        if (!tokenizer.isLeftBracket() && !tokenizer.isNegation() && !stack.isEmpty()) {

          String top = stack.peek();

          // Operators are popped while compareOperators ranks the new operator below the top one,
          // and brackets on either side block popping.
          if (!tokenizer.isLeftBracket() && !tokenizer.isRightBracket() && !FormulaUtil.isLeftBracket(top) && !FormulaUtil.isRightBracket(top) && FormulaUtil.compareOperators(t, top) < 0) {
            this.output.add(this.stack.pop());
            while (!this.stack.isEmpty() && !FormulaUtil.isLeftBracket(this.stack.peek()) && !FormulaUtil.isRightBracket(this.stack.peek()) && FormulaUtil.compareOperators(t, this.stack.peek()) < 0) {
              this.output.add(this.stack.pop());
            }
          } else if (tokenizer.isRightBracket()) {

            // Pops down to the matching left bracket. An empty stack throws, which is reported as
            // mismatched parentheses.
            try {
              while (!FormulaUtil.isLeftBracket(top)) {
                this.output.add(this.stack.pop());
                top = stack.peek();
              }
              this.stack.pop();
              if (this.isLast("!")) { // lets add negation
                                      // immediately after closing bracket
                this.output.add(stack.pop());
              }
              // The right bracket itself is never pushed.
              continue;

            } catch (Exception e) {
              throw new Exception("Missmatched paranthesis in formula.");
            }

          }
        }

        this.stack.push(t);

      } else if (t.equalsIgnoreCase("null") || tokenizer.isExpression()) {
        this.output.add(t);
      } else {
        throw new Exception("Error in formula detected. Please, check the formula.");
      }
    }

    // Remaining operators are flushed in stack order.
    while (!this.stack.isEmpty())
      this.output.add(this.stack.pop());

    this.stack.clear();
    this.stack = null;
  }

  /**
   * Insert operation codes and corresponding FormulaNodes into hash map
   */
  private void initOperators() {
    // These are prototypes only; createTree clones them so every occurrence gets its own node.
    // ".f" and ".t" are aliases of false and true.
    this.nodeHash.put("<", new Less());
    this.nodeHash.put(">", new Greater());
    this.nodeHash.put("<=", new LessOrEqual());
    this.nodeHash.put(">=", new GreaterOrEqual());
    this.nodeHash.put("==", new Equal());
    this.nodeHash.put("!=", new NotEqual());
    this.nodeHash.put("!", new Not());
    this.nodeHash.put("&&", new And());
    this.nodeHash.put("||", new Or());
    this.nodeHash.put("##", new XOr());
    this.nodeHash.put(".f", new False());
    this.nodeHash.put(".t", new True());
    this.nodeHash.put("false", new False());
    this.nodeHash.put("true", new True());
    this.nodeHash.put("null", new True());
  }

  /**
   * True when the given operator is on top of the operator stack; valid only while init runs.
   */
  private boolean isLast(String operator) {
    return !this.stack.isEmpty() && this.stack.peek().equals(operator);
  }

  /**
   * Sets the left son of the node from the element two positions before the
   * operator; a plain string there is parsed as a formula instead.
   * 
   * @param pos position of the operator in the output
   * @param node operation node
   * @param s operator symbol
   * @throws Exception
   */
  private void setLeftSide(int pos, AbstractNode node, String s) throws Exception {

    if (this.output.get(pos - 2) instanceof AbstractNode)
      node.setLeft((AbstractNode)this.output.get(pos - 2));
    else {
      String op = (String)this.output.get(pos - 2);
      try {
        this.addFormula(pos, op);
      } catch (Exception e) {
        throw new Exception("Illegal symbol in formula -> " + op);
      }
    }
  }

  /**
   * Sets the right son of the node from the element just before the operator;
   * a plain string there is parsed as a formula instead.
   * 
   * @param pos position of the operator in the output
   * @param node operation node
   * @param s operator symbol
   * @throws Exception
   */
  private void setRightSide(int pos, AbstractNode node, String s) throws Exception {
    if (this.output.get(pos - 1) instanceof AbstractNode) {
      node.setRight((AbstractNode)this.output.get(pos - 1));
    } else {
      String op = (String)this.output.get(pos - 1);
      try {
        this.addFormula(pos, op);
      } catch (Exception e) {
        throw new Exception("Illegal symbol in formula -> " + op);
      }
    }
  }

  @Override
  @Deprecated
  public void dispose() {
    // After dispose the root is null, so eval fails with its IllegalArgumentException.
    for (FormulaParser fp : formulas) {
      fp.dispose();
    }

    this.formulas.clear();
    this.rootNode = null;

    // clear all models
    this.nodeHash.clear();
  }

  /**
   * Calculates formula's value based on data passed to data container
   * previously
   * 
   * @return logical value of formula calculation
   */
  public boolean eval() {
    // Any NullPointerException escaping the tree becomes an IllegalArgumentException. Comparison
    // nodes swallow their own and yield false, so this catches failures elsewhere, such as a
    // disposed parser.
    try {
      return this.rootNode.evalOperation();
    } catch (java.lang.NullPointerException ex) {
      throw new IllegalArgumentException("The variable values probably wasn't set.");
    }
  }

  /**
   * Convenience for a single variable: the value is boxed into a one-element array.
   */
  public boolean eval(double value) {
    return this.eval(new Double[] {
      value
    });
  }

  /**
   * Calculates formula's value based on data passed to data container
   * previously
   * 
   * @param values formula's variables' values
   * @return logical value of formula calculation
   */
  public boolean eval(Double[] values) {
    // Every sub-parser receives the same values array.
    for (FormulaParser fp : this.formulas) {
      fp.setVariables(values);
    }

    try {
      return this.rootNode.evalOperation();
    } catch (java.lang.NullPointerException ex) {
      throw new IllegalArgumentException("The variable values probably wasn't set.");
    }
  }

  /**
   * Sets data container for the parser instance and its sub-parsers (if have
   * any).
   * 
   * @param container data container to be set
   */
  @Override
  public void setDataModel(DataModel container) {
    // Keeps the sub-parsers on the same model as this parser when it changes after construction.
    super.setDataModel(container);

    for (FormulaParser fp : this.formulas)
      fp.setDataModel(container);

  }

  /**
   * Forwards to the sub-parsers only; the logical nodes hold no variables.
   */
  public void setVariable(String name, int index) {
    for (FormulaParser fp : this.formulas) {
      fp.setVariable(name, index);
    }
  }

  class False extends AbstractOperation {
    private static final long serialVersionUID = 8865925061459308335L;

    @Override
    public Object clone() {
      return new False();
    }

    @Override
    public boolean evalOperation() {
      return false;
    }
  }

  class True extends AbstractOperation {
    private static final long serialVersionUID = 3446513687818818127L;

    @Override
    public Object clone() {
      return new True();
    }

    @Override
    public boolean evalOperation() {
      return true;
    }
  }

  /**
   * Exclusive or.
   */
  class XOr extends AbstractOperation {
    private static final long serialVersionUID = -8445608069347587731L;

    @Override
    public Object clone() {
      return new XOr();
    }

    @Override
    public boolean evalOperation() {
      return ((AbstractOperation)this.getLeft()).evalOperation() ^ ((AbstractOperation)this.getRight()).evalOperation();
    }
  }

  /**
   * Or operation.
   */
  class Or extends AbstractOperation {
    private static final long serialVersionUID = 3162953735554657601L;

    @Override
    public Object clone() {
      return new Or();
    }

    @Override
    public boolean evalOperation() {
      return ((AbstractOperation)this.getLeft()).evalOperation() || ((AbstractOperation)this.getRight()).evalOperation();
    }
  }

  /**
   * And operation.
   */
  class And extends AbstractOperation {
    private static final long serialVersionUID = -2964745060180086782L;

    @Override
    public Object clone() {
      return new And();
    }

    @Override
    public boolean evalOperation() {
      return ((AbstractOperation)this.getLeft()).evalOperation() && ((AbstractOperation)this.getRight()).evalOperation();
    }
  }

  /**
   * Class represents NOT operation.
   */
  class Not extends AbstractOperation {
    private static final long serialVersionUID = -7757397058679250243L;

    @Override
    public Object clone() {
      return new Not();
    }

    @Override
    public boolean evalOperation() {
      // Negation reads only the right child, which setRightSide fills.
      return !((AbstractOperation)this.getRight()).evalOperation();
    }
  }

  /**
   * Not equal operation.
   */
  class NotEqual extends AbstractOperation {
    private static final long serialVersionUID = -4579388835192105120L;

    @Override
    public Object clone() {
      return new NotEqual();
    }

    public boolean evalOperation() {
      boolean value = false;
      // If either child is logical, their truth values are compared. Otherwise the numerical
      // values are compared: null against null is equal, and null against a number is not.
      if (this.getLeft() instanceof AbstractOperation || this.getRight() instanceof AbstractOperation) {
        value = (((AbstractOperation)this.getLeft()).evalOperation() != ((AbstractOperation)this.getRight()).evalOperation());
      } else {
        if (this.getLeft().eval() == null) {
          value = this.getRight().eval() != null;
        } else if (this.getRight().eval() == null) {
          // Reached only with a non-null left value, so this is always true.
          value = this.getLeft().eval() != null;
        } else {
          // Numbers are compared through DoubleComparator rather than ==.
          value = !DoubleComparator.equals(this.getLeft().eval(), this.getRight().eval());
        }
      }
      return value;
    }
  }

  /**
   * Equals comparation.
   */
  class Equal extends AbstractOperation {

    private static final long serialVersionUID = 3186705600140820810L;

    @Override
    public Object clone() {
      return new Equal();
    }

    public boolean evalOperation() {
      boolean value = false;
      // Null equals only null; numbers are compared through DoubleComparator.
      if (this.getLeft() instanceof AbstractOperation || this.getRight() instanceof AbstractOperation) {
        value = (((AbstractOperation)this.getLeft()).evalOperation() == ((AbstractOperation)this.getRight()).evalOperation());
      } else {
        if (this.getLeft().eval() == null) {
          value = this.getRight().eval() == null;
        } else if (this.getRight().eval() == null) {
          value = this.getLeft().eval() == null;
        } else {
          value = DoubleComparator.equals(this.getLeft().eval(), this.getRight().eval());
        }
      }
      return value;
    }
  }

  /**
   * GreaterThan or equals operation.
   */
  class GreaterOrEqual extends AbstractOperation {
    private static final long serialVersionUID = -1228279455050615177L;

    @Override
    public Object clone() {
      return new GreaterOrEqual();
    }

    public boolean evalOperation() {
      boolean value = false;
      try {
        // A null value on either side throws on unboxing, and the catch turns that into false, so
        // null fails every ordering.
        if (this.getLeft().eval() >= this.getRight().eval()) {
          value = true;
        }
      } catch (NullPointerException npe) {}
      return value;
    }
  }

  /**
   * GreaterThan operation.
   */
  class Greater extends AbstractOperation {
    private static final long serialVersionUID = -737499051487864741L;

    @Override
    public Object clone() {
      return new Greater();
    }

    public boolean evalOperation() {
      boolean value = false;
      try {
        // A null operand yields false, as in GreaterOrEqual.
        if (this.getLeft().eval() > this.getRight().eval()) {
          value = true;
        }
      } catch (NullPointerException npe) {}

      return value;
    }
  }

  /**
   * Less or equal operation.
   */
  class LessOrEqual extends AbstractOperation {
    private static final long serialVersionUID = -8538024677769114252L;

    @Override
    public Object clone() {
      return new LessOrEqual();
    }

    public boolean evalOperation() {
      boolean value = false;
      try {
        // A null operand yields false, as in GreaterOrEqual.
        if (this.getLeft().eval() <= this.getRight().eval()) {
          value = true;
        }
      } catch (NullPointerException npe) {}
      return value;
    }
  }

  /**
   * Less than operation.
   */
  class Less extends AbstractOperation {
    private static final long serialVersionUID = -8475064687356514723L;

    @Override
    public Object clone() {
      return new Less();
    }

    public boolean evalOperation() {
      boolean value = false;
      try {
        // A null operand yields false, as in GreaterOrEqual.
        if (this.getLeft().eval() < this.getRight().eval()) {
          value = true;
        }
      } catch (NullPointerException npe) {}
      return value;
    }
  }

  abstract class AbstractOperation extends AbstractNode {
    private static final long serialVersionUID = 6169078777068798728L;

    @Override
    public Double eval() {
      // Logical nodes have no numerical value; callers must use evalOperation.
      throw new RuntimeException("Cannot calculate numerical value of the logical expression.");
    }

    public abstract boolean evalOperation() throws NullPointerException;
  }

  /**
   * Operand for the literal null; its numerical value is null.
   */
  class Null extends AbstractNode {
    private static final long serialVersionUID = 6582625148244655426L;

    @Override
    public Object clone() {
      return new Null();
    }

    @Override
    public Double eval() {
      return null;
    }
  }
}
