package com.welderex.wear;

/**
 * Makes the call engine for the RTC provider the cloud names in the call params ("rtcProvider").
 * Only Agora's SDK is in the build, so every provider gets the Agora engine.
 */
public class RtcEngineFactory {
    public static RtcEngine create(String rtcProvider) {
        return new AgoraRtcEngine();
    }
}
