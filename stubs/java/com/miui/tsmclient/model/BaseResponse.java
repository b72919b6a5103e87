/** Stand-in for the Xiaomi TSM client SDK's BaseResponse (not served by any registry): the result of a TSM operation. */
package com.miui.tsmclient.model;

public class BaseResponse {
    public static final int SUCCESS = 0;
    public final int mResultCode;
    public final String mMsg;

    public BaseResponse(int resultCode, String msg) {
        this.mResultCode = resultCode;
        this.mMsg = msg;
    }

    public boolean isSuccess() {
        return mResultCode == SUCCESS;
    }
}
