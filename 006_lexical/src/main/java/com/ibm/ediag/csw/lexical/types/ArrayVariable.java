package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

/**
 * An array that can also be assigned to, both as a whole through Variable and element by element.
 */
public interface ArrayVariable extends ArrayExpression, Variable {
    /**
     * Set the value of an element of this array.
     *
     * @param context the execution context.
     * @param position the position.
     * @param value the value.
     */
    void setElement(ExecutionContext context, int position, Object value) throws ExecutionException;
    
    /**
     * Set the value of an element of this array.
     *
     * @param context the execution context.
     * @param position the position.
     * @param value the value.
     */
    void setElement(ExecutionContext context, Expression position, Expression value) throws ExecutionException;
}
