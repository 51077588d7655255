package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

/**
 * Common contract for every script expression; values are read through an ExecutionContext, so the
 * same expression can give different results in different contexts.
 */
public interface Expression {
    /**
     * Get the type of this expression.
     *
     * @return the type of this expression.
     */
    int getExpressionType();

    /**
     * Return true if this parameter is a constant parameter.
     *
     * @return true if this parameter is a constant parameter.
     */
    boolean isConstant();

    /**
     * Returns the string representation of this expression.
     *
     * @param context the execution context.
     * @return the string representation of this expression.
     */
    String getStringValue(ExecutionContext context) throws ExecutionException;

    /**
     * Returns the number representation of this expression.
     *
     * @param context the execution context.
     * @return the number representation of this expression.
     */
    double getNumericValue(ExecutionContext context) throws ExecutionException;

    /**
     * Get the value of this parameter.
     * @param context the execution context.
     * @return the value of this parameter.
     */
    Object getValue(ExecutionContext context) throws ExecutionException;
}
