/*
 * Base for endpoint implementations that holds the registered listener. The public send overloads
 * only hand text and bytes to the abstract sendText and sendBinary, so subclasses supply open,
 * close and both transport methods.
 */
package dx.client.impl;

import dx.client.api.IEndpoint;
import dx.client.api.IEndpointListener;

import java.io.IOException;
import java.net.URISyntaxException;

public abstract class EndpointBaseImpl implements IEndpoint {

	/**
	 * Null until registerEndpointListener is called.
	 */
	protected IEndpointListener listener = null;
	protected String eid = null;
		
	@Override
	public abstract void open(String url) throws IOException, InterruptedException, URISyntaxException;
	
	
	@Override
	public abstract void close() throws IOException;

	@Override
	public void registerEndpointListener(IEndpointListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void send(String content) throws IOException {
		sendText(content);
		
	}

	@Override
	public void send(byte[] data) throws IOException {
		sendBinary(data);
	}


	protected abstract void sendBinary(byte[] bytes)  throws IOException;

	protected abstract void sendText(String content)  throws IOException ;



}
