package com.ibm.ediag.c.sch.api;

import com.ibm.ediag.c.common.bo.SessionId;

/**
 * Factory interface for IServerCommunicationHandler.
 * 
 */
public interface IServerCommunicationHandlerFactory {

    /**
     * Creates a IServerCommunicationHandler.
     * 
     * @param sessionId the session ID of the application associated with the creation of the
     * IServerCommunicationHandler
     * @param serverResponseListener the response listener associated to the server responses
     * @return the created server handler
     */
    IServerCommunicationHandler createServerCommunicationHandler(SessionId sessionId,
            IServerResponseListener serverResponseListener) throws SCHException;

    /**
     * Pings the server.
     * @throws SCHException on any error
     */
    void pingServer() throws SCHException;
}
