package dx.client.api;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * What a client holds: an endpoint made by {@link EndpointFactory}, with its listener set before open.
 */
public class Endpoint {

	private final IEndpoint impl;

	Endpoint(IEndpoint impl) {
		this.impl = impl;
	}

	public void setListener(IEndpointListener listener) {
		impl.registerEndpointListener(listener);
	}

	public void open(String url) throws IOException, InterruptedException, URISyntaxException {
		impl.open(url);
	}

	public void close() throws IOException {
		impl.close();
	}

	public void ping() {
		impl.ping();
	}

	public void send(String content) throws IOException {
		impl.send(content);
	}
}
