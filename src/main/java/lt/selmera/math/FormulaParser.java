/*
 * Parses an infix formula string into an expression tree of AbstractNode objects and evaluates it
 * against supplied variable values. The constructor fills the inherited nodeHash with prototype
 * nodes, uses an operator stack to turn the tokens into a postfix list in output, and then folds
 * that list into one tree stored in rootNode. Numbered variables and the $index$, $row$ and
 * $column$ symbols become Variable nodes kept in variables. Their values are set through
 * eval(Double[]) or setVariable before the tree is evaluated.
 */
package lt.selmera.math;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

public class FormulaParser extends AbstractFormulaParser {

	private static final long serialVersionUID = -581566312424989978L;
	
	/**
	 * Keys are "x" plus a variable's number, or index, row and column; each key maps to one
	 * Variable shared by every occurrence in the tree.
	 */
	private Hashtable<String, Variable> variables;
	/**
	 * Holds the postfix sequence; String tokens are replaced in place by AbstractNode subtrees
	 * while createTree folds them.
	 */
	private ArrayList<Object> output;

	protected AbstractNode rootNode;

	/**
	 * The order is required: createTree clones prototypes that init puts in nodeHash and consumes
	 * the list that initStack builds.
	 */
	public FormulaParser(String formula) throws Exception {
		this.variables = new Hashtable<String, Variable>();
		this.output = new ArrayList<Object>();
		init();
		initStack(formula);
		this.rootNode = createTree();
	}

	/**
	 * Scans the postfix list, replacing each operator with a node built from the two entries
	 * before it and each function with a node built from the one entry before it, until a single
	 * node remains. For "2+3", the list ["2","3","+"] becomes [Plus(2,3)] at i = 2. A pass that
	 * handles no String leaves error set, so nodes that can no longer combine raise an exception
	 * instead of looping forever.
	 */
	private AbstractNode createTree() throws Exception {
		boolean iterate = true;
		boolean error = false;

		while (iterate && !error) {
			error = true;
			for (int i = 0; i < this.output.size(); i++) {
				try {
					if(this.output.get(i) instanceof String) {
						String symbol = (String)this.output.get(i);
	
						if(FormulaUtil.isOperator(symbol)) {
							AbstractNode op = (AbstractNode)nodeHash.get(symbol).clone();
							setRightSide(i, op, symbol);
							setLeftSide(i, op, symbol);
							this.output.remove(i);
							this.output.remove(i - 1);
							this.output.set(i - 2, op);
							// Steps back so that, after the loop increment, scanning resumes just
							// after the new node.
							i = i - 2;
							if(i < 0)
								i = 0;
						}
						else if(FormulaUtil.isFunction(symbol)) {
							AbstractNode func = (AbstractNode)nodeHash.get(symbol).clone();
							setRightSide(i, func, symbol);
							this.output.remove(i);
							this.output.set(i - 1, func);
							i--;
							if(i < 0)
								i = 0;
						}
						else {
							// a lone operand is only turned into a node when it is the whole formula
							if(!(FormulaUtil.isConstant(symbol) || FormulaUtil.isDouble(symbol) || FormulaUtil.isVariable(symbol))
									|| this.output.size() != 1)
								continue;
							AbstractNode node;
							if(FormulaUtil.isDouble(symbol))
								node = new Number(symbol);
							else if(FormulaUtil.isVariable(symbol))
									node = getVariable(symbol);
								else
									node = (AbstractNode)nodeHash.get(symbol).clone();
							this.output.set(i, node);
						}
						error = false;
					}
				}
				catch (Exception e) {
					// Any failure while folding, such as an operator with fewer than two entries
					// before it, ends with this generic message.
					throw new Exception("Error in formula detected. Please, check the formula.");
				}
			}
			if(this.output.size() == 1 && this.output.get(0) instanceof AbstractNode)
				iterate = false;
		}

		if(error)
			throw new Exception("Error in formula encountered.");

		return (AbstractNode)this.output.get(0);
	}

