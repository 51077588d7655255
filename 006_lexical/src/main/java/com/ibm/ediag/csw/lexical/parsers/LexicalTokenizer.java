package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.constants.OperatorConstants;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.ArrayVariableElement;
import com.ibm.ediag.csw.lexical.types.ArrayVariable;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Operator;
import com.ibm.ediag.csw.lexical.types.Variable;
import com.ibm.ediag.util.trace.Tracer;

/**
 * General lexical tokenizer that contains different methods to scan the elements of a CSW's language.
 *
 *
 */
public class LexicalTokenizer 
{
    
    /**
     * Characters to be analyzed
     */
    private char [] input;
    
    /** 
     * Points to the currently analyzed character
     */
    protected int ivCurrentIndex = 0;

    /** 
     * Points to the last analyzed character
     */
    protected int ivLastIndex = 0;

    /* 
     * Points to the current line beginning in 'input'
     * It contains the index of the last line break
     */
    protected int ivLineIndex = 0;

    /* 
     * Indicates the current input's line number
     */
    protected int ivLineNumber=1;
    
    /**
     * Container that stores the global and the local variables.
     */
    protected VariablesContainer ivVariables = null;

    //**********************************************************************************************
// Member Variables
//**********************************************************************************************

    /**
     * Instance of the expression tokenizer
     */
    private final ExpressionLexicalTokenizer expressionTokenizer;

    /**
     * To jump between labels and comments
     */
    protected boolean ivInsideComment = false;
    

    /**
     * Language specification with CSW keywords
     */
    private final Syntax syntax;

    /**
     * The table of operators recognized by CSW.
     */
    private final static Operator [] operators = Operator.getOperatorTable();
    
    //**********************************************************************************************
// Constructor
//**********************************************************************************************

    /**
     * Constructor
     * @param sourceSyntax CSW's syntax of the source
     */
    public LexicalTokenizer(final Syntax sourceSyntax) {
        syntax = sourceSyntax;
        expressionTokenizer = new ExpressionLexicalTokenizer(this);
        // Starts with an empty array so that every parse method sees the end of input at once
        // until reset supplies the source.
        input = new char[0];
    }

//**********************************************************************************************
// Public Methods
//**********************************************************************************************

    /**
     * This method should be called every time that a new resolution is required to allow reseting
     * all the characteristics of the tokenizer. It must receive the actual string to be analyzed,
     * and a reference to the used variables container. There is a base variables container using
     * global variables. Several local variables containers can be used to make them hermetic
     * between them but allowing getting access to global one.
     * @param inputExpression   The input source code to be tokenized
     * @param variables         The variables container where all the variables are stored.
     */
    public void reset(final String inputExpression, final VariablesContainer variables) {
        // Throws NullPointerException on a null source; all cursor, line and comment state below
        // goes back to the start so nothing leaks from the previous text.
        input = inputExpression.toCharArray();
        ivCurrentIndex = 0;
        ivLastIndex = 0;
        ivLineIndex = 0;
        ivLineNumber = 1;
        ivInsideComment = false;
        ivVariables = variables;
        // The expression tokenizer shares this tokenizer's cursor, so its own state has to be
        // cleared together with it.
        getExpressionTokenizer().reset();
    }

    /**
     * Returns the internal instance of the expression tokenizer
     * @return the Expression Lexical Tokenizer
     */
    public ExpressionLexicalTokenizer getExpressionTokenizer() {
        return expressionTokenizer;
    }


    /**
     * Adds a new variable to the tokenizer.
     * It checks that the name of the variable is not a keyword.
     * @param variable The variable we want to add to the tokenizer
     * @throws SyntaxException when a keyword tries to be used as a variable
     */
    public void addVariable(final Variable variable) throws SyntaxException {
        // Keyword lookup goes through the Syntax maps, which are keyed in upper case, so a name
        // given in lower case does not match a keyword here.
        if (isKeyWord(variable.getName())) {
            throw new SyntaxException("CSW_LPR_0119");// Keyword cannot be used as a variable
        }
        ivVariables.addVariable(variable);
    }

    /**
     * Checks if a variable is included in this tokenizer or its parent
     * @param name The name (the identifier) of the variable
     * @return true if it is contained, false otherwise
     */
    final public boolean containsVariable(final String name) {
        return ivVariables.containsVariable(name);
    }
    
