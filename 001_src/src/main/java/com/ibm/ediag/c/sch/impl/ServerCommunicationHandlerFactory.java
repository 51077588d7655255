package com.ibm.ediag.c.sch.impl;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandler;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandlerFactory;
import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHException;
import com.ibm.ediag.c.sch.https.DefaultHttpsConfiguration;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.www.protocol.http.Handler;

/**
 * The ServerCommunicationHandlerFactory creates {@link ServerCommunicationHandler} instances. There are some methods available for
 * testing the availability of the server, mainly used for the configuration set up.
 *
 */
public class ServerCommunicationHandlerFactory implements IServerCommunicationHandlerFactory {

	/**
	 * Count the number of created handlers
	 */
	private int handlerCount = 0;

	/**
	 * The client's storage
	 */
	private final ILocalStorage localStorage;

	/**
	 * Whether HTTPS has already been configured by this factory
	 */
	private boolean httpsConfigured = false;

	/**
	 * Constructor - creates the ServerCommunicationHandlerFactory
	 *
	 * @param localStorage
	 *            the local storage used, to access to the server URL configured.
	 *
	 */
	public ServerCommunicationHandlerFactory(ILocalStorage localStorage) {
		this.localStorage = localStorage;
	}

	/**
	 * it creates a new instance of IServerCommunicationHandler
	 *
	 * @param sessionId
	 *            - the session of the client
	 * @param listener
	 *            - to process the asynchronous response events
	 * @return - a new IServerCommunicationHandler
	 * @throws SCHException
	 *             - if HTTPS cannot be configured or the server URL is invalid.
	 */
	synchronized public IServerCommunicationHandler createServerCommunicationHandler(SessionId sessionId, IServerResponseListener listener)
			throws SCHException {
		handlerCount++;

		// Performance tweak to not lookup the connection specification when not required
		if (!httpsConfigured) {
			// A missing "sch.https" value counts as on. If configureHttps throws, the flag stays
			// false and the next call tries again.
			if (!"OFF".equalsIgnoreCase(localStorage.getValue("sch.https"))) {
				DefaultHttpsConfiguration.configureHttps();
				httpsConfigured = true;
			}
		}
		return new ServerCommunicationHandler(getServerURL(), sessionId, listener, this);
	}

	/**
	 * @see IServerCommunicationHandlerFactory#getServerURL()
	 */
	public URL getServerURL() throws SCHException {
		// Read from local storage on every call, so a changed URL is used by the next handler or
		// ping.
		return getURL(getLocalStorage().getValue("connection.diagserverurl"));
	}

	/**
	 * @see com.ibm.ediag.c.sch.api.IServerCommunicationHandlerFactory#pingServer()
	 */
	public void pingServer() throws SCHException {
		MessageSender.pingUrl(getServerURL());
	}

	/**
	 * @return Returns the LocalStorage
	 */
	public ILocalStorage getLocalStorage() {
		return localStorage;
	}

	public static URL getURL(String url) throws SCHException {
		int i;
		if ((i = url.indexOf(':')) == -1) {
			throw new SCHException(3, "C_SCH_0007");
		}
		String type = url.substring(0, i);
		URL diagServerURL;

		try {
			if (type.equalsIgnoreCase("http")) {
				// The handler is chosen explicitly so that URL does not pick the JDK's default
				// protocol handler.
				diagServerURL = new URL(null, url, new Handler());
			}
			else
				if (type.equalsIgnoreCase("https")) {
					// Connections from this handler use the default context installed by
					// configureHttps.
					diagServerURL = new URL(null, url, new iaik.protocol.https.Handler());
				}
				else {
					throw new SCHException(3, "C_SCH_0007");
				}
			return diagServerURL;
		} catch (MalformedURLException e) {
			throw new SCHException(e, 3, "C_SCH_0007");
		}

	}
}
