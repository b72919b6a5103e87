package dx.client.impl.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * TLS context that checks server certificates against the platform's trusted roots.
 */
public class SslClientContextFactory {

	private static final SslClientContextFactory INSTANCE = new SslClientContextFactory();

	public static SslClientContextFactory getInstance() {
		return INSTANCE;
	}

	public SSLContext sslContext() {
		try {
			return SSLContext.getDefault();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
