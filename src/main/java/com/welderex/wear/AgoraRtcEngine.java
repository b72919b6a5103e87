package com.welderex.wear;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.AgoraMediaRecorder;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RecorderStreamInfo;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * The call engine on Agora's RTC SDK (io.agora.rtc2). Until init has made the SDK's engine every
 * call does nothing; a failed init (the SDK or its native library cannot start) is thrown to the
 * caller.
 */
public class AgoraRtcEngine extends RtcEngine {
    private io.agora.rtc2.RtcEngine engine;
    private VoiceCallListener listener;
    private VideoEncoderConfiguration encoderConfig;
    private AgoraMediaRecorder recorder;
    private String channelName;
    private int localUid;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            listener.onJoinChannelSuccess();
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            listener.onLeaveRes();
        }

        @Override
        public void onError(int err) {
            listener.onError(err);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            listener.onUserJoined(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            listener.onUserOffline(uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            listener.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            listener.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onConnectionLost() {
            listener.onConnectionLost();
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            listener.onFirstRemoteVideoDecoded(uid, width, height);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            listener.onAudioRouteChanged(routing);
        }
    };

    @Override
    public void setVideoConfig(int width, int height, int frameRate, int bitrate) {
        VideoEncoderConfiguration.FRAME_RATE rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        for (VideoEncoderConfiguration.FRAME_RATE r : VideoEncoderConfiguration.FRAME_RATE.values()) {
            if (r.getValue() <= frameRate) {
                rate = r;
            }
        }
        encoderConfig = new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(width, height),
                rate, bitrate, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        if (engine != null) {
            engine.setVideoEncoderConfiguration(encoderConfig);
        }
    }

    @Override
    public void init(VoiceCallListener listener, Context context, String appId, String userId) throws Exception {
        this.listener = listener;
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = eventHandler;
        try {
            engine = io.agora.rtc2.RtcEngine.create(config);
        } catch (LinkageError e) {
            // the SDK's native library is missing on this device
            throw new Exception(e);
        }
        engine.setChannelProfile(1);
        engine.setClientRole(1);
        if (encoderConfig != null) {
            engine.setVideoEncoderConfiguration(encoderConfig);
        }
        listener.onReady();
    }

    @Override
    public void setProfile(int profile, int scenario) {
        if (engine != null) {
            engine.setAudioProfile(profile, scenario);
        }
    }

    @Override
    public void setParameters(String parameters) {
        if (engine != null) {
            engine.setParameters(parameters);
        }
    }

    @Override
    public void joinChannel(String token, String channelName, int uid, String info, int callType) {
        if (engine == null) {
            return;
        }
        this.channelName = channelName;
        this.localUid = uid;
        int result = engine.joinChannel(token, channelName, info, uid);
        if (result < 0) {
            listener.onError(result);
        }
    }

    @Override
    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    @Override
    public void enableVideo() {
        if (engine != null) {
            engine.enableVideo();
        }
    }

    @Override
    public void startPreview() {
        if (engine != null) {
            engine.startPreview();
        }
    }

    @Override
    public void startCall() {
        if (engine != null) {
            engine.enableAudio();
            engine.muteLocalAudioStream(false);
            engine.muteLocalVideoStream(false);
        }
    }

    @Override
    public SurfaceView createRendererView(Context context, int type) {
        return io.agora.rtc2.RtcEngine.CreateRendererView(context);
    }

    @Override
    public void setupLocalVideo(SurfaceView view, int uid) {
        if (engine != null) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView view, int uid) {
        if (engine != null) {
            engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return engine != null && engine.isSpeakerphoneEnabled();
    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        if (engine != null) {
            engine.setEnableSpeakerphone(enabled);
        }
    }

    @Override
    public void muteLocalAudio() {
        if (engine != null) {
            engine.muteLocalAudioStream(true);
        }
    }

    @Override
    public void unmuteLocalAudio() {
        if (engine != null) {
            engine.muteLocalAudioStream(false);
        }
    }

    @Override
    public void switchCamera() {
        if (engine != null) {
            engine.switchCamera();
        }
    }

    @Override
    public void enableAudioRecording(boolean enabled, String path) {
        if (engine == null) {
            return;
        }
        if (enabled) {
            engine.startAudioRecording(path, 1);
        } else {
            engine.stopAudioRecording();
        }
    }

    @Override
    public void toggleRecording(String path) {
        if (engine == null) {
            return;
        }
        if (recorder == null) {
            recorder = engine.createMediaRecorder(new RecorderStreamInfo(channelName, localUid));
            recorder.startRecording(new AgoraMediaRecorder.MediaRecorderConfiguration(path,
                    AgoraMediaRecorder.CONTAINER_MP4, AgoraMediaRecorder.STREAM_TYPE_BOTH, 120000, 0));
        } else {
            recorder.stopRecording();
            engine.destroyMediaRecorder(recorder);
            recorder = null;
        }
    }

    @Override
    public void destroy() {
        if (engine != null) {
            if (recorder != null) {
                recorder.stopRecording();
                engine.destroyMediaRecorder(recorder);
                recorder = null;
            }
            io.agora.rtc2.RtcEngine.destroy();
            engine = null;
        }
    }
}