	/**
	 * The number is read from the characters after the first one, and a repeated symbol returns
	 * the stored instance, so all occurrences share one value. Symbols whose tail is not an
	 * integer reach the catch, where only $index$, $row$ and $column$ are accepted, each starting
	 * at -1.
	 */
	private AbstractNode getVariable(String symbol) {
		try {
			Integer index = Integer.parseInt(symbol.substring(1));
			for(int i = 0; i < this.variables.size(); i++) {
				Variable variable = this.variables.get("x" + index);
				if(variable != null)
					return variable;
			}

			Variable variable = new Variable(index);
			this.variables.put("x" + index, variable);

			return variable;
		}
		catch (Exception e) {
			Variable var;
			if (symbol.equals("$index$")) {
				var = this.variables.containsKey("index") ? this.variables.get("index") : new Variable(-1);
				this.variables.put("index", var);
			}
			else if (symbol.equals("$row$")) {
				var = this.variables.containsKey("row") ? this.variables.get("row") : new Variable(-1);
				this.variables.put("row", var);
			}
			else if (symbol.equals("$column$")) {
				var = this.variables.containsKey("column") ? this.variables.get("column") : new Variable(-1);
				this.variables.put("column", var);
			}
			else
				throw new IllegalArgumentException(e);
			return var;
		}
	}

	/**
	 * Prototypes are looked up by token text and cloned on use, so each position in the tree gets
	 * its own node.
	 */
	private void init() {
		nodeHash.put("+", new Plus());
		nodeHash.put("-", new Minus());
		nodeHash.put("*", new Multiply());
		nodeHash.put("/", new Divide());
		nodeHash.put("%", new Module());
		nodeHash.put("^", new Pow());
		nodeHash.put("sin", new Sin());
		nodeHash.put("cos", new Cos());
		nodeHash.put("tan", new Tan());
		nodeHash.put("asin", new ASin());
		nodeHash.put("acos", new ACos());
		nodeHash.put("atan", new ATan());
		nodeHash.put("abs", new Abs());
		nodeHash.put("exp", new Exp());
		nodeHash.put("log", new Log());
		nodeHash.put("lg", new Lg());
		nodeHash.put("rnd", new Rnd());
		nodeHash.put("sqrt", new Sqrt());
		nodeHash.put("rad", new Rad());
		nodeHash.put("deg", new Deg());
		nodeHash.put("round", new Round());
		nodeHash.put("floor", new Floor());
		nodeHash.put("ceil", new Ceil());
		nodeHash.put("mean", new Mean());
		nodeHash.put("stdev", new StDev());
		nodeHash.put("variance", new Variance());
		nodeHash.put("pi", new PI());
		nodeHash.put("e", new E());
	}

