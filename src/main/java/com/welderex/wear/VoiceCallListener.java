package com.welderex.wear;

/**
 * Call event callbacks. The int states, types and codes have no ranges defined here.
 */
public interface VoiceCallListener
{
    void onCallStatus(int callState, int callType, int callDirection);
    
    void onVolumeChanged(int volume);

    void onCallHangUp();
    
    void onSpeakerStateChanged(int speakerState, boolean isSpeakerOn);
    
    void onCallTimeout(int callTimeOut);
    
    void onCallStopped();
    
    void onMicStateChanged(int micState, boolean isMicOn);
    
    void onCallAnswered();
    
    void onAudioRouteChanged(int audioRoute);

    void onConnectionLost();
    
    void onError(int errorCode);
}
