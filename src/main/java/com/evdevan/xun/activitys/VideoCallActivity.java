/*
 * Runs one video call between this phone and a watch, either placed from here (intent type 0) or
 * answered here (type 1), using the io.agora RtcEngine for media and the app's cloud messages for
 * signalling. onCreate reads the intent, starts the ring sound, and checks overlay, microphone and
 * camera permission, then the network, before handing control to CallHandler. CallHandler's
 * numbered messages form the call's state machine: channel setup, engine start, ringing the watch,
 * connecting, the per-second timer and the three ways of ending. Engine callbacks, cloud replies
 * in doCallBack and LiveEventBus events all feed that handler, so state changes run on the main
 * looper. The app-wide myApp.callState is set to 1 at start, 2 once connected and 0 on any end,
 * and gates several steps.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.VideoCallLocationPresenter;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.services.VoiceFloatingService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.evdevan.xun.utils.VibratorUtil;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;
import java.util.Random;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class VideoCallActivity extends NormalActivity2 implements OnClickListener, CloudCallback {

    /**
     * Looked up from the "EID" intent extra. It supplies the nickname and head image for the UI
     * and is the target of every e2e message sent here.
     */
    private WatchData     watch;
    private String        appId;
    private String        channelName;
    /**
     * Token this side joins the channel with. For an outgoing call it comes from the 70312 reply;
     * for an incoming call it is the caller's tokenOther taken from the intent.
     */
    private String        tokenLocal;
    /**
     * Set only for outgoing calls, from the 70312 reply, and forwarded to the watch inside each
     * 116 call request.
     */
    private String        tokenOther;
    /**
     * Outgoing calls pick a random value from 1 to 9 in sendChannelRequest; incoming calls use the
     * caller's uidOther.
     */
    private int           localUid;
    private int           remoteUid;
    /**
     * Serial number shared by the 116 call requests, the 117 hang-up and the cloud replies. It is
     * registered with myApp.addVideoCallSN so doCallBack can reject replies for other calls.
     */
    private int           videoCallSn;
    private RtcEngine     rtcEngine;
    private CallHandler   handler;
    private NetService    netService;
    private AudioManager  audioManager;
    private VoiceFloatingService floatingService;
    private ServiceConnection     serviceConnection;
    private VideoCallLocationPresenter watchLocationHelper;

    private View          waitLayout;
    private ImageView     headImage;
    private TextView      stateText;

    private View          callingLayout;
    private RelativeLayout locationLayout;
    private FrameLayout   localVideoView;
    private FrameLayout   remoteVideoView;

    private LinearLayout  audioMuteLayout;
    private LinearLayout  switchCameraLayout;
    private LinearLayout  endCallLayout;

    private LinearLayout  answerLayout;

    private TextView      timeText;
    private ImageView     speakerButton;
    /**
     * Guard around the speaker toggle in the speaker button's click listener.
     */
    private boolean       switchingSpeaker = false;

    private String appInfo = "Acme Android";
    private int callType = 0;
    /**
     * Seconds left in the outgoing ring loop. Message 2 resets it to 30 and each resend in message
     * 3 takes 2 off.
     */
    private int callWaitTime = 30;
    /**
     * Seconds since the call connected. Message 5 resets it and message 8 adds one per tick.
     */
    private int callDuration = 0;

    /**
     * Each callback logs to logcat and the sdcard log. The callbacks that change the call post a
     * CallHandler message instead of touching views or state directly.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onError(int err) {
            LogUtil.i("VideoCallActivity onError error=" + err);
            myApp.sdcardLog("VideoCallActivity onError error=" + err);
            Message msg = Message.obtain();
            msg.what = 10;
            msg.obj = getString(R.string.videocall_error);
            // The error is queued to the main looper instead of running on the calling thread. Removing
            // pending message 10 first keeps an earlier queued error from running a second time
            // afterwards.
            handler.removeMessages(10);
            handler.sendMessage(msg);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtil.i("VideoCallActivity onLeaveChannel totalDuration=" + stats.totalDuration);
            myApp.sdcardLog("VideoCallActivity onLeaveChannel totalDuration=" + stats.totalDuration);
        }

        @Override
        public void onJoinChannelSuccess(String channelName, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channelName, uid, elapsed);
            LogUtil.i("VideoCallActivity onJoinChannelSuccess channel=" + channelName + " uid=" + uid + " elapsed=" + elapsed);
            myApp.sdcardLog("VideoCallActivity onJoinChannelSuccess channel=" + channelName + " uid=" + uid + " elapsed=" + elapsed);
            // Joining the channel triggers message 2, which starts ringing the watch for an
            // outgoing call; for an incoming call message 2 does nothing.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LogUtil.i("VideoCallActivity onUserJoined uid=" + uid + " elapsed=" + elapsed);
            myApp.sdcardLog("VideoCallActivity onUserJoined uid=" + uid + " elapsed=" + elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.i("VideoCallActivity onUserOffline uid=" + uid + " reason=" + reason);
            myApp.sdcardLog("VideoCallActivity onUserOffline uid=" + uid + " reason=" + reason);
            // A peer leaving ends the call only once connected. While ringing, the resend loop or
            // the incoming timeout decides the outcome instead.
            if (myApp.callState == 2) {
                handler.removeMessages(7);
                handler.sendEmptyMessage(7);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            LogUtil.i("VideoCallActivity onUserMuteVideo uid=" + uid + " muted=" + muted);
            myApp.sdcardLog("VideoCallActivity onUserMuteVideo uid=" + uid + " muted=" + muted);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            LogUtil.i("VideoCallActivity onUserMuteAudio uid=" + uid + " muted=" + muted);
            myApp.sdcardLog("VideoCallActivity onUserMuteAudio uid=" + uid + " muted=" + muted);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            LogUtil.i("VideoCallActivity onFirstRemoteVideoDecoded uid=" + uid + " elapsed=" + elapsed);
            myApp.sdcardLog("VideoCallActivity onFirstRemoteVideoDecoded uid=" + uid + " elapsed=" + elapsed);
            // remoteUid is overwritten with the uid whose video actually arrived, and message 4
            // reads it. Removing a pending 4 first collapses repeated decodes into one queued
            // message.
            remoteUid = uid;
            handler.removeMessages(4);
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onConnectionLost() {
            LogUtil.i("VideoCallActivity onConnectionLost");
            myApp.sdcardLog("VideoCallActivity onConnectionLost");
            Message msg = Message.obtain();
            msg.what = 10;
            msg.obj = getString(R.string.videocall_network_error);
            handler.removeMessages(10);
            handler.sendMessage(msg);
        }
    };

    /**
     * Set the first time leaveChannelSafely calls leaveChannel, so messages 6, 7 and 10 can all
     * call it without leaving twice.
     */
    boolean channelLeft = false;

    /**
     * State 0 is the outgoing waiting screen with only hang-up; state 1 is the incoming waiting
     * screen that adds the answer button and a different prompt; state 2 is the in-call screen
     * with location, mute, camera switch and speaker. Any other value changes nothing.
     */
    private void updateCallUi(int state) {
        switch (state) {
        case 0:
            waitLayout.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            endCallLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            audioMuteLayout.setVisibility(View.GONE);
            switchCameraLayout.setVisibility(View.GONE);
            stateText.setText(getString(R.string.videocall_request_ing, watch.getNickname()));
            ImageUtil.setMaskImage(headImage, R.drawable.head_2, getMyApp().getHeadDrawableByFile(getResources(), watch.getHeadPath(), watch.getEid(), R.drawable.default_head));
            break;
        case 1:
            waitLayout.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            endCallLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            audioMuteLayout.setVisibility(View.GONE);
            switchCameraLayout.setVisibility(View.GONE);
            stateText.setText(getString(R.string.videocall_receive_request, watch.getNickname()));
            ImageUtil.setMaskImage(headImage, R.drawable.head_2, getMyApp().getHeadDrawableByFile(getResources(), watch.getHeadPath(), watch.getEid(), R.drawable.default_head));
            break;
        case 2:
            waitLayout.setVisibility(View.GONE);
            callingLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            endCallLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            audioMuteLayout.setVisibility(View.VISIBLE);
            switchCameraLayout.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            // The icon mirrors the engine's current routing, which updateSpeakerphone sets just
            // before this in message 5.
            speakerButton.setImageResource(rtcEngine.isSpeakerphoneEnabled() ? R.drawable.icon_phone_speaker : R.drawable.icon_phone_ear);
            break;
        }
    }

    private void updateCallTimer() {
        int duration = callDuration;
        // Worked example: callDuration 125 gives minutes 2 and seconds 5, padded to "02:05". The %
        // 3600 drops hours, so 3725 also shows "02:05".
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        String minutesStr = (String.valueOf(minutes).length() > 1) ? String.valueOf(minutes) : "0" + String.valueOf(minutes);
        String secondsStr = (String.valueOf(seconds).length() > 1) ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
        String resultTime = minutesStr + ":" + secondsStr;
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(resultTime);

        // The checks use ==, so each fires on exactly one tick: a toast at 290 s, the confirm
        // dialog at 480 s and another toast at 595 s.
        if (callDuration == (5 * 60 - 10)) {
            ToastUtil.show(this, getString(R.string.videocall_timeout_5_prompt));
        }
        if (callDuration == (8 * 60)) {
            showTimeoutDialog();
        }
        if (callDuration == (10 * 60 - 5)) {
            ToastUtil.show(this, getString(R.string.videocall_timeout_10_prompt));
        }
    }

    /**
     * floatingService stays null until onServiceConnected runs, so onPause and onResume check it
     * before use. BIND_AUTO_CREATE starts the service if it is not running, and onDestroy unbinds
     * it.
     */
    private void bindVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceFloatingService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VoiceFloatingService.LocalBinder binder = (VoiceFloatingService.LocalBinder) service;
                floatingService = binder.getService();
                floatingService.setTargetActivity(VideoCallActivity.class);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                floatingService = null;
            }
        };
        bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    Dialog authDialog;
    /**
     * Requests whichever of RECORD_AUDIO and CAMERA is missing under request code 17. It shows an
     * explanation dialog, kept in authDialog and dismissed in onRequestPermissionsResult. Only
     * when both are already granted does it go straight on to the network step.
     */
    private void checkPermissions() {
        boolean audioGranted = android.content.pm.PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        boolean cameraGranted = android.content.pm.PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (!audioGranted && !cameraGranted) {//两个都没有
            authDialog =  ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_7),getString(R.string.videocall)));
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 17);
        } else if (!audioGranted) {//麦克风没有权限
            authDialog =  ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_4),getString(R.string.videocall)));
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 17);
        } else if (!cameraGranted) {//相机没有权限
            authDialog =  ShowAuthUseRequest.showCurDialogUseInfo(this,getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_5),getString(R.string.videocall)));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
        } else {
            // Granted 开始检查网络
            startCallByNetwork();
        }
    }

    /**
     * Connection type -1 ends the call with a network error, type 1 goes through
     * handleMobileNetwork, and any other type queues message 0 for an outgoing call or message 1
     * for an incoming one.
     */
    private void startCallByNetwork() {
        int connectType = ToolUtils.getConnectionType(this);
        if (connectType == -1) {
            Message msg = Message.obtain();
            msg.what = 10;
            msg.obj = getString(R.string.network_err);
            handler.removeMessages(10);
            // handleMessage is called directly, so the error path runs at once on this thread and
            // schedules finish before this method returns.
            handler.handleMessage(msg);
        } else if (connectType == 1) {
            handleMobileNetwork();
        } else {
            if (callType == 0) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            } else if (callType == 1) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Only outgoing calls check the overlay permission. If the utility returns true, this stops,
     * and the permission check resumes later from the alert-window cancel event in
     * handleConnectEvent8 or from onActivityResult with request code 1.
     */
    private void checkAlertWindowPermission() {
        if (callType == 0) {
            if (PermissionUtils.needGotoAlertWindowActivity(this, myApp, false)) {
                return;
            }
        }
        checkPermissions();
    }


    /**
     * Holds the call's state machine. Messages 0 and 1 start signalling and the engine; 2 and 3
     * ring the watch; 4 and 5 connect; 8 is the timer tick; 6, 7, 10 and 11 end the call. Most
     * senders remove a pending message of the same number first, so each step is queued at most
     * once.
     */
    private class CallHandler extends Handler {

        WeakReference myActivity;

        CallHandler(VideoCallActivity activity, Looper looper) {
            super(looper);
            myActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoCallActivity activity = (VideoCallActivity) myActivity.get();
            Message newMsg = null;
            switch (msg.what) {
            case 0:
                sendChannelRequest();
                break;
            case 1:
                startRtcEngine();
                break;
            case 2:
                // Outgoing only: takes a fresh SN, registers it, sends the first 116 request and
                // schedules the first resend 2 seconds later.
                if (callType == 0) {
                    callWaitTime = 30;
                    videoCallSn = TimeUtil.generateMsgSN();
                    myApp.addVideoCallSN(videoCallSn);
                    sendCallRequest();
                    handler.sendEmptyMessageDelayed(3, 2000);
                }
                break;
            case 3:
                // Resends every 2 seconds while still ringing. Traced from 30: resends happen at
                // 30, 28, ... 0, which is 16 resends plus the first send in message 2, or 17
                // requests over about 32 seconds. The loop stops as soon as callState leaves 1.
                if (callWaitTime >= 0 && myApp.callState == 1) {
                    sendCallRequest();
                    callWaitTime = callWaitTime - 2;
                    handler.sendEmptyMessageDelayed(3, 2000);
                }
                break;
            case 4:
                setupRemoteVideo(remoteUid);
                // An outgoing call connects here, on the first remote video frame. An incoming
                // call was already connected by the answer tap, so this only cancels its pending
                // timeout, message 11.
                if (callType == 0) {
                    removeMessages(5);
                    sendEmptyMessage(5);
                } else if (callType == 1) {
                    removeMessages(11);
                }
                break;
            case 5:
                // Connects the call. It sets state 2, starts the timer, stops ringing and
                // vibration, turns on the audio and video that startRtcEngine left off or muted,
                // takes audio focus, picks speaker or earpiece, and shows the in-call UI and the
                // watch's location.
                myApp.callState = 2;
                callDuration = 0;
                updateCallTimer();
                handler.sendEmptyMessageDelayed(8, 1000);
                MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                VibratorUtil.cancelVibrate(activity);
                if (rtcEngine != null) {
                    rtcEngine.enableAudio();
                    rtcEngine.enableVideo();
                    rtcEngine.muteLocalVideoStream(false);
                }
                MyMediaPlayerUtil.getInstance().requestAudioFocus(myApp);
                updateSpeakerphone();
                updateCallUi(2);
                showWatchLocation();
                break;
            case 6:
                // Local hang-up: the watch is told with a 117 notice before leaving the channel,
                // and the activity finishes at once.
                MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                VibratorUtil.cancelVibrate(activity);
                myApp.callState = 0;
                ToastUtil.show(activity, activity.getString(R.string.videocall_end));
                sendEndCall();
                leaveChannelSafely();
                finish();
                break;
            case 7:
                // The other side ended the call, so no 117 is sent back. The toast appears only if
                // the call was ringing or connected when this arrived.
                MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                VibratorUtil.cancelVibrate(activity);
                if ((myApp.callState == 1) || (myApp.callState == 2)) {
                    ToastUtil.show(activity, activity.getString(R.string.videocall_end_by_other));
                }
                myApp.callState = 0;
                leaveChannelSafely();
                finish();
                break;
            case 8:
                // Reschedules itself every 1000 ms. It stops only when onDestroy clears the
                // handler.
                callDuration++;
                updateCallTimer();
                handler.sendEmptyMessageDelayed(8, 1000);
                break;
            case 10:
                // Error end: shows the text carried in msg.obj, leaves the channel and notifies
                // the watch.
                myApp.callState = 0;
                ToastUtil.show(activity, (String) msg.obj);
                if (rtcEngine != null) {
                    leaveChannelSafely();
                }
                sendEndCall();
                // finish runs 4 seconds later. If the activity is destroyed first, onDestroy's
                // removeCallbacksAndMessages drops this runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 4000);
                break;
            case 11:
                // Unanswered or unconnected incoming call: the timeout is turned into the error
                // path with the videocall_end text and handled synchronously.
                newMsg = Message.obtain();
                newMsg.what = 10;
                newMsg.obj = getString(R.string.videocall_end);
                removeMessages(10);
                handleMessage(newMsg);
                break;
            }
        }
    }

    /**
     * A wired headset, Bluetooth A2DP or Bluetooth SCO routes audio to the earpiece path
     * (speakerphone off); otherwise the speakerphone is turned on. It runs at connect and on every
     * headset-plug event, and creates the AudioManager lazily on first use.
     */
    private void updateSpeakerphone() {
        if (null == audioManager) {
            audioManager = (AudioManager) this.getSystemService(Context.
                    AUDIO_SERVICE);
        }
        LogUtil.i("VideoCallActivity mAudioManager.isWiredHeadsetOn()=" + audioManager.isWiredHeadsetOn() + " mAudioManager.isBluetoothA2dpOn()=" + audioManager.isBluetoothA2dpOn() + " mAudioManager.isBluetoothScoOn()=" + audioManager.isBluetoothScoOn());
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            if (rtcEngine != null) {
                rtcEngine.setEnableSpeakerphone(false);
                speakerButton.setImageResource(R.drawable.icon_phone_ear);
            }
        } else {
            if (rtcEngine != null) {
                rtcEngine.setEnableSpeakerphone(true);
                speakerButton.setImageResource(R.drawable.icon_phone_speaker);
            }
        }
    }

    /**
     * Orientation is fixed to portrait, and the frame rate goes through toFrameRate, so only the
     * rates that method lists are honoured.
     */
    private VideoEncoderConfiguration createEncoderConfig(int w, int h, int frameRate, int bitrate) {
        VideoEncoderConfiguration.VideoDimensions dimension = new VideoEncoderConfiguration
                .VideoDimensions(w, h);
        VideoEncoderConfiguration.FRAME_RATE rate = toFrameRate(frameRate);
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimension, rate,
                bitrate, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        return configuration;
    }

    private void initView() {

        waitLayout = findViewById(R.id.layout_call_wait);
        headImage = (ImageView) findViewById(R.id.iv_watch_head);
        stateText = (TextView) findViewById(R.id.tv_videocall_state);

        callingLayout = findViewById(R.id.layout_call_ing);
        locationLayout = (RelativeLayout) findViewById(R.id.layout_videocall_location);
        localVideoView = (FrameLayout) findViewById(R.id.local_video_view);
        remoteVideoView = (FrameLayout) findViewById(R.id.remote_video_view);

        audioMuteLayout = (LinearLayout) findViewById(R.id.layout_audio_mute);
        switchCameraLayout = (LinearLayout) findViewById(R.id.layout_switch_local_camera);
        endCallLayout = (LinearLayout) findViewById(R.id.layout_end_call);

        answerLayout = (LinearLayout) findViewById(R.id.layout_answer);

        timeText = (TextView) findViewById(R.id.tv_videocall_time);
        setTintColor(getResources().getColor(R.color.transparent));
        speakerButton = (ImageView) findViewById(R.id.iv_speaker_control);
    }

    /**
     * 15, 24, 30 and 60 map directly. Any other value, including the 10 passed by startRtcEngine,
     * falls to the default of 10 fps, so 20 would also give 10.
     */
    private VideoEncoderConfiguration.FRAME_RATE toFrameRate(int frameRate) {
        switch (frameRate) {
        case 15:
            return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        case 24:
            return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
        case 30:
            return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
        case 60:
            return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_60;
        default:
            return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
        }
    }

    /**
     * Asks the cloud for channel credentials with request 70311, carrying the chosen uid and
     * channel name. This activity is the callback, and the reply arrives in doCallBack as CID
     * 70312. If getNetService() is null, nothing is sent and no handler message is queued.
     */
    private void sendChannelRequest() {
        // Watches that pass this model and version test share a channel named by the user's eid
        // alone. All others get the eid plus the local day time stamp.
        if (watch.isDevice710() && !watch.isDevice730() && !myApp.isControledByVersion(watch, false, "T32")) {
            channelName = myApp.getCurUser().getEid();
        } else {
            channelName = myApp.getCurUser().getEid() + TimeUtil.getDayTimeStampLocal();
        }
        // nextInt(9) returns 0 to 8, so localUid is 1 to 9.
        localUid = new Random().nextInt(9) + 1;
        MyMsgData data = new MyMsgData();
        data.setCallback(this);
        JSONObject params = new JSONObject();
        int msgSN = TimeUtil.generateMsgSN();
        params.put("uid", localUid);
        params.put("channelName", channelName);
        data.setReqMsg(CloudBridgeUtil.CloudMapSetContent(70311, msgSN, myApp.getToken(), params));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendMessage2(data);
        }
    }

    /**
     * appId and channelName come from the 70312 reply for an outgoing call, or from the intent for
     * an incoming one. The engine joins with audio disabled and local video muted, and message 5
     * reverses both on connect. Any exception ends the call synchronously with
     * videocall_init_fail.
     */
    private void startRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(this, appId, rtcEventHandler);
            rtcEngine.setChannelProfile(1);
            rtcEngine.setClientRole(1);
            rtcEngine.setVideoEncoderConfiguration(createEncoderConfig(240, 240, 10, 120));
            rtcEngine.setAudioProfile(0, 5);
            rtcEngine.setParameters("{\"che.audio.specify.codec\":\"G722\"}");
            SurfaceView localSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
            // Sets the local preview to draw as a media overlay above the remote surface placed in
            // remoteVideoView.
            localSurfaceView.setZOrderMediaOverlay(true);
            localVideoView.addView(localSurfaceView);
            rtcEngine.setupLocalVideo(new VideoCanvas(localSurfaceView, 1, localUid));
            rtcEngine.disableAudio();
            if (callType == 0) {
                // Video is enabled here only for outgoing calls. An incoming call gets it from
                // message 5 when answered.
                rtcEngine.enableVideo();
            }
            rtcEngine.muteLocalVideoStream(true);
            rtcEngine.joinChannel(tokenLocal, channelName, appInfo, localUid);
        } catch (Exception e) {
            LogUtil.e("VideoCallActivity" + e.toString());
            Message msg = Message.obtain();
            msg.what = 10;
            msg.obj = getString(R.string.videocall_init_fail);
            handler.removeMessages(10);
            handler.handleMessage(msg);
        }
    }

    /**
     * Creates the handler, so it must run before anything that posts messages; onCreate calls it
     * before observing events and checking permissions. callState is set to 1 here, and parts of
     * the code check for that value.
     */
    private void parseIntent(Intent intent) {
        netService = myApp.getNetService();
        myApp.callState = 1;
        handler = new CallHandler(this, this.getMainLooper());
        String eid = intent.getStringExtra("EID");
        watch = myApp.getCurUser().queryWatchDataByEid(eid);
        callType = intent.getIntExtra("videocall_type", 0);

        if (callType == 0) {
            updateCallUi(0);
        } else if (callType == 1) {
            // The caller's "Other" values become this side's own uid and token.
            JSONObject pl = (JSONObject) JSONValue.parse(intent.getStringExtra("videocall_params"));
            appId = (String) pl.get("appId");
            channelName = (String) pl.get("channelName");
            localUid = (int) pl.get("uidOther");
            tokenLocal = (String) pl.get("tokenOther");
            // An incoming call ends after 30 seconds without an answer. Tapping answer replaces
            // this timeout with a 10-second one that message 4 cancels once the caller's video
            // appears.
            handler.sendEmptyMessageDelayed(11, 30000);
            updateCallUi(1);
            handleIncomingCall(pl);
        }
    }

    private void setListeners() {
        audioMuteLayout.setOnClickListener(this);
        switchCameraLayout.setOnClickListener(this);
        endCallLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);

        // Tapping the small local view swaps which surface shows in which container.
        localVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                swapVideoViews();
            }
        });

        speakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the engine's speakerphone routing and updates the icon and a toast to
                // match.
                if (switchingSpeaker) {
                    return;
                }
                switchingSpeaker = true;

                boolean isSpeakerphone = rtcEngine.isSpeakerphoneEnabled();
                if (isSpeakerphone) {
                    rtcEngine.setEnableSpeakerphone(false);
                    speakerButton.setImageResource(R.drawable.icon_phone_ear);
                    ToastUtil2.showToast(VideoCallActivity.this, getString(R.string.switched_to_earpiece));
                } else {
                    rtcEngine.setEnableSpeakerphone(true);
                    speakerButton.setImageResource(R.drawable.icon_phone_speaker);
                    ToastUtil2.showToast(VideoCallActivity.this, getString(R.string.switched_to_speaker));
                }

                switchingSpeaker = false;
            }
        });
    }

    /**
     * Outgoing calls play call_out.wav; incoming calls play call_in.wav and also vibrate. Any
     * earlier player is stopped first. If the asset cannot be opened, the exception is printed and
     * the call goes on without sound. Messages 5, 6 and 7 and onDestroy stop the sound.
     */
    private void playCallSound() {
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
        MyMediaPlayerUtil.getInstance().requestAudioFocus(myApp);
        try {
            String ringName = "music/call_out.wav";
            if (callType == 1) {
                ringName = "music/call_in.wav";
            }
            AssetFileDescriptor afd = getAssets().openFd(ringName);
            if (callType == 1) {
                VibratorUtil.startVibrate(this);
            }
            MyMediaPlayerUtil.getInstance().starAssetMediaPlayer(afd, myApp, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeConnectEvents() {
        // Observes with this activity as lifecycle owner, so events stop arriving once it is
        // destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> {
            handleConnectEvent8(event);
        });
    }

    private void handleConnectEvent8(ConnectEvent connectEvent) {
        String action = connectEvent.getEventName();
        // The cloud's end-call action is treated like the peer going offline, through message 7.
        if ("com.bralalor.client.action.videocall.endcall".equals(action)) {
            handler.removeMessages(7);
            handler.sendEmptyMessage(7);
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            int state = connectEvent.getIntExtra("state", 0);
            LogUtil.i("VideoCallActivity headset_plug state = " + state);
            updateSpeakerphone();
        } else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            // Turning the screen off while ringing or connected hangs up through message 6.
            if (myApp.callState == 2 || myApp.callState == 1) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
        }else if ("com.bralalor.client.action.request.alert.window.cancel".equals(action)) {
            checkPermissions();
        } else if ("com.bralalor.client.action.receive.new.location.notify".equals(action)) {
            JSONObject nouce = (JSONObject) JSONValue.parse(connectEvent.getStringExtra("json_msg"));
            int rc = CloudBridgeUtil.getCloudMsgRC(nouce);
            JSONObject paramsJson = (JSONObject) nouce.get("PL");
            // Only successful pushes that are not SOS reach the map, with the message's SN copied
            // into the params. Pushes before connect are dropped because watchLocationHelper is
            // created only in message 5.
            if (1 == rc && 1 != (int) paramsJson.get("SOS")) {
                paramsJson.put("sn", nouce.get("SN"));
                if (watchLocationHelper != null) {
                    watchLocationHelper.onLocationPushed(paramsJson);
                }
            }
        }
    }

    private void leaveChannelSafely() {
        if (rtcEngine != null && !channelLeft) {
            rtcEngine.leaveChannel();
            channelLeft = true;
        }
    }

    /**
     * Same start path as other connections, plus a prompt that the request is going over this
     * connection type.
     */
    private void handleMobileNetwork() {
        if (callType == 0) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        } else if (callType == 1) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
        ToastUtil.show(this, getString(R.string.videocall_request_in_mobile));
    }

    /**
     * Shown at 480 seconds. The cancel button's listener is empty, so the call continues, while
     * confirm hangs up through message 6.
     */
    private void showTimeoutDialog() {
        DialogUtil.CustomNormalDialog(this, getString(R.string.prompt), getString(R.string.videocall_timeout_8_prompt), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
            }
        }, getText(R.string.cancel).toString(), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
        }, getText(R.string.confirm).toString()).show();
    }

    /**
     * The SN is removed first, so later 30012 replies for this call fail the isExistsSN check in
     * doCallBack and are ignored. The 117 notice is sent with no callback.
     */
    private void sendEndCall() {
        myApp.removeVideoCallSN(videoCallSn);
        JSONObject notice = new JSONObject();
        notice.put("sub_action", 117);
        notice.put("SEID", myApp.getCurUser().getEid());
        notice.put("SN", videoCallSn);
        if (netService != null) {
            netService.sendE2eMsg(watch.getEid(), TimeUtil.generateMsgSN(), notice, 30 * 1000, true, null);
        }
    }

    /**
     * Builds the 116 request carrying the channel, appId, the watch's uid and token, and this
     * call's SN. Only sends made while callWaitTime is still 30 register this activity for the
     * reply: the first send from message 2 and the first resend.
     */
    private void sendCallRequest() {
        JSONObject videcallJson = new JSONObject();
        videcallJson.put("sub_action", 116);
        videcallJson.put("SN", videoCallSn);
        videcallJson.put("SEID", myApp.getCurUser().getEid());
        videcallJson.put("appId", appId);
        videcallJson.put("channelName", channelName);
        videcallJson.put("uidOther", remoteUid);
        videcallJson.put("tokenOther", tokenOther);
        videcallJson.put("tutkType", "1");
        CloudCallback callback = null;
        if (callWaitTime == 30) {
            callback = this;
        }
        if (netService != null) {
            netService.sendE2eMsg(watch.getEid(), videoCallSn, videcallJson, 30 * 1000, true, callback);
        }
    }

    private void handleIncomingCall(JSONObject pl) {
        videoCallSn = (int) pl.get("SN");
        String chatSeid = (String) pl.get("SEID");
        // Keeps the caller's SN for the hang-up (117) and registers it in the app's set that
        // isExistsSN checks.
        myApp.addVideoCallSN(videoCallSn);
        myApp.sdcardLog("Receive videocall e2e success: " + videoCallSn);
        myApp.sdcardLog("Receive videocall e2e startVideoCallActivity");
    }

    /**
     * Returns early if remoteVideoView already has a child, so a repeated message 4 never adds a
     * second remote surface. The uid is kept as the surface's tag.
     */
    private void setupRemoteVideo(int uid) {
        LogUtil.i("VideoCallActivity setupRemoteVideo uid = " + uid);
        int count = remoteVideoView.getChildCount();
        if (count >= 1) {
            return;
        }

        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        remoteVideoView.addView(surfaceView);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, uid));
        surfaceView.setTag(uid);
    }

    private void showWatchLocation() {
        LogUtil.e("showWatchLocation ---- ");
        // A new presenter is built each time message 5 runs, and handleConnectEvent8 feeds later
        // location pushes to it.
        watchLocationHelper = new VideoCallLocationPresenter(myApp, watch, this);
        watchLocationHelper.setVisible(true);
        watchLocationHelper.showMap();
        watchLocationHelper.refresh();
    }

    /**
     * Only swaps when both containers hold a surface, which means remote video has been set up.
     * Whichever surface ends up in localVideoView is the one marked as media overlay, so the small
     * view stays on top after every swap.
     */
    private void swapVideoViews() {
        SurfaceView remoteSurface = (SurfaceView) remoteVideoView.getChildAt(0);
        SurfaceView localSurface = (SurfaceView) localVideoView.getChildAt(0);
        if ((remoteSurface != null) && (localSurface != null)) {
            remoteSurface.setZOrderMediaOverlay(true);
            localSurface.setZOrderMediaOverlay(false);
            remoteVideoView.removeView(remoteSurface);
            localVideoView.removeView(localSurface);
            remoteVideoView.addView(localSurface);
            localVideoView.addView(remoteSurface);
        }
    }



    @Override
    public void doCallBack(final JSONObject requestJson, final JSONObject responceJson) {
        // Handles two reply kinds: 30012 for e2e messages sent to the watch, and 70312 for the
        // channel request.
        int resp_cid = (Integer) responceJson.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(responceJson);
        int sn = CloudBridgeUtil.getCloudMsgSN(requestJson);
        switch (resp_cid) {
        case 30012: {
            // Replies whose SN is no longer registered, for example after sendEndCall, are
            // dropped.
            if (!myApp.isExistsSN(sn)) {
                return;
            }
            JSONObject paramsJson = (JSONObject) responceJson.get("PL");
            JSONObject requestParams = (JSONObject) requestJson.get("PL");
            int req_subacion = (Integer) requestParams.get("sub_action");
            if (req_subacion == 116) {
                Message msg = Message.obtain();
                if (rc == 1) {
                    int callResult = (int) paramsJson.get("result");
                    msg.what = 10;
                    // Result 0 means no error: the call keeps ringing until the watch's video
                    // arrives. Every other result ends the call through message 10 with a prompt
                    // naming the watch.
                    if (callResult == 0) {
                        return;
                    } else if (1 == callResult) {
                        msg.obj = getString(R.string.videocall_phonecall_ing, watch.getNickname());
                    } else if (2 == callResult) {
                        msg.obj = getString(R.string.videocall_conversation_ing, watch.getNickname());
                    } else if (3 == callResult) {
                        msg.obj = getString(R.string.videocall_in_mobile_2g, watch.getNickname());
                    } else if (4 == callResult) {
                        msg.obj = getString(R.string.videocall_in_silence, watch.getNickname());
                    } else if (5 == callResult) {
                        msg.obj = getString(R.string.videocall_in_high_temperature, watch.getNickname());
                    } else if (6 == callResult) {
                        msg.obj = getString(R.string.videocall_in_low_memory, watch.getNickname());
                    } else if (7 == callResult) {
                        msg.obj = getString(R.string.videocall_in_low_power, watch.getNickname());
                    } else if (8 == callResult) {
                        msg.obj = getString(R.string.videocall_in_charging, watch.getNickname());
                    } else {
                        msg.obj = getString(R.string.videocall_error_other, watch.getNickname());
                    }
                } else {
                    msg.what = 10;
                    if (rc == -201) {
                        msg.obj = getString(R.string.network_err);
                    } else if (rc == -202) {
                        msg.obj = getString(R.string.network_err);
                    } else if (rc == -160) {
                        msg.obj = PromptUtils.getOfflinePrompt1(myApp, watch.getEid());
                    } else if (rc == -200) {
                        // -200 ends the call only while still ringing and only for a registered
                        // SN; otherwise the reply is ignored.
                        if (myApp.callState != 1 || !myApp.isExistsSN(sn)) {
                            return;
                        }
                        msg.obj = getString(R.string.videocall_request_fail, watch.getNickname());
                    } else if (rc < 0) {
                        msg.obj = PromptUtils.getOfflinePrompt1(myApp, watch.getEid());
                    }
                }
                handler.sendMessage(msg);
            }
            break;
        }
        case 70312: {
            // Success stores the credentials for both sides and starts the engine through message
            // 1; any other rc ends the call with a network error.
            if (rc == 1) {
                JSONObject paramsJson = (JSONObject) responceJson.get("PL");
                appId = (String) paramsJson.get("appId");
                tokenLocal = (String) paramsJson.get("token");
                tokenOther = (String) paramsJson.get("tokenOther");
                remoteUid = (int) paramsJson.get("uidOther");
                handler.sendEmptyMessage(1);
            } else {
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = getString(R.string.network_err);
                handler.removeMessages(10);
                handler.sendMessage(msg);
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 re-runs the permission check.
        if (requestCode == 1) {
            checkPermissions();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the call screen show over the lock screen, wake the display and keep it on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_audio_mute: {
            // The button's selected flag is the only record of the mute state, and each tap flips
            // it together with the engine's local audio.
            ImageView audionMuteButton = (ImageView) findViewById(R.id.btn_audio_mute);
            if (audionMuteButton.isSelected()) {
                audionMuteButton.setSelected(false);
                audionMuteButton.setImageResource(R.drawable.btn_audiomute_on_selecter);
                rtcEngine.muteLocalAudioStream(false);
            } else {
                audionMuteButton.setSelected(true);
                audionMuteButton.setImageResource(R.drawable.btn_audiomute_off_selecter);
                rtcEngine.muteLocalAudioStream(true);
            }
            break;
        }
        case R.id.layout_switch_local_camera:
            if (rtcEngine != null) {
                rtcEngine.switchCamera();
            }
            break;
        case R.id.layout_end_call:
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
            break;
        case R.id.layout_answer: {
            // Answering restarts the timeout at 10 seconds and connects at once through message 5.
            // Message 4 later cancels the timeout when the caller's video is decoded.
            handler.removeMessages(11);
            handler.sendEmptyMessageDelayed(11, 10000);
            handler.removeMessages(5);
            handler.sendEmptyMessage(5);
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall);
        initView();
        setListeners();
        parseIntent(getIntent());
        observeConnectEvents();
        playCallSound();
        checkAlertWindowPermission();
        bindVoiceService();
    }

    @Override
    protected void onDestroy() {
        // RtcEngine.destroy releases the engine created in startRtcEngine. Clearing the handler
        // drops the timer ticks, resends, timeouts and any delayed finish.
        myApp.callState = 0;
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
        VibratorUtil.cancelVibrate(this);
        RtcEngine.destroy();
        rtcEngine = null;
        unbindService(serviceConnection);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // With the screen on and a call ringing or connected, leaving this screen shows the
        // floating view if overlays are allowed and the service is bound. Otherwise a connected
        // call is hung up, while a ringing call is left as is.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        if (powerManager != null && powerManager.isScreenOn()) {
            if (myApp.callState == 2 || myApp.callState == 1) {
                if (Settings.canDrawOverlays(this) && floatingService != null) {
                    floatingService.showFloatingView();
                } else {
                    if (myApp.callState == 2) {
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
        case 17: {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            // Re-reads the actual permission states instead of grantResults. Audio is checked
            // before camera, so a missing microphone permission is reported first.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = getString(R.string.need_audio_permission);
                handler.removeMessages(10);
                handler.handleMessage(msg);
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = getString(R.string.need_video_permission);
                handler.removeMessages(10);
                handler.handleMessage(msg);
                return;
            }

            // Granted 开始检查网络
            startCallByNetwork();
        }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the call hides the floating view that onPause may have shown.
        if (floatingService != null) {
            floatingService.hideFloatingView();
        }
    }

    @Override
    public void onBackPressed() {
    }
}
