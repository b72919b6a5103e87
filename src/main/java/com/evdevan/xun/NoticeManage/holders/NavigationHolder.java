/*
 * Fills one navigation notice row with a day header, the notice time, a line built from the
 * watch's nickname and the route plan's fence name, and the route description. Tapping the icon
 * opens one of two map activities, picked by the stored change_map value, and passes the notice as
 * a parcelable extra. A long press opens a popup with two actions. One marks this notice with
 * status 2, saves it and posts a clear event with its mapped notice type. The other asks for
 * confirmation, then deletes the messages under the notice's message key and posts a clear event
 * with type 100. Both events go in order on the LiveEventBus "connect" channel.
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

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.NavigationNoticeActivity;
import com.evdevan.xun.NoticeManage.activitys.NavigationNoticeBaiduActivity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class NavigationHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private Activity activity;
    private LinearLayout timeLayout;
    private BorderTextView timeTextView;
    private TextView itemText;
    private TextView locationText;
    private ImageView iconView;
    private NoticeActionPopup popupWindow;
    private TextView timeDisplayView;

    /**
     * Looks up the row's views once and gives the day header its background color. bind only
     * reuses these views.
     */
    public NavigationHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.timeLayout = (LinearLayout) itemView.findViewById(R.id.time_ly);
        this.timeTextView = (BorderTextView) itemView.findViewById(R.id.time_txt);
        this.timeTextView.setContentColorResource(R.color.color_bg_time);
        this.timeDisplayView = (TextView) itemView.findViewById(R.id.time);
        this.itemText = (TextView) itemView.findViewById(R.id.navi_item_txt);
        this.locationText = (TextView) itemView.findViewById(R.id.navi_location_txt);
        this.iconView = (ImageView) itemView.findViewById(R.id.icon_content);
    }

    @Override
    public void bind(final NoticeMsgData noticeMsgData, String curDate) {
        String eid = noticeMsgData.getEid();
        BralalorApp app = (BralalorApp) activity.getApplication();

        // The watch is found among the current user's watches by the notice's eid. Its nickname
        // fills the first placeholder of the row text.
        WatchData curWatch= app.getCurUser().queryWatchDataByEid(eid);

        // The day header is hidden only when curDate differs from the literal checked here and
        // names the same day as the notice.
        if(!curDate.equals("**********") && TimeUtil.getDay(noticeMsgData.getTime()).equals(TimeUtil.getDay(curDate))){
            timeLayout.setVisibility(View.GONE);
        }else {
            timeLayout.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtil.getDisplayTime2(activity, noticeMsgData.getTime()));
        }
        this.timeDisplayView.setText(TimeUtil.getNoticeMsgDisplayTime(this.activity, noticeMsgData.getTime()));

        String nick = null;
        String plan = "";
        String describe = "";

        // Each level is read directly, so the content must hold a route_plan object with an EFENCE
        // object that has a Name, plus a describe string.
        JSONObject jsonContent = (JSONObject)JSONValue.parse(noticeMsgData.getContent());
        JSONObject routePlanObj = (JSONObject)jsonContent.get("route_plan");
        JSONObject efence = (JSONObject)routePlanObj.get("EFENCE");
        plan = (String)efence.get("Name");
        describe = (String)routePlanObj.get("describe");

        // The placeholders of navigation_notice are filled in order: the watch nickname first,
        // then the fence name.
        Object[] args = new Object[2];
        args[0] = curWatch.getNickname();
        args[1] = plan;
        nick = this.activity.getResources().getString(R.string.navigation_notice,args);

        this.itemText.setText(nick);
        this.locationText.setText(describe);
        this.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The default of 1 applies when change_map is not stored, so
                // NavigationNoticeActivity opens unless another value was saved.
                if(app.getIntValue("change_map", 1) == 1) {
                    intent = new Intent(activity, NavigationNoticeActivity.class);
                }else {
					intent = new Intent(activity, NavigationNoticeBaiduActivity.class);
                }
                Bundle bundle = new Bundle();
                // The whole notice is passed under NoticeMsgData.EXTRA_KEY for the map screen to
                // read.
                bundle.putParcelable(NoticeMsgData.EXTRA_KEY,noticeMsgData);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        this.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press builds a new popup and keeps it in the field, so its own click
                // listeners can dismiss it.
                popupWindow = new NoticeActionPopup(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Status 2 is set on the notice object before updateChatMsg2 stores it
                        // under the notice's message key and the current user's eid.
                        noticeMsgData.setStatus(2);
                        ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(noticeMsgData.getMsgKey(),
                                app.getCurUser().getEid(),noticeMsgData,noticeMsgData.getTime());
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        // NoticeTypeMapper turns the stored notice type into the value the clear
                        // event carries.
                        connectEvent.putExtra("notice_type", NoticeTypeMapper.toNoticeType(noticeMsgData.getType()));
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The arguments are title, text, the cancel listener (which does nothing)
                        // and its label, then the confirm listener and its label.
                        DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title), activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, activity.getString(R.string.cancel),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(noticeMsgData.getMsgKey(),app.getCurUser().getEid());
                                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                        // Unlike the single-notice action, this event carries the
                                        // fixed type 100 and not the mapped type.
                                        connectEvent.putExtra("notice_type", 100);
                                        LiveEventBus.get("connect").postOrderly(connectEvent);
                                    }
                                }, activity.getString(R.string.confirm)).show();
                    }
                },null, null);
                // The popup is centered over notice_message_layout. Returning true consumes the
                // long press, so the icon's click listener does not also run.
                popupWindow.showAtLocation((View) activity.findViewById(R.id.notice_message_layout),Gravity.CENTER, 0, 0);
                return true;
            }
        });
    }
}
