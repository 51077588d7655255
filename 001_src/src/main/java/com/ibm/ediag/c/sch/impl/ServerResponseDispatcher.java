package com.ibm.ediag.c.sch.impl;

import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHEvent;

import java.util.LinkedList;

/**
 * A class that is used to propagate the events and responses to the implementations of IServerResponseListener.
 */
public class ServerResponseDispatcher {

	private static ServerResponseDispatcher instance;

	private final LinkedList pendingQueue = new LinkedList();

	private Object lock = new Object();

	private boolean started = false;

	/**
	 * Constructor - creates a new ServerResponseDispatcher.
	 * <p>
	 * The Constructor will only be called by the getter.
	 */
	private ServerResponseDispatcher() {
	}

	/**
	 * Created on first use.
	 */
	public static ServerResponseDispatcher getInstance() {
		if (instance == null) {
			instance = new ServerResponseDispatcher();
		}
		return instance;
	}

	/**
	 * Dispatch the given response or event to the listener of the exchange.
	 * 
	 * @param received
	 *            the corresponding ServerExchange to dispatch
	 */
	public void dispatch(ServerExchange received) {
		IServerResponseListener listener = received.getListener();

		// Synchronous exchanges have no listener and are skipped.
		if (listener == null)
			return;

		// A response takes precedence over an event. The exception travels with the event, and an
		// exchange with neither is dropped.
		if(received.getResponse()!=null) {
			listener.handleServerResponse(received.getResponse());
		}
		else
		 if (received.getEvent() != null) {
			listener.handleEvent(new SCHEvent(received.getEvent(), received.getException()));
		}

	}

}
