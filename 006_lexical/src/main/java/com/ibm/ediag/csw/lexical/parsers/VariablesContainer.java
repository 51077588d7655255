package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.expressions.DefaultVariable;
import com.ibm.ediag.csw.lexical.types.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains the variables used by a reflection based Scripting tool.
 * Variables are stored in a standard table. A variable has a name which is unique inside its container
 *
 */
public class VariablesContainer {

//**********************************************************************************************
// Member Variables
//**********************************************************************************************

    /**
     * Container for the variables features.
     */
    private final HashMap variables;

    /**
     * Container for the global variables features.
     * The access is allowed only if code to be interpreted is global,
     * otherwise, it is local at one interpreter level
     */
    private VariablesContainer globalVariables;

//**********************************************************************************************
// Constructor
//**********************************************************************************************
    /**
     * Default constructor.
     */
    public VariablesContainer() {
        variables = new HashMap(10);
        globalVariables = null;
    }

    /**
     * Constructor from the containing table for the global variables.
     * @param globalVars The global variables table
     */
    public VariablesContainer(final VariablesContainer globalVars) {
        // Record the global table feature related to this local one.
        variables = new HashMap(10);
        // Only a reference is kept, so variables added later to the parent are seen by this scope.
        globalVariables = globalVars;
    }

    /**
     * Constructor from the containing table for the initial variables.
     * It is used when the library is instantiated
     * @param vars the initial variables that will be contained by this VariableContainer
     */
    public VariablesContainer(final Map vars) {
        variables = new HashMap(10);
        globalVariables = null;
        if (vars != null) {
            final Iterator names = vars.keySet().iterator();
            // wrap each entry in a variable and add it without checking
            while(names.hasNext()) {
                final String name = (String) names.next();
                Object val = vars.get(name);
                Variable variable = new DefaultVariable(name, val);
                // Bypasses the scope checks, because a fresh container has no parent and the map
                // keys are unique.
                addVariableNoException(variable);
            }
        }
    }
//**********************************************************************************************
// Public Methods
//**********************************************************************************************
    /**
     * Adds a new variable inside this container.
     * It is not allowed to add variable with a name already present in its parent VariableContainer if any
     * @param var The variable to be added.
     * @throws detailed exception when adding the variable do not respect the conditions
     */
    public void addVariable(final Variable var) throws SyntaxException {
        // not already defined in a parent scope
        if (containsGlobalVariable(var.getName())) { // means that global variable is locally hidden
            throw new SyntaxException(3, "CSW_LPR_0120", new Object [] {var.getName()});
        }

        // not already defined in this current scope
        if (containsVariable(var.getName())) {
            throw new SyntaxException(3, "CSW_LPR_0121", new Object [] {var.getName()});
        }

        // add the Variable in the actual container
        variables.put(var.getName(), var);
    }

    /**
     * Adds a new variable inside this container without any carried out checking on its name
     * @param var The variable we want to add to the container
     */
    public void addVariableNoException(final Variable var) {
        variables.put(var.getName(), var);
    }

    /**
     * Checks if a variable is included in this container or its parent
     * @param name The name (the identifier) of the variable
     * @return true if it is contained, false otherwise
     */
    public boolean containsVariable(final String name) {
        if (globalVariables != null) {// local scope: check the parent as well
            // The search goes up the whole chain of enclosing scopes.
            if(variables.containsKey(name) || globalVariables.containsVariable(name)) {
                return true;
            } else {
                return false;
            }
        } else {// global scope
            return variables.containsKey(name);
        }
    }

    /**
     * Checks if a variable included in the parents' containers
     * @param name The name (the identifier) of the variable
     * @return true if it is contained, false otherwise
     * @throws SyntaxException If any problem occurs when searching for the variable in the parent container
     */
    protected boolean containsGlobalVariable(final String name) throws SyntaxException {
        return globalVariables != null ? globalVariables.containsVariable(name) : false;
    }

    /**
     * Retrieve a variable from its name
     * @param name The name of the variable
     * @return The variable we were looking for. Null if not found
     */
    public Variable getVariable(final String name) {
        Variable variable = (Variable) variables.get(name);
        if (variable == null && globalVariables != null) {
            // Local entries take precedence over the parent's entries.
            variable = globalVariables.getVariable(name);
        }
        return variable;
    }

    /**
     * Remove all the variables stored in this container
     */
    public void clearVariables() {
        variables.clear();
    }

    /**
     * Remove a variable stored in this container from its name
     * @param varName The name of the variable we want to remove
     */
    public void removeVariable(String varName) {
        // Only this scope is affected; a variable of the same name in a parent stays.
        variables.remove(varName);
    }


//**********************************************************************************************
// Getters & Setters
//**********************************************************************************************

    /**
     * Set the variables' map containing the global variables
     * @param varTable The VariablesContainer containing the global variables
     */
    public void setGlobalVariables(final VariablesContainer varTable) {
        globalVariables = varTable;
    }

    /**
     * Get the variables' map containing the global variables
     */
    public VariablesContainer getGlobalVariables() {
        return globalVariables;
    }

    /**
     * Get a map containing the name of each stored variable and its value,
     * including the variables of the global containers
     * @param context the ExecutionContext describing the current execution
     * @return the map containing the variables and their values
     * @throws ExecutionException The exception thrown when getting a value for a particular variable
     */
    public Map extractAllValues(final ExecutionContext context) throws ExecutionException {
        Map varValues = new HashMap(variables.size()*2);
        Iterator keys = variables.keySet().iterator();
        Object key = null;
        while (keys.hasNext()) {
            key = keys.next();
            varValues.put(key, ((Variable)variables.get(key)).getValue(context));
        }
        if (getGlobalVariables() != null) {
            // The locals are put over the parent values, so a local variable hides a parent one
            // of the same name, as in getVariable.
            Map globalValues = getGlobalVariables().extractAllValues(context);
            globalValues.putAll(varValues);
            varValues = globalValues;
        }
        return varValues;
    }

    /**
     * Returns the map containing the variables stored in this particular VariableContainer
     * @return the map containing the variables
     */
    public Map getVariablesMap(){
        // Returns the live internal map, so changes made by the caller change this container.
        return variables;
    }
}
