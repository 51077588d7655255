package com.ibm.ediag.c.sch.connection;

import com.ibm.ediag.c.common.constants.IConnectionSettingsKeys;
import com.ibm.ediag.c.common.util.EncryptorDecryptor;
import com.ibm.ediag.c.localstorage.api.IKeyListener;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.util.trace.Tracer;
import com.ibm.oti.util.BASE64Encoder;

/**
 * Connection settings: deals with settings storage 
 * 
 * Maintains proxy settings with system properties
 * 
 */
public class ConnectionSettings implements IKeyListener, IConnectionSettingsKeys {
	
	/** use proxy flag */
	private boolean useProxy = false;
	
	/** proxy password, encoded in BASE64 */
	private String proxyPasswordEncoded= null;

	/** proxy user */
	private String proxyUser = null;
	
	/** proxy address */
	private String proxyAddress = null;

	/** proxy port */
	private String proxyPort = null;
	
	/** connection timeout: 10 minutes is default */
	private String timeout = "600000";

	/** connection timeout: 5 sec is default */
	private String connTimeout = "5000";
	
	/**
	 * Constructor for ConnectionSettings.
	 * 
	 * @param storage local storage holding the connection settings
	 */
	public ConnectionSettings(ILocalStorage storage) {
		// reads current settings from storage
        useProxy = "TRUE".equalsIgnoreCase(storage.getValue("connection.useproxy"));
        // Any key that is missing leaves its field null; only the two timeouts get defaults below.
        proxyAddress = storage.getValue("connection.proxyaddress");
        proxyPort = storage.getValue("connection.proxyport");
        proxyUser = storage.getValue("connection.proxyuser");
        proxyPasswordEncoded = storage.getValue("connection.proxypwd64");
        timeout = storage.getValue("connection.timeout");
        connTimeout = storage.getValue("connection.conntimeout");  
        // Moves an old encrypted password to the BASE64 key: it is decrypted, encoded, the old key
        // is removed and the result saved, so this runs only once per storage.
        if (proxyPasswordEncoded == null && storage.getValue("connection.proxypwd")!=null) {
        	String decoded = EncryptorDecryptor.encryptDecrypt(storage.getValue("connection.proxypwd"));
        	proxyPasswordEncoded = new String(BASE64Encoder.encode(decoded.getBytes()));
        	// removes old password
            storage.removeKey("connection.proxypwd");
            // adds encoded password
        	storage.addKey("connection.proxypwd64", proxyPasswordEncoded);
        	storage.save();
        }
        // These defaults are needed because the storage reads above replaced the field
        // initialisers with null.
        if (timeout==null) {
        	timeout = "600000";
        }
        if (connTimeout==null) {
        	connTimeout = "5000";
        }
		// registers listener for connection settings
        storage.registerListener("connection", this);
        // now applies settings
        applyProxySettings();
	}	
	
	/**
	 * @see com.ibm.ediag.c.localstorage.api.IKeyListener#handleKeyChangedEvent(java.lang.String, java.lang.String)
	 */
	public void handleKeyChangedEvent(String key, String newValue) {
		// Proxy and timeout keys apply to system properties at once. Changes to the user or
		// password key only update the fields and are read the next time settings are applied or a
		// connection is made.
		if (key.equals("connection.useproxy")) {
        	useProxy = "TRUE".equalsIgnoreCase(newValue);
        	applyProxySettings();
        } else if (key.equals("connection.proxyaddress")) {
        	proxyAddress = newValue;
        	applyProxySettings();
        } else if (key.equals("connection.proxyport")) {
        	proxyPort = newValue;
        	applyProxySettings();
        } else if (key.equals("connection.timeout")) {
        	// A removed timeout key falls back to the default instead of becoming null.
        	if (newValue==null) {
        		timeout="600000";
        	}
        	else {
        		timeout = newValue;
        	}
        	applyProxySettings();        	
        } else if (key.equals("connection.conntimeout")) {
        	if (newValue==null) {
        		connTimeout="5000";
        	}
        	else {
        		connTimeout = newValue;
        	}
        	applyProxySettings();        	
        } else if (key.equals("connection.proxyuser")) {
        	proxyUser = newValue;
        } else if (key.equals("connection.proxypwd64")) {
        	proxyPasswordEncoded = newValue;
        }
	}
	
	/**
	 * @return the proxyAddress
	 */
	public String getProxyAddress() {
		return proxyAddress;
	}
	
	/**
	 * Returns the proxy password (encoded in BASE64).
	 * 
	 * @return the proxyPassword
	 */
	public String getProxyPassword() {
		return proxyPasswordEncoded;
	}
	/**
	 * @return the proxyPort
	 */
	public String getProxyPort() {
		return proxyPort;
	}
	
	/**
	 * @return the proxyUser
	 */
	public String getProxyUser() {
		return proxyUser;
	}
	
	/**
	 * @return the useProxy
	 */
	public boolean isUsingProxy() {
		return useProxy;
	}
	
    /**
     * Applies the timeout and proxy settings to the system properties.
     */
    private void applyProxySettings() {
          
    	// Both timeouts are strings of milliseconds, for example "600000" for 10 minutes and
    	// "5000" for 5 seconds.
    	Tracer.debug(this, "TIMEOUT FOR SCH: "+timeout+" /CONNECTION TIMEOUT: "+connTimeout);
    	
    	System.setProperty("org.w3c.www.protocol.http.connections.timeout", timeout);
    	System.setProperty("org.w3c.www.protocol.http.connections.connTimeout", connTimeout);

    	if (useProxy) {
	    	// When the address or port is empty the proxy properties are left as they were, so
	    	// earlier values stay in effect.
	    	if (proxyAddress!=null && proxyAddress.length()>0 && proxyPort!=null && proxyPort.length()>0) {
	    		System.setProperty(IProxyProperties.PROXY_SET_P, "true");
	    		System.setProperty(IProxyProperties.HTTPS_SET, "true");
	    		System.setProperty(IProxyProperties.PROXY_SET_P, "true");
	    		System.setProperty(IProxyProperties.HOST, proxyAddress);
	    		System.setProperty(IProxyProperties.HTTPS_HOST, proxyAddress);
	    		System.setProperty(IProxyProperties.PROXY_HOST_P, proxyAddress);    		
	    		System.setProperty(IProxyProperties.PORT, proxyPort);
	    		System.setProperty(IProxyProperties.HTTPS_PORT, proxyPort);
	    		System.setProperty(IProxyProperties.PROXY_PORT_P, proxyPort);
	    		
	    		// A proxy without user or password sets no credentials (System.setProperty takes no null).
	    		if (proxyUser!=null && proxyPasswordEncoded!=null) {
	    			System.setProperty(IProxyProperties.USER, proxyUser);
	    			System.setProperty(IProxyProperties.PASSWORD, proxyPasswordEncoded);
	    			System.setProperty(IProxyProperties.HTTPS_USER, proxyUser);
	    			System.setProperty(IProxyProperties.HTTPS_PASSWORD, proxyPasswordEncoded);
	    		}
	    	} 
    	} else {
    		// Turning the proxy off only clears the flags; the host, port and credentials stay in
    		// the system properties.
    		System.setProperty(IProxyProperties.PROXY_SET_P, "false");
    		System.setProperty(IProxyProperties.HTTPS_SET, "false");
    		System.setProperty(IProxyProperties.PROXY_SET_P, "false");
    	}
    }	
}
