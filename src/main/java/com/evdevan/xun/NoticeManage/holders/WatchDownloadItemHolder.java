/*
 * Binds one notice row about a story download on a watch, filling it from a notice message whose
 * content is JSON. bind() shows or hides the date header and sets the time, file name and status
 * text. It starts the cover image load and installs tap and long-press handlers that read the
 * message, the current user and the device config when they fire. A tap opens a player or the
 * watch track list, with a confirmation dialog when Wi-Fi is off. A long press opens a popup that
 * marks this notice or clears all notices for the group, then posts an event on the "connect" bus.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.OnLineMediaPlayerActivity;
import com.evdevan.xun.activitys.WatchTrackActivity;
import com.evdevan.xun.activitys.XimalayaPlayerActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Each instance caches its child views once in the constructor and is re-bound by bind() for
 * whatever message the adapter gives it, so every view field may still hold values from an earlier
 * message.
 */
public class WatchDownloadItemHolder extends  RecyclerView.ViewHolder implements NoticeItemBinder {
    private Activity activity;
    private BralalorApp app;

    private LinearLayout timeLayout;

    private BorderTextView timeText;
    private TextView timeView;
    private TextView fileNameText;
    private ImageView coverView;
    private TextView statusText;

    private View contentView;

    private int pendingIndex = 0;

    /**
     * Kept in a field so the popup's own click listeners can dismiss it; each long press replaces
     * it with a new popup.
     */
    private NoticeActionPopup menuPopup;

    private ImageDownloadHelper imageHelper;

    public WatchDownloadItemHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // The cast assumes the activity's Application is a BralalorApp; app is later used for the
        // current user, device config, Wi-Fi state and stored values.
        this.app = (BralalorApp)activity.getApplication();

        timeLayout = itemView.findViewById(R.id.time_ly);
        timeText = itemView.findViewById(R.id.time_txt);
        // The header background colour is set once here, because only the text changes between
        // binds.
        timeText.setContentColorResource(R.color.color_bg_time);
        timeView = itemView.findViewById(R.id.time);
        fileNameText = itemView.findViewById(R.id.tv_download_file_name);
        coverView = itemView.findViewById(R.id.iv_download_file);
        statusText = itemView.findViewById(R.id.tv_download_text);
        contentView = itemView.findViewById(R.id.content);

