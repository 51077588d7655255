package com.ibm.ediag.csw.lexical.api;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.Syntax;
import com.ibm.ediag.csw.lexical.parsers.VariablesContainer;
import com.ibm.ediag.csw.lexical.statements.ScriptParser;
import com.ibm.ediag.csw.lexical.types.Statement;
import com.ibm.ediag.csw.lexical.types.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides some services related to a script.
 * 
 * <p>
 * <b>Note: </b> ScriptHandler and ExpressionHandler classes can be instantiate
 * in the same time.
 * 
 */
public class ScriptHandler {

    /*** Instance of LexicalTokenizer, used for parsing. */
    private final LexicalTokenizer tokenizer;

    /*** Object lock. */
    private final Object lock = new Object();

    /** Script to execute. */
    private String script = null;

    /** Parsed statement, cache, to avoid to parse at each execution. */
    private Statement parsedStatement = null;

    /**
     * Constructeur.
     * 
     * @param syntax
     *            functions/statement used to parse text.
     */
    public ScriptHandler(final Syntax syntax) {

        // The tokenizer also keeps the variables of the last parsed script, which extractVariables
        // and parameter setting rely on.
        this.tokenizer = new LexicalTokenizer(syntax);
    }

    // // MANAGING SCRIPT

    /**
     * Executes the parsed script, after storing the given parameters in the
     * execution context.
     * 
     * <p>
     * The script must have been parsed before.
     * 
     * @param exec
     *            execution context.
     * @param params
     *            values of parameters used by one or more commands.
     * @return result of the evaluated function
     */
    public ScriptResult executeScript(final ExecutionContext exec,
            final Map params) throws StopScriptException, ExecutionException {

        // Parameters are set and the script executed under one lock, so no other thread can
        // redefine or reparse in between.
        synchronized (this.lock) {

            /* Saves given parameters in execution context. */
            if (params != null) {
                // Parameter names are matched against the variables found by the last parse.
                ExpressionHandler.setVariablesAndParameters(params,
                        this.tokenizer.getVariables(), exec);
            }
            /* Executes. */
            return this.executeScript(exec);
        }
    }

    /**
     * Executes the parsed script.
     * 
     * <p>
     * Throws an execution exception if no script is defined or if it has not
     * been parsed.
     * 
     * @param exec
     *            execution context.
     * @return result of the evaluated function
     */
    public ScriptResult executeScript(final ExecutionContext exec)
            throws StopScriptException, ExecutionException {

        // The lock is reentrant, so the call from the overload that also takes parameters does not
        // block.
        synchronized (this.lock) {
            /* Tests if the given script has been parsed and is stored in cache. */
            if (!this.isParsed()) {
                // A missing script and a script that is defined but not yet parsed are reported
                // with different codes.
                if (this.script == null) {
                    throw new ExecutionException(3,
                            "CSW_LPR_0211"); // $NON-NLS-1$
                }
                throw new ExecutionException(3, "CSW_LPR_0212"); // $NON-NLS-1$
            }

            /* Executes. */
            return this.parsedStatement.execute(exec);
        }
    }

    /**
     * Executes script. Parse once, then execute.
     * 
     * <p>
     * Do not use this method if you didn't parse it.
     * 
     * @return result of the evaluated function.
     */
    public ScriptResult executeScript() throws StopScriptException,
            ExecutionException {

        /* Creates an execution context, without any parameters. */
        final ExecutionContext exec = new ExecutionContext();

        // Passing null skips parameter setting entirely.
        return this.executeScript(exec, null);
    }

    /**
     * Sets script. Modifies stored one, if exists.
     * 
     * @param script
     *            script to execute.
     */
    public void defineScript(final String script) {

        synchronized (this.lock) {

            /* Stores the given script, and resets parsed values. */
            this.script = script;
            // The parsed form is cleared so the old script is never executed after a new one is
            // defined; parseScript must be called again.
            this.parsedStatement = null;
        }
    }

    /**
     * Parses the script code.
     * 
     * @param params
     *            given parameters, for the given script.
     * @throws SyntaxException
     *             if a syntax error occurs on script, or on provided parameter.
     */
    public void parseScript(final Map params) throws SyntaxException {

        // The script is tested and parsed under one lock, so it cannot be redefined in between.
        synchronized (this.lock) {

            if (this.script != null) {
                try {

                    /* Converts given given params in constant. */
                    final VariablesContainer constants =
                            new VariablesContainer(params);

                    /* Parses the statement. */
                    this.tokenizer.reset(this.script, constants);
                    // Unlike expressions, no end-of-file check is made here; the script parser
                    // decides how much text to consume.
                    final Statement stat =
                            ScriptParser.INSTANCE.parseStatement(this.tokenizer);

                    /* Script format is okay, then stores the script for further execution. */
                    this.parsedStatement = stat;
                } catch (final SyntaxException e) {

                    // On a syntax error the previous parsed statement is kept, and the error is
                    // handed to the tokenizer for position details.
                    this.tokenizer.throwErrorDetails(e);

                }
            } else {
                // This is raised when defineScript was never called or was called with null.
                throw new SyntaxException(3, "CSW_LPR_0141"); // $NON-NLS-1$
            }
        }
    }

    /**
     * Parses the script code.
     * 
     * @throws SyntaxException
     *             if a syntax error occurs on script.
     */
    public void parseScript() throws SyntaxException {
        // A null parameter map is passed to the variables container.
        this.parseScript(null);
    }

    /**
     * Tests if the script is parsed.
     * 
     * @return <code>true</code> if the script is parsed, <code>false</code>
     *         otherwise.
     */
    public boolean isParsed() {

        if (this.parsedStatement != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns stored script, if any.
     * 
     * @return stored script, <code>null</code> otherwise.
     */
    public String getScript() {

        return this.script;
    }

    /**
     * Get current variables values, known in stored script.
     * 
     * @param exec
     *            execution context.
     * @return the values of variables known in stored script, actually bound to
     *         a Map of Object associated to their names (String).
     * @throws ExecutionException
     *             if an error occurs during map computation.
     */
    public Map extractVariables(final ExecutionContext exec)
            throws ExecutionException {
        // Global values are added first, so a local variable with the same name overwrites the
        // global one in the result.
        final Map ret = new HashMap(10);

        /* Gets global variables values. */
        if (this.tokenizer.getVariables().getGlobalVariables() != null) {
            ret.putAll(this
                    .extractVariableValues(exec, this.tokenizer.getVariables()
                            .getGlobalVariables().getVariablesMap()));
        }

        /* Gets local variables values. */
        ret.putAll(this.extractVariableValues(exec,
                this.tokenizer.getVariables().getVariablesMap()));
        return ret;
    }

    /**
     * Extracts variables values from a provided Map.
     * 
     * @param exec
     *            execution context.
     * @param vars
     *            variables to extract value.
     * @return variables values, stored in a Map of Object binded to their names
     *         (String).
     * @throws ExecutionException
     *             if an error occurs during values extraction.
     */
    private Map extractVariableValues(final ExecutionContext exec,
            final Map vars) throws ExecutionException {

        // The initial capacity is twice the size to avoid rehashing. For example, 6 variables give
        // a capacity of 12.
        final Map ret = new HashMap(vars.size() * 2);

        final Iterator it = vars.keySet().iterator();

        Object key;
        while (it.hasNext()) {
            key = it.next();
            // Every value in the map is assumed to be a Variable; any other type fails the cast.
            ret.put(key, ((Variable) vars.get(key)).getValue(exec));
        }
        return ret;

    }
}
