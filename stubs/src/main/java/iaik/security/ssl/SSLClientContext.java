package iaik.security.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the client context of the outside SSL library: hands on to a javax.net.ssl
 * SSLContext that trusts the JDK's trust store (javax.net.ssl.trustStore) and presents the client
 * credentials added. The allowed protocol versions asked for (SSL 3.0 to TLS 1.0) are disabled in
 * the JDK, so the context uses the JDK's enabled TLS versions.
 */
public class SSLClientContext {

	private static final char[] KEY_PASSWORD = new char[0];

	private final SSLContext context;
	private KeyStore credentials;

	public SSLClientContext() {
		try {
			context = SecurityProvider.getSecurityProvider().getSSLContext();
			context.init(null, null, null);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The JDK no longer enables the versions the client asks for (see above): they are not applied.
	 */
	public void setAllowedProtocolVersions(int minimum, int maximum) {
	}

	public void addClientCredentials(X509Certificate[] chain, PrivateKey key) {
		try {
			if (credentials == null) {
				credentials = KeyStore.getInstance("PKCS12");
				credentials.load(null, null);
			}
			credentials.setKeyEntry("client" + credentials.size(), key, KEY_PASSWORD, chain);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(credentials, KEY_PASSWORD);
			context.init(factory.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public List<String> getEnabledCipherSuiteList() {
		return Arrays.asList(context.getDefaultSSLParameters().getCipherSuites());
	}

	/**
	 * @return the factory of the sockets of this context
	 */
	public SSLSocketFactory getSocketFactory() {
		return context.getSocketFactory();
	}
}
