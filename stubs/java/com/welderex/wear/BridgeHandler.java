package com.welderex.wear;

/**
 * Stand-in for the JS-bridge library's handler interface (the library is not served; the code
 * names it in this package): a handler the page's JavaScript calls by name; data is what the page
 * sent, function answers it.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
