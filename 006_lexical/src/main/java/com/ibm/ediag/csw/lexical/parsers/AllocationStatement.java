package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.expressions.DefaultVariable;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;
import com.ibm.ediag.csw.lexical.types.Variable;

/** An allocation statement. */
public class AllocationStatement implements Statement {
		
	/** Assigned variable. */
	private final Variable variable;
	/** Associated expression for the target value, or null if the default value is to be used. */
	private final Expression expression;
	/** Flag that indicates whether the default variable is to be used. */
	private final boolean usesDefaultVariable;
	
	/**
	 * Constructor for statements with a named variable.
	 * @param variable Variable for which the value must be set
	 * @param expression Associated expression for the target value, or null if the
	 *                   default value is to be used.
	 */
	public AllocationStatement(Variable variable, Expression expression) {
		// Named-variable statements never fall back to a default value: a null expression makes
		// execute throw.
		this.variable = variable;
		this.expression = expression;
		usesDefaultVariable = false;
	}
	
	/**
	 * Constructor for statements with the default variable.
	 * @param variable Default variable for which the value must be set
	 * @param expression Associated expression for the target value, or null if the
	 *                   default value is to be used.
	 */
	public AllocationStatement(DefaultVariable variable, Expression expression) {
		this.variable = variable;
		this.expression = expression;
		// This flag is what lets execute cast the variable back to DefaultVariable when no
		// expression is given.
		usesDefaultVariable = true;
	}
	
	// see Statement#execute(ExecutionContext)
	public ScriptResult execute(ExecutionContext context) throws ExecutionException {
		// A stop request is checked before anything else, so no assignment happens once execution
		// is stopped.
		if (context.isExecutionStopped()) {
			throw new StopScriptException();
		} else if (variable == null) {
			// A null variable and a null expression on a named variable raise the same error code.
			throw new ExecutionException(3, "CSW_LPR_0206");
		} else if (expression != null) {
			variable.setValue(context, expression);
		} else if (usesDefaultVariable) {
			((DefaultVariable)variable).setDefaultValue();
		} else {
			throw new ExecutionException(3, "CSW_LPR_0206");
		}
		// An allocation yields no script result; callers must accept null.
		return null;
	}

	// see Statement#isFunction()
	public boolean isFunction() {
		return false;
	}
	
}
