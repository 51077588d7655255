package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.constants.OperatorConstants;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.ArrayExpressionElement;
import com.ibm.ediag.csw.lexical.expressions.ArrayOperationExpression;
import com.ibm.ediag.csw.lexical.expressions.BooleanNOTExpression;
import com.ibm.ediag.csw.lexical.expressions.BooleanOperationExpression;
import com.ibm.ediag.csw.lexical.expressions.DefaultArray;
import com.ibm.ediag.csw.lexical.expressions.NumericOperationExpression;
import com.ibm.ediag.csw.lexical.expressions.NumericSingleOperationExpression;
import com.ibm.ediag.csw.lexical.expressions.StdBooleanExpression;
import com.ibm.ediag.csw.lexical.expressions.StdNumericExpression;
import com.ibm.ediag.csw.lexical.expressions.StdStringExpression;
import com.ibm.ediag.csw.lexical.expressions.StringConcatExpression;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Operator;
import com.ibm.ediag.csw.lexical.types.Variable;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

import java.util.Iterator;
import java.util.Vector;

/** Expression parser. */
public class ExpressionParser {

	/**
	 * Parses an expression from the given token stream.
	 * @throws SyntaxException If the expression syntax is incorrect.
	 */
	public static Expression parse(LexicalTokenizer tokenizer) throws SyntaxException {
		return parseWithPrecedence(tokenizer, 0);
	}

	/**
	 * Parses an expression from the given token stream, with a minimal precedence.
	 * @throws SyntaxException If the expression syntax is incorrect.
	 */
	private static Expression parseWithPrecedence(LexicalTokenizer tokenizer,
				int minPrecedence) throws SyntaxException {
		ExpressionLexicalTokenizer etok = tokenizer.getExpressionTokenizer();
		Expression exp = parseOperand(tokenizer);
		// We stop when there is no operator or the operator is too weak
		while (etok.next() && etok.getPrecedence() >= minPrecedence) {

			Expression left = exp;
			Operator op = etok.getOperator();

			// For a left-associative operator the right side must bind strictly tighter, so
			// "a-b-c" groups as "(a-b)-c"; without the increment equal operators would nest to the
			// right.
			int nextPrecedence = op.getPrecedence();
			if (op.isLeftAssociative()) {
				nextPrecedence++;
			}
			// Consuming only after the checks matters because next() keeps returning the same
			// pending operator until consume() is called.
			etok.consume();
			// Now we parse the (precedence-specific) right hand side
			Expression right = parseWithPrecedence(tokenizer, nextPrecedence);

			// And finally we make an expression with two operands - this is the LHS for the next iteration of our loop
			exp = createBinaryExpression(op, left, right);
		}
		return exp;
	}

	/**
	 * Parses an expression operand from the given token stream.
	 * @throws SyntaxException If the expression syntax is incorrect.
	 */
	private static Expression parseOperand(LexicalTokenizer tokenizer) throws SyntaxException {
		// Parenthesis are parsed recursively
		if (tokenizer.parseSymbol('(')) {
			Expression exp = parseWithPrecedence(tokenizer, 0);
			if (!tokenizer.parseSymbol(')')) {
				throw new SyntaxException("CSW_LPR_0115");  // Expected ")"
			}
			return exp;
		}
		// Array literals
		if (tokenizer.parseSymbol('{')) {
			return parseArrayLiteral(tokenizer);
		}
		// Hex literals (starting with $) - Note: They are treated as numeric expressions, not strings
		if (tokenizer.parseWord("$")) {
			// Note: The lexical tokenizer sees only a word !
			String hexDigits = tokenizer.parseAnyWord();
			if (hexDigits == null) {
				throw new SyntaxException("CSW_LPR_0105");  // Expected hex value
			}
			// Convert the digits to an integer
			try {
				byte[] bytes = TypeConvertor.string2ByteArray(hexDigits);
				long value = 0;
				// Bytes are folded big-endian into a long, so two bytes 0x01,0x02 give 1*256+2 =
				// 258; more than eight bytes overflow and wrap silently.
				for (int i = 0; i < bytes.length; i++) {
					value = value * 256 + TypeConvertor.unsignedByte(bytes[i]);
				}
				return new StdNumericExpression(value);
			} catch (IllegalArgumentException ex) {
				throw new SyntaxException("CSW_LPR_0105");  // Expected hex value
			}
		}
		// Numbers
		Double number = tokenizer.parseNumber();
		if (number != null) {
			return new StdNumericExpression(number.doubleValue());
		}
		// String literals
		String str = tokenizer.parseString();
		if (str != null) {
			return new StdStringExpression(str);
		}
		// Variables
		Variable var = tokenizer.parseVariable();
		if (var != null) {
			return var;
		}
		// True/false
		if (tokenizer.parseWord("TRUE")) {
			return new StdBooleanExpression(true);
		}
		if (tokenizer.parseWord("FALSE")) {
			return new StdBooleanExpression(false);
		}
		// Negation
		if (tokenizer.parseSymbol('-')) { 
			Expression exp = parseOperand(tokenizer);
			// Unary minus and "!" accept only numeric operands (type 2); the operand is parsed as
			// a single operand, so "-a+b" negates only a.
			if (exp.getExpressionType() != Types.NUMERIC_TYPE) {
				throw new SyntaxException("CSW_LPR_0103");  // Expected number
			}
			return new NumericSingleOperationExpression(exp, OperatorConstants.OP_OPP);
		}
		// Numeric NOT operator (!)
		if (tokenizer.parseSymbol('!')) {
			Expression exp = parseOperand(tokenizer);
			if (exp.getExpressionType() != Types.NUMERIC_TYPE) {
				throw new SyntaxException("CSW_LPR_0103");  // Expected number
			}
			return new NumericSingleOperationExpression(exp, OperatorConstants.OP_NOT);
		}
		// Boolean NOT operator (NOT)
		if (tokenizer.parseWord("NOT")) {
			Expression exp = parseOperand(tokenizer);
			if (exp.getExpressionType() == Types.BOOLEAN_TYPE) {
				return new BooleanNOTExpression(exp);
			}
			throw new SyntaxException("CSW_LPR_0102");  // Expected boolean exp
		}
		// Functions
		StatementParser functionParser = tokenizer.parseFunction();
		if (functionParser != null) {
			// A function parser returns a Statement, which is cast to Expression here; the parser
			// must produce something that implements Expression.
			return (Expression)functionParser.parseStatement(tokenizer);
		}
		// Hey, this is an error !
		throw new SyntaxException("CSW_LPR_0101");
	}