    /**
     * Indicates if a string is a CSW's keyword. Reported first to the syntax class
     * @param word The string we want to check if it is a keyword
     * @return true if it is a keyword, false otherwise
     */
    public boolean isKeyWord(final String word) {
        return syntax.isKeyWord(word);
    }

//**********************************************************************************************
// Low-Level Parsing Methods
//**********************************************************************************************

    /**
     * Skip the spaces, tabulations, carriage returns, etc. Increment the value of ivLineNumber that
     * keeps a counter on the line number.
     * A '#' toggles between being inside and outside a comment.
     * 
     * @return true if the current character is a blank, or if we are inside a comment.
     */
    protected boolean skipCurrentSpaceLineComment() {
        // Callers must make sure ivCurrentIndex is below input.length; this reads the array
        // without a bounds check.
        switch (input[ivCurrentIndex]) {
        case ' ' : case '\t': // it is blank
            return true;
        case '#':
            // The same '#' both opens and closes a comment, so "# note # A" leaves A outside the
            // comment; an odd count comments out everything to the end of input.
            ivInsideComment = !ivInsideComment;
            return true;  
        case '\r' : case '\n': // new line
            if (!isLineFeedAfterReturn(ivCurrentIndex)) {  // a "\r\n" pair is one new line
                ivLineNumber++;  // consider the new line
            }
            // Records the index after the break, where the next line starts.
            ivLineIndex = ivCurrentIndex + 1; 
            return true;
        default :
            // Any other character is skipped only while inside a comment.
            return ivInsideComment;
        }
    }
    
    /**
     * Checks if the character at the given index is the '\n' of a "\r\n" pair
     * @param index The index of a new line character
     * @return true if it is a '\n' that follows a '\r', false otherwise
     */
    private boolean isLineFeedAfterReturn(final int index) {
        return input[index] == '\n' && index > 0 && input[index - 1] == '\r';
    }

