package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

/**
 * An array value in a script; its elements are either nested arrays or plain values, depending on
 * the dimension.
 */
public interface ArrayExpression extends Expression {
    /**
     * Get the dimension of the array.
     *
     * @return the number of dimensions for the array.
     */
    int getDimension();

    /**
     * Get the size of the array.
     *
     * @param context the execution context.
     * @return the size of the array.
     * @throws ExecutionException if there is a problem executing the script.
     */
    int getSize(ExecutionContext context) throws ExecutionException;

    /**
     * Get the value of an element in the array.
     *
     * @param position the position.
     * @param context the execution context.
     * @return the element of the array, either an Array or a non-array element.
     */
    Object get(int position, ExecutionContext context) throws ExecutionException;

    /**
     * Get the value of an element in the array.
     *
     * @param position the position.
     * @param context the execution context.
     * @return the element of the array.
     */
    Object get(Expression position, ExecutionContext context) throws ExecutionException;

    /**
     * Copy this array with a new size.
     *
     * @param size the parameter being evaluated corresponding to the size of the array to be cloned.
     * @param context the execution context.
     * @return an array of the dimension and length specified.
     */
    ArrayExpression cloneAs(Expression size, ExecutionContext context) throws ExecutionException;
}
