/*
 * Shows one electronic-fence notice as a row in a RecyclerView list. bind parses the message's
 * JSON content, builds a sentence from the event, the fence type and the available time fields,
 * and sets a matching icon and area label. It then installs tap and long-press handlers on the
 * content area. The views are found once in the constructor and overwritten on every bind, because
 * holders are reused across rows. A tap opens one of two warning detail screens, chosen by a
 * stored map setting. A long press opens a popup whose mark-read and delete actions update
 * ChatMsgStore and post a clear event on the connect LiveEventBus channel.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.welderex.wear.NoticeActionPopup;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.SecurityWarnningActivity;
import com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SafeAreaItemHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    /**
     * The hosting Activity supplies string resources, the application object that gives the
     * current user and settings, and the root view the popup is centred on.
     */
    private Activity activity;
    private LinearLayout timeLayout;
    private BorderTextView borderTimeText;
    private TextView timeText;
    private TextView sosItemText;
    private TextView sosLocationText;
    /**
     * Kept as a field so the popup's own action listeners can dismiss it; every long press builds
     * a new popup and replaces this reference.
     */
    private NoticeActionPopup popupWindow;
    private LinearLayout contentLayout;
    private ImageView safeAreaIcon;
    private TextView areaInfoText;

    /**
     * The layout must contain time_ly, time_txt, time, sos_item_txt, sos_location_txt, content,
     * safeviewicon and tv_area_info with the view types cast here, or construction throws a
     * ClassCastException or NullPointerException.
     */
    public SafeAreaItemHolder(View containerView, Activity activity) {
        super(containerView);
        this.activity = activity;
        timeLayout = (LinearLayout)containerView.findViewById(R.id.time_ly);
        borderTimeText = (BorderTextView)containerView.findViewById(R.id.time_txt);
        borderTimeText.setContentColorResource(R.color.color_bg_time);
        timeText = (TextView)containerView.findViewById(R.id.time);
        sosItemText = (TextView)containerView.findViewById(R.id.sos_item_txt);
        sosLocationText = (TextView)containerView.findViewById(R.id.sos_location_txt);
        contentLayout = (LinearLayout)containerView.findViewById(R.id.content);
        safeAreaIcon = (ImageView)containerView.findViewById(R.id.safeviewicon);
        areaInfoText = (TextView)containerView.findViewById(R.id.tv_area_info);
    }

    /**
     * preTime is compared by calendar day with this message's timestamp to decide whether the row
     * starts a new day group.
     */
    @Override
    public void bind(NoticeMsgData noticeMsg, String preTime) {
        String eid = noticeMsg.getEid();
        // The day header shows when preTime equals the marker string or falls on another day than
        // this message, for example a message on one day that follows one from the previous day.
        // On the same day it is hidden explicitly, because a recycled holder may still show the
        // header from its last row.
        if (preTime.equals("**********")
                || !TimeUtil.getDay(noticeMsg.getTimeStamp()).equals(TimeUtil.getDay(preTime))) {
            timeLayout.setVisibility(View.VISIBLE);
            borderTimeText.setText(TimeUtil.getDisplayTime2(activity,noticeMsg.getTimeStamp()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        // The per-message time is set on every bind, whether or not the day header is visible.
        timeText.setText(TimeUtil.getNoticeMsgDisplayTime(activity,noticeMsg.getTimeStamp()));
        // The content must parse to a JSON object holding both an EFence object and a Location
        // object; desc, timestamp and ctime are read from Location as strings.
        JSONObject msgObj = (JSONObject)JSONValue.parse(noticeMsg.getContent());
        JSONObject eFenceObj = (JSONObject) msgObj.get("EFence");
        JSONObject locateObj = (JSONObject) msgObj.get("Location");
        String locateDesc = (String) locateObj.get("desc");
        String timeStamp = (String) locateObj.get("timestamp");
        String cTime = (String)locateObj.get("ctime");
        String event = (String) msgObj.get("event");
        // The watch's display name comes from the current user's nickname lookup by the message's
        // eid, and is the first format argument of every sentence below.
        String watchName = ((BralalorApp)activity.getApplication()).getCurUser().queryNicknameByEid(noticeMsg.getEid());

        StringBuilder builder = new StringBuilder();
        // A non-blank event selects the newer format, where event is in or out and EFence.etype is
        // danger, safe or city. Any other combination appends nothing, so the sentence view is set
        // to empty text.
        if(StrUtil.isNotBlank(event)) {
            // 电子围栏新消息
            String etype = (String)eFenceObj.get("etype");
            if("in".equals(event)) {
                // For danger and safe fences the time comes from ctime when present, else from
                // timestamp, else an untimed sentence is used. For example, a null ctime and a set
                // timestamp give watch_at_time_in_danger_area with getTimeHHMM(timestamp).
                if("danger".equals(etype)) {
                    //手表进入电子围栏的危险区域
                    if(cTime == null) {
                        if (timeStamp == null) {
                            // 获取进入电子围栏时间出现错误
                            builder.append(activity.getString(R.string.watch_in_danger_area,watchName));
                        } else {
                            builder.append(activity.getString(R.string.watch_at_time_in_danger_area, watchName,TimeUtil.getTimeHHMM(timeStamp)));
                        }
                    }else{
                        builder.append(activity.getString(R.string.watch_at_time_in_danger_area, watchName,TimeUtil.getTimeHHMM(cTime)));
                    }
                    // Entering a danger fence uses the outsafearea icon, the same one shown for
                    // leaving a safe fence, while the label names the danger area.
                    safeAreaIcon.setBackgroundResource(R.drawable.outsafearea);
                    areaInfoText.setText(activity.getString(R.string.danger_area));
                } else if("safe".equals(etype)) {
                    // 手表进入电子围栏的安全区域
                    if(cTime == null){
                        if(timeStamp == null) {
                            // 获取进入电子围栏时间出现错误
                            builder.append(activity.getString(R.string.watch_in_safe_area,watchName));
                        } else {
                            builder.append(activity.getString(R.string.watch_at_time_in_safe_area, watchName,TimeUtil.getTimeHHMM(timeStamp)));
                        }
                    }else {
                        builder.append(activity.getString(R.string.watch_at_time_in_safe_area, watchName,TimeUtil.getTimeHHMM(cTime)));
                    }
                    safeAreaIcon.setBackgroundResource(R.drawable.insafearea);
                    areaInfoText.setText(activity.getString(R.string.guard_efence));
                } else if("city".equals(etype)) {
                    // 手表到达某个城市
                    String efName = (String)eFenceObj.get("efname");
                    // A missing efname is replaced before formatting, since a null string argument
                    // would be printed as the word null inside the sentence.
                    if(efName == null) {
                        // 名称为空则赋值为...
                        efName = "...";
                    }
                    // City fences ignore ctime; the time is taken only from timestamp, and without
                    // it the already-arrived sentence is used.
                    if(timeStamp == null) {
                        builder.append(activity.getString(R.string.watch_already_arrive_safe_area,watchName, efName));
                    } else {
                        builder.append(activity.getString(R.string.watch_at_time_arrive_safe_area, watchName, TimeUtil.getTimeHHMM(timeStamp),efName));
                    }
                    safeAreaIcon.setBackgroundResource(R.drawable.insafearea);
                    areaInfoText.setText(activity.getString(R.string.watch_city_area));
                }
            } else if("out".equals(event)) { // 离开电子围栏
                if("danger".equals(etype)) {
                    // 离开电子围栏的危险区域
                    if(cTime == null) {
                        if(timeStamp == null) {
                            // 获取离开电子围栏时间出现错误
                            builder.append(activity.getString(R.string.watch_out_danger_area,watchName));
                        } else {
                            builder.append(activity.getString(R.string.watch_at_time_out_danger_area, watchName, TimeUtil.getTimeHHMM(timeStamp)));
                        }
                    }else {
                        builder.append(activity.getString(R.string.watch_at_time_out_danger_area, watchName, TimeUtil.getTimeHHMM(cTime)));
                    }
                    // Leaving a danger fence uses the insafearea icon, the reverse of entering
                    // one.
                    safeAreaIcon.setBackgroundResource(R.drawable.insafearea);
                    areaInfoText.setText(activity.getString(R.string.danger_area));
                } else if("safe".equals(etype)) {
                    // 离开电子围栏的安全区域
                    if(cTime == null) {
                        if(timeStamp == null) {
                            // 获取离开电子围栏时间出现错误
                            builder.append(activity.getString(R.string.watch_out_safe_area,watchName));
                        } else {
                            builder.append(activity.getString(R.string.watch_at_time_out_safe_area, watchName, TimeUtil.getTimeHHMM(timeStamp)));
                        }
                    }else {
                        builder.append(activity.getString(R.string.watch_at_time_out_safe_area, watchName, TimeUtil.getTimeHHMM(cTime)));
                    }
                    // For safe fences the label is guard_efence in both directions; only the icon
                    // differs between in and out.
                    areaInfoText.setText(activity.getString(R.string.guard_efence));
                    safeAreaIcon.setBackgroundResource(R.drawable.outsafearea);
                } else if("city".equals(etype)) {
                    // 手表离开某个城市
                    String efName = (String)eFenceObj.get("efname");
                    if(efName == null) {
                        // 名称为空则赋值为...
                        efName = "...";
                    }
                    if(timeStamp == null) {
                        // Both city sentences take the watch name, and the timed one takes the
                        // time before the fence name, so argument order must match the string
                        // resources.
                        builder.append(activity.getString(R.string.watch_already_leave_safe_area,watchName, efName));
                    } else {
                        builder.append(activity.getString(R.string.watch_at_time_leave_safe_area, watchName,TimeUtil.getTimeHHMM(timeStamp),efName));
                    }
                    safeAreaIcon.setBackgroundResource(R.drawable.outsafearea);
                    areaInfoText.setText(activity.getString(R.string.watch_city_area));
                }
            }

        } else {

            // 旧行标手表平台电子围栏
            int type = (Integer) eFenceObj.get("Type");
            // Without an event the older format is read: EFence.Type must be present as an
            // integer, because it is unboxed, and Name gives the fence name. The area label is set
            // to guard_efence before the type check, so every message in this format shows it.
            String name = (String) eFenceObj.get("Name");
            areaInfoText.setText(activity.getString(R.string.guard_efence));
            // Only Type values 1 and 2 append text and set an icon; any other value leaves the
            // sentence empty.
            if (type == 1) { // 进入电子围栏
                if (timeStamp == null) {
                    // 手表已经到达安全区域（x安全区域）
                    builder.append(activity.getString(R.string.watch_already_arrive_safe_area, watchName, name));
                } else {
                    // 我于X时X分到达安全区域（x安全区域）
                    builder.append(activity.getString(R.string.watch_at_time_arrive_safe_area, watchName, TimeUtil.getTimeHHMM(timeStamp), name));
                }
                safeAreaIcon.setBackgroundResource(R.drawable.insafearea);
            } else if (type == 2) { // 离开电子围栏
                if (timeStamp == null) {
                    // 手表已经离开安全区域（x安全区域）
                    builder.append(activity.getString(R.string.watch_already_leave_safe_area, watchName, name));
                } else {
                    // 手表已于XX时XX分离开xx安全区域
                    builder.append(activity.getString(R.string.watch_at_time_leave_safe_area, watchName, TimeUtil.getTimeHHMM(timeStamp), name));
                }
                safeAreaIcon.setBackgroundResource(R.drawable.outsafearea);
            }
        }

        // The accumulated sentence is set even when empty, so a reused holder never keeps text
        // from its previous row.
        sosItemText.setText(builder);
        // The location description from Location.desc is shown under the sentence as it arrives,
        // including null.
        sosLocationText.setText(locateDesc);

        // Both listeners are replaced on every bind, so they capture the message this recycled
        // holder currently shows and not an earlier one.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change_map defaults to 1 when unset; the value 1 opens SecurityWarnningActivity
                // and any other value opens SecurityWarnningBaiduActivity.
                int locateChange = ((BralalorApp)activity.getApplication()).getIntValue("change_map", 1);
                Intent i = null;
                if (locateChange==1) {
                    i = new Intent(activity, SecurityWarnningActivity.class);
                } else {
                    i = new Intent(activity, SecurityWarnningBaiduActivity.class);
                }
                Bundle bd = new Bundle();
                // The whole message is handed to the detail screen as a Parcelable under
                // NoticeMsgData.PARCEL_KEY.
                bd.putParcelable(NoticeMsgData.PARCEL_KEY, noticeMsg);
                i.putExtras(bd);
                activity.startActivity(i);
            }
        });
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The first listener handles mark-read and the second handles delete; the last two
                // constructor arguments are passed as null.
                popupWindow = new NoticeActionPopup(activity, new View.OnClickListener() {  // mark

                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the store update and the event post.
                        popupWindow.dismiss();
                        //标记为已读
                        noticeMsg.setStatus(2);
                        ChatMsgStore msgDb = ChatMsgStore.obtain(activity.getApplicationContext());
                        // The changed status is persisted under the message key and the current
                        // user's eid, with the message's own timestamp passed along.
                        msgDb.updateChatMsg2(noticeMsg.getMsgKey(), ((BralalorApp)activity.getApplication()).getCurUser().getEid(), noticeMsg, noticeMsg.getTimeStamp());

                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        // notice_type is derived from the message type through NoticeTypeMapper,
                        // and postOrderly sends the event on the connect channel.
                        event.putExtra("notice_type", NoticeTypeMapper.toNoticeType(noticeMsg.getType()));
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                }, new View.OnClickListener() {  // delete

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        // Deletion does not happen on the popup tap. It waits for the dialog's
                        // confirm button, whose listener is the one passed just before the confirm
                        // label; the listener before the cancel label does nothing.
                        DialogUtil.CustomALertDialog(activity,
                                activity.getString(R.string.clear_notice_message_title),
                                activity.getString(R.string.clear_message_text),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                },
                                activity.getString(R.string.cancel),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        ChatMsgStore msgDb = ChatMsgStore.obtain(activity.getApplicationContext());
                                        // Messages are deleted by message key and the current
                                        // user's eid. The event then carries a fixed notice_type
                                        // of 100 instead of the mapped type used by mark-read.
                                        msgDb.deleteChatMsgs(noticeMsg.getMsgKey(), ((BralalorApp)activity.getApplication()).getCurUser().getEid());
                                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                        event.putExtra("notice_type", 100);
                                        LiveEventBus.get("connect").postOrderly(event);
                                    }
                                },
                                activity.getString(R.string.confirm)
                        ).show();
                    }
                }, null, null);
               // The popup is centred on the activity's notice_message_layout rather than on this
               // row, so that id must exist in the hosting activity's layout.
               popupWindow.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER, 0, 0);
               // Returning true consumes the long press, so the tap that opens the detail screen
               // is not delivered.
               return true;
            }
        });
    }
}
