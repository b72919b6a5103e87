package dx.client.api;

import dx.client.impl.EndpointHttpImpl;
import dx.client.impl.EndpointWebSocketImpl;

public enum EndpointFactory {
	INSTANCE;

	/** Kind 6 is the websocket pipe; the other kind this package holds is the HTTPS post endpoint. */
	public static final int TYPE_WEBSOCKET = 6;

	public Endpoint create(int type) {
		return new Endpoint(type == TYPE_WEBSOCKET ? new EndpointWebSocketImpl() : new EndpointHttpImpl(true));
	}
}
