/*
 * Builds one SSLContext, shared through a lazily loaded holder, that accepts the certificates
 * trusted by the platform's default trust managers.
 */
package com.welderex.wear;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class TrustAllSslContext {
    public static TrustAllSslContext getInstance() {
        return InstanceHolder.instance;
    }

    private final SSLContext sslContext;

    public SSLContext getSslContext() {
        return sslContext;
    }

    private TrustAllSslContext() {
        SSLContext sslContext = null;
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);
        } catch (Exception e) {
            try {
                // Any failure surfaces as an Error wrapping the cause, which escapes the
                // constructor and makes getInstance fail.
                throw new Error("Failed to initialize the SSLContext", e);
            } catch (Exception extraE) {
                extraE.printStackTrace();
                System.exit(1);
            }
        } finally {
            this.sslContext = sslContext;
        }
    }

    private interface InstanceHolder {
        /**
         * The interface field is initialized when getInstance first reads it, so the context is
         * built once, on first use.
         */
        TrustAllSslContext instance = new TrustAllSslContext();
    }
}
