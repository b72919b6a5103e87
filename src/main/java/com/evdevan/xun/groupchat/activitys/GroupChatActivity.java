/*
 * Runs the screen for one group chat: it lists the stored messages of the group whose id arrives
 * in the "gid" extra, and it sends typed text, emoji, album photos and push-to-talk voice clips.
 * Each outgoing message becomes a ChatMsgEntity that is appended to messageList, shown by the
 * adapter, inserted through ChatDao and then sent. Every cloud request's serial number is kept in
 * sendingMessages, so doCallBack can find the entity when the reply arrives and mark it sent, mark
 * it failed or retry it. Voice clips are encrypted and uploaded to a URL fetched beforehand, and
 * photos are compressed and uploaded through CustomFileUtils; the chat request goes out only after
 * the upload. Events on the "connect" LiveEventBus channel reload the list, update the title or
 * playback state, or close the screen. While the screen is resumed, a proximity sensor toggles
 * earpiece mode for playback.
 */
package com.evdevan.xun.groupchat.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatSendStatusUtil;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.GroupChat;
import com.welderex.wear.GroupDbHelper;
import com.welderex.wear.GroupMemberDao;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ChatDao;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.ChatRecyclerViewAdaper;
import com.evdevan.xun.adapter.EmojiAdapter;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomFileUtils;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.EmojiUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.MyRecorder;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.evdevan.xun.utils.UriUtil;
import com.evdevan.xun.views.RecordAnimView;
import com.evdevan.xun.views.TimeoutButton;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**群聊
 *
 */
public class GroupChatActivity extends AppCompatActivity implements CloudCallback, SensorEventListener {

    private BralalorApp app;

    /**
     * Group id from the launching intent. It keys every ChatDao read and write, the TGID and Key
     * of each request, the notification tag cancelled in onResume and the dissolve check.
     */
    private String groupId;

    /**
     * Shows the recording time as mm:ss, written by timerRunnable and by RecordTimerHandler.
     */
    private TextView timerText;

    /**
     * Adapter over messageList. Code here changes the list and then notifies the adapter with the
     * index found by indexOf.
     */
    private ChatRecyclerViewAdaper chatAdapter;

    /**
     * Placeholder shown instead of chatList while messageList is empty.
     */
    private RelativeLayout noChatLayout;

    private ImageButton moreButton;

    /**
     * Grid of the emoji images in emojiResIds; toggleEmojiPanel and the other panel methods show
     * or hide it.
     */
    private RecyclerView emojiRecycler;

    /**
     * Level meter fed from the MyRecorder volume listener while a recording runs.
     */
    private RecordAnimView recordAnimView;
    private TextView recordHintText;
    /**
     * Posts timerRunnable once a second while recording. The instance initializer creates it with
     * no looper argument, so it binds to the looper of the thread that builds the activity.
     */
    private Handler tickHandler;

    /**
     * Recording overlay, shown by startRecording and hidden on finger release.
     */
    private RelativeLayout recordLayout;

    /**
     * Disabled while a recording runs and enabled again on finger release, so a photo cannot be
     * picked mid-recording.
     */
    private ImageButton sendPhotoButton;

    /**
     * Seconds counter for the recording timer; startTimer resets it to -1 so the first tick shows
     * 00:00.
     */
    private int animSeconds = -1;

    /**
     * Shown only while app.getmUseCall() is true.
     */
    private ImageView insertModeIcon;

    /**
     * Switches between the voice area and the text input. onResume hides it when the device config
     * has no text-input switch.
     */
    private ImageButton inputTypeButton;
    private ImageButton sendTextButton;

    /**
     * chatLayout holds the voice controls and takes turns with textInputLayout. moreLayout and
     * emojiRecycler are the two extra panels, and at most one is opened at a time.
     */
    private RelativeLayout chatLayout, emojiButtonLayout, moreLayout;

    private RecyclerView chatList;
    private EmojiAdapter emojiAdapter;

    /**
     * Watch bound to this group, looked up in onCreate from the group's device eid. It supplies
     * the watch id, the protocol "Version" sent with each request, and the device config.
     */
    private WatchData watchData;

    /**
     * Maps the Integer serial number of each in-flight request to its message entity. An entry is
     * added just before a send and removed in doCallBack after the reply is handled.
     */
    private HashMap sendingMessages;
    /**
     * True between onResume and onPause; volume-change events are handled only while it is set.
     */
    private boolean isResumed;
    /**
     * Main-looper handler whose message 1 refreshes the focus watch's member data; onDestroy
     * clears its queue.
     */
    private Handler delayHandler;
    /**
     * The order matches the emoji grid, since a tapped position indexes straight into this array
     * to choose the emoji text.
     */
    private final int[] emojiResIds = {R.drawable.rabbit_anger, R.drawable.rabbit_awkward, R.drawable.rabbit_bad_laugh, R.drawable.rabbit_cry,
            R.drawable.rabbit_cute, R.drawable.rabbit_despise, R.drawable.rabbit_happy, R.drawable.rabbit_love,
            R.drawable.rabbit_shy, R.drawable.rabbit_smile, R.drawable.rabbit_surprised, R.drawable.rabbit_zibi};

    /**
     * Permission purpose dialog currently shown, if any. The record listener opens a new one only
     * while this is null.
     */
    Dialog authDialog;
    private final boolean isVoiceEnabled=false;
    /**
     * Kept in a field so it can be removed from emojiAdapter during a recording and put back on
     * finger release.
     */
    private ItemClickListener2 emojiClickListener;

