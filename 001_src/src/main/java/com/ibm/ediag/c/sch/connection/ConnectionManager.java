package com.ibm.ediag.c.sch.connection;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.sch.api.ConnectionException;
import com.ibm.ediag.util.trace.Tracer;
import com.ibm.oti.util.BASE64Decoder;
import com.ibm.oti.util.BASE64Encoder;

import java.net.URL;
import java.net.URLConnection;

import org.w3c.www.protocol.http.HttpManager;

/**
 * Connection manager : to handle connection/disconnection (using the dialer32v3x library) and to handle proxy/auth headers
 * 
 * use ConnectionSettings to change connection/proxy settings, with local storage too, using connection.xxx keys
 * 
 */
public class ConnectionManager {

	/** singleton instance */
	private static ConnectionManager instance = new ConnectionManager();
	
	/** the connection/disconnection lock to avoid multiple concurrent connections */
	private final Object lock = new Object();
	
	/** connection settings */
	private ConnectionSettings settings;
	
	/** flag telling if dialer dll has correctly been loaded */
	private static boolean dllLoaded = false;
	
	/** loads dlls*/
	static {
		// The library is loaded in a static block when the class is first used; every connect and
		// disconnect call checks dllLoaded afterwards.
		Tracer.debug(instance, "begin load Dialer32v3x");
		try {
			// loads dialer32v3x.dll which handles the connection/disconnection
			System.loadLibrary("dialer32v3x");
			dllLoaded=true;
			Tracer.debug(instance, "dialer32v3x loaded");
		}
		catch(Exception | UnsatisfiedLinkError e) {
			// Without the library loadLibrary throws UnsatisfiedLinkError: dllLoaded stays false, so
			// connect and disconnect raise C_SCH_0100.
			Tracer.fatalCode(instance, e, ConnectionException.CONNECTION_DLL_NOT_LOADED);
		}
	}
	
	/** Private constructor */
	private ConnectionManager() {
	}
	
	/**
	 * Returns the connection manager instance.
	 * 
	 * @return instance the singleton instance
	 */
	public static ConnectionManager getInstance() {
		return instance;
	}
	
	/**
	 * Native method to disconnect 
	 * 
	 * @return result as int: 1 on disconnection correctly closed
	 */
	private native int nDisconnectAllModemConnections();
	
	/**
	 * Native method to connect to network to given URL 
	 * 
	 * @param longUrl long URL, using a http(s) protocol so the connection is over http protocol 
	 * 
	 * @return result as int: -1 on error
	 */
	private native int nConnect(String longUrl);
	
	
	/**
	 * Disconnects from network
	 * 
	 * ; will invoke to dll
	 * 
	 * @throws ConnectionException if dll is not loaded (cannot disconnect) 
	 */
	public void disconnect() throws ConnectionException {
		// unique disconnection at a time
		synchronized (lock) {
			// Without the library the native call below cannot run, so fail early with a coded
			// exception.
			if (!dllLoaded) {
				throw new ConnectionException(ConnectionException.CONNECTION_DLL_NOT_LOADED);
			}
			// Any result other than 1 is only traced as a warning; the caller is not told that the
			// disconnect failed.
			int result = nDisconnectAllModemConnections();
			if (result != 1) {
				Tracer.warning(this, "Error while disconnecting : "+result);
			}
		}
	}
	
