/** Stand-in for the vivo push SDK's IPushQueryActionListener (not served by any registry): answer to a query such as the reg id. */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer errorCode);
}
