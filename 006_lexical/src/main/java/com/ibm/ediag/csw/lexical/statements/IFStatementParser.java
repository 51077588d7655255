package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * The if then else statement manager.
 */
public class IFStatementParser extends StatementParser {

    /**
     * Default instance:
     */
    public final static StatementParser INSTANCE = new IFStatementParser();

    /**
     * Default constructor:
     */
    private IFStatementParser() {
        super("IF");
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        final Expression sortExp = ExpressionParser.parse(lt);
        if (sortExp.getExpressionType() != 4) {
            throw new SyntaxException("CSW_LPR_0102");
        }
        if (!lt.parseWord("THEN")) {
            throw new SyntaxException("CSW_LPR_0137");
        }
        final Statement st_then = parseBaseStatement(lt);
        if (st_then == null) {
            throw new SyntaxException("CSW_LPR_0100");
        }

        // ELSE is optional and binds to this IF, the nearest one, after the THEN statement.
        if (lt.parseWord("ELSE")) {
            final Statement st_else = parseBaseStatement(lt);
            return new IFStatement(sortExp, st_then, st_else);
        }
        return new IFStatement(sortExp, st_then);
    }

}