	/**
	 * Connects to the given URL.
	 * 
	 * @param url URL (https in our case)
	 * 
	 * @throws ConnectionException exception while connecting
	 */
	public void connect(URL url) throws ConnectionException {
		// unique connection at a time
		synchronized (lock) {
			// Checked inside the lock, the same way as in disconnect.
			if (!dllLoaded) {
				throw new ConnectionException(ConnectionException.CONNECTION_DLL_NOT_LOADED);
			}
			// The native side only reports failure as -1; any other value counts as connected.
			int result = nConnect(url.toExternalForm());
			if (result == -1) {
				Tracer.warning(this, "Exception while connecting : error "+result);
				throw new ConnectionException(ConnectionException.EXCEPTION_WHILE_CONNECTING);
			}
			// now sets HttpManager with the current system properties
            HttpManager httpManager=HttpManager.getManager();		
            
			// Copies the proxy and timeout system properties, set by ConnectionSettings, into Jigsaw's
			// HttpManager. A property that is not set is copied as null.
			httpManager.getProperties().putValue(IProxyProperties.SET, System.getProperty(IProxyProperties.SET));
			httpManager.getProperties().putValue(IProxyProperties.HTTPS_SET, System.getProperty(IProxyProperties.HTTPS_SET));
			httpManager.getProperties().putValue(IProxyProperties.HOST, System.getProperty(IProxyProperties.HOST));
			httpManager.getProperties().putValue(IProxyProperties.HTTPS_HOST, System.getProperty(IProxyProperties.HTTPS_HOST));
			httpManager.getProperties().putValue(IProxyProperties.PORT, System.getProperty(IProxyProperties.PORT));
			httpManager.getProperties().putValue(IProxyProperties.HTTPS_PORT, System.getProperty(IProxyProperties.HTTPS_PORT));
			httpManager.getProperties().putValue(IProxyProperties.USER, System.getProperty(IProxyProperties.USER));
			httpManager.getProperties().putValue(IProxyProperties.HTTPS_USER, System.getProperty(IProxyProperties.HTTPS_USER));
			httpManager.getProperties().putValue(IProxyProperties.PASSWORD, System.getProperty(IProxyProperties.PASSWORD));
			httpManager.getProperties().putValue(IProxyProperties.HTTPS_PASSWORD, System.getProperty(IProxyProperties.HTTPS_PASSWORD));
			httpManager.getProperties().putValue(IProxyProperties.PROXY_SET_P, System.getProperty(IProxyProperties.PROXY_SET_P));
			httpManager.getProperties().putValue(IProxyProperties.PROXY_HOST_P, System.getProperty(IProxyProperties.PROXY_HOST_P));
			httpManager.getProperties().putValue(IProxyProperties.PROXY_PORT_P, System.getProperty(IProxyProperties.PROXY_PORT_P));
			// The two timeout properties are in milliseconds, for example "600000" for ten
			// minutes.
			httpManager.getProperties().putValue(IProxyProperties.TIMEOUT_P, System.getProperty(IProxyProperties.TIMEOUT_P));
	        httpManager.getProperties().putValue(IProxyProperties.CONN_TIMEOUT_P, System.getProperty(IProxyProperties.CONN_TIMEOUT_P));		

		}
	}
	
	/**
	 * Passes the connection to the URL connection given in parameter with the given session ; will use current ConnectionSettings
	 * 
	 * @param connection connection to given
	 * @param sessionId session id to be set on connection
	 */
	public void setConnection(URLConnection connection, SessionId sessionId) {
		
		// Proxy headers are added only when the settings exist, a proxy is on, the user is not
		// empty and a password is set.
		if (settings!=null && settings.isUsingProxy()) {
			if (settings.getProxyUser() != null
					&& settings.getProxyUser().length() > 0
					&& settings.getProxyPassword() != null) {
		        // An https URL gets the Https-Proxy-Authorization header; any other protocol gets
		        // Proxy-Authorization.
		        if (connection.getURL().getProtocol().equalsIgnoreCase("https")) {
		            connection.setRequestProperty(
					"Https-Proxy-Authorization",
					buildAuthHeader(settings.getProxyUser(), settings.getProxyPassword()));
		            Tracer.debug(this, "Setting HTTPS proxy authorization");
		        } else {
		            // for HTTP and others.
			        connection
				       .setRequestProperty(
						"Proxy-Authorization",
						buildAuthHeader(settings.getProxyUser(), settings.getProxyPassword()));		            
		            Tracer.debug(this, "Setting proxy authorization (HTTP)");
		        }		        
			}
		}
		// The session credentials are sent as Authorization whether or not a proxy is used.
		if (sessionId != null) {
			connection.setRequestProperty("Authorization", buildAuthHeader(sessionId.getUsername(), sessionId.getPassword()));
		}
	}

	
	/**
	 * Returns the header for the Authorization (given by the server for the tunnel) or for Proxy-Authorization (for the proxy)
	 * 
	 * @param user user name
	 * @param password password, encoded in BASE64
	 * 
	 * @return header content
	 */
	private String buildAuthHeader(String user, String password) {
		// A null or empty password gives "user:" with nothing after the colon.
		String decodedPassword="";
		if (password!=null && password.length()>0) {
			// The stored password is BASE64, so it is decoded back to plain text before being
			// encoded again as user:password.
			decodedPassword = new String(BASE64Decoder.decode(password.getBytes()));	
		}
		// For example, user "u" with decoded password "p" gives "Basic " plus the BASE64 of "u:p".
		return "Basic " + new String(BASE64Encoder.encode((user + ":" + decodedPassword).getBytes()));
	}

	/**
	 * Initializes ConnectionManager with given settings.
	 * 
	 * @param settings new connection settings
	 */
	public void init(ConnectionSettings settings) {
		// This is not synchronised with setConnection, so calls made before init send no proxy
		// headers.
		this.settings = settings;
	}
}