	/**
	 * Given two operand types, returns the type of the operation result.
	 * @throws SyntaxException If these operands cannot be applied to this operator.
	 */
	private static int resolveResultType(int type1, int type2, Operator op)
			throws SyntaxException {
		if (op.isComparison()) {
			throw new SyntaxException("CSW_LPR_0110");  // Comparisons are done on 1 dimension only
		}

		// Operand types here are scalar codes; array types were already negated back to positive
		// by the caller.
		if (type1 != type2) {

			// Different types: the only thing one may try is a string concat.
			if (op.getOperator() != OperatorConstants.OP_PLUS) {
				throw new SyntaxException("CSW_LPR_0124");  // Cannot mix the operand types
			}

			return Types.STRING_TYPE;
		}

		// At this stage, the types are the same.
		switch (type1) {
			case Types.NUMERIC_TYPE: {
				if (!op.isNumericOperator()) {
					throw new SyntaxException("CSW_LPR_0125");  // Cannot do a string op on numbers
				}
				return Types.NUMERIC_TYPE;
			}
			case Types.BOOLEAN_TYPE: {
				if (!op.isBooleanOperator()) {
					throw new SyntaxException("CSW_LPR_0126");  // Cannot do a numeric op on booleans
				}
				// Boolean operators on arrays are rejected even when the operator fits the type,
				// so this case always throws.
				throw new SyntaxException("CSW_LPR_0110");  // Generic type error
			}
			default: {
				if (op.getOperator() != OperatorConstants.OP_PLUS) {
					throw new SyntaxException("CSW_LPR_0127");  // Can only concat strings
				}
				return Types.STRING_TYPE;
			}
		}
	}
	
	/**
	 * Parses an array literal from the given token stream.
	 * @throws SyntaxException If the expression syntax is incorrect.
	 */
	private static Expression parseArrayLiteral(LexicalTokenizer tokenizer) throws SyntaxException {
		
		// Parse the sub-expressions. Mixed scalars give an undefined type,
		// mixed arrays must have the same dimension.
		Vector subExpressionList = new Vector();
		Expression subExpression = parse(tokenizer);
		int type = subExpression.getExpressionType();
		// Negative types mark arrays; dim stays 0 for a scalar first element.
		int dim = (type < 0? ((ArrayExpression)subExpression).getDimension() : 0);
		subExpressionList.add(subExpression);
		
		while (tokenizer.parseSymbol(',')) {
			subExpression = parse(tokenizer);
			subExpressionList.add(subExpression);
			// Type 1 stops further checks, so once the list is mixed scalars it stays type 1
			// whatever follows; two different array types collapse to -1 but must share the
			// dimension.
			if ((type != Types.STRING_TYPE)
					&& (type != subExpression.getExpressionType())) {
				
				// Arrays may only be mixed with arrays, scalars with scalars
				if ((type < 0) && (subExpression.getExpressionType() < 0)) {
					if (((ArrayExpression)subExpression).getDimension() != dim) {
						throw new SyntaxException("CSW_LPR_0111");  // Mixed dimensions
					}
					type = -1;
				} else if ((type > 0) && (subExpression.getExpressionType() > 0)) {
					type = Types.STRING_TYPE;
				} else {
					throw new SyntaxException("CSW_LPR_0111");  // Mixed dimensions
				}
			}
		}
		
		if (!tokenizer.parseSymbol('}')) {
			throw new SyntaxException("CSW_LPR_0116");  // Expected }
		}
		// Convert the Vector to a Java array
		Expression[] subExpressions = new Expression[subExpressionList.size()];
		Iterator i = subExpressionList.iterator();
		int pos = 0;
		while (i.hasNext()) {
			subExpressions[pos++] = (Expression)i.next();
		}
		// Build the default expression
		Expression result = new DefaultArray(subExpressions, type);
		
		// Possibly we find an expression item
		while (result.getExpressionType() < 0 && tokenizer.parseSymbol('[')) {
			Expression index = parse(tokenizer);
			if (index.getExpressionType() != Types.NUMERIC_TYPE) {
				throw new SyntaxException("CSW_LPR_0108");  // Array is indexed by num
			}
			if (!tokenizer.parseSymbol(']')) {
				throw new SyntaxException("CSW_LPR_0117");  // Missing "]"
			}
			result = new ArrayExpressionElement((ArrayExpression)result, index);
		}
		return result;
	}
	
