/*
 * Runs the chat screen for the focused watch's family group. It loads stored chat records into a
 * list adapter, records push-to-talk voice clips or takes typed text, saves each new record
 * through MessageDao and sends it as a network request whose reply comes back to onResponse.
 * Replies are matched to records through pendingMessages, keyed by the request serial number;
 * success, failure and retries update the stored record and trigger a reload through a broadcast.
 * The same screen starts remote requests to the watch (force-record, call back, listen), dials the
 * watch's number, and keeps an hourly per-watch voice send statistic in app settings. An inner
 * BroadcastReceiver, registered in onViewCreated and unregistered in onDestroyView, reloads the
 * list and restores button states when events are broadcast.
 */
package com.evdevan.xun.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.SelecterCallBackNumber;
import com.evdevan.xun.activitys.SetDeviceNumberActivity;
import com.evdevan.xun.adapter.VoiceMsgAdapter;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.db.MessageDao;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.BackgroundTask;
import com.evdevan.xun.utils.CacheFileUtil;
import com.evdevan.xun.utils.ConfirmDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.RecordManager;
import com.evdevan.xun.utils.SettingsManager;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Acts as the click listener for its buttons and as the ResponseListener for every request it
 * builds. All replies from sendRecordRequest and sendVoiceMessage, and from startCallRequest
 * (which passes this fragment to the network service), arrive in one onResponse switch on the
 * reply's command id.
 */
