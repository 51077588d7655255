/*
 * Runs scripts through ScriptHandler in the order the run helper follows: defineScript,
 * parseScript, executeScript on a new ExecutionContext, then extractVariables, whose map holds the
 * variables under upper-case names. The tests cover the statement kinds, built-in functions,
 * functions and statements added to the syntax, the line and column of syntax errors, one parsed
 * script executed more than once, and a run stopped from inside.
 */
package com.ibm.ediag.csw.lexical.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.functions.DefaultFunction;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.parsers.Syntax;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.ReflectionFunction;
import com.ibm.ediag.csw.lexical.types.Statement;

public class ScriptHandlerTest {

	/** A caller's own function: twice its numeric argument. */
	public static class Twice extends DefaultFunction implements ReflectionFunction {
		private Expression argument;

		public void setParameters(Iterator parameters) {
			// Reads one argument only; the scripts call it with exactly one.
			argument = (Expression) parameters.next();
		}

		public double getNumericValue(ExecutionContext context) throws ExecutionException {
			return 2 * argument.getNumericValue(context);
		}

		public Object getValue(ExecutionContext context) throws ExecutionException {
			return Double.valueOf(getNumericValue(context));
		}

		public int getExpressionType() {
			return 2;
		}
	}

	/** A caller's own function that stops the run it is called in. */
	public static class Halt extends DefaultFunction implements ReflectionFunction {
		public void setParameters(Iterator parameters) {
		}

		public Object getValue(ExecutionContext context) {
			// executeScript then ends with a StopScriptException, while the variables set so far
			// stay in the context.
			context.stopExecution();
			return null;
		}

		public int getExpressionType() {
			return 0;
		}
	}

	/** A caller's own statement that parses to no statement. */
	public static class Nothing extends StatementParser {
		public Nothing() {
			super("NOTHING");
		}

		public Statement parseStatement(LexicalTokenizer tokenizer) {
			// Returning null makes a loop or IF body of NOTHING a syntax error, CSW_LPR_0100.
			return null;
		}
	}

	static Map run(String script) throws Exception {
		return run(new DefaultScriptSyntax(), script);
	}

	static Map run(Syntax syntax, String script) throws Exception {
		ScriptHandler handler = new ScriptHandler(syntax);
		// The script is defined, parsed, then executed, and the variables are read from the
		// context that run used.
		handler.defineScript(script);
		handler.parseScript();
		ExecutionContext context = new ExecutionContext();
		handler.executeScript(context);
		return handler.extractVariables(context);
	}

	@Test
	void runsEveryStatementKind() throws Exception {
		Map vars = run("# declarations # VAR A, B = 1\nSTRING S = \"s\"\nBOOL F = FALSE\n"
				+ "ARRAY L = {1,2,3}\nARRAY M = STRING[2,2]\nARRAY R = VAR[3]\n"
				+ "IF A > 0 THEN B = 10 ELSE B = 20\nIF NOT F THEN F = TRUE\n"
				+ "VAR N\nWHILE N < 3 N = N + 1\nVAR D = 0\nDO D = D + 2 WHILE D < 5\n"
				+ "FOR I = 0 TO 2 R[I] = I * I\nBEGIN S = S + \"x\" M[1][0] = \"m\" END\nL[2] = 30");
		// A is 1, so B becomes 10. N counts up to 3. DO runs its body before the test, so D goes
		// 2, 4, 6 and ends at 6. FOR includes its upper bound, giving R = {0, 1, 4}. STRING[2,2]
		// starts with empty strings.
		assertEquals(1.0, vars.get("A"));
		assertEquals(10.0, vars.get("B"));
		assertEquals("sx", vars.get("S"));
		assertEquals(Boolean.TRUE, vars.get("F"));
		assertEquals(3.0, vars.get("N"));
		assertEquals(6.0, vars.get("D"));
		assertArrayEquals(new Object[] { 1.0, 2.0, 30.0 }, (Object[]) vars.get("L"));
		assertArrayEquals(new Object[] { 0.0, 1.0, 4.0 }, (Object[]) vars.get("R"));
		assertArrayEquals(new Object[] { new Object[] { "", "" }, new Object[] { "m", "" } },
				(Object[]) vars.get("M"));
	}