	/**
	 * Returns an expression that applies the given operator to a LHS and a
	 * RHS, taking care of the possible incompatibilities.
	 */
	private static Expression createBinaryExpression(Operator op,
					Expression exp1, Expression exp2) throws SyntaxException {
		int type;
		
		if (op.isComparison()) {
			// Numeric comparisons can apply only on numbers
			if (op.isNumericComparison()) {
				if (   (exp1.getExpressionType() != Types.NUMERIC_TYPE)
			 		|| (exp2.getExpressionType() != Types.NUMERIC_TYPE)) {
			 		throw new SyntaxException("CSW_LPR_0123");	// Comparison should be numeric
			 	}
			}
			// Comparisons build a boolean result from any operand types unless the comparison is
			// numeric; arrays are not rejected here.
			return new BooleanOperationExpression(exp1, op.getOperator(), exp2, !op.isComparison());
		}
		
		if ((exp1.getExpressionType() < 0) && (exp2.getExpressionType() < 0)) {
			// Both operands are arrays: they must have the same dimension
			ArrayExpression array1 = (ArrayExpression)exp1;
			ArrayExpression array2 = (ArrayExpression)exp2;
			if (array1.getDimension() != array2.getDimension()) {
				throw new SyntaxException("CSW_LPR_0111");	// Mixed dimensions
			}
			// Array types are negative, so they are negated into scalar codes for
			// resolveResultType and the result is negated back into an array type.
			type = - resolveResultType(-array1.getExpressionType(),
						-array2.getExpressionType(), op);
			return new ArrayOperationExpression(array1, array2,
						op, type);
		}
		if ((exp1.getExpressionType() < 0) && (exp2.getExpressionType() > 0)) {
			// The second operand is a scalar
			ArrayExpression array1 = (ArrayExpression)exp1;
			type = - resolveResultType(-array1.getExpressionType(),
						exp2.getExpressionType(), op);
			return new ArrayOperationExpression(array1, exp2,
						op, type);
		}
		if ((exp1.getExpressionType() > 0) && (exp2.getExpressionType() < 0)) {
			// The first operand is a scalar
			ArrayExpression array2 = (ArrayExpression)exp2;
			type = - resolveResultType(exp1.getExpressionType(),
						-array2.getExpressionType(), op);
			return new ArrayOperationExpression(exp1, array2,
						op, type);
		}
		
		// We do a type check: if possible all types must be identical, and we
		// must check the operator(s)
		if (exp1.getExpressionType() != exp2.getExpressionType()) {
			// Different types: the only thing one may try is a string concat.
			if (op.getOperator() != OperatorConstants.OP_PLUS) {
				throw new SyntaxException("CSW_LPR_0124");  // Cannot mix the operand types
			}
			return new StringConcatExpression(exp1, exp2);
		}

		// At this stage, the types are the same.
		switch (exp1.getExpressionType()) {
			case Types.NUMERIC_TYPE: {
				if (!op.isNumericOperator()) {
					throw new SyntaxException("CSW_LPR_0125");  // Cannot do a string op on numbers
				}
				return new NumericOperationExpression(exp1, op.getOperator(), exp2);
			}
			case Types.BOOLEAN_TYPE: {
				if (!op.isBooleanOperator()) {
					throw new SyntaxException("CSW_LPR_0126");  // Cannot do a numeric op on booleans
				}
				return new BooleanOperationExpression(exp1, op.getOperator(), exp2, !op.isComparison());
			}
			default: {
				if (op.getOperator() != OperatorConstants.OP_PLUS) {
					throw new SyntaxException("CSW_LPR_0127");  // Can only concat strings
				}
				return new StringConcatExpression(exp1, exp2);
			}
		}
	}

}
