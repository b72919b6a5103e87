/**
 * Stand-in for the OPPO/HeyTap push SDK's CompatibleDataMessageCallbackService (the ColorOS-era service; not served by any registry; the code overrides
 * its message callback by the obfuscated name a). Without the HeyTap push service nothing delivers messages: the
 * callback runs only when something hands it one; the base does nothing.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welderex.wear.PushDataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A pass-through message arrived. */
    public void a(Context context, PushDataMessage message) {
    }
}
