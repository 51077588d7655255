/*
 * Builds a script syntax in two steps. The inherited constructor first registers the function
 * parsers, then this class adds nine statement parsers to the same Syntax, ready to pass to
 * ScriptHandler.
 */
package com.ibm.ediag.csw.lexical.api;

import com.ibm.ediag.csw.lexical.statements.ARRAYStatementParser;
import com.ibm.ediag.csw.lexical.statements.BLOCKStatementParser;
import com.ibm.ediag.csw.lexical.statements.DOWHILEStatementParser;
import com.ibm.ediag.csw.lexical.statements.FORStatementParser;
import com.ibm.ediag.csw.lexical.statements.IFStatementParser;
import com.ibm.ediag.csw.lexical.statements.VariableStatementParser;
import com.ibm.ediag.csw.lexical.statements.WHILEStatementParser;

/**
 * Configuration for default syntax used to parse a script.
 * 
 */
public class DefaultScriptSyntax extends DefaultExpressionSyntax {

    /**
     * Constructor.
     */
    public DefaultScriptSyntax() {
        // Runs only after the superclass constructor has registered the functions, and private
        // final keeps subclasses from replacing this step.
        registerStatements();
    }
    
    /**
     * Registers statements in this syntax.
     */
    private final void registerStatements() {
        // Statement parsers are shared constants rather than new objects, so every instance
        // registers the same parser objects.
        this.addStatement(ARRAYStatementParser.INSTANCE);
        this.addStatement(BLOCKStatementParser.INSTANCE);
        this.addStatement(DOWHILEStatementParser.INSTANCE);
        this.addStatement(FORStatementParser.INSTANCE);
        this.addStatement(IFStatementParser.INSTANCE);
        // VariableStatementParser supplies three separate parser constants, registered one after
        // another.
        this.addStatement(VariableStatementParser.STRING_STATEMENT_PARSER);
        this.addStatement(VariableStatementParser.BOOL_STATEMENT_PARSER);
        this.addStatement(VariableStatementParser.NUMERIC_STATEMENT_PARSER);
        this.addStatement(WHILEStatementParser.INSTANCE);
    }
}
