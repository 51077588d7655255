package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.StatementParser;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to parse the lexical scripts.
 */
public class ScriptParser extends StatementParser {

    /**
     *  Default instance of this class
     */
    public final static StatementParser INSTANCE = new ScriptParser();
    
    /**
     * Default constructor:
     */
    private ScriptParser() {
        super("SCRIPT");
    }
    
    /**
     * @see com.ibm.ediag.csw.lexical.parsers.StatementParser#parseStatement(LexicalTokenizer)
     */
    public Statement parseStatement(final LexicalTokenizer lt) throws SyntaxException {
        final List list = new ArrayList(30);
        // The whole script shares one outermost variable scope, left open at end of file so the
        // handler can still read and set the script's variables.
        lt.addInternalLocalVariables();
        while (!lt.parseEndOfFile()) {
            final Statement stat = StatementParser.parseBaseStatement(lt);
            if (stat == null) {
                throw new SyntaxException("CSW_LPR_0138");
            }
            list.add(stat);
        }
        // A script is returned as a plain block, so it runs and stops exactly like BEGIN ... END.
        return new BLOCKStatement(list);
    }
    
}
