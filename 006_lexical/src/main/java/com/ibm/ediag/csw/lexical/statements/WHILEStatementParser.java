/*
 * Parses WHILE condition body: it reads a boolean condition, then one base statement as the body,
 * and builds a WHILEStatement from them.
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
 * Class to parse while statements:
 * <strong>WHILE condition baseStatement</strong>
 */
public class WHILEStatementParser extends StatementParser {

    /**
     * Default instance of this class
     */
    public final static StatementParser INSTANCE = new WHILEStatementParser();

    /**
     * Default constructor:
     */
    private WHILEStatementParser() {
        super("WHILE");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        final Expression exp = ExpressionParser.parse(lt);
        // Non-boolean conditions are rejected with the same code as IF and DO WHILE.
        if (exp.getExpressionType() != Types.BOOLEAN_TYPE) {
            throw new SyntaxException("CSW_LPR_0102");
        }
        // The body is not checked for null here. WHILEStatement.execute skips the loop entirely
        // when its body is null.
        final Statement body = parseBaseStatement(lt);
        return new WHILEStatement(exp, body);
    }

}
