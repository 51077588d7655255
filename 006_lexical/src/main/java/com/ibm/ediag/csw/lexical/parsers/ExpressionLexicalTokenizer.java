package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.Operator;

/** Lexical tokenizer used for expression parsing. */
public class ExpressionLexicalTokenizer {

	/** Associated LexicalTokenizer. */
	private final LexicalTokenizer tokenizer;

	/** Operator that may be parsed from the stream. */
	private Operator operator = null;
	/** Are we currently positioned on an operator ? */
	private boolean pending = false;
	/** Precedence of the pending operator (-1 if there is no pending operator). */
	private int precedence = -1;

	/** Constructor. */
	public ExpressionLexicalTokenizer(LexicalTokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}
	
	/**
	 * Checks whether the next token is an operator. If so, returns true so
	 * that you can get the operator and its priority, and you can decide to
	 * consume it or not. If not, returns false and the parsing may be
	 * finished.
	 */
	public boolean next() throws SyntaxException {
		// While an operator is pending, repeated calls return it again without reading more
		// tokens; only consume() lets the stream advance.
		if (pending) {
			return true;
		}
		operator = tokenizer.parseOperator();
		if (operator == null) {
			// On no operator, operator becomes null but precedence keeps its last value, so
			// getPrecedence is only meaningful after next() returned true.
			pending = false;
			return false;
		}
		precedence = operator.getPrecedence();
		pending = true;
		return true;
	}
	
	/** Precedence of the current operator. */
	public int getPrecedence() {
		return precedence;
	}

	/** Operator that has been parsed. */
	public Operator getOperator() {
		return operator;
	}

	/** Consumes the current operator so that we may move to the next token. */
	public void consume() {
		// Operator and precedence are left as they are; the next call to next() overwrites them.
		pending = false;
	}
	
	/** Resets the tokenizer state. */
	public void reset() {
		operator = null;
		pending = false;
		precedence = -1;
	}
}