    /**
     * Checks if the currently analyzed character corresponds to a digit
     * @param ch The analyzed character
     * @return true if it is a digit, false otherwise
     */
    private final static boolean isDigit(final char ch) {
        if (ch < '0' || ch > '9') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks if the currently analyzed character can be the first character of an identifier
     * @param ch the analyzed character
     * @return true if it can be, false otherwise
     */
    private final static boolean isIdentifierStart(final char ch) {
        if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch == '_')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pass through the blank spaces, move the current index
     */
    private void skipSpaces() {
        /* check if we are at the end of the string */
        if (ivCurrentIndex == input.length) {
            return;
        }
        // Stops either on the first significant character or at input.length, so the caller must
        // still test for end of input.
        while (skipCurrentSpaceLineComment()) {
            ivCurrentIndex++;
            // stop at the end of the input
            if (ivCurrentIndex == input.length) {
                break;
            }
        }
        // Every successful skip moves the backtrack point, so a later failed parse rolls back only
        // to just after the blanks.
        ivLastIndex = ivCurrentIndex;
    }
    
    // ----------------------------------------------------------------------------------------------------
//  High-Level Parsing Methods
//----------------------------------------------------------------------------------------------------

    /**
     * Returns a variable from its name, 
     * it does not return an element of an array variable
     * @param variableCharacters The variable's name
     * @return the correct Variable, null if none has been found
     */
    final public Variable getVariable(final String variableCharacters) {
        if (variableCharacters == null) {
            return null;
        }
        // Lookups are made in upper case; variables stored under a mixed-case name are only found
        // if the container holds the upper-case key.
        return ivVariables.getVariable(variableCharacters.toUpperCase());
    }

    /**
     * Parses simple and array variable.<br>
     * Note: if we're inside a paranthesis function with an array expression (not literal)
     *       in its parameter list, the it must be isolated by parenthesis (), 
     *       and not interpreted as an index of the array like B in the  example : <br>
     *                 
     *      <br>!= B[(A + 0 )]<br>
     * @return the Variable if found, null otherwise
     * @throws SyntaxException If there is a problem with an array indice.
     * (i.e., the expression associated with the indice in not an INTEGER expression,
     * or, for example,  if the parenthesis has not been closed correctly)
     */
    final public Variable parseVariable() throws SyntaxException {
        Variable variable;
        Expression expression;

        String name = parseIdentifier();
        if(name == null) {
            // Rolling back to ivLastIndex keeps the skipped blanks consumed but undoes any
            // identifier characters.
            ivCurrentIndex = ivLastIndex;
            return null;
        }
        variable = ivVariables.getVariable(name.toUpperCase());//case independant
        if (variable != null) {
            // A negative expression type marks an array; each pass consumes one "[index]" and
            // steps one dimension down, so A[1][2] on a two-dimensional array ends on a simple
            // element.
            while (variable.getExpressionType() < 0) { // continue until we reach an end node that is a simple expression
                // Saves the position before '[' so that a missing bracket leaves the cursor just
                // after the name.
                ivLastIndex = ivCurrentIndex;
                if(!parseSymbol('[')) {
                    // An array named without brackets is returned whole, for use as an array
                    // value.
                    return variable; // simple variable
                } else {
                    expression = ExpressionParser.parse(this);
                    // Index expressions must be of type 2; for example A["x"] is rejected here.
                    if (expression.getExpressionType() != Types.NUMERIC_TYPE) {
                        throw new SyntaxException(3,"CSW_LPR_0108");// Syntax error: Expected numeric value 
                    }
                    if (!parseSymbol(']')) {
                        throw new SyntaxException(3,"CSW_LPR_0117");// missing ] 
                    }
                    variable = new ArrayVariableElement((ArrayVariable) variable, expression);
                }
            }
            // A bracket after a fully indexed or simple variable is one index too many.
            if(parseSymbol('[')) {
                throw new SyntaxException(3,"CSW_LPR_0109"); //	": simple variable can only have unique indices" ;
            }
            ivLastIndex = ivCurrentIndex;
            return variable;
        } else { //null
            ivCurrentIndex = ivLastIndex;
            return null;
        }
    }

    /* 
     * Parse a word in the current position.
     * If the parsing is unsuccessful, then ivCurrentIndex returns to its previous index.
     */
    final public boolean parseWord(final String word) {
        boolean identical = true;
        int index = 0;
        final int wordLgth = word.length();
        final char [] wordChars = word.toCharArray();
        //skip any spaces
        skipSpaces();
        // Comparison is case-insensitive, so parseWord("OR") also accepts "or" and "Or".
        while (index < wordLgth) {
            // Running out of input mid-word is a mismatch, rolled back below.
            if (ivCurrentIndex == input.length) {
                identical = false;
                break;
            }
            // Compare the character with the character in the target word, case independant
            if (Character.toUpperCase(input[ivCurrentIndex++]) != Character.toUpperCase(wordChars[index++])) {
                identical = false;
                break;
            }
        }
        // A word ending in a letter matches a whole name only: parseWord("OR") fails on "ORDER",
        // which names a variable.
        if (identical && index == wordLgth && !(isIdentifierStart(wordChars[wordLgth - 1])
                && ivCurrentIndex != input.length
                && (isIdentifierStart(input[ivCurrentIndex]) || isDigit(input[ivCurrentIndex])))) {
            ivLastIndex = ivCurrentIndex;
            return true;
        } else {
            ivCurrentIndex = ivLastIndex;
            return false;
        }
    }
    
    /**
     * Parse a word
     * A word (the first match) starting in the current position of the stream. AN IDENTIFIER
     * @return the word
     */
    public String parseWord() {
        final String word = parseIdentifier();
        if (word != null) {
            ivLastIndex = ivCurrentIndex;
            return word;
        } else {
            ivCurrentIndex = ivLastIndex;
            return null;
        }
    }

    /**
     * Parse any word : It can be an identifier or a number
     * A word (the first match) starting in the current position of the stream.
     * @return the word
     */
    public String parseAnyWord() {  
        boolean parsedCharacters = false;
        StringBuffer buffer = new StringBuffer(10);

        //skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            parsedCharacters = false;
        } else if (isIdentifierStart(input[ivCurrentIndex]) || isDigit(input[ivCurrentIndex])) {
            parsedCharacters = true;
            buffer.append(input[ivCurrentIndex++]);
            while (ivCurrentIndex != input.length && (isIdentifierStart(input[ivCurrentIndex]) 
                    || isDigit(input[ivCurrentIndex]))) {
                buffer.append(input[ivCurrentIndex++]);
            }
            
        }
        if (parsedCharacters) {
            ivLastIndex = ivCurrentIndex;
            return buffer.toString();
        } else { 
            ivCurrentIndex = ivLastIndex;
            return null;
        }
    }
    
    
    /**
     * Parse a string expression surrounded by quotes.
     * @return the double quotes surrounded string parsed
     */
    public String parseString() {
        boolean parsedDoubleQuotes = false;
        StringBuffer buffer = new StringBuffer(30);
        //skip any spaces
        skipSpaces();
        // store  the statement begin line number & start position since we might recognize 
        // multiline string  
        int saveLineNumber = ivLineNumber;
        int saveLineIndex = ivLineIndex;
        if (ivCurrentIndex == input.length) {
            return null; 
        } 
        if (input[ivCurrentIndex] == '\"') {
            ivCurrentIndex++;
            // begins with the first character after the double quote

            if (ivCurrentIndex == input.length) {
                ivCurrentIndex = ivLastIndex;
                // A lone '"' at the end of input is not a string.
                return null;// statement does not end by a double quote
            }

            do {
                // No escape sequence exists: the first '"' always ends the string, and a string
                // can never contain '"'.
                if (input[ivCurrentIndex] == '\"') {
                    ivCurrentIndex++;
                    parsedDoubleQuotes = true;
                    break; 
                }
                if ((input[ivCurrentIndex] == '\n') || (input[ivCurrentIndex] == '\r')) {  // new line
                    if (!isLineFeedAfterReturn(ivCurrentIndex)) {  // a "\r\n" pair is one new line
                        saveLineNumber++; 
                    }
                    // save the new line starting position. We suppose '\n' has the size of 1
                    saveLineIndex = ivCurrentIndex + 1;
                }
                
                // does not convert into upper case => case dependant
                buffer.append(input[ivCurrentIndex++]);
            } while (ivCurrentIndex != input.length) ;
            
            // if we arrived to the end of input without finding another '\"'
            if (!parsedDoubleQuotes) {
                ivCurrentIndex = ivLastIndex;
                return null;
            }
        }
        // Without a leading '"' this is false, and the method returns null with the cursor back at
        // the saved position.
        if (parsedDoubleQuotes) {
            // ok a string expression surrounded with double quotes has been recognized
            // keep eventual multiline info
            ivLineNumber = saveLineNumber;
            ivLineIndex = saveLineIndex;
            ivLastIndex = ivCurrentIndex;
            return buffer.toString();
        } else {
            ivCurrentIndex = ivLastIndex;
            return null;
        }
    }  

