package com.ibm.ediag.c.sch.connection;

/**
 * Proxy properties keys
 * 
 */
public interface IProxyProperties {

    // Constants for computing properties.
    /**
     * The basic proxy user property : user name is 'http.proxyUser'
     */
    static final String USER = "http.proxyUser";
    /**
     * The basic https proxy user property : user name is 'https.proxyUser'.
     */
    static final String HTTPS_USER = "https.proxyUser";
    /**
     * The basic proxy password property : password is 'http.proxyPassword'.
     */
    static final String PASSWORD = "http.proxyPassword";
    /**
     * The basic https proxy password property : password is 'https.proxyPassword'.
     */
    static final String HTTPS_PASSWORD = "https.proxyPassword";
    /**
     * The basic proxy port property. This property is set to a port number.
     */
    static final String PORT = "proxyPort";
    /**
     * The basic https proxy port property. This property is set to a port number.
     */
    static final String HTTPS_PORT = "https.proxyPort";
    /**
     * The basic proxy host property. This property is set to a host name.
     */
    static final String HOST = "proxyHost";
    /**
     * The basic https proxy host property. This property is set to a host name.
     */
    static final String HTTPS_HOST = "https.proxyHost";
    /**
     * The basic flag telling that we must use a proxy. The property takes a boolean value.
     */
    static final String SET = "proxySet";
    /**
     * The basic https flag telling that we must use a proxy. The property takes a boolean value.
     */
    static final String HTTPS_SET = "https.proxySet";
	
	// constants for system properties for http to work through a proxy
	static final String PROXY_SET_P = "proxySet";
	/**
	 * These point to the same keys as HOST and PORT, so setting either constant writes the same
	 * property.
	 */
	static final String PROXY_HOST_P = "proxyHost";
	static final String PROXY_PORT_P = "proxyPort"; 
	/**
	 * These are the same key names that ConnectionSettings writes and ConnectionManager copies
	 * into HttpManager.
	 */
	static final String TIMEOUT_P = "org.w3c.www.protocol.http.connections.timeout";	
	static final String CONN_TIMEOUT_P = "org.w3c.www.protocol.http.connections.connTimeout";	
}
