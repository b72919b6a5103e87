/*
 * Passes wear-channel outcomes to WearSessionHelper with the context given at construction: every
 * response, and every failure that is not a code-0 PING reply, goes to handleResult, while a
 * code-0 PING failure goes to handlePingResult.
 */
package com.welderex.wear;

import android.content.Context;

public class PingConnectionListener implements ResponseListener2, WearChannelListener {
    private Context context;

    public PingConnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(StanzaResult result) {
        WearSessionHelper.handleResult(this.context);
    }

    @Override
    public void onFailure(WearMessage response) {
        if (null == response || 0 != response.getCode() || !"PING".equals(response.getCommand())) {
            WearSessionHelper.handleResult(this.context);
        } else {
            WearSessionHelper.handlePingResult(this.context);
        }
    }

    @Override
    public boolean shouldHandle(StanzaResult result) {
        return true;
    }
}
