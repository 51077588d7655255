/*
 * Evaluates expressions with ExpressionHandler and DefaultExpressionSyntax, mostly through
 * evaluate(), which supplies four variables and returns the result as text. The tests check
 * operator precedence, array operations, per-call parameters, a caller-registered function and
 * TypeConvertor bit counts.
 */
package com.ibm.ediag.csw.lexical.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.functions.DefaultFunction;
import com.ibm.ediag.csw.lexical.types.ReflectionFunction;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

public class ExpressionHandlerTest {

	/** A caller's own function giving the additional parameter K of the context. */
	public static class ParameterK extends DefaultFunction implements ReflectionFunction {
		public void setParameters(Iterator parameters) {
		}

		/**
		 * String.valueOf turns an absent parameter into "null", which the test with null
		 * parameters expects.
		 */
		public Object getValue(ExecutionContext context) {
			return String.valueOf(context.getAdditionalParameter("K"));
		}

		public int getExpressionType() {
			return 1;
		}
	}

	static String evaluate(String expression) throws Exception {
		// Variable names match regardless of case, so "x * y" uses X and y.
		return new ExpressionHandler(new DefaultExpressionSyntax()).evaluateStringExpression(expression,
				Map.of("X", 4.0, "y", 1.0, "E1", 3.0, "E", 3.0));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
			"1 + 2 * 3 - 4 / 2; 5",
			"2 ^ 3 ^ 2; 512",
			"1 << 3 | 16 >> 2; 12",
			"(6 & 3) + !2; -1",
			"3 > 2 AND 2 >= 2 AND 1 < 2 AND 2 <= 2 AND 2 == 2 AND \"a\" != \"b\"; TRUE",
			"TRUE XOR FALSE AND NOT TRUE OR FALSE; FALSE",
			"\"n=\" + 3 + \"!\"; n=3!",
			"{1,2} + {3,4} * 2; {7,10}",
			"{{1,2},{3,4}} - 1; {{0,1},{2,3}}",
			"-X + -(2+3) - -1; -8",
			"$FF + $0102; 513",
			"x * y; 4" })
	void evaluatesEveryOperatorFamily(String expression, String expected) throws Exception {
		// 2 ^ 3 ^ 2 is 2^9 = 512, so ^ groups from the right. 1 << 3 | 16 >> 2 is 8 | 4 = 12. ! is
		// bitwise, so (6 & 3) + !2 is 2 + -3 = -1. $ marks hex: $FF + $0102 = 255 + 258 = 513.
		assertEquals(expected, evaluate(expression));
	}

	@Test
	void parametersReachEveryEvaluation() throws Exception {
		DefaultExpressionSyntax syntax = new DefaultExpressionSyntax();
		syntax.addFunction("K", ParameterK.class, 0, 0);
		ExpressionHandler handler = new ExpressionHandler(syntax);
		String text = "x * 2";
		assertEquals(2.0, handler.evaluateNumericExpression(text, Map.of("x", 1.0)));
		assertEquals(10.0, handler.evaluateNumericExpression(text, Map.of("x", 5.0)));
		// With null parameters the handler still gives 10, so x keeps the 5 from the previous
		// call.
		assertEquals("10", handler.evaluateStringExpression(text, null));
		String call = "K()";
		assertEquals("null", handler.evaluateExpression(call, null));
		assertEquals("v", handler.evaluateExpression(call, Map.of("K", "v")));
		SyntaxException e = assertThrows(SyntaxException.class,
				() -> new ExpressionHandler(syntax).evaluateExpression(null, Map.of()));
		assertEquals("CSW_LPR_0211", e.getCode());
	}

	@Test
	void unaryMinusShiftsAndWordOperatorsParse() throws Exception {
		assertEquals("-5", evaluate("-(2+3)"));
		assertEquals("5", evaluate("--5"));
		assertEquals("-1.5", evaluate("-1.5e-3 * 1000"));
		// E1 and E are read as variables, not exponent marks: 3 * 2 + 3 - 1 = 8, while 1.5e-3
		// above is read as a number.
		assertEquals("8", evaluate("E1 * 2 + E-1"));
		assertEquals("4", evaluate("$10 >> 4 << 2"));
		// Word operators parse when a parenthesis follows them without a space.
		assertEquals("TRUE", evaluate("(3 > 2) AND(1 < 2)"));
		assertEquals("TRUE", evaluate("FALSE OR(TRUE)"));
		assertEquals("FALSE", evaluate("TRUE XOR(TRUE)"));
	}

	@Test
	void arraysOperateWithScalarsOnEveryElement() throws Exception {
		assertEquals("{2,4}", evaluate("{1,2} * 2"));
		assertEquals("{{2,4},{6,8}}", evaluate("2 * {{1,2},{3,4}}"));
		// Indexes count from 0, so [1] selects {3,4}, and times 2 gives {6,8}.
		assertEquals("{6,8}", evaluate("{{1,2},{3,4}}[1] * 2"));
		assertEquals("{ac,bc}", evaluate("{\"a\",\"b\"} + \"c\""));
	}

	@Test
	void bitPositionsCountEightBitsToTheByte() {
		// 1.3 is one byte and three bits: 8 + 3 = 11.
		assertEquals(11, TypeConvertor.getNumberOfBitsOutOfFloat(1.3f));
		assertEquals(4.0f, TypeConvertor.tcomputeStartPosition(2.3f, 1.5f, 0.1f));
		assertEquals(3.2f, TypeConvertor.tcomputeStartPosition(2.5f, 0.5f, 0.1f));
		assertEquals(3.5f, TypeConvertor.tcomputeStartPosition(2.6f, 0.7f, 0.1f));
	}
}
