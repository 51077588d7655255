package com.ibm.ediag.c.sch.impl;

import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHData;
import com.ibm.ediag.c.sch.api.SCHException;

/**
 *
 * An internal class used by SCH to process the data exchanged with the server, in asynchronous and synchronous calls.
 *
 */
public class ServerExchange {

	/**
	 * The data to send to the server
	 */
	private final SCHData data;

	/**
	 * The response from the server, or null if the response has not been received yet
	 */
	private SCHData response;

	/**
	 * The listener to call on completion, or null
	 */
	private final IServerResponseListener listener;

	/**
	 * The given exception, or null if everything went fine in the exchange
	 */
	private SCHException exception;

	/**
	 * The event generated for this exchange , or null if no event yet
	 */
	private String event;

	/**
	 * The constructor that initializes the ServerExchange with the information available at the moment the exchange starts
	 *
	 * @param data
	 *            the data to send
	 * @param listener
	 *            the listener defined by the caller
	 */
	public ServerExchange(SCHData data, IServerResponseListener listener) {
		this.data = data;
		this.listener = listener;
	}

	/**
	 * Used by withEvent to create an exchange that carries only an event.
	 */
	public ServerExchange(SCHData data, IServerResponseListener listener, String event) {
		this.data = data;
		this.listener = listener;
		this.event = event;
	}

	/**
	 * @return Returns the exception.
	 */
	public SCHException getException() {
		return exception;
	}

	/**
	 * @return Returns the listener.
	 */
	public IServerResponseListener getListener() {
		return listener;
	}

	/**
	 * @return Returns the data.
	 */
	public SCHData getData() {
		return data;
	}

	/**
	 * @return Returns the response.
	 */
	public SCHData getResponse() {
		return response;
	}

	/**
	 * @param exception
	 *            The exception to set.
	 */
	public void setException(SCHException exception) {
		// The caller in sendAndReceive waits until this or the response is set.
		this.exception = exception;
	}

	/**
	 * @param response
	 *            The response to set.
	 */
	public void setResponse(SCHData response) {
		this.response = response;
	}


	/**
	 * @return Returns the event.
	 */
	public String getEvent() {
		return event;
	}
	
	/**
	 * @param event The event to set.
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * @param event the event to use in the created instance
	 * @return a new ServerExchange that has this event and other informations copied from current ServerExchange 
	 */
	public ServerExchange withEvent(String event) {
		// The copy shares data and listener but has no response or exception, so the dispatcher
		// sends it as an event. The original exchange is left untouched.
		return new ServerExchange(data, listener, event);
	}
}
