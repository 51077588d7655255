package com.ibm.ediag.c.sch.impl;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandler;
import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHData;
import com.ibm.ediag.c.sch.api.SCHException;
import com.ibm.ediag.c.sch.api.TextSCHData;
import com.ibm.ediag.util.trace.Tracer;

import java.net.URL;

/**
 * Handles the exchanges between the Client and the Server.
 * 
 * The operations provided by the Server Communication Handler are the following:
 * <ul>
 * <li>send (no response is expected) </li>
 * <li>sendAndReceive (synchronous call, one server response is expected)</li>
 * </ul>
 * 
 * Exceptions:
 * <ul>
 * <li>The sendAndReceive method throws an exception if the communication with the server fails (server down or started using the wrong
 * URL, wrong message format or any other IO problem..) . If the Server provides an exception as a response, this exception is not thrown by
 * the SCH, but it is a normal response.</li>
 * </ul>
 */
public class ServerCommunicationHandler implements IServerCommunicationHandler {

	/**
	 * Handler of each synchronous message
	 */
	private final MessageSender sender;

	/**
	 * The url of the server, in case we need to send a message to other than
	 * the default
	 */
	private final String externalUrl;

	/**
	 * The listener to notify of the asynchronous responses
	 */
	private final IServerResponseListener listener;

	/**
	 * A reference to the Server Communication Handler Factory that created this.
	 */
	private final ServerCommunicationHandlerFactory factory;

	/**
	 * Has the handler been stopped?
	 */
	private boolean closed;

	/**
	 * Constructor, providing a reference of IServerResponseListener to handle the responses and events received on asynchronous sendings.
	 * 
	 * @param listener
	 */
	public ServerCommunicationHandler(URL url, SessionId sessionId, IServerResponseListener listener, ServerCommunicationHandlerFactory factory) {
		// Each handler starts its own sender thread as soon as it is built.
		closed = false;
		this.listener = listener;
		this.factory = factory;
		this.sender = new MessageSender(url,sessionId);
		externalUrl= url.toExternalForm();

		this.sender.startThread();

	}

	/**
	 * Test the availability of the Diagnostics Server.
	 * 
	 * @throws SCHException
	 *             - In case the access to the server doesnt work
	 */
	public void ping() throws SCHException {
		this.sender.ping();
	}


	/**
	 * Send and Receive a message to the server, waiting for the response.
	 * 
	 * @see com.ibm.ediag.c.sch.api.IServerCommunicationHandler#sendAndReceive(com.ibm.ediag.c.sch.api.SCHData, java.lang.String)
	 * @param data
	 *            - Data to be send and received
	 * @param url
	 *            - The URL of the Diagnostics Server
	 * @return - The Response received
	 * @throws SCHException
	 *             - In case the communication with the server fails (server down or started using the wrong URL, wrong message format or
	 *             any other IO problem..) . If the Server provides an exception as a response, this exception is not thrown by the SCH,
	 *             but it is a normal response
	 */
	public SCHData sendAndReceive(SCHData data, String url) throws SCHException {

		// A null URL is rejected before the closed check.
		if(url==null)
			throw new NullPointerException("No URL specified to SCH");

		if (closed)
			throw new SCHException(3, "C_SCH_0009");
		
		SCHData request;
		if (data != null) {
			request = data;
		} else {
			// A null request is sent as an empty text body.
			request = new TextSCHData("");
		}
		// No listener: the dispatcher ignores this exchange, and the result is read from its
		// fields below.
		ServerExchange exchange = new ServerExchange(request, null);
		// The comparison ignores case. A different URL runs on this thread through a fresh sender,
		// with no queue and none of the managed sender's cookies.
		if(!externalUrl.equalsIgnoreCase(url)) {
			// create a new connection and don't manage it 		
			new MessageSender(ServerCommunicationHandlerFactory.getURL(url),sender.getSessionId()).execute(exchange);
		}
		else {//managed connection
			// The monitor is held from enqueue until wait, so the sender's notify cannot come
			// before the caller starts waiting.
			synchronized (exchange) {
				sender.enqueue(exchange);
				try {
					// a wait may end before the sender has handled the exchange
					while (exchange.getResponse() == null && exchange.getException() == null)
						exchange.wait();
				} catch (InterruptedException e) {
					Tracer.debug(this, "Interrupted");
					// not sent if still queued, and the caller stays interrupted
					sender.dequeue(exchange);
					Thread.currentThread().interrupt();
				}
			}
		}
		// A response wins over an exception. Neither, as after an interruption, gives C_SCH_0001.
		if (exchange.getResponse() != null) {
			return exchange.getResponse();
		} else
			if (exchange.getException() != null) {
				throw exchange.getException();
			} else {
				throw new SCHException(3, "C_SCH_0001");
			}

	}


	/**
	 * Send a message to the server.
	 * <p>
	 * The client will never receive a "server response" event, but may receive "client response" events or "Exit event".
	 *
	 * @see com.ibm.ediag.c.sch.api.IServerCommunicationHandler#send(com.ibm.ediag.c.sch.api.SCHData)
	 * @param data
	 *            - Data to send
	 * @throws SCHException
	 *             - In case we cannot send the data
	 */
	public void send(SCHData data) throws SCHException {
		// The call returns at once; results and events reach the listener from the sender thread.
		if (closed)
			throw new SCHException(3,
					"C_SCH_0009");

		SCHData request;
		if (data != null) {
			request = data;
		} else {
			request = new TextSCHData("");
		}
		

		ServerExchange exchange = new ServerExchange(request, listener);
		sender.enqueue(exchange);

		
	}

	/**
	 * @return Returns the ServerResponseListener to respond the responses
	 */
	public IServerResponseListener getServerResponseListener() {
		return listener;
	}

	/**
	 * @return - Returns a reference of the Server Communication Handler Factory instance
	 */
	public ServerCommunicationHandlerFactory getServerCommunicationHandlerFactory() {
		return factory;
	}

	/**
	 * Stop the server communication handler after it's received all pending events to be sent
	 */
	public void stopEventsFinishSendingAndDie() {
		// New sends are refused first; exchanges already queued are still sent.
		closed = true;
		sender.stop();
	}


}
