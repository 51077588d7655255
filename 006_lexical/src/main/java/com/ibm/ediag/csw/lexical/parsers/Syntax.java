package com.ibm.ediag.csw.lexical.parsers;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents all the characteristics of an CSW's expression: all the statements, all the functions and the reserved words
 *
 *
 */
public abstract class Syntax {
    
//**********************************************************************************************  
// Member Variables
//********************************************************************************************** 

    /**
     * The map that contains all the possible statements
     */
    private final Map statementParsers;
    
    /**
     * The map that lists all the available functions
     */
    private final Map functionParsers;

//**********************************************************************************************  
// Constructors
//**********************************************************************************************  
    /**
     * The constructor
     */
    public Syntax() {
        statementParsers = new HashMap(20);
        functionParsers = new HashMap(20);
    }
    
//**********************************************************************************************  
// Public Methods
//********************************************************************************************** 
    /**
     * Add a function to the function table.
     * @param parser The parser function
     */
    public void addFunction(final FunctionParser parser) {
        // Keys are upper case, so lookups must pass upper-case names; a later add with the same
        // name replaces the earlier one.
        functionParsers.put(parser.getName().toUpperCase(), parser);
    }


    /**
     * Add a function to the function table.
     * @param name The function's name
     * @param clazz The function's class
     * @param minParams the minimum number of parameters
     * @param maxParams the maximum number of parameters
     */
    public void addFunction(final String name, final Class clazz, final int minParams, final int maxParams) {
        functionParsers.put(name.toUpperCase(), new ReflectionFunctionParser(name, clazz, minParams, maxParams));
    }

    /**
     * Add a function to the function table.
     * @param name The function's name
     * @param clazz The function's class
     * @param minParams the minimum number of parameters
     * @param maxParams the maximum number of parameters
     * @param types The types of the parameters
     */
    public void addFunction(final String name, final Class clazz, final int minParams, final int maxParams, final int types [] ) {
        functionParsers.put(name.toUpperCase(), new ReflectionFunctionParser(name, clazz, minParams, maxParams, types));
    }

    /**
     * Add a statement to the statement table.
     * @param parser The parser function
     */
    public void addStatement(final StatementParser parser) {
        // Statement keys are upper-cased like function keys.
        statementParsers.put(parser.getName().toUpperCase(), parser);
    }

    /**
     * Check if a word is a keyword or not.
     * @param word The string that is tested to be a keyword
     * @return true if it is a keyword
     */
    public boolean isKeyWord(final String word) {
        // Case-sensitive test against upper-case keys, so only an upper-case word is reported as a
        // keyword.
        if(statementParsers.containsKey(word) || functionParsers.containsKey(word)) {
            return true;
        }
        return false;
    }

    /**
     * Get the statement's parser from the statement table.
     * @param name The statement's name
     * @return the corresponding StatementParser
     */
    public StatementParser getStatementParser(final String name) {
        StatementParser statement = (StatementParser) statementParsers.get(name);
        if (statement == null) {
            // Falls back to the function table, which assumes FunctionParser is a StatementParser;
            // a function call can then stand as a statement.
            statement = (FunctionParser) functionParsers.get(name);
        }
        return statement;
    }

    /**
     * Get the function's parser from the functions table.
     * @param name The function's name.
     * @return The FunctionParser containing the class and the Number of operands of this function
     */
    public FunctionParser getFunctionParser(final String name) {
        return (FunctionParser) functionParsers.get(name);
    }
    
}
