/** Stand-in for the Xiaomi TSM client SDK's BaseResponse (not served by any registry): the result of a TSM operation. */
package com.miui.tsmclient.model;

public class BaseResponse {
    public static final int SUCCESS = 0;
    /** Result code when the card asked about does not exist on the server. */
    public static final int ERROR_NOT_EXIST = 6;
    public final int mResultCode;
    public final String mMsg;

    public BaseResponse(int resultCode, String msg) {
        this.mResultCode = resultCode;
        this.mMsg = msg;
    }

    public boolean isSuccess() {
        return mResultCode == SUCCESS;
    }

    public boolean isNotExist() {
        return mResultCode == ERROR_NOT_EXIST;
    }
}
