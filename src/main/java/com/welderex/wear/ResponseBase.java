/*
 * Abstract response type built on CommonResponseInfo, with an empty nested Callback2 base class.
 */
package com.welderex.wear;

import com.miui.tsmclient.common.data.CommonResponseInfo;

public abstract class ResponseBase extends CommonResponseInfo {
    public static abstract class Callback2 {

    }
}
