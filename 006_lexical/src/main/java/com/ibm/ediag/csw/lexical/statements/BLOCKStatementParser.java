package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.ArrayList;
import java.util.List;

/**
 * A block statement that only can contain statements inside it.
 */
public class BLOCKStatementParser extends StatementParser {

    /**
     * Default instance of this class
     */
    public final static StatementParser INSTANCE = new BLOCKStatementParser("BEGIN");

    /**
     * Default constructor:
     * 
     * @param name
     *            the name of the key word that represents the block.
     */
    private BLOCKStatementParser(final String name) {
        super(name);
    }

    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        final List list = new ArrayList(10);
        // Variables declared inside BEGIN ... END are scoped to the block; the add and remove
        // calls must stay paired.
        lt.addInternalLocalVariables();
        // Statements are read until the END keyword; a null statement before it is a syntax error.
        while (!lt.parseWord("END")) {
            final Statement stat = StatementParser.parseBaseStatement(lt);
            if (stat == null) {
                throw new SyntaxException("CSW_LPR_0139");
            }
            list.add(stat);
        }
        lt.removeInternalLocalVariables();
        return new BLOCKStatement(list);
    }

}
