package dx.client.api;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * One connection to the server: opened on a url, then text or binary messages both ways. Events from
 * the server reach the registered {@link IEndpointListener}.
 */
public interface IEndpoint {

	void open(String url) throws IOException, InterruptedException, URISyntaxException;

	void close() throws IOException;

	void registerEndpointListener(IEndpointListener listener);

	void send(String content) throws IOException;

	void send(byte[] data) throws IOException;

	void ping();
}
