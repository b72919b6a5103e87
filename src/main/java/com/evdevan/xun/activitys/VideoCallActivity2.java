/*
 * Runs one video call between the signed-in user and one watch, either placing it (videoCallType
 * 0) or answering one pushed to the app (videoCallType 1). onCreate sets up the views, reads the
 * intent and starts the permission and network checks. From there, most steps are numbered
 * messages on VideoCallHandler, which runs on the main looper and moves myApp.callState from 1
 * (ringing) to 2 (connected). Engine callbacks, cloud replies in doCallBack and connect-bus events
 * mostly post those messages. The caller gets channel details from the cloud and resends its
 * request to the watch until it is answered or times out; the callee joins from the pushed
 * parameters and waits for the answer tap. The end paths share leaveRoom and recordCallEnd, each
 * guarded by a flag so it acts only once, before the activity finishes.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welderex.wear.ChatDao;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.RtcEngine;
import com.welderex.wear.RtcEngineFactory;
import com.welderex.wear.ScreenSizeUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.VideoCallLocationPresenter;
import com.welderex.wear.ViewUtil;
import com.welderex.wear.VoiceCallListener;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.miui.tsmclient.util.LogUtils;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.VoiceFloatingService;
import com.evdevan.xun.utils.ActivityLifecycleUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MD5;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.NotificationUtils;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.evdevan.xun.utils.VibratorUtil;
import com.evdevan.xun.utils.VideoCallUtils;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class VideoCallActivity2 extends NormalActivity2 implements View.OnClickListener, CloudCallback {
    /**
     * Built in initRtcEngine for rtcProvider. For the caller it stays null until the cloud reply
     * with channel details arrives, so message 1 creates it only when missing, and several paths
     * check for null first.
     */
    private RtcEngine rtcEngine;
    /**
     * This side's channel uid: a random 1 to 9 chosen by the caller in requestChannelInfo, or the
     * pushed uidOther for the callee.
     */
    private int localUid;
    /**
     * For the caller, this first holds uidOther from the cloud reply and is forwarded to the
     * watch. On both sides, onFirstRemoteVideoDecoded overwrites it with the uid whose frame
     * arrived, and message 7 binds the remote view to it.
     */
    private int otherUid;
    /**
     * Joins this side's channel. tokenOther is not used locally and is only forwarded to the watch
     * in sendVideoCallRequest.
     */
    private String token;
    private String tokenOther;
    private String channelName;
    private WatchData watchData;
    private String appId;
    private String appSecret;
    private String rtcProvider;
    /**
     * Starts as a fixed string and is replaced by authToken (caller) or authTokenOther (callee)
     * when the parsed params carry that key; sendVoipRoomCmd sends whatever value it holds.
     */
    private String authToken = "auth";
    private String authTokenOther;

    private ConstraintLayout controlLayout;
    private TextView timeText;
    private LinearLayout endCallLayout;
    private LinearLayout answerLayout;
    private ImageView speakerButton;

    private RelativeLayout videoViewLayout;
    private FrameLayout localVideoView;
    private FrameLayout remoteVideoView;
    private LinearLayout audioMuteLayout;
    private LinearLayout switchLocalCameraLayout;
    private LinearLayout switchWatchCameraLayout;

    private RelativeLayout locationLayout;
    private VideoCallHandler handler;
    private AudioManager audioManager;

    private VoiceFloatingService floatingService;
    private ServiceConnection serviceConnection;
    /**
     * -1 until message 5 connects the call, then the elapsed seconds advanced by message 10.
     * configAudioSetting and recordCallEnd read it to tell a connected call from one that never
     * started.
     */
    private int callDuration = -1;
    /**
     * Set right before each deliberate finish, so onPause neither shows the floating window nor
     * ends the call while the screen is closing. onPause clears it again.
     */
    private boolean finishing;
    /**
     * One-shot guard for recordCallEnd, so several end paths in a row write only one call log
     * entry.
     */
    private boolean callEnded = false;
    /**
     * Set by the engine's onReady; the answer button does nothing until then.
     */
    private boolean ready = false;
    /**
     * Resend budget for the caller's request. It starts at 30 and message 2 subtracts 2 for each
     * resend every 2 s. Resends therefore happen at values 30, 28, ..., 0 (16 times) and stop once
     * it reaches -2.
     */
    private int countdown = 30;
    private String videoCallVersion;
    /**
     * Call SN shared by request, answer and stop messages. The caller generates it in message 1;
     * the callee takes it from the pushed params. It is also registered with myApp.
     */
    private int sequenceNumber;
    /**
     * 0 places the call and 1 answers one. Read from the intent in initData; initData,
     * playRingtone, parseVideoCallParams, recordCallEnd and the handler branch on it.
     */
    private int videoCallType = 0;
    // set to 1 once the first remote video frame was decoded
    private int remoteState = 0;
    private LinearLayout recordLayout;
    private TextView recordText;
    private boolean recording = false;
    private VideoCallLocationPresenter watchLocationHelper;
    /**
     * Set by a speaker tap and cleared by onAudioRouteChanged, so further taps are ignored until
     * the engine reports the new route.
     */
    private boolean speakerSwitching = false;
    /**
     * Makes leaveRoom one-shot across the several end paths.
     */
    boolean leftRoom = false;

    /**
     * Engine callbacks that need action post a numbered message, dropping any pending copy first,
     * so the work runs on the main-looper handler. onLeaveRes, onUserJoined and the mute callbacks
     * only log; onReady and onAudioRouteChanged change state directly.
     */
    private VoiceCallListener rtcEventListener = new VoiceCallListener() {
        @Override
        public void onJoinChannelSuccess() {
            LogUtil.i("VideoCallActivity2 onJoinChannelSuccess");
            myApp.sdcardLog("VideoCallActivity2 onJoinChannelSuccess");
            // Once the channel is joined, audio recording goes to the app's audio record file, and
            // message 6 attaches the local preview.
            rtcEngine.enableAudioRecording(true, myApp.getAudioRecordFile().getPath());
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
        }

        @Override
        public void onLeaveRes() {
            LogUtil.i("VideoCallActivity2 onLeaveRes");
            myApp.sdcardLog("VideoCallActivity2 onLeaveRes");
        }

        @Override
        public void onError(int errorCode) {
            LogUtil.i("VideoCallActivity2 onError error=" + errorCode);
            myApp.sdcardLog("VideoCallActivity2 onError error=" + errorCode);
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = getString(R.string.videocall_error);
            handler.removeMessages(11);
            handler.sendMessage(msg);
        }

        @Override
        public void onUserJoined(int uid) {
            LogUtil.i("VideoCallActivity2 onUserJoined uid=" + uid);
            myApp.sdcardLog("VideoCallActivity2 onUserJoined uid=" + uid);
        }

        @Override
        public void onUserOffline(int uid) {
            LogUtil.i("VideoCallActivity2 onUserOffline uid=" + uid);
            myApp.sdcardLog("VideoCallActivity2 onUserOffline uid=" + uid);
            // Only a connected call (state 2) treats the remote user leaving as a hang-up through
            // message 9. While ringing it is just logged.
            if (myApp.callState == 2) {
                handler.removeMessages(9);
                handler.sendEmptyMessage(9);
            }
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            LogUtil.i("VideoCallActivity2 onUserMuteAudio uid=" + uid + " muted=" + muted);
            myApp.sdcardLog("VideoCallActivity2 onUserMuteAudio uid=" + uid + " muted=" + muted);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            LogUtil.i("VideoCallActivity2 onUserMuteVideo uid=" + uid + " muted=" + muted);
            myApp.sdcardLog("VideoCallActivity2 onUserMuteVideo uid=" + uid + " muted=" + muted);
        }

        @Override
        public void onConnectionLost() {
            LogUtil.i("VideoCallActivity2 onConnectionLost");
            myApp.sdcardLog("VideoCallActivity2 onConnectionLost");
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = getString(R.string.videocall_network_error);
            handler.removeMessages(11);
            handler.sendMessage(msg);
        }

        @Override
        public void onReady() {
            LogUtil.i("VideoCallActivity2 onReady: ");
            ready = true;
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height) {
            LogUtil.i("VideoCallActivity2 onFirstRemoteVideoDecoded uid=" + uid);
            myApp.sdcardLog("VideoCallActivity2 onFirstRemoteVideoDecoded uid=" + uid);
            // The uid from the decoded frame replaces otherUid, so message 7 binds the remote view
            // to the sender actually seen.
            otherUid = uid;
            handler.removeMessages(7);
            handler.sendEmptyMessage(7);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            // Cleared for every routing value, but the icon and toast change only for 1 (earpiece)
            // and 3 (speaker).
            speakerSwitching = false;
            LogUtil.e("xlk onAudioRouteChanged : " + routing);
            // The route callback touches views, so the update is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (routing == 1) {
                        ///耳机
                        speakerButton.setImageResource(R.drawable.icon_phone_ear);
                        ToastUtil2.show(VideoCallActivity2.this, getString(R.string.switched_to_earpiece));
                    } else if (routing == 3) {
                        //扬声器
                        speakerButton.setImageResource(R.drawable.icon_phone_speaker);
                        ToastUtil2.show(VideoCallActivity2.this, getString(R.string.switched_to_speaker));
                    }
                }
            });

        }
    };

    /**
     * One-shot task that showVideoCallPage(2) schedules 5 s after the call connects. It hides the
     * control overlay on the UI thread if it is still visible; a tap on the call area toggles it
     * back.
     */
    TimerTask hideHintTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controlLayout == null)
                        return;
                    if (controlLayout.getVisibility() == View.VISIBLE) {
                        controlLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Defaults used when the device config does not split into two numbers. initRtcEngine
     * overwrites them with the encode size, and adjustVideoLayout later overwrites them with the
     * display size.
     */
    private int deviceWidth = 240;
    private int deviceHeight = 240;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These window flags let the call screen appear over the lock screen, wake the display and
        // keep it on during the call.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videocall);

        // The id extra de-duplicates launches. Only an id that differs from the one last stored in
        // preferences starts a call; a missing or repeated id closes this screen and opens
        // MainActivity, or the launcher entry when this is the only activity.
        String videoCallId = getIntent().getStringExtra("id");
        String localVideoCallId = myApp.getStringValue("share_pref_video_call_id", "");
        if (videoCallId != null && !videoCallId.equals(localVideoCallId)) {
            myApp.setValue("share_pref_video_call_id",videoCallId);
            // Order matters: views and listeners come first, then initData creates the handler and
            // sets videoCallType, which playRingtone and checkAlertWindowPermission read.
            initView();
            setListener();
            initData(getIntent());
            initLocationPresenter();
            registerLiveDataBus();
            playRingtone();
            checkAlertWindowPermission();
            bindFloatingService();
        } else {
            // Set before finish so the following onPause does not move the call to the floating
            // window.
            finishing = true;
            finish();
            if (ActivityLifecycleUtils.getActivityList().size() > 1) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent and logs; the running call flow is not restarted.
        setIntent(intent);
        myApp.sdcardLog("VideoCallActivity2 onNewIntent");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, so the floating call window is hidden.
        if (floatingService != null) {
            floatingService.hideFloatingView();
        }
        // Two seconds after each resume, the main looper checks the latest video call message for
        // the current user.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoCallUtils.checkVideoCallLatsetMsgInVideCallActivity(VideoCallActivity2.this, myApp, myApp.getCurUser().getEid());
            }
        },2000);

    }

    @Override
    protected void onPause() {
        // Acts only while the display is on, so a pause caused by the screen turning off leaves
        // the call alone. While ringing or connected and not closing on purpose, the call moves to
        // the floating window if overlays are allowed and the service is bound. Otherwise a
        // connected call ends through message 8, and a ringing one is left as it is.
        Display display = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null && display.getState() == Display.STATE_ON) {
            int callState = myApp.callState;
            if ((callState == 2 || callState == 1) && !finishing) {
                if (Settings.canDrawOverlays(this) && floatingService != null) {
                    floatingService.showFloatingView();
                } else {
                    if (myApp.callState == 2) {
                        myApp.sdcardLog("onPause -- End_Call --- ");
                        handler.removeMessages(8);
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        }
        // Cleared after the check so a later, unplanned pause is judged again.
        finishing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        myApp.sdcardLog("VideoCallActivity2 onDestroy ");
        // Sets the app-wide call state back to 0, then releases what this screen took: ringtone,
        // vibration, engine, audio mode, timer, service binding and pending handler messages.
        myApp.callState = 0;
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
        LogUtils.e("onDestroy complete VideoCallActivity2");
        VibratorUtil.cancelVibrate(this);
        if (rtcEngine != null) {
            rtcEngine.destroy();
            rtcEngine = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (handler != null) {
            // Dropping every pending message stops the 1 s tick, resends and delayed timeouts from
            // running after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs hideHintTask; created in initView and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Explanation dialog shown while the mic and camera request is pending;
     * onRequestPermissionsResult dismisses it.
     */
    Dialog authDialog;

    private void initView() {
        waitLayout = findViewById(R.id.layout_call_wait);
        stateLayout = findViewById(R.id.tv_watch_state_ly);
        closeHintView = findViewById(R.id.iv_close_hint);
        watchHead = findViewById(R.id.iv_watch_head);
        stateText = findViewById(R.id.tv_videocall_state);
        callingLayout = findViewById(R.id.layout_call_ing);
        locationLayout = findViewById(R.id.layout_videocall_location);
        videoViewLayout = findViewById(R.id.layout_video_view);
        localVideoView = findViewById(R.id.local_video_view);
        remoteVideoView = findViewById(R.id.remote_video_view);
        audioMuteLayout = findViewById(R.id.layout_audio_mute);
        switchLocalCameraLayout = findViewById(R.id.layout_switch_local_camera);
        switchWatchCameraLayout = findViewById(R.id.layout_switch_watch_camera);
        controlLayout = findViewById(R.id.layout_videocall_control);
        endCallLayout = findViewById(R.id.layout_end_call);
        answerLayout = findViewById(R.id.layout_answer);
        recordLayout = findViewById(R.id.layout_video_record);
        recordText = findViewById(R.id.tv_video_record);

        timeText = findViewById(R.id.tv_videocall_time);
        setTintColor(getResources().getColor(R.color.transparent));
        speakerButton = findViewById(R.id.iv_speaker_control);
        // Created here, before any call state is shown, because showVideoCallPage(2) schedules on
        // it.
        timer = new Timer();
    }

    private View waitLayout;
    private View stateLayout;
    private ImageView closeHintView;
    private ImageView watchHead;
    private TextView stateText;
    private View callingLayout;

    /**
     * Writes the call log entry once, and only for an outgoing call. A call that ran at least one
     * second is logged as type 4 with its length. Otherwise the ending message picks the type: 8
     * or 11 give 3, 15 gives 1, 9 or 12 give 2, 13 gives 5, and any other gives 3. Example:
     * message 9 after 45 s logs (4, 45), while message 9 before connecting logs (2, 0).
     */
    private void recordCallEnd(int msgType) {
        LogUtil.i("VideoCallActivity2 msgType = " + msgType);
        if (callEnded) {
            return;
        }
        if(videoCallType != 0){
            return;
        }

        if (callDuration > 0) {
            sendVideoCallMessage(4, callDuration);
        } else if (msgType == 8 || msgType == 11) {
            sendVideoCallMessage(3, 0);
        } else if (msgType == 15) {
            sendVideoCallMessage(1, 0);
        } else if (msgType == 12 || msgType == 9) {
            sendVideoCallMessage(2, 0);
        } else if (msgType == 13) {
            sendVideoCallMessage(5, 0);
        } else {
            sendVideoCallMessage(3, 0);
        }
        // Flag set after sending; then the private-message event is posted on the connect bus.
        callEnded = true;
        notifyPrivateMessage();
    }

    /**
     * Shows the controls for one state: 2 connected, 0 outgoing ringing, 1 incoming ringing with
     * the answer button. Any other value changes nothing.
     */
    private void showVideoCallPage(int state) {
        switch (state) {
            case 2:
                stateLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.GONE);
                callingLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.VISIBLE);
                endCallLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                audioMuteLayout.setVisibility(View.VISIBLE);
                switchLocalCameraLayout.setVisibility(View.VISIBLE);
                speakerButton.setVisibility(View.VISIBLE);
                // The icon follows the engine's current speaker state.
                speakerButton.setImageResource(rtcEngine.isSpeakerphoneEnabled() ? R.drawable.icon_phone_speaker : R.drawable.icon_phone_ear);
                // The switch-watch-camera control is shown only when the watch's device config
                // enables it.
                if (myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_video_call_watchcamera()) {
                    switchWatchCameraLayout.setVisibility(View.VISIBLE);
                } else {
                    switchWatchCameraLayout.setVisibility(View.GONE);
                }
                // Views are sized for the watch's display resolution before the controls are
                // scheduled to hide.
                adjustVideoLayout();
                recordLayout.setVisibility(View.GONE);
                // hideHintTask is one task object, and java.util.Timer rejects scheduling the same
                // task twice. This line therefore relies on state 2 being shown once per activity.
                timer.schedule(hideHintTask, 5000);
                break;
            case 0:
                // The notification hint banner shows only while notifications are off and the user
                // has not closed it with the close button.
                if (!NotificationUtils.checkNotificationAbled(this) && !myApp.isVideoTopHintsClose)
                    stateLayout.setVisibility(View.VISIBLE);
                else
                    stateLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                callingLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                endCallLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                audioMuteLayout.setVisibility(View.GONE);
                switchLocalCameraLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                // watchData is non-null here because initData returns before showing any page when
                // the watch lookup fails.
                stateText.setText(getString(R.string.videocall_request_ing, watchData.getNickname()));
                if (watchData != null) {
                    ImageUtil.setMaskImage(watchHead, R.drawable.head_2,
                            getMyApp().getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(),
                                    R.drawable.default_head));
                }
                break;
            case 1:
                stateLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                callingLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                endCallLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.VISIBLE);
                audioMuteLayout.setVisibility(View.GONE);
                switchLocalCameraLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                stateText.setText(getString(R.string.videocall_receive_request, watchData.getNickname()));
                if (watchData != null) {
                    ImageUtil.setMaskImage(watchHead, R.drawable.head_2,
                            getMyApp().getHeadDrawableByFile(getResources(), watchData.getHeadPath(), watchData.getEid(),
                                    R.drawable.default_head));
                }
                break;
        }
    }

    private long lastSwitchTime;

    /**
     * Formats callDuration as zero-padded mm:ss; % 3600 drops whole hours. Example: 125 s gives
     * 02:05, and so does 3725 s. Because message 10 calls this once per second, the checks below
     * fire once each: a toast at 290 s (shown as 04:50), the confirm dialog at 480 s and another
     * toast at 595 s.
     */
    private void updateCallTime() {
        StringBuilder sb = new StringBuilder();
        long max = callDuration;
        long minutes = (max % 3600) / 60;
        long seconds = max % 60;
        String minutesText = String.valueOf(minutes);
        if (minutesText.length() > 1) {
            sb.append(String.valueOf(minutes));
        } else {
            sb.append("0").append(String.valueOf(minutes));
        }
        sb.append(":");
        String secondsText = String.valueOf(seconds);
        if (secondsText.length() > 1) {
            sb.append(String.valueOf(seconds));
        } else {
            sb.append("0").append(String.valueOf(seconds));
        }
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(sb.toString());
        if (callDuration == 290) {
            ToastUtil.show(this, getString(R.string.videocall_timeout_5_prompt));
        } else if (callDuration == 480) {
            showTimeoutDialog();
        } else if (callDuration == 595) {
            ToastUtil.show(this, getString(R.string.videocall_timeout_10_prompt));
        }
    }

    private void requestChannelInfo() {
        // Channel name is the user's eid followed by the local day timestamp. nextInt(9) + 1
        // yields a uid from 1 to 9.
        channelName = this.myApp.getCurUser().getEid() + TimeUtil.getDayTimeStampLocal();
        localUid = new Random().nextInt(9) + 1;
        final MyMsgData val = new MyMsgData();
        val.setCallback(this);
        final JSONObject payload = new JSONObject();
        // The reply arrives in doCallBack as command 70312 because this activity is the callback.
        int sn = TimeUtil.generateMsgSN();

        payload.put("uid", localUid);
        payload.put("channelName", channelName);
        // videoCallVersion was set by message 0 just before this runs.
        payload.put("rtcVersion", videoCallVersion);
        if(watchData != null){
            payload.put("tartEid", watchData.getEid());
        }

        val.setReqMsg(CloudBridgeUtil.CloudMapSetContent(70311,
                sn, this.myApp.getToken(), payload));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendNetMsg(val);
        }
    }

    private void joinChannel() {
        if (rtcEngine != null) {
            // Joins with this side's token, channel and uid, an MD5 string of the watch IMEI, and
            // the call type. Without an engine it does nothing.
            rtcEngine.joinChannel(token, channelName, localUid, MD5.md5_string(watchData.getImei()), videoCallType);
        }
    }

    private void showWatchLocation() {
        LogUtil.e("showWatchLocation ---- VideoCallActivity2");
        // The presenter re-requests the watch location shown under the video.
        if (watchLocationHelper != null) {
            watchLocationHelper.refresh();
        }
    }

    /**
     * Stores an outgoing call-log chat entry (type 11) in the watch's private group and sends the
     * same content to the cloud with command 70091. The content holds callType and Duration; the
     * outer Value always carries Duration 0, so the real length travels only inside Content.
     * Example: (4, 45) yields content with callType 4 and Duration 45.
     */
    private void sendVideoCallMessage(final int callType, final int duration) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("callType", callType);
        jsonObject.put("Duration", duration);
        final ChatMsgEntity chat = new ChatMsgEntity();
        chat.setmWatchId(watchData != null ? watchData.getWatchId() : "");
        chat.setmDuration(duration);
        chat.setmSrcId(this.myApp.getCurUser().getEid());
        chat.setmDate(TimeUtil.getTimeStampLocal());
        chat.setmIsFrom(false);
        if(watchData != null){
            chat.setmFamilyId(this.myApp.getWatchPrivateGid(watchData.getEid()));
        }
        // The entry is stored already marked as sent, with one try, before the network request
        // goes out.
        chat.setmSended(1);
        chat.setmTryTime(1);
        chat.setmAudioPath(jsonObject.toString());
        chat.setmType(11);
        if (watchData != null) {
            // The local insert happens only when the watch is known; the network message is sent
            // either way.
            ChatDao.getInstance(this.myApp).insertChatMsg(this.myApp.getWatchPrivateGid(watchData.getEid()), chat);
        }
        final MyMsgData val = new MyMsgData();
        // A 60 s timeout with network timeout enabled; the 70092 reply is only logged in
        // doCallBack.
        val.setTimeout(60000L);
        val.setFinalTimeout(60000);
        val.setNeedNetTimeout(true);
        val.setCallback(this);
        final JSONObject pl = new JSONObject();
        pl.put("TGID", chat.getmFamilyId());
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GP/");
        stringBuilder.append(chat.getmFamilyId());
        // The key is GP/, the group id, /MSG/, and then the literal #TIME# text passed on as is.
        stringBuilder.append("/MSG/#TIME#");
        pl.put("Key", stringBuilder.toString());
        final JSONObject value = new JSONObject();
        value.put("Type", "videoCall");
        value.put("EID", chat.getmSrcId());
        value.put("Duration", 0);
        value.put("Content", jsonObject.toJSONString());
        pl.put("Value", value);
        int communicationSN = TimeUtil.generateMsgSN();
        chat.setmSendStartTime(System.currentTimeMillis());
        val.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(70091, communicationSN,
                this.myApp.getToken(), pl));
        if (watchData != null) {
            // The watch's protocol version goes on the request message itself, not inside the
            // payload.
            val.getReqMsg().put("Version", watchData.getDeviceProtocolVersion());
        }
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendNetMsg(val);
        }
    }

    private void initData(final Intent intent) {
        // Marks the app as ringing and creates the main-looper handler before anything can post to
        // it.
        this.myApp.callState = 1;
        this.handler = new VideoCallHandler(this, this.getMainLooper());
        this.callEnded = false;
        final String stringExtra = intent.getStringExtra("EID");
        this.watchData = this.myApp.getCurUser().queryWatchDataByEid(stringExtra);
        if (watchData == null) {
            // An unknown watch ends at once through message 11 with the default end text.
            this.handler.sendEmptyMessage(11);
            return;
        }
        this.videoCallType = intent.getIntExtra("videocall_type", 0);
        // The caller shows its waiting page and arms message 15 to give up after 30 s without an
        // accept.
        if (videoCallType == 0) {
            this.showVideoCallPage(0);
            this.handler.sendEmptyMessageDelayed(15, 30000);
        } else if (this.videoCallType == 1) {
            // The callee parses the pushed params, builds the engine, joins the channel and arms
            // message 14 for 30 s without an answer.
            JSONObject videoCallParams = (JSONObject) JSONValue.parse(intent.getStringExtra("videocall_params"));
            // the params carry app secrets and tokens, so they are not written to the log
            this.myApp.sdcardLog("VideoCallActivity2 initData");
            this.parseVideoCallParams(videoCallParams);
            this.initRtcEngine();
            this.joinChannel();
            this.handler.sendEmptyMessageDelayed(14, 30000);
            this.showVideoCallPage(1);
            this.saveVideoCallSN(videoCallParams);
        }
    }

    /**
     * Reads the encode size as W*H, plus frame rate and bitrate, from the watch's device config,
     * builds the engine for rtcProvider, and sets codec parameters by watch platform. Any
     * exception, such as a non-numeric config value, ends the call through message 11 with the
     * init-failure text. Example: 320*240 sets deviceWidth 320 and deviceHeight 240; a value that
     * does not split into two parts keeps the previous size.
     */
    private void initRtcEngine() {
        try {
            String video_resolution = this.getMyApp().getConfigFormDeviceType(this.watchData.getDeviceType(), this.watchData.getVerCur(), this.watchData.getMachSn()).getVideo_resolution();
            String[] split = video_resolution.split("[*]");
            if (split.length == 2) {
                this.deviceWidth = Integer.valueOf(split[0]);
                this.deviceHeight = Integer.valueOf(split[1]);
            }
            int frameRate = Integer.valueOf(getMyApp().getConfigFormDeviceType(watchData.getDeviceType(),
                    watchData.getVerCur(), watchData.getMachSn()).getVideo_rate());
            int bitrate = Integer.valueOf(getMyApp().getConfigFormDeviceType(watchData.getDeviceType(),
                    watchData.getVerCur(), watchData.getMachSn()).getVideo_bitrate());
            this.rtcEngine = RtcEngineFactory.create(rtcProvider);
            LogUtil.e("videocall ---- DEVICE_WIDTH -- " + this.deviceWidth + " -- DEVICE_HEIGHT -- " + this.deviceHeight + " -- frameRate -- " + frameRate + " -- bitrate -- " + bitrate);
            this.rtcEngine.setVideoConfig(this.deviceWidth, this.deviceHeight, frameRate, bitrate);
            // Engine callbacks to rtcEventListener can start from here on.
            this.rtcEngine.init(this.rtcEventListener, this.myApp, this.appId, this.myApp.getCurUser().getEid());
            this.rtcEngine.setProfile(0, 0);
            // Platforms whose name contains the listed marker get three custom engine parameters;
            // all other platforms get one codec parameter.
            if (getMyApp().getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn())
                    .getWatch_platform().contains("W117")) {
                this.rtcEngine.setParameters("{\"che.audio.custom_payload_type\":9}");
                this.rtcEngine.setParameters("{\"che.audio.acm_ptime\":60}");
                this.rtcEngine.setParameters("{\"engine.video.codec_type\": \"20\"}");
            } else {
                this.rtcEngine.setParameters("{\"che.audio.specify.codec\":\"G722\"}");
            }
        } catch (Exception ex) {
            LogUtil.e("VideoCallActivity2" + ex.toString());
            final Message obtain = Message.obtain();
            obtain.what = 11;
            obtain.obj = this.getString(R.string.videocall_init_fail);
            this.handler.removeMessages(11);
            this.handler.sendMessage(obtain);
        }
    }

    private void setListener() {
        audioMuteLayout.setOnClickListener(this);
        switchLocalCameraLayout.setOnClickListener(this);
        switchWatchCameraLayout.setOnClickListener(this);
        endCallLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        // A tap on the call area toggles the control overlay that hideHintTask hid.
        callingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    controlLayout.setVisibility(View.GONE);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the hint banner requests notification permission.
                NotificationUtils.requestNotificationPermission(VideoCallActivity2.this, NotificationUtils.mPermissionReqCode);
            }
        });

        closeHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close choice is kept on myApp, so showVideoCallPage(0) hides the banner on
                // later calls.
                myApp.isVideoTopHintsClose = true;
                stateLayout.setVisibility(View.GONE);
            }
        });

        localVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the small local view swaps the two video surfaces.
                switchVideoViews();
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap is ignored until onAudioRouteChanged clears the flag.
                if (speakerSwitching) {
                    return;
                }
                speakerSwitching = true;
                if (rtcEngine.isSpeakerphoneEnabled()) {
                    rtcEngine.setEnableSpeakerphone(false);
                } else {
                    rtcEngine.setEnableSpeakerphone(true);
                }
            }
        });
    }

    private void initLocationPresenter(){
        // The map is prepared now, but its layout stays hidden until state 2 shows it.
        this.watchLocationHelper = new VideoCallLocationPresenter(this.myApp, this.watchData, this);
        this.watchLocationHelper.setVisible(true);
        this.watchLocationHelper.showMap();
        this.locationLayout.setVisibility(View.GONE);
    }

    /**
     * Stops any playing media, then plays call_out for an outgoing call or call_in for an incoming
     * one on the ring stream; only an incoming call also vibrates. An asset failure is printed and
     * the call continues without sound.
     */
    private void playRingtone() {
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
        MyMediaPlayerUtil.getInstance().requestAudioFocus(myApp);
        try {
            String path = "music/" + (videoCallType == 0 ? "call_out" : "call_in") + ".wav";
            AssetFileDescriptor fd = getAssets().openFd(path);
            MyMediaPlayerUtil.getInstance().starAssetMediaPlayer(fd, myApp, AudioManager.STREAM_RING);

            if (videoCallType == 1) {
                VibratorUtil.startVibrate(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void registerLiveDataBus() {
        // Observation is tied to this activity's lifecycle through the owner passed to observe.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connEvent -> handleConnectEvent(connEvent));
    }

    /**
     * Enables video, starts the local preview and starts the call. Any failure ends the call
     * through message 11 with the init-failure text.
     */
    private void startVideoCall() {
        try {
            this.rtcEngine.enableVideo();
            rtcEngine.startPreview();
            this.rtcEngine.startCall();
        } catch (Exception ex) {
            LogUtil.e("VideoCallActivity2" + ex.toString());
            final Message obtain = Message.obtain();
            obtain.what = 11;
            obtain.obj = this.getString(R.string.videocall_init_fail);
            this.handler.removeMessages(11);
            this.handler.sendMessage(obtain);
        }
    }

    /**
     * Handles events on the connect bus: a remote end-call becomes message 9, headset plug changes
     * redo audio routing, an overlay-permission cancel resumes the permission check, location
     * pushes feed the map, and a loss of connectivity ends the call with a network error.
     */
    private void handleConnectEvent(ConnectEvent connEvent) {
        if ("com.bralalor.client.action.videocall.endcall".equals(connEvent.getEventName())) {
            LogUtil.i("VideoCallActivity2 ACTION_VIDEOCALL_ENDCALL state = " + connEvent.getEventName());
            handler.removeMessages(9);
            handler.sendEmptyMessage(9);
        } else if ("android.intent.action.HEADSET_PLUG".equals(connEvent.getEventName())) {
            LogUtil.i("VideoCallActivity2 headset_plug state = " + connEvent.getIntExtra("state", 0));
            configAudioSetting();
        } else if ("com.bralalor.client.action.request.alert.window.cancel".equals(connEvent.getEventName())) {
            checkPermissions();
        } else if ("com.bralalor.client.action.receive.new.location.notify".equals(connEvent.getEventName())) {
            JSONObject message = (JSONObject) JSONValue.parse(connEvent.getStringExtra("json_msg"));
            int responseCode = CloudBridgeUtil.getCloudMsgRC(message);
            JSONObject payload = (JSONObject) message.get("PL");
            // Only successful pushes that are not SOS reach the presenter, with the push SN copied
            // into the payload as sn.
            if (1 == responseCode && 1 != ((Integer) payload.get("SOS")).intValue()) {
                payload.put("sn", message.get("SN"));
                if (watchLocationHelper != null) {
                    watchLocationHelper.onLocationPushed(payload);
                }
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(connEvent.getEventName())
                && ToolUtils.getConnectionType(this) == -1) {
            myApp.sdcardLog("VideoCallActivity2 NETWORKTYPE_INVALID");
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = getString(R.string.videocall_network_error);
            handler.removeMessages(11);
            handler.sendMessage(msg);
        }
    }

    private void leaveRoom(){
        // Leaves the channel and tells the cloud with exitVoipRoom only once, and only after an
        // engine was built.
        if(rtcEngine != null && !leftRoom){
            rtcEngine.leaveChannel();
            sendVoipRoomCmd("exitVoipRoom");
            leftRoom = true;
        }
    }

    /**
     * Used when checkNetwork reports connection type 1: starts the same message 0 or 1 as other
     * networks, then shows the mobile-network toast.
     */
    private void startCallOnMobileData() {
        if (this.videoCallType == 0) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        } else if (videoCallType == 1) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
        ToastUtil.show(this, this.getString(R.string.videocall_request_in_mobile));
    }

    /**
     * Cancel only closes the dialog; confirm ends the call through message 8.
     */
    private void showTimeoutDialog() {
        DialogUtil.CustomNormalDialog(this, this.getString(R.string.prompt), this.getString(R.string.videocall_timeout_8_prompt),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                    }
                }, this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        handler.removeMessages(8);
                        handler.sendEmptyMessage(8);
                    }
                }, getText(R.string.confirm).toString()).show();
    }

    private void sendStopVideoCall() {
        // The SN is removed from myApp before sub_action 117 is sent to the watch with a 30 s
        // timeout and no callback.
        this.myApp.removeVideoCallSN(sequenceNumber);
        JSONObject payload = new JSONObject();
        payload.put("sub_action", 117);
        payload.put("SEID",this.myApp.getCurUser().getEid());
        payload.put("SN",sequenceNumber);
        if (this.myApp.getNetService() != null && this.watchData != null) {
            this.myApp.getNetService().sendE2EMsg(this.watchData.getEid(), TimeUtil.generateMsgSN(), payload, 30000, true, null);
        }
    }

    private void notifyPrivateMessage() {
        // Posted in order on the connect bus after a call log entry is written.
        final ConnectEvent connEvent = new ConnectEvent("com.bralalor.client.action.receive.private.message.notify");
        LiveEventBus.get("connect").postOrderly((Object)connEvent);
    }

    private void sendAnswer() {
        if (this.myApp.getNetService() != null && this.watchData != null) {
            // Answers the watch's request identified by sequenceNumber.
            this.myApp.getNetService().sendVideoCallAnswer(this.watchData.getEid(), sequenceNumber, 0);
        }
    }

    private void switchWatchCamera() {
        // 1 s debounce. Example: taps at 0 ms and 600 ms send once; a tap at 1200 ms sends again
        // as sub_action 118.
        if (System.currentTimeMillis() - lastSwitchTime < 1000) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        if (watchData != null) {
            myApp.getNetService().sendE2ESubAction(watchData.getEid(), 118, 30000, false, null);
        }
    }

    /**
     * Builds the sub_action 116 request with SN, channel, app id, an optional secret and the
     * provider. For every provider except the one named below, it adds the watch's uid and tokens.
     * These are the keys parseVideoCallParams reads on the answering side, where the Other values
     * become the answerer's own.
     */
    private void sendVideoCallRequest() {
        JSONObject payload = new JSONObject();
        payload.put("sub_action", 116);
        payload.put("SN", sequenceNumber);
        payload.put("SEID",myApp.getCurUser().getEid());
        payload.put("channelName",channelName);
        payload.put("appId",appId);
        payload.put("tutkType","1");
        if (!TextUtils.isEmpty(rtcProvider)) {
            payload.put("rtcProvider", rtcProvider);
        }
        if (!TextUtils.isEmpty(appSecret)) {
            payload.put("appSecret", appSecret);
        }

        if (!"juphoon".equals(rtcProvider)) {
            payload.put("uidOther", otherUid);
            payload.put("tokenOther", tokenOther);
            if (!TextUtils.isEmpty(authTokenOther)) {
                payload.put("authTokenOther", authTokenOther);
            }
        }

        VideoCallActivity2 cb = null;
        // Only a send made while countdown is still 30 gets this activity as callback: the first
        // send from message 1 and the first resend from message 2. Replies to later resends reach
        // no callback.
        if (countdown == 30) {
            cb = this;
        }
        if (this.myApp.getNetService() != null && this.watchData != null) {
            this.myApp.getNetService().sendE2EMsg(this.watchData.getEid(), sequenceNumber, payload, 30000, true, cb);
        }
    }

    /**
     * Sizes the remote view, its container and the location area from the watch's display
     * resolution. Both sides go through dp2px, so the ratio is just height over width. With a
     * screen width of 1080: 240*320 (ratio 1.33) makes the remote view and container 1440 tall and
     * gives the rest to location. Ratio 1.2 or less makes the remote view 1296 tall, the container
     * 60% of the usable height and location 40%. Above 1.5 the height is capped at 1620.
     */
    private void adjustVideoLayout() {
        String video_device_resolution = this.getMyApp().getConfigFormDeviceType(this.watchData.getDeviceType(), this.watchData.getVerCur(), this.watchData.getMachSn()).getVideo_device_resolution();
        String[] split = video_device_resolution.split("[*]");
        if (split.length == 2) {
            this.deviceWidth = Integer.valueOf(split[0]);
            this.deviceHeight = Integer.valueOf(split[1]);
        }
        LogUtil.e("layout device_width = " + this.deviceWidth + "   device_height  = " + this.deviceHeight);
        final ViewGroup.LayoutParams layoutParams = this.remoteVideoView.getLayoutParams();
        int device_width = DensityUtil.dp2px(this, this.deviceWidth);
        int device_height = DensityUtil.dp2px(this, this.deviceHeight);
        int height = ViewUtil.getViewHeight(this.locationLayout);
        int view_width = ScreenSizeUtil.getScreenWidth();
        // Usable height is the screen height minus the status bar and 20 dp.
        int view_height = ScreenSizeUtil.getScreenHeight() - StatusBarUtil.getStatusBarHeight() - DensityUtil.dp2px(this, 20.0f);
        LogUtil.e("layout device_width = " + device_width + "   device_height  = " + device_height);
        LogUtil.e("layout getScreenHeight = " + ScreenSizeUtil.getScreenHeight() + "   height  = " + height + "  StatusBarHeight = " + StatusBarUtil.getStatusBarHeight());
        LogUtil.e("layout view_height = " + view_height + "   view_width = " + view_width);
        this.videoViewLayout.setBackgroundResource(R.drawable.bg_videocall_remoteview);
        final ViewGroup.LayoutParams layoutParams2 = this.videoViewLayout.getLayoutParams();
        final ViewGroup.LayoutParams layoutParams3 = this.locationLayout.getLayoutParams();
        // n7 and n8 are only logged.
        final float n7 = view_width / (float)device_width;
        final float n8 = view_height / (float)device_height;
        final float n9 = device_height / (float)device_width;
        LogUtil.e("layout inputScale = " + n9);
        if (n9 <= 1.2) {
            layoutParams.width = view_width;
            layoutParams.height = (int)(view_width * 1.2);
            layoutParams2.width = view_width;
            layoutParams2.height = (int)(view_height * 0.6);
            layoutParams3.width = view_width;
            layoutParams3.height = (int)(view_height * 0.4);
        }
        else if (n9 > 1.2 && n9 <= 1.5) {
            layoutParams.width = view_width;
            device_height = (int)(view_width * n9);
            layoutParams.height = device_height;
            layoutParams2.width = view_width;
            layoutParams2.height = device_height;
            layoutParams3.width = view_width;
            layoutParams3.height = view_height - device_height;
        }
        else if (n9 > 1.5) {
            layoutParams.width = view_width;
            device_height = (int)(view_width * 1.5);
            layoutParams.height = device_height;
            layoutParams2.width = view_width;
            layoutParams2.height = device_height;
            layoutParams3.width = view_width;
            layoutParams3.height = view_height - device_height;
        }
        LogUtil.e("layout view_height  / = " + n8 + "   view_width  / = " + n7);
        LogUtil.e("layoutParams.width = " + layoutParams.width + "   layoutParams.height  = " + layoutParams.height);
        LogUtil.e("layoutParams2.width = " + layoutParams2.width + "   layoutParams2.height  = " + layoutParams2.height);
        LogUtil.e("layoutParams3.width = " + layoutParams3.width + "   layoutParams3.height  = " + layoutParams3.height);
        this.remoteVideoView.setLayoutParams(layoutParams);
        this.videoViewLayout.setLayoutParams(layoutParams2);
        this.locationLayout.setLayoutParams(layoutParams3);
    }

    private void saveVideoCallSN(JSONObject payload) {
        // The callee's payload must carry SN as an integer. It is registered with myApp like the
        // caller's SN in message 1.
        sequenceNumber = (int) payload.get("SN");
        this.myApp.addVideoCallSN(sequenceNumber);
        myApp.sdcardLog("Receive videocall e2e success: " + sequenceNumber);
    }

    /**
     * 使用 RtcEngine.createRendererView 方法创建 SurfaceView 对象，并将其添加到 App 的布局中。
     */
    private void setupLocalVideo() {
        // Renderer type 1 is used for the local preview, and a null surface is skipped.
        // setZOrderMediaOverlay(true) draws it above the other video surface in the window.
        LogUtil.i("VideoCallActivity2 setupLocalVideo");
        /* Check if the view is already there. */
        if (localVideoView.getChildCount() >= 1) {
            return;
        }
        /* Instantiate SurfaceView to shoot the local video. */
        SurfaceView surface = rtcEngine.createRendererView(getBaseContext(), 1);
        if (surface != null) {
            surface.setZOrderMediaOverlay(true);
            localVideoView.addView(surface);
            rtcEngine.setupLocalVideo(surface, localUid);
        }
    }

    /**
     * Binds renderer type 2 to the given uid in the remote container and tags the surface with
     * that uid. A container that already has a child makes repeat calls do nothing.
     */
    private void setupRemoteVideo(int uid ) {
        LogUtil.i("VideoCallActivity2 setupRemoteVideo uid = " + uid);
        /* Check if the view is already there. */
        if (remoteVideoView.getChildCount() >= 1) {
            return;
        }
        /* Instantiate SurfaceView to show the remote video of the given user. */
        SurfaceView surface = rtcEngine.createRendererView(getBaseContext(), 2);
        remoteVideoView.addView(surface);
        rtcEngine.setupRemoteVideo(surface, uid);
        surface.setTag(uid);
    }

    private void switchVideoViews() {
        // Re-applies the layout, then swaps the surfaces between the two containers. If either
        // container is still empty, for example before the first remote frame, it stops after the
        // layout.
        adjustVideoLayout();
        SurfaceView localSurface = (SurfaceView) remoteVideoView.getChildAt(0);
        SurfaceView remoteSurface = (SurfaceView) localVideoView.getChildAt(0);
        if (localSurface == null || remoteSurface == null) {
            return;
        }

        localSurface.setZOrderMediaOverlay(true);
        remoteSurface.setZOrderMediaOverlay(true);

        remoteVideoView.removeView(localSurface);
        localVideoView.removeView(remoteSurface);

        remoteVideoView.addView(remoteSurface);
        localVideoView.addView(localSurface);
    }

    /**
     * Caller and callee read the same keys in different roles. The caller keeps its own token and
     * authToken and stores the watch's uidOther and tokenOther for forwarding. The callee takes
     * the Other values, which the caller sent as the watch's, as its own uid, token and auth
     * token, together with the channel name and SN.
     */
    private void parseVideoCallParams(final JSONObject jsonObject) {
        // appId is read unconditionally, while the other keys are read only when present and
        // otherwise keep their earlier values.
        appId = (String) jsonObject.get("appId");
        if (jsonObject.containsKey("appSecret")) {
            appSecret = (String) jsonObject.get("appSecret");
        }
        if (jsonObject.containsKey("rtcProvider")) {
            rtcProvider = (String) jsonObject.get("rtcProvider");
        }
        if (this.videoCallType == 0) {
            if (jsonObject.containsKey("uidOther")) {
                otherUid = (Integer) jsonObject.get("uidOther");
            }
            if (jsonObject.containsKey("tokenOther")) {
                tokenOther = (String) jsonObject.get("tokenOther");
            }
            if (jsonObject.containsKey("token")) {
                token = (String) jsonObject.get("token");
            }
            if (jsonObject.containsKey("authToken")) {
                authToken = (String) jsonObject.get("authToken");
            }
            if (jsonObject.containsKey("authTokenOther")) {
                authTokenOther = (String) jsonObject.get("authTokenOther");
            }
        } else {
            if (jsonObject.containsKey("channelName")) {
                channelName = (String) jsonObject.get("channelName");
            }
            if (jsonObject.containsKey("uidOther")) {
                localUid = (Integer) jsonObject.get("uidOther");
            }
            if (jsonObject.containsKey("tokenOther")) {
                token = (String) jsonObject.get("tokenOther");
            }
            if (jsonObject.containsKey("authTokenOther")) {
                authToken = (String) jsonObject.get("authTokenOther");
            }
            sequenceNumber = (Integer) jsonObject.get("SN");
        }
    }

    private void checkPermissions() {
        // With both mic and camera granted, the network check runs. Otherwise an explanation
        // dialog is shown and both permissions are requested with code 17, handled in
        // onRequestPermissionsResult.
        boolean audioPermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean videoPermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (audioPermitted && videoPermitted) {
            checkNetwork();
        } else {
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(VideoCallActivity2.this,
                    getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_7),
                            getString(R.string.videocall)));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 17);
        }
    }

    private void checkNetwork() {
        // -1 ends the call with a network error, 1 goes through startCallOnMobileData, and any
        // other type starts message 0 (caller) or 1 (callee) directly.
        int connectionType = ToolUtils.getConnectionType(this);
        if (connectionType == -1) {
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = getString(R.string.network_err);
            handler.removeMessages(11);
            handler.sendMessage(msg);
        } else if (connectionType != 1) {
            if (videoCallType == 0) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            } else if (videoCallType == 1) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        } else {
            startCallOnMobileData();
        }
    }

    private void checkAlertWindowPermission() {
        // When the caller is sent to grant the overlay permission, the flow pauses here. It
        // resumes through onActivityResult with code 1 or the overlay-cancel connect event, and
        // both call checkPermissions.
        if (this.videoCallType == 0 && PermissionUtils.needGotoAlertWindowActivity(this, myApp, false)) {
            return;
        } else {
            checkPermissions();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 17: {
                // The explanation dialog is closed first, whatever the result.
                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);

                // Audio is checked before camera, so with both denied the call ends with the
                // audio-permission text.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Message msg = Message.obtain();
                    msg.what = 11;
                    msg.obj = getString(R.string.need_audio_permission);
                    handler.removeMessages(11);
                    handler.sendMessage(msg);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Message msg = Message.obtain();
                    msg.what = 11;
                    msg.obj = getString(R.string.need_video_permission);
                    handler.removeMessages(11);
                    handler.sendMessage(msg);
                } else {
                    checkNetwork();
                }
                break;
            }
            case 11011:{
                // Code 11011 opens notification settings when POST_NOTIFICATIONS is still missing.
                boolean hasPermission = PermissionUtils.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
                if (!hasPermission) {
                    NotificationUtils.enableNotification(this);
                }
            }
        }
    }

    private void bindFloatingService() {
        Intent voiceIntent = new Intent(this, VoiceFloatingService.class);
        // The connection keeps floatingService set while bound and registers this class as the
        // service's target activity. onPause and onResume use it to show and hide the floating
        // window.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VoiceFloatingService.LocalBinder binder = (VoiceFloatingService.LocalBinder) service;
                floatingService = binder.getService();
                floatingService.setTargetActivity(VideoCallActivity2.class);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                floatingService = null;
            }
        };
        this.serviceConnection = serviceConnection;
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it through the stored
        // connection.
        bindService(voiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void configAudioSetting() {
        LogUtil.e("xlk configAudioSetting");
        // Without BLUETOOTH_CONNECT, routing is left unchanged.
        boolean ble = PermissionUtils.hasPermissions(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT);
        if (!ble) {
            LogUtil.e("VideoCallActivity BLUETOOTH_CONNECT dennied");
            return;
        }

        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode is set only once the call has connected (callDuration 0 or more).
        if (callDuration >= 0) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // The speaker is turned on when no Bluetooth or wired headset is connected, and turned off
        // when one is.
        if (!MyMediaPlayerUtil.getInstance().isBluetoothHeadsetConnected(audioManager)
                && !MyMediaPlayerUtil.getInstance().isWiredHeadsetConnected(audioManager)) {
            if (rtcEngine != null) {
                rtcEngine.setEnableSpeakerphone(true);
            }
        } else {
            if (rtcEngine != null) {
                rtcEngine.setEnableSpeakerphone(false);
            }
        }
    }

    private void sendVoipRoomCmd(String cmd) {
        // Skipped when no provider was parsed. joinVoipRoom is sent from message 5 and
        // exitVoipRoom from leaveRoom; the 70412 reply is only logged.
        if (rtcProvider == null) {
            return;
        }
        MyMsgData val = new MyMsgData();
        val.setCallback(this);
        int sn = TimeUtil.generateMsgSN();
        JSONObject payload = new JSONObject();
        payload.put("channelName", channelName);
        payload.put("EID", this.myApp.getCurUser().getEid());
        payload.put("authToken", authToken);
        payload.put("rtcProvider", rtcProvider);
        payload.put("cmd", cmd);
        payload.put("timestamp", TimeUtil.getTimeStampLocal());
        val.setReqMsg(CloudBridgeUtil.CloudMapSetContent(70411,
                sn, this.myApp.getToken(), payload));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendNetMsg(val);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 resumes the permission check after the overlay settings screen returns.
        if (requestCode == 1) {
            checkPermissions();
        }
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_audio_mute:
                final ImageView silenceIV = findViewById(R.id.btn_audio_mute);
                // Mute is disabled until the first remote frame has set remoteState.
                if (remoteState == 0)
                    return;
                if (silenceIV.isSelected()) {
                    silenceIV.setSelected(false);
                    silenceIV.setImageResource(R.drawable.btn_audiomute_on_selecter);
                    rtcEngine.unmuteLocalAudio();
                } else {
                    silenceIV.setSelected(true);
                    silenceIV.setImageResource(R.drawable.btn_audiomute_off_selecter);
                    rtcEngine.muteLocalAudio();
                }
                break;
            case R.id.layout_answer:
                // Answering needs the engine's onReady; the unanswered counter is reset because
                // the user acted.
                if(ready){
                    myApp.mVideoUnAnswer = 0;
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(4);
                }

                break;
            case R.id.layout_end_call:
                // Ending by hand also resets the unanswered counter, then message 8 does the
                // teardown.
                myApp.mVideoUnAnswer = 0;
                handler.removeMessages(8);
                handler.sendEmptyMessage(8);
                break;
            case R.id.layout_switch_local_camera:
                if(rtcEngine != null){
                    rtcEngine.switchCamera();
                }
                break;
            case R.id.layout_switch_watch_camera:
                switchWatchCamera();
                break;
            case R.id.layout_video_record:
                // The local flag flips on every tap, and the label follows it.
                rtcEngine.toggleRecording(myApp.getVideoRecordFile().getPath());
                recording = !recording;
                recordText.setText(recording ? R.string.videocall_video_record_stop : R.string.videocall_video_record_start);
                break;
        }
    }

    @Override
    public void doCallBack(JSONObject sentData, JSONObject receivedData) {
        int cloudCommandId = (Integer) receivedData.get("CID");
        int responseCode = CloudBridgeUtil.getCloudMsgRC(receivedData);
        int userRequestSN = CloudBridgeUtil.getCloudMsgSN(sentData);

        switch (cloudCommandId) {
            case 70312:
                if (responseCode == 1) {
                    JSONObject payload = (JSONObject) receivedData.get("PL");
                    this.parseVideoCallParams(payload);
                    // Channel details parsed, so message 1 sends the request and joins.
                    this.handler.sendEmptyMessage(1);
                    break;
                } else {
                    Message msg = Message.obtain();
                    msg.what = 11;
                    msg.obj = getString(R.string.network_err);
                    handler.removeMessages(11);
                    handler.sendMessage(msg);
                    break;
                }
            case 70092:
            case 70412:
                LogUtil.i("VideoCallActivity2" + "resp = " + receivedData);
                break;
            case 30012:
                // Replies are handled only while myApp still reports the request SN as existing.
                if(!this.myApp.isExistsSN(userRequestSN)){
                    break;
                }
                JSONObject msgCenterResponsePayload = (JSONObject) receivedData.get("PL");
                JSONObject sentPayload = (JSONObject) sentData.get("PL");
                int subAction = (Integer) sentPayload.get("sub_action");
                // Only replies to the 116 call request are handled. Result 0 becomes message 3
                // (accepted). Results 1 and 2 become message 13 with a busy text. Results 3 to 8
                // and any other value become message 12 with a matching text. Example: result 5
                // ends with the high-temperature text.
                if (subAction == 116) {
                    Message msg = Message.obtain();
                    if (responseCode == 1) {
                        int result = (Integer) msgCenterResponsePayload.get("result");
                        msg.what = 12;
                        if (0 == result) {
                            msg.what = 3;
                        } else if (1 == result) {
                            msg.what = 13;
                            msg.obj = getString(R.string.videocall_phonecall_ing, watchData.getNickname());
                        } else if (2 == result) {
                            msg.what = 13;
                            msg.obj = getString(R.string.videocall_conversation_ing, watchData.getNickname());
                        } else if (3 == result) {
                            msg.obj = getString(R.string.videocall_in_mobile_2g, watchData.getNickname());
                        } else if (4 == result) {
                            msg.obj = getString(R.string.videocall_in_silence, watchData.getNickname());
                        } else if (5 == result) {
                            msg.obj = getString(R.string.videocall_in_high_temperature, watchData.getNickname());
                        } else if (6 == result) {
                            msg.obj = getString(R.string.videocall_in_low_memory, watchData.getNickname());
                        } else if (7 == result) {
                            msg.obj = getString(R.string.videocall_in_low_power, watchData.getNickname());
                        } else if (8 == result) {
                            msg.obj = getString(R.string.videocall_in_charging, watchData.getNickname());
                        } else {
                            msg.obj = getString(R.string.videocall_error_other, watchData.getNickname());
                        }
                    } else {
                        // Failed replies end through message 11: -201 and -202 with the network
                        // text, -160 and other negative codes with the offline prompt. -200 is
                        // ignored, and any other code ends with no text, so the default end text
                        // is shown.
                        msg.what = 11;
                        if (responseCode == -201) {
                            msg.obj = getString(R.string.network_err);
                        } else if (responseCode == -202) {
                            msg.obj = getString(R.string.network_err);
                        } else if (responseCode == -160) {
                            if (watchData != null) {
                                msg.obj = PromptUtils.getOfflinePrompt1(myApp, watchData.getEid());
                            }
                        } else if (responseCode == -200) {
                            return;
                        } else if (responseCode < 0) {
                            if (watchData != null) {
                                msg.obj = PromptUtils.getOfflinePrompt1(myApp, watchData.getEid());
                            }
                        }
                    }
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Main-looper handler that holds the activity through a weak reference and drops messages once
     * it is destroyed. Messages: 0 channel request, 1 send request and join, 2 resend, 3 accepted,
     * 4 answer, 5 connect, 6 local view, 7 remote view, 8 user hang-up, 9 remote hang-up, 10 tick,
     * 11 to 13 error end, 14 callee timeout, 15 caller timeout.
     */
    private class VideoCallHandler extends Handler {
        WeakReference activityRef;

        VideoCallHandler(VideoCallActivity2 videocallActivity, Looper mainLooper) {
            super(mainLooper);
            this.activityRef = new WeakReference<>(videocallActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoCallActivity2 videocallActivity = (VideoCallActivity2) this.activityRef.get();
            if (CommonUtil.isDestroy(videocallActivity)) {
                return;
            }
            LogUtil.e("--- VideocallHandler.handleMessage = " + msg.what);
            switch (msg.what) {
                case 0: {
                    // Config version 0 sends "0", 3 sends "2", and any other value sends "1" as
                    // rtcVersion.
                    int version = myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getVideo_call_version();
                    if (version == 0) {
                        videoCallVersion = "0";
                    } else {
                        videoCallVersion = version == 3 ? "2" : "1";
                    }
                    videocallActivity.requestChannelInfo();
                    break;
                }
                case 1:
                    // Only the caller creates the SN and sends the request. Both directions then
                    // init the engine and join the channel, unless initData already did so.
                    if (videoCallType == 0) {
                        countdown = 30;
                        sequenceNumber = TimeUtil.generateMsgSN();
                        myApp.addVideoCallSN(sequenceNumber);
                        videocallActivity.sendVideoCallRequest();
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                    // The callee's engine already exists from initData, so only the caller builds
                    // and joins here.
                    if (rtcEngine == null) {
                        videocallActivity.initRtcEngine();
                        videocallActivity.joinChannel();
                    }
                    break;
                case 2:
                    // keep resending the request while the watch has not answered
                    if (countdown >= 0 && myApp.callState == 1) {
                        videocallActivity.sendVideoCallRequest();
                        // Each resend costs 2 from the 30 budget; message 3 changing callState to
                        // 2 also stops the loop.
                        countdown = countdown - 2;
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case 3:
                    // The watch accepted, so the 30 s give-up message 15 is cancelled and the call
                    // connects.
                    if (videoCallType == 0 && myApp.callState == 1) {
                        this.removeMessages(15);
                        this.removeMessages(5);
                        this.sendEmptyMessage(5);
                    }
                    break;
                case 4:
                    // Sends the answer and cancels the callee's 30 s timeout before connecting.
                    if (videoCallType == 1 && myApp.callState == 1) {
                        videocallActivity.sendAnswer();
                        this.removeMessages(14);
                        this.removeMessages(5);
                        this.sendEmptyMessage(5);
                    }
                    break;
                case 5: {
                    // Marks the app connected and starts video. It arms a 10 s message 11 that
                    // ends the call if no remote frame arrives; message 7 cancels it, and it is
                    // cancelled here when the frame already came.
                    myApp.callState = 2;
                    videocallActivity.startVideoCall();
                    Message msg_error = Message.obtain();
                    msg_error.what = 11;
                    msg_error.obj = getString(R.string.videocall_other_network_error);
                    handler.removeMessages(11);
                    handler.sendMessageDelayed(msg_error, 10 * 1000);
                    if (remoteState == 1) {
                        this.removeMessages(11);
                        this.removeMessages(14);
                    }
                    // Starts the timer at 00:00 and the 1 s tick, then stops ringing, takes audio
                    // focus, routes audio, shows the call page and location, and tells the cloud
                    // the room was joined.
                    callDuration = 0;
                    videocallActivity.updateCallTime();
                    handler.sendEmptyMessageDelayed(10, 1000);
                    MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                    VibratorUtil.cancelVibrate(videocallActivity);
                    MyMediaPlayerUtil.getInstance().requestAudioFocus(myApp);
                    videocallActivity.configAudioSetting();
                    videocallActivity.showVideoCallPage(2);
                    videocallActivity.showWatchLocation();
                    videocallActivity.sendVoipRoomCmd("joinVoipRoom");
                    break;
                }
                case 6:
                    videocallActivity.setupLocalVideo();
                    break;
                case 7:
                    LogUtil.e("RECEIVE_REMOTE_DATA rtcProvider = " + rtcProvider);
                    // The first remote frame cancels both the no-video timeout (11) and the
                    // callee's answer timeout (14).
                    remoteState = 1;
                    videocallActivity.setupRemoteVideo(otherUid);
                    removeMessages(11);
                    removeMessages(14);
                    break;
                case 8:
                    // User hang-up: stops ringing, tells the watch, leaves the channel and logs
                    // the call as message 8.
                    MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                    VibratorUtil.cancelVibrate(videocallActivity);
                    ToastUtil.show(videocallActivity, videocallActivity.getString(R.string.videocall_end));
                    videocallActivity.sendStopVideoCall();
                    videocallActivity.leaveRoom();
                    videocallActivity.recordCallEnd(msg.what);
                    LogUtil.e("MainActivity videoCall2 REQUEST_END_CALL before finish");
                    // The handler already runs on the main looper, so this finishes right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishing = true;
                            videocallActivity.finish();
                        }
                    });
                    LogUtil.e("MainActivity videoCall2 REQUEST_END_CALL after finish");
                    break;
                case 9: {
                    // Counts ends of calls that never connected; at three in a row without an
                    // answer or end tap, the timeout notify event is posted. Connected calls do
                    // not touch the counter.
                    if (myApp.callState != 2 && ++myApp.mVideoUnAnswer >= 3) {
                        ConnectEvent networkEvent = new ConnectEvent("com.bralalor.client.action.receive.videocall.timeout.notify");
                        LiveEventBus.get("connect").postOrderly((Object)networkEvent);
                    }
                    MyMediaPlayerUtil.getInstance().stopMediaPlayer(myApp);
                    VibratorUtil.cancelVibrate(videocallActivity);
                    int callingState = myApp.callState;
                    if (callingState == 1 || callingState == 2) {
                        ToastUtil.show(videocallActivity, videocallActivity.getString(R.string.videocall_end_by_other));
                    }
                    videocallActivity.leaveRoom();
                    videocallActivity.recordCallEnd(msg.what);
                    finishing = true;
                    videocallActivity.finish();
                    break;
                }
                case 10:
                    // Runs once per second, driving the display and the 290, 480 and 595 s
                    // prompts.
                    callDuration += 1;
                    videocallActivity.updateCallTime();
                    handler.sendEmptyMessageDelayed(10, 1000);
                    break;
                case 11:
                case 12:
                case 13: {
                    // Clears every pending message first, stopping the tick, resends and timeouts.
                    // Then it shows the carried text or the default end text, leaves, tells the
                    // watch and logs the call.
                    handler.removeCallbacksAndMessages(null);
                    String errorMessage = getString(R.string.videocall_end);
                    Object obj = msg.obj;
                    ToastUtil.showInThread(videocallActivity, obj != null ? (String) obj : errorMessage);
                    videocallActivity.leaveRoom();
                    videocallActivity.sendStopVideoCall();
                    videocallActivity.recordCallEnd(msg.what);
                    // Posted after the clear, so the delayed finish still runs 2 s later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishing = true;
                            videocallActivity.finish();
                        }
                    }, 2 * 1000);
                    break;
                }
                case 14: {
                    // Callee not answered in 30 s: counts toward the timeout notify, leaves the
                    // channel and closes after 2 s. No stop message is sent, and no call log entry
                    // is written.
                    if (++myApp.mVideoUnAnswer >= 3) {
                        ConnectEvent networkEvent = new ConnectEvent("com.bralalor.client.action.receive.videocall.timeout.notify");
                        LiveEventBus.get("connect").postOrderly((Object)networkEvent);
                    }
                    ToastUtil.show(videocallActivity, getString(R.string.videocall_end));
                    videocallActivity.leaveRoom();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishing = true;
                            videocallActivity.finish();
                        }
                    }, 2 * 1000);
                    break;
                }
                case 15:
                    // Caller not accepted within 30 s: shows the failure toast, tells the watch,
                    // leaves and logs the call as message 15, then closes after 2 s.
                    ToastUtil.show(videocallActivity, getString(R.string.videocall_request_fail, watchData.getNickname()));
                    videocallActivity.sendStopVideoCall();
                    videocallActivity.leaveRoom();
                    videocallActivity.recordCallEnd(msg.what);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishing = true;
                            videocallActivity.finish();
                        }
                    }, 2 * 1000);
                    break;
                default:
                    break;
            }
        }
    }
}
