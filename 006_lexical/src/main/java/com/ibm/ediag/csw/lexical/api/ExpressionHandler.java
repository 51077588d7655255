package com.ibm.ediag.csw.lexical.api;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.ExpressionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.parsers.Syntax;
import com.ibm.ediag.csw.lexical.parsers.VariablesContainer;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Variable;

import java.util.Iterator;
import java.util.Map;

/**
 * Provides some services related to a lexical expression.
 * 
 * <p>
 * <b>Note: </b> ScriptHandler and ExpressionHandler classes can be instantiate
 * in the same time.
 * 
 */
public class ExpressionHandler {

    /*** Instance of LexicalTokenizer, used for parsing. */
    private final LexicalTokenizer tokenizer;

    /*** Object lock. */
    private final Object lock = new Object();

    /** Last evaluated expression. Avoids to parse identical script twice. */
    private String lastExpression = null;

    /** Last parsed expression. Cache, to avoid to parse it again. */
    private Expression parsedExpression = null;

    /**
     * Constructeur.
     * 
     * @param syntax
     *            functions/statement used to parse text.
     */
    public ExpressionHandler(final Syntax syntax) {

        // Each handler owns its own tokenizer, so the variables it collects belong to this
        // handler's last parsed expression only.
        this.tokenizer = new LexicalTokenizer(syntax);
    }

    /**
     * Evaluates an expression set. Parses once, evaluation each time.
     * 
     * @param expression
     *            expression in a supported lexical language.
     * @param params
     *            values of parameters used by one or more commands.
     * @return computation result
     * @throws ExecutionException
     *             if an error occurs during text evaluation, or if no
     *             expression is defined.
     * @throws SyntaxException
     *             if a syntax error occurs on provided parameter.
     */
    public Object evaluateExpression(final String expression,
            final Map params) throws SyntaxException, ExecutionException {

        // The cache fields and the shared tokenizer are read and written together, so all
        // evaluation holds the same lock.
        synchronized (this.lock) {

            /* Initialization. */
            final ExecutionContext exec = new ExecutionContext();

            /*
             * Verifies if the given expression is the same instance as the one
             * stored in cache.
             */
            if (expression == null || expression != this.lastExpression) {

                /* Stores expression and parsed value. */
                this.parseExpression(expression, params);
            } else if (params != null) {

                /* Sets variables and parameters. */
                ExpressionHandler.setVariablesAndParameters(params,
                        this.tokenizer.getVariables(), exec);
            }

            /* Evaluation. */
            return this.parsedExpression.getValue(exec);
        }
    }

    /**
     * Evaluates an expression set. Parses once, evaluation each time.
     * 
     * <p>
     * This method works for a <b>numeric</b> expression.
     * 
     * @param expression
     *            expression in a supported lexical language.
     * @param params
     *            values of parameters used by one or more commands.
     * @return computation result
     * @throws ExecutionException
     *             if an error occurs during text evaluation, or if no
     *             expression is defined.
     * @throws SyntaxException
     *             if a syntax error occurs on provided parameter.
     */
    public double evaluateNumericExpression(final String expression,
            final Map params) throws SyntaxException, ExecutionException {

        // Same identity-based cache as the generic evaluation; only the result type differs.
        synchronized (this.lock) {

            /* Initialization. */
            final ExecutionContext exec = new ExecutionContext();

            /* Verifies if the given expression is the same instance as the one
             stored in cache. */
            if (expression == null || expression != this.lastExpression) {

                /* Stores expression and parsed values. */
                this.parseExpression(expression, params);
            } else if (params != null) {
                /* Sets variables and parameters. */
                ExpressionHandler.setVariablesAndParameters(params,
                        this.tokenizer.getVariables(), exec);
            }

            /* Evaluation. */
            return this.parsedExpression
                    .getNumericValue(exec);
        }
    }

