package com.ibm.ediag.csw.lexical.constants;

/**
 * Contains operator definition.
 * 
 */
public interface OperatorConstants {

    /** Logical and. */
    int OP_AND = 1;

    /** Logical or. */
    int OP_OR = 2;

    /** Logical not. */
    int OP_NOT = 3;

    /** Equality test. */
    int OP_EQUAL = 4;

    /** Inequality test. */
    int OP_DIFF = 5;

    /** Greater than. */
    int OP_BIGG = 6;

    /** Greater than or equal. */
    int OP_BIG_E = 7;

    /** Less than. */
    int OP_LESS = 8;

    /** Less than or equal. */
    int OP_LES_E = 9;

    /** Addition. */
    int OP_PLUS = 10;

    /** Soustraction. */
    int OP_MINUS = 11;

    /** Puissance. */
    int OP_POW = 12;

    /** Multiplication. */
    int OP_TIMES = 13;

    /** Division. */
    int OP_DIV = 14;

    /** Xor. */
    int OP_XOR = 15;

    /** Bit by bit and. */
    int OP_ANDBIT = 16;

    /** Bit by bit or. */
    int OP_ORBIT = 17;

    /** Opposite. */
    int OP_OPP = 18;

    /** Bit shift right. */
    int OP_BITSH_R = 19;

    /** Bit shift left. */
    int OP_BITSH_L = 20;

}
