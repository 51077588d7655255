package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;

import java.util.Iterator;

/**
 * A function whose parameters are supplied as a list of expressions.
 */
public interface ReflectionFunction extends Function {
    /**
     * Store the parameters for this function.
     *
     * @param parameters the list of Expression objects.
     * @throws SyntaxException if there is a problem with one of the parameters.
     */
    void setParameters(Iterator parameters) throws SyntaxException;
}
