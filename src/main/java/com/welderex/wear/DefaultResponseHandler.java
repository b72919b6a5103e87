package com.welderex.wear;

/**
 * Default handler
 */
public class DefaultResponseHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void onResponse(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }

    }

}
