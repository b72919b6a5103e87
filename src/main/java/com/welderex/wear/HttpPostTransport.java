/*
 * Implements SocketClient over plain HTTP. open stores a URL, and each send posts its payload
 * there as a JSON body on a new connection, then hands the reply to the callback. Byte sends go to
 * onData; string sends go to onAck. open and setCallback must come before any send.
 */
package com.welderex.wear;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

public class HttpPostTransport implements SocketClient {
    /**
     * Applied separately as the connect timeout and the read timeout, in milliseconds.
     */
    private int timeoutMillis = 5000;
    /**
     * When set, HTTPS connections use the socket factory of the SSL context from ResourceInit
     * instead of the default.
     */
    private boolean trustAllCerts = false;
    private ProtocolCallback callback = null;
    private String url;

    public HttpPostTransport(boolean trustAllCerts) {
        this.trustAllCerts = trustAllCerts;
    }


    private String doPost(String jsonParams, HttpURLConnection connection) throws IOException {
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Content-Encoding", "utf-8");
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        //连接，从上述至此的配置必须要在connect()之前完成，
        connection.connect();
        // The body is always written as UTF-8 bytes, whatever charset the caller's string came
        // from.
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.write(jsonParams.getBytes("utf-8"));
            out.flush();
            out.close();
        }
        //读取服务器响应的内容
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so a multi-line reply comes back as one joined line.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        }
    }

    @Override
    public void setCallback(ProtocolCallback callback) {
        this.callback = callback;
    }

    /**
     * Always throws; SneakyThrows lets the checked Exception escape without a throws clause.
     */
    @SneakyThrows
    @Override
    public void notAvailable() {
        throw new Exception("Not available!");
    }

    public String post(String urlStr, String params) throws IOException {
        //创建一个URL对象
        URL url = new URL(urlStr);
        //创建一个Http连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (this.trustAllCerts && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(ResourceInit.getInstance().getSslContext().getSocketFactory());
        }
        // The connection is released even when writing or reading throws. An error status makes
        // getInputStream throw, and that IOException reaches the caller of send.
        try {
            return doPost(params, connection);
        } finally {
            connection.disconnect();
        }
    }


    @Override
    public void close() {

    }

    @Override
    public void open(String url) {
        this.url = url;
    }

    @Override
    public void send(byte[] data) throws IOException {
        // The bytes are decoded with the platform default charset before posting.
        String response = this.post(this.url, new String(data));
        this.callback.onData(response.getBytes());
    }

    @Override
    public void send(String content) throws IOException {
        String response = this.post(this.url, content);
        // The port argument is fixed at 8080 and does not come from the URL.
        this.callback.onAck(response, 8080);
    }
}
