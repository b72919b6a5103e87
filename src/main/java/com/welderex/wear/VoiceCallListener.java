package com.welderex.wear;

/**
 * Call event callbacks. The int states, types and codes have no ranges defined here.
 * The call engine (RtcEngine) reports through the abstract ones; the others default to nothing.
 */
public interface VoiceCallListener
{
    default void onCallStatus(int callState, int callType, int callDirection) {}
    
    default void onVolumeChanged(int volume) {}

    default void onCallHangUp() {}
    
    default void onSpeakerStateChanged(int speakerState, boolean isSpeakerOn) {}
    
    default void onCallTimeout(int callTimeOut) {}
    
    default void onCallStopped() {}
    
    default void onMicStateChanged(int micState, boolean isMicOn) {}
    
    default void onCallAnswered() {}
    
    void onAudioRouteChanged(int audioRoute);

    void onConnectionLost();
    
    void onError(int errorCode);

    void onReady();

    void onJoinChannelSuccess();

    void onLeaveRes();

    void onUserJoined(int uid);

    void onUserOffline(int uid);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserMuteVideo(int uid, boolean muted);

    void onFirstRemoteVideoDecoded(int uid, int width, int height);
}
