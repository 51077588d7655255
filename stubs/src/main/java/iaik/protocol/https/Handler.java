package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in for the https URL handler of the outside SSL library: opens the JDK's HTTPS connection,
 * over the sockets of the default client context when one is set.
 */
public class Handler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) new URL(url.toExternalForm())
				.openConnection();
		SSLClientContext context = HttpsURLConnection.getDefaultSSLContext();
		if (context != null) {
			connection.setSSLSocketFactory(context.getSocketFactory());
		}
		return connection;
	}
}
