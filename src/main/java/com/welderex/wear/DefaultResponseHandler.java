/*
 * Bridge handler that ignores the incoming data and answers any non-null callback with one fixed
 * response string.
 */
package com.welderex.wear;

/**
 * Default handler
 */
public class DefaultResponseHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }

    }

}
