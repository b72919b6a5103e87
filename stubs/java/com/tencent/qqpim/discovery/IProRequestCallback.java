/** Stand-in for the Tencent ad discovery SDK's IProRequestCallback (not served by any registry): the answer to a request. */
package com.tencent.qqpim.discovery;

import com.qq.taf.jce.JceStruct;

public interface IProRequestCallback {
    void onCallback(int errorCode, JceStruct response);
}
