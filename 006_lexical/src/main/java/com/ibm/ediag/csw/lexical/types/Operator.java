/*
 * Describes each operator of the expression language by its identifier, a precedence level and
 * whether it associates to the left, and getOperatorTable builds the lookup array indexed by that
 * identifier. The four classifying methods look only at the precedence level and compare it with
 * 3, so changing a level can move an operator between the boolean, comparison and numeric groups.
 * Instances are immutable.
 */
package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.constants.OperatorConstants;

public class Operator {
    /**
     * Build the table of operators, indexed by operator identifier.
     */
    public static final Operator[] getOperatorTable() {
        // Each call builds a fresh array. Twenty operators fill 21 slots, so any index that no
        // constant uses stays null and a lookup there returns null.
        Operator[] theTable = new Operator[21];
        theTable[OperatorConstants.OP_AND] = new Operator(OperatorConstants.OP_AND, 1, true);
        theTable[OperatorConstants.OP_BIGG] = new Operator(OperatorConstants.OP_BIGG, 3, true);
        theTable[OperatorConstants.OP_BIG_E] = new Operator(OperatorConstants.OP_BIG_E, 3, true);
        theTable[OperatorConstants.OP_DIFF] = new Operator(OperatorConstants.OP_DIFF, 3, true);
        theTable[OperatorConstants.OP_DIV] = new Operator(OperatorConstants.OP_DIV, 7, true);
        theTable[OperatorConstants.OP_EQUAL] = new Operator(OperatorConstants.OP_EQUAL, 3, true);
        theTable[OperatorConstants.OP_LESS] = new Operator(OperatorConstants.OP_LESS, 3, true);
        theTable[OperatorConstants.OP_LES_E] = new Operator(OperatorConstants.OP_LES_E, 3, true);
        theTable[OperatorConstants.OP_MINUS] = new Operator(OperatorConstants.OP_MINUS, 6, true);
        theTable[OperatorConstants.OP_OR] = new Operator(OperatorConstants.OP_OR, 0, true);
        theTable[OperatorConstants.OP_PLUS] = new Operator(OperatorConstants.OP_PLUS, 6, true);
        // POW is the only entry with leftAssociative false.
        theTable[OperatorConstants.OP_POW] = new Operator(OperatorConstants.OP_POW, 8, false);
        theTable[OperatorConstants.OP_TIMES] = new Operator(OperatorConstants.OP_TIMES, 7, true);
        theTable[OperatorConstants.OP_XOR] = new Operator(OperatorConstants.OP_XOR, 2, true);
        theTable[OperatorConstants.OP_ANDBIT] = new Operator(OperatorConstants.OP_ANDBIT, 5, true);
        theTable[OperatorConstants.OP_ORBIT] = new Operator(OperatorConstants.OP_ORBIT, 4, true);
        // The two unary operators and both shifts share level 10, above every binary level, so
        // isNumericOperator also reports them as numeric.
        theTable[OperatorConstants.OP_NOT] = new Operator(OperatorConstants.OP_NOT, 10, true);
        theTable[OperatorConstants.OP_OPP] = new Operator(OperatorConstants.OP_OPP, 10, true);
        theTable[OperatorConstants.OP_BITSH_R] = new Operator(OperatorConstants.OP_BITSH_R, 10, true);
        theTable[OperatorConstants.OP_BITSH_L] = new Operator(OperatorConstants.OP_BITSH_L, 10, true);
        return theTable;
    }
    private final int precedence;
    private final boolean leftAssociative;
    private final int operator;

    public Operator(int operator, int precedence, boolean leftAssociative) {
        this.operator = operator;
        this.precedence = precedence;
        this.leftAssociative = leftAssociative;
    }

    public int getPrecedence() {
        return precedence;
    }

    public int getOperator() {
        return operator;
    }

    public boolean isLeftAssociative() {
        return leftAssociative;
    }

    // Comparison operators share precedence 3
    public boolean isComparison() {
        if (precedence == 3) {
            return true;
        }
        return false;
    }

    /**
     * True only for LESS, LES_E, BIGG and BIG_E. EQUAL and DIFF also sit at level 3 but are
     * excluded.
     */
    public boolean isNumericComparison() {
        if (precedence == 3 &&
            operator != OperatorConstants.OP_EQUAL &&
            operator != OperatorConstants.OP_DIFF) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Levels 0 to 2 are OR, AND and XOR.
     */
    public boolean isBooleanOperator() {
        if (precedence < 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every level above 3 counts, which includes ORBIT, ANDBIT, POW and the level 10 entries.
     */
    public boolean isNumericOperator() {
        if (precedence > 3) {
            return true;
        }
        return false;
    }
}
