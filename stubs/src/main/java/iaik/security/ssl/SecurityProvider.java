package iaik.security.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the security provider of the outside SSL library: it hands on to the JDK's
 * javax.net.ssl, giving each client context a TLS SSLContext.
 */
public class SecurityProvider {

	private static SecurityProvider provider = new SecurityProvider();

	public static void setSecurityProvider(SecurityProvider securityProvider) {
		provider = securityProvider;
	}

	static SecurityProvider getSecurityProvider() {
		return provider;
	}

	SSLContext getSSLContext() throws NoSuchAlgorithmException {
		return SSLContext.getInstance("TLS");
	}
}
