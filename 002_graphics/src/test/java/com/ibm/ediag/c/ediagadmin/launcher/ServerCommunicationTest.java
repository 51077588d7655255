/*
 * Runs the server communication handlers of a started program against DiagnosticServer, with one
 * server and one framework per test. start copies the shipped settings into a temporary file,
 * adding the server URL and any extra keys, then launches the program on that file and looks up
 * the storage and factory services. Handlers come from the factory and are tracked so that cleanup
 * stops them. The listener turns events and answers into plain values in one queue, so a test
 * reads what happened in order with heard().
 */
package com.ibm.ediag.c.ediagadmin.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.common.bo.event.Event;
import com.ibm.ediag.c.common.util.EncryptorDecryptor;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.c.sch.api.BytesSCHData;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandler;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandlerFactory;
import com.ibm.ediag.c.sch.api.IServerResponseListener;
import com.ibm.ediag.c.sch.api.SCHData;
import com.ibm.ediag.c.sch.api.SCHEvent;
import com.ibm.ediag.c.sch.api.SCHException;
import com.ibm.ediag.c.sch.api.TextSCHData;
import com.ibm.ediag.c.sch.connection.IProxyProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.w3c.www.protocol.http.HttpManager;

import stubs.server.DiagnosticServer;

/**
 * The server communication jobs, from the program's start against the stand-in diagnostic server.
 */
class ServerCommunicationTest {

	private static final String USER = "mechanic";
	private static final String PASSWORD = "wrench";

	@TempDir
	Path dir;

	private DiagnosticServer server;
	private Framework framework;
	private ILocalStorage storage;
	private IServerCommunicationHandlerFactory factory;
	private final List<IServerCommunicationHandler> handlers = new ArrayList<IServerCommunicationHandler>();
	/** What the listener of the handlers got: event messages, answers and exception codes */
	private final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();

	/**
	 * An event with an exception adds two entries, its message and then the exception code, which
	 * the tests read one after the other.
	 */
	private final IServerResponseListener listener = new IServerResponseListener() {
		public void handleServerResponse(SCHData data) {
			heard.add(data);
		}

		public void handleEvent(Event event) {
			heard.add(event.getMessage());
			if (((SCHEvent) event).getException() != null) {
				heard.add(((SCHEvent) event).getException().getCode());
			}
		}
	};

	/**
	 * Handlers are stopped before the framework that created them, and the server last; each test
	 * sets server before anything else.
	 */
	@AfterEach
	void stop() throws Exception {
		for (IServerCommunicationHandler handler : handlers) {
			handler.stopEventsFinishSendingAndDie();
		}
		if (framework != null) {
			framework.stop();
			framework.waitForStop(5000);
		}
		server.stop();
	}

