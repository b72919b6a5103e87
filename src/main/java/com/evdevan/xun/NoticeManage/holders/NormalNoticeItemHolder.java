/*
 * Renders one notice row in a RecyclerView. bind first decides whether to show a date header, then
 * branches on the numeric type from data.q() to choose the title, icon and body text. For some
 * types it also reveals a tap area that opens a detail screen. The payload in data.j() is read as
 * plain text, as underscore-separated values or as JSON depending on the type, and data.n()
 * identifies the watch, which is looked up through the current user held by BralalorApp. After the
 * type branch, bind sets the row time and installs a long-press popup that can flag the notice,
 * clear all notices under data.m(), or copy the shown text.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.MessageTextFormatter;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.NoticeItemBinder;
import com.welderex.wear.NoticeTypeMapper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.LowPowerDisableActivity;
import com.evdevan.xun.activitys.WatchPassWordActivity;
import com.evdevan.xun.battery.detail.BatteryDetailWarnActivity;
import com.evdevan.xun.battery.weekly.WeeklyReportActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.HttpTextView;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Views are looked up once in the constructor and reused across binds of different notices, so
 * each bind has to set every view state it depends on.
 */
public class NormalNoticeItemHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private final LinearLayout timeLayout;
    private final BorderTextView timeText;
    private final TextView displayTime;
    private final TextView titleText;
    private final HttpTextView contentText;
    private final ImageView iconView;
    private final ConstraintLayout contentLayout;
    private final RelativeLayout clickLayout;
    /**
     * Hosting activity, used for string resources, the BralalorApp instance, starting detail
     * screens and finding the popup anchor.
     */
    private final Activity activity;

    /**
     * Kept in a field so the popup's own button listeners, built inside its constructor call, can
     * dismiss it; replaced on every long press.
     */
    private NoticeActionPopup popupMenu;

    public NormalNoticeItemHolder(View view, Activity activity) {
        super(view);
        timeLayout = view.findViewById(R.id.time_ly);
        timeText = view.findViewById(R.id.time_txt);
        timeText.setContentColorResource(R.color.color_bg_time);
        displayTime = view.findViewById(R.id.time);
        contentText = view.findViewById(R.id.text_content);
        iconView = view.findViewById(R.id.icon_view);
        contentLayout = view.findViewById(R.id.content);
        clickLayout = view.findViewById(R.id.click_ly);
        this.activity = activity;
        titleText = view.findViewById(R.id.text_title);
    }

    @Override
    public void bind(NoticeMsgData data,String lastTime) {
        // The header date is shown when lastTime is the fixed marker string or falls on a
        // different day than this notice, per TimeUtil.getDay. Notices on lastTime's day show no
        // header.
        if ((lastTime.equals("**********") || !TimeUtil.getDay(data.p()).equals(TimeUtil.getDay(lastTime)))) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeUtil.getDisplayTime2(activity, data.p()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        // Hidden up front because a recycled holder may still show the tap area from an earlier
        // type; only the branches that open a detail screen make it visible again.
        clickLayout.setVisibility(View.GONE);
        if (data.q() == 1){
            titleText.setText(activity.getString(R.string.group_notice));
            iconView.setBackgroundResource(R.drawable.notice_icon_family_change);
            // The family name is everything before the last underscore and the status is
            // everything after it, so names containing underscores stay whole: "ab_cd_2" gives
            // name "ab_cd" and status "2", the quit message. Status values other than 1, 2 and 4
            // set no body text.
            String f_name = data.j().substring(0,data.j().lastIndexOf("_"));
            String f_status = data.j().substring(data.j().lastIndexOf("_")+1);
            if (f_status.equals("1")){
                contentText.setText(activity.getString(R.string.join_family,f_name));
            }
            else if (f_status.equals("2")){
                contentText.setText(activity.getString(R.string.quit_from_family,f_name));
            }
            else if (f_status.equals("4")){
                contentText.setText(activity.getString(R.string.become_family_admin,f_name));
            }
        }
        else if (data.q() == 10){
            titleText.setText(activity.getString(R.string.message_notice_system_title));
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            contentText.setText(activity.getString(R.string.cloud_space_tips,data.j()));
        }
        else if (data.q() == 4){
            titleText.setText(activity.getString(R.string.message_notice_charge_info_title));
            iconView.setBackgroundResource(R.drawable.low_power_icon);
            BralalorApp application = (BralalorApp) activity.getApplication();
            WatchData watchData = null;
            // Linear scan of the current user's watch list for the eid in data.n(). watchData
            // stays null when no watch matches, which sends this notice to the formatter fallback
            // below.
            for (WatchData watchData1 : application.getCurUser().getWatchList()) {
                if(watchData1.getEid().equals(data.n())){
                    watchData = watchData1;
                    break;
                }
            }
            // Low-power-disable wording is used only when the watch is known and its device config
            // enables that switch.
            if (watchData != null && application.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_low_power_disable()){
                // Status 9 in the application's per-watch map selects the "on" wording with no tap
                // area; any other value shows the "off" wording plus a tap area. data.j() gets a
                // percent sign appended, so "15" is shown as "15%".
                int status = application.getmWatchIsOn().get(watchData.getEid());
                if (status == 9){
                    contentText.setText(activity.getString(R.string.low_power_disable_on_message, data.j() + "%"));
                    clickLayout.setVisibility(View.GONE);
                }
                else {
                    contentText.setText(activity.getString(R.string.low_power_disable_off_message, data.j() + "%"));
                    clickLayout.setVisibility(View.VISIBLE);
                    // Copied into a local that is never reassigned so the anonymous listener can
                    // capture it; watchData itself is reassigned inside the loop.
                    WatchData finalWatchData = watchData;
                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LowPowerDisableActivity.class);
                            intent.putExtra("watch_eid", finalWatchData.getEid());
                            activity.startActivity(intent);
                        }
                    });
                }
            }
            else{
                // Fallback formats the raw payload together with the nickname the current user has
                // for this watch.
                contentText.setText(MessageTextFormatter.format(activity, ((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()), data.j()));
            }
        }
        else if (data.q() == 21){
            titleText.setText(activity.getString(R.string.message_notice_system_title));
            iconView.setBackgroundResource(R.drawable.message_type_temp);
            contentText.setText(data.j());
        }
        else if (data.q() == 32){
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            // The payload is JSON whose "text" field becomes the body, and the title names the
            // watch by nickname. The tap handler checks admin rights at click time, so only admins
            // reach the password screen and everyone else gets a toast.
            JSONObject json = (JSONObject) JSONValue.parse(data.j());
            contentText.setText((String)json.get("text"));
            titleText.setText(activity.getString(R.string.watch_reset_pwd_dynamic_tip,((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n())));
            clickLayout.setVisibility(View.VISIBLE);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BralalorApp app = (BralalorApp) activity.getApplication();
                    if(app.getCurUser().isMeAdminByWatch(app.getCurUser().queryWatchDataByEid(data.n()))) {
                        Intent i = new Intent(activity, WatchPassWordActivity.class);
                        i.putExtra("EID",data.n());
                        activity.startActivity(i);
                    }else{
                        ToastUtil2.showToast(activity,activity.getString(R.string.need_admin_auth));
                    }

                }
            });
        }
        else if (data.q() == 5){
            titleText.setText(activity.getString(R.string.message_notice_step_rank_title));
            iconView.setBackgroundResource(R.drawable.sports_icon);
            // The payload is "done_total", split at the first underscore. Integer division halves
            // the total: for "3000_5000", 3000 > 2500 and 3000 < 5000 gives the halfway text,
            // while "5000_5000" and "1000_5000" both fall through to the finish text.
            Integer complete = Integer.valueOf(data.j().substring(0,data.j().indexOf("_")));
            Integer total = Integer.valueOf(data.j().substring(data.j().indexOf("_")+1));
            if (complete>(total/2) && complete<total){
                contentText.setText(activity.getString(R.string.steps_notice_half_end,((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()),complete));
            }
            else {
                contentText.setText(activity.getString(R.string.steps_notice_finish_end,((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()),complete));
            }

        }
        else if (data.q() == 6){
            titleText.setText(activity.getString(R.string.message_notice_sim_change));
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            // An absent or empty SimNo shows the admin-confirmation text; otherwise the new number
            // is shown next to the watch nickname.
            JSONObject json = (JSONObject) JSONValue.parse(data.j());
            if (json.get("SimNo") == null || json.get("SimNo").toString().length()<=0){
                contentText.setText(activity.getString(R.string.admin_confirm_sim_change,((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n())));
            }
            else{
                contentText.setText(activity.getString(R.string.sim_changed,((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()),json.get("SimNo").toString()));
            }
        }
        else if (data.q() == 7){
            titleText.setText(R.string.message_notice_course_sms_title);
            iconView.setBackgroundResource(R.drawable.message_icon);
            try {
                // Splitting at the first space and rejoining returns the same string, because
                // content keeps the space, but routes it through setUrlText. With no space,
                // indexOf returns -1, substring throws, and the catch shows the payload as plain
                // text.
                String title = data.j().substring(0, data.j().indexOf(" "));
                String content = data.j().substring(data.j().indexOf(" "));
                contentText.setUrlText(title + content);
            } catch (Exception e) {
                e.printStackTrace();
                contentText.setText(data.j());
            }
        }
        else if (data.q() == 11) {
            titleText.setText(activity.getString(R.string.message_notice_flowmeter));
            iconView.setBackgroundResource(R.drawable.msg_flow_icon);
            // The payload is "previous_current" usage, with both parts read as doubles. When
            // current is below previous, the tips text lists current and then previous; otherwise
            // the over text lists previous and then current. The boolean passed to
            // StrUtil.flowmeterChange marks which value is the current one.
            String[] flow = data.j().split("_");
            Double older_used = Double.valueOf(flow[0]);
            Double current_used = Double.valueOf(flow[1]);
            if (current_used < older_used) {
                contentText.setText(activity.getString(R.string.flowmeter_tips, ((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()), StrUtil.flowmeterChange(current_used, true), StrUtil.flowmeterChange(older_used, false)));
            } else {
                contentText.setText(activity.getString(R.string.flowmeter_tips_over, ((BralalorApp) activity.getApplication()).getCurUser().queryNicknameByEid(data.n()), StrUtil.flowmeterChange(older_used, false), StrUtil.flowmeterChange(current_used, true)));
            }
        }
        else if (data.q() == 12){
            titleText.setText(activity.getString(R.string.message_notice_ota_title));
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            contentText.setText(data.j());
        }
        else if (data.q() == 15){
            titleText.setText(activity.getString(R.string.message_notice_ota_title));
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            JSONObject json = (JSONObject) JSONValue.parse(data.j());
            // Only subtype "1" replaces the body with the JSON "text" field; any other subtype
            // shows the raw JSON payload.
            String subtype = (String)json.get("subtype");
            String content  = data.j();
            if (subtype.equals("1")){
                content = (String)json.get("text");
            }
            contentText.setText(content);
        }

        else if (data.q() == 14){
            titleText.setText(activity.getString(R.string.download_notice));
            iconView.setBackgroundResource(R.drawable.download_icon);
            contentText.setText(data.j());
        }
        else if (data.q() == 22){
            titleText.setText(activity.getString(R.string.message_notice_sleep));
            iconView.setBackgroundResource(R.drawable.low_power_icon);
            contentText.setText(data.j());
        }
        else if (data.q() == 27){
            titleText.setText(activity.getString(R.string.battery_detail_warn_title));
            iconView.setBackgroundResource(R.drawable.battery_icon_warn);
            contentText.setText(activity.getString(R.string.battery_warn_msg_content));
            clickLayout.setVisibility(View.VISIBLE);
            // A tap passes the notice time, the raw payload and the watch eid to the battery
            // warning detail screen.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BatteryDetailWarnActivity.class);
                    intent.putExtra("time",data.p());
                    intent.putExtra("content",data.j());
                    intent.putExtra("watchEid",data.n());
                    activity.startActivity(intent);
                }
            });
        }
        else if (data.q() == 28){
            // isSupport stays false when the watch is not in the list. Without the battery switch
            // this branch shows the unsupported-message text.
            boolean isSupport = false;
            BralalorApp application = (BralalorApp) activity.getApplication();
            WatchData watchData = null;
            // Same watch lookup as in the low-power branch, used here to read the weekly battery
            // report switch.
            for (WatchData watchData1 : application.getCurUser().getWatchList()) {
                if(watchData1.getEid().equals(data.n())){
                    watchData = watchData1;
                    break;
                }
            }
            if (watchData != null){
                isSupport = application.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_watch_battery();
            }
            if (isSupport){
                titleText.setText(activity.getString(R.string.message_notice_use_weekly));
                iconView.setBackgroundResource(R.drawable.battery_icon_weekly);
                contentText.setText(activity.getString(R.string.battery_weekly_report_msg_content));
                clickLayout.setVisibility(View.VISIBLE);
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WeeklyReportActivity.class);
                        intent.putExtra("time",data.p());
                        intent.putExtra("eid",data.n());
                        activity.startActivity(intent);
                    }
                });
            }
            else {
                titleText.setText(activity.getString(R.string.message_notice_system_title));
                iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
                contentText.setText(R.string.not_support_msg_type);
            }
        }
        else{
            titleText.setText(activity.getString(R.string.message_notice_system_title));
            iconView.setBackgroundResource(R.drawable.unknow_msg_icon);
            contentText.setText(R.string.not_support_msg_type);
        }
        // Set after the type branch so every type shows the row time, including the unsupported
        // fallback.
        displayTime.setText(TimeUtil.getNoticeMsgDisplayTime(activity, data.p()));

        // The listener is replaced on each bind so it closes over the current data rather than a
        // notice from an earlier bind.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // NoticeActionPopup receives four click listeners here, the third one null. The
                // first stores the notice with flag w(2) through ChatMsgStore and posts a
                // clear-notice event on the "connect" bus carrying this notice's mapped type.
                popupMenu = new NoticeActionPopup(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // The flag is set on the in-memory object before updateChatMsg2 so that
                        // the saved record carries value 2.
                        data.w(2);
                        ChatMsgStore.obtain(activity.getApplicationContext()).updateChatMsg2(data.m(), ((BralalorApp) activity.getApplication()).getCurUser().getEid(), data, data.p());
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                        connectEvent.putExtra("notice_type", NoticeTypeMapper.toNoticeType(data.q()));
                        LiveEventBus.get("connect").postOrderly(connectEvent);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // The listener paired with the cancel label does nothing. The one paired
                        // with the confirm label deletes every stored message under data.m() for
                        // the current user's eid and posts the clear event with notice_type 100
                        // instead of a mapped type.
                        DialogUtil.CustomALertDialog(activity, activity.getString(R.string.clear_notice_message_title), activity.getString(R.string.clear_message_text),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, activity.getString(R.string.cancel), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatMsgStore.obtain(activity.getApplicationContext()).deleteChatMsgs(data.m(), ((BralalorApp) activity.getApplication()).getCurUser().getEid());
                                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.clear.notice.message");
                                        connectEvent.putExtra("notice_type", 100);
                                        LiveEventBus.get("connect").postOrderly(connectEvent);
                                    }
                                }, activity.getString(R.string.confirm)).show();
                    }
                }, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // Copies whatever the content view currently shows, so the formatted text
                        // goes to the clipboard rather than the raw payload.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(contentText.getText());
                        ToastUtil2.showToastWithDuration(activity, activity.getString(R.string.copy_success), Toast.LENGTH_SHORT);
                    }
                });
                // The popup is centred on the activity's notice_message_layout view, not on the
                // row that was pressed.
                popupMenu.showAtLocation((View) activity.findViewById(R.id.notice_message_layout), Gravity.CENTER, 0, 0);
                // Returning false tells Android the long click was not consumed.
                return false;
            }
        });
    }
}
