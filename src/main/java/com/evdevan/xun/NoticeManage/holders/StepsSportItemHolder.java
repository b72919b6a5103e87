/*
 * Binds a sport notice into a list row. It reads a JSON object from the notice content, shows its
 * steps value as the title and its msg value as the body, and shows the day header only when the
 * day changes. A tap opens the sport screen for the notice's watch. A long press opens a popup
 * that marks the notice or, after confirmation, deletes its messages, each followed by a clear
 * event on the connect bus.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.SportActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * View references are looked up once; no notice is kept in a field because nothing here completes
 * after bind returns, and the listeners capture the notice directly.
 */
public class StepsSportItemHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {

    private LinearLayout timeLayout;
    private LinearLayout contentLayout;
    private BorderTextView timeText;
    private TextView timeLabel,titleText,contentText;
    private Activity activity;
    private BralalorApp app;
    /**
     * Kept so the popup's own click handlers can dismiss it; it is replaced on every long press.
     */
    private NoticeActionPopup actionPopup;
    public StepsSportItemHolder(View itemView, Activity activ) {
        super(itemView);
        activity = activ;
        app = (BralalorApp) activ.getApplication();
        timeLayout = itemView.findViewById(R.id.time_ly);
        contentLayout = itemView.findViewById(R.id.ll_steps_ranks);
        timeText = itemView.findViewById(R.id.time_txt);
        timeText.setContentColorResource(R.color.color_bg_time);
        timeLabel = itemView.findViewById(R.id.time);
        titleText = itemView.findViewById(R.id.text_title);
        contentText = itemView.findViewById(R.id.text_content);
    }

    @Override
    public void bind(NoticeMsgData data, String latestMsgTime) {
        String userEid= data.getWatchEid();
        // Same header rule as the ranking row: the header is hidden only when latestMsgTime
        // differs from that literal and shares this message's day.
        if (!(latestMsgTime.equals("**********")) && TimeUtil.getDay(data.getMsgTime()).equals(TimeUtil.getDay(latestMsgTime))) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.getMsgTime()));
        }
        timeLabel.setText(TimeUtil.getNoticeMsgDisplayTime(activity, data.getMsgTime()));
        // The content must parse to a JSON object whose msg and steps values are strings, since
        // both are cast directly; for example {"steps":"8000","msg":"..."} puts 8000 in the title
        // and the msg text in the body.
        JSONObject jsonParse = (JSONObject) JSONValue.parse(data.getContent());
        String msg = (String) jsonParse.get("msg");
        String steps = (String) jsonParse.get("steps");
        titleText.setText(steps);
        contentText.setText(msg);
        // The tap resolves userEid to its watch record and passes that record's eid to the sport
        // screen as watchEid.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchData watchData = app.getCurUser().queryWatchDataByEid(userEid);
                Intent intent = new Intent(activity, SportActivity.class);
                intent.putExtra("watchEid",watchData.getEid());
                activity.startActivity(intent);
            }
        });

        // The long press mirrors the ranking row. The first action stores the notice with status 2
        // and posts the mapped notice type. The second asks for confirmation, then deletes the
        // messages under this key and posts type 100. Returning true consumes the press.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actionPopup = new NoticeActionPopup(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionPopup.dismiss();
                        data.setStatus(2);
                        ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(data.getMsgKey(), app.getCurUser().getEid(), data, data.getMsgTime());
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        connectEvent.putExtra("notice_type", NoticeTypeMapper.getNoticeType(data.getType()));
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionPopup.dismiss();
                        DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title), activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                            @Override
                            public void onClick(View view2) {
                            }
                        }, activity.getString(R.string.cancel), new DialogClickListener2() {
                            @Override
                            public void onClick(View view3) {
                                ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(data.getMsgKey(), app.getCurUser().getEid());
                                ConnectEvent connectEvent2 = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                connectEvent2.putExtra("notice_type", 100);
                                LiveEventBus.get("connect").postOrderly(connectEvent2);
                            }
                        }, activity.getString(R.string.confirm)).show();
                    }
                }, null, null);
                // The popup is anchored to notice_message_layout in the hosting activity, which
                // must contain that view.
                actionPopup.showAtLocation((View) activity.findViewById(R.id.notice_message_layout),Gravity.CENTER,0,0);
                return true;
            }
        });
    }
}
