package com.ibm.ediag.csw.lexical.constants;

/**
 * Contains the language syntax.
 * 
 */
public interface SyntaxConstants {

    /*** Character used to open a function or an expression. */
    char OPEN_FUNC = '(';

    /*** Character used to close a function or an expression. */
    char CLOSE_FUNC = ')';

    /*** Character used to delimite an array of elements. */
    char OPEN_ARRAY = '{';

    /*** Character used to delimite an array of elements. */
    char CLOSE_ARRAY = '}';

    /*** Character used to open an array index, used to get a value. */
    char OPEN_ARRAY_INDEX = '[';

    /*** Character used to close an array index, used to get a value. */
    char CLOSE_ARRAY_INDEX = ']';

    /*** Character used to separe several parameters of a function. */
    final char PARAMETER_SEPARATOR = ',';

    /*** Character used to separe several declarations of a Statement. */
    final char DECLARATION_SEPARATOR = ',';

    /*** Character used to separe several elements of an array. */
    final char ARRAY_ELTS_SEPARATOR = ',';

    /*** Character used to open and close a static string. */
    final char STATIC_STRING_OPEN_AND_CLOSE = '"';

    /*** Character used as symbol for allocation. */
    char ALLOCATION_SYMBOL = '=';

    /*** Character used to indicate that the rest of the line is a comment. */
    char COMMENT_CHAR = '#';

    /*** Keyword used to indicate that the next statements are inside a block. */
    String BLOCK_START = "BEGIN";

    /*** Keyword used to indicate that the end of the block is reached. */
    String BLOCK_END = "END";

    // // TYPE SYNTAX

    /*** Instruction used to declare a numeric variable. */
    String NUMERIC_DECLARATION = "VAR";

    /*** Instruction used to declare a string variable. */
    String STRING_DECLARATION = "STRING";

    /*** Instruction used to declare a boolean variable. */
    String BOOL_DECLARATION = "BOOL";

    /*** Character used to indicate that the elt is an hexa number. */
    String HEXADECIMAL_DECLARATION = "$";

    /** Default numeric value. */
    Double DEFAULT_NUMERIC_VALUE = new Double(0d);

    /** Default string value. */
    String DEFAULT_STRING_VALUE = ""; // $NON-NLS-1$

    /** Default boolean value. */
    Boolean DEFAULT_BOOL_VALUE = new Boolean(true);

    /** Representation of the TRUE boolean value. */
    String TRUE = "TRUE";

    /** Representation of the FALSE boolean value. */
    String FALSE = "FALSE";

    /** Default format used for Numeric values. */
    String DECIMAL_FORMAT = "#0.###"; // $NON-NLS-1$

    // // FORMATING.

    /**
     * Flag forcing the use of the THEN expression.
     */
    final boolean FORCE_TO_USE_THEN = true;

}
