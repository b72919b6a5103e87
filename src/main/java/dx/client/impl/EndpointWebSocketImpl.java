package dx.client.impl;

import dx.client.api.IEndpointListener;
import dx.client.impl.ssl.EasySslClientContextFactory;
import dx.client.tool.CliCfg;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.ByteString;

/**
 * Websocket endpoint over OkHttp. OkHttp sends the ping frames itself (every PING_INTERVAL_SECONDS) and
 * fails the socket when a pong does not come back; ping() reports the pongs received since its last call.
 */
public class EndpointWebSocketImpl extends EndpointBaseImpl {

	static final int PING_INTERVAL_SECONDS = 30;

	private OkHttpClient client;
	private WebSocket webSocket;
	private int openCode = 0;
	private int pongCount = 0;

	@Override
	public void open(String url) throws IOException {
		if (url == null) {
			throw new IOException("no url");
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
		if (CliCfg.trustAll) {
			EasySslClientContextFactory easy = EasySslClientContextFactory.getInstance();
			builder.sslSocketFactory(easy.sslContext().getSocketFactory(), easy.trustManager())
					.hostnameVerifier((hostname, session) -> true);
		}
		client = builder.build();
		webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Events());
	}

	@Override
	public void close() throws IOException {
		if (webSocket != null) {
			webSocket.close(1000, null);
		}
	}

	@Override
	public void ping() {
		if (webSocket instanceof RealWebSocket) {
			int pongs = ((RealWebSocket) webSocket).receivedPongCount();
			if (pongs != pongCount) {
				pongCount = pongs;
				IEndpointListener l = listener;
				if (l != null) {
					l.onPing();
				}
			}
		}
	}

	@Override
	protected void sendText(String content) throws IOException {
		if (webSocket == null || !webSocket.send(content)) {
			throw new IOException("websocket not open");
		}
	}

	@Override
	protected void sendBinary(byte[] bytes) throws IOException {
		if (webSocket == null || !webSocket.send(ByteString.of(bytes))) {
			throw new IOException("websocket not open");
		}
	}

	private class Events extends WebSocketListener {

		@Override
		public void onOpen(WebSocket ws, Response response) {
			openCode = response.code();
			IEndpointListener l = listener;
			if (l != null) {
				l.onOpen(IEndpointListener.STATUS_CODE_SUCCESS, response.message(), openCode);
			}
		}

		@Override
		public void onMessage(WebSocket ws, String text) {
			IEndpointListener l = listener;
			if (l != null) {
				l.onReceive(text, openCode);
			}
		}

		@Override
		public void onMessage(WebSocket ws, ByteString bytes) {
			IEndpointListener l = listener;
			if (l != null) {
				l.onReceive(bytes.toByteArray());
			}
		}

		@Override
		public void onClosing(WebSocket ws, int code, String reason) {
			ws.close(code == 1005 ? 1000 : code, null);
		}

		@Override
		public void onClosed(WebSocket ws, int code, String reason) {
			client.dispatcher().executorService().shutdown();
			IEndpointListener l = listener;
			if (l != null) {
				l.onClose(IEndpointListener.STATUS_CODE_SUCCESS, reason, code);
			}
		}

		@Override
		public void onFailure(WebSocket ws, Throwable t, Response response) {
			client.dispatcher().executorService().shutdown();
			IEndpointListener l = listener;
			if (l != null) {
				l.onError(IEndpointListener.STATUS_CODE_FAIL, String.valueOf(t.getMessage()),
						response != null ? response.code() : -1);
			}
		}
	}
}
