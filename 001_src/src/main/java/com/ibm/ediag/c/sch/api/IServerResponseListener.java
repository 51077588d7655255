package com.ibm.ediag.c.sch.api;

import com.ibm.ediag.c.common.bo.event.Event;

/**
 * Interface for server response listener : should handle the server receptions.
 * 
 */
public interface IServerResponseListener {

    /**
     * Handles the server data.
     * 
     * @param data server received data
     */
    void handleServerResponse(SCHData data);

    /**
     * Handles events from the SCH.
     * 
     * @param event event from server
     */
    void handleEvent(Event event);
}
