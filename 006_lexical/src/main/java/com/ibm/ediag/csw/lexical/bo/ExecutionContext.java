package com.ibm.ediag.csw.lexical.bo;

import java.util.HashMap;

/**
 * Execution context of a script or a function.
 * 
 */
public class ExecutionContext {

    /** End script flag. */
    private boolean stopped = false;

    /** Additional parameters. */
    private final HashMap additionalParameters = new HashMap(10);

    /**
     * Tests if the execution is stopped.
     * 
     * @return <code>true</code> if the execution has been stopped,
     *         <code>false</code> otherwise.
     */
    public boolean isExecutionStopped() {

        return this.stopped;
    }

    /**
     * Stops execution.
     */
    public void stopExecution() {

        // The flag is only set here and is cleared only by reset().
        this.stopped = true;
    }

    /**
     * Resets execution.
     */
    public void reset() {

        // Only the stop flag is cleared; additional parameters are kept.
        this.stopped = false;
    }

    /**
     * Gets ad hoc parameter value.
     * 
     * @param key
     *            parameter key.
     * @return the parameter value if it exists, <code>null</code> otherwise.
     */
    public Object getAdditionalParameter(final String key) {

        return (this.additionalParameters.get(key));
    }

    /**
     * Binds parameter to a new value.
     * 
     * @param key
     *            parameter name.
     * @param value
     *            new parameter value.
     * @return previous value associated to this parameter, null otherwise.
     */
    public Object addAdditionalParameter(final String key, final Object value) {

        // An existing key is overwritten; the old value is returned so the caller can restore it.
        return this.additionalParameters.put(key, value);
    }

    /**
     * Removes parameter from the parameters Map.
     * 
     * @param key
     *            parameter name.
     */
    public void removeParameter(final String key) {

        this.additionalParameters.remove(key);
    }
}
