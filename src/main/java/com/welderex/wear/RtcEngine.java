package com.welderex.wear;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The call engine the video call screen drives, whichever RTC provider the cloud names for the
 * call (RtcEngineFactory picks the implementation). Events come back through the VoiceCallListener
 * given to init.
 */
public abstract class RtcEngine {

    public abstract void setVideoConfig(int width, int height, int frameRate, int bitrate);

    public abstract void init(VoiceCallListener listener, Context context, String appId, String userId) throws Exception;

    public abstract void setProfile(int profile, int scenario);

    public abstract void setParameters(String parameters);

    public abstract void joinChannel(String token, String channelName, int uid, String info, int callType);

    public abstract void leaveChannel();

    public abstract void enableVideo();

    public abstract void startPreview();

    /** The call is answered: the local audio and video start to go out. */
    public abstract void startCall();

    public abstract SurfaceView createRendererView(Context context, int type);

    public abstract void setupLocalVideo(SurfaceView view, int uid);

    public abstract void setupRemoteVideo(SurfaceView view, int uid);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract void setEnableSpeakerphone(boolean enabled);

    public abstract void muteLocalAudio();

    public abstract void unmuteLocalAudio();

    public abstract void switchCamera();

    public abstract void enableAudioRecording(boolean enabled, String path);

    /** Starts recording the call to path, or stops the recording that runs. */
    public abstract void toggleRecording(String path);

    public abstract void destroy();
}
