/*
 * Builds the default expression syntax by registering nine function parsers on the inherited
 * Syntax when it is constructed. A new instance is then ready to pass to ExpressionHandler or
 * ScriptHandler, whose constructors each take a Syntax.
 */
package com.ibm.ediag.csw.lexical.api;

import com.ibm.ediag.csw.lexical.functions.DECFunctionParser;
import com.ibm.ediag.csw.lexical.functions.DISPLAYFunctionParser;
import com.ibm.ediag.csw.lexical.functions.EXPFunctionParser;
import com.ibm.ediag.csw.lexical.functions.FLOORFunctionParser;
import com.ibm.ediag.csw.lexical.functions.INCFunctionParser;
import com.ibm.ediag.csw.lexical.functions.LOGFunctionParser;
import com.ibm.ediag.csw.lexical.functions.SIZEFunctionParser;
import com.ibm.ediag.csw.lexical.functions.TIMEFunctionParser;
import com.ibm.ediag.csw.lexical.functions.WAITFunctionParser;
import com.ibm.ediag.csw.lexical.parsers.Syntax;

/**
 * Configuration for default syntax used to parse an expression.
 * 
 */
public class DefaultExpressionSyntax extends Syntax {

    /**
     * Constructor.
     */
    public DefaultExpressionSyntax() {
        // Runs after the implicit Syntax constructor. Because registerFunctions is private final,
        // this call cannot reach a subclass override during construction.
        registerFunctions();
    }
    
    /**
     * Registers functions in this syntax.
     */
    private final void registerFunctions() {
        // Each registration creates a fresh parser object, so every DefaultExpressionSyntax
        // instance gets its own function parsers.
        this.addFunction(new DECFunctionParser());
        this.addFunction(new DISPLAYFunctionParser());
        this.addFunction(new EXPFunctionParser());
        this.addFunction(new FLOORFunctionParser());
        this.addFunction(new INCFunctionParser());
        this.addFunction(new LOGFunctionParser());
        this.addFunction(new SIZEFunctionParser());
        this.addFunction(new TIMEFunctionParser());
        this.addFunction(new WAITFunctionParser());
    }
}
