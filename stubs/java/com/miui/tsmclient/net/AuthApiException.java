/** Stand-in for the Xiaomi TSM client SDK's AuthApiException (not served by any registry): the TSM server refused or could not be asked. */
package com.miui.tsmclient.net;

public class AuthApiException extends Exception {
    public final int mErrorCode;
    public final String mErrorMsg;

    public AuthApiException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