	/**
	 * Shunting-yard style conversion: operands go straight to output, operators wait on the stack,
	 * and a token that is neither an operand, an operator nor a function is rejected.
	 */
	private void initStack(String formula) throws Exception {
		
		Stack<String> stack = new Stack<String>();
		FormulaTokenizer tokenizer = new FormulaTokenizer(formula);

		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			if(tokenizer.isNumber() || tokenizer.isVariable() || tokenizer.isConstant()) {
				this.output.add(token);
				continue;
			}

			boolean processed = (!tokenizer.isOperator() && !tokenizer.isFunction());
			if(processed)
				throw new Exception("Error in formula detected. Please, check the formula.");

			// unary minus: a leading "0" turns it into a subtraction
			if(token.equals("-") && ((tokenizer.getPreviousToken() != null) || (tokenizer.getPosition()==0)) &&
				((tokenizer.getPosition()==0) || FormulaUtil.isLeftBracket(tokenizer.getPreviousToken())))
					this.output.add("0");
					

			if(!tokenizer.isLeftBracket() && !stack.isEmpty()) {
				String top = stack.peek();
				if(!FormulaUtil.isDouble(top) && !FormulaUtil.isConstant(top) && (FormulaUtil.compareOperators(token, top) >= 0)) {
					// A closing bracket pops operators up to the matching "(", discards it, moves
					// a function name found just below it, and is never pushed itself; emptying
					// the stack first means unbalanced brackets.
					if(tokenizer.isRightBracket()) {
						try {
							top = stack.peek();
							while(!FormulaUtil.isLeftBracket(top)) {
								this.output.add(stack.pop());
								top = stack.peek();
							}
                    				stack.pop(); // pop out the "("
                    				if(!stack.isEmpty() && FormulaUtil.isFunction(stack.peek()))
								this.output.add(stack.pop());
						}
						catch (Exception e) {
							throw new Exception("Missmatched paranthesis in formula.");
						}
						continue;
					}
					else {
						String o;
						// At least one operator is popped, and more follow while compareOperators
						// stays positive and no "(" is reached.
						do {
							o = stack.pop();
							this.output.add(o);
						}
						while (FormulaUtil.compareOperators(token, o) > 0 &&
							!stack.isEmpty() && !FormulaUtil.isLeftBracket(stack.peek()));
					}
				}
			}
			stack.push(token);
		}
		while(!stack.isEmpty())//putting the remaining operations on the output stack
			this.output.add(stack.pop());
	}

	/**
	 * The left operand is the entry two places back: a folded node is reused, a number becomes a
	 * new Number, a constant is cloned, and a variable is the shared Variable.
	 */
	private void setLeftSide(int i, AbstractNode op, String symbol) throws Exception {
		AbstractNode node;
		if(this.output.get(i - 2) instanceof AbstractNode)
			node = (AbstractNode)this.output.get(i - 2);
		else {
			String leftSymbol = (String)this.output.get(i - 2);

			if(FormulaUtil.isDouble(leftSymbol)) {
				op.setLeft(new Number(leftSymbol));
				return;
			}
			else if(FormulaUtil.isConstant(leftSymbol))
				node = (AbstractNode)nodeHash.get(leftSymbol).clone();
				else if(FormulaUtil.isVariable(leftSymbol))
						node = getVariable(leftSymbol);
					else
						throw new Exception("Illegal symbol in formula -> " + leftSymbol);
		}
		op.setLeft(node);
	}

	/**
	 * Same rules as setLeftSide for the entry directly before the symbol, which is also the only
	 * argument of a function.
	 */
	private void setRightSide(int i, AbstractNode op, String symbol) throws Exception {
		AbstractNode node;
		if(this.output.get(i - 1) instanceof AbstractNode)
			node = (AbstractNode)this.output.get(i - 1);
		else {
			String rightSymbol = (String)this.output.get(i - 1);

			if(FormulaUtil.isDouble(rightSymbol)) {
				op.setRight(new Number(rightSymbol));
				return;
			}
			else if(FormulaUtil.isConstant(rightSymbol))
				node = (AbstractNode)nodeHash.get(rightSymbol).clone();
				else if(FormulaUtil.isVariable(rightSymbol))
						node = getVariable(rightSymbol);
					else
						throw new Exception("Illegal symbol in formula -> " + rightSymbol);
		}
		op.setRight(node);
	}

	@Override
	@Deprecated
	public void dispose() {
		this.rootNode = null;
		this.nodeHash.clear();
		this.output.clear();
		variables.clear();
	}

	/**
	 * A NullPointerException during evaluation, including the one from the null rootNode left by
	 * dispose, is reported as IllegalArgumentException.
	 */
	public double eval() {
		try{
			return this.rootNode.eval();
		}
		catch (NullPointerException exc) {
			throw new IllegalArgumentException("The variable values probably wasn't set.");
		}
	}

	public Double eval(double x) throws IllegalArgumentException{
		Double[] values = new Double[1];
		values[0] = Double.valueOf(x);
		return eval(values);
	}

	public Double eval(Double[] x) throws IllegalArgumentException{
		setVariables(x);
		try{
			return Double.valueOf(this.rootNode.eval());	
		}
		catch (NullPointerException exc) {
			throw new IllegalArgumentException("The variable values probably wasn't set.");
		}
	}
	
	/**
	 * A valid name that the formula never used is ignored without error.
	 */
	public void setVariable(String variableName, int value) {
		if (variableName.equals("index") || variableName.equals("row") || variableName.equals("column")){
			Variable variable = variables.get(variableName);
			if (variable != null)
				variable.setValue(value);
		}
		else
			throw new IllegalArgumentException ("Variable name must be index, row or column.");
	}

	/**
	 * Array position i feeds the variable numbered i; positions without such a variable are
	 * skipped, and variables beyond the array keep their previous value.
	 */
	protected void setVariables(Double[] x) {
		Variable variable;
		for(int i = 0; i < x.length; i++) {
			variable = variables.get("x" + i);
			if(variable != null)
				variable.setValue(x[i].doubleValue());
		}
	}
}
