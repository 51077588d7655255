package com.ibm.ediag.csw.lexical.types;

public class Operator {
    /**
     * Build the table of operators, indexed by operator identifier.
     */
    public static final Operator[] getOperatorTable() {
        // Size 21 so that identifiers 1 to 20 index directly; slot 0 stays null, so callers must
        // not look up identifier 0.
        Operator[] theTable = new Operator[21];
        theTable[1] = new Operator(1, 1, true);
        theTable[6] = new Operator(6, 3, true);
        theTable[7] = new Operator(7, 3, true);
        theTable[5] = new Operator(5, 3, true);
        theTable[14] = new Operator(14, 7, true);
        theTable[4] = new Operator(4, 3, true);
        theTable[8] = new Operator(8, 3, true);
        theTable[9] = new Operator(9, 3, true);
        theTable[11] = new Operator(11, 6, true);
        theTable[2] = new Operator(2, 0, true);
        theTable[10] = new Operator(10, 6, true);
        // Operator 12 is the only right-associative entry and has the highest precedence below 10.
        theTable[12] = new Operator(12, 8, false);
        theTable[13] = new Operator(13, 7, true);
        theTable[15] = new Operator(15, 2, true);
        theTable[16] = new Operator(16, 5, true);
        theTable[17] = new Operator(17, 4, true);
        // Identifiers 3, 18, 19 and 20 share precedence 10, the highest in the table.
        theTable[3] = new Operator(3, 10, true);
        theTable[18] = new Operator(18, 10, true);
        theTable[19] = new Operator(19, 10, true);
        theTable[20] = new Operator(20, 10, true);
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
     * Operators 4 and 5 are comparisons that are excluded from numeric comparison.
     */
    public boolean isNumericComparison() {
        if (precedence == 3 &&
            operator != 4 &&
            operator != 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Precedence below 3 is the boolean class, which covers operators 2, 1 and 15 with precedence
     * 0, 1 and 2.
     */
    public boolean isBooleanOperator() {
        if (precedence < 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNumericOperator() {
        if (precedence > 3) {
            return true;
        }
        return false;
    }
}