    /**
     * Evaluates an expression set. Parses once, evaluation each time.
     * 
     * <p>
     * This method works for a <b>string</b> expression.
     * 
     * @param expression
     *            expression in a supported lexical language.
     * @param params
     *            values of parameters used by one or more commands.
     * @return computation result
     * @throws ExecutionException
     *             if an error occurs during text evaluation, or if no
     *             expression is defined.
     * @throws SyntaxException
     *             if a syntax error occurs on provided parameter.
     */
    public String evaluateStringExpression(final String expression,
            final Map params) throws SyntaxException, ExecutionException {

        // Same identity-based cache as the generic evaluation; only the result type differs.
        synchronized (this.lock) {

            /* Initialization. */
            final ExecutionContext exec = new ExecutionContext();

            /* Verifies if the given expression is the same instance as the one
             stored in cache. */
            if (expression == null || expression != this.lastExpression) {

                /* Stores expression and parsed values. */
                this.parseExpression(expression, params);
            } else if (params != null) {
                /* Sets variables and parameters. */
                ExpressionHandler.setVariablesAndParameters(params,
                        this.tokenizer.getVariables(), exec);
            }

            /* Evaluation. */
            return this.parsedExpression
                    .getStringValue(exec);
        }
    }

    /**
     * Parses an expression, stores it and the provided parameters in cache.
     * 
     * @param expression
     *            expression in a supported lexical language.
     * @param params
     *            values of parameters used by one or more commands.
     * @throws SyntaxException
     *             if a syntax error occurs on provided text.
     */
    protected void parseExpression(final String expression, final Map params)
            throws SyntaxException {

        // A null expression is rejected before the tokenizer is reset, so the previous cache stays
        // in place.
        if (expression == null) {
            throw new SyntaxException("CSW_LPR_0211");
        }

        // On a parse, the parameters are turned into constants for the parser; on a cache hit they
        // are set as variables or additional parameters instead.
        try {
            /* Convert given given params in constant. */
            final VariablesContainer constants =
                    new VariablesContainer(params);

            /* Parses the expression. */
            this.tokenizer.reset(expression, constants);
            // The whole expression must be consumed; a valid prefix followed by extra text is not
            // accepted.
            final Expression exp = ExpressionParser.parse(this.tokenizer);

            /* Verifies that we are at the end of the text. */
            if (!this.tokenizer.parseEndOfFile()) {

                // The text has trailing content after a complete expression, for example "1+2 3".
                throw new SyntaxException(3, "CSW_LPR_0140");
            }

            /*
             * Script format is okay, then stores the script for further
             * evaluation.
             */
            this.parsedExpression = exp;
            // The cache is updated only after a full successful parse. The cache key is compared by
            // reference (!=), so an equal but different String instance is parsed again.
            this.lastExpression = expression;

        } catch (final SyntaxException e) {

            // The tokenizer now holds the failed expression's variables, so the cached expression
            // is parsed again on its next evaluation.
            this.lastExpression = null;
            // Syntax errors are passed to the tokenizer, which knows the current position in the
            // text, for reporting.
            this.tokenizer.throwErrorDetails(e);

        }
    }

    /**
     * Sets provided variables values, and creates additional parameters to
     * execution context.
     * 
     * <p>
     * This method does not verify if an additional parameter is null or its
     * type is correct for a provided parameter name.
     * 
     * @param params
     *            values of parameters used by one or more commands.
     * @param vars
     *            variables container.
     * @param exec
     *            execution context, used given parameters.
     * @throws ExecutionException
     *             if variables values cannot be set during execution context
     *             setting.
     */
    protected static final void setVariablesAndParameters(final Map params,
            final VariablesContainer vars, final ExecutionContext exec)
            throws ExecutionException {

        // Params must not be null and its keys must be Strings, otherwise the cast below fails.
        final Iterator it = params.keySet().iterator();

        String key;
        Variable var;
        while (it.hasNext()) {

            key = (String) it.next();
            // A name known to the parsed text sets that variable's value; any other name becomes
            // an additional parameter of the context.
            var = vars.getVariable(key.toUpperCase());
            if (var != null) {
                // A value of the wrong type for the variable is not checked here; the variable's
                // setter decides.
                var.setValue(exec, params.get(key));
            } else {
                exec.addAdditionalParameter(key, params.get(key));
            }
        }
    }
}
