/*
 * Parses IF condition THEN statement, with an optional ELSE statement. The condition must be
 * boolean, and the result is an IFStatement with or without an else branch.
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
 * The if then else statement manager.
 */
public class IFStatementParser extends StatementParser {

    /**
     * Default instance:
     */
    public final static StatementParser INSTANCE = new IFStatementParser();

    /**
     * Default constructor:
     */
    private IFStatementParser() {
        super("IF");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        final Expression condition = ExpressionParser.parse(lt);
        if (condition.getExpressionType() != Types.BOOLEAN_TYPE) {
            // Same error code as WHILE and DO WHILE use for a non-boolean condition.
            throw new SyntaxException("CSW_LPR_0102");
        }
        if (!lt.parseWord("THEN")) {
            throw new SyntaxException("CSW_LPR_0137");
        }
        final Statement thenStatement = parseBaseStatement(lt);
        if (thenStatement == null) {
            // A THEN branch is required. A null statement here is a syntax error.
            throw new SyntaxException("CSW_LPR_0100");
        }

        // ELSE is optional, and its statement is not checked for null. A null else statement
        // behaves at run time like having no ELSE, because IFStatement.execute skips a null else
        // branch.
        if (lt.parseWord("ELSE")) {
            final Statement elseStatement = parseBaseStatement(lt);
            return new IFStatement(condition, thenStatement, elseStatement);
        }
        return new IFStatement(condition, thenStatement);
    }

}