public class MsgVoiceFragment extends Fragment implements View.OnClickListener,
        ResponseListener {

    /**
     * Application object, set in onCreateView. Every other method reads the current user, the
     * focused watch, stored settings and the network service through it, so none of them may run
     * before the view is created.
     */
    private BralalorApp app;

    private ImageButton talkButton, btnCallBaby, btnCallBack, btnListen;

    /**
     * Uptime in ms of the last ACTION_DOWN on the record button, whether it was accepted or
     * rejected. It is used both for the 500 ms double-press guard on press and for the 500 ms
     * minimum hold on release.
     */
    private long lastTouchTime = 0;

    /**
     * Becomes true once the first record gesture finishes. The "recording failed" toast for a null
     * recording file only appears when this is already true, so that toast is held back on the
     * very first gesture.
     */
    private boolean hasTouched = false;

    private BackgroundTask<String, Long, String> showTipTask;

    /**
     * Seconds stored on the outgoing voice record: 15 when the button's time flag was set,
     * otherwise the whole seconds between press and release.
     */
    private int recordDuration;
    private RelativeLayout recordingLayout,recordingLuyingLayout, noChatLayout;
    private ImageView waveImage;

    /**
     * Background job that starts RecordManager recording. A new press cancels any previous job
     * before creating another.
     */
    private BackgroundTask<String, Integer, String> recordTask = null;

    /**
     * True from an accepted ACTION_DOWN until the gesture ends. ACTION_UP only stops or sends when
     * it is true, so a press rejected by the double-press guard never produces a message.
     */
    private boolean recording = false;

    private long recordStartTime;

    private long recordEndTime;

    /**
     * Custom button whose cancel flag and time flag decide, on release, what happens to the clip:
     * it is discarded, sent with a fixed 15-second duration, or sent with the measured duration.
     */
    private TimeoutButton recordButton;

    private File recordFile;

    private ListView chatList;

    private MessageReceiver messageReceiver;

    /**
     * Backing list handed to VoiceMsgAdapter. refreshMessages clears and refills this same
     * instance rather than replacing it, so the adapter keeps seeing the live data.
     */
    private ArrayList<ChatRecord> messages = new ArrayList<ChatRecord>();

    /**
     * Second list that MessageDao.readChatMsgs fills alongside messages; it is cleared together
     * with messages on every refresh.
     */
    private ArrayList<ChatRecord> tempMessages = new ArrayList<ChatRecord>();

    private LinearLayout layoutMore;

    private ImageButton btnChangeInputType, btnMore, btnSendText;

    private RelativeLayout chatLayout;

    private EditText editSendText;

    /**
     * Broadcast action sent after a call-back or listen reply. The receiver uses the "which" extra
     * to pick which button to restore.
     */
    private final static String callbackStopAction = "com.bralalor.com.callback.stop";

    /**
     * Records awaiting a send reply, keyed by the int serial number of the request that carries
     * them. sendVoiceMessage adds entries and onResponse removes them. The map is created only
     * when still null, so it outlives a recreated view of the same fragment instance.
     */
    private HashMap<Integer, ChatRecord> pendingMessages;

    private VoiceMsgAdapter msgAdapter;

    private View recordSilenceView;

    /**
     * Static, so it is shared by all instances. It is set true when a force-record request goes
     * out and cleared by an error reply; the delayed success toast only shows if no error arrived
     * within its one-second delay.
     */
    private static boolean showSendSuccess = true; // 请求发送成功，是否需要显示Toast，默认显示，如果发送失败就不显示了

    private ProgressBar talkProgressBar;
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs sendSuccessRunnable
     * one second after a force-record request.
     */
    private Handler handler = new Handler();

    /**
     * The force-recording flag is held by the app object, not by the view. This restores the busy
     * talk button and progress bar whenever the fragment resumes while that flag is set for the
     * focused watch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app.isForceRecording(app.getCurUser().getFocusWatch().getEid())) {
            talkButton.setBackgroundResource(R.drawable.listen_for_1);
            talkProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds every widget and listener, then builds the adapter over messages and loads stored
     * records. The adapter must be set before refreshMessages runs, because refreshMessages calls
     * notifyDataSetChanged and reads chatList's count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = (BralalorApp) getActivity().getApplication();
        // Kept from an earlier view of the same instance, so replies that arrive later still find
        // their records.
        if (pendingMessages == null) {
            pendingMessages = new HashMap<Integer, ChatRecord>();
        }
        View view = inflater.inflate(R.layout.voice_msg_list, container, false);
        this.talkButton = (ImageButton) view.findViewById(R.id.tingting);
        this.talkProgressBar = (ProgressBar) view.findViewById(R.id.round_progressbar_1);
        this.talkButton.setOnClickListener(this);
        this.btnCallBaby = (ImageButton) view.findViewById(R.id.btn_call_baby);
        this.btnCallBaby.setOnClickListener(this);
        this.btnCallBack = (ImageButton) view.findViewById(R.id.btn_call_back);
        this.btnCallBack.setOnClickListener(this);
        this.btnListen = (ImageButton) view.findViewById(R.id.btn_listen);
        this.btnListen.setOnClickListener(this);

        this.recordingLuyingLayout = (RelativeLayout)view.findViewById(R.id.luying);
        this.waveImage = (ImageView)view.findViewById(R.id.view2);
        this.recordingLayout = (RelativeLayout) view
                .findViewById(R.id.recording_ly);
        this.noChatLayout = (RelativeLayout) view.findViewById(R.id.no_chat_ly);
        this.recordButton = (TimeoutButton) view
                .findViewById(R.id.record_button);
        this.chatList = (ListView) view.findViewById(R.id.chat_list);
        this.layoutMore = (LinearLayout) view.findViewById(R.id.layout_more);
        this.chatLayout = (RelativeLayout) view.findViewById(R.id.chat);
        this.btnChangeInputType = (ImageButton) view
                .findViewById(R.id.btn_chane_input_type);
        this.btnChangeInputType.setOnClickListener(this);
        this.btnMore = (ImageButton) view.findViewById(R.id.btn_more);
        this.btnMore.setOnClickListener(this);
        this.btnSendText = (ImageButton) view.findViewById(R.id.btn_send_txt);
        this.btnSendText.setOnClickListener(this);
        this.editSendText = (EditText) view.findViewById(R.id.edit_send_text);
        this.editSendText.setOnClickListener(this);
        // Swaps the more button and the send button as the text changes. Empty text shows more and
        // hides send; any text hides more (INVISIBLE, so it keeps its space) and shows send.
        this.editSendText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().equals("")) {
                    MsgVoiceFragment.this.btnMore.setVisibility(View.VISIBLE);
                    MsgVoiceFragment.this.btnSendText.setVisibility(View.GONE);
                } else {
                    MsgVoiceFragment.this.btnMore.setVisibility(View.INVISIBLE);
                    MsgVoiceFragment.this.btnSendText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.recordSilenceView = view.findViewById(R.id.record_silence);
        // Silence state 2 shows an overlay over the record area. Its touch listener in
        // onViewCreated tells the user why recording is blocked.
        if (app.getSilenceState(app.getCurUser().getFocusWatch().getEid()) == 2) {
            recordSilenceView.setVisibility(View.VISIBLE);
        }
        this.msgAdapter = new VoiceMsgAdapter(getActivity(), inflater,
                messages, 1);
        this.chatList.setAdapter(msgAdapter);
        // Scrolls to the last row. refreshMessages repeats this after reloading the data.
        this.chatList.setSelection(this.chatList.getCount() - 1);
        refreshMessages();
        return view;
    }

    /**
     * Registers the receiver once the view exists. unregisterActions in onDestroyView removes it,
     * so each view lifetime has one registration.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageReceiver = new MessageReceiver();
        messageReceiver.registerActions(getActivity());

        // During silence time (state 2) the overlay consumes ACTION_DOWN and shows the configured
        // window. The parts are joined without zero padding: startHour 22, startMin 0, endHour 7,
        // endMin 30 gives "22:0-7:30". In any other case it returns false and lets the touch
        // through.
        recordSilenceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (app.getSilenceState(app.getCurUser().getFocusWatch().getEid()) == 2
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    SilenceTime st = app.getSilenceTime();
                    String time = st.startHour + ":" + st.startMin + "-" + st.endHour + ":"
                            + st.endMin;
                    String tips = getString(R.string.silencetime_tips1,
                            time);
                    ToastUtil.showToast(getActivity(), tips);
                    return true;
                }
                return false;
            }
        });
        // Push-to-talk handler: ACTION_DOWN starts recording, ACTION_UP stops and then sends or
        // discards, and ACTION_CANCEL discards. Nothing happens during silence state 2 or when the
        // external storage directory does not exist. It always returns false, so the event is not
        // consumed and the button's own touch handling still runs.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (app.getSilenceState(app.getCurUser().getFocusWatch().getEid()) != 2) {
                    if (Environment.getExternalStorageDirectory().exists()) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LogUtil.debug("tester MotionEvent.ACTION_DOWN");
                            recording = false;
                            if (app.getCurUser().getFocusWatch() != null) {
                                StringBuilder sb = new StringBuilder("点击发送语音");
                                if (app.getCurUser().getFocusWatch().isDevice102()) {
                                    sb.append("_102");
                                } else {
                                    sb.append("_105");
                                }
                                MiStatInterface.recordCountEvent("ButtonClick",
                                        sb.toString());
                            }
                            // Double-press guard: a second ACTION_DOWN within 500 ms of the
                            // previous one only moves lastTouchTime and returns without recording.
                            // For example, downs at 1000 and 1300 ms uptime are 300 ms apart, so
                            // the second is ignored and lastTouchTime becomes 1300.
                            long time = SystemClock.uptimeMillis();
                            if (lastTouchTime != 0
                                    && (time - lastTouchTime < 500)) {
                                lastTouchTime = SystemClock.uptimeMillis();
                                return false;
                            } else {
                                lastTouchTime = SystemClock.uptimeMillis();
                            }

                            // Stops any clip being played and the adapter's voice animation, then
                            // takes audio focus before recording starts. Every release or cancel
                            // path abandons focus again.
                            SettingsManager.getInstance().stopPlay(app);
                            msgAdapter.stopVoiceAnimation();
                            SettingsManager.getInstance().requestAudioFocus(app);
                            recordStartTime = SystemClock.uptimeMillis();
                            // Only one recording job exists at a time; the old one is cancelled
                            // before a new one is built.
                            if (recordTask != null) {
                                recordTask.cancel(true);
                            }
                            recordTask = new BackgroundTask<String, Integer, String>() {

                                @Override
                                protected void onPreExecute() {

                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    // Errors from starting the recorder are only printed here. A
                                    // failed start shows up later, when stopRecord returns null on
                                    // release.
                                    try {
                                        RecordManager.getInstance().startRecord();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                }
                            };
                            recordTask.execute();
                            // Marks the gesture as live so that ACTION_UP will handle it. The
                            // recording overlay and wave animation stay visible, and the talk
                            // button stays disabled, until release or cancel.
                            recording = true;
                            recordingLuyingLayout.setVisibility(View.VISIBLE);
                            talkButton.setClickable(false);
                            ((AnimationDrawable)waveImage.getBackground()).start();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            LogUtil.debug("tester MotionEvent.ACTION_UP");
                            recordingLuyingLayout.setVisibility(View.GONE);
                            talkButton.setClickable(true);
                            if (recording) {
                                // Minimum hold: a release within 500 ms of the press cancels the
                                // recording without any toast. For example, a press at 5000 ms and
                                // a release at 5400 ms are 400 ms apart, so nothing is sent.
                                if (SystemClock.uptimeMillis() - lastTouchTime < 500) {
                                    SettingsManager.getInstance().abandonAudioFocus(app);
                                    RecordManager.getInstance().cancelRecord();
                                    recording = false;
                                    if (!hasTouched) {
                                        hasTouched = true;
                                    }
                                    return false;
                                }
                                SettingsManager.getInstance().abandonAudioFocus(app);
                                // Cancel flag 2 discards the clip with a short toast and sets the
                                // flag to 3, so the clip is not handled again. Flags 1 and -1 go
                                // on to the sending branches; any other value neither sends nor
                                // cancels here.
                                if (recordButton.getmCancelFlag() == 2) {
                                    recordButton
                                            .setmCancelFlag(3);
                                    RecordManager.getInstance().cancelRecord();
                                    ToastUtil.showToastWithDuration(app, "取消发送", Toast.LENGTH_SHORT);
                                } else if (recordButton.getmCancelFlag() == 1
                                        || recordButton.getmCancelFlag() == -1) {
                                    // When the time flag is set, the clip is stopped and sent with
                                    // a fixed duration of 15 seconds. The button's time flag is
                                    // cleared and its repeat-action state switched on. While
                                    // repeat-action stays true, the measured-duration branch below
                                    // is skipped.
                                    if (recordButton.getmTimeFlag()) {
                                        noChatLayout.setVisibility(View.GONE);
                                        chatList.setVisibility(View.VISIBLE);
                                        recordButton.setmTimeFlag(false);
                                        recordButton.setmRepeatAction(true);
                                        recordDuration = 15;
                                        // stopRecord returns the file or null. Null produces only
                                        // the permission toast, and only after the first gesture.
                                        recordFile = RecordManager.getInstance().stopRecord();
                                        if (recordFile != null) {
                                            // New outgoing record: the sender is the current user,
                                            // the group is the focused watch's family, played is
                                            // false, the send state is 0 and the send count is 1
                                            // before the first attempt. The record is shown,
                                            // stored and registered as a cache file; only then
                                            // does sendVoiceMessage put it in pendingMessages.
                                            ChatRecord cr = new ChatRecord();
                                            cr.setNickname(app.getCurUser()
                                                    .getFocusWatch()
                                                    .getNickname());
                                            cr.setFilePath(recordFile
                                                    .getPath());
                                            cr.setDuration(recordDuration);
                                            cr.setSrcEid(app.getCurUser()
                                                    .getEid());
                                            cr.setDateTime(TimeUtil
                                                    .getCurrentTimeStamp());
                                            cr.setPlayed(Boolean.valueOf(false));
                                            cr.setGroupId(app.getCurUser()
                                                    .getFocusWatch()
                                                    .getFamilyId());
                                            cr.setSendState(0);
                                            cr.setSendCount(1);
                                            cr.setMsgType(1);
                                            // Added to the shared list and stored first so the
                                            // bubble appears at once; onResponse updates its send
                                            // state later.
                                            messages.add(cr);
                                            msgAdapter
                                                    .notifyDataSetChanged();
                                            chatList.setSelection(chatList
                                                    .getCount() - 1);
                                            MessageDao
                                                    .getInstance(
                                                            app)
                                                    .addChatMsg(app.getCurUser()
                                                                    .getFocusWatch()
                                                                    .getFamilyId(),
                                                            cr);
                                            CacheFileUtil.getInstance().addCacheFile(
                                                    recordFile);
                                            sendVoiceMessage(cr);
                                        } else {
                                            if (hasTouched) {
                                                ToastUtil
                                                        .showToastWithDuration(app,
                                                                "录音失败,请检查录音权限是否被禁止！",
                                                                Toast.LENGTH_LONG);
                                            }
                                        }
                                    } else if (!recordButton
                                            .getmRepeatAction()) {
                                        recordEndTime = SystemClock
                                                .uptimeMillis();
                                        // The cast applies to the millisecond difference before
                                        // the integer division, so whole seconds are truncated:
                                        // 1900 ms gives 1, and 900 ms gives 0, which is rejected
                                        // as too short. Holds under about 500 ms were already
                                        // cancelled above, so this rejection covers roughly 500 to
                                        // 999 ms.
                                        recordDuration = (int) (recordEndTime - recordStartTime) / 1000;
                                        if (recordDuration < 1) {
                                            RecordManager.getInstance().cancelRecord();
                                            ToastUtil.showToastWithDuration(app,
                                                    "时间太短，录音失败", Toast.LENGTH_LONG);
                                        } else {
                                            noChatLayout.setVisibility(View.GONE);
                                            chatList.setVisibility(View.VISIBLE);
                                            recordFile = RecordManager.getInstance().stopRecord();
                                            if (recordFile != null) {
                                                // Same record fields as in the timed branch, but
                                                // with the measured duration.
                                                ChatRecord cr = new ChatRecord();
                                                cr.setNickname(app
                                                        .getCurUser()
                                                        .getFocusWatch()
                                                        .getNickname());
                                                cr.setFilePath(recordFile
                                                        .getPath());
                                                cr.setDuration(recordDuration);
                                                cr.setSrcEid(app
                                                        .getCurUser()
                                                        .getEid());
                                                cr.setDateTime(TimeUtil
                                                        .getCurrentTimeStamp());
                                                cr.setPlayed(Boolean.valueOf(false));
                                                cr.setGroupId(app
                                                        .getCurUser()
                                                        .getFocusWatch()
                                                        .getFamilyId());
                                                cr.setSendState(0);
                                                cr.setSendCount(1);
                                                cr.setMsgType(1);
                                                messages.add(cr);
                                                msgAdapter
                                                        .notifyDataSetChanged();
                                                chatList.setSelection(chatList
                                                        .getCount() - 1);
                                                MessageDao
                                                        .getInstance(
                                                                app)
                                                        .addChatMsg(app.getCurUser()
                                                                        .getFocusWatch()
                                                                        .getFamilyId(),
                                                                cr);
                                                CacheFileUtil.getInstance()
                                                        .addCacheFile(recordFile);
                                                sendVoiceMessage(cr);
                                            } else {
                                                if (hasTouched) {
                                                    ToastUtil
                                                            .showToastWithDuration(app,
                                                                    "录音失败,请检查录音权限是否被禁止！",
                                                                    Toast.LENGTH_LONG);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The gesture ends here whichever branch ran, so a later ACTION_UP
                                // without a new press does nothing.
                                recording = false;
                                if (!hasTouched) {
                                    hasTouched = true;
                                }
                            } else {
                                if (!hasTouched) {
                                    hasTouched = true;
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Hides the overlay, re-enables the talk button, drops audio focus and
                            // discards the recording without sending anything.
                            LogUtil.debug("tester MotionEvent.ACTION_CANCEL");
                            recordingLuyingLayout.setVisibility(View.GONE);
                            talkButton.setClickable(true);
                            SettingsManager.getInstance().abandonAudioFocus(app);
                            RecordManager.getInstance().cancelRecord();
                            recording = false;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        messageReceiver.unregisterActions(getActivity());
    }


    /**
     * Dispatches on the reply's command id (cid) and result code (rc). The request's SN, read for
     * every reply, links a chat reply to its entry in pendingMessages. Each branch updates button
     * state, shows toasts only while the fragment is added, and for chat sends updates the stored
     * record.
     */
    @Override
    public void onResponse(JSONObject query, JSONObject response) {
        int msgType = MessageUtil.getCid(response);
        int rc = MessageUtil.getRc(response);
        int sn = ((Integer) query.get("SN"));
        switch (msgType) {
            // Handles the reply to a request with sub_action 103, which is what sendRecordRequest
            // builds, with the target in TEID. Negative rc resets the talk button, clears the
            // force-recording flag and sets showSendSuccess false, so the delayed success toast is
            // suppressed. For -200, the toast and the flag reset only happen if the flag was still
            // set. A non-negative rc changes nothing here.
            case 30012:
                JSONObject queryPL = (JSONObject) query.get("PL");
                int queryAction = ((Integer) queryPL.get("sub_action"))
                        .intValue();

                if (103 == queryAction) {
                    String eid = ((String[]) query.get("TEID"))[0];
                    if (-200 == rc) {
                        talkButton.setBackgroundResource(R.drawable.listen_for_0);
                        talkProgressBar.setVisibility(View.INVISIBLE);
                        if (app.isForceRecording(eid)) {
                            if (isAdded()) {
                                ToastUtil.showToastWithDuration(app,
                                        getString(R.string.record_network_error),
                                        Toast.LENGTH_LONG);
                            }
                            app.setForceRecording(eid, false);
                        }
                        showSendSuccess = false;
                    } else if (rc == -201 || rc == -202) {
                        talkButton.setBackgroundResource(R.drawable.listen_for_0);
                        talkProgressBar.setVisibility(View.INVISIBLE);
                        if (isAdded()) {
                            ToastUtil.showToastWithDuration(app, getString(R.string.phone_network_error_prompt), Toast.LENGTH_LONG);
                        }
                        app.setForceRecording(eid, false);
                        showSendSuccess = false;
                    } else if (rc < 0) {
                        talkButton.setBackgroundResource(R.drawable.listen_for_0);
                        talkProgressBar.setVisibility(View.INVISIBLE);
                        if (isAdded()) {
                            ToastUtil.showToastWithDuration(app,
                                    getString(R.string.record_network_error),
                                    Toast.LENGTH_LONG);
                        }
                        app.setForceRecording(eid, false);
                        showSendSuccess = false;
                    }
                } else if (queryAction == 303) {
                    JSONObject PL = (JSONObject) query.get("PL");
                    JSONObject SRU_PL = (JSONObject) response.get("PL");
                    String eid = (String) PL.get("EID");
                    int type = ((Integer) PL.get("type")).intValue();
                    if (type == 1) {
                        if (SRU_PL != null) {
                            int result = (Integer) SRU_PL.get("RC");
                            if (result == 1) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.call_back_success));
                                }
                            } else if (result == -1) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.call_back_reject));
                                }
                            } else {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.call_back_timeout));
                                }
                            }
                        } else {
                            if (rc == -160) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.watch_offline));
                                }
                            } else if (-200 == rc) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.call_back_timeout));
                                }
                            } else if (rc == -201 || rc == -202) {
                                if (isAdded()) {
                                    ToastUtil.showToastWithDuration(getActivity(), getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
                                }
                            } else {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.call_back_fail));
                                }
                            }
                        }
                        // The state key must go back to 0 before the broadcast, because the
                        // receiver only restores the button when it reads 0.
                        app.setIntValue(eid + "call_back_state", 0);
                        Intent intent = new Intent(callbackStopAction);
                        intent.putExtra("which", "callback");
                        app.sendBroadcast(intent);
                    } else if (type == 2) {
                        if (SRU_PL != null) {
                            int result = (Integer) SRU_PL.get("RC");
                            if (result == 1) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.listen_success));
                                }
                            } else if (result == -1) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.listen_reject));
                                }
                            } else {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.listen_timeout));
                                }
                            }
                        } else {
                            if (rc == -160) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.watch_offline));
                                }
                            } else if (-200 == rc) {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.listen_timeout));
                                }
                            } else if (rc == -201 || rc == -202) {
                                if (isAdded()) {
                                    ToastUtil.showToastWithDuration(getActivity(), getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);
                                }
                            } else {
                                if (isAdded()) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.listen_fail));
                                }
                            }
                        }
                        app.setIntValue(eid + "listen_state", 0);
                        Intent intent = new Intent(callbackStopAction);
                        intent.putExtra("which", "listen");
                        app.sendBroadcast(intent);
                    }
                }
                break;
            // Handles replies whose request cid was 30031. sub_action 103 clears the
            // force-recording state and resets the talk button, whatever rc is. When rc is 0 and
            // the reply's PL has sub_action 105, the whole reply is broadcast as
            // ACTION_RECEIVE_CHATMSG, with the JSON in "json_msg".
            case 30032:
                JSONObject PL = (JSONObject) query.get("PL");
                int action = MessageUtil.getCid(query);
                if (action == 30031) {
                    int subAction = ((Integer) PL.get("sub_action")).intValue();
                    if (103 == subAction) {
                        String eid = ((String[]) query.get("TEID"))[0];
                        talkButton.setBackgroundResource(R.drawable.listen_for_0);
                        talkProgressBar.setVisibility(View.INVISIBLE);
                        app.setForceRecording(eid, false);
                    }
                    if (rc == 0) {
                        JSONObject SRU_PL = (JSONObject) response.get("PL");
                        if (SRU_PL != null) {
                            if (((Integer) SRU_PL.get("sub_action")).intValue() == 105) {
                                Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE_CHATMSG);
                                intent.putExtra("json_msg", response.toJSONString());
                                app.sendBroadcast(intent);
                            }
                        }
                    }
                }
                break;
            // Chat send reply. The record is looked up in pendingMessages by SN, and only
            // sendVoiceMessage fills that map, so the SN must still be present. rc 1 marks
            // success. -201, -202 and -203 fail at once. -200 and any other code retry until the
            // record's send count passes ChatRecord.MAX_SEND_COUNT.
            case 70092:
                if (1 == rc) { // 聊天消息发送成功
                    if (app.getNetService() != null) {
                        app.getNetService().clearSendFailCount();
                    }
                    // On success, the reply's Key holds the stored path; the text after "/MSG/" is
                    // parsed as the record's server time. For example, Key "GP/g1/MSG/T" yields
                    // "T", because the start index is indexOf plus the 5 characters of "/MSG/".
                    // The file path read before the update is passed as updateChatMsg's last
                    // argument.
                    JSONObject value = (JSONObject) response.get("PL");
                    String key = (String) value.get("Key");
                    ChatRecord cr = pendingMessages.get(sn);
                    cr.setSendState(1);
                    String cachedFilePath = cr.getFilePath();
                    String desFileFarmat = key
                            .substring(key.indexOf("/MSG/") + 5);
                    cr.setDateTime(TimeUtil.parseServerTime(desFileFarmat));
                    MessageDao.getInstance(app).updateChatMsg(
                            app.getCurUser().getFocusWatch().getFamilyId(), cr,
                            cachedFilePath);
                    app.sdcardLog("tester send num:" + cr.getSendCount());
                    // recordVoiceStat must run before remove, because it reads the record and its
                    // send time from pendingMessages.
                    recordVoiceStat(sn, true);
                    pendingMessages.remove(sn);
                    notifyAdapterDataChanged();
                } else if (-201 == rc) {
                    // Fails without a retry and without a statistic entry; the record goes to
                    // state 2 with send count 0.
                    ChatRecord cr = pendingMessages.get(sn);
                    cr.setSendCount(0);
                    cr.setSendState(2);
                    MessageDao.getInstance(app).updateChatMsg(
                            app.getCurUser().getFocusWatch().getFamilyId(), cr,
                            cr.getFilePath());
                    pendingMessages.remove(sn);
                    notifyAdapterDataChanged();
                } else if (-203 == rc
                        || -202 == rc) {
                    ChatRecord cr = pendingMessages.get(sn);
                    recordVoiceStat(sn, false);
                    app.sdcardLog("tester 333 send num:" + cr.getSendCount());
                    cr.setSendState(2);
                    cr.setSendCount(0);
                    MessageDao.getInstance(app).updateChatMsg(
                            app.getCurUser().getFocusWatch().getFamilyId(), cr,
                            cr.getFilePath());
                    pendingMessages.remove(sn);
                    notifyAdapterDataChanged();
                } else if (-200 == rc) {
                    // A -200 reply also feeds the network service's fail counter and asks the
                    // service to reconnect once that counter is over its limit.
                    ChatRecord cr = pendingMessages.get(sn);
                    if (app.getNetService() != null) {
                        app.getNetService().addSendFailCount();
                    }
                    if (app.getNetService() != null && app.getNetService().isSendFailCountExceeded()) {
                        app.getNetService().reconnect();
                    }
                    // The send count starts at 1 and rises by one per retry. Attempts therefore
                    // carry counts 1 through MAX_SEND_COUNT + 1 before the record is marked failed
                    // (state 2, count 0) and counted as a failed send.
                    if (cr.getSendCount() > ChatRecord.MAX_SEND_COUNT) {
                        recordVoiceStat(sn, false);
                        app.sdcardLog("tester 1111 send num:" + cr.getSendCount());
                        cr.setSendState(2);
                        cr.setSendCount(0);
                        MessageDao.getInstance(app)
                                .updateChatMsg(app.getCurUser()
                                                .getFocusWatch()
                                                .getFamilyId(), cr,
                                        cr.getFilePath());
                        pendingMessages.remove(sn);
                        notifyAdapterDataChanged();
                    } else {
                        cr.setSendCount(cr.getSendCount() + 1);
                        app.sdcardLog("tester 2222 send num:" + cr.getSendCount());
                        // sendVoiceMessage stores the same record under a fresh SN before the old
                        // SN is removed.
                        sendVoiceMessage(cr);
                        pendingMessages.remove(sn);
                    }
                } else
                {
                    // Any other code follows the same retry rule as -200, but does not touch the
                    // network service's fail counter.
                    ChatRecord cr = pendingMessages.get(sn);
                    if (cr.getSendCount() > ChatRecord.MAX_SEND_COUNT) {
                        recordVoiceStat(sn, false);
                        app.sdcardLog("tester 111 send num:" + cr.getSendCount());
                        cr.setSendState(2);
                        cr.setSendCount(0);
                        MessageDao.getInstance(app).updateChatMsg(
                                app.getCurUser().getFocusWatch().getFamilyId(),
                                cr, cr.getFilePath());
                        pendingMessages.remove(sn);
                        notifyAdapterDataChanged();
                    } else {
                        cr.setSendCount(cr.getSendCount() + 1);
                        app.sdcardLog("tester 222 send num:" + cr.getSendCount());
                        sendVoiceMessage(cr);
                        pendingMessages.remove(sn);
                    }
                }
                break;
            default:
                // do nothing
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between voice mode (record area shown, keyboard hidden) and text mode
            // (editor shown and focused, keyboard shown). Entering text mode with leftover text
            // brings the send button back, because the watcher only fires on changes.
            case R.id.btn_chane_input_type:
                if (editSendText.getVisibility() == View.VISIBLE) {
                    this.btnChangeInputType
                            .setBackgroundResource(R.drawable.btn_message_mode_voice_selector);
                    editSendText.setVisibility(View.GONE);
                    btnSendText.setVisibility(View.GONE);
                    layoutMore.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.VISIBLE);
                    btnMore.setVisibility(View.VISIBLE);
                    app.hideSoftInput(editSendText);
                } else {
                    this.btnChangeInputType
                            .setBackgroundResource(R.drawable.btn_message_mode_keyboard_selector);
                    chatLayout.setVisibility(View.GONE);
                    layoutMore.setVisibility(View.GONE);
                    editSendText.setVisibility(View.VISIBLE);
                    editSendText.requestFocus();
                    if (editSendText.getText().toString().length() > 0) {
                        btnSendText.setVisibility(View.VISIBLE);
                        btnMore.setVisibility(View.INVISIBLE);
                    }
                    app.showSoftInput(editSendText);
                }
                this.chatList.setSelection(this.chatList.getCount() - 1);
                break;
            case R.id.btn_more:
                app.hideSoftInput(editSendText);
                if (layoutMore.getVisibility() == View.GONE) {
                    layoutMore.setVisibility(View.VISIBLE);
                } else {
                    layoutMore.setVisibility(View.GONE);
                }
                this.chatList.setSelection(this.chatList.getCount() - 1);
                break;
            case R.id.btn_send_txt:
                // Trimmed empty text sends nothing. Text records use msg type 6, which
                // sendVoiceMessage sends as "text" with the content itself. Played is set true at
                // once, and no file is cached.
                String text = editSendText.getText().toString().trim();
                if (text.length() == 0) {
                    break;
                }
                editSendText.setText("");
                noChatLayout.setVisibility(View.GONE);
                chatList.setVisibility(View.VISIBLE);
                ChatRecord textRecord = new ChatRecord();
                textRecord.setNickname(app.getCurUser().getFocusWatch().getNickname());
                textRecord.setContent(text);
                textRecord.setSrcEid(app.getCurUser().getEid());
                textRecord.setDateTime(TimeUtil.getCurrentTimeStamp());
                textRecord.setPlayed(Boolean.valueOf(true));
                textRecord.setGroupId(app.getCurUser().getFocusWatch().getFamilyId());
                textRecord.setSendState(0);
                textRecord.setSendCount(1);
                textRecord.setMsgType(6);
                messages.add(textRecord);
                msgAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
                MessageDao.getInstance(app).addChatMsg(app.getCurUser().getFocusWatch().getFamilyId(), textRecord);
                sendVoiceMessage(textRecord);
                break;
            case R.id.edit_send_text:
                editSendText.requestFocus();
                this.chatList.setSelection(this.chatList.getCount() - 1);
                break;
            case R.id.btn_listen:
                showNumberChooser(2);
                break;
            case R.id.btn_call_baby:
                // The watch number must have 1 to 18 characters. When the per-watch
                // "watch_auto_receive_NOTIFY" setting is "1" (also its default when unset), a
                // notice dialog comes before dialing; otherwise it dials at once. Without a
                // number, admins are sent to the number setup screen and everyone else is told to
                // ask the admin.
                final String phone = app.getCurUser().getFocusWatch().getCellNum();
                if (phone != null && phone.length() > 0 && phone.length() <= 18) {
                    if (app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "watch_auto_receive_NOTIFY", "1").equals("1")) {
                        ConfirmDialog.createNoticeDialog(getActivity(),
                                getText(R.string.call_baby_notify).toString(), getString(R.string.call_baby_notify_content),
                                new ConfirmDialog.ClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialPhone(phone);
                                    }
                                }, getText(R.string.donothing_text).toString()).show();
                    } else {
                        dialPhone(phone);
                    }
                } else if (app.getCurUser().isMeAdminForWatch(app.getCurUser().getFocusWatch())) {
                    ToastUtil.showToast(app, "请设置手表号码");
                    Intent intent = new Intent(getActivity(), SetDeviceNumberActivity.class);
                    intent.putExtra("watch_id", app.getCurUser().getFocusWatch().getEid());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(app, "请联系管理员设置手表号码");
                }
                break;
            case R.id.btn_call_back:
                showNumberChooser(1);
                break;
            case R.id.tingting:
                app.sdcardLog("onClick tingting");
                // With no force recording flagged for the focused watch, a confirm dialog runs
                // sendRecordRequest and counts the click; the dialog's cancel listener does
                // nothing. While a recording is flagged, the button only shows the recording hint.
                if (!app.isForceRecording(app.getCurUser().getFocusWatch().getEid())) {
                    app.sdcardLog("onClick e2eForceRecord");
                    ConfirmDialog.createConfirmDialog(getActivity(),
                            getText(R.string.tingting_confirm_title)
                                    .toString(),
                            getText(R.string.tingting_confirm_msg).toString(),
                            new ConfirmDialog.ClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            getText(R.string.cancel).toString(),
                            new ConfirmDialog.ClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendRecordRequest(app.getCurUser()
                                            .getFocusWatch().getEid());
                                    if (app.getCurUser()
                                            .getFocusWatch() != null) {
                                        StringBuilder sb = new StringBuilder(
                                                "点击听听");
                                        if (app.getCurUser()
                                                .getFocusWatch()
                                                .isDevice102()) {
                                            sb.append("_102");
                                        } else {
                                            sb.append("_105");
                                        }
                                        MiStatInterface
                                                .recordCountEvent(
                                                        "ButtonClick",
                                                        sb.toString());
                                    }
                                }
                            },
                            getText(R.string.confirm).toString()
                    ).show();
                } else {
                    showRecordingHint();
                }
                break;
        }
    }

    /**
     * Counts the click under a model suffix (_102, _105, _302, or _501 for any other watch). It
     * then places the call with ACTION_CALL, which dials directly and needs the CALL_PHONE
     * permission.
     */
    private void dialPhone(String phone) {
        if (app.getCurUser().getFocusWatch() != null) {
            StringBuilder sb = new StringBuilder("点击呼叫宝贝");
            if (app.getCurUser().getFocusWatch().isDevice102()) {
                sb.append("_102");
            } else if (app.getCurUser().getFocusWatch().isDevice105()) {
                sb.append("_105");
            } else if (app.getCurUser().getFocusWatch().isDevice302()) {
                sb.append("_302");
            }else{
                sb.append("_501");
            }
            MiStatInterface.recordCountEvent("ButtonClick", sb.toString());
        }
        app.sdcardLog("TelephoneCall: App made a phone call to watch(childNumber)");
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 弹窗显示选择的电话
     */
    private void showNumberChooser(final int callType) {
        // Reads the stored number and its label per watch, each with the placeholder default. Only
        // a real stored number is shown, as "label number"; otherwise the choose-number hint is
        // shown. callType 2 means listen and 1 means call back; any other value keeps the listen
        // text.
        final String oldNumber = app.getStringValue(
                app.getCurUser().getFocusWatch().getEid() + "call_back_number",
                "**********");
        String oldAttri = app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "call_back_attri", "**********");
        String content = "<font color=\"#a3a3a3\">" + getString(R.string.send_monitor_number_tips) + "</font>";
        String title = getString(R.string.listen_tel_title);
        if (callType == 2) {
            content = "<font color=\"#a3a3a3\">" + getString(R.string.send_monitor_number_tips) + "</font>";
            title = getString(R.string.listen_tel_title);
        } else if (callType == 1) {
            content = "<font color=\"#a3a3a3\">" + getString(R.string.send_callback_number_tips) + "</font>";
            title = getString(R.string.call_back_tel_title);
        }
        String number = (oldNumber != null && oldNumber.length() > 0 && !oldNumber.equals("**********")) ? oldAttri + " " + oldNumber : getString(R.string.choose_number_hint);
        // The number field and the contact icon both open SelecterCallBackNumber with callType as
        // the request code, and onActivityResult reopens this dialog afterwards.
        DialogUtil.createInputDialog(getActivity(), title, Html.fromHtml(content), new DialogUtil.InputCallback() {
            @Override
            public void onInput(View view, String input) {
                getActivity().startActivityForResult(new Intent(getActivity(), SelecterCallBackNumber.class), callType);
            }
        }, number,
        new DialogUtil.InputCallback() {
            @Override
            public void onInput(View view, String input) {
            }
        }, getText(R.string.cancel).toString(), new DialogUtil.InputCallback() {
            @Override
            public void onInput(View view, String input) {
                // Confirm needs field text that is neither empty nor the hint. The request then
                // uses the stored number read when the dialog opened, not the field text. Both
                // call types record the same click event.
                if (input != null && input.length() > 0 && !input.equals(getString(R.string.choose_number_hint))) {
                    startCallRequest(oldNumber, callType);
                    if (app.getCurUser().getFocusWatch() != null) {
                        StringBuilder sb = new StringBuilder("点击回拨");
                        if (app.getCurUser().getFocusWatch().isDevice102()) {
                            sb.append("_102");
                        } else if (app.getCurUser().getFocusWatch().isDevice105()) {
                            sb.append("_105");
                        } else if (app.getCurUser().getFocusWatch().isDevice302()) {
                            sb.append("_302");
                        }else{
                            sb.append("_501");
                        }
                        if (callType == 2) {
                            MiStatInterface.recordCountEvent("ButtonClick", sb.toString());
                        } else if (callType == 1) {
                            MiStatInterface.recordCountEvent("ButtonClick", sb.toString());
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "号码不能为空");
                }
            }
        }, getText(R.string.confirm).toString(), getResources().getDrawable(
                R.drawable.btn_pick_contact_selector),
                new DialogUtil.InputCallback() {
                    @Override
                    public void onInput(View view, String input) {
                        getActivity().startActivityForResult(new Intent(getActivity(), SelecterCallBackNumber.class), callType);
                    }
                }).show();
    }

    /**
     * Does nothing without a network service. Otherwise it sends the request with this fragment as
     * listener, sets the watch's call_back_state or listen_state key to 1, and swaps the button
     * for a running animation with clicks turned off. The 303 reply resets the key and the
     * receiver restores the button.
     */
    private void startCallRequest(String number, int type) {
        if (app.getNetService() != null) {
            app.getNetService().sendCallBackRequest(app.getCurUser().getFocusWatch().getEid(), number, type, this);
            if (type == 1) {
                app.setIntValue(app.getCurUser().getFocusWatch().getEid() + "call_back_state", 1);
                btnCallBack.setBackgroundResource(R.drawable.animation_call_back_ing);
                ((AnimationDrawable) btnCallBack.getBackground()).start();
                btnCallBack.setClickable(false);
            } else {
                app.setIntValue(app.getCurUser().getFocusWatch().getEid() + "listen_state", 1);
                btnListen.setBackgroundResource(R.drawable.animation_call_back_ing);
                ((AnimationDrawable) btnListen.getBackground()).start();
                btnListen.setClickable(false);
            }
        }
    }

    /**
     * Broadcasts instead of refreshing directly; this fragment's own receiver handles the action
     * by calling refreshMessages.
     */
    private void notifyAdapterDataChanged() {
        Intent intent = new Intent(
                MessageReceiver.ACTION_ADAPTER_DATA_CHANGED);
        app.sendBroadcast(intent);
    }

    /**
     * Adds one send result to the hourly statistic, stored as a JSON array string under
     * "cloudbridge_stat" plus the user eid, and records two calculate events. The record is read
     * from pendingMessages, so the SN must still be there. If the user has no family for the
     * record's group, it returns without recording. The watch counted is the first in that
     * family's watch list.
     */
    private void recordVoiceStat(int sn, boolean success) {
        VoiceStat st = new VoiceStat();
        Date now = new Date();
        DateFormat dfHour = new SimpleDateFormat("yyyyMMddHH");
        DateFormat dfDay = new SimpleDateFormat("yyyyMMdd");
        ChatRecord cr = pendingMessages.get(sn);
        if (app.getCurUser().queryFamilyByGid(cr.getGroupId()) == null) {
            return;
        } else {

            String selectedWatchEid = ((WatchData) app.getCurUser()
                    .queryFamilyByGid(cr.getGroupId()).getWatchlist().get(0)).getEid();
            boolean existed = false;
            JSONArray RU;
            // The wait runs from the setSendTime call in sendVoiceMessage to now. Each send resets
            // that time, so for a retried record only the last attempt is measured.
            long waitTime = System.currentTimeMillis() - cr.getSendTime();
            // mindKey uses characters 8 and 9 of TimeUtil.formatMillis of the send time, which
            // gives one event key per value of that slice.
            String mindKey = "Chat_to_server_"
                    + TimeUtil
                    .formatMillis(cr.getSendTime()).substring(8, 10);
            st.count = 1;
            String desc = "";

            // A failure, or a wait of 60 s or more, counts as fail. Otherwise the buckets are:
            // below 5 s short, below 10 s medium, below 20 s long, below 40 s extra long, below 60
            // s overtime; each adds its whole seconds. For example, 7300 ms gives desc "10",
            // listenCount 1, mediumCount 1 and mediumSeconds 7.
            if (!success) {
                desc = "fail";
                st.failCount = 1;
            } else if (waitTime < 5000) {
                desc = "5";
                st.listenCount = 1;
                st.shortCount = 1;
                st.shortSeconds = (int) (waitTime / 1000);
            } else if (waitTime < 10000) {
                desc = "10";
                st.listenCount = 1;
                st.mediumCount = 1;
                st.mediumSeconds = (int) (waitTime / 1000);
            } else if (waitTime < 20000) {
                desc = "20";
                st.listenCount = 1;
                st.longCount = 1;
                st.longSeconds = (int) (waitTime / 1000);
            } else if (waitTime < 30000) {
                desc = "30";
                st.listenCount = 1;
                st.extraLongCount = 1;
                st.extraLongSeconds = (int) (waitTime / 1000);
            } else if (waitTime < 40000) {
                desc = "40";
                st.listenCount = 1;
                st.extraLongCount = 1;
                st.extraLongSeconds = (int) (waitTime / 1000);
            } else if (waitTime < 60000) {
                desc = "60";
                st.listenCount = 1;
                st.overtimeCount = 1;
                st.overtimeSeconds = (int) (waitTime / 1000);
            } else {
                desc = "fail";
                st.failCount = 1;
            }
            // Every label gets the "ok_" prefix, so labels run from ok_5 to ok_60 plus ok_fail.
            // Both events carry the wait in whole seconds.
            desc = "ok_" + desc;
            MiStatInterface.recordCalculateEvent("Chat_to_server", desc,
                    waitTime / 1000);
            MiStatInterface.recordCalculateEvent(mindKey, desc,
                    waitTime / 1000);

            String data = app.getStringValue(
                    "cloudbridge_stat" + app.getCurUser().getEid(), null);
            // No stored string means this is the first entry, so the array starts empty.
            if (data == null) {
                RU = new JSONArray();
            } else {
                RU = (JSONArray) JSONValue.parse(data);
                // Day rollover: when the first entry's timestamp does not start with today's
                // yyyyMMdd, the array is cleared so that today starts empty. Before clearing, the
                // old data is copied to the yesterday key, but only if that key still holds the
                // placeholder default.
                if (!((String) ((JSONObject) RU.get(0)).get("timestamp"))
                        .substring(0, 8).equals(dfDay.format(now).toString())) {
                    if (app.getStringValue(
                            "cloudbridge_yestoday_stat" + app.getCurUser().getEid(),
                            "**********").equals("**********")) {
                        app.setStringValue("cloudbridge_yestoday_stat"
                                        + app.getCurUser().getEid(),
                                data);
                    }
                    RU.clear();
                }
            }
            // Merges into the entry with the same watch and the same yyyyMMddHH hour. voice_send
            // holds 13 comma-separated integers in VoiceStat field order; each is parsed in turn,
            // added to st and written back. For example, stored "3,2,1,1,2,1,6,0,0,0,0,0,0" plus a
            // 7-second success gives "4,3,1,1,2,2,13,0,0,0,0,0,0".
            for (Object obj : RU) {

                if (((String) ((JSONObject) obj).get("EID"))
                        .equals(selectedWatchEid)
                        && ((String) ((JSONObject) obj).get("timestamp"))
                        .equals(dfHour.format(now).toString())) {
                    String voiceStat = (String) ((JSONObject) obj)
                            .get("voice_send");
                    st.count += Integer.valueOf(voiceStat.substring(0,
                            voiceStat.indexOf(","))).intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.listenCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.failCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.shortCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.shortSeconds += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")));
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.mediumCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.mediumSeconds += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")));
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.longCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.longSeconds += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")));
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.extraLongCount += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")))
                            .intValue();
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.extraLongSeconds += Integer.valueOf(voiceStat.substring(0, voiceStat.indexOf(",")));
                    voiceStat = voiceStat.substring(voiceStat.indexOf(",") + 1);
                    st.overtimeCount += Integer.valueOf(voiceStat.substring(0,
                            voiceStat.indexOf(",")));
                    st.overtimeSeconds += Integer.valueOf(voiceStat
                            .substring(voiceStat.indexOf(",") + 1));
                    ((JSONObject) obj).put(
                            "voice_send",
                            st.count
                                    + ","
                                    + st.listenCount
                                    + ","
                                    + st.failCount
                                    + ","
                                    + st.shortCount
                                    + ","
                                    + st.shortSeconds
                                    + ","
                                    + st.mediumCount
                                    + ","
                                    + st.mediumSeconds
                                    + ","
                                    + st.longCount
                                    + ","
                                    + st.longSeconds
                                    + ","
                                    + st.extraLongCount
                                    + ","
                                    + st.extraLongSeconds
                                    + ","
                                    + st.overtimeCount
                                    + ","
                                    + st.overtimeSeconds);
                    existed = true;
                }

            }
            if (!existed) {
                // no stat entry for this watch and hour yet, add a new one
                JSONObject rd = new JSONObject();
                rd.put("EID", selectedWatchEid);
                rd.put("timestamp", dfHour.format(now).toString());
                // A new entry starts voice_recv and location as fixed all-zero strings of 2 and 13
                // fields, and voice_send as this one result.
                rd.put("voice_recv", "0,0");
                rd.put("location", "0,0,0,0,0,0,0,0,0,0,0,0,0");
                rd.put("voice_send", st.count + "," + st.listenCount + ","
                        + st.failCount + "," + st.shortCount + ","
                        + st.shortSeconds + "," + st.mediumCount + ","
                        + st.mediumSeconds + "," + st.longCount + ","
                        + st.longSeconds + "," + st.extraLongCount + ","
                        + st.extraLongSeconds + "," + st.overtimeCount + ","
                        + st.overtimeSeconds);
                RU.add(rd);
            }

            // The whole array is written back on every call, replacing the stored string.
            app.setStringValue("cloudbridge_stat"
                            + app.getCurUser().getEid(),
                    RU.toString());

        }
    }

    /**
     * Shows recordingLayout, waits 2000 ms in the background step, then hides it. A new call
     * cancels the running hint first. Both UI steps check isAdded and the layout, so a detached
     * fragment is left alone.
     */
    private void showRecordingHint() {
        if (showTipTask != null) {
            showTipTask.cancel(true);
        }
        showTipTask = new BackgroundTask<String, Long, String>() {
            @Override
            protected void onProgressUpdate(Long... values) {
                if (recordingLayout != null && isAdded()) {
                    recordingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected String doInBackground(String... values) {
                String s = values[0];
                publishProgress(2000L);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (recordingLayout != null && isAdded()) {
                    recordingLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        showTipTask.execute("eewewerewr234");
    }

    /**
     * Force-record request: command 30011 to the single target eid, with sub_action 103, an SMS
     * text "<sn,userEid,E103,0>", a 100000 ms timeout, and this fragment as listener. It then arms
     * the success toast for one second later, flags the watch as force recording and shows the
     * busy talk button. An error reply to the request clears the flag again.
     */
    private void sendRecordRequest(String eid) {
        CommandRequest rUser = new CommandRequest();
        rUser.setTimeout(100000);
        rUser.setResponseListener(this);
        String[] teids = new String[] { eid };
        JSONObject vStat = new JSONObject();
        vStat.put("sub_action", 103);
        StringBuffer sb = new StringBuffer();
        // The SN is the timestamp serial truncated to int; the same value goes into the request
        // and into the SMS text.
        int sn = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
        sb.append("<" + sn + "," + app.getCurUser().getEid()
                + ",E103,0>");
        vStat.put("SMS", sb.toString());
        LogUtil.debug("Sms = " + sb.toString());
        rUser.setRequestMsg(MessageUtil.createRequest(30011, sn, app.getToken(), null, teids, vStat));
        app.getNetService().sendNetMsg(rUser);
        showSendSuccess = true;
        handler.postDelayed(sendSuccessRunnable, 1000);
        app.setForceRecording(eid, true);
        talkButton.setBackgroundResource(R.drawable.listen_for_1);
        talkProgressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the success toast only if the fragment is still added and no error reply has cleared
     * showSendSuccess in the meantime. For example, with a request at t and a -200 reply at t+400
     * ms, the runnable at t+1000 ms skips the toast.
     */
    Runnable sendSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            if (showSendSuccess) {
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), "手表录音指令发送成功");
                }
            }
            handler.removeCallbacks(this);
        }
    };
    /**
     * Sends one chat record to its group as command 70091, with a 60000 ms timeout and resend
     * enabled. Value carries Type ("text" for msg type 6, otherwise "voice"), the sender EID, the
     * duration and Content (the text, or the voice file in base64). The record goes into
     * pendingMessages under a fresh SN with its send time, so onResponse can finish it.
     */
    private void sendVoiceMessage(ChatRecord cr) {
        CommandRequest rUser = new CommandRequest();
        rUser.setTimeout(60000);
        rUser.setResendTimeout(60000);
        rUser.setNeedResend(true);
        rUser.setResponseListener(this);
        JSONObject vStat = new JSONObject();
        vStat.put("TGID", cr.getGroupId());
        vStat.put("Key", "GP/" + cr.getGroupId() + "/MSG/#TIME#");
        JSONObject m = new JSONObject();
        m.put("Type", cr.getMsgType() == 6 ? "text" : "voice");
        m.put("EID", cr.getSrcEid());
        m.put("Duration",
                cr.getDuration());
        // If the content cannot be built, the send is abandoned: the record is marked failed
        // (state 2, count 0), stored, and a reload is broadcast; nothing enters pendingMessages.
        try {
            m.put("Content", cr.getMsgType() == 6 ? cr.getContent()
                    : FileUtil.encodeBase64File(cr.getVoicePath()));
        } catch (Exception e) {
            e.printStackTrace();
            cr.setSendState(2);
            cr.setSendCount(0);
            MessageDao.getInstance(app).updateChatMsg(
                    app.getCurUser().getFocusWatch().getFamilyId(), cr,
                    cr.getFilePath());
            notifyAdapterDataChanged();
            return;
        }
        vStat.put("Value", m);
        int sn = Long.valueOf(TimeUtil.getTimeStampSn()).intValue();
        String gid = cr.getGroupId();
        StringBuffer sb = new StringBuffer();
        // The SMS text is "<sn,gid,G105,1@GP/gid/MSG/#TIME#>", built from the same key template as
        // Key.
        sb.append("<" + sn + "," + gid + ","
                + "G105" + ",1@" + "GP/" + gid
                + "/MSG/#TIME#>");
        vStat.put("SMS", sb.toString());
        LogUtil.debug("Sms = " + sb.toString());
        cr.setSendTime(System.currentTimeMillis());
        pendingMessages.put(sn, cr);
        rUser.setRequestMsg(MessageUtil.createRequest(
                70091, sn,
                app.getToken(), vStat));
        // The request also carries the focused watch's version at top level.
        rUser.getRequest().put(
                "Version",
                app.getCurUser().getFocusWatch()
                        .getVersion());
        app.getNetService().sendNetMsg(rUser);
    }

    /**
     * Reloads the focused family's records from MessageDao into the existing lists, so the
     * adapter's reference stays valid. It then scrolls to the end and shows the empty-state layout
     * only when no record was loaded.
     */
    private void refreshMessages() {
        messages.clear();
        tempMessages.clear();
        MessageDao.getInstance(app.getApplicationContext()).readChatMsgs(app.getCurUser().getFocusWatch().getFamilyId(), messages, tempMessages);
        msgAdapter.notifyDataSetChanged();
        this.chatList.setSelection(this.chatList.getCount() - 1);
        if (messages.size() == 0) {
            noChatLayout.setVisibility(View.VISIBLE);
        } else {
            noChatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are the callType values that showNumberChooser passes to
        // startActivityForResult; either one reopens the chooser, which reads the stored number
        // again. The result code and data are ignored.
        switch (requestCode) {
            case 1:
                showNumberChooser(1);
                break;
            case 2:
                showNumberChooser(2);
                break;
        }
    }

    /**
     * Counters for one statistic entry; their order is the order of the 13 fields in the
     * voice_send string. count, listenCount and failCount are totals, and each bucket has a count
     * and a sum of whole seconds.
     */
    class VoiceStat {

        public int count;
        public int listenCount;
        public int failCount;
        public int shortCount;
        public int shortSeconds;
        public int mediumCount;
        public int mediumSeconds;
        public int longCount;
        public int longSeconds;
        public int extraLongCount;
        public int extraLongSeconds;
        public int overtimeCount;
        public int overtimeSeconds;
    }

    /**
     * Receiver for the screen's UI events. registerActions filters five of its own actions plus
     * callbackStopAction on the given context, and the same context must be passed to
     * unregisterActions.
     */
    private class MessageReceiver extends BroadcastReceiver {

        public static final String ACTION_PROCESSED_NOTIFY = "com.bralalor.client.action.processed.notify";

        public static final String ACTION_RESEND_CHAT = "com.bralalor.client.action.resend.chat";

        public static final String ACTION_ADAPTER_DATA_CHANGED = "com.bralalor.client.action.adpater.data.change";

        public static final String ACTION_PLAY_RECORD_COMPLETION = "com.bralalor.client.action.play.record.completion";

        public static final String ACTION_STOP_VOICE_ANIMATION = "com.bralalor.client.action.stop.voice.animation";

        public static final String ACTION_RECEIVE_CHATMSG = "com.bralalor.client.action.receive.chatmsg";

        public void registerActions(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PROCESSED_NOTIFY);
            filter.addAction(ACTION_RESEND_CHAT);
            filter.addAction(ACTION_ADAPTER_DATA_CHANGED);
            filter.addAction(ACTION_PLAY_RECORD_COMPLETION);
            filter.addAction(ACTION_STOP_VOICE_ANIMATION);
            filter.addAction(callbackStopAction);
            context.registerReceiver(this, filter);
        }

        public void unregisterActions(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A processed notify reloads the list and resets the talk button, unless a force
            // recording is still flagged.
            if (intent.getAction().equals(ACTION_PROCESSED_NOTIFY)) {
                noChatLayout.setVisibility(View.GONE);
                chatList.setVisibility(View.VISIBLE);
                refreshMessages();
                if (!app.isForceRecording(app.getCurUser().getFocusWatch().getEid())) {
                    talkButton.setBackgroundResource(R.drawable.listen_for_0);
                    talkProgressBar.setVisibility(View.INVISIBLE);
                }
            } else if (intent.getAction().equals(ACTION_RESEND_CHAT)) {
                // Resend needs a valid position and an available network. The record is set to
                // state 3, stored, then sent again under a new SN; its send count is left as
                // stored.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0 && position < messages.size() && app.isNetworkAvailable()) {
                    ChatRecord chat = messages.get(position);
                    chat.setSendState(3);
                    msgAdapter.notifyDataSetChanged();
                    chatList.setSelection(chatList.getCount() - 1);
                    MessageDao.getInstance(app).updateChatMsg(app.getCurUser().getFocusWatch().getFamilyId(),
                            chat, chat.getFilePath());
                    //重发聊天消息
                    sendVoiceMessage(chat);
                }
            } else if (intent.getAction().equals(ACTION_ADAPTER_DATA_CHANGED)) {
                refreshMessages();
            } else if (intent
                    .getAction().equals(ACTION_PLAY_RECORD_COMPLETION)) {
                // Playback completion moves on to the next voice only for a valid position whose
                // record has a message key, and only while the network is available.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0 && position < messages.size() && app.isNetworkAvailable()) {
                    ChatRecord chat = messages.get(position);
                    if (chat != null && chat.getMsgKey() != null) {
                        msgAdapter.playNextVoice(chat);
                    }
                }
            } else if (intent
                    .getAction().equals(ACTION_STOP_VOICE_ANIMATION)) {
                msgAdapter.stopVoiceAnimation();
            } else if (intent.getAction().equals(callbackStopAction)) {
                // "callback" restores the call-back button; any other or missing value restores
                // the listen button. Each restore happens only when the matching state key reads
                // 0.
                String which = intent.getStringExtra("which");
                if ("callback".equals(which)) {
                    if (app.getIntValue(
                            app.getCurUser().getFocusWatch().getEid() + "call_back_state", 0) == 0) {
                        btnCallBack.setBackgroundResource(R.drawable.btn_call_back_selecter);
                        btnCallBack.setClickable(true);
                    }
                } else {
                    if (app.getIntValue(app.getCurUser().getFocusWatch().getEid() + "listen_state", 0) == 0) {
                        btnListen.setBackgroundResource(R.drawable.btn_listen_selecter);
                        btnListen.setClickable(true);
                    }
                }
            }
        }

    }
}
