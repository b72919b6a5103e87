/*
 * Binds one row of a list of guard notices. It shows a date header when the day changes, parses
 * the notice's JSON content to build a title, a description and an address, and wires tap and
 * long-press actions. A tap opens one of two security-warning activities, chosen by the app's
 * "change_map" value, and passes the whole NoticeMsgData as a parcelable. A long press shows an
 * action popup: one action marks this notice with status 2 in ChatMsgStore, and the other, after
 * confirmation, deletes every message under its key. Both actions then post a clear event on the
 * "connect" bus.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.GuardNoticeUtil;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.SecurityWarnningActivity;
import com.evdevan.xun.NoticeManage.activitys.SecurityWarnningBaiduActivity;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implementing NoticeItemBinder lets callers fill any notice row with the same bind(data, lastDay)
 * call.
 */
public class GuardMessageHolder extends RecyclerView.ViewHolder implements  NoticeItemBinder{
    private Activity activity;
    private RelativeLayout contentLayout,checkMoreLayout;
    private LinearLayout timeLineLayout;
    private ImageView navIcon,iconView;
    private TextView titleView,timeView,nameText,contentText,detailText;
    private BorderTextView timeText;

    /**
     * Recreated on each long press; its action listeners read this field to dismiss the popup that
     * is currently showing.
     */
    private NoticeActionPopup popup ;

    public GuardMessageHolder(@NonNull View itemView,Activity activity) {
        super(itemView);
        this.activity = activity;

        timeLineLayout = itemView.findViewById(R.id.group_time_line);
        timeText = itemView.findViewById(R.id.time_txt);
        // The time chip colour is fixed, so it is set once at construction rather than on each
        // bind.
        timeText.setContentColorResource(R.color.color_bg_time);

        timeView = itemView.findViewById(R.id.time);
        contentLayout = itemView.findViewById(R.id.content_layout);
        titleView = itemView.findViewById(R.id.title);
        nameText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        checkMoreLayout = itemView.findViewById(R.id.group_check_more);
        detailText = itemView.findViewById(R.id.tv_detail);
        navIcon = itemView.findViewById(R.id.iv_navi);
        iconView = itemView.findViewById(R.id.icon_view);

    }

    @Override
    public void bind(final NoticeMsgData data, final String lastDay) {
        LogUtil.e("guard_info:"+data.getContent());
        // Kept as a final local so the anonymous tap listener below can read the map setting at
        // click time.
        final BralalorApp bralalorApp = (BralalorApp)activity.getApplication();
        // The marker string is checked before getDay is called on lastDay. A notice on the same
        // day as the previous row hides the header, while a new day shows the formatted date.
        if (lastDay.equals("**********") || !TimeUtil.getDay(data.getTime()).equals(TimeUtil.getDay(lastDay))) {
            timeLineLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.getTime()));
        }else{
            timeLineLayout.setVisibility(View.GONE);
        }

        // The per-row time comes from getNoticeMsgDisplayTime, separate from the day header above
        // it.
        timeView.setText(TimeUtil.getNoticeMsgDisplayTime(activity,data.getTime()));
        // The content must parse to a JSON object whose "GType" is an Integer and whose "Location"
        // object holds string "desc" and "timestamp" values. Any other shape makes these casts or
        // unboxings throw.
        JSONObject jsobj1 = (JSONObject) JSONValue.parse(data.getContent());
        int gType = (Integer) jsobj1.get("GType");
        String sAddr = (String) ((JSONObject)jsobj1.get("Location")).get("desc");
        String timestamp = (String) ((JSONObject)jsobj1.get("Location")).get("timestamp");
        // The nickname for the notice's eid is looked up through the current user; it is used only
        // when the content has no "Trip" entry.
        String nickname = ((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.getEid());
        // Without "Trip", the title uses the code 1001 and the description comes from
        // getGuardDescription. If "Trip" is present, tripType 1 or 2 uses the trip descriptions,
        // and any other value, for example 3, uses the temporary-trip title and description.
        if(!jsobj1.containsKey("Trip")){
            titleView.setText(GuardNoticeUtil.getGuardTripDesc(bralalorApp,gType,1001));
            nameText.setText(GuardNoticeUtil.getGuardDescription(activity,gType,nickname,timestamp));
        }else{
            int tripType = (Integer) ((JSONObject)jsobj1.get("Trip")).get("tripType");
            if(tripType == 1 || tripType == 2){
                titleView.setText(GuardNoticeUtil.getGuardTripDesc(bralalorApp,gType,tripType));
                nameText.setText(GuardNoticeUtil.getTripGuardDesc(bralalorApp,jsobj1,data.getEid(),true));
            }else{
                titleView.setText(GuardNoticeUtil.getTempTripTitle(bralalorApp,jsobj1,gType));
                nameText.setText(GuardNoticeUtil.getTempTripDesc(bralalorApp,jsobj1,data.getEid()));
            }
        }
        // The address line always shows Location.desc, whichever title branch was taken.
        contentText.setText(sAddr);
        // The same listener is put on the detail text, the navigation icon and the content area,
        // so any of them opens the warning screen.
        if (!jsobj1.isEmpty()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    //地图设置为1时打开默认页面，否则打开百度地图页面
                    if (bralalorApp.getIntValue("change_map", 1) == 1){
                        intent = new Intent(activity,SecurityWarnningActivity.class);
                    }else {
                        intent = new Intent(activity,SecurityWarnningBaiduActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    // The whole notice is handed over as a parcelable under PARCEL_KEY, so the
                    // target screen gets the same data this row shows.
                    bundle.putParcelable(NoticeMsgData.PARCEL_KEY,data);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            };
            detailText.setOnClickListener(listener);
            navIcon.setOnClickListener(listener);
            contentLayout.setOnClickListener(listener);
        }

        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popup = new NoticeActionPopup(activity,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                // The status is set on the in-memory object first, because that
                                // same object is passed to updateChatMsg2 to be stored.
                                data.setStatus(2);
                                ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(data.getMsgKey(), ((BralalorApp)activity.getApplication()).getCurUser().getEid(), data,data.getTime());
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                // The type is mapped through NoticeTypeMapper so listeners learn
                                // which notice category changed; delete-all sends 100 instead.
                                event.putExtra("notice_type",NoticeTypeMapper.getNoticeType(data.getType()));
                                LiveEventBus.get("connect").postOrderly(event);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                // The listener paired with the cancel label does nothing; only the
                                // listener paired with the confirm label deletes.
                                DialogUtil.CustomALertDialog(activity,activity.getString(R.string.clear_notice_message_title),
                                        activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },activity.getString(R.string.cancel), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {
                                                // Deletes every message stored under this notice's
                                                // msgKey for the current user, not only the
                                                // long-pressed one.
                                                ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(data.getMsgKey(),((BralalorApp)activity.getApplication()).getCurUser().getEid());
                                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                                event.putExtra("notice_type",100);
                                                LiveEventBus.get("connect").postOrderly(event);
                                            }
                                        },activity.getString(R.string.confirm)).show();
                            }
                        },null,null);
                //展示弹窗位置
                popup.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER,0,0);
                // Returning true consumes the long press, so the click listener on
                // contentLayout does not fire on release.
                return true;
            }
        });
    }
}
