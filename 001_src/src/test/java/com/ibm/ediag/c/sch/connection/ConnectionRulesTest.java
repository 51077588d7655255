/*
 * Checks how ConnectionManager turns the connection settings held in a LocalStorage into request
 * headers and system properties. The test writes a properties file, wraps it in LocalStorage and
 * ConnectionSettings, and passes those to init on the singleton manager, so the settings in force
 * are whichever init ran last in the JVM. Later steps edit the storage and read the results
 * straight back, which expects the changes to take effect without another init.
 */
package com.ibm.ediag.c.sch.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.localstorage.impl.LocalStorage;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionRulesTest {

	@TempDir
	Path dir;

	private static String basic(String userAndPassword) {
		return "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes());
	}

	private static URLConnection connection(String url) throws Exception {
		// Overrides connect with nothing, so setConnection can add its headers and the test can
		// read them back without opening a socket.
		return new URLConnection(new URL(url)) {
			public void connect() {
			}
		};
	}

	@Test
	void proxyHeadersFollowTheProtocolAndCredentialsAndSettingsFallBack() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("connection.useproxy", "true");
		settings.setProperty("connection.proxyaddress", "127.0.0.1");
		settings.setProperty("connection.proxyport", "3128");
		settings.setProperty("connection.proxyuser", "driver");
		// Only the Base64 form of the proxy password is stored, while the expected proxy header
		// encodes the plain driver:gear pair.
		settings.setProperty("connection.proxypwd64", Base64.getEncoder().encodeToString("gear".getBytes()));
		settings.setProperty("connection.timeout", "70000");
		String file = dir.resolve("settings.properties").toString();
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		}
		LocalStorage storage = new LocalStorage(file);
		ConnectionManager.getInstance().init(new ConnectionSettings(storage));

		URLConnection https = connection("https://127.0.0.1/ediag");
		ConnectionManager.getInstance().setConnection(https, null);
		assertEquals(basic("driver:gear"), https.getRequestProperty("Https-Proxy-Authorization"));
		assertNull(https.getRequestProperty("Proxy-Authorization"));
		assertNull(https.getRequestProperty("Authorization"));

		// With the proxy user emptied, the http request gets no proxy header, while the session's
		// user name still yields an Authorization header.
		storage.addKey("connection.proxyuser", "");
		SessionId session = new SessionId();
		session.setUsername("mechanic");
		session.setPassword("");
		URLConnection http = connection("http://127.0.0.1/ediag");
		ConnectionManager.getInstance().setConnection(http, session);
		assertNull(http.getRequestProperty("Proxy-Authorization"));
		assertEquals(basic("mechanic:"), http.getRequestProperty("Authorization"));

		// Removing the timeout key sets the system property back to 600000, and turning the proxy
		// off sets proxySet to false but leaves the proxy host in place.
		storage.removeKey("connection.timeout");
		assertEquals("600000", System.getProperty(IProxyProperties.TIMEOUT_P));
		storage.addKey("connection.useproxy", "false");
		assertEquals("false", System.getProperty(IProxyProperties.PROXY_SET_P));
		assertEquals("127.0.0.1", System.getProperty(IProxyProperties.PROXY_HOST_P));
	}
}
