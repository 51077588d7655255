package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.DefaultArrayVariable;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.LinkedList;
import java.util.List;

/**
 * Class to parse the ARRAY statements:
 * <ul>
 * <li>ARRAY arrayName = (VAR|STRING|BOOL)[numericStdExpression(, numericStdExpression)*] Declare a
 * multi dimensional array
 * <li>ARRAY arrayName = arrayExpression Assign a new array value
 * </ul>
 */
public class ARRAYStatementParser extends StatementParser {

    /** Constant with a default instance of this class */
    public final static StatementParser INSTANCE = new ARRAYStatementParser();

    /**
     * Default Constructor:
     */
    private ARRAYStatementParser() {
        super("ARRAY");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        // The name is read before '=' and the variable is only registered after its right side is
        // parsed, so the right side cannot refer to the array being declared.
        final String variableName = lt.parseWord();
        if (variableName == null) {
            throw new SyntaxException("CSW_LPR_0122");
        }
        if (!lt.parseSymbol('=')) {
            throw new SyntaxException("CSW_LPR_0135");
        }
        /*
         * First detect the type of array:
         */
        final int type;
        // The type keyword is tried before a general expression, so VAR, STRING and BOOL here
        // always start a declaration rather than an assignment.
        if (lt.parseWord("VAR")) {
            type = Types.NUMERIC_TYPE;
        } else if (lt.parseWord("STRING")) {
            type = Types.STRING_TYPE;
        } else if (lt.parseWord("BOOL")) {
            type = Types.BOOLEAN_TYPE;
        } else {
            /*
             * Array assignation:
             */
            final Expression exp = ExpressionParser.parse(lt);
            /*
             * Array expressions have negative types:
             */
            if (exp.getExpressionType() >= 0) {
                throw new SyntaxException("CSW_LPR_0106");
            }
            /*
             * Create the variable and register it in the tokenizer:
             */
            final DefaultArrayVariable var = new DefaultArrayVariable(variableName, exp
                    .getExpressionType(), ((ArrayExpression) exp).getDimension());
            lt.addVariable(var);
            return new ARRAYStatement(var, (ArrayExpression) exp);
        }
        /*
         * Expect a symbol:
         */
        if (!lt.parseSymbol('[')) {
            throw new SyntaxException("CSW_LPR_0112");
        }
        /*
         * Parse the diferents dimensions expressions:
         */
        final List dims = new LinkedList();
        // At least one dimension is always parsed; each must be numeric (type 2), and commas
        // separate further ones.
        do {
            final Expression exp = ExpressionParser.parse(lt);
            if (exp.getExpressionType() != Types.NUMERIC_TYPE) {
                throw new SyntaxException("CSW_LPR_0107");
            }
            dims.add(exp);
        } while (lt.parseSymbol(','));
        
        if (!lt.parseSymbol(']')) {
            throw new SyntaxException("CSW_LPR_0117");
        }
        /*
         * Create an instance of variable:
         */
        final DefaultArrayVariable var = new DefaultArrayVariable(variableName, type, dims.size());
        lt.addVariable(var);
        return new ARRAYStatement(var, dims);
    }
}
