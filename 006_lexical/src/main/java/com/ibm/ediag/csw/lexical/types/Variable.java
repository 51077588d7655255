package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

/**
 * A named, assignable expression.
 */
public interface Variable extends Expression {
    /**
     * Get the name of this variable.
     *
     * @return the name of this variable.
     */
    String getName();

    /**
     * Set the value of this variable from an expression.
     *
     * @param context the execution context.
     * @param value the expression.
     */
    void setValue(ExecutionContext context, Expression value) throws ExecutionException;

    /**
     * Set the value of this variable from a literal.
     *
     * @param context the execution context.
     * @param value the value.
     */
    void setValue(ExecutionContext context, Object value) throws ExecutionException;
}
