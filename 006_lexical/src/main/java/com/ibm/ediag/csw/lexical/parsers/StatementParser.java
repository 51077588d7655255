package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;
import com.ibm.ediag.csw.lexical.types.Variable;

/**
 * Base class for one keyword statement; subclasses are registered in Syntax under the upper-case
 * form of their name.
 */
public abstract class StatementParser {
    
//**********************************************************************************************  
// Member Variables
//**********************************************************************************************  

    // the name of the statement
    private final String name;
    
//**********************************************************************************************  
// Constructors
//**********************************************************************************************  

    /**
     * Constructor
     * @param statementName The name of the statement
     */
    public StatementParser(final String statementName) {
        name = statementName;
    }

//**********************************************************************************************  
// Public Methods
//**********************************************************************************************  
    /**
     * The method that must be implemented by the derived classes.
     * The implementation consists to call the appropriate lexical tokenizer methods in order 
     * to retrieve the required information to build the statement.
     * When the statement is parsed, then the other statements should be also parsed recursively 
     * by calling one of the methods
     * @param tokenizer The tokenizer used to parse
     * @return An instance of the implemented statement
     * @throws detailed exception when the parse is wrong
     */
    public abstract Statement parseStatement(final LexicalTokenizer tokenizer) throws SyntaxException;
    
//**********************************************************************************************  
// Getters & Setters
//**********************************************************************************************
    /*
     * @return The name of the statement
     */
    public String getName() {
        return name;
    }

//**********************************************************************************************  
// Static methods
//********************************************************************************************** 
    
   /**
    * Parses a base statement
    * Search first if it is a statement with a keyword. If not, then it must be an allocation statement.
    * @param tokenizer The tokenizer used to parse the source code
    * @return A correct Statement instance if everything was ok
    * @throws SyntaxException If the syntax of the parsed chain is wrong
    */
    public final static Statement parseBaseStatement(final LexicalTokenizer tokenizer) throws SyntaxException {
        // try to detect a statement first
        final StatementParser statement = tokenizer.parseStatement();
        if (statement != null) {
            // Keywords come first, so a variable can never be named like a statement and still be
            // assigned.
            return (statement.parseStatement(tokenizer));
        }
        // Retreive the variable associated with the statement 
        final Variable variable = tokenizer.parseVariable();
        if (variable != null) {
            return parseAllocationStatement(tokenizer, variable);
        } 
        throw new SyntaxException("CSW_LPR_0100"); // Syntax Error: statement not valid
    }
    
    /**
     * Parses en allocation statement. If we arrive here it can be only an allocation statement
     * because all the predefined keywords have been discarded.
     * @param tokenizer The tokenizer used to parse the source code
     * @param variable The left variable of the allocation statement
     * @return A correct statement if no syntax mistake has been found
     * @throws SyntaxException If a syntax mistake has been found 
     */
    public final static Statement parseAllocationStatement(final LexicalTokenizer tokenizer, final Variable variable) throws SyntaxException {
        // its an allocation statement
        if (!tokenizer.parseSymbol('=')) {
            throw new SyntaxException("CSW_LPR_0132"); //"Allocation statement must contain an affectation");
        }
        final Expression expression = ExpressionParser.parse(tokenizer);
        // check the correct types
        if (variable.getExpressionType() != Types.STRING_TYPE && expression.getExpressionType() != variable.getExpressionType()) {
            throw new SyntaxException("CSW_LPR_0133"); //Data types are different");
        } else if  ((variable.getExpressionType() < 0) && ((ArrayExpression) variable).getDimension() != ((ArrayExpression) expression).getDimension() ) {
            throw new SyntaxException("CSW_LPR_0111"); //Array dimensions are different");
        }
        return new AllocationStatement(variable, expression);
    }
    
}
