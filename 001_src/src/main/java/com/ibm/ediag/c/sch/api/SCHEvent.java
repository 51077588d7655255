package com.ibm.ediag.c.sch.api;

import com.ibm.ediag.c.common.bo.event.Event;

/**
 * SCH Event : to be received with a IServerResponseListener.
 * 
 */
public class SCHEvent extends Event {

    /** exception */
    private final SCHException exception;
    
    /**
     * Constructor for SCHEvent.
     * 
     * @param message message
     * @param exception exception
     */
    public SCHEvent(String message, SCHException exception) {
        // Category 12 marks this event as coming from the SCH, so listeners can tell it apart from
        // other events.
        super(12, message);
        this.exception = exception;
    }
    
    /**
     * Constructor for SCHEvent.
     * 
     * @param message message
     */
    public SCHEvent(String message) {
        // With this constructor getException returns null, so a listener must check before using
        // it.
        super(12, message);
        this.exception = null;
    }

    /**
     * Returns the exception.
     * 
     * @return exception
     */
    public SCHException getException() {
        return exception;
    }

}
