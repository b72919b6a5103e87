/*
 * Callback for a message protocol: responses, errors and status updates keyed by message id and
 * status code, plus raw data, timeouts and acknowledgements.
 */
package com.welderex.wear;

public interface ProtocolCallback {

    void onResponse(int messageId, String errorMessage, int statusCode);
    void onData(byte[] data);
    void onError(int messageId, String errorMessage, int statusCode);
    void onStatus(int messageId, String status, int statusCode);
    void onTimeout();
    void onAck(String key, int messageId);

}