	@Test
	void runsBuiltInFunctions() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Set for the run and cleared in finally together with System.out, whose output is
		// captured to find DISPLAY's text.
		System.setProperty("ediag.debug", "true");
		System.setOut(new PrintStream(shown, true));
		long before = System.currentTimeMillis();
		Map vars;
		try {
			vars = run("VAR A = 5\nINC(A)\nVAR B = DEC(A)\nVAR T = TIME()\nWAIT(30)\nVAR W = TIME() - T\n"
					+ "DISPLAY(\"A is \" + A)\nVAR E = EXP(1)\nVAR F = FLOOR(-10/3)\nVAR G = LOG(EXP(2))\n"
					+ "VAR S = SIZE({4,5,6})");
		} finally {
			System.setOut(out);
			System.clearProperty("ediag.debug");
		}
		// INC makes A 6 and DEC brings it back to 5, the value B receives. FLOOR(-10/3) is the
		// floor of -3.33..., which is -4. LOG is natural, so it undoes EXP.
		assertEquals(5.0, vars.get("A"));
		assertEquals(5.0, vars.get("B"));
		double time = (Double) vars.get("T");
		assertTrue(time >= before && time <= System.currentTimeMillis());
		// W is at least the 30 waited, since TIME() is compared in the same unit as
		// System.currentTimeMillis.
		assertTrue((Double) vars.get("W") >= 30);
		assertTrue(shown.toString().contains("A is 5"), shown.toString());
		assertEquals(Math.E, (Double) vars.get("E"), 1e-12);
		assertEquals(-4.0, vars.get("F"));
		assertEquals(2.0, (Double) vars.get("G"), 1e-12);
		assertEquals(3.0, vars.get("S"));
	}

	@Test
	void callsCallersOwnFunction() throws Exception {
		DefaultScriptSyntax syntax = new DefaultScriptSyntax();
		syntax.addFunction("twice", Twice.class, 1, 1);
		syntax.addFunction("TWICE_NUMBER", Twice.class, 1, 1, new int[] { 2 });
		// Registered as "twice" but called as TWICE, so function names match regardless of case.
		assertEquals(13.0, run(syntax, "VAR A = TWICE(6) + 1").get("A"));
		// The 2 listed for TWICE_NUMBER's argument makes a string argument fail at parse time,
		// with CSW_LPR_0103 on the cause.
		SyntaxException e = assertThrows(SyntaxException.class, () -> run(syntax, "VAR A = TWICE_NUMBER(\"x\")"));
		assertEquals("CSW_LPR_0103", ((SyntaxException) e.getCause()).getCode());
	}

	@Test
	void syntaxErrorCarriesCodeLineAndColumn() {
		SyntaxException e = assertThrows(SyntaxException.class, () -> run("VAR A = 1\n\tVAR B = ?"));
		// The cause is the parse error; the outer exception carries the position.
		assertEquals("CSW_LPR_0101", ((SyntaxException) e.getCause()).getCode());
		assertEquals("CSW_LPR_0143", e.getCode());
		// The tab is shown as a space, and the column parameter counts from 1: '?' at index 9 of "
		// VAR B = ?" is column 10.
		assertEquals(2, e.getMessageParameters()[0]);
		assertEquals(" VAR B = ?", e.getMessageParameters()[1].toString());
		assertEquals(10, e.getMessageParameters()[2]);
		assertEquals(" VAR B = ?", e.getLine());
		assertEquals(9, e.getIndexInLine());
	}

	@Test
	void windowsLineEndsCountOneLineEach() {
		SyntaxException e = assertThrows(SyntaxException.class,
				() -> run("VAR A = 1\r\nVAR B = A * 2\r\nVAR C = B + * 3\r\n"));
		// \r\n counts as one line end, and '*' at index 12 of "VAR C = B + * 3" is column 13.
		assertEquals(3, e.getMessageParameters()[0]);
		assertEquals(13, e.getMessageParameters()[2]);
		e = assertThrows(SyntaxException.class, () -> run("STRING S = \"a\r\nb\"\r\nVAR C = * 3"));
		assertEquals(3, e.getMessageParameters()[0]);
	}

	@Test
	void namesStartingWithAWordAreNotReadAsTheWord() throws Exception {
		// ORIGIN, ANDY and ENDS begin with OR, AND and END but are read as names.
		Map vars = run("VAR ORIGIN = 1\nVAR ANDY = 2\nORIGIN = ANDY\nANDY = 3\n"
				+ "VAR ENDS = 0\nBEGIN ENDS = ORIGIN END");
		assertEquals(2.0, vars.get("ORIGIN"));
		assertEquals(3.0, vars.get("ANDY"));
		assertEquals(2.0, vars.get("ENDS"));
	}

	@Test
	void arraysAreEvaluatedAgainOnEachUse() throws Exception {
		// B is assigned from the literal once and then grows by 1 three times to {4, 4}.
		assertArrayEquals(new Object[] { 4.0, 4.0 },
				(Object[]) run("ARRAY B = {1, 1}\nFOR I = 1 TO 3 B = B + 1").get("B"));
		assertEquals(12.0, run("VAR X = 0\nFOR I = 1 TO 3 X = X + {I, 2 * I}[1]").get("X"));
		ExpressionHandler expressions = new ExpressionHandler(new DefaultExpressionSyntax());
		String product = "{1, 2, 3} * k";
		// Parameter names match regardless of case, and the same handler takes new values on each
		// call.
		assertEquals("{3,6,9}", expressions.evaluateStringExpression(product, Map.of("K", 3.0)));
		assertEquals("{5,10,15}", expressions.evaluateStringExpression(product, Map.of("k", 5.0)));
		String element = "{k, 2 * k}[1]";
		assertEquals(6.0, expressions.evaluateNumericExpression(element, Map.of("K", 3.0)));
		assertEquals(10.0, expressions.evaluateNumericExpression(element, Map.of("K", 5.0)));
		ScriptHandler handler = new ScriptHandler(new DefaultScriptSyntax());
		handler.defineScript("ARRAY L = {1, 2, 3}\nL[0] = L[0] + 10\nVAR S = 0\n"
				+ "FOR I = 1 TO 2 BEGIN ARRAY N = {{1}, {2}} N[1][0] = N[1][0] + 10 S = S + N[1][0] END");
		handler.parseScript();
		// Both runs of the one parsed script give the same values: the writes to L and N leave the
		// parsed literals as they were, so each loop pass adds 12 to S, and 12 + 12 = 24.
		for (int run = 0; run < 2; run++) {
			ExecutionContext context = new ExecutionContext();
			handler.executeScript(context);
			Map vars = handler.extractVariables(context);
			assertArrayEquals(new Object[] { 11.0, 2.0, 3.0 }, (Object[]) vars.get("L"));
			assertEquals(24.0, vars.get("S"));
		}
	}

	@Test
	void stopExecutionStopsTheRun() throws Exception {
		DefaultScriptSyntax syntax = new DefaultScriptSyntax();
		syntax.addFunction("HALT", Halt.class, 0, 0);
		ScriptHandler handler = new ScriptHandler(syntax);
		handler.defineScript("VAR I = 0\nWHILE TRUE BEGIN I = I + 1 IF I > 2 THEN HALT() END");
		handler.parseScript();
		ExecutionContext context = new ExecutionContext();
		assertThrows(StopScriptException.class, () -> handler.executeScript(context));
		assertEquals(3.0, handler.extractVariables(context).get("I"));
	}

	@Test
	void arrayElementsAreValuesWrittenIntoTheirArray() throws Exception {
		Map vars = run("ARRAY A = {1,2,3}\nA[1] = 20\nINC(A[0])\nDEC(A[2])\n"
				+ "ARRAY M = {{1,2},{3,4}}\nM[1] = {7,8}\nM[0][1] = 9\n"
				+ "ARRAY V = VAR[3]\nVAR E = A[1] + V[0]\nDISPLAY(V[2])\nARRAY B = BOOL[2]\nBOOL Z = B[1]\n"
				+ "ARRAY G = VAR[2,3]\nVAR S = SIZE(G[0])\nVAR SL = SIZE(M[1])\n"
				+ "ARRAY C = VAR[2,2,2]\nC[0][0][0] = 5\nVAR X = C[1][0][0]");
		// INC and DEC on an element write into the array: 1 becomes 2 and 3 becomes 2.
		assertArrayEquals(new Object[] { 2.0, 20.0, 2.0 }, (Object[]) vars.get("A"));
		assertArrayEquals(new Object[] { new Object[] { 1.0, 9.0 }, new Object[] { 7.0, 8.0 } },
				(Object[]) vars.get("M"));
		assertEquals(20.0, vars.get("E"));
		// An unset BOOL element reads TRUE, and new VAR elements read 0.
		assertEquals(Boolean.TRUE, vars.get("Z"));
		assertEquals(3.0, vars.get("S"));
		assertEquals(2.0, vars.get("SL"));
		// Setting C[0][0][0] leaves C[1][0][0] at 0, so the nested arrays are separate.
		assertEquals(0.0, vars.get("X"));
	}

	@Test
	void scriptParametersAndVariablesReachTheCaller() throws Exception {
		ScriptHandler handler = new ScriptHandler(new DefaultScriptSyntax());
		handler.defineScript("VAR R = p * 2\nSTRING S = \"s\"\nBOOL F");
		handler.parseScript(Map.of("p", 1.0));
		ExecutionContext context = new ExecutionContext();
		handler.executeScript(context, Map.of("p", 9.0));
		// The 9.0 given to executeScript replaces the 1.0 given at parse time, so R is 18. p comes
		// back as P, and F, declared without a value, reads TRUE.
		assertEquals(Map.of("P", 9.0, "R", 18.0, "S", "s", "F", Boolean.TRUE), handler.extractVariables(context));
	}

	@Test
	void loopAndIfBodiesThatParseToNoStatementAreSyntaxErrors() {
		DefaultScriptSyntax syntax = new DefaultScriptSyntax();
		syntax.addStatement(new Nothing());
		for (String script : new String[] { "DO NOTHING WHILE FALSE", "FOR I = 1 TO 2 NOTHING", "IF TRUE THEN NOTHING" }) {
			SyntaxException e = assertThrows(SyntaxException.class, () -> run(syntax, script), script);
			// Each body parses to null through the added NOTHING statement, and the code sits on
			// the cause.
			assertEquals("CSW_LPR_0100", ((SyntaxException) e.getCause()).getCode(), script);
		}
	}
}
