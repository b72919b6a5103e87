/*
 * Binds a shared list of ChatMsgEntity rows to RecyclerView holders. It picks a layout from the
 * message type, adding 100 for outgoing rows, and routes taps and long presses to playback, image
 * and video viewers, and delete, copy or export menus. Voice playback starts in startRecordPlaying
 * or startVoicePlay, which may download the file first; a background thread from startPlayThread
 * then opens the player through MyMediaPlayerUtil. When a voice finishes, the next unplayed
 * incoming voice of type 1 to 3 is found and its position is posted on the "connect" LiveEventBus
 * channel. Each entity's mIsClick flag marks the row that is playing, and the stop helpers reset
 * it. Deleting or clearing removes files, writes to ChatDao, changes the list in place and posts a
 * clear event.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.ChatDao;
import com.welderex.wear.ChatItemBinder;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.ImagesDisplayActivity;
import com.evdevan.xun.activitys.VideoDisplayActivity;
import com.evdevan.xun.beans.ChatImage;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MyMediaPlayerUtil;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.evdevan.xun.utils.WatchFunctionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Uses the base ViewHolder type because onCreateViewHolder returns many holder classes, while
 * onBindViewHolder casts every holder to ChatItemBinder, so each holder class returned must
 * implement that interface.
 */
public class ChatRecyclerViewAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string resources, system services, view lookups in the content layout and
     * runOnUiThread from the play and network threads.
     */
    private Activity activity;
    /**
     * Raw list of ChatMsgEntity kept by reference: deleteMessage and the clear paths remove
     * entries from it directly, so the caller's list changes too.
     */
    private ArrayList messages;
    private ItemClickListener2 itemClickListener;
    /**
     * The menu popup currently shown; each show*Menu call replaces it, and the menu click
     * listeners dismiss whatever this field holds when they run.
     */
    private NoticeActionPopup popup;
    /**
     * Holds only the most recent thread from startPlayThread; stopPlayThread can interrupt nothing
     * older than this one.
     */
    private Thread playThread;
    private int chatType;
    /**
     * May be null; then the eid for video and the nickname for export are looked up through the
     * app from the message itself.
     */
    private WatchData watchData;
    private BralalorApp app;
    /**
     * When true, playRecord uses call-stream playback whatever app.getmUseCall() says; when false,
     * the app setting decides.
     */
    private boolean useCall = false;
    /**
     * Gates the onItemRead callback at tap time, and is also handed to right-side holders when
     * they are created.
     */
    private boolean readEnabled = false;
    /**
     * Read only in onCreateViewHolder, so a change reaches only holders created after it.
     */
    private boolean hideNickname = false;
    private LinearLayout lowVolumeView = null;
    /**
     * True while the low-volume overlay is attached; updateVolumeHint uses it to avoid re-adding
     * the overlay and repeating the toast.
     */
    private boolean lowVolumeShown = false;
    /**
     * Optional; when it is null, read events are dropped.
     */
    private OnItemReadListener onItemReadListener;

    public interface OnItemReadListener {
        /**
         * Called before the tap's own action runs, with the position the row had at tap time.
         */
        void onItemRead(ChatMsgEntity msg, int position);
    }

    public void setOnItemReadListener(OnItemReadListener listener) {
        this.onItemReadListener = listener;
    }

    public void setUseCall(boolean use) {
        useCall = use;
    }
    
    public void setHideNickname(boolean hide) {
        hideNickname = hide;
    }
    
    /**
     * Takes effect on the next tap for read callbacks, but only on newly created right-side
     * holders for the flag they receive.
     */
    public void setReadEnabled(boolean enabled) {
        readEnabled = enabled;
    }
    
    /**
     * Stores references only, then builds the single click listener that every holder created by
     * this adapter shares.
     */
    public ChatRecyclerViewAdaper(Activity activity,ArrayList messages, int chatType, WatchData watchData){
        this.activity = activity;
        this.messages = messages;
        this.chatType = chatType;
        this.watchData = watchData;
        // The Application must be an BralalorApp, or this cast throws.
        app = (BralalorApp)activity.getApplication();
        initListeners();
    }

    /**
     * One listener object serves all rows; it re-reads the entity and view type from the position
     * on every event, so positions must index the current list.
     */
    private void initListeners() {
        itemClickListener = new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                final ChatMsgEntity entity = (ChatMsgEntity) messages.get(position);
                LogUtil.e("ChatRecycleView adapter onItemClick.type="+getItemViewType(position));
                LogUtil.e("ChatRecycleView adapter onItemClick.chat="+ ((entity.getmAudioPath() != null)?entity.getmAudioPath():"no audio path"));
                // Read events fire only for unread rows (mRead 0), and only when reading is
                // enabled.
                if(readEnabled && entity.getmRead() == 0) {
                    int viewType = getItemViewType(position);
                    // Only incoming view types 1, 3, 8 and 19 count: an unread incoming type 3
                    // voice fires onItemRead, an incoming type 2 or any outgoing row does not.
                    if (viewType == 1 || viewType == 3 || viewType == 8 || viewType == 19) {
                        if(onItemReadListener != null) {
                            onItemReadListener.onItemRead(entity, position);
                        }
                    }
                }
                switch (getItemViewType(position)){
                    case 1:
                    case 2:
                    case 3:
                        // The call-mode tip is shown only when a tap starts playback (mIsClick
                        // still false) and the app plays through the call stream; a tap that stops
                        // playback shows nothing.
                        if(!entity.getmIsClick()){
                            if(app.getmUseCall()){
                                ToastUtil2.showToast(activity, activity.getString(R.string.use_call_tips),Toast.LENGTH_SHORT);
                            }
                        }
                        handleItemClick(entity);
                        break;
                    case 7:
                    case 10:
                        // The keyboard is hidden before a full-screen viewer opens over the chat.
                        app.hideKeyboard(view);
                        openImageViewer(entity, getItemViewType(position));
                        break;
                    case 8:
                        app.hideKeyboard(view);
                        handleVideoItemClick(entity, getItemViewType(position));
                        break;
                    case 11:
                    {
                        // Incoming and outgoing video-call rows both start a call through
                        // WatchFunctionUtils, with a permission explanation dialog built from
                        // string resources.
                        WatchFunctionUtils.clickVideoCall(app, activity, watchData,6,ShowAuthUseRequest.createDialogUseInfo(activity,activity.getString(R.string.auth_permission_use,activity.getString(R.string.phont_auth_title_1),activity.getString(R.string.phonecall))));
                        break;
                    }
                    case 19:
                    {
                        // Type 19 rows take the path that can download the voice first, unlike
                        // types 1 to 3, which use handleItemClick.
                        handleRecordClick(entity);
                        break;
                    }
                    // Outgoing video (108) reaches handleVideoItemClick too, but there it plays
                    // the local file instead of the remote key.
                    case 108: //view video
                        app.hideKeyboard(view);
                        handleVideoItemClick(entity, getItemViewType(position));
                        break;
                    case 107:
                    case 110: //display image
                        app.hideKeyboard(view);
                        openImageViewer(entity, getItemViewType(position));
                        break;
                    case 111:
                    {
                        WatchFunctionUtils.clickVideoCall(app, activity, watchData,6,ShowAuthUseRequest.createDialogUseInfo(activity,activity.getString(R.string.auth_permission_use,activity.getString(R.string.phont_auth_title_1),activity.getString(R.string.phonecall))));
                        break;
                    }
                    case 119:
                    {
                        handleRecordClick(entity);
                        break;
                    }
                    case 101:
                    case 102:
                    case 103:
                    {
                        if(!entity.getmIsClick()){
                            if(app.getmUseCall()){
                                ToastUtil2.showToast(activity, activity.getString(R.string.use_call_tips),Toast.LENGTH_SHORT);
                            }
                        }
                        handleItemClick(entity);
                        break;
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position){
                // Any voice playing is stopped first, along with its animation and the volume
                // overlay. The menu then depends on view type: voice rows get export, text rows
                // get copy, types 9, 11, 109 and 111 get delete, image and video rows get the
                // basic menu, and any other type shows nothing.
                app.hideKeyboard(view);
                stopAllAnimations();
                MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
                hideLowVolumeView();
                final ChatMsgEntity entity = (ChatMsgEntity) messages.get(position);
                switch (getItemViewType(position)){
                    case 1:
                    case 2:
                    case 3:
                    case 19:{
                        showExportMenu(entity, position);
                        break;
                    }
                    case 6:{
                        showCopyMenu(entity, position);
                        break;
                    }
                    case 9:
                    case 11: {
                        showDeleteMenu(entity, position);
                        break;
                    }
                    case 7:
                    case 8:
                    case 10:
                    case 107:
                    case 108:
                    case 110: {
                        showBasicMenu(entity, position);
                        break;
                    }
                    case 106: {
                        showCopyMenu(entity, position);
                        break;
                    }
                    case 111:
                    {
                        showDeleteMenu(entity, position);
                        break;
                    }
                    case 101:
                    case 102:
                    case 103: {
                        showExportMenu(entity, position);
                        break;
                    }
                    case 109: {
                        showDeleteMenu(entity, position);
                        break;
                    }
                    case 119: {
                        showExportMenu(entity, position);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Walks the whole message list (not the argument) and keeps rows whose raw type is 7, 10 or
     * 110. For each one it adds the entity to the returned list and a ChatImage to the argument,
     * with the type mapped as getItemViewType does, so both lists share indexes. Example: an
     * outgoing type 7 image becomes ChatImage(107, path). The outer loop returns after one pass.
     */
    private ArrayList collectImages(ArrayList list) {
        ArrayList objects = new ArrayList();
        Iterator it = messages.iterator();
        while (true) {
            while(it.hasNext()) {
                ChatMsgEntity msg = (ChatMsgEntity) it.next();
                if (msg.getmType() != 7 && msg.getmType() != 110 && msg.getmType() != 10) {
                    //do nothing
                } else {
                    objects.add(msg);
                    list.add(new ChatImage(msg.getmIsFrom() ? msg.getmType() : msg.getmType() + 100, msg.getmAudioPath()));
                }
            }
            return objects;
        }
    }

    /**
     * The tapped entity's index in the filtered entity list doubles as the index into the
     * ChatImage list, because collectImages fills both in the same order.
     */
    private void openImageViewer(ChatMsgEntity msg, int viewType) {
        ArrayList imageItem = new ArrayList();
        ArrayList chatList = collectImages(imageItem);
        Gson gson = new Gson();
        int selectFileIndex = chatList.indexOf(msg);
        // An index of -1 means the tapped row is no longer among the image rows, so a toast is
        // shown instead of opening the viewer.
        if(selectFileIndex >= 0) {
            Intent intent = new Intent(activity, ImagesDisplayActivity.class);
            Type listType = new TypeToken<List<ChatImage>>(){}.getType();
            intent.putExtra("index", selectFileIndex);
            // The explicit list Type makes Gson write the elements as ChatImage objects; the
            // viewer receives the JSON string plus the start index.
            intent.putExtra("file_list", gson.toJson(imageItem,listType));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_zoom_enter, 0);
        } else {
            ToastUtil2.showToast(app, activity.getString(R.string.image_delete),Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Only incoming video (view type 8) is fetched by key with an eid; every other caller, in
     * practice outgoing 108, opens a local file.
     */
    private void handleVideoItemClick(ChatMsgEntity entity, int viewType) {
        if (viewType == 8) {
            openVideoDisplayActivity(entity);
        } else {
            //open local video
            openLocalVideo(entity);
        }
    }
    
    /**
     * The eid comes from watchData when one is set, otherwise from the app's lookup by message;
     * with no eid, a toast is shown and nothing opens.
     */
    private void openVideoDisplayActivity(ChatMsgEntity msg) {
        String eid = null;
        if(watchData != null){
            eid = watchData.getEid();
        } else {
            eid = app.getWatchEid(msg);
        }
        if(eid != null){
            Intent intent = new Intent(activity, VideoDisplayActivity.class);
            intent.putExtra("key", msg.getmAudioPath());
            intent.putExtra("type", msg.getmType());
            intent.putExtra("eid", eid);
            activity.startActivity(intent);
        } else {
            ToastUtil2.showToast(app, activity.getString(R.string.cannot_find_watch),Toast.LENGTH_SHORT);
        }
    }

    /**
     * The file must still exist at the stored path. The type extra is the raw type plus 100, so an
     * outgoing type 8 row sends 108.
     */
    private void openLocalVideo(ChatMsgEntity msg) {
        File localFile = new File(msg.getmAudioPath());
        if(localFile.exists()) {
            Intent intent = new Intent(activity, VideoDisplayActivity.class);
            intent.putExtra("type", (msg.getmType() + 100));
            intent.putExtra("video_path", msg.getmAudioPath());
            activity.startActivity(intent);
        } else {
            ToastUtil2.showToast(app, activity.getString(R.string.video_delete),Toast.LENGTH_SHORT);
        }
    }

    /**
     * Toggles on mIsClick: an idle row starts (possibly downloading first), while a playing row
     * stops its animation, player and thread and hides the overlay.
     */
    private void handleRecordClick(ChatMsgEntity entity) {
        if(!entity.getmIsClick()){
            startVoicePlay(entity);
        } else{
            stopPlayback(entity);
            hideLowVolumeView();
        }
    }

    /**
     * The same toggle as handleRecordClick, but playback starts from the stored path with no
     * download step.
     */
    public void handleItemClick(ChatMsgEntity entity){
        if(!entity.getmIsClick()){
            startRecordPlaying(entity);
        } else{
            stopPlayback(entity);
            hideLowVolumeView();
        }
    }

    /**
     * Two actions, delete this message and clear the whole conversation; the third listener is
     * null, so that slot has no action.
     */
    private void showBasicMenu(ChatMsgEntity entity, int position){
        popup = new NoticeActionPopup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                deleteMessage(entity, position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showClearDialog(entity.getmFamilyId());
            }
        }, null);
        // The popup is anchored on the activity's chatlayout view, so that id must exist in
        // whichever layout hosts this adapter.
        popup.showAtLocation((View) activity.findViewById(R.id.chatlayout), Gravity.CENTER,0,0);
    }
    private void showDeleteMenu(ChatMsgEntity entity, int position){
        popup = new NoticeActionPopup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                deleteMessage(entity, position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showClearDialog(entity.getmFamilyId());
            }
        }, null);
        popup.showAtLocation((View) activity.findViewById(R.id.chatlayout), Gravity.CENTER,0,0);
    }

    /**
     * Supplies its own three labels; the copy action passes the entity's mAudioPath field, which
     * is where these text rows keep the text handed to the clipboard.
     */
    private void showCopyMenu(ChatMsgEntity entity, int position){
        popup = new NoticeActionPopup(activity, new String[]{activity.getString(R.string.notice_delete),
                activity.getString(R.string.delete_all_message), activity.getString(R.string.notice_copy)}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                deleteMessage(entity, position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showClearDialog(entity.getmFamilyId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                copyToClipboard(entity.getmAudioPath());
            }
        });
        popup.showAtLocation((View) activity.findViewById(R.id.chatlayout), Gravity.CENTER,0,0);
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The package name serves as the clip label; only the text is the content.
        ClipData clip = ClipData.newPlainText(activity.getPackageName(), text);
        clipboard.setPrimaryClip(clip);
        ToastUtil2.showToast(app, activity.getString(R.string.copy_success),Toast.LENGTH_SHORT);
    }

    /**
     * Same delete and clear actions as the other menus, plus a third that decrypts and exports the
     * voice file.
     */
    private void showExportMenu(ChatMsgEntity entity, int position) {
        popup = new NoticeActionPopup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                deleteMessage(entity, position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showClearDialog(entity.getmFamilyId());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                exportVoiceFile(entity);
            }
        });
        popup.showAtLocation((View) activity.findViewById(R.id.chatlayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Only the callback passed before the confirm label acts. It clears the rows for this family
     * id in ChatDao, deletes each listed message's file, empties the list and posts the clear
     * event, the same steps as clearChatMessages.
     */
    private void showClearDialog(String familyId){
        DialogUtil.CustomALertDialog(activity,activity.getString(R.string.clear_messge_title), activity.getString(R.string.clear_message_text)
                , new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {

                    }
                }, activity.getString(R.string.cancel), new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {
                        ChatDao.getInstance(activity.getApplicationContext()).deleteAllChatMsg(familyId);
                        for (ChatMsgEntity entity : (ArrayList<ChatMsgEntity>) messages) {
                            // new File(null) throws NullPointerException for rows without a path;
                            // the catch lets the loop continue to the remaining rows.
                            try {
                                File file = new File(entity.getmAudioPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                            }

                        }
                        // The list is emptied in place, so a full notifyDataSetChanged is needed
                        // rather than per-item removals.
                        messages.clear();
                        notifyDataSetChanged();
                        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.clear.message"));
                    }
                }, activity.getString(R.string.confirm)).show();
    }

    /**
     * Only voice types 1 to 3 lose their file here. The row is not removed from ChatDao but
     * rewritten with mSended 4 through updateChatMsg3. The list removal goes by object, while
     * notifyItemRemoved uses the position captured when the menu opened, so both must still point
     * at the same row when the menu is clicked.
     */
    private void deleteMessage(ChatMsgEntity entity, int position) {
        if(isVoiceType(entity.getmType())) {
            if (entity.getmAudioPath() != null) {
                File file = new File(entity.getmAudioPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // The status is set before updateChatMsg3 so the stored row carries it.
        entity.setmSended(4);
        messages.remove(entity);
        ChatDao.getInstance(activity.getApplicationContext()).updateChatMsg3(entity.getmFamilyId(), entity, entity.getmDate());
        this.notifyItemRemoved(position);
        // Posts the same clear action as a full clear, so listeners on "connect" hear about single
        // deletions too.
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.clear.message"));
    }

    @Override
    public int getItemCount(){
        return messages.size();
    }

    /**
     * recyclerview根据这个viewtype值来判断 使用哪种模板
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position){
        // Incoming rows keep their raw type as view type, and outgoing rows add 100: an outgoing
        // type 6 text becomes 106 and an incoming one stays 6.
        if(((ChatMsgEntity)messages.get(position)).getmIsFrom()){
            return ((ChatMsgEntity)messages.get(position)).getmType();
        } else {
            return ((ChatMsgEntity)messages.get(position)).getmType() + 100;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0, 4, 104, 105 and any value not listed get no holder here and return null.
        switch (viewType){
            case 0:
                return null;
            case 1:
            case 2:
            case 3:
            // Type 19 shares the record layout and holder with voice types 1 to 3.
            case 19:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_record_item, parent, false);
                // Left-side holders receive hideNickname, while right-side holders receive
                // watchData and readEnabled instead.
                return new ChatLeftRecordHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 4:
                return null;
            case 5:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_sos_location_item, parent, false);
                return new ChatLeftSosLocationHolder(view, activity, chatType);
            }
            case 6:
            case 9:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_text_item, parent, false);
                return new ChatLeftTextHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 7:
            case 10:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_image_item, parent, false);
                return new ChatLeftImageHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 8:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_video_item, parent, false);
                return new ChatLeftVideoHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 11:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_video_call_item, parent, false);
                return new ChatLeftVideoCallHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 12:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_pay_item, parent, false);
                return new ChatLeftPayHolder(view, activity, chatType, itemClickListener, hideNickname);
            }
            case 13:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_app_item, parent, false);
                return new ChatLeftAppHolder(view,activity,chatType,watchData,itemClickListener, hideNickname);
            }
            case 14:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_app_item, parent, false);
                // Types 13 and 14 inflate the same layout but bind through different holder
                // classes; types 16 and 17 share both layout and holder.
                return new ChatLeftCmccAlbumHolder(view,activity,chatType,watchData,itemClickListener, hideNickname);
            }
            case 15:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_compress_item, parent, false);
                return new ChatLeftCompressHolder(view,activity,chatType,itemClickListener, hideNickname);
            }
            case 16:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_cmcc_item, parent, false);
                return new ChatLeftCmcc2Holder(view,activity,chatType,watchData,itemClickListener, hideNickname);
            }
            case 17:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_left_cmcc_item, parent, false);
                return new ChatLeftCmcc2Holder(view,activity,chatType,watchData,itemClickListener, hideNickname);
            }
            case 18:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_system_msg_item, parent, false);
                return new ChatSystemMsgHolder(view,activity,chatType);
            }
            case 101:
            case 102:
            case 103:
            case 119:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_record_item, parent, false);
                return new ChatRightRecordHolder(view, activity, chatType, watchData, itemClickListener, readEnabled);
            }
            case 104:
                return null;
            case 105:
                return null;
            case 106:
            case 109:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_text_item, parent, false);
                return new ChatRightTextHolder(view, activity, chatType, watchData, itemClickListener, readEnabled);
            }
            case 107:
            case 110:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_image_item, parent, false);
                return new ChatRightImageHolder(view, activity, chatType, watchData, itemClickListener, readEnabled);
            }
            case 108:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_video_item, parent, false);
                return new ChatRightVideoHolder(view, activity, chatType, watchData, itemClickListener, readEnabled);
            }
            case 111:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_right_video_call_item, parent, false);
                return new ChatRightVideoCallHolder(view, activity, chatType, watchData, itemClickListener, readEnabled);
            }
            default:
                return null;

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder gets the previous row's date to compare with its own; the first row has no
        // predecessor, so it gets a fixed string instead.
        if(position == 0){
            ((ChatItemBinder)holder).bind((ChatMsgEntity)messages.get(position),"**********");
        } else {
            ((ChatItemBinder) holder).bind((ChatMsgEntity) messages.get(position), ((ChatMsgEntity) messages.get(position - 1)).getmDate());
        }
    }

    /**
     * Resets every row's animation and mIsClick flag; it does not touch the media player or the
     * play thread.
     */
    public void stopAllAnimations(){
        for (ChatMsgEntity entity : (ArrayList<ChatMsgEntity>) messages) {
            stopPlayAnimation(entity);
        }
    }

    /**
     * 停止所有正在播放的语音（动画、播放器、播放线程、低音量提示）
     */
    public void stopAllPlayback(){
        // Order: animations and flags first, then the player, then the play thread, then the
        // overlay.
        stopAllAnimations();
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        stopPlayThread();
        hideLowVolumeView();
    }

    /* The same actions under the names the chat screens call. */
    public void stopAllVoiceAnimations() { stopAllAnimations(); }
    public void stopPlayback() { stopAllPlayback(); }
    public void stopPlaying() { stopAllPlayback(); }
    public void clearMessages(String familyId) { clearChatMessages(familyId); }
    /**
     * Does nothing unless a voice is playing, as refreshVolumeHint returns early otherwise.
     */
    public void onVolumeChanged(boolean useCall) { refreshVolumeHint(useCall); }
    /** The proximity sensor switched the voice to the earpiece (true) or back. */
    public void setEarpieceMode(boolean earpiece) { setUseCall(earpiece); }
    /** The app's speaker/earpiece setting changed: the volume hint follows it. */
    public void refreshAudioMode() { refreshVolumeHint(app.getmUseCall()); }

    /**
     * Deletes every row for the family id in ChatDao, then each file of the listed messages,
     * swallowing the NullPointerException from rows without a path, then empties the list and
     * posts the clear event.
     */
    public void clearChatMessages(String familyId) {
        ChatDao.getInstance(activity.getApplicationContext()).deleteAllChatMsg(familyId);
        for (ChatMsgEntity entity : (ArrayList<ChatMsgEntity>) messages) {
            try {
                File file = new File(entity.getmAudioPath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
        messages.clear();
        notifyDataSetChanged();
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.clear.message"));
    }

    
    /**
     * Runs only when the row has a play animation attached; otherwise it just marks the row
     * clicked. An empty or null path triggers a url lookup and download before playing, and any
     * other path plays at once.
     */
    private void startVoicePlay(ChatMsgEntity entity) {
        stopAllAnimations();
        // Set before any async work, so a second tap while downloading is treated as a stop.
        entity.setmIsClick(true);
        if(entity.getmIsFrom()) {
            // The played flag is set in memory only; it reaches ChatDao only when
            // downloadAndPlayVoice saves the row after a successful download.
            entity.setmPlayed(true);
            if(entity.getmLeftRetry() != null){
                entity.getmLeftRetry().setVisibility(View.GONE);
            }
        }
        if(entity.getmPlayAnimation() != null) {
            entity.getmPlayAnimation().start();
            LogUtil.e("startPlayRecordNew chat audio path="+ ((entity.getmAudioPath() != null)?entity.getmAudioPath():"audio path null"));
            if(entity.getmAudioPath() == null || entity.getmAudioPath().equals("")) {
                // no local file yet: fetch the download url first
                GroupMsgUtil.getVoiceDownloadUrl(app, entity.getmContent(), new GroupMsgUtil.UrlCallback() {
                    @Override
                    public void onResult(int rc, String resp) {
                        // Any rc other than 1, or a response that ToolUtils.isNumberic accepts,
                        // counts as a failed lookup: the animations stop and the toast is posted
                        // to the UI thread.
                        if(1 != rc || ToolUtils.isNumberic(resp)){
                            LogUtil.e("getVoiceMsgDownloadUrl faile,OnResult rc="+rc+" | resp = "+resp);
                            stopAllAnimations();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.show(activity,activity.getString(R.string.group_chat_download_voicenew_fail));
                                }
                            });
                            return;
                        }

                        // The response is parsed as a JSON object whose "code" must be an Integer;
                        // the url is read only for code 0.
                        JSONObject voiceDownloadObj = (JSONObject) JSONValue.parse(resp);
                        LogUtil.e("startPlayRecordNew download resp="+resp);
                        Integer code = (Integer)voiceDownloadObj.get("code");
                        if(code != null){
                            switch(code.intValue()){
                                // Only code 0 carries a usable url; any other code stops the
                                // animation and shows a toast, while a missing code ends quietly
                                // with the animation still running.
                                case 0:
                                    String url = (String)voiceDownloadObj.get("url");
                                    downloadAndPlayVoice(entity, url);
                                    break;
                                default:
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopAllAnimations();
                                            ToastUtil2.show(activity,activity.getString(R.string.group_chat_download_voicenew_fail));
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                });

            } else {
                startPlayThread(entity);
            }
        }
    }

    /**
     * Downloads into a new file in the chat cache directory, named by BralalorApp.getChatFileName.
     * A result that parses to 1 stores the path on the entity, saves the row (including the played
     * flag set earlier) and starts playback. Other results end there with the animation left
     * running, and errors stop all animations and show a toast on the UI thread.
     */
    private void downloadAndPlayVoice(ChatMsgEntity entity, String url) {
        String chatFileName = BralalorApp.getChatFileName();
        final File file = new File(app.getChatCacheDataDir().getPath(), chatFileName);
        new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("downloadVoiceFileAndPlay result=" + result);
                int rc = Integer.parseInt(result);
                switch(rc){
                    case 1:
                        LogUtil.e("downloadVoiceFileAndPlay file size=" + file.length());
                        entity.setmAudioPath(file.getPath());
                        ChatDao.getInstance(activity.getApplicationContext()).updateChatMsg3(entity.getmFamilyId(), entity, entity.getmDate());
                        startPlayThread(entity);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onError(String cause) {
                LogUtil.e("downloadVoiceFileAndPlay faile.cause=" + cause);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAllAnimations();
                        ToastUtil2.show(activity,activity.getString(R.string.group_chat_download_voicenew_fail));
                    }
                });
            }
        }).download(url, "", file.getPath());
    }

    /**
     * Used for voice types 1 to 3. Incoming rows are marked played and saved at once, and their
     * retry view is hidden. The play thread starts only if the row has a play animation attached.
     */
    private void startRecordPlaying(ChatMsgEntity entity){
        stopAllAnimations();
        entity.setmIsClick(true);
        if(entity.getmIsFrom()) {
            entity.setmPlayed(true);
            ChatDao.getInstance(activity.getApplicationContext()).updateChatMsg3(entity.getmFamilyId(), entity, entity.getmDate());
            if(entity.getmLeftRetry() != null){
                entity.getmLeftRetry().setVisibility(View.GONE);
            }
        }
        if(entity.getmPlayAnimation() != null) {
            entity.getmPlayAnimation().start();
            startPlayThread(entity);
        }
    }

    /**
     * Type 19 is not counted, so its files survive deleteMessage and findNextUnplayedVoice never
     * selects it.
     */
    private boolean isVoiceType(int type) {
        return (type == 1) || (type == 2) || (type == 3);
    }

    /**
     * selectDrawable(0) rewinds the animation to its first frame; mIsClick is reset only for rows
     * that have an animation.
     */
    public void stopPlayAnimation(ChatMsgEntity entity){
        if(entity.getmPlayAnimation() != null){
            entity.getmPlayAnimation().stop();
            entity.getmPlayAnimation().selectDrawable(0);
            entity.setmIsClick(false);
        }
    }

    /**
     * The player is stopped directly, and the thread is interrupted too, so a thread that has not
     * yet reached the player skips starting it.
     */
    private void stopPlayback(ChatMsgEntity entity){
        if(entity.getmPlayAnimation() != null){
            entity.setmIsClick(false);
            entity.getmPlayAnimation().stop();
            entity.getmPlayAnimation().selectDrawable(0);
        }
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        stopPlayThread();
    }
    
    private void stopPlayThread() {
        if(playThread != null) {
            // Any thread not yet finished is interrupted; playRecord checks the flag before
            // starting the player. The player itself is stopped separately through stopMediaPlayer.
            if(playThread.getState() != Thread.State.TERMINATED) {
                playThread.interrupt();
            }
        }
    }

    /**
     * 音量是否小于20%
     * @param useCall
     * @return
     */
    private boolean isVolumeLow(boolean useCall) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume;
        int maxVolume;
        if(useCall) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The float cast avoids integer division, which would give 0 for any volume below max.
        // Example: 2 of 15 gives about 0.133, which is low; 3 of 15 gives exactly 0.2, which is
        // not low.
        float percent = (float) currentVolume / maxVolume;
        return percent < 0.2f;
    }

    /**
     * Called from the play thread, so the overlay change is posted to the UI thread. A low volume
     * with the overlay already shown returns at once without a second toast; a volume that is not
     * low always hides the overlay.
     */
    public void updateVolumeHint(final boolean useCall) {
        final boolean islow = isVolumeLow(useCall);
        if(islow) {
            if(lowVolumeShown) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLowVolumeView();
                    // In speaker mode, a tip toast is added to the overlay; in call mode, only the
                    // overlay is shown.
                    if(!useCall) {
                        ToastUtil2.showToast(activity, activity.getString(R.string.use_no_call_tips),Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLowVolumeView();
                }
            });
        }
    }

    /**
     * 刷新音量提示条（若正在播放语音，则更新音量提示条）
     * @param useCall
     */
    public void refreshVolumeHint(boolean useCall) {
        if (!MyMediaPlayerUtil.getInstance().isPlaying()) {
            return;
        }
        updateVolumeHint(useCall);
    }

    /**
     * Inflated once and reused. It is detached from any earlier parent before adding, because
     * addView throws IllegalStateException for a view that already has a parent.
     */
    private void showLowVolumeView() {
        if(lowVolumeView == null) {
            lowVolumeView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_low_volume, null);
        }
        FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ViewGroup v = (ViewGroup) lowVolumeView.getParent();
        if(v != null) {
            v.removeView(lowVolumeView);
        }
        decorView.addView(lowVolumeView,params);
        lowVolumeShown = true;
    }

    /**
     * Does nothing until the overlay has been inflated at least once.
     */
    public void hideLowVolumeView() {
        if(lowVolumeView != null) {
            FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
            decorView.removeView(lowVolumeView);
            lowVolumeShown = false;
        }
    }

    /**
     * The search starts at 'from' itself and returns the first incoming voice of type 1 to 3 not
     * yet played. Example: played voice at 4, text at 5 and an unplayed incoming voice at 6,
     * searched from 4, returns 6. The finished row itself is skipped because its played flag was
     * set when playback began.
     */
    private int findNextUnplayedVoice(int from) {
        for(int idx = from; idx < messages.size(); idx ++) {
            ChatMsgEntity item = (ChatMsgEntity) messages.get(idx);
            if(isVoiceType(item.getmType()) && item.getmIsFrom() && !item.getmPlayed()) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Resets the finished row and stops the player. If the row was deleted or cleared meanwhile,
     * it returns without searching. Otherwise it posts the next unplayed index on "connect" with
     * the completion action, or hides the overlay when none is left.
     */
    private void onPlayCompleted(ChatMsgEntity entity) {
        stopPlayAnimation(entity);
        MyMediaPlayerUtil.getInstance().stopMediaPlayer(app);
        if(-1 == messages.indexOf(entity)) {
            return;
        }
        int next = findNextUnplayedVoice(messages.indexOf(entity));
        if(next != -1) {
            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.play.record.completion");
            connectEvent.putExtra("position", next);
            LiveEventBus.get("connect").postOrderly(connectEvent);
        } else {
            hideLowVolumeView();
        }
    }
    
    /**
     * Runs on the play thread. It opens the player for the entity's path, records the path on the
     * app and attaches the completion callback. Any exception stops the row's animation on the UI
     * thread.
     */
    private void playRecord(final ChatMsgEntity entity){
        try{
            if(entity != null){
                // An interrupt from stopPlayThread before this point means playback was cancelled,
                // so no player is started.
                if(Thread.currentThread().isInterrupted()) {
                    return;
                }
                MediaPlayer mMediaPlayer;
                boolean use_call = (useCall ? true : app.getmUseCall());
                if(entity.getmType() == 19) {
                    // The first 16 characters of the source id serve as the AES key, so an mSrcId
                    // shorter than 16 characters throws here, and the catch below stops the
                    // animation.
                    String aesKey = entity.getmSrcId().substring(0, 16);
                    mMediaPlayer = MyMediaPlayerUtil.getInstance().StarMediaPlayerFile(entity.getmAudioPath(), aesKey, app, use_call);
                } else {
                    mMediaPlayer  = MyMediaPlayerUtil.getInstance().StarMediaPlayer(entity.getmAudioPath(), app, use_call);
                }
                app.mAudioPath = entity.getmAudioPath();
                app.sdcardLog("play record start");
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        onPlayCompleted(entity);
                    }
                });
                // The volume check runs only after the player has started, using the same stream
                // choice as the player.
                updateVolumeHint(use_call);
            }else{
                LogUtil.e("chat path is null ! playRecord");
            }

        }catch (Exception e){
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPlayAnimation(entity);
                }
            });
        }
    }

    /**
     * Each call creates a new thread and overwrites playThread.
     */
    private void startPlayThread(final ChatMsgEntity entity){
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playRecord(entity);
            }
        });
        playThread.start();
    }

    /**
     * Reads the whole stored file, decrypts it with the shared AESUtil instance and writes the
     * plain bytes to BralalorApp.getMyChat(). The file is named nickname, underscore, timestamp
     * from the message date, then ".amr". Any exception, including a missing path, shows a failure
     * toast instead.
     */
    private void exportVoiceFile(ChatMsgEntity entity) {
        try {
            FileInputStream ss = new FileInputStream(entity.getmAudioPath());
            byte[] bContent = new byte[ss.available()];
            ss.read(bContent);
            ss.close();
            byte[] b = AESUtil.getInstance().decrypt(bContent);
            String name;
            StringBuilder sb = new StringBuilder();
            if(watchData != null){
                sb.append(watchData.getNickname());
                sb.append("_");
            } else {
                String eid = app.getWatchEid(entity);
                // Without watchData, the nickname is looked up from the current user by the eid
                // derived from the message.
                sb.append(app.getCurUser().queryNicknameByEid(eid));
                sb.append("_");
            }
            sb.append(TimeUtil.getTimeStampFromUTC(TimeUtil.getMillisByTime(entity.getmDate())));
            sb.append(".amr");
            name = new String(sb.toString());
            File temp = new File(BralalorApp.getMyChat(),name);

            // 创建FileOutputStream对象
            FileOutputStream fos = new FileOutputStream(temp);
            // 将字节写入文件
            fos.write(b);
            // 关闭输出流
            fos.close();
            // The success toast shows the folder through getDisplayPath, followed by the file name
            // built in sb.
            String displayPath = getDisplayPath(BralalorApp.getMyChat().getAbsolutePath());
            ToastUtil2.showToast(activity,"录音文件已导出，保存在: "+displayPath+"/"+sb,Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showToast(activity,"录音文件导出失败",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks Downloads, DCIM, Pictures and Music in that order and replaces the first matching
     * prefix with a readable folder label. Otherwise it replaces the external storage root, and a
     * path outside external storage comes back unchanged. Example: "<Downloads path>/chat" becomes
     * the downloads label followed by "/chat".
     */
    public String getDisplayPath(String path) {
        String display;
        if(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
            display = path.replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),"下载文件夹");
        } else if(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
            display = path.replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),"照片和视频文件夹");
        } else if(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())) {
            display = path.replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),"图片文件夹");
        } else if(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath())) {
            display = path.replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),"音乐文件夹");
        } else {
            display = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "外部存储根目录");
        }
        return display;
    }

}
