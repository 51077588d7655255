package com.ibm.ediag.csw.lexical.types;

/**
 * Implemented by all objects that can be executed as functions.
 */
public interface Function extends Statement, Expression {
}
