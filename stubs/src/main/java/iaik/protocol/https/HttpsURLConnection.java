package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;

/**
 * Stand-in for the HTTPS connection of the outside SSL library: holds the default client context
 * that the connections opened by Handler use.
 */
public class HttpsURLConnection {

	private static SSLClientContext defaultContext;

	public static void setDefaultSSLContext(SSLClientContext context) {
		defaultContext = context;
	}

	static SSLClientContext getDefaultSSLContext() {
		return defaultContext;
	}
}
