/*
 * Checks the failure path when the dialer library cannot be loaded. Direct connect and disconnect
 * calls on ConnectionManager throw ConnectionException with code C_SCH_0100. An asynchronous send
 * reports the same code to its listener as an SCHEvent instead of throwing.
 */
package com.ibm.ediag.c.sch.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.common.bo.event.Event;
import com.ibm.ediag.c.sch.api.ConnectionException;
import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHData;
import com.ibm.ediag.c.sch.api.SCHEvent;
import com.ibm.ediag.c.sch.api.TextSCHData;
import com.ibm.ediag.c.sch.impl.ServerCommunicationHandler;
import com.ibm.ediag.c.sch.impl.ServerCommunicationHandlerFactory;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM whose library path has no dialer (see the pom).
 */
class WithoutDialerTest {

	@Test
	void withoutTheDialerConnectionsFailWithItsCodeAndTheListenerHearsIt() throws Exception {
		URL url = ServerCommunicationHandlerFactory.getURL("http://127.0.0.1:1/ediag");
		// Two tries show that the failure repeats and does not happen only on the first load
		// attempt.
		for (int i = 0; i < 2; i++) {
			assertEquals("C_SCH_0100",
					assertThrows(ConnectionException.class, () -> ConnectionManager.getInstance().connect(url)).getCode());
		}
		assertEquals("C_SCH_0100",
				assertThrows(ConnectionException.class, () -> ConnectionManager.getInstance().disconnect()).getCode());

		BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
		SessionId session = new SessionId();
		session.setUsername("mechanic");
		ServerCommunicationHandler handler = new ServerCommunicationHandler(url, session, new IServerResponseListener() {
			public void handleServerResponse(SCHData data) {
			}

			public void handleEvent(Event event) {
				events.add(event);
			}
		}, null);
		handler.send(new TextSCHData("<hello/>"));
		// poll waits at most ten seconds and returns null on timeout; the handler is stopped
		// before the assertions so it is stopped even when they fail.
		SCHEvent event = (SCHEvent) events.poll(10, TimeUnit.SECONDS);
		handler.stopEventsFinishSendingAndDie();
		assertEquals("err_connectionEvent", event.getMessage());
		assertEquals("C_SCH_0100", event.getException().getCode());
	}
}
