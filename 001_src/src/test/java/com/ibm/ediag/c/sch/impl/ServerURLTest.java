/*
 * Checks that ServerCommunicationHandlerFactory.getURL accepts an upper-case HTTPS scheme and
 * returns the protocol as https, and that it refuses a URL without a scheme, an ftp URL and a
 * non-numeric port, each with code C_SCH_0007.
 */
package com.ibm.ediag.c.sch.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.sch.api.SCHException;

import org.junit.jupiter.api.Test;

class ServerURLTest {

	@Test
	void onlyWellFormedHttpAndHttpsURLsAreServerURLs() throws Exception {
		assertEquals("https", ServerCommunicationHandlerFactory.getURL("HTTPS://127.0.0.1/ediag").getProtocol());
		for (String url : new String[] { "127.0.0.1/ediag", "ftp://127.0.0.1/ediag", "http://127.0.0.1:port/ediag" }) {
			assertEquals("C_SCH_0007",
					assertThrows(SCHException.class, () -> ServerCommunicationHandlerFactory.getURL(url)).getCode());
		}
	}
}
