/*
 * Reads the text following DO: first one base statement as the body, then the WHILE word, then a
 * condition that must be boolean. From these it builds a DOWHILEStatement.
 */
package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * Parser for the do while statement.
 */
public class DOWHILEStatementParser extends StatementParser {

    /**
     * Default instance of this class
     */
    public final static StatementParser INSTANCE = new DOWHILEStatementParser();

    /**
     * Default constructor:
     */
    private DOWHILEStatementParser() {
        // Names DO as the reserved word for this parser.
        super("DO");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        // The body is parsed before the condition, in the same order it runs. A missing body is a
        // syntax error.
        final Statement stat = parseBaseStatement(lt);
        if (stat == null) {
            throw new SyntaxException("CSW_LPR_0100");
        }
        /*
         * Detect the WHILE word:
         */
        if (!lt.parseWord("WHILE")) {
            throw new SyntaxException("CSW_LPR_0134");
        }
        final Expression exp = ExpressionParser.parse(lt);
        // Rejecting non-boolean conditions here is what lets DOWHILEStatement cast the condition
        // value to Boolean at run time.
        if (exp.getExpressionType() != Types.BOOLEAN_TYPE) {
            throw new SyntaxException("CSW_LPR_0102");
        }
        return new DOWHILEStatement(exp, stat);
    }

}
