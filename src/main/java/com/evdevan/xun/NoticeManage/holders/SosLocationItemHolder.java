/*
 * Shows one help-request notice as a RecyclerView row. bind shows a day header when the day
 * changes, the message time, a sentence chosen by message type and the location description parsed
 * from the message's JSON content. The views are found once in the constructor and refilled on
 * every bind, because holders are reused. A tap opens one of two warning screens, chosen by the
 * change_map setting. A long press opens a popup to mark the message read, or to delete it after a
 * confirmation dialog; each action posts a clear event on the connect LiveEventBus channel.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SosLocationItemHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private Activity activity;
    private LinearLayout timeLayout;
    private BorderTextView borderTimeText;
    private TextView timeText;
    private TextView sosItemText;
    private TextView locationText;
    private ImageView iconView;
    /**
     * Kept as a field so the popup's action listeners can dismiss it; it is replaced on every long
     * press.
     */
    private NoticeActionPopup popupWindow;
    private RelativeLayout contentLayout;

    /**
     * The layout must provide time_ly, time_txt, time, sos_item_txt, sos_location_txt,
     * icon_content and a RelativeLayout content_layout, or the casts here fail.
     */
    public SosLocationItemHolder(View containerView, Activity activity) {
        super(containerView);
        this.activity = activity;
        timeLayout = (LinearLayout)containerView.findViewById(R.id.time_ly);
        borderTimeText = (BorderTextView)containerView.findViewById(R.id.time_txt);
        borderTimeText.setContentColorResource(R.color.color_bg_time);
        timeText = (TextView)containerView.findViewById(R.id.time);
        sosItemText = (TextView)containerView.findViewById(R.id.sos_item_txt);
        locationText = (TextView)containerView.findViewById(R.id.sos_location_txt);
        iconView = (ImageView)containerView.findViewById(R.id.icon_content);
        contentLayout = (RelativeLayout)containerView.findViewById(R.id.content_layout);
    }

    @Override
    public void bind(NoticeMsgData noticeMsg, String preTime) {
        String eid = noticeMsg.getEid();
        // The header shows when preTime equals the marker string or falls on a different day than
        // this message. Otherwise it is hidden explicitly, because a recycled holder may still
        // show it.
        if (preTime.equals("**********")
                || !TimeUtil.getDay(noticeMsg.getTimeStamp()).equals(TimeUtil.getDay(preTime))) {
            timeLayout.setVisibility(View.VISIBLE);
            borderTimeText.setText(TimeUtil.getDisplayTime2(activity,noticeMsg.getTimeStamp()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        timeText.setText(TimeUtil.getNoticeMsgDisplayTime(activity,noticeMsg.getTimeStamp()));
        // The content must parse to a JSON object with a Location object; no fence data is read
        // here.
        JSONObject msgObj = (JSONObject)JSONValue.parse(noticeMsg.getContent());

        // Message type 20 selects the collisioned sentence and every other type gets ask_for_help.
        // Both take the nickname the current user resolves for the message's eid.
        if (noticeMsg.getType() == 20) {
            //碰撞
            sosItemText.setText(activity.getString(R.string.collisioned,((BralalorApp)activity.getApplication()).getCurUser().queryNicknameByEid(noticeMsg.getEid())));
        }else {
            //求救
            sosItemText.setText(activity.getString(R.string.ask_for_help,((BralalorApp)activity.getApplication()).getCurUser().queryNicknameByEid(noticeMsg.getEid())));
        }
        JSONObject locateObj = (JSONObject) msgObj.get("Location");
        String locateDesc = (String) locateObj.get("desc");
        // Only Location.desc is shown, and it is set on every bind so reused rows never keep old
        // text.
        locationText.setText(locateDesc);

        // The listeners are reinstalled on each bind, so they act on the message currently bound
        // to this reused holder.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change_map defaults to 1; the value 1 opens SecurityWarnningActivity, and any
                // other value opens SecurityWarnningBaiduActivity with the same Parcelable extra.
                int locateChange = ((BralalorApp)activity.getApplication()).getIntValue("change_map", 1);
                Intent i = null;
                if (locateChange==1) {
                    i = new Intent(activity, SecurityWarnningActivity.class);
                } else {
                    i = new Intent(activity, SecurityWarnningBaiduActivity.class);
                }
                Bundle bd = new Bundle();
                bd.putParcelable(NoticeMsgData.PARCEL_KEY,noticeMsg);
                i.putExtras(bd);
                activity.startActivity(i);
            }
        });

        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The first listener marks the message read, and the second asks to delete it; the
                // two trailing arguments are null.
                popupWindow = new NoticeActionPopup(activity, new View.OnClickListener() {  // mark

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        //标记为已读
                        noticeMsg.setStatus(2);
                        ChatMsgStore msgDb = ChatMsgStore.obtain(activity.getApplicationContext());
                        // The new status is stored under the message key and current user's eid.
                        // The event's notice_type is then derived from the message type through
                        // NoticeTypeMapper.
                        msgDb.updateChatMsg2(noticeMsg.getMsgKey(), ((BralalorApp)activity.getApplication()).getCurUser().getEid(), noticeMsg, noticeMsg.getTimeStamp());

                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        event.putExtra("notice_type", NoticeTypeMapper.toNoticeType(noticeMsg.getType()));
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                }, new View.OnClickListener() {  // delete

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        // Nothing is deleted until the dialog's confirm button is pressed; its
                        // listener is the one placed just before the confirm label.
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
                                        // Deletion uses the message key and current user's eid,
                                        // then posts the clear event with a fixed notice_type of
                                        // 100.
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
                // The popup is centred on the activity's notice_message_layout, which the hosting
                // activity's layout must contain.
                popupWindow.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER, 0, 0);
                // Returning true consumes the long press, so the tap that opens the detail
                // screen does not also fire.
                return true;
            }
        });
    }
}
