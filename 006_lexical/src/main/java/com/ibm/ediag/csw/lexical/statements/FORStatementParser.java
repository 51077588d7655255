/*
 * Parses FOR variable = start TO end body into a FORStatement. The loop variable is either an
 * already known numeric variable or a new numeric one declared on the spot. A new one is added
 * inside a fresh internal local scope. That scope stays open until the body has been parsed, so
 * the name is visible in the bounds and the body but not after the loop.
 */
package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.DefaultVariable;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;
import com.ibm.ediag.csw.lexical.types.Variable;

/**
 * Class to manage the for statements:
 * <strong>FOR identifier = stdNumericExpression TO
 * stdNumericExpression baseStatement</strong>
 */
public class FORStatementParser extends StatementParser {

    /** The default instance of this class: */
    public final static StatementParser INSTANCE = new FORStatementParser();

    /**
     * Default constructor:
     */
    private FORStatementParser() {
        super("FOR");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        Variable loopVariable;
        boolean localVariable = false;
        // When parseVariable yields null, the next word is taken as the name of a new loop
        // variable instead.
        loopVariable = lt.parseVariable();
        if (loopVariable != null) {
            // A known variable is reused only if it is numeric. For example, a STRING variable
            // named here gives CSW_LPR_0104.
            if (loopVariable.getExpressionType() != Types.NUMERIC_TYPE) {
                throw new SyntaxException("CSW_LPR_0104");
            }
        } else {
            /*
             * The variable is defined in his initialization
             */
            final String variableName = lt.parseWord();
            if (variableName == null) {
                throw new SyntaxException("CSW_LPR_0118");
            }
            loopVariable = new DefaultVariable(variableName, Types.NUMERIC_TYPE);
            // The scope is opened before the variable is added so the new name lands in it.
            // localVariable records that this call must close it.
            lt.addInternalLocalVariables();
            localVariable = true;
            lt.addVariable(loopVariable);
        }
        if (!lt.parseSymbol('=')) {
            throw new SyntaxException("CSW_LPR_0135");
        }
        /*
         * The for start value and its type:
         */
        final Expression start = ExpressionParser.parse(lt);
        // Both bounds must be numeric and report the same error code. They are kept as unevaluated
        // expressions, and FORStatement evaluates them at run time.
        if (start.getExpressionType() != Types.NUMERIC_TYPE) {
            throw new SyntaxException("CSW_LPR_0103");
        }
        /*
         * The 'TO' reserved word:
         */
        if (!lt.parseWord("TO")) {
            throw new SyntaxException("CSW_LPR_0136");
        }
        /*
         * The for end value and its type:
         */
        final Expression end = ExpressionParser.parse(lt);
        if (end.getExpressionType() != Types.NUMERIC_TYPE) {
            throw new SyntaxException("CSW_LPR_0103");
        }
        /*
         * The statement that will be executed:
         */
        final Statement stat = parseBaseStatement(lt);
        if (stat == null) {
            throw new SyntaxException("CSW_LPR_0100");
        }
        // Only the scope opened above is closed. A loop over an existing variable opened none and
        // so closes none.
        if (localVariable) {
            lt.removeInternalLocalVariables();
        }
        return new FORStatement(loopVariable, start, end, stat);
    }

}
