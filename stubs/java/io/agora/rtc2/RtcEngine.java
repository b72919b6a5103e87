/**
 * Stand-in for the call engine of Agora's RTC SDK (io.agora.rtc:full-sdk, whose engine is native Android code that
 * cannot run on the JVM), with just the members the app calls. No sound or picture passes through it: it keeps the
 * channels of this JVM in memory (each one an app id's own) and tells each engine's handler what the others in its
 * channel do. Joining tells the joiner onJoinChannelSuccess and each one already there onUserJoined (and the joiner
 * of each one there), and of a muted sound or picture onUserMuteAudio/onUserMuteVideo; leaving tells the leaver
 * onLeaveChannel and the others onUserOffline; muting tells the others. When an engine sends its picture (video on,
 * not muted), each other one with video on gets onFirstRemoteVideoDecoded once, with the size the sender set. The
 * speakerphone switch reports its route (3 speaker, 1 earpiece) through onAudioRouteChanged. Profiles, parameters,
 * the sound on or off, preview, camera and video views change nothing here; recording has nothing to record (-1).
 * A renderer view is a plain SurfaceView. destroy() ends every engine made in this JVM (the SDK's one engine of its
 * process): each leaves its channel and joins none again.
 */
package io.agora.rtc2;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtcEngine {
    /** The channels by app id and name: the engines in each, in the order they joined. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    /** The engines made and not yet ended by destroy(). */
    private static final List<RtcEngine> engines = new ArrayList<>();

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joined;
    private boolean videoOn;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speakerphone;
    private int width;
    private int height;
    /** The engines of the channel whose picture reached this one. */
    private final Set<RtcEngine> seen = new HashSet<>();

    private RtcEngine(RtcEngineConfig config) {
        appId = config.mAppId;
        handler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        RtcEngine engine = new RtcEngine(config);
        engines.add(engine);
        return engine;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = handler;
        return create(config);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(engines)) {
            engine.leaveChannel();
        }
        engines.clear();
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (!engines.contains(this) || channel != null) {
                return -1;
            }
            channel = channelName;
            List<RtcEngine> others = channels.computeIfAbsent(key(), k -> new ArrayList<>());
            uid = optionalUid;
            joined = System.currentTimeMillis();
            handler.onJoinChannelSuccess(channelName, uid, 0);
            for (RtcEngine other : new ArrayList<>(others)) {
                other.handler.onUserJoined(uid, other.elapsed());
                handler.onUserJoined(other.uid, elapsed());
                tellMutes(this, other);
                tellMutes(other, this);
            }
            others.add(this);
            showPictures();
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> others = channels.get(key());
            others.remove(this);
            if (others.isEmpty()) {
                channels.remove(key());
            }
            channel = null;
            seen.clear();
            for (RtcEngine other : new ArrayList<>(others)) {
                other.seen.remove(this);
                other.handler.onUserOffline(uid, 0);
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            handler.onLeaveChannel(stats);
            return 0;
        }
    }

    public int enableVideo() {
        synchronized (RtcEngine.class) {
            videoOn = true;
            showPictures();
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (RtcEngine.class) {
            if (audioMuted != muted) {
                audioMuted = muted;
                for (RtcEngine other : members()) {
                    if (other != this) other.handler.onUserMuteAudio(uid, muted);
                }
            }
            return 0;
        }
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            if (videoMuted != muted) {
                videoMuted = muted;
                for (RtcEngine other : members()) {
                    if (other != this) other.handler.onUserMuteVideo(uid, muted);
                }
            }
            showPictures();
            return 0;
        }
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        width = config.dimensions.width;
        height = config.dimensions.height;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (speakerphone != enabled) {
            speakerphone = enabled;
            handler.onAudioRouteChanged(enabled ? 3 : 1);
        }
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        return -1;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public AgoraMediaRecorder createMediaRecorder(RecorderStreamInfo info) {
        return new AgoraMediaRecorder();
    }

    public int destroyMediaRecorder(AgoraMediaRecorder recorder) {
        return 0;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joined);
    }

    /** The engines in this one's channel (none while it is in none). */
    private List<RtcEngine> members() {
        return channel == null ? new ArrayList<>() : new ArrayList<>(channels.get(key()));
    }

    /** This engine's channel as the channels are kept: its app id and name. */
    private String key() {
        return appId + "/" + channel;
    }

    private static void tellMutes(RtcEngine from, RtcEngine to) {
        if (from.audioMuted) to.handler.onUserMuteAudio(from.uid, true);
        if (from.videoMuted) to.handler.onUserMuteVideo(from.uid, true);
    }

    /** Each engine of this one's channel with video on gets the picture of each other one that sends it, once. */
    private void showPictures() {
        List<RtcEngine> members = members();
        for (RtcEngine to : members) {
            for (RtcEngine from : members) {
                if (from != to && to.videoOn && from.videoOn && !from.videoMuted && to.seen.add(from)) {
                    to.handler.onFirstRemoteVideoDecoded(from.uid, from.width, from.height, to.elapsed());
                }
            }
        }
    }
}
