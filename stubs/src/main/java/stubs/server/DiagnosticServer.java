package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the diagnostic server the SCH talks to: a loopback HTTP, or with a key store HTTPS,
 * server of the path /ediag (other paths answer 404). A GET answers 200. A POST without the
 * server's user and password in its Authorization header gets 401; else its body is echoed back
 * with the request's content type, and a request that brings no session cookie of this server gets
 * a new one. The headers of each request received are kept.
 *
 * Beside the program: java -cp stubs/target/classes stubs.server.DiagnosticServer PORT USER PASSWORD [KEYSTORE STOREPASS]
 */
public class DiagnosticServer {

	/** The path served */
	public static final String PATH = "/ediag";

	private static final String COOKIE = "EDIAGSESSION";

	private final HttpServer server;
	private final String authorization;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final List<Headers> requests = new CopyOnWriteArrayList<Headers>();

	/**
	 * Starts the server on 127.0.0.1.
	 *
	 * @param port the port, 0 for any free one
	 * @param keyStore a PKCS12 key store holding the server's key and certificate for HTTPS, or null
	 *            for HTTP
	 */
	public DiagnosticServer(int port, String user, String password, String keyStore, String storePassword)
			throws Exception {
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		if (keyStore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				keys.load(in, storePassword.toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, storePassword.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		}
		server.createContext(PATH, this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		DiagnosticServer server = new DiagnosticServer(Integer.parseInt(args[0]), args[1], args[2],
				args.length > 4 ? args[3] : null, args.length > 4 ? args[4] : null);
		System.out.println("Diagnostic server stand-in on port " + server.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * @return the headers of each request received, in order
	 */
	public List<Headers> getRequests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Headers request = exchange.getRequestHeaders();
		requests.add(request);
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod())) {
			if (!authorization.equals(request.getFirst("Authorization"))) {
				status = 401;
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ediag\"");
				body = new byte[0];
			} else {
				String contentType = request.getFirst("Content-Type");
				if (contentType != null) {
					exchange.getResponseHeaders().set("Content-Type", contentType);
				}
				if (!hasSession(request.getFirst("Cookie"))) {
					String session = UUID.randomUUID().toString();
					sessions.add(session);
					exchange.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + session + "; Path=" + PATH);
				}
			}
		} else {
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private boolean hasSession(String cookies) {
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] nameValue = cookie.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals(COOKIE) && sessions.contains(nameValue[1])) {
					return true;
				}
			}
		}
		return false;
	}
}