	/**
	 * Starts the program with a copy of the shipped settings, the server URL and the settings given.
	 */
	private Path start(String url, String... settings) throws Exception {
		// settings must hold key, value pairs in turn; the returned path lets a test read back
		// what the program saved.
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream("../ediag.properties")) {
			properties.load(in);
		}
		properties.setProperty("connection.diagserverurl", url);
		for (int i = 0; i < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		Path file = dir.resolve("ediag.properties");
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			properties.store(out, null);
		}
		framework = Launcher.start(file.toString());
		storage = service(ILocalStorage.class);
		factory = service(IServerCommunicationHandlerFactory.class);
		return file;
	}

	private <T> T service(Class<T> type) {
		ServiceReference<T> reference = framework.getBundleContext().getServiceReference(type);
		return framework.getBundleContext().getService(reference);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getPort() + DiagnosticServer.PATH;
	}

	/**
	 * The session holds the password Base64-encoded, yet the Authorization header the server sees
	 * carries it plain, as Basic plus the Base64 of mechanic:wrench.
	 */
	private IServerCommunicationHandler handler(String password) throws SCHException {
		SessionId session = new SessionId();
		session.setUsername(USER);
		session.setPassword(base64(password));
		IServerCommunicationHandler handler = factory.createServerCommunicationHandler(session, listener);
		handlers.add(handler);
		return handler;
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	private static void assertCode(String code, Executable executable) {
		assertEquals(code, assertThrows(SCHException.class, executable).getCode());
	}

	private static String echo(IServerCommunicationHandler handler, String text, String url) throws SCHException {
		return ((TextSCHData) handler.sendAndReceive(new TextSCHData(text), url)).getValue();
	}

	private Object heard() throws InterruptedException {
		// Waits up to ten seconds and yields null on timeout, so a missing event fails the
		// comparison instead of hanging the test.
		return heard.poll(10, TimeUnit.SECONDS);
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket closes on return, leaving
		// nothing listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	void pingAcceptsTheServerAndReportsOtherCodesAndServerDown() throws Exception {
		server = new DiagnosticServer(0, USER, PASSWORD, null, null);
		start(url());
		// More pings than Jigsaw's pool has connections: each gives its connection back.
		for (int i = 0; i < 8; i++) {
			factory.pingServer();
		}
		handler(PASSWORD).ping();

		// The changed URL takes effect on the next ping without a restart; the server answers 404,
		// which is reported as C_SCH_0005 with the status as first parameter.
		storage.addKey("connection.diagserverurl", "http://127.0.0.1:" + server.getPort() + "/elsewhere");
		SCHException e = assertThrows(SCHException.class, () -> factory.pingServer());
		assertEquals("C_SCH_0005", e.getCode());
		assertEquals("404", e.getMessageParameters()[0]);

		server.stop();
		assertCode("C_SCH_0003", () -> handlers.get(0).ping());
	}

	@Test
	void sendAndReceiveAnswersTextOrBytesWithTheSessionCredentials() throws Exception {
		server = new DiagnosticServer(0, USER, PASSWORD, null, null);
		start(url());
		IServerCommunicationHandler handler = handler(PASSWORD);
		assertEquals("<hello/>", echo(handler, "<hello/>", url()));
		assertEquals("Basic " + base64(USER + ":" + PASSWORD), server.getRequests().get(0).getFirst("Authorization"));

		SCHData bytes = handler.sendAndReceive(new BytesSCHData(new byte[] { 0, 1, -1 }), url());
		assertArrayEquals(new byte[] { 0, 1, -1 }, ((BytesSCHData) bytes).getValue());

		DiagnosticServer other = new DiagnosticServer(0, USER, PASSWORD, null, null);
		try {
			// The URL given to sendAndReceive wins over the configured one: the other server gets
			// exactly this one request.
			assertEquals("<other/>", echo(handler, "<other/>", "http://127.0.0.1:" + other.getPort() + DiagnosticServer.PATH));
			assertEquals(1, other.getRequests().size());
		} finally {
			other.stop();
		}

		// A wrong password fails with C_SCH_0008 on each of eight tries, as many as the successful
		// pings above.
		IServerCommunicationHandler intruder = handler("hammer");
		for (int i = 0; i < 8; i++) {
			assertCode("C_SCH_0008", () -> echo(intruder, "<hello/>", url()));
		}
	}

	@Test
	void sendTellsTheListenerOfTheExchangeAndOfFailures() throws Exception {
		server = new DiagnosticServer(0, USER, PASSWORD, null, null);
		start(url());
		// The listener hears a processing event, then a receiving event, then the answer itself.
		handler(PASSWORD).send(new TextSCHData("<hello/>"));
		assertEquals("def_processingEvent", heard());
		assertEquals("def_receivingEvent", heard());
		assertEquals("<hello/>", ((TextSCHData) heard()).getValue());

		handler("hammer").send(new TextSCHData("<hello/>"));
		assertEquals("def_processingEvent", heard());
		assertEquals("err_identificationEvent", heard());
		assertEquals("C_SCH_0008", heard());

		// With the server down, send reports err_serverComEvent with C_SCH_0005, whereas ping in
		// the first test reports C_SCH_0003.
		server.stop();
		handlers.get(0).send(new TextSCHData("<hello/>"));
		assertEquals("def_processingEvent", heard());
		assertEquals("err_serverComEvent", heard());
		assertEquals("C_SCH_0005", heard());
	}

	@Test
	void stoppedHandlerFinishesPendingSendsAndRefusesLaterOnes() throws Exception {
		server = new DiagnosticServer(0, USER, PASSWORD, null, null);
		start(url());
		IServerCommunicationHandler handler = handler(PASSWORD);
		// Three sends are queued and then the handler is stopped: those three still go out, while
		// send and sendAndReceive after the stop throw C_SCH_0009.
		for (int i = 0; i < 3; i++) {
			handler.send(new TextSCHData("<pending/>"));
		}
		handler.stopEventsFinishSendingAndDie();
		assertCode("C_SCH_0009", () -> handler.send(new TextSCHData("<late/>")));
		assertCode("C_SCH_0009", () -> echo(handler, "<late/>", url()));
		// Polls every 100 ms for at most 10 s until the server has recorded the three queued
		// requests.
		for (int i = 0; i < 100 && server.getRequests().size() < 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(3, server.getRequests().size());
	}

	@Test
	void settingsAndTheirChangesReachTheSystemAndHttpManagerWithTheProxyAuthorization() throws Exception {
		server = new DiagnosticServer(0, USER, PASSWORD, null, null);
		String proxyPort = Integer.toString(server.getPort());
		// The configured server is not there: only going through the proxy, the stand-in server, answers.
		String url = "http://127.0.0.1:" + freePort() + DiagnosticServer.PATH;
		// The proxy password is given encrypted under connection.proxypwd; after start, the saved
		// file holds it only as Base64 under connection.proxypwd64.
		Path file = start(url, "connection.useproxy", "true", "connection.proxyaddress", "127.0.0.1",
				"connection.proxyport", proxyPort, "connection.timeout", "70000",
				"connection.proxypwd", EncryptorDecryptor.encryptDecrypt("gear"));
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			saved.load(in);
		}
		assertNull(saved.getProperty("connection.proxypwd"));
		assertEquals(base64("gear"), saved.getProperty("connection.proxypwd64"));
		// The settings reach the system properties when the program starts.
		assertEquals("70000", System.getProperty(IProxyProperties.TIMEOUT_P));
		assertEquals(proxyPort, System.getProperty(IProxyProperties.PROXY_PORT_P));

		IServerCommunicationHandler handler = handler(PASSWORD);
		assertEquals("<proxied/>", echo(handler, "<proxied/>", url));
		// No proxy user is set yet, so the first proxied request has no Proxy-Authorization
		// header.
		assertNull(server.getRequests().get(0).getFirst("Proxy-Authorization"));
		assertEquals(proxyPort, HttpManager.getManager().getProperties().getProperty(IProxyProperties.PROXY_PORT_P));
		assertEquals("70000", HttpManager.getManager().getProperties().getProperty(IProxyProperties.TIMEOUT_P));

		// Storage changes reach both the system properties and HttpManager's properties without a
		// restart. The next request carries Basic plus the Base64 of driver:gear, built from the
		// new proxy user and the stored password.
		storage.addKey("connection.proxyuser", "driver");
		storage.addKey("connection.conntimeout", "3000");
		assertEquals("3000", System.getProperty(IProxyProperties.CONN_TIMEOUT_P));
		assertEquals("<proxied/>", echo(handler, "<proxied/>", url));
		assertEquals("Basic " + base64("driver:gear"), server.getRequests().get(1).getFirst("Proxy-Authorization"));
		assertEquals("3000", HttpManager.getManager().getProperties().getProperty(IProxyProperties.CONN_TIMEOUT_P));

		storage.addKey("connection.useproxy", "false");
		// Straight to the server that is not there: Jigsaw fails the exchange with a RuntimeException.
		assertCode("C_SCH_0005", () -> echo(handler, "<direct/>", url));
	}

	@Test
	void httpsExchangesOverTlsAndBringsTheSessionCookieBack() throws Exception {
		String keyStore = dir.resolve("localhost.p12").toString();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "1", "-storetype", "PKCS12", "-keystore", keyStore, "-storepass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		server = new DiagnosticServer(0, USER, PASSWORD, keyStore, "changeit");
		// The client trusts the same store the server serves its certificate from; the finally
		// block clears both properties so later tests keep the default trust.
		System.setProperty("javax.net.ssl.trustStore", keyStore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			String url = "https://127.0.0.1:" + server.getPort() + DiagnosticServer.PATH;
			start(url, "sch.https", "ON");
			IServerCommunicationHandler handler = handler(PASSWORD);
			assertEquals("<first/>", echo(handler, "<first/>", url));
			assertEquals("<second/>", echo(handler, "<second/>", url));
			// The first request has no cookie, and after it the handler sends back a cookie named
			// EDIAGSESSION.
			assertNull(server.getRequests().get(0).getFirst("Cookie"));
			assertTrue(server.getRequests().get(1).getFirst("Cookie").startsWith("EDIAGSESSION="));
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}
}
