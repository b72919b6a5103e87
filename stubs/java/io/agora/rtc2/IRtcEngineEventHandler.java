/**
 * Stand-in for the event handler of Agora's RTC SDK (io.agora.rtc:full-sdk): the events the app overrides, each doing
 * nothing until overridden. The engine stand-in (RtcEngine) tells them.
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /** What a left call came to: its length in seconds. */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onConnectionLost() {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
