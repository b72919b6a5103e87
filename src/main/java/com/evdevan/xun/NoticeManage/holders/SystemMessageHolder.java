/*
 * Binds one notice message into a RecyclerView row. It picks a layout variant from the message
 * type and wires taps that open detail screens. bind is the entry point: it decides whether to
 * show a day header by comparing this message's day with the previous row's, clears old click
 * listeners, then hands off to one of four private binders. Those binders parse the message
 * content as a JSON object and fill the shared title, text, icon and detail-link views. A long
 * press opens a popup whose actions mark this message deleted or clear all messages under its key,
 * then broadcast the change on the "connect" event bus.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.WatchAppManager;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.welderex.wear.NoticeActionPopup;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleNoticeActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SystemMessageHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private LinearLayout groupTimeLine;
    private BorderTextView timeText;
    private RelativeLayout contentLayout;

    private TextView titleText;

    /**
     * Used for application access, starting screens, string lookups and finding the view the popup
     * is anchored on.
     */
    private Activity activity;
    private TextView contentText;
    private LinearLayout checkMoreGroup;
    private LinearLayout clickLayout;
    private TextView detailText;
    private ImageView naviIcon;

    private ImageView icon;
    private TextView textTitle;
    private TextView time;
    /**
     * Assigned on each long press and read by the popup's own listeners so they can dismiss it; a
     * later long press replaces it.
     */
    private NoticeActionPopup popupWindow;

    /**
     * Looks up every child view once. Rows reuse these views across bind calls, so each binder
     * must set the visibility and listeners it relies on.
     */
    public SystemMessageHolder(View itemView, Activity act) {
        super(itemView);
        activity = act;

        groupTimeLine = itemView.findViewById(R.id.group_time_line);
        timeText = itemView.findViewById(R.id.time_txt);
        timeText.setContentColorResource(R.color.color_bg_time);
        time = itemView.findViewById(R.id.time);
        contentLayout = itemView.findViewById(R.id.content_layout);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        checkMoreGroup = itemView.findViewById(R.id.group_check_more);
        detailText = itemView.findViewById(R.id.tv_detail);
        naviIcon = itemView.findViewById(R.id.iv_navi);
        icon = itemView.findViewById(R.id.icon_view);
        textTitle = itemView.findViewById(R.id.text_title);
        clickLayout = itemView.findViewById(R.id.ly_click);
    }

    /**
     * Reads title and text from the content JSON. When the object has no keys, only the download
     * icon and the check-more group are set and no tap listener is attached, so the listeners
     * cleared by bind stay null. A tap looks up the watch by the message eid and asks
     * WatchAppManager to fetch that watch's installed apps. Only on success does it open the
     * detail page for app_package; a failed fetch does nothing.
     */
    private void bindAppInstallMessage(NoticeMsgData msg) {
        LogUtil.e("app_install_info:" + msg.getContent());
        JSONObject json = (JSONObject) JSONValue.parse(msg.getContent());
        checkMoreGroup.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.download_icon);
        if (!json.isEmpty()) {
            String title = (String) json.get("title");
            String text = (String) json.get("text");
            textTitle.setText(title);
            titleText.setText(text);
            contentText.setVisibility(View.GONE);

            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BralalorApp app = (BralalorApp) activity.getApplication();
                    final WatchData wData = app.getCurUser().queryWatchDataByEid(msg.getEid());
                    String app_pkg = (String) json.get("app_package");
                    WatchAppManager.getInstance(activity).fetchInstalledApps(wData.getEid(), app, new AppStoreUtils.OperationCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            WatchAppInstallUtils.openAppDetail((BralalorApp) activity.getApplication(), activity, wData, app_pkg);
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            };

            detailText.setOnClickListener(detailClickListener);
            naviIcon.setOnClickListener(detailClickListener);
            contentLayout.setOnClickListener(detailClickListener);
        }
    }

    /**
     * Unlike the app-install binder, title, text and url are read and shown before the empty
     * check, so an empty object shows null text with no tap handling. The arrow icon is hidden,
     * but it still gets a listener along with the detail text and content area. All three open url
     * through WebViewUtil with the channel_sub_find tag.
     */
    private void bindScheduleCardMessage(NoticeMsgData msg) {
        LogUtil.e("schedule_card_info:" + msg.getContent());
        JSONObject json = (JSONObject) JSONValue.parse(msg.getContent());

        String title = (String) json.get("title");
        String text = (String) json.get("text");
        final String url = (String) json.get("url");
        textTitle.setText(title);
        titleText.setText(text);
        contentText.setVisibility(View.GONE);
        checkMoreGroup.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.icon_msg_common_yuer);
        naviIcon.setVisibility(View.GONE);
        if (!json.isEmpty()) {
            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebViewUtil.onNextPage(activity, url, "channel_sub_find");

                }
            };

            detailText.setOnClickListener(detailClickListener);
            naviIcon.setOnClickListener(detailClickListener);
            contentLayout.setOnClickListener(detailClickListener);
        }
    }

    /**
     * Handles every type not given its own case in bind. The url is taken only when the key exists
     * with a non-null value; otherwise it stays an empty string, so the TextUtils.isEmpty check in
     * the click handler treats it as absent. With no action, the row shows no detail link at all.
     */
    private void bindActionMessage(NoticeMsgData msg) {
        JSONObject json = (JSONObject) JSONValue.parse(msg.getContent());
        String title = (String) json.get("title");
        String text = (String) json.get("text");
        final String action = (String) json.get("action");
        final String data = (String) json.get("data");
        String urlTemp = "";
        if (json.containsKey("url") && json.get("url")!=null){
            urlTemp = (String) json.get("url");
        }
        final String url = urlTemp;
        textTitle.setText(title);
        titleText.setText(text);
        contentText.setVisibility(View.GONE);
        icon.setBackgroundResource(R.drawable.unknow_msg_icon);
        naviIcon.setImageResource(R.drawable.message_arrow);

        // Examples: action "long_battery_life" swaps in the low-power icon, and a tap opens
        // LongBatteryActivity. Action "FAQ" with non-empty data calls gotoMiAiService with that
        // data. Any other action falls through to url. With no url, the first tap hides the detail
        // link instead of navigating.
        if (!TextUtils.isEmpty(action)) {
            clickLayout.setVisibility(View.VISIBLE);
            checkMoreGroup.setVisibility(View.VISIBLE);
            if (action.equals("long_battery_life")) {
                icon.setBackgroundResource(R.drawable.low_power_icon);
            }
            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order, so an FAQ or long-battery action wins over a
                    // url that is also present.
                    if (!TextUtils.isEmpty(action) && "FAQ".equals(action)) {
                        if (!TextUtils.isEmpty(data)) {
                            CommonUtil.gotoMiAiService(activity, data);
                        }
                    }else if (!TextUtils.isEmpty(action) && action.equals("long_battery_life")) {
                        Intent intent = new Intent(activity, LongBatteryActivity.class);
                        activity.startActivity(intent);
                    }else if (!TextUtils.isEmpty(url)){
                        Intent intent = new Intent(activity, HelpWebActivity.class);
                        intent.putExtra("help_url", url);
                        activity.startActivity(intent);
                    } else {
                        clickLayout.setVisibility(View.GONE);
                        checkMoreGroup.setVisibility(View.GONE);
                    }
                }
            };
            // For FAQ messages of type 18, the clickable row is hidden and no listeners are set,
            // so the ones cleared in bind stay null. checkMoreGroup stays visible from the step
            // above.
            if (action.equals("FAQ") && msg.getType() == 18) {
                clickLayout.setVisibility(View.GONE);
            } else {
                detailText.setOnClickListener(detailClickListener);
                naviIcon.setOnClickListener(detailClickListener);
                contentLayout.setOnClickListener(detailClickListener);
            }
        } else {
            clickLayout.setVisibility(View.GONE);
            checkMoreGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows fixed string resources instead of JSON fields. The parsed object is only forwarded: a
     * tap starts ScheduleNoticeActivity with the whole object serialized under
     * schedule_notice_info.
     */
    private void bindCourseScheduleMessage(NoticeMsgData msg) {
        LogUtil.e("schedule_card_info:" + msg.getContent());
        JSONObject json = (JSONObject) JSONValue.parse(msg.getContent());

        textTitle.setText(R.string.message_notice_course_schedule_title);
        titleText.setText(R.string.schedule_notice_hint_0);
        icon.setBackgroundResource(R.drawable.notice_schedule_icon);

        contentText.setVisibility(View.GONE);
        clickLayout.setVisibility(View.VISIBLE);
        if (!json.isEmpty()) {
            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ScheduleNoticeActivity.class);
                    intent.putExtra("schedule_notice_info", json.toString());
                    activity.startActivity(intent);
                }
            };

            detailText.setOnClickListener(detailClickListener);
            naviIcon.setOnClickListener(detailClickListener);
            contentLayout.setOnClickListener(detailClickListener);
        }
    }

    /**
     * lastTime is the timestamp of the preceding row. The day header shows when lastTime equals
     * the literal marker string or when TimeUtil.getDay gives a different day than this message's.
     * Example: for two messages on the same day, only the first row renders the header.
     */
    @Override
    public void bind(NoticeMsgData msg, String lastTime) {
        String eid = msg.getEid();
        final BralalorApp app = (BralalorApp) activity.getApplication();

        if (lastTime.equals("**********") || !TimeUtil.getDay(msg.getTimestamp()).equals(TimeUtil.getDay(lastTime))) {
            groupTimeLine.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, msg.getTimestamp()));
        } else {
            groupTimeLine.setVisibility(View.GONE);
        }

        time.setText(TimeUtil.getNoticeMsgDisplayTime(activity, msg.getTimestamp()));

        // These resets run before dispatch because holders are recycled. Without them, a row could
        // keep the arrow hidden by the schedule-card binder, or a listener capturing an earlier
        // message.
        naviIcon.setVisibility(View.VISIBLE);
        detailText.setOnClickListener(null);
        naviIcon.setOnClickListener(null);
        contentLayout.setOnClickListener(null);

        // Types 19, 26 and 29 have dedicated binders; every other type, including 18, goes to
        // bindActionMessage.
        switch (msg.getType()) {
            case 19:
                bindCourseScheduleMessage(msg);
                break;
            case 26:
                bindScheduleCardMessage(msg);
                break;
            case 29:
                bindAppInstallMessage(msg);
                break;
            default:
                bindActionMessage(msg);
                break;
        }

        // Set again on each bind so the closures capture the current msg rather than one from an
        // earlier binding.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The popup is given a delete listener and a clear listener; the two trailing
                // slots are passed null.
                popupWindow = new NoticeActionPopup(activity,
                        //删除
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Marks the message with status 2 and writes it back through
                                // updateChatMsg2 under the current user's eid rather than removing
                                // it. It then posts a clear event carrying the notice type mapped
                                // from this message's type, so subscribers on the connect channel
                                // learn which type changed.
                                msg.setStatus(2);
                                ChatMsgStore msgStore = ChatMsgStore.obtain(activity.getApplicationContext());
                                msgStore.updateChatMsg2(msg.getMsgKey(), ((BralalorApp) activity.getApplication()).getCurUser().getEid(), msg, msg.getTimestamp());
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                event.putExtra("notice_type", NoticeTypeMapper.toNoticeType(msg.getType()));
                                LiveEventBus.get("connect").postOrderly(event);
                            }
                        },
                        //清空
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Asks for confirmation first; only the listener passed just
                                // before the confirm label acts. It deletes every stored message
                                // under this message's key for the current user and posts the
                                // clear event with notice_type 100 instead of a mapped type.
                                DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title),
                                        activity.getString(R.string.clear_message_text), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }, activity.getString(R.string.cancel), new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {
                                                ChatMsgStore.obtain(activity.getApplicationContext())
                                                        .deleteChatMsgs(msg.getMsgKey(), ((BralalorApp) activity.getApplication()).getCurUser().getEid());

                                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                                event.putExtra("notice_type", 100);
                                                LiveEventBus.get("connect").postOrderly(event);
                                            }
                                        }, activity.getString(R.string.confirm)).show();

                            }
                        }, null, null);
                // The popup is centered on the notice_message_layout view found in the activity,
                // not on this row.
                popupWindow.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER, 0, 0);

                // Returning true consumes the long press, so contentLayout's click listener does
                // not fire when the finger is released.
                return true;
            }
        });

    }
}
