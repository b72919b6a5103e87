/**
 * Stand-in for the engine settings of Agora's RTC SDK (io.agora.rtc:full-sdk): the context, the app id (whose
 * channels the engine joins) and the handler the engine stand-in (RtcEngine) tells its events.
 */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}
