package com.welderex.wear;

/**
 * Stand-in for the JS-bridge library's callback interface (the library is not served; the code names
 * it in this package): the answer path of a JS bridge call (either direction): the reply data as text.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
