package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.DefaultVariable;
import com.ibm.ediag.csw.lexical.parsers.AllocationStatement;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.LinkedList;
import java.util.List;

/**
 * Class to parse a variable declaration/initialization. It will only be defined
 * by three types of variables: <strong>String Var, Numeric Var and Bool
 * Var.</strong>; Each one witch will parse the unitialized or initialized form
 * and then create the variables.
 */
public class VariableStatementParser extends StatementParser {

    /** Constant that represents an instance to parse a string variable: */
    public final static VariableStatementParser STRING_STATEMENT_PARSER = new VariableStatementParser(
            "STRING", Types.STRING_TYPE);
    /** Constant that represents an instance to parse a numeric variable: */
    public final static VariableStatementParser NUMERIC_STATEMENT_PARSER = new VariableStatementParser(
            "VAR", Types.NUMERIC_TYPE);
    /** Constant that represents an instance to parse a boolean variable: */
    public final static VariableStatementParser BOOL_STATEMENT_PARSER = new VariableStatementParser(
    		"BOOL", Types.BOOLEAN_TYPE);

    private final int expressionType;

    /**
     * Default constructor to initialize the variable statement parser:
     * 
     * @param name
     *            The reserved word that represents the type of variable parser.
     *            Must be a variable reserved word.
     * @param expressionType
     *            The expression type value.
     */
    private VariableStatementParser(final String name, final int expressionType) {
        super(name);
        this.expressionType = expressionType;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        /*
         * For allow multiple variable definitions:
         */
        DefaultVariable var;
        final List allocateVariables = new LinkedList();

        // Each comma-separated name is registered as it is read, so a later name in the same list
        // can collide with an earlier one through addVariable.
        do {
            /*
             * Get the variable name:
             */
            final String variableName = lt.parseWord();
            if (variableName == null) {
                throw new SyntaxException("CSW_LPR_0118");
            }
            var = new DefaultVariable(variableName, this.expressionType);
            lt.addVariable(var);
            /*
             * Add to the allocation list.
             */
            allocateVariables.add(var);
        } while (lt.parseSymbol(','));
        /*
         * Parse the allocation side.
         */
        final Expression value;
        // The type check below uses var, the last name, which has the same type as all others in
        // the list.
        if (lt.parseSymbol('=')) {
            value = ExpressionParser.parse(lt);
            /*
             * String variables accept any expression type:
             */
            if (var.getExpressionType() != Types.STRING_TYPE && value.getExpressionType() != var.getExpressionType()) {
                throw new SyntaxException("CSW_LPR_0133");
            }
            // This branch needs a negative type; the three instances here use 1, 2 and 4, so it
            // does not run for them.
            if (var.getExpressionType() < 0
                    && ((ArrayExpression) var).getDimension() != ((ArrayExpression) value).getDimension()) {
                throw new SyntaxException("CSW_LPR_0111");
            }
        } else {
            value = null;
        }

        // A single name produces an AllocationStatement; two or more share one
        // MultipleAllocationStatement with the same value.
        if (allocateVariables.size() == 1) {
            return new AllocationStatement((DefaultVariable)allocateVariables.get(0), value);
        }
        else {
            return new MultipleAllocationStatement(allocateVariables, value);
        }
    }

}
