/*
 * Builds a TLS client context that carries a client key and certificate chain read from a keystore
 * on the classpath, and makes it the default for IAIK HTTPS connections. The work is done by
 * configureHttps, which sets up the provider and protocol versions, then calls the private helpers
 * on the shared instance in order: load the keystore, read the private key, read the matching
 * chain, and register both as client credentials. Load, key and algorithm failures leave as
 * HttpsConfigurationException codes; keystore-lookup and provider failures are only traced, and
 * the context is still installed.
 */
package com.ibm.ediag.c.sch.https;

import com.ibm.ediag.util.trace.Tracer;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.IaikProvider;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SecurityProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Provide some default functions for getting HTTPS configuration
 */
public class DefaultHttpsConfiguration {

    // ======================================
    // Fields

    private static DefaultHttpsConfiguration instance = new DefaultHttpsConfiguration();

    // ======================================
    // Private methods

    /**
     * @return Returns the instance.
     */
    private static DefaultHttpsConfiguration getInstance() {
        // The field is already set when the class initialises, so this branch is only a fallback.
        if (instance == null)
            instance = new DefaultHttpsConfiguration();
        return instance;
    }

    /**
     * Load the keyStore from a classpath resource
     * 
     * @param keyStore the keystore to load
     * @param filename the resource location of the keystore
     * @param password the keystore password
     */
    private void loadKeyStore(KeyStore keyStore, String filename, String password) throws HttpsConfigurationException {
        // A resource name without a leading slash resolves against this class's package, so the
        // name at 125 is looked up beside this class; try-with-resources closes the stream even
        // when load fails.
        try (InputStream in = getClass().getResourceAsStream(filename)) {
            keyStore.load(in, password.toCharArray());
        } catch (NoSuchAlgorithmException nsae) {
            throw new HttpsConfigurationException("C_SCH_0201", nsae);
        } catch (CertificateException ce) {
            throw new HttpsConfigurationException("C_SCH_0202", ce);
        } catch (IOException ioe) {
            throw new HttpsConfigurationException("C_SCH_0203", ioe);
        }
    }

    /**
     * Read the private key from the keystore
     * 
     * @param keyStore
     * @param password
     * @param keyName
     * @return
     * @throws HttpsConfigurationException
     */
    private PrivateKey getPrivateKey(KeyStore keyStore, String password, String keyName) throws HttpsConfigurationException {
        try {
            // KeyStore.getKey returns null for an unknown alias, so the result can be null without
            // an exception.
            return (PrivateKey) keyStore.getKey(keyName, password.toCharArray());
        } catch (UnrecoverableKeyException uke) {
            throw new HttpsConfigurationException("C_SCH_0204", uke);
        } catch (NoSuchAlgorithmException nsae) {
            throw new HttpsConfigurationException("C_SCH_0201", nsae);
        } catch (KeyStoreException kse) {
            throw new HttpsConfigurationException("C_SCH_0205", kse);
        }

    }

    /**
     * Reads the certificate chain from the keyStore.
     * 
     * @param keyStore
     * @param certificateName
     */
    private X509Certificate[] getCertificates(KeyStore keyStore, String certificateName) throws KeyStoreException {
        // The chain is returned in KeyStore order, starting with the alias's own certificate.
        final Certificate[] certificates = keyStore.getCertificateChain(certificateName);
        final X509Certificate[] chain = new X509Certificate[certificates.length];

        for (int i = 0, n = certificates.length; i < n; i++)
            chain[i] = (X509Certificate) certificates[i];

        return chain;
    }

    // ======================================
    // Public methods

    public static void removeHttpsConfiguration() {
        // nothing
    }

    /**
     * Configure HTTPS with IAIK API.
     * <p>The certificates are hard-coded
     * 
     * @throws HttpsConfigurationException
     */
    public static void configureHttps() throws HttpsConfigurationException {
        // The provider is set globally before the context is created, so later IAIK SSL work in
        // the process also uses it.
        SecurityProvider.setSecurityProvider(new IaikProvider());
        final SSLClientContext clientContext = new SSLClientContext();
        clientContext.setAllowedProtocolVersions(0x0303, 0x0304); // TLS1.2,
        // TLS1.3

        // Load keyStore
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("IAIKKeyStore", "IAIK");
            final String filename = "cert/eDiagKeyStore.iaik";
            final String keyPassword = "KEYSTORE_PASSWORD";

            getInstance().loadKeyStore(keyStore, filename, keyPassword);
            // The same password opens both the store and the key, and the same alias names both
            // the key and the chain, so the pair match.
            final PrivateKey privateKey = getInstance().getPrivateKey(keyStore, keyPassword, "ediag_psa");
            final String certificateName = "ediag_psa";
            // A KeyStoreException from here skips the credentials and is handled at 140.
            final X509Certificate[] chain = getInstance().getCertificates(keyStore, certificateName);

            Tracer.debug(getInstance(), new StringBuffer("Found ").append(chain.length).append(" certificates in the KeyStore!").toString());

            for (int i = 0; i < chain.length; i++)
                Tracer.debug(getInstance(), new StringBuffer("Certificate n").append(i).append(" : ").append(chain[i]).toString());

            clientContext.addClientCredentials(chain, privateKey);

        } catch (KeyStoreException kse) {
            // Both failure kinds share one code; execution continues and the context is installed
            // without client credentials.
            Tracer.errorCode(getInstance(), kse, "C_SCH_0206");
        } catch (NoSuchProviderException nspe) {
            Tracer.errorCode(getInstance(), nspe, "C_SCH_0206");
        }

        Tracer.debug(getInstance(), new StringBuffer("Cipher suites: ").append(clientContext.getEnabledCipherSuiteList().toString()).toString());

        // The ServerCommunicationHandlerFactory calls this once per factory, unless sch.https is
        // OFF; the HTTPS URLs it builds use the IAIK handler, so they pick up this context.
        HttpsURLConnection.setDefaultSSLContext(clientContext);
    }

}