    /**
     * Parse a numeric value
     * A number (the first match) starting in the current position of the stream.
     * It can be a simple integer, a float or a scientific number that respects this format: [-]digit.digit[eE[-]digit]
     * @return the number
     * @throws SyntaxException Error when parsing the numeric value
     */
    public Double parseNumber() throws SyntaxException {
        StringBuffer buffer = new StringBuffer(15);

        // skip any blank spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return null;
        }

        // a leading '-' is stored when a digit follows it; any other '-' is left to the unary minus
        if (input[ivCurrentIndex] == '-' && ivCurrentIndex + 1 < input.length && isDigit(input[ivCurrentIndex + 1])) {
            buffer.append(input[ivCurrentIndex++]);
        }
        if (ivCurrentIndex == input.length) {
            return null;
        }

        // parse integer part
        while (ivCurrentIndex != input.length && isDigit(input[ivCurrentIndex])) {
            buffer.append(input[ivCurrentIndex++]);
        }

        // parse fractional part if it exists
        if (ivCurrentIndex != input.length && input[ivCurrentIndex] == '.') {
            // A '.' that is not followed by a digit is consumed but dropped, so "3." reads as 3
            // and the cursor ends after the dot.
            ivCurrentIndex++;
            if (ivCurrentIndex != input.length && isDigit(input[ivCurrentIndex])) {  // mandatory digit
                buffer.append('.');
                buffer.append(input[ivCurrentIndex++]);
                // and optionally more digits
                while (ivCurrentIndex != input.length && isDigit(input[ivCurrentIndex])) {
                    buffer.append(input[ivCurrentIndex++]);
                }
            }
        }

