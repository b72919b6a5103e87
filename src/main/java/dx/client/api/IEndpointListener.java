package dx.client.api;

/**
 * The Endpoint Listener Interface, if the Endpoint Connector needs to handle some events from Server,
 * it should implements this Interface.
 * @see dx.client.api.IEndpoint#registerEndpointListener(IEndpointListener listener)
 */
public interface IEndpointListener {

	/**
	 * when the Endpoint Communication establishes a success connection .
	 * @param code a int value presented the status from where the event occurred.
	 * @param exchanger a string value presented the interact information with Server.
	 * @param ret_code a int value presented the status of response's HTTP header, ex, 101, or 201. 
	 */
	void onOpen(int code, String exchanger, int ret_code);
	
	/**
	 * when the Endpoint Communication close a connection.
	 * @param code a int value presented the status from where the event occurred.
	 * @param exchanger a string value presented the interact information with Server.
	 * @param ret_code a int value presented the status of response's HTTP header, ex, 101, or 201. 
	 */
	void onClose(int code, String exchanger, int ret_code);
	
	/**
	 * when the Endpoint Communication receive a text message from Server.
	 * @param data a string value presented the text message.
	 * @param ret_code a int value presented the status of response's HTTP header, ex, 101, or 201. 
	 */
	void onReceive(String data, int ret_code);
	
	/**
	 * when the Endpoint Communication receive a binary message from Server.
	 * @param data a byte array value presented the binary message.
	 */
	void onReceive(byte[] data);
	
	/**
	 * when the Endpoint Communication occur a error.
	 * @param code a int value presented the status from where the event occurred.
	 * @param data a string value presented the text message.
	 * @param ret_code a int value presented the status of response's HTTP header, ex, 101, or 201. 
	 */
	void onError(int code, String data, int ret_code);
	
	void onPing();
	
	
	/**
	 * Status code for a successful operation.
	 */
	public static final int STATUS_CODE_SUCCESS = 1;
	
	/**
	 * Status code for a failed operation.
	 */
	public static final int STATUS_CODE_FAIL = -1;
	
}
