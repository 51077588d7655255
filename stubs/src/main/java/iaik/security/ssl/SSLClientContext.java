package iaik.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the client context of the outside SSL library: hands on to a javax.net.ssl
 * SSLContext that trusts the JDK's trust store (javax.net.ssl.trustStore) and presents the client
 * credentials added. Its sockets are enabled for the allowed protocol versions set (the library's
 * numbers: 0x0300 SSL 3.0, 0x0301 TLS 1.0 ... 0x0304 TLS 1.3; the JDK refuses those it disables),
 * else for the JDK's enabled TLS versions.
 */
public class SSLClientContext {

	private static final char[] KEY_PASSWORD = new char[0];
	private static final String[] PROTOCOLS = { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };

	private final SSLContext context;
	private KeyStore credentials;
	private String[] protocols;

	public SSLClientContext() {
		try {
			context = SecurityProvider.getSecurityProvider().getSSLContext();
			context.init(null, null, null);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setAllowedProtocolVersions(int minimum, int maximum) {
		protocols = Arrays.copyOfRange(PROTOCOLS, minimum - 0x0300, maximum - 0x0300 + 1);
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
		return protocols == null ? context.getSocketFactory() : new ProtocolSocketFactory(context.getSocketFactory(), protocols);
	}

	/**
	 * The JDK's socket factory, with its sockets enabled for the allowed protocol versions only.
	 */
	private static class ProtocolSocketFactory extends SSLSocketFactory {

		private final SSLSocketFactory factory;
		private final String[] protocols;

		ProtocolSocketFactory(SSLSocketFactory factory, String[] protocols) {
			this.factory = factory;
			this.protocols = protocols;
		}

		private Socket enable(Socket socket) {
			((SSLSocket) socket).setEnabledProtocols(protocols);
			return socket;
		}

		public String[] getDefaultCipherSuites() {
			return factory.getDefaultCipherSuites();
		}

		public String[] getSupportedCipherSuites() {
			return factory.getSupportedCipherSuites();
		}

		public Socket createSocket() throws IOException {
			return enable(factory.createSocket());
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return enable(factory.createSocket(socket, host, port, autoClose));
		}

		public Socket createSocket(String host, int port) throws IOException {
			return enable(factory.createSocket(host, port));
		}

		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return enable(factory.createSocket(host, port, localHost, localPort));
		}

		public Socket createSocket(InetAddress host, int port) throws IOException {
			return enable(factory.createSocket(host, port));
		}

		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return enable(factory.createSocket(address, port, localAddress, localPort));
		}
	}
}