        // One helper per holder, reused for every cover this row loads.
        imageHelper = new ImageDownloadHelper(activity);
    }

    /**
     * Fills the row for msg; pendingDisplayTime is only compared by day to decide whether this row
     * shows a date header.
     */
    @Override
    public void bind(NoticeMsgData msg, String pendingDisplayTime) {
        // The header appears when pendingDisplayTime is the asterisk sentinel or falls on a
        // different day from this message. For example, two times on the same day make the getDay
        // results equal, so the header is hidden.
        if (pendingDisplayTime.equals("**********") ||
                !TimeUtil.getDay(msg.getMsgTime()).equals(TimeUtil.getDay(pendingDisplayTime))) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, msg.getMsgTime()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // The per-item time is set on every bind, whether or not the header is shown.
        timeView.setText(TimeUtil.getNoticeMsgDisplayTime(activity, msg.getMsgTime()));

        String content = msg.getContent();
        // The content is parsed twice: the top-level object holds the file name, text and status
        // fields, while its "data" field is itself a JSON string holding the cover URL and the
        // track and album ids.
        JSONObject json = (JSONObject) JSONValue.parse(content);
        JSONObject dataJson = (JSONObject)JSONValue.parse((String)json.get("data"));

        String fileName = (String)json.get("file");
        String url = (String)dataJson.get("cover_url");
        Object trackId = dataJson.get("track_id");
        Object albumId = dataJson.get("album_id");

        // Stays 0 for notice types other than 16 and 8; neither click branch acts on status 0 in
        // the downloaded-track path.
        int downloadStatus = 0;

        // Type 16 takes its display text straight from the message and its status from "subtype";
        // type 8 builds the text from "status". Any other type leaves statusText as it was.
        if (msg.getNoticeType() == 16) {
            statusText.setText((String)json.get("text"));
            downloadStatus = (Integer)json.get("subtype");
        } else if (msg.getNoticeType() == 8) {
            downloadStatus = (Integer)json.get("status");
            if (downloadStatus == 100) {
                statusText.setText(R.string.story_download_success);
            } else if (downloadStatus == 105) {
                statusText.setText(R.string.story_download_fail);
                String failReason = (String)json.get("reason");
                if (failReason != null && failReason.length() > 0) {
                    String reason = activity.getString(R.string.story_download_fail);
                    if (failReason.equals("1")) {
                        reason = activity.getString(R.string.story_download_timeout);
                    } else if (failReason.equals("2")) {
                        reason = activity.getString(R.string.story_download_space_not_enough);
                    } else if (failReason.equals("3")) {
                        reason = activity.getString(R.string.story_download_repeat);
                    } else if (failReason.equals("4")) {
                        reason = activity.getString(R.string.story_download_wifi_disconnect);
                    } else if (failReason.equals("5")) {
                        reason = activity.getString(R.string.story_download_network_error);
                    }
                    statusText.setText(reason);
                }
            }
        }

        fileNameText.setText(fileName);

        // The URL is tagged on the view before loading. The holder can be re-bound to another
        // message before an earlier download finishes, and the tag check in the listener drops any
        // bitmap whose URL no longer matches.
        coverView.setTag(R.id.iv_download_file, url);
        Bitmap bitmap = imageHelper.downloadImage(url, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String url, Bitmap bitmap) {
                if (coverView != null && bitmap != null && url != null
                        && url.equals(coverView.getTag(R.id.iv_download_file))) {
                    coverView.setImageBitmap(bitmap);
                }
            }
        });

        // When downloadImage returns a bitmap directly it is shown at once. Otherwise the default
        // track image stays in place until the listener delivers the cover.
        if (bitmap != null)
            coverView.setImageBitmap(bitmap);
        else
            coverView.setImageResource(R.drawable.track_default);

        // The anonymous listeners can only capture effectively final locals, and downloadStatus is
        // reassigned above, so it is copied here.
        int finalDownloadStatus = downloadStatus;
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch is always the first entry in the watch list of the family found by the
                // message's group id. It is looked up at click time, not bind time.
                WatchData watchData = app.getCurUser().queryFamilyByGid(msg.getGid()).getWatchlist().get(0);

                // story switch on without online music: open the downloaded track
                if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),
                        watchData.getMachSn()).getSwitch_story() &&
                        (!app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),
                                watchData.getMachSn()).getSwitch_story() ||
                                !app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),
                                        watchData.getMachSn()).getSwitch_music_online())) {
                    // Status 100 plays the downloaded track, status 105 opens the watch's track
                    // list, and any other status does nothing.
                    if (finalDownloadStatus == 100) {
                        // Plays at once on Wi-Fi or when playing without Wi-Fi was already
                        // allowed; otherwise a dialog asks first.
                        if (app.isWifiEnabled() || XimalayaInstant.getInstance(app).isPlayWithoutWifi()) {
                            // The ids are stored as strings in app values, while the intent below
                            // carries them as Integer extras.
                            app.setValue("ximalaya_album_id", "" + albumId);
                            app.setValue("ximalaya_track_id", "" + trackId);
                            Intent intent = new Intent(activity, XimalayaPlayerActivity.class);
                            String eid = app.getCurUser().queryFamilyByGid(msg.getGid()).getWatchlist().get(0).getEid();
                            intent.putExtra("isWatchDownLoadMessage","1");
                            intent.putExtra("ximalaya_album_id", (Integer)albumId);
                            intent.putExtra("ximalaya_track_id", (Integer)trackId);
                            intent.putExtra("watch_id", eid);
                            activity.startActivity(intent);
                        } else {
                            // The first listener, labelled cancel, does nothing. The confirm
                            // listener permanently allows playing without Wi-Fi, so later taps
                            // skip this dialog, then launches the player with the same extras as
                            // the direct path.
                            DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.ximalaya_story_play_title,fileName),
                                    activity.getString(R.string.ximalaya_play_story_start), new DialogClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, activity.getText(R.string.cancel).toString(), new DialogClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            XimalayaInstant.getInstance(activity).setPlayWithoutWifi(true);
                                            app.setValue("ximalaya_album_id", "" + albumId);
                                            app.setValue("ximalaya_track_id", "" + trackId);
                                            Intent intent = new Intent(activity, XimalayaPlayerActivity.class);
                                            String eid = app.getCurUser().queryFamilyByGid(msg.getGid()).getWatchlist().get(0).getEid();
                                            intent.putExtra("isWatchDownLoadMessage","1");
                                            intent.putExtra("ximalaya_album_id", (Integer)albumId);
                                            intent.putExtra("ximalaya_track_id", (Integer)trackId);
                                            intent.putExtra("watch_id", eid);
                                            activity.startActivity(intent);
                                        }
                                    }, activity.getText(R.string.confirm).toString()).show();
                        }
                    } else if (finalDownloadStatus == 105) {
                        Intent intent = new Intent(activity, WatchTrackActivity.class);
                        intent.putExtra("watch_id", app.getCurUser().queryFamilyByGid(msg.getGid()).getWatchlist().get(0).getEid());
                        activity.startActivity(intent);
                    }
                } else {
                    // Reached when the story switch is off or online music is on; the same Wi-Fi
                    // check and dialog guard the online player.
                    if (app.isWifiEnabled() || XimalayaInstant.getInstance(app).isPlayWithoutWifi()) {
                        Intent intent = new Intent(activity, OnLineMediaPlayerActivity.class);
                        // The extra joins the album id and track id into one string, with no
                        // separator.
                        intent.putExtra("trackid", (String) albumId + (String) trackId);
                        intent.putExtra("type", "0");
                        activity.startActivity(intent);
                    } else {
                        DialogUtil.CustomNormalDialog(activity, activity.getString(R.string.ximalaya_story_play_title,fileName),
                                activity.getString(R.string.ximalaya_play_story_start), new DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, activity.getText(R.string.cancel).toString(), new DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        XimalayaInstant.getInstance(activity).setPlayWithoutWifi(true);
                                        Intent intent = new Intent(activity, OnLineMediaPlayerActivity.class);
                                        intent.putExtra("trackid", (String) albumId + (String) trackId);
                                        intent.putExtra("type", "0");
                                        activity.startActivity(intent);
                                    }
                                }, activity.getText(R.string.confirm).toString()).show();
                    }
                }
            }
        });

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first action marks only this message with status 2, writes it back to the
                // store and posts a clear event whose notice_type is mapped from this message's
                // type.
                menuPopup = new NoticeActionPopup(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                        msg.setStatus(2);
                        ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(msg.getGid(), app.getCurUser().getEid(), msg, msg.getMsgTime());
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        event.putExtra("notice_type", NoticeTypeMapper.toNoticeType(msg.getNoticeType()));
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second action asks for confirmation, then deletes every stored
                        // message for this group and the current user, and posts a clear event
                        // with notice_type 100. Cancel does nothing.
                        menuPopup.dismiss();
                        DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title),
                                activity.getString(R.string.clear_message_text)
                                , new DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, activity.getString(R.string.cancel), new DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(msg.getGid(), app.getCurUser().getEid());
                                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                        event.putExtra("notice_type", 100);
                                        LiveEventBus.get("connect").postOrderly(event);
                                    }
                                }, activity.getString(R.string.confirm)).show();
                    }
                }, null, null);

                // The popup is centred over the activity's notice_message_layout, not anchored to
                // the pressed row.
                menuPopup.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER, 0, 0);

                // Returning true consumes the long press, so releasing the finger does not
                // also trigger the click listener above.
                return true;
            }
        });
    }
}
