/*
 * HTTP endpoint that turns each send into one blocking JSON POST to the URL given to open, then
 * passes the reply body to the registered listener. open must run before send, since it stores the
 * URL and, for SSL, picks a socket factory that callHttpPost sets on each HTTPS connection.
 * serviceIt writes the body, reads the reply and records the status code in a field that send then
 * hands on. No connection is kept between calls, so close does nothing and ping always throws.
 */
package dx.client.impl;

import dx.client.api.IEndpoint;
import dx.client.api.IEndpointListener;
import dx.client.impl.ssl.EasySslClientContextFactory;
import dx.client.impl.ssl.SslClientContextFactory;
import dx.client.tool.CliCfg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class EndpointHttpImpl implements IEndpoint {
	
	private String url;
	
	/**
	 * 5秒超时
	 */
	private int httpTimeout = 5000;
	private boolean isSSL = false;
	private IEndpointListener 	listener = null;
	private SSLSocketFactory sslSocketFactory = null;
	/**
	 * Status of the most recent POST; serviceIt writes it and send reads it right after, so it is
	 * shared across calls on one instance.
	 */
	private int responseCode = 0;
	
	public EndpointHttpImpl(boolean isSSL) {
		this.isSSL = isSSL;
	}
	
	/**
	 * 具体服务实施过程
	 * 
	 * @param data
	 * @param connection
	 * @return
	 * @throws IOException
	 */
	private String serviceIt(String data, HttpURLConnection connection)	throws IOException {
		BufferedReader reader;
		StringBuffer result;
		String line = "";

		DataOutputStream writer;
		connection.setUseCaches(false);
		// 允许输出
		connection.setDoOutput(true);
		// 允许输入
		connection.setDoInput(true);
		// POST
		connection.setRequestMethod("POST");
		connection.setInstanceFollowRedirects(true);
		// 设置请求头
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		connection.setConnectTimeout(httpTimeout);
		connection.setReadTimeout(httpTimeout);
		connection.connect();
		reader = null;
		try {
			writer = new DataOutputStream(connection.getOutputStream());
			writer.write(data.getBytes("utf-8"));
			writer.flush();
			writer.close();
			// 获取服务器端返回的内容
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			// The code is read after getInputStream, which throws IOException for a status of 400
			// or above, so such replies end in that exception rather than being recorded here.
			responseCode = connection.getResponseCode();
			// Response lines are appended without line breaks, so a multi-line body comes back as
			// one line.
			result = new StringBuffer();
			// 循环读取，将结果存入字符串对象result中
			while (((line = reader.readLine()) != null)) {
				result.append(line);
			}

			return result.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
			// Disconnects whether reading succeeded or threw.
			connection.disconnect();
		}
	}
	
	/**
	 * 向服务器发送POST请求
	 * 
	 * @param url
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public String callHttpPost(String url, String data) 
			throws IOException 
	{

			// 设置HTTP连接参数
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
			}

			return serviceIt(data, connection);
	}

	
	@Override
	public void close() 
	{
	}

	@Override
	public void open(String url) 
	{
		this.url = url;
		// 安全连接
		if (isSSL == true) {
			SSLSocketFactory scf;
			// With trustAll the factory comes from EasySslClientContextFactory and is set only on
			// this endpoint's connections; otherwise it also becomes the default for every
			// HttpsURLConnection in the process.
			if (CliCfg.trustAll) {
				scf = EasySslClientContextFactory.getInstance().sslContext().getSocketFactory();
			} else {
				scf = SslClientContextFactory.getInstance().sslContext().getSocketFactory();
				HttpsURLConnection.setDefaultSSLSocketFactory(scf);
			}
			sslSocketFactory = scf;

		}
	}
	
	@Override
	public void ping() 
	{
		// 抛出受检异常，但不声明
		throw sneakyThrow(new Exception("Not available!"));
		
	}
	

	@Override
	public void registerEndpointListener(IEndpointListener listener) 
	{
		this.listener = listener;		
	}
	

	
	/**
	 * Needs open to have set the URL and a listener to be registered; the reply text and status go
	 * to the text onReceive.
	 */
	@Override
	public void send(String content) throws IOException 
	{
		// 发送HTTP请求
		String str = callHttpPost(url, content);
		
		//获取返回内容，并递交给监听器
		listener.onReceive(str, responseCode);
		return;
	}
	
	/**
	 * The bytes are decoded as UTF-8 to form the POST body, and the reply is re-encoded for the
	 * binary onReceive, which gets no status code.
	 */
	@Override
	public void send(byte[] data) throws IOException 
	{
		// 发送HTTP请求
		String str = callHttpPost(url, new String(data, "utf-8"));
		
		//获取返回内容，并递交给监听器
		listener.onReceive(str.getBytes("utf-8"));
		return;
	}
	
	/**
	 * The cast to T is erased, so the checked exception is thrown without a throws clause; the
	 * RuntimeException return type lets callers write throw sneakyThrow(...), though it never
	 * returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
		
}