    private void onSendTextClick(){
        // Trimmed first, so input made only of whitespace counts as empty.
        String typedText=sendEditText.getText().toString().trim();
        // Empty input sends nothing. It hides the keyboard and shows a prompt whose button clears
        // the field.
        if(TextUtils.isEmpty(typedText)){
            app.hideKeyboard(sendEditText);
            DialogUtil.CustomNormalDialog(GroupChatActivity.this,getString(R.string.prompt),
                    getString(R.string.send_content_nothing), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            sendEditText.setText("");
                        }
                    }, getString(R.string.donothing_text)).show();
            return;
        }

        // The field is cleared before sending, so the text lives on only in the new message
        // entity.
        sendEditText.setText("");
        // Type 6 marks typed text; sendTextCloudMessage writes "text" for every type except 9.
        sendChatMessage(typedText,6);
    }

    private void onEmojiButtonClick(){
        toggleEmojiPanel();
    }

    private void onMoreButtonClick(){
        toggleMorePanel();
    }

    private void onEditTextClick(){
        focusTextInput();
    }

    private void onSendPhotoClick(){

        // On API 33 and above the picker needs READ_MEDIA_IMAGES, asked with request code 3. Older
        // releases ask for both storage permissions with code 2. The codes must match the branches
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.checkPermisson(GroupChatActivity.this, GroupChatActivity.this.getString(R.string.need_permission_to_use,
                    GroupChatActivity.this.getString(R.string.send_photo_function)), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 3, new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                }
            })) {
                // Permission not yet held: a purpose dialog is shown and the method returns. The
                // album then opens from onRequestPermissionsResult once access is granted.
                authDialog=ShowAuthUseRequest.showCurDialogUseInfo(GroupChatActivity.this,GroupChatActivity.this.getString(R.string.auth_permission_use_1,
                        GroupChatActivity.this.getString(R.string.phont_auth_title_11),GroupChatActivity.this.getString(R.string.album_permission_purpose_1)));
                return;
            }
        }else{
            if (!PermissionUtils.checkPermisson(GroupChatActivity.this, GroupChatActivity.this.getString(R.string.need_storage_to_use,
                    GroupChatActivity.this.getString(R.string.send_photo_function)), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                }
            })) {
                authDialog=ShowAuthUseRequest.showCurDialogUseInfo(GroupChatActivity.this,GroupChatActivity.this.getString(R.string.auth_permission_use_1,
                        GroupChatActivity.this.getString(R.string.phont_auth_title_6),GroupChatActivity.this.getString(R.string.album_permission_purpose_1)));
                return;
            }
        }
        // Reached only when the permission check passed, so the picker opens at once.
        openAlbumPicker();
    }

    /**
     * Dispatches app-wide events from the "connect" channel by name; names not listed here are
     * ignored. Each branch runs on the main thread because the observer was registered with this
     * activity as owner.
     */
    private void onConnectEvent(ConnectEvent event) {
        String eventType = event.getEventName();
        if(eventType.equals("com.bralalor.client.action.receive.group.message.notify")){

            LogUtil.e("GroupChat activity receive ACTION_RECEIVE_GROUP_MESSAGE_NOTIFY");
            // A missing "Date" makes loadLatestMessage read the last stored message instead of one
            // message by date.
            String targetDate=event.getStringExtra("Date");
            loadLatestMessage(targetDate);
            titleText.setText(getGroupName());
        }else if(eventType.equals("com.bralalor.client.action.resend.chat")){
            // A missing position arrives as -1, which resendMessage treats as "do nothing".
            int messageIndex=event.getIntExtra("position", -1);
            resendMessage(messageIndex);
        }
        else if (eventType.equals("com.bralalor.client.action.adpater.data.change")) {
            // A full reload from the database replaces messageList.
            loadMessages();
        }
        else if (eventType.equals("com.bralalor.client.action.play.record.completion")){
            int playIndex=event.getIntExtra("position", -1);
            onVoicePlaybackComplete(playIndex);
        }
        else if (eventType.equals("com.bralalor.client.action.stop.voice.animation")){
            stopVoiceAnimation();
        }
        else if (eventType.equals("com.bralalor.client.action.change.audio.mode")){
            chatAdapter.refreshAudioMode();
            updateCallIndicator();
        }
        else if (eventType.equals("com.bralalor.client.action.clear.message")){
            updateEmptyState();
        }
        else if (eventType.equals("com.bralalor.client.action.clear.message2")){
            // Clears messages through the adapter only; messageList itself is not touched here.
            chatAdapter.clearMessages(groupId);
        }
        else if (eventType.equals("com.bralalor.client.action.receive.get.device.info")){
            refreshTitle();
        }
        else if (eventType.equals("android.media.VOLUME_CHANGED_ACTION")){
            // Volume changes are passed on only while resumed.
            if (isResumed){
                chatAdapter.onVolumeChanged(app.getmUseCall());
            }
        }
        else if (eventType.equals("com.bralalor.client.group_chat_dissolve")){
            String gid= event.getStringExtra("chat_gid");
            // Other groups may be dissolved while this one is open, so the screen closes only when
            // the dissolved gid matches its own.
            if(gid!=null&&gid.equals(groupId)){
                finish();
            }
        }
        else if(eventType.equals("com.bralalor.client.action.downlaod.headimg.ok")){
            refreshHeadImage();
        }
    }


    /**
     * Flips the input bar between text mode and voice mode. Both extra panels are closed first, so
     * only the input area changes.
     */
    private void toggleInputPanel(){

        moreLayout.setVisibility(View.GONE);
        emojiRecycler.setVisibility(View.GONE);

        // Text input visible: switch to voice mode, hide the field, its send button and the more
        // button, show chatLayout and hide the keyboard.
        if(textInputLayout.getVisibility()==View.VISIBLE){
            inputTypeButton.setBackgroundResource(R.drawable.btn_message_mode_keyboard_selector);
            textInputLayout.setVisibility(View.GONE);
            sendTextButton.setVisibility(View.GONE);
            chatLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            app.hideKeyboard(sendEditText);
        }else {
            inputTypeButton.setBackgroundResource(R.drawable.btn_message_mode_voice);
            chatLayout.setVisibility(View.GONE);
            textInputLayout.setVisibility(View.VISIBLE);
            sendEditText.requestFocus();
            // When entering text mode with leftover text, the send button replaces the more
            // button, as the text watcher does.
            if(sendEditText.getText().toString().length()>0){
                sendTextButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }

            app.showKeyboard(sendEditText);
        }

        // Scrolls to the last message 250 ms later, after the visibility changes and the keyboard
        // request above have been posted.
        chatList.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatList.scrollToPosition(messageList.size() - 1);
            }
        }, 250);
    }

    /**
     * Called when the edit field is tapped. It gives the field focus and closes both extra panels,
     * so the keyboard is not shown alongside a panel.
     */
    private void focusTextInput(){
        sendEditText.requestFocus();

        chatList.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatList.scrollToPosition(messageList.size() - 1);
            }
        }, 250);

        moreLayout.setVisibility(View.GONE);
        emojiRecycler.setVisibility(View.GONE);
    }

    /**
     * Opens or closes the emoji grid. It closes the more panel and hides the keyboard, so only one
     * of the three is open.
     */
    private void toggleEmojiPanel(){
        moreLayout.setVisibility(View.GONE);
        app.hideKeyboard(emojiRecycler);
        if ( emojiRecycler.getVisibility() == View.VISIBLE) {
            emojiRecycler.setVisibility(View.GONE);
        } else {
            emojiRecycler.setVisibility(View.VISIBLE);
        }

        chatList.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatList.scrollToPosition(messageList.size() - 1);
            }
        }, 250);
    }

    /**
     * Opens or closes the more panel. It hides the keyboard and the emoji grid first, keeping the
     * three mutually exclusive.
     */
    private void toggleMorePanel(){
        app.hideKeyboard(sendEditText);
        emojiRecycler.setVisibility(View.GONE);
        if (moreLayout.getVisibility() == View.GONE) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        chatList.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatList.scrollToPosition(messageList.size() - 1);
            }
        }, 250);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        StatusBarUtil.changeStatusBarColor(this, this.getResources().getColor(R.color.holiday_safe_bg));

        app =(BralalorApp) getApplication();
        // The gid extra is required: the loop below calls equals on it.
        groupId = getIntent().getStringExtra("gid");

        // Finds the group's device eid by a linear scan of the user's group list; the first gid
        // match wins.
        String focusEid="";
        for(int i=0;i<app.getCurUser().getGroupChatList().size();i++){
            GroupChat gc=(GroupChat) app.getCurUser().getGroupChatList().get(i);
            if(groupId.equals(gc.getGid())){
                focusEid=gc.getDeviceEid();
                break;
            }
        }

        // If no group matched, the screen finishes. finish() does not leave onCreate, so the setup
        // below still runs with watchData left null.
        if(!focusEid.equals("")) {
            watchData = app.getCurUser().queryWatchDataByEid(focusEid);
        }else{
            finish();
        }

        // Created only when still null; no other code in this class assigns it.
        if(this.sendingMessages==null){
            this.sendingMessages=new HashMap();
        }
        // Views must exist before initData, because loadMessages and the touch listener wiring use
        // them.
        initViews();
        initData();

        // The proximity sensor is looked up here but registered only in onResume and unregistered
        // in onPause.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Observing with this activity as lifecycle owner ties the subscription to the activity,
        // so no explicit removal is needed in onDestroy.
        LiveEventBus
                .get("connect", ConnectEvent.class).observe(this, event -> {
                    onConnectEvent(event);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the volume polling started by startRecording, in case the screen closes
        // mid-recording.
        MyRecorder.getInstance().stopVolumeTask();
        // Cancels the pending history load, so its onPostExecute is not called after the activity
        // is gone.
        if(this.loadTask!=null){
            this.loadTask.cancel(true);
            this.loadTask=null;
        }
        if(this.tickHandler!=null){
            this.tickHandler.removeCallbacks(this.timerRunnable);
        }
        if(this.delayHandler!=null){
            // Passing null removes every queued message and callback, including the member refresh
            // queued by initData.
            this.delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, volume-change events are ignored and the open-group marker is cleared.
        this.isResumed=false;
        ToastUtil.cancelMyToast();
        this.app.setGroupMsgOpenGid(null);
        // Guarded by watchData because chatAdapter and the sensor listener tie into the watch
        // state. It stops playback, the sensor and any recording in progress.
        if(watchData!=null){
            chatAdapter.stopPlayback();
            sensorManager.unregisterListener(this);

            if(this.voiceTask!=null){
                this.voiceTask.cancel(true);
            }
            MyRecorder.getInstance().cancelRecorder();
        }
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed=true;
        // Opening the screen counts as reading the group, so the new-message flag is cleared and
        // the notice-update event is posted for other listeners.
        this.app.setHasNewGroupChatMsg(this.groupId,false);
        ConnectEvent updateNewMessageNoticeEvent=new ConnectEvent("com.bralalor.client.action.update.new.message.notice");
        LiveEventBus
                .get("connect")
                .postOrderly(updateNewMessageNoticeEvent);

        if(app.getmUseCall()) {
            insertModeIcon.setVisibility(View.VISIBLE);
        }else {
            insertModeIcon.setVisibility(View.GONE);
        }
        this.chatAdapter.refreshAudioMode();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the group's notification, posted with the group id as tag and 40 as id; both
        // must match for NotificationManager.cancel to remove it.
        notificationManager.cancel(groupId, 40);
        // Set again after the notification is cancelled; onPause clears it.
        this.app.setGroupMsgOpenGid(groupId);


        // Registered on every resume and paired with the unregister in onPause.
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        // The text/voice switch button is shown only when the device config for this watch's type,
        // current version and serial enables text input.
        if(this.app.getConfigFormDeviceType(this.watchData.getDeviceType(),this.watchData.getVerCur(), this.watchData.getMachSn()).getSwitch_input_text())
         inputTypeButton.setVisibility(View.VISIBLE);
        else
         inputTypeButton.setVisibility(View.GONE);
    }

    /**
     * Two proximity states: the reading is near the sensor, or far from it.
     */
    public enum State {
        NEAR, FAR
    }
    /**
     * While call mode is off, a change between NEAR and FAR restarts playback of app.mAudioPath
     * with the earpiece flag matching the new state. Repeated readings in the same state do
     * nothing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Readings with no values carry no distance, so they are dropped.
        if (event.values == null) {
            return;
        }

        if(event.values.length==0){
            return;
        }

        if(!app.getmUseCall()){
            // Only values[0] is read; for the proximity type it holds the distance.
            final State newProximityState = toProximityState(event.values[0]);
            if (newProximityState == proximityState) {
                return;
            } else {
                proximityState = newProximityState;
                if (proximityState == State.FAR) {
                    if (chatAdapter != null) {
                        chatAdapter.setEarpieceMode(false);
                    }
                    // FAR passes false both to the adapter's setEarpieceMode and to the player;
                    // NEAR below passes true to both.
                    MyMediaPlayerUtil.getInstance().StarMediaPlayer(app.mAudioPath, app,false);
                } else {
                    if (chatAdapter != null) {
                        chatAdapter.setEarpieceMode(true);
                    }
                    MyMediaPlayerUtil.getInstance().StarMediaPlayer(app.mAudioPath, app,true);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Far means at least 5 or at least the sensor's maximum range. With a maximum range of 3, a
     * reading of 3 is FAR; with a maximum range of 8, a reading of 4 is NEAR.
     */
    private State toProximityState(float distance) {
        boolean isFar = distance >= 5.0f || (distance >= proximitySensor.getMaximumRange());
        if (isFar) {
            return State.FAR;
        } else {
            return State.NEAR;
        }
    }

    /**
     * Reloads the whole history off the UI thread and swaps it into messageList on the UI thread.
     * A load already running is cancelled first, so only the newest result is applied.
     */
    private void loadMessages(){

        if(this.loadTask!=null){
            this.loadTask.cancel(true);
            this.loadTask=null;
        }

        AsyncTask<Void,Void,ArrayList> task=new AsyncTask<Void,Void,ArrayList>(){

            @Override
            protected ArrayList doInBackground(Void... voids) {
                // historyBuffer is cleared and refilled by the same DAO call as tempList.
                historyBuffer.clear();

                ArrayList<ChatMsgEntity>tempList=new ArrayList<ChatMsgEntity>();
                ChatDao.getInstance(app.getApplicationContext()).readAllChatMsg2(groupId,tempList,historyBuffer );
                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList arrayList) {
                super.onPostExecute(arrayList);
                // The list is replaced in place, because the adapter holds this same ArrayList
                // instance.
                messageList.clear();
                messageList.addAll(arrayList);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the newest entry; the empty placeholder is set below from the final
                // size.
                chatList.scrollToPosition(messageList.size() - 1);


                if (messageList.size()==0){
                    noChatLayout.setVisibility(View.VISIBLE);
                }else {
                    noChatLayout.setVisibility(View.GONE);
                }
            }
        };

        this.loadTask=task;
        task.execute();

    }


    /**
     * Tapping an emoji sends its text form as a type-9 message; long presses do nothing.
     */
    private void initEmojiPanel() {
        this.emojiClickListener=new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                String emojiStr = EmojiUtil.getEmojiText(GroupChatActivity.this.emojiResIds[position]);
                sendChatMessage(emojiStr, 9);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                return;
            }
        };
        this.emojiAdapter.setOnItemClickListener(this.emojiClickListener);
    }

    /**
     * Stops the play animation of the entry at playIndex. Index -1 and indexes past the end are
     * ignored.
     */
    private void onVoicePlaybackComplete(int playIndex){

        if(playIndex==-1){
            return;
        }
        if(messageList.size()>playIndex){
            ChatMsgEntity chatMsgEntity= messageList.get(playIndex);
            if(chatMsgEntity!=null&&chatMsgEntity.getmPlayAnimation()!=null){
                chatAdapter.stopPlayAnimation(chatMsgEntity);
            }
        }
    }

    /**
     * Appends the newest stored message on a receive notice. It reads one message by date, or the
     * last one when date is empty.
     */
    private void loadLatestMessage(String date){

        noChatLayout.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);

        // Receiving while the screen is open counts as read.
        this.app.setHasNewGroupChatMsg(this.groupId,false);

        ChatMsgEntity latestMessage=null;
        if(!TextUtils.isEmpty(date)){
            latestMessage=ChatDao.getInstance(app.getApplicationContext()).readChatMsgByDate(groupId,date);
        }else {
            latestMessage=ChatDao.getInstance(app.getApplicationContext()).readLastChatMsg(groupId);
        }

        if(latestMessage==null){
            return;
        }

        // Duplicate guard: when the newest list entry already has this date, nothing is added. Two
        // notices for the same message therefore insert it once.
        if(messageList.size()>0&&(latestMessage.getmDate()).equals((messageList.get(messageList.size()-1)).getmDate())){
            return;
        }

        LogUtil.e("groupchat latestMessage content: "+latestMessage.getmAudioPath());

        messageList.add(latestMessage);
        chatAdapter.notifyItemInserted(messageList.indexOf(latestMessage));
        chatList.scrollToPosition(messageList.size() - 1);
    }

    /**
     * Moves a message to the end of the list and sends it again. Index -1 is ignored; any other
     * index must be inside messageList.
     */
    private void resendMessage(int messageIndex){

        if(messageIndex==-1){
            return;
        }
        ChatMsgEntity chatMsgEntity=messageList.get(messageIndex);
        // The old date is kept because updateChatMsg3 finds the stored row by it, while the entity
        // now takes a fresh local timestamp.
        String oldDate=chatMsgEntity.getmDate();
        messageList.remove(messageIndex);

        chatAdapter.notifyItemRemoved(messageIndex);
        chatMsgEntity.setmDate(TimeUtil.getTimeStampLocal());
        // Sent-state 3 is written here, before the send starts.
        chatMsgEntity.setmSended(3);
        messageList.add(chatMsgEntity);
        chatAdapter.notifyItemInserted(messageList.indexOf(chatMsgEntity));
        chatList.scrollToPosition(messageList.size()-1);
        ChatDao.getInstance(this.app).updateChatMsg3(groupId,chatMsgEntity,oldDate);

        // The send route depends on the type: 6 and 9 resend the text request, 10 uploads the
        // image file again, and every other type goes through the voice upload.
        if(chatMsgEntity.getmType()==6){
            sendTextCloudMessage(chatMsgEntity);
        }else if(chatMsgEntity.getmType()==9){
            sendTextCloudMessage(chatMsgEntity);
        }
        else if(chatMsgEntity.getmType()==10){

            uploadVoiceFile(chatMsgEntity);
        }else{
            uploadVoiceRecord(chatMsgEntity);
            postSendNotify();
        }
    }

    /**
     * Uploads the local file at mAudioPath, which holds the compressed image path for type-10
     * messages. On success the returned URL becomes the content and a "photo" chat request is
     * sent; on failure the message is marked failed.
     */
    private void uploadVoiceFile(final ChatMsgEntity chatMsgEntity){
        CustomFileUtils.getInstance(this.app).uploadFile(watchData.getEid(), groupId, null, chatMsgEntity.getmAudioPath(), new CustomFileUtils.UploadListener() {
            @Override
            public void uploadSuccess(String url) {
                chatMsgEntity.setmContent(url);
                sendMediaMessage(chatMsgEntity,"photo");
            }

            @Override
            public void uploadFail(String s) {
                markSendFailedState(chatMsgEntity);
            }
        });
    }

    /**
     * Handles the album picker result. No data means the user backed out; resolving the content
     * URI or sending may throw, and the exception is only logged.
     */
    private void handleAlbumResult(Intent data) {
        if (data == null) {
            return;
        }
        try {
            String filePath = UriUtil.getPath(this, data.getData());
            this.sendImageFile(filePath);

        } catch (Exception e) {
            LogUtil.e(getString(R.string.get_image_from_album_failed), e);
            e.printStackTrace();
        }
    }

    /**
     * Compresses the picked image into the icon cache dir as "<name>_compress.jpg", then inserts,
     * stores and uploads it as a type-10 message. If compression throws, a toast is shown and no
     * message is created.
     */
    private void sendImageFile(String filePath){
        File source = new File(filePath);

        File destFile = null;
        try {
            // Passes 480, 480, JPEG and quality 75 to ImageUtil. filePath is then replaced, so the
            // rest of the method uses the compressed copy.
            destFile = ImageUtil.compressImage(source, 480, 480, Bitmap.CompressFormat.JPEG, 75, BralalorApp.getIconCacheDir().getAbsolutePath()+"/"+source.getName()+"_compress.jpg");
            filePath = destFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.show(this,GroupChatActivity.this.getString(R.string.media_not_support));
            return;
        }

        noChatLayout.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);

        ChatMsgEntity chatmsg = buildChatMessage(filePath,10);
        messageList.add(chatmsg);
        chatAdapter.notifyItemInserted(messageList.indexOf(chatmsg));
        chatList.scrollToPosition(messageList.size() - 1);

        // The row is stored before the upload starts, so a failed upload still leaves a message
        // that can be resent.
        ChatDao.getInstance(this.app).insertChatMsg(groupId, chatmsg);

        try {
            uploadVoiceFile(chatmsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        postSendNotify();
    }

    /**
     * Builds an outgoing entity with sent-state 0, try count 1 and the current local timestamp as
     * its date. The same string goes into both audioPath and content, so text messages carry their
     * text in both fields.
     */
    private ChatMsgEntity buildChatMessage(String audioPath,int type){

        ChatMsgEntity chatmsg=new ChatMsgEntity();
        chatmsg.setmWatchId(watchData.getWatchId());
        // Duration comes from the recordDuration field, which holds the last recording's length
        // and 0 before any recording.
        chatmsg.setmDuration(recordDuration);
        chatmsg.setmAudioPath(audioPath);
        chatmsg.setmSrcId(app.getCurUser().getEid());
        chatmsg.setmDate(TimeUtil.getTimeStampLocal());
        chatmsg.setmIsFrom(false);
        chatmsg.setmFamilyId(groupId);
        chatmsg.setmSended(0);
        chatmsg.setmTryTime(1);
        chatmsg.setmType(type);
        chatmsg.setmContent(audioPath);

        // For images, only the bounds are decoded (inJustDecodeBounds), so no pixels are loaded.
        // outWidth and outHeight give the size, or -1 if the file cannot be decoded.
        if(type==10) {

            BitmapFactory.Options options= new BitmapFactory.Options();
            options.inJustDecodeBounds =true;
            BitmapFactory.decodeFile(audioPath,options);

            int oldWidth=options.outWidth;
            int oldHeight=options.outHeight;

            chatmsg.setImageWith(oldWidth);
            chatmsg.setImageHeight(oldHeight);
        }
        return chatmsg;

    }


    /**
     * Shared send path for text (type 6) and emoji (type 9): it adds the entity to the list,
     * inserts it into the database, then sends the cloud request.
     */
    private void sendChatMessage(String audioPath,int chatType){
        noChatLayout.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);
        ChatMsgEntity chatMsgEntity=buildChatMessage(audioPath,chatType);

        messageList.add(chatMsgEntity);
        chatAdapter.notifyItemInserted(messageList.indexOf(chatMsgEntity));
        chatList.scrollToPosition(messageList.size()-1);

        ChatDao.getInstance(this.app).insertChatMsg(groupId, chatMsgEntity);

        this.sendTextCloudMessage(chatMsgEntity);

        postSendNotify();
    }

    /**
     * Posts the group-send event on the "connect" channel after a new or resent message starts
     * sending.
     */
    private void postSendNotify(){
        ConnectEvent connectEvent=new ConnectEvent("com.bralalor.client.action.group.send.message.notify");
        LiveEventBus
                .get("connect")
                .postOrderly(connectEvent);
    }

    /**
     * Builds and sends the text or emoji request with a 60-second timeout. The serial number goes
     * into sendingMessages before the send, so doCallBack can match the reply.
     */
    private void sendTextCloudMessage(ChatMsgEntity chatMsgEntity){

        MyMsgData msgData=new MyMsgData();
        msgData.setTimeout(60*1000l);
        msgData.setFinalTimeout(60*1000);
        msgData.setNeedNetTimeout(true);
        msgData.setCallback(GroupChatActivity.this);

        JSONObject req= new JSONObject();

        req.put("TGID",chatMsgEntity.getmFamilyId());
        // The Key holds the literal placeholder "#TIME#"; markSendSuccess later reads the part
        // after "/MSG/" from the Key in the reply.
        req.put("Key","GP/"+chatMsgEntity.getmFamilyId()+ "/MSG/#TIME#");

        JSONObject value= new JSONObject();

        // Only type 9 is sent as "emoji"; types 6 and any others go as "text".
        if(chatMsgEntity.getmType()==9){
            value.put("Type","emoji");
        }else {
            value.put("Type","text");
        }


        value.put("EID",chatMsgEntity.getmSrcId());
        value.put("Duration",chatMsgEntity.getmDuration());
        // Content is the text itself, which buildChatMessage stored in audioPath.
        value.put("Content",chatMsgEntity.getmAudioPath());
        req.put("Value",value);

        int sn = TimeUtil.generateMsgSN();
        // The send start time is stamped on the entity before it is registered and sent.
        chatMsgEntity.setmSendStartTime(System.currentTimeMillis());
        sendingMessages.put(Integer.valueOf(sn),chatMsgEntity);
        msgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(70091,sn, app.getToken(), req));
        msgData.getReqMsg().put("Version",this.watchData.getDeviceProtocolVersion());

        if(app.getNetService()!=null){

            app.getNetService().sendCloudMessage(msgData);
        }
    }


    /**
     * Begins push-to-talk. It stops playback and voice animations, takes audio focus, starts
     * volume polling, then starts the recorder on a background task and the on-screen timer.
     */
    private void startRecording(){

        // pressTime feeds the 500 ms debounce in recordTouchListener.
        this.pressTime= SystemClock.uptimeMillis();

        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        this.chatAdapter.stopAllVoiceAnimations();
        this.chatAdapter.refreshAudioMode();
        MyMediaPlayerUtil.getInstance().requestAudioFocus(app);
        this.recordStartTime= SystemClock.uptimeMillis();

        // A recorder start still pending from an earlier press is cancelled before a new one
        // begins.
        if(this.voiceTask!=null){
            this.voiceTask.cancel(true);
        }

        MyRecorder.getInstance().isRecording = true;
        MyRecorder.getInstance().setVolumeListener(new MyRecorder.VolumeListener() {
            @Override
            public void onChange(double volume) {
                LogUtil.d("VolumeListener onChange : " + volume);

                // Any value other than -1000 drives the level meter; -1000 resets animSeconds to 0
                // instead.
                if (volume != -1000)
                    GroupChatActivity.this.recordAnimView.setVolume((int)volume);
                else {
                    GroupChatActivity.this.displayHandler.removeCallbacks(null);
                    GroupChatActivity.this.animSeconds = 0;
                }
            }
        });
        MyRecorder.getInstance().startVolumeTask();

        MioAsyncTask task=new MioAsyncTask<String,Void,String>(){
            @Override
            protected String doInBackground(String... strings) {

                try {
                    // The recorder is reset before starting. isPressingRecord turns true only if
                    // startRecorder did not throw, and the release handler checks that flag before
                    // it sends anything.
                    MyRecorder.getInstance().cancelRecorder();
                    MyRecorder.getInstance().startRecorder(GroupChatActivity.this.app);
                    GroupChatActivity.this.isPressingRecord=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        };

        this.voiceTask=task;
        task.execute(new String[0]);

        this.startTimer();

        recordLayout.setVisibility(View.VISIBLE);

        // While recording, emoji taps and photo picking are disabled; the release handler restores
        // both.
        emojiAdapter.setOnItemClickListener(null);
        sendPhotoButton.setClickable(false);
        recordHintText.setText(R.string.chat_send_string);
    }

    /**
     * Restarts the one-second ticker from -1, so the first run shows 00:00. Pending ticks are
     * removed first, so two chains never run at once.
     */
    private void startTimer(){

        if(this.tickHandler!=null){
            this.tickHandler.removeCallbacks(this.timerRunnable);
        }

        this.animSeconds = -1;
        this.tickHandler.post(this.timerRunnable);
    }

    /**
     * Ends push-to-talk. Cancel flag 2 discards the clip; flags 1 and -1 keep it. When the
     * button's time flag is set, the clip is sent with a fixed 15-second duration.
     */
    private void stopRecording(){

        MyMediaPlayerUtil.getInstance().abandonAudioFocus();
        if (this.recordButton.getmCancelFlag() == 2) {
            this.recordButton.setmCancelFlag(3);
            MyRecorder.getInstance().cancelRecorder();
            ToastUtil2.show(app, getString(R.string.send_cancel));
        } else if (this.recordButton.getmCancelFlag() == 1 || this.recordButton.getmCancelFlag() == -1) {
            if (this.recordButton.getmTimeFlag()) {
                this.recordButton.setmTimeFlag(false);
                this.recordButton.setmRepeatAction(true);
                this.recordDuration = 15;
                finishVoiceRecord();
            } else if (!this.recordButton.getmRepeatAction()) {
                this.recordEndTime = SystemClock.uptimeMillis();
                // The long difference is cast to int before dividing. For example, 1800 ms gives 1
                // second and is sent, while 900 ms gives 0 and is rejected as too short.
                this.recordDuration = ((int)(this.recordEndTime - this.recordStartTime) / 1000);
                if (this.recordDuration < 1) {
                    MyRecorder.getInstance().cancelRecorder();
                    if (this.voiceTask != null) {
                        this.voiceTask.cancel(true);
                    }
                    ToastUtil2.show(app, this.getString(R.string.record_too_short));
                } else {
                    finishVoiceRecord();
                }
            }
        }
        // Recording state, timer and press flag are reset on every path, whether the clip was
        // sent, cancelled or rejected.
        MyRecorder.getInstance().isRecording = false;
        stopTimer();

        this.isPressingRecord=false;
        if(!this.recordFailed){
            this.recordFailed=true;
        }
    }

    /**
     * Finishes the recorder and, if it returns a file, adds a type-1 voice entity with the
     * measured duration, stores it and starts the upload. If no file comes back, a permission hint
     * is shown when recordFailed is set.
     */
    private void finishVoiceRecord() {

        noChatLayout.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);

        this.recordFile = MyRecorder.getInstance().endRecorder();
        if (this.recordFile != null) {

            ChatMsgEntity chatmsg=new ChatMsgEntity();
            chatmsg.setmWatchId(watchData.getWatchId());
            chatmsg.setmAudioPath(this.recordFile.getPath());
            chatmsg.setmDuration(this.recordDuration);
            chatmsg.setmSrcId(app.getCurUser().getEid());
            chatmsg.setmDate(TimeUtil.getTimeStampLocal());
            chatmsg.setmIsFrom(false);
            chatmsg.setmFamilyId(groupId);
            chatmsg.setmSended(0);
            chatmsg.setmTryTime(1);
            chatmsg.setmType(1);

            messageList.add(chatmsg);
            chatAdapter.notifyItemInserted(messageList.indexOf(chatmsg));
            chatList.scrollToPosition(messageList.size()-1);
            ChatDao.getInstance(this.app).insertChatMsg(groupId, chatmsg);
            uploadVoiceRecord(chatmsg);

            postSendNotify();
        }else {
            if(this.recordFailed){
                ToastUtil2.show(this.app,this.getString(R.string.record_permission_tips));
            }
        }
    }

    /**
     * Voice upload in three steps: fetch an upload URL for the storage path, upload the encrypted
     * clip to it, then send the voice chat request naming that path. The path is
     * "GP/<gid>/MSG/VOICE/<date>.amr", built from the message date.
     */
    private void uploadVoiceRecord(final ChatMsgEntity chatMsgEntity){
        TimeUtil.getTimeStampLocal();
        final String filePath="GP/"+groupId+ "/MSG/VOICE/"+chatMsgEntity.getmDate()+".amr";

        GroupMsgUtil.getVoiceUploadUrl(this.app, filePath, new GroupMsgUtil.UrlCallback() {

            @Override
            public void onResult(int result, String content) {

                LogUtil.e("sendRecordNewProcess getVoiceUploadURL resp : "+content);

                // Result 1 with non-numeric content means a JSON body came back; anything else
                // goes to the toast branch below.
                if (result ==1 && !ToolUtils.isNumberic(content)){
                    JSONObject res= (JSONObject) JSONValue.parse(content);
                    Integer errorCode= (Integer) res.get("code");
                    // Code 0 carries the upload URL. Any other code shows a toast and leaves the
                    // message state unchanged.
                    if (errorCode!=null&&errorCode==0){
                        String url = (String)res.get("url");

                        byte[] sendData=GroupChatActivity.this.encryptVoiceFile(chatMsgEntity.getmAudioPath());
                        // The entity is marked failed only when encryption returns null or the
                        // upload fails.
                        if (sendData == null) {
                            onVoiceUploadFailed(chatMsgEntity);
                            return;
                        }
                        LogUtil.e("uploadData size = "+sendData.length);
                            GroupMsgUtil.uploadVoiceMsg(url,sendData ,new GroupMsgUtil.UrlCallback() {

                                @Override
                                public void onResult(int result, String content) {
                                    if (result ==1){
                                        // The request names the storage path and not the local
                                        // file, so resending later can reuse the same path without
                                        // uploading again.
                                        sendVoiceMessage(chatMsgEntity, filePath);
                                    }else {
                                        onVoiceUploadFailed(chatMsgEntity);
                                    }
                                }
                            });
                    }else {
                        // Toasts are posted through runOnUiThread, so they run on the main thread
                        // whichever thread delivers this callback.
                        GroupChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(  GroupChatActivity.this, GroupChatActivity.this.getString(R.string.group_chat_send_voice_fail));
                            }
                        });
                        return;
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(  GroupChatActivity.this, GroupChatActivity.this.getString(R.string.group_chat_send_voice_fail));
                        }
                    });
                    return;
                }
            }
        });
    }

    /**
     * Marks the entity failed, refreshes its row and shows the voice-send failure toast, all on
     * the UI thread.
     */
    private void onVoiceUploadFailed(final ChatMsgEntity chatMsgEntity){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markSendFailedState(chatMsgEntity);
                chatAdapter.notifyItemChanged(messageList.indexOf(chatMsgEntity));
                ToastUtil2.show(  GroupChatActivity.this, GroupChatActivity.this.getString(R.string.group_chat_send_voice_fail));
            }
        });
    }

    /**
     * Reads the whole clip and encrypts it with AES-CBC, using the first 16 characters of the
     * user's eid as both key and IV. Returns null if reading or encryption throws. An eid shorter
     * than 16 characters throws from substring, which runs outside the try.
     */
    private byte[] encryptVoiceFile(String src){
        String user_id = app.getCurUser().getEid();
        String key=user_id.substring(0,16);

        File srcFile=new File(src);
        byte[] buf = null;
        try {
            FileInputStream fis = new FileInputStream(srcFile);
            // available() gives the buffer size, and one read call fills it.
            int count = fis.available();
            buf = new byte[count];
            fis.read(buf);
            fis.close();

            LogUtil.e("getEncryptVoiceFile src length="+count);

            byte[] encryptData= null;

            encryptData = AESUtil.encryptAESCBC(buf,key,key);

            return encryptData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    };

    /**
     * Sends the voice chat request: Type "voicenew", and Content set to the uploaded storage path.
     * The entity is registered under a fresh serial number before sending.
     */
    private void sendVoiceMessage(ChatMsgEntity chatMsgEntity,String voiceName){
        MyMsgData msgData = new MyMsgData();
        msgData.setTimeout(60*1000l);
        msgData.setFinalTimeout(60*1000);
        msgData.setNeedNetTimeout(true);
        msgData.setCallback(GroupChatActivity.this);

        JSONObject req= new JSONObject();

        req.put("TGID",chatMsgEntity.getmFamilyId());
        req.put("Key","GP/"+chatMsgEntity.getmFamilyId()+ "/MSG/#TIME#");

        JSONObject value= new JSONObject();
        value.put("Type","voicenew");
        value.put("EID",chatMsgEntity.getmSrcId());
        value.put("Duration",chatMsgEntity.getmDuration());

        value.put("Content",voiceName);
        req.put("Value",value);

        int sn = TimeUtil.generateMsgSN();
        StringBuffer sms = new StringBuffer();
        // With serial 123 and group g1, SMS reads "<123,g1,G105,1@GP/g1/MSG/#TIME#>".
        sms.append("<"+sn+","+chatMsgEntity.getmFamilyId()+","+"G105"+",1@GP/"+chatMsgEntity.getmFamilyId()+ "/MSG/#TIME#>");
        req.put("SMS",sms.toString());
        LogUtil.d("Sms = "+sms);

        chatMsgEntity.setmSendStartTime(System.currentTimeMillis());
        this.sendingMessages.put(Integer.valueOf(sn),chatMsgEntity);
        msgData.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(70081,sn, app.getToken(), req));
        msgData.getReqMsg().put("Version",this.watchData.getDeviceProtocolVersion());

        if(app.getNetService()!=null){
            app.getNetService().sendCloudMessage(msgData);
        }
    }

    /**
     * Formats seconds as zero-padded mm:ss; for example, 75 gives "01:15" and 16 gives "00:16".
     */
    private String formatSeconds(int seconds){
        int min;
        int sec;
        min=seconds/60;
        sec=seconds%60;
        String timeStr = String.format("%02d",min) + ":" + String.format("%02d",sec);
        return timeStr;
    }

    /**
     * Retry for voice messages: it increments the try count and resends only the chat request,
     * rebuilding the storage path from the message date.
     */
    private void sendRecordedVoice(ChatMsgEntity chatMsgEntity){

        chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime()+1);
        final String audioName="GP/"+groupId+ "/MSG/VOICE/"+chatMsgEntity.getmDate()+".amr";
        sendVoiceMessage(chatMsgEntity,audioName);
    }

    /**
     * Sends a photo or video chat request through the net service under a fresh serial number,
     * with this activity as callback.
     */
    private void sendMediaMessage(ChatMsgEntity chatMsgEntity,String type){
        int sn = TimeUtil.generateMsgSN();
        sendingMessages.put(Integer.valueOf(sn), chatMsgEntity);
        if (this.app.getNetService() != null) {
            this.app.getNetService().sendChatRequest(sn, this.app.getCurUser().getEid(),groupId,type,chatMsgEntity,this);
        }
    }

    /**
     * Retry policy. Once the try count passes ChatMsgEntity.MAX_TRY_SEND_TIME the message is
     * marked failed. Otherwise it is resent by type: 10 and 8 as media, 6 and 9 as text, anything
     * else as a voice request. Every retry increments the try count, which starts at 1.
     */
    private void handleSendFailure(ChatMsgEntity chatMsgEntity,int sn){

        int tryTime=chatMsgEntity.getmTryTime();
        if (tryTime > ChatMsgEntity.MAX_TRY_SEND_TIME) {
            markSendFailedState(chatMsgEntity);
            return;
        } else {
            if(chatMsgEntity.getmType()==10||chatMsgEntity.getmType()==8){
                retryMediaSend(chatMsgEntity);
                return;
            }else if(chatMsgEntity.getmType()==6||chatMsgEntity.getmType()==9){
                chatMsgEntity.setmTryTime(chatMsgEntity.getmTryTime()+1);
                sendTextCloudMessage(chatMsgEntity);
            }else
                sendRecordedVoice(chatMsgEntity);
        }
    }

    /**
     * Resends media by type: 10 as "photo" and 8 as "video". Any other type only has its try count
     * incremented.
     */
    private void retryMediaSend(ChatMsgEntity messageEntity){

        messageEntity.setmTryTime(messageEntity.getmTryTime() + 1);
        if (messageEntity.getmType() == 10) {

            sendMediaMessage(messageEntity, "photo");
            return;
        }
        if (messageEntity.getmType() == 8) {
           sendMediaMessage(messageEntity, "video");
        }
    }

    /**
     * Marks the message sent and replaces its local date with the order time made from the reply
     * Key's text after "/MSG/". For a Key "GP/g1/MSG/X", the text "X" goes to getOrderTime. The
     * stored row is found by the old date.
     */
    private void markSendSuccess(ChatMsgEntity chatMsgEntity,String response){
        chatMsgEntity.setmSended(1);
        String oldDate=chatMsgEntity.getmDate();

        // With no "/MSG/" in the Key, indexOf gives -1 and the substring starts at index 4.
        int end=response.indexOf("/MSG/");
        String newDate=response.substring(end+5);
        newDate= TimeUtil.getOrderTime(newDate);
        chatMsgEntity.setmDate(newDate);
        ChatDao.getInstance(this.app).updateChatMsg3(groupId,chatMsgEntity,oldDate);
        this.app.sdcardLog("jdoe send num:" + chatMsgEntity.getmTryTime());
    }

    /**
     * Failed state: sent-state 2 with try count 0. The row is updated under its current date.
     */
    private void markSendFailedState(ChatMsgEntity chatMsgEntity){
        chatMsgEntity.setmTryTime(0);
        chatMsgEntity.setmSended(2);
        ChatDao.getInstance(this.app).updateChatMsg3(groupId,chatMsgEntity,chatMsgEntity.getmDate());
    }

    /**
     * Matches cloud replies to messages by the request's SN. Replies with CID 30032 and sub_action
     * 105 are forwarded as a receive-chat event; 70092 and 70082 settle a pending message. Other
     * CIDs are ignored.
     */
    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        int msg_id_rsp = CloudBridgeUtil.getCloudMsgCID(response);
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        // SN is read from the request JSON, not from the response.
        Integer sn = (Integer) request.get("SN");
        JSONObject responseResult;
        final int snValue= sn.intValue();
        switch (msg_id_rsp){

            case 30032:

                request = (JSONObject)request.get("PL");
                if ((CloudBridgeUtil.getCloudMsgCID(response) == 30032)&&(rc==0)) {
                    responseResult = (JSONObject) response.get("PL");
                    if (responseResult!=null){
                        int subAction = (Integer)responseResult.get("sub_action");
                        if (subAction == 105) {
                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.receive.chatmsg");
                            connectEvent.putExtra("json_msg",response.toJSONString());
                            LiveEventBus
                                    .get("connect")
                                    .postOrderly(connectEvent);
                        }
                    }
                }
                break;
            case 70092:{
                // A reply with no matching entry is ignored, for example when the entry was
                // already settled.
                final ChatMsgEntity chatMsgEntity=(ChatMsgEntity) this.sendingMessages.get(sn);
                if(chatMsgEntity!=null){
                    final int sendMessageIndex=messageList.indexOf(chatMsgEntity);
                    // rc 1 resets the network fail counter and records success. rc -201, -202 and
                    // -203 mark the message failed without a retry. rc -200 raises the fail
                    // counter, reconnects if connected and retries. Any other rc retries as well.
                    if(1==rc){
                        if (this.app.getNetService() != null) {
                            this.app.getNetService().resetNetFailCount();
                        }
                        String response2=(String) ((JSONObject) response.get("PL")).get("Key");
                        markSendSuccess(chatMsgEntity,response2);
                    }else if(-201==rc){
                        markSendFailedState(chatMsgEntity);
                    }else if(-203==rc||-202==rc){

                        this.app.sdcardLog("jdoe 333 send num:" + chatMsgEntity.getmTryTime());
                        markSendFailedState(chatMsgEntity);
                    }else if(-200==rc){
                        if (this.app.getNetService() != null) {
                            this.app.getNetService().increaseNetFailCount();
                        }
                        if(app.getNetService()!=null&&this.app.getNetService().isNetConnected()){
                            app.getNetService().reconnectNet();
                        }
                        handleSendFailure(chatMsgEntity,snValue);
                    }
                    else {

                        handleSendFailure(chatMsgEntity,snValue);
                    }

                    // Removal comes after any retry, which registers a new serial number, so the
                    // retried entity is tracked under its new serial only.
                    sendingMessages.remove(sn);
                    chatAdapter.notifyItemChanged(sendMessageIndex);
                }
            }
            break;
            case 70082:
            {
                final ChatMsgEntity chatMsgEntity=(ChatMsgEntity) this.sendingMessages.get(sn);
                if(chatMsgEntity!=null){
                    final int sendMessageIndex=messageList.indexOf(chatMsgEntity);
                    if(1==rc){
                        if (this.app.getNetService() != null) {
                            this.app.getNetService().resetNetFailCount();
                        }
                        String response2=(String) ((JSONObject) response.get("PL")).get("Key");
                        markSendSuccess(chatMsgEntity,response2);
                        // The entry for sn is still in sendingMessages here, because it is removed
                        // only after this chain.
                        ChatSendStatusUtil.updateSendStatus(this.app,true,(ChatMsgEntity) this.sendingMessages.get(sn));
                    }else if(-201==rc){
                        markSendFailedState(chatMsgEntity);
                    }else if(-203==rc||-202==rc){
                        ChatSendStatusUtil.updateSendStatus(this.app,false,(ChatMsgEntity) this.sendingMessages.get(sn));
                        this.app.sdcardLog("jdoe 333 send num:" + chatMsgEntity.getmTryTime());
                        markSendFailedState(chatMsgEntity);
                    }else if(-200==rc){
                        if (this.app.getNetService() != null) {
                            this.app.getNetService().increaseNetFailCount();
                        }
                        if(app.getNetService()!=null&&this.app.getNetService().isNetConnected()){
                            app.getNetService().reconnectNet();
                        }
                        handleSendFailure(chatMsgEntity,snValue);
                    }
                    else {

                        handleSendFailure(chatMsgEntity,snValue);
                    }

                    sendingMessages.remove(sn);
                    chatAdapter.notifyItemChanged(sendMessageIndex);
                }
            }
                break;
            default:
                break;
        }
    }

    private void stopVoiceAnimation(){
            chatAdapter.stopAllVoiceAnimations();
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike the GONE used in onResume.
     */
    private void updateCallIndicator(){
        if(app.getmUseCall()) {
            insertModeIcon.setVisibility(View.VISIBLE);
        }else {
            insertModeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles between the list and the empty placeholder based on messageList's size.
     */
    private void updateEmptyState(){
        if(messageList.size()==0){
            chatList.setVisibility(View.GONE);
            noChatLayout.setVisibility(View.VISIBLE);
        }else {
            chatList.setVisibility(View.VISIBLE);
            noChatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code 4 is the album picker started by openAlbumPicker.
            case 4:
                this.handleAlbumResult(data);
                break;
        }
    }

    /**
     * Updates timerText from the activity's animSeconds on message 0. A WeakReference holds the
     * activity, so queued messages do not keep a closed screen alive, and a collected activity is
     * skipped.
     */
    private static class RecordTimerHandler extends Handler {

        private final WeakReference activityRef;

        public RecordTimerHandler(GroupChatActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupChatActivity activity = (GroupChatActivity)this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.timerText.setText(activity.formatSeconds(activity.animSeconds));
                        break;
                }
            }
        }
    }

    private void refreshTitle(){

        // Unlike the plain name set in initViews and in the receive-notice branch, this title
        // wraps the group name in the group_message string.
        titleText.setText(this.getString(R.string.group_message, getGroupName()));
    }

    /**
     * Copies the focus watch's head path into that watch's member row in this group, using "" when
     * the path is null. Nothing changes if the watch is not a member.
     */
    private void refreshHeadImage(){
        WatchData focusWatch = app.getCurUser().getFocusWatch();
        String avatar = focusWatch.getHeadPath();
        Memberbean member = this.findMember(this.groupId, focusWatch.getEid());
        if(member!=null){
            member.setAvatar(avatar==null?"":avatar);
            GroupMemberDao.getInstance(this).updateMember(member);
        }
    }

    /**
     * Returns "" when the user has no group with this id.
     */
    private String getGroupName(){
        String groupName="";
        GroupChat gc=app.getCurUser().getGrouopChatByGid(this.groupId);
        if(gc !=null) {
            groupName=gc.getName();
        }
        return  groupName;
    }

    /**
     * Linear scan of the group's stored members. It returns the first whose account equals eid, or
     * null when none match.
     */
    private Memberbean findMember(String gid,String eid){
        Memberbean member=null;
        List<Memberbean>mList=GroupMemberDao.getInstance(this).queryByGroup(gid);
        for (int i=0;i<mList.size();i++){
            if (eid.equals(mList.get(i).getAccount())){
                member=mList.get(i);
                break;
            }
        }
        return member;
    }

    private void openAlbumPicker(){
        // Pick intent restricted to images in external media, with request code 4 so
        // onActivityResult routes the result to handleAlbumResult.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 with exactly one result is the microphone request from recordTouchListener. A
        // denial shows a toast only, and recording starts on a later press.
        if (requestCode == 2 && grantResults.length==1) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, GroupChatActivity.this.getString(R.string.record_permission_tips), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3 || requestCode == 2) {

                for (int result : grantResults) {
                    //只要有一个权限被拒绝，就停止执行该操作
                    if (result != PermissionChecker.PERMISSION_GRANTED) {
                        PermissionUtils.showPermissionPromptDialog(GroupChatActivity.this, GroupChatActivity.this.getString(R.string.need_permission_to_use,
                                GroupChatActivity.this.getString(R.string.send_photo_function)), new DialogClickListener2() {
                            @Override
                            public void onClick(View view) {
                                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                            }
                        }, true);

                        ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        // This return also skips the authDialog reset at the end of the method.
                        return;
                    }
                }
                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                // An empty result array, which Android delivers when the request is interrupted,
                // opens nothing.
                if (grantResults.length > 0) {
                    openAlbumPicker();
                }
        }
        authDialog=null;
    }

    private Sensor proximitySensor = null;
    /**
     * Starts FAR, so a first NEAR reading counts as a change and switches earpiece mode.
     */
    private State proximityState = State.FAR;
    private File recordFile;
    private boolean recordFailed;
    private SensorManager sensorManager = null;


    /**
     * Backing list shared with chatAdapter. It is changed only on the UI thread, and each change
     * here is followed by an adapter notification.
     */
    private final ArrayList<ChatMsgEntity> messageList = new ArrayList<ChatMsgEntity>();

    /**
     * Filled next to the message list by ChatDao.readAllChatMsg2 in loadMessages.
     */
    private final ArrayList historyBuffer = new ArrayList();
    private EditText sendEditText;
    private TextView inputNumberText;
    private RelativeLayout textInputLayout;
    private TimeoutButton recordButton;


    /**
     * Background recorder start from startRecording, cancelled on short presses, on pause and
     * before each new recording.
     */
    private MioAsyncTask voiceTask = null;

    /**
     * The current history load, cancelled whenever a new load starts or the activity is destroyed.
     */
    private AsyncTask loadTask;

    private final TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            if(s.length()>0) {
                GroupChatActivity.this.inputNumberText.setVisibility(View.GONE);
                // The counter text reads like "12/1000", matching the 1000-character LengthFilter
                // set on the field.
                GroupChatActivity.this.inputNumberText.setText(s.length() +"/"+"1000");
            }else {

                inputNumberText.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            String str = s.toString();
            // Empty text hides both buttons. Any text shows the send button, and the more button
            // turns INVISIBLE so it keeps its space.
            if (str.equals("")) {
                GroupChatActivity.this.moreButton.setVisibility(View.GONE);
                GroupChatActivity.this.sendTextButton.setVisibility(View.GONE);
            } else {
                GroupChatActivity.this.moreButton.setVisibility(View.INVISIBLE);
                GroupChatActivity.this.sendTextButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private final TextView.OnEditorActionListener editorActionListener=new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
            // IME actions can arrive without a key event; those are not consumed.
            if (event == null) {
                return false;
            }
            // Enter only hides the keyboard and is consumed, so no newline is inserted and nothing
            // is sent.
            if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                app.hideKeyboard(sendEditText);
                return true;
            }else {
                return false;
            }
        }
    };

    /**
     * Set true in the background task only once the recorder has started. The release handler
     * treats false as "nothing recorded yet" and skips sending.
     */
    private boolean isPressingRecord = false;
    /**
     * Time of the last accepted press, or of a press ignored by the debounce; 0 means no press
     * yet.
     */
    private long pressTime = 0;
    private long recordStartTime;
    private long recordEndTime;
    private int recordDuration;

    private TextView titleText;

    /**
     * Built during field initialisation and handed a reference to this activity as it is being
     * constructed.
     */
    private final RecordTimerHandler displayHandler = new RecordTimerHandler(this);

    /**
     * Finds and wires every view. It runs from onCreate, so the activity-result launcher below is
     * registered before the activity starts, as AndroidX requires.
     */
    private void initViews(){
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatActivity.this.finish();
            }
        });

        ImageView groupChatDetailImageView = (ImageView) findViewById(R.id.iv_menu);
        ActivityResultLauncher<Intent> launcher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>(){
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if(result.getData()!=null){
                        // Value 1 under "chat_dissolve" closes this screen.
                        int dissolved= result.getData().getIntExtra("chat_dissolve",0);
                        if(dissolved==1){
                            GroupChatActivity.this.finish();
                        }
                        // a rename in the settings: the chat, its stored row, this title and the list take the new name
                        String name = result.getData().getStringExtra("group_name");
                        if (name != null) {
                            GroupChat chat = app.getCurUser().getGrouopChatByGid(groupId);
                            chat.setName(name);
                            GroupDbHelper.getInstance(GroupChatActivity.this).updateGroup(app.getCurUser().getEid(), chat);
                            LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.receive.group.message.notify"));
                        }
                    }
                }
            }
        });

        groupChatDetailImageView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Intent intent = new Intent(GroupChatActivity.this,

                        GroupChatSettingActivity.class);

                intent.putExtra("gid", GroupChatActivity.this.groupId);
                launcher.launch(intent);

            }
        });

        this.titleText=(TextView)findViewById(R.id.tv_title);
        titleText.setText(this.getGroupName());

        this.insertModeIcon = (ImageView) findViewById(R.id.iv_insert_mode);

        this.noChatLayout = (RelativeLayout) findViewById(R.id.no_chat_ly);
        this.chatList = (RecyclerView) findViewById(R.id.chat_list);
        this.chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                app.hideKeyboard(sendEditText);
                if(moreLayout.getVisibility() == View.VISIBLE)
                    moreLayout.setVisibility(View.GONE);
                if(emojiRecycler.getVisibility() == View.VISIBLE)
                    emojiRecycler.setVisibility(View.GONE);
             return false;
            }
        });
        // The adapter takes the same messageList instance, so changes here show after notify
        // calls.
        this.chatAdapter=new ChatRecyclerViewAdaper(this,this.messageList,1,this.watchData);
        chatList.setAdapter(chatAdapter);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.scrollToPosition(messageList.size() - 1);

        inputTypeButton = (ImageButton) findViewById(R.id.btn_chane_input_type);
        inputTypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleInputPanel();

            }
        });

        this.moreLayout = (RelativeLayout) this.findViewById(R.id.layout_more);

        emojiRecycler = (RecyclerView) findViewById(R.id.recyclerview_emoji);

        textInputLayout = (RelativeLayout) findViewById(R.id.layout_text_input);

        sendTextButton = (ImageButton) findViewById(R.id.btn_send_txt);
        sendTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendTextClick();
            }
        });

        chatLayout = (RelativeLayout) findViewById(R.id.chat);

       moreButton = (ImageButton) findViewById(R.id.btn_more);
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreButtonClick();
            }
        });

        this.emojiButtonLayout = (RelativeLayout) findViewById(R.id.layout_emoji_btn);
        emojiButton=findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onEmojiButtonClick();
            }
        });

        sendEditText = (EditText) findViewById(R.id.edit_send_text);
        sendEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000) });
        sendEditText.setHint(getString(R.string.input_number_available,"1000"));
        sendEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditTextClick();
            }
        });

        sendEditText.addTextChangedListener(this.textWatcher);
        sendEditText.setOnEditorActionListener(this.editorActionListener);

        inputNumberText=(TextView)findViewById(R.id.tv_input_number);

        recordButton = (TimeoutButton) findViewById(R.id.record_button);
        recordButton.setOnTouchListener(recordTouchListener);
        this.recordHintText=(TextView)findViewById(R.id.group_chat_record_txt);
        recordLayout = (RelativeLayout) findViewById(R.id.luying);
        sendPhotoButton = (ImageButton) findViewById(R.id.send_photo);
        sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendPhotoClick();
            }
        });

        this.emojiAdapter=new EmojiAdapter(this,emojiResIds);
        // Nine emoji per row, so the twelve entries fill one row and part of a second.
        emojiRecycler.setLayoutManager(new GridLayoutManager(this,9));
        emojiRecycler.setAdapter(emojiAdapter);
        this.initEmojiPanel();

        this.recordAnimView = (RecordAnimView) this.findViewById(R.id.view2);
        timerText = (TextView) findViewById(R.id.text1);
    }

    private ImageButton emojiButton;

    /**
     * Push-to-talk handler. Without RECORD_AUDIO, a release shows the purpose dialog and requests
     * the permission with code 2. With it, press starts recording (debounced at 500 ms) and
     * release stops it. It always returns false.
     */
    private final View.OnTouchListener recordTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event){

            if (ContextCompat.checkSelfPermission(GroupChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    // The dialog and request appear only while no purpose dialog is tracked, so
                    // repeated taps do not stack dialogs.
                    if(authDialog==null){
                        authDialog=ShowAuthUseRequest.showCurDialogUseInfo(GroupChatActivity.this,GroupChatActivity.this.getString(R.string.auth_permission_use_1,
                                GroupChatActivity.this.getString(R.string.phont_auth_title_4),GroupChatActivity.this.getString(R.string.mic_permission_purpose_1)));
                        ActivityCompat.requestPermissions(GroupChatActivity.this, new String[] {Manifest.permission.RECORD_AUDIO}, 2);
                    }
                }
                return false;
            }else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.d("jdoe MotionEvent.ACTION_DOWN");
                    GroupChatActivity.this.isPressingRecord=false;
                    // A press within 500 ms of the last one does not record, and it moves
                    // pressTime forward. For example, presses at 0 ms and 300 ms start one
                    // recording; a third at 700 ms is ignored, since only 400 ms passed.
                    if (pressTime == 0 || SystemClock.uptimeMillis() - pressTime >= 500) {
                        startRecording();
                    } else {
                        pressTime = SystemClock.uptimeMillis();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    MyRecorder.getInstance().stopVolumeTask();
                    LogUtil.d("jdoe MotionEvent.ACTION_UP");
                    GroupChatActivity.this.recordLayout.setVisibility(View.GONE);
                    GroupChatActivity.this.sendPhotoButton.setClickable(true);
                    GroupChatActivity.this.emojiAdapter.setOnItemClickListener(GroupChatActivity.this.emojiClickListener);
                    GroupChatActivity.this.recordHintText.setText(R.string.chat_record_string);

                    // A release before the recorder started, or within 500 ms of the press,
                    // cancels the pending start and clears the recording flag without sending
                    // anything.
                    if (!isPressingRecord || SystemClock.uptimeMillis() - pressTime < 500) {
                        if (voiceTask != null) {
                            voiceTask.cancel(true);
                        }
                        if (!GroupChatActivity.this.recordFailed) {
                            GroupChatActivity.this.recordFailed = true;
                        }
                        if (MyRecorder.getInstance().isRecording) {
                            MyRecorder.getInstance().isRecording = false;
                        }
                        return false;
                    }

                    stopRecording();
                }

                return false;
            }
        }
    };

    private Runnable timerRunnable;

    {
        // Each run increments animSeconds while it is at most 15 and re-posts itself one second
        // later. From -1 the display shows 00:00 through 00:16 and then stops.
        this.timerRunnable = new Runnable() {
            public void run() {
                if (GroupChatActivity.this.animSeconds <= 15){
                    ++GroupChatActivity.this.animSeconds;
                    timerText.setText(formatSeconds(animSeconds));
                    if (tickHandler != null)
                        tickHandler.postDelayed(this, 1000);
                }
            }
        };

        this.tickHandler = new Handler();
        // Bound to the main looper explicitly, so message 1 is handled on the UI thread. The
        // refresh is skipped once the activity is destroyed.
        this.delayHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 1:
                        if (!GroupChatActivity.this.isDestroyed()) {
                            GroupMsgUtil.refreshFocusWatchMember(app,GroupChatActivity.this.groupId);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Starts the history load, attaches the record listener again and queues the member refresh.
     * The refresh runs on a later pass of the main loop, not immediately.
     */
    private void initData() {

        loadMessages();
        recordButton.setOnTouchListener(this.recordTouchListener);
        this.delayHandler.sendEmptyMessage(1);
    }

    /**
     * Removes pending ticks only; timerText keeps the last value shown.
     */
    private void stopTimer(){
        if(this.tickHandler!=null){
            this.tickHandler.removeCallbacks(this.timerRunnable);
        }
    }

}
