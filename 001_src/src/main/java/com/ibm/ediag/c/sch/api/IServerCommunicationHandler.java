package com.ibm.ediag.c.sch.api;

/**
 * Interface for the Server communication handler (will send to X server an interpret X server data)
 * 
 */
public interface IServerCommunicationHandler {

    /**
     * Sends a server data.
     * 
     * @param sendMsg server data to send
     * @throws SCHException on sending error
     */
    void send(SCHData sendMsg) throws SCHException;

    /**
     * Sends a server data (synchronous with reply) and returns result server data.
     * 
     * @param sendMsg server data to send
     * @param url the URL of the server to send to
     * @return returned server data
     * @throws SCHException on communication error
     */
    SCHData sendAndReceive(SCHData sendMsg, String url) throws SCHException;

    /**
     * Stops events, finishes sender threads work and does not allow methods such as 'send' or 'sendAndReceive' to work
     * properly.
     */
    void stopEventsFinishSendingAndDie();


	/**
	 * Server ping
	 * 
	 * @throws SCHException on ping error
	 */
	void ping() throws SCHException;
}
