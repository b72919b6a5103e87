/*
 * Builds a SecureRequest for the "api/%s/doorCardV2/listArts" path, passing 0 as the first
 * argument, ResponseBase as the result type and the productId parameter.
 */
package com.welderex.wear;

import com.miui.tsmclient.common.net.ResponseListener;
import com.miui.tsmclient.common.net.request.SecureRequest;

public class ListArtsRequest extends SecureRequest {

    public ListArtsRequest(String productId, ResponseListener listener) {
        super(0, "api/%s/doorCardV2/listArts", ResponseBase.class, listener);
        addParams("productId", productId);
    }
}
