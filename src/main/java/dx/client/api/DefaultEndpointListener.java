/*
 * Implements every IEndpointListener callback with an empty body, so a listener can extend it and
 * override only the events it needs.
 */
package dx.client.api;

public class DefaultEndpointListener implements IEndpointListener {

	@Override
	public void onOpen(int code, String exchanger, int ret_code)
	{
	}

	@Override
	public void onClose(int code, String exchanger, int ret_code)
	{
	}

	@Override
	public void onReceive(String data, int ret_code)
	{
	}

	@Override
	public void onReceive(byte[] data)
	{
	}

	@Override
	public void onError(int code, String data, int ret_code)
	{
	}

	@Override
	public void onPing() {

	}

}
