package dx.client.impl.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS context that accepts any server certificate; used only when CliCfg.trustAll is set.
 */
public class EasySslClientContextFactory {

	private static final EasySslClientContextFactory INSTANCE = new EasySslClientContextFactory();

	private final X509TrustManager trustManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	};

	private SSLContext context;

	public static EasySslClientContextFactory getInstance() {
		return INSTANCE;
	}

	public X509TrustManager trustManager() {
		return trustManager;
	}

	public synchronized SSLContext sslContext() {
		if (context == null) {
			try {
				context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { trustManager }, null);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return context;
	}
}