        // parse exponent part, if it exists, and if the number is followed by 'e|E'
        if (buffer.length() > 0 && ivCurrentIndex != input.length && (input[ivCurrentIndex] == 'E' || input[ivCurrentIndex] == 'e')) {
            // An 'e' not followed by a digit or '-' is consumed and ignored, so "2e" reads as 2
            // and "2ex" leaves the cursor on x.
            ivCurrentIndex++;
            if (ivCurrentIndex != input.length && (isDigit(input[ivCurrentIndex]) || input[ivCurrentIndex] == '-')) {
                if (input[ivCurrentIndex] == '-') {
                    // check if there is a digit after the minus
                    if (ivCurrentIndex + 1 == input.length || !isDigit(input[ivCurrentIndex + 1])) {
                        throw new SyntaxException("CSW_LPR_0103");// Syntax error: not a number
                    }
                }
                // The exponent is rewritten with 'E', so "1.5e-3" becomes "1.5E-3", which parses
                // as 0.0015.
                buffer.append('E'); // add standard separator between the number and its exponent
                buffer.append(input[ivCurrentIndex++]);
                while (ivCurrentIndex != input.length && isDigit(input[ivCurrentIndex])) {
                    buffer.append(input[ivCurrentIndex++]);
                }
            }
        }

        // check if a number has been found
        if (buffer.length() > 0) {
            ivLastIndex = ivCurrentIndex;

            // compute the number
            try {
                return new Double(Double.parseDouble(buffer.toString()));
            } catch (NumberFormatException e) {
                Tracer.warningCode(this, "CSW_LPR_0142", new Object[] {buffer});
                // ivLastIndex was just set to the current index, so this leaves the cursor after
                // the bad number.
                ivCurrentIndex = ivLastIndex;
                throw new SyntaxException("CSW_LPR_0103");// Syntax error: not a number
            }
        } else {
            ivCurrentIndex = ivLastIndex;
            return null;  // no number found
        }
    }

    /**
     * Parse a symbol in the current position.
     * If the parsing is unsuccessful, then ivCurrentIndex returns to its previous index.
     * @param symbol The symbol we are looking for
     * @return true if the symbol has been found, false otherwise
     */
    public boolean parseSymbol(final char symbol) {
        //skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return false;
        }

        if (input[ivCurrentIndex] == symbol) {
            // On success the backtrack point moves past the symbol, so it cannot be undone by a
            // later rollback.
            ivLastIndex = ++ivCurrentIndex;
            return true;
        } else { // null
            ivCurrentIndex = ivLastIndex;
            return false;
        }
    }
    
    /**
     * Parse an operator in the current position.
     * @return The operator's object on success, null otherwise
     * @throws SyntaxException if a '=' or a '!' is not followed by '='
     */
    public Operator parseOperator() throws SyntaxException {
        //skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return null;
        }
        if (isIdentifierStart(input[ivCurrentIndex])) { // begins with a character: "AND", "OR", "XOR"
            // parseWord already moved past the word, and only a whole word matches, so "ORB" is
            // not read as OR.
            if (parseWord("OR")) { // OR
                return operators[OperatorConstants.OP_OR];
            } else if (parseWord("XOR")) { // XOR
                return operators[OperatorConstants.OP_XOR];
            } else if (parseWord("AND")) { // AND
                return operators[OperatorConstants.OP_AND];
            } 
            // other words (identifiers) are not operators
            return null;
        } else {
             // try to get one of the symbol-type operators
            return parseSymbolOperator();
       }
    }
    
    
    /**
     * Parses an operator made of one or two symbol characters.
     * @return The operator's object on success, null otherwise
     * @throws SyntaxException if a '=' or a '!' is not followed by '='
     */
    private Operator parseSymbolOperator() throws SyntaxException {
        // Called only after parseOperator has checked that the input is not at its end.
        switch (input[ivCurrentIndex]) {
        case '+' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_PLUS];// addition
        case '-' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_MINUS];// substraction
        case '*' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_TIMES];// multiplication
        case '/' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_DIV];// division
        case '&' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_ANDBIT];// AND (&)
        case '|' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_ORBIT];// OR  (|)
        case '^' : 
            ivLastIndex = ++ivCurrentIndex;
            return operators[OperatorConstants.OP_POW];// power  (^)

        // other operators consisting of 2 characters: > >= >> < <= << == !=
        case '=' : // equal (==)
            // ivLastIndex is not moved, so a lone '=' at the end of input is rolled back and is
            // not an operator.
            ivCurrentIndex++;
            if (ivCurrentIndex == input.length) {
                ivCurrentIndex = ivLastIndex;
                return null;
            }
            if (input[ivCurrentIndex] == '=') { 
                ivLastIndex = ++ivCurrentIndex;
                return operators[OperatorConstants.OP_EQUAL];
            }
           // A single '=' followed by anything else is an error, not a rollback, so assignment '='
           // must never reach this method.
           throw new SyntaxException("CSW_LPR_0126");// Syntax Error: Operator not valid

       case '>' : // greater than (>| >=| >>) 
            // The '>' is committed first, so at the end of input the rollback keeps it consumed,
            // yet null is still returned.
            ivLastIndex = ++ivCurrentIndex;
            if (ivCurrentIndex == input.length) {
                ivCurrentIndex = ivLastIndex;
                return null;
            }
            if (input[ivCurrentIndex] == '=') {
                ivLastIndex = ++ivCurrentIndex;
                return operators[OperatorConstants.OP_BIG_E];
            } else if (input[ivCurrentIndex] == '>') {
                ivLastIndex = ++ivCurrentIndex;
                return operators[OperatorConstants.OP_BITSH_R];
            }
            // A plain '>' is returned with only one character consumed.
            return operators[OperatorConstants.OP_BIGG];
       case '<' : // less than (<|<=|<<) 
            // Same as '>': the '<' is committed before the end-of-input test.
            ivLastIndex = ++ivCurrentIndex;
            if (ivCurrentIndex == input.length) {
                ivCurrentIndex = ivLastIndex;
                return null;
            }
            if (input[ivCurrentIndex] == '=') {
                ivLastIndex = ++ivCurrentIndex;
                return operators[OperatorConstants.OP_LES_E];
            } else if (input[ivCurrentIndex] == '<') {
                ivLastIndex = ++ivCurrentIndex;
                return operators[OperatorConstants.OP_BITSH_L];
            }
            return operators[OperatorConstants.OP_LESS];
       case '!' : // condition that is not (!=) 
           ivCurrentIndex++;
           if (ivCurrentIndex == input.length) {
               ivCurrentIndex = ivLastIndex;
               return null;
           }
           if (input[ivCurrentIndex] == '=') {
               ivLastIndex = ++ivCurrentIndex;
               return operators[OperatorConstants.OP_DIFF];
           } 
           // '!' is valid only as "!=".
           throw new SyntaxException("CSW_LPR_0126"); // Syntax Error: Operator not valid
        default : 
            // it isn't operator
            ivCurrentIndex = ivLastIndex;
            return null;
        }
        
    }

    /**
     * Indicates if the end of the file is reached.
     * @return true if the end is reached, false otherwise
     */
    public boolean parseEndOfFile() {
        //skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return true;
        } else { // null
            ivCurrentIndex = ivLastIndex; 
            return false;
        }
    }

    /**
     * Parses a function: a word made of letters that names a function of the syntax.
     * @return the FunctionParser instance for this function, null if not found
     */
    public FunctionParser parseFunction() {
        // The name is letters and '_' only, so digits end it; lookup is case sensitive against the
        // upper-case keys.
        final String name = parseLetters();
        if (name == null) {
            ivCurrentIndex = ivLastIndex;
            return null;
        }
        // The function name has to be written in upper case to match, because the map keys were
        // upper-cased on insert.
        final FunctionParser parser = syntax.getFunctionParser(name); 
        if (parser != null) {
            ivLastIndex = ivCurrentIndex;
            return parser;
        }
        ivCurrentIndex = ivLastIndex;
        return null;
    }
    
    /**
     * Parses a statement.
     * @return the StatementParser instance for this statement
     */
    public StatementParser parseStatement() {
       // try to get a statement
       final String name = parseLetters(); 
       if (name == null) {
           ivCurrentIndex = ivLastIndex;
           return null;
       }
        // Syntax.getStatementParser falls back to the function table, so a bare function name can
        // also start a statement.
        final StatementParser parser = syntax.getStatementParser(name);
        if (parser != null) {
            ivLastIndex = ivCurrentIndex;
            return parser;
        }
        ivCurrentIndex = ivLastIndex;
        return null;
    }

    /**
     * Throws a new SyntaxException wrapping e
     * with information about line broken, line number & current
     * error position.
     * @param e The SyntaxException
     * @throws SyntaxException information about line broken, line number & current error position is appended
     */
    public void throwErrorDetails(SyntaxException e)
            throws SyntaxException {

        // search where is the beginning of the current line to get
        // the broken line.

        StringBuffer lineBuffer = new StringBuffer(100);
        //Get the current line number
        Integer err_line_number = new Integer(ivLineNumber);

        // now read (to show) all characters until '\n' or '\r' 
        // but since some tabs might have been used and current line will be shown inside a tooltip 
        // we have to replace tabs with blank characters.

        int index = ivLineIndex;
        // Copies the line from the saved line start up to the next break.
        while (index < input.length) {
            // if we reach end of line stop
            if ((input[index] == '\n') || (input[index] == '\r')) {
                break;
            }
            if (input[index] == '\t') {
                // replace by blank character
                lineBuffer.append(" ");

            } else {
                lineBuffer.append(input[index]);
            }
            // try to append the next character
            index++;
        }

        // we suppose position is at the beginning of this line
        // so current error index in line is :
        int err_index_in_line = ivCurrentIndex - ivLineIndex + 1;
        Integer col_number = new Integer(err_index_in_line);

        // create a NEW SyntaxException that contains all information and ROOT exception
        // of actual one
        SyntaxException detailedExc = 
            new SyntaxException(e, 3, "CSW_LPR_0143", // Line {0}: {1}\nat column {2}.
                    new Object[] {err_line_number, lineBuffer, col_number});

        // store information in a real API
        detailedExc.setLine(lineBuffer.toString());
        detailedExc.setIndexInLine(ivCurrentIndex - ivLineIndex);

        // Always throws; callers never get a normal return from this method.
        throw detailedExc;
    }

    //----------------------------------------------------------------------------------------------------
    // Variables' management methods
    //----------------------------------------------------------------------------------------------------
    /**
     * Returns the variables container associated with this lexical tokenizer
     * @return The VariablesContainer of this lexical tokenizer
     */
    public VariablesContainer getVariables() {
        return ivVariables;
    }

    /**
     * Set a new variables container for this tokenizer
     * @param variablesContainer The new VariablesContainer
     */
    public void setVariables(VariablesContainer variablesContainer) {
        ivVariables = variablesContainer;
    }

    /**
     * Add a new local variable container to this tokenizer.
     * Add a new hermetic scope for local variable.
     */
    public void addInternalLocalVariables() {
        // Opens a nested scope whose parent is the current container; it must be paired with
        // removeInternalLocalVariables.
        ivVariables = new VariablesContainer(ivVariables);
    }

    /**
     * Remove the associated local variable container.
     * Remove the current hermetic scope for local variable.
     */
    public void removeInternalLocalVariables() {
        // Goes back to the parent; on a container without a parent this leaves ivVariables null.
        ivVariables = ivVariables.getGlobalVariables();
    }

    
    /**
     * Private method to parse a word constituted of only letters.
     * @return	The word that has been found, null otherwise
     */
    private String parseLetters() {
        boolean parsedCharacters = false;
        StringBuffer buffer = new StringBuffer(15);

        // skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return null;
        }

        // get the initial letter in the name
        if (isIdentifierStart(input[ivCurrentIndex])) {
            buffer.append(input[ivCurrentIndex++]);
            parsedCharacters = true;

            // continue constructing the name through letters 
            while (ivCurrentIndex != input.length && isIdentifierStart(input[ivCurrentIndex])) {
                buffer.append(input[ivCurrentIndex++]);
            }
        }

        //check if some letters have been found and return the string
        if (parsedCharacters) {
            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Private method to parse an identifier: a letter or '_' followed by letters, '_' or digits.
     * @return	The identifier that has been found, null otherwise
     */
    private String parseIdentifier() {
        boolean parsedCharacters = false;
        StringBuffer buffer = new StringBuffer(15);
    
        // skip any spaces
        skipSpaces();
        if (ivCurrentIndex == input.length) {
            return null;
        }
    
        // get the initial letter in the name
        if (isIdentifierStart(input[ivCurrentIndex])) {
            buffer.append(input[ivCurrentIndex++]);
            parsedCharacters = true;
    
            // continue constructing the name through letters and numbers
            while (ivCurrentIndex != input.length
                    && (isIdentifierStart(input[ivCurrentIndex]) || (isDigit(input[ivCurrentIndex])))) {
                buffer.append(input[ivCurrentIndex++]);
            }
        }
    
        // check if some letters have been found and return the string
        if (parsedCharacters) {
            // does not convert into upper case => case dependant
            return buffer.toString();
        } else {
            return null;
        }
    }

//----------------------------------------------------------------------------------------------------
// Getters & Setters
//----------------------------------------------------------------------------------------------------

    /**
     * Returns the actual syntax instance used by this tokenizer
     * @return the Syntax pointer
     */
    protected Syntax getSyntax() {
        return syntax;
    }

}
