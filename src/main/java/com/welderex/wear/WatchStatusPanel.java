/*
 * Renders the status panel on the device main screen and handles the dialogs and launches that its
 * cards and buttons trigger. refreshStatusView picks the first matching prompt in a fixed priority
 * order, reading per-watch values stored under keys built as eid plus a suffix, plus the app's
 * power-state maps. Trace state lives under eid + "trace_to_local_endtime". toggleTrace and the
 * time picker send command 53021, doCallBack and onTraceStatusPush write that end time, and
 * refreshTraceState reads it back to drive a per-tick countdown in statusText. initViews must run
 * before any rendering method, since the view fields stay null until then. Rectify-location
 * requests pass through a RectifyLocationModel built with this panel as its presenter.
 */
package com.welderex.wear;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.RectifyLocationAMapActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.personcenter.activitys.SafeAreaActivity;
import com.evdevan.xun.securityarea.activity.SecurityMapMainActivity;
import com.evdevan.xun.securityarea.activity.SecurityWelcomeActivity;
import com.evdevan.xun.securityarea.activity.SecurityZoneOldActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.SmsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.Timer;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.evdevan.xun.views.IsolateData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.minidev.json.JSONObject;

/**
 * 状态面板
 *
 * 承载设备主页面上所有与手表状态相关的视图绑定及渲染逻辑。
 */
public class WatchStatusPanel implements CloudCallback, RectifyPresenter {

    private Activity activity;
    private BralalorApp app;
    /**
     * Captured once in the constructor and may be null. The sends in this class check it before
     * use, and a null service drops the message without any feedback.
     */
    private NetService netService;

    /**
     * ① 手表状态提示
     */
    private View statusPanel;
    /**
     * The views below are set only by initViews. actionButton is hidden at the start of every
     * refresh and shown again only by the offline-mode branches.
     */
    private TextView statusText;
    private ImageView statusIcon;
    private Button actionButton;

    /**
     * ② shendun 模式面板
     */
    private View shendunPanel;

    /**
     * ③ 功能按钮卡片
     */
    private CardView locationCard;
    /**
     * These three are toggled together by updateFunctionCards from the device-type config;
     * radarLayout and radarLayoutExtra always share one visibility.
     */
    private CardView safeAreaCard;
    private ConstraintLayout radarLayout;
    private ConstraintLayout radarLayoutExtra;

    // 追踪时间选择器的默认值
    private String defaultHour = "00";
    private String defaultMinute = "10";
    // 追踪倒计时相关
    private int traceDuration; // 追踪持续时长（分钟）
    /**
     * Recomputed from the stored end time by refreshTraceState and toggleTrace, and cleared by
     * resetTrace. The close-trace dialog re-reads it before sending a stop.
     */
    private boolean traceRunning; // 当前是否正在追踪
    /**
     * Set when a start or stop command is sent and cleared by any 53022 reply, success or failure.
     * While it is true, toggleTrace ignores new start requests.
     */
    private boolean traceRequestPending; // 是否已发出追踪请求并等待响应
    private long remainingSeconds; // 倒计时剩余秒数
    /**
     * Null whenever no countdown is active. The tick body checks for null, so a tick that fires
     * after stopCountdown changes nothing.
     */
    private Timer countdownTimer; // 用于更新倒计时的定时器

    // 定位纠偏请求的实际处理者
    private RectifyPresenter infoDelegate;


    /**
     * Sets only the app, activity, service and delegate. The views stay null until initViews is
     * called.
     */
    public WatchStatusPanel(BralalorApp app, Activity activity) {
        this.app = app;
        this.activity = activity;
        this.netService = app.getNetService();
        infoDelegate = new RectifyLocationModel(this);
    }

    /**
    * 初始化提示面板所需控件
    */
    public void initViews(View statusPanel,
                  TextView statusText,
                  ImageView statusIcon,
                  Button actionButton,
                  View shendunPanel,
                  CardView locationCard,
                  CardView safeAreaCard,
                  ConstraintLayout radarLayoutExtra,
                  ConstraintLayout radarLayout) {
        // Everything that renders (refreshStatusView, updateFunctionCards, the countdown tick,
        // callWatch's video branch) dereferences these fields without null checks, so this must be
        // called first.
        this.statusPanel = statusPanel;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.actionButton = actionButton;
        this.shendunPanel = shendunPanel;
        this.locationCard = locationCard;
        this.safeAreaCard = safeAreaCard;
        this.radarLayoutExtra = radarLayoutExtra;
        this.radarLayout = radarLayout;
    }

    /**
     * 刷新提示面板（省电、离线、关机、飞行、静默等）
     */
    public void refreshStatusView(String eidBroadCast) {
        // Broadcasts for any watch other than the focused one are dropped. For example, with focus
        // "A" a broadcast for "B" returns at once. If the focus watch has no eid, every broadcast
        // passes.
        String mEid = app.getCurUser().getFocusWatch().getEid();
        if (mEid != null && !mEid.equals(eidBroadCast)) {
            return;
        }

        // Passing false stops the countdown and clears traceRunning but keeps the stored end time.
        // refreshTraceState later restarts the countdown if that time is still ahead, so each
        // refresh rebuilds the countdown from scratch.
        this.resetTrace(app.getCurUser().getFocusWatch(), false);

        Integer state = null;
        Integer state_is_on = null;

        // The button is hidden by default; only the two offline-mode branches below make it
        // visible again.
        actionButton.setVisibility(View.GONE);

        // Branches are tried in order and the first match returns: super power saving, shendun,
        // offline, power state 2, flight mode, silence level 3, offline mode, power state 9 with
        // long battery, running trace, collision time. If none match, the panel is hidden.
        if (1 == app.getIntValue(eidBroadCast + "super_power_saving", 0)) {
            statusText.setText(R.string.super_power_saving_on_tips);
            statusText.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusPanel.setVisibility(View.VISIBLE);
        } else if ("1".equals(app.getStringValue(eidBroadCast + "shendun_on", "0"))) {
            shendunPanel.setVisibility(View.VISIBLE);
            statusPanel.setVisibility(View.GONE);
        } else {
            shendunPanel.setVisibility(View.GONE);
            // The offline map may be absent, in which case state stays null and the offline branch
            // is skipped.
            if (app.getmWatchOfflineState() != null) {
                state = app.getmWatchOfflineState().get(eidBroadCast);
            }
            new StringBuilder().append(state).append(":").append(eidBroadCast);
            if (state != null && 1 == state) {
                // A non-empty battery timestamp at least 7 days old switches to the long-offline
                // prompt with the day count. For example, 9 days uses getOfflinePrompt3 with 9,
                // while 6 days or an empty timestamp falls through to getOfflinePrompt1.
                String strTime = app.getStringValue(eidBroadCast + "battery_timestamp", "");
                if (!TextUtils.isEmpty(strTime)) {
                    int dayCount = TimeUtil.getDayInterval(strTime);
                    if (dayCount >= 7) {
                        String str = PromptUtils.getOfflinePrompt3(app, eidBroadCast, dayCount);
                        statusText.setText(str);
                        statusText.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                        statusPanel.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // The icon is shown with the offline prompt unless that prompt text equals the
                // power-off prompt, which is checked right after.
                statusText.setText(PromptUtils.getOfflinePrompt1(app, app.getCurUser().getFocusWatch().getEid()));
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                if (statusText.getText().equals(app.getString(R.string.watch_poweroff_prompt))) {
                    statusIcon.setVisibility(View.GONE);
                }
                statusPanel.setVisibility(View.VISIBLE);
                return;
            }
            // This map is read without a null guard. A value of 2 takes the powered-off branch.
            state_is_on = app.getmWatchIsOn().get(eidBroadCast);
            if (state_is_on != null && state_is_on == 2) {
                String poweroff_prompt = activity.getString(R.string.watch_poweroff_prompt);
                // Only a positive difference between the current local time and the stored
                // power-on time appends that time and the low-battery notice. An empty value or a
                // non-positive difference keeps the plain prompt, and the icon is hidden in every
                // case.
                String poweroff_time = app.getStringValue(eidBroadCast + "device_power_on_time", "");
                if (poweroff_time != null && poweroff_time.length() > 0) {
                    long diff = TimeUtil.compareToDiffForTwoTime(TimeUtil.getTimeStampLocal(), poweroff_time);
                    if (diff > 0) {
                        poweroff_prompt = activity.getString(R.string.watch_poweroff_prompt) + activity.getString(R.string.watch_poweroff_prompt_0, TimeUtil.getTime(poweroff_time)) + "\n" + activity.getString(R.string.low_battery_notice);
                        statusIcon.setVisibility(View.GONE);
                    } else {
                        statusIcon.setVisibility(View.GONE);
                    }
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                statusText.setText(poweroff_prompt);
                statusText.setVisibility(View.VISIBLE);
                statusPanel.setVisibility(View.VISIBLE);
                if (traceRunning) {
                    stopCountdown();
                    traceRunning = false;
                }
                return;
            }
            LogUtil.e("low_power --- " + eidBroadCast + "  --- " + app.getStringValue(eidBroadCast + "lowpower_disable", "0"));
            // Flight mode is checked app-wide rather than by eid; silence is checked for the focus
            // watch and only level 3 shows a prompt.
            if (app.isFlightModeTime()) {
                statusText.setText(activity.getText(R.string.watch_state_flight_already));
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                statusPanel.setVisibility(View.VISIBLE);
                return;
            } else {
                if (app.isInSilenceTime(app.getCurUser().getFocusWatch().getEid()) == 3) {
                    statusText.setText(activity.getText(R.string.watch_state_silence_advanceopt));
                    statusText.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                    statusPanel.setVisibility(View.VISIBLE);
                    return;
                }
                // The stored offline-mode status defaults to 1. Status 2 always shows the prompt
                // and button. Status 1 does so only at battery 20 or less: 20 shows it, while 21
                // falls through to the later checks.
                if (app.getCurWatchConfigData().getSwitch_offline_mode()) {
                    int status = app.getIntValue(app.getCurUser().getFocusWatch().getEid() + "offlinemode", 1);
                    if (status == 2) {
                        statusText.setText(activity.getText(R.string.offline_mode_state));
                        statusText.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                        statusPanel.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        return;
                    } else if (status == 1 && app.getCurUser().getFocusWatch().getBattery() <= 20) {
                        statusText.setText(activity.getText(R.string.offline_mode_state));
                        statusText.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                        statusPanel.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        // The tip flag is a single app-wide key, not keyed by eid, and is set to 1
                        // before the dialog shows. Because nothing here resets it, the low-battery
                        // dialog appears at most once.
                        if (status == 1 && app.getCurUser().getFocusWatch().getBattery() <= 20 && app.getIntValue(PrefKeys.OFFLINE_MODE_LOW_BATTERY_TIP, 0) == 0) {
                            app.setValue(PrefKeys.OFFLINE_MODE_LOW_BATTERY_TIP, 1);
                            BottomSelectorDialog dialog = new MiCustomDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.offline_mode_state_batterylow))
                                    .setOnlyBotton(true)
                                    .setTvContent(activity.getString(R.string.offline_mode_setting_desc))
                                    .setLeftText(activity.getString(R.string.donothing_text))
                                    .create();
                            dialog.show();
                        }
                        return;
                    }
                }
                // Power state 9 shows the long-battery prompt, with the icon, only when the watch
                // config enables long battery.
                if (state_is_on != null &&
                        state_is_on == 9 &&
                        app.getCurWatchConfigData().isSwitch_long_battery()) {
                    statusText.setText(activity.getText(R.string.watch_in_long_battery_location_tip));
                    statusText.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusPanel.setVisibility(View.VISIBLE);
                    return;
                }
                // When tracing, the text set here is a placeholder; each countdown tick overwrites
                // statusText with the remaining time.
                refreshTraceState();
                if (traceRunning) {
                    statusText.setText(activity.getString(R.string.trace_to_running));
                    statusText.setVisibility(View.VISIBLE);
                    statusPanel.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                    return;
                } else {
                    // Collision prompts are considered only when no trace is running, so a running
                    // trace hides them.
                    if (app.isInCollisionTime(eidBroadCast) > 0) {
                        statusText.setText(activity.getText(R.string.watch_state_collison));
                        statusText.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                        statusPanel.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // No condition matched, so the text is cleared and the whole panel is hidden.
                statusText.setText("");
                statusIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                statusPanel.setVisibility(View.GONE);

            }
        }


    }

    /**
     * 提示面板 - shendun 模式对话框
     */
    public void showShendunDialog(Activity activity, WatchData data) {
        // Only the right button does anything: ShendunDialogListener sends the request that turns
        // shendun off, and ShendunResultCallback clears the local flag when it succeeds.
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(activity)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle(activity.getString(R.string.map_fct_high_3))
                .setTvContent(activity.getString(R.string.map_fct_high_4))
                .setLeftText(activity.getText(R.string.cancel).toString())
                .setRightText(activity.getText(R.string.confirm).toString())
                .setClickListener(new ShendunDialogListener(this, data))
                .create();
        dialog.show();
    }

    /**
     * 提示面板 → 关闭 shendun 模式对话框的按钮监听
     */
    private static class ShendunDialogListener implements MiCustomDialog.OnClickListener {
        /**
         * The listener is static, so it keeps the panel explicitly to reach its private service,
         * app and refresh method. It keeps the watch so the reply handler knows which eid to
         * clear.
         */
        private final WatchStatusPanel panel;
        private final WatchData data;

        ShendunDialogListener(WatchStatusPanel panel, WatchData data) {
            this.panel = panel;
            this.data = data;
        }

        @Override
        public void onItemClick(Object o) {

        }

        @Override
        public void onLeftClick() {
            // no-op：取消按钮
        }

        @Override
        public void onRightClick() {
            // 确定按钮：关闭 shendun 模式
            if (panel.netService != null) {
                // Sends shendun_on = "0" for this watch and family. With no net service nothing is
                // sent and the dialog gives no feedback.
                panel.netService.sendMapSetRequestWithSn(data.getEid(), data.getFamilyId(),
                        "shendun_on", "0", new ShendunResultCallback(this));
            }
        }

    }

    /**
     * 关闭 shendun 模式后的回调：清除本地标记并刷新状态面板
     */
    private static class ShendunResultCallback implements CloudCallback {
        /**
         * Reaches both the panel and the watch data through the listener that created it.
         */
        private final ShendunDialogListener dialogListener;

        ShendunResultCallback(ShendunDialogListener dialogListener) {
            this.dialogListener = dialogListener;
        }

        @Override
        public void doCallBack(JSONObject jsonReq, JSONObject jsonRsp) {
            // Only result code 1 clears the flag. Any other code leaves the stored "1", so the
            // shendun panel stays visible.
            int rc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
            if (1 == rc) {
                // The local flag must be cleared before the refresh; otherwise refreshStatusView
                // would still see "1" and show the shendun panel again.
                dialogListener.panel.app.setValue(dialogListener.data.getEid() + "shendun_on", "0");
                dialogListener.panel.refreshStatusView(dialogListener.data.getEid());
            }
        }
    }

    /**
     * 提示面板 - 网络差对话框
     */
    public void showNetworkPoorDialog(final Activity activity, final WatchData data, final Dialog dialog) {
        // The right button places a call through WatchFunctionUtils with mode 2. The caller's
        // dialog is passed through, and the cancel button does nothing.
        BottomSelectorDialog customDialog = new MiCustomDialog.Builder(activity)
                .setTitle(activity.getString(R.string.watch_network_poor))
                .setTvContent(activity.getString(R.string.watch_network_poor_desc))
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setLeftText(activity.getText(R.string.cancel).toString())
                .setRightText(activity.getText(R.string.make_phonecall).toString())
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object o) {
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        WatchFunctionUtils.call(app, activity, data, 2, dialog);
                    }
                })
                .create();
        customDialog.show();
    }

    /**
     * 安全区域
     */
     public void openSafeArea(WatchData data) {
        // Only efence versions 0, 1 and 2 open a screen; any other value does nothing. The stat
        // event with id 6 is recorded only for version 0.
        if (app.getCurWatchConfigData().getValue_efence_version() == 0) {// 老版电子围栏
            BaiDuStatCollect.onBaiDuStatHandlerById(activity, 6);
            activity.startActivity(new Intent(activity, SecurityZoneOldActivity.class));
        } else if (app.getCurWatchConfigData().getValue_efence_version() == 1) {
            activity.startActivity(new Intent(activity, SafeAreaActivity.class));
        } else if (app.getCurWatchConfigData().getValue_efence_version() == 2) {
            // 管理员首次进入时打开欢迎页
            boolean isFirst = app.getBoolValue(data.getEid() + "is_first_time_to_security", true);
            // Non-admins always go to the map screen. Admins see the welcome screen while the
            // per-eid first-time flag, defaulting to true, is still set, and this method never
            // clears it.
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                activity.startActivity(new Intent(activity, SecurityMapMainActivity.class));
            } else if (isFirst) {
                activity.startActivity(new Intent(activity, SecurityWelcomeActivity.class));
            } else {
                activity.startActivity(new Intent(activity, SecurityMapMainActivity.class));
            }
        }
    }

    /**
     * 提示面板 - 立即唤醒对话框
     */
    public void showWakeUpDialog(final Context context, final WatchData data) {
        BottomSelectorDialog customDialog = new MiCustomDialog.Builder(context)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle(context.getString(R.string.wake_up_device_rightnow))
                .setTvContent(context.getString(R.string.wake_up_device_rightnow_desc))
                .setLeftText(context.getString(R.string.cancel))
                .setRightText(context.getString(R.string.confirm))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object o) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // The wake-up SMS needs the watch's cell number; a null or empty number
                        // shows a toast instead.
                        String simCard = data.getCellNum();
                        if(simCard != null && !"".equals(simCard)) {
                            SmsUtil.sendWakeUpMsgToDevice(context, data.getEid(), simCard);
                        } else {
                            ToastUtil2.showToast(context, context.getString(R.string.device_has_no_simnumber));
                        }
                    }
                })
                .create();
        customDialog.show();
    }

    /**
     * 在主页面请求手表状态
     */
    public void openWatchInMain(WatchData data, MainActivity activity) {
        // The MainActivity parameter shadows the field, and the request goes to that activity
        // rather than through this panel's net service.
        activity.requestWatchState(data.getEid());
    }

    // 根据设备配置显示功能按钮卡片
    public void updateFunctionCards(WatchData data) {
        // A null watch leaves all cards as they were.
        if (data == null) {
            return;
        }
        // The config is looked up from device type, current version and machine serial for each
        // card; a ban switch hides the card and otherwise shows it.
        if (this.app.getConfigFormDeviceType(data.getDeviceType(), data.getVerCur(), data.getMachSn()).getSwitch_ban_location_path()) {
            // 禁用定位轨迹
            locationCard.setVisibility(View.GONE);
        } else {
            locationCard.setVisibility(View.VISIBLE);
        }
        //安全区域

        if (this.app.getConfigFormDeviceType(data.getDeviceType(), data.getVerCur(), data.getMachSn()).getSwtich_ban_safe_area()) {
            // 禁用安全区域
            safeAreaCard.setVisibility(View.GONE);
        } else {
            safeAreaCard.setVisibility(View.VISIBLE);
        }

        // The radar layouts additionally require a non-null device type before the config is
        // consulted.
        if (data.getDeviceType() != null && this.app.getConfigFormDeviceType(data.getDeviceType(), data.getVerCur(), data.getMachSn()).getSwitch_location_radar()) {
            radarLayout.setVisibility(View.VISIBLE);
            radarLayoutExtra.setVisibility(View.VISIBLE);
        } else {
            radarLayout.setVisibility(View.GONE);
            radarLayoutExtra.setVisibility(View.GONE);
        }
    }

    /**
     * Message from server.
     */
    @Override
    public void doCallBack(JSONObject jsonReq, JSONObject jsonRsp) {
        // Replies and pushes are dispatched on CID; any CID other than these three is ignored.
        int cId = (Integer) jsonRsp.get("CID");
        switch (cId) {
            // Reply to a trace command. The watch eid is read from the original request payload,
            // not from the response.
            case 53022:
                JSONObject reqPayload = (JSONObject) jsonReq.get("PL");
                String eid = (String) reqPayload.get("EID");
                int rc = CloudBridgeUtil.getCloudMsgRC(jsonRsp);
                // Cleared before the result code is checked, so a failed reply also lets the user
                // try again.
                traceRequestPending = false;
                if (1 == rc) {
                    AbstractMap result = CloudBridgeUtil.getCloudMsgPL(jsonRsp);
                    int value = (Integer) result.get("value");
                    // A value of 0 or less means no trace is active: resetTrace(true) stores "0"
                    // and re-renders. Otherwise the end time is derived from the server timestamp
                    // and endTime.
                    if (value <= 0) {
                        WatchData watchData = app.getCurUser().queryWatchDataByEid(eid);
                        resetTrace(watchData, true);
                    } else {
                        String timestamp = (String) result.get("timestamp");
                        String endTimestamp = (String) result.get("endTime");
                        long diffUtc = TimeUtil.compareToDiffForTwoTime(timestamp, endTimestamp);
                        // The end is stored as a local time string under the focus watch's eid,
                        // because refreshTraceState compares it against the local current time.
                        String localEndTime = TimeUtil.convertToLocalTime(diffUtc);
                        app.setValue(app.getCurUser().getFocusWatch().getEid() + "trace_to_local_endtime", localEndTime);
                        refreshStatusView(eid);
                    }
                } else {
                    // Failure only shows a toast; the stored end time and countdown are left
                    // untouched.
                    ToastUtil2.showToast(activity, activity.getResources().getString(R.string.map_fragment_net_error));
                }
                break;
            // This payload carries the same value, EID, GID, timestamp and endTime fields as a
            // trace push, so it goes through the same handler.
            case 53012:
                JSONObject pushPayload = CloudBridgeUtil.getCloudMsgPL(jsonRsp);
                if (pushPayload != null) {
                    onTraceStatusPush(pushPayload);
                }
                break;
            case 60032:
                // When the request changed the collision on/off setting, the stored focus-watch
                // flag flips between "0" and "1" (for example "0" becomes "1") without reading the
                // result code, then the panel re-renders.
                if (((JSONObject) jsonReq.get("PL")).containsKey("collision_reminder_timerlist_onoff")) {
                    String theEid = app.getCurUser().getFocusWatch().getEid();
                    String stringValue = app.getStringValue(theEid + "collision_reminder_timerlist_onoff", "0");
                    app.setValue(theEid + "collision_reminder_timerlist_onoff", "0".equals(stringValue) ? "1" : "0");
                    refreshStatusView(theEid);
                }
                break;
        }
    }

    /**
     * Trace push handling. Nothing happens when the watch's power state is unknown or 2, or when
     * GID is null. For the focus watch's family the stored end is updated and the panel refreshed.
     * For other families only the value under the push eid changes, with no refresh.
     */
    public void onTraceStatusPush(net.minidev.json.JSONObject payload) {
        int value = (Integer) payload.get("value");
        String eid = (String) payload.get("EID");
        String gid = (String) payload.get("GID");
        Integer powerState = app.getmWatchIsOn().get(eid);
        if (powerState != null && powerState != 2) {
            if (gid != null && gid.equals(app.getCurUser().getFocusWatch().getFamilyId())) {
                if (value > 0) {
                    String endUtc = (String) payload.get("endTime");
                    String startUtc = (String) payload.get("timestamp");
                    long diff =  TimeUtil.compareToDiffForTwoTime(startUtc, endUtc);
                    String localEnd = TimeUtil.convertToLocalTime(diff);
                    // For the focus family the end is written under the focus watch's eid, not the
                    // eid in the push.
                    app.setValue(app.getCurUser().getFocusWatch().getEid() + "trace_to_local_endtime", localEnd);
                    refreshStatusView(eid);
                } else {
                    resetTrace(app.getCurUser().getFocusWatch(), true);
                }
            } else if (gid != null) {
                if (value > 0) {
                    String endUtc = (String) payload.get("endTime");
                    String startUtc = (String) payload.get("timestamp");
                    long diff =  TimeUtil.compareToDiffForTwoTime(startUtc, endUtc);
                    String localEnd = TimeUtil.convertToLocalTime(diff);
                    app.setValue(eid + "trace_to_local_endtime", localEnd);
                } else {
                    // Writing "0" makes later comparisons against now non-positive, so that watch
                    // counts as not tracing.
                    app.setValue(eid + "trace_to_local_endtime", "0");
                }
            }
        }
    }



    /**
     * Sends message 30031 to the given group with this panel as callback. The status is sent as a
     * decimal string, and the message is built with the app token and a fresh serial number.
     */
    public void sendWatchStatusUpdate(String groupId, int actionCode, String eid, int status, String updateTime) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(this);
        JSONObject plObj = new JSONObject();
        plObj.put("sub_action", actionCode);
        plObj.put("Eid", eid);
        plObj.put("watch_status", Integer.toString(status));
        plObj.put("timestamp", updateTime);
        String content = CloudBridgeUtil.CloudE2gMsgContent(30031, TimeUtil.generateMsgSN(), app.getToken(), null, groupId, plObj);
        msgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(msgData);
        }
    }

    /**
     * A positive difference between now and the stored end (default "0") marks a trace as running
     * and starts the countdown with that difference. A disabled trace switch always stops it.
     */
    private void refreshTraceState() {
        if (app.getCurWatchConfigData().getSwitch_trace()) {
            String endTimeUtc = app.getStringValue(
                    app.getCurUser().getFocusWatch().getEid() + "trace_to_local_endtime", "0");
            long diff = TimeUtil.compareToDiffForTwoTime(
                    TimeUtil.getTimeStampLocal(), endTimeUtc);
            traceRunning = diff > 0;
            if (traceRunning) {
                startCountdown(diff);
            } else {
                stopCountdown();
            }
        } else {
            traceRunning = false;
            stopCountdown();
        }
    }

    /**
    * 查询手表追踪功能状态
    */
    public void queryTraceStatus(String eid, String gId) {
        // Sends query 53011 for one watch. The countdown calls it when it reaches zero, so the
        // server decides whether the trace really ended.
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(this);
        JSONObject plObj = new JSONObject();
        plObj.put("EID", eid);
        plObj.put("GID", gId);
        String content = app.obtainCloudMsgContent(53011, plObj);
        msgData.setReqMsg(content);
        if (netService != null) {
            netService.sendMessage2(msgData);
        }
    }

    /**
     * refreshStatusView always calls this with false. Only the true path re-renders, so the two
     * never loop into each other.
     */
    private void resetTrace(WatchData watchData, boolean resetEndTime) {
        this.stopCountdown();
        this.traceRunning = false;
        if (resetEndTime) {
            this.app.setValue(watchData.getEid() + "trace_to_local_endtime", "0");
            this.refreshStatusView(watchData.getEid());
        }
    }

    /**
     * 显示底部导航地图选择框
     *
     */
    public void showNavigationChooser(WatchData data) {
        // The list holds the two map-app names as localized strings; the item callback matches
        // against those same strings.
        BottomSelectorDialog<String> dialog = new BottomSelectorDialog<>((AppCompatActivity) activity,
                activity.getString(R.string.navigator_map_select_title), BottomSelectorDialog.TYPE.TYPE_SEL, R.layout.item_bottom_map,
                false);
        dialog.setItemCallback(item -> onMapAppSelected(data, dialog, item));
        ArrayList<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.map_gaode));
        list.add(activity.getString(R.string.map_baidu));
        dialog.setData(list);
        dialog.show();
    }

    /**
     * An item matching neither string does nothing and leaves the dialog open. The null return
     * satisfies the Unit type the Kotlin callback expects.
     */
    private Unit onMapAppSelected(WatchData data, BottomSelectorDialog dialog, String item) {
        if (item.equals(activity.getString(R.string.map_gaode))) {
            // Without a current location and coordinates a toast is shown; either way, a matched
            // choice dismisses the dialog.
            if (data.getCurLocation()!= null && data.getCurLocation().getLatLng()!= null) {
                final String packageName = "com.autonavi.minimap";
                String url = "androidamap://route?sourceApplication=bbwatch&dlat="
                        + data.getCurLocation().getXunLatLng().latitude + "&dlon="
                        + data.getCurLocation().getXunLatLng().longitude + "&dname="+activity.getString(R.string.baby_location)+"&dev=0";
                CommonUtil.GotoNavigaAppFromPkg(activity, packageName, url);
            } else {
                ToastUtil2.showToast(activity, activity.getResources().getString(R.string.null_location));
            }
            dialog.dismiss();
        } else if (item.equals(activity.getString(R.string.map_baidu))) {
            if (data.getCurLocation() != null && data.getCurLocation().getLatLng() != null) {
                final String packageName = "com.baidu.BaiduMap";
                // The second app is given the bdLatitude and bdLongitude fields, matching the
                // coord_type parameter written into the same URL.
                String url = "baidumap://map/direction?destination=name:"
                        + activity.getString(R.string.baby_location) +"|latlng:"
                        + data.getCurLocation().getXunLatLng().bdLatitude + ","
                        + data.getCurLocation().getXunLatLng().bdLongitude
                        + "&content=&coord_type=bd09&src=longcheer|bbwatch#Intent;scheme=bdapp;package="
                        + packageName + ";end";
                CommonUtil.GotoNavigaAppFromPkg(activity, packageName, url);
            } else {
                ToastUtil2.showToast(activity, activity.getResources().getString(R.string.null_location));
            }
            dialog.dismiss();
        }
        return null;
    }

    /**
     * 提示面板 - 呼叫对话框
     */
    public void callWatch( Activity activity,  WatchData data, Dialog dialog) {
        // With the video-call switch on, the user chooses voice or video; otherwise a voice call
        // (mode 2) is placed directly. A null watch does nothing.
        if (data == null) {
            return;
        }
        if (this.app.getConfigFormDeviceType(data.getDeviceType(), data.getVerCur(), data.getMachSn()).getSwitch_video_call()) {
            DialogUtil.makeCallDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchFunctionUtils.call(app, activity, data, 2, dialog);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video is refused when the current status text contains either offline
                    // string, which relies on refreshStatusView having run; in that case the
                    // network-poor dialog is shown instead.
                    if (!statusText.getText().toString().contains(app.getString(R.string.watch_state_offline)) &&
                            !statusText.getText().toString().contains(app.getString(R.string.watch_state_offline2))) {
                        WatchFunctionUtils.clickVideoCall(app, activity, data, 2, dialog);
                    } else {
                        showNetworkPoorDialog(activity, data, dialog);
                    }
                }
            });
        } else {
            WatchFunctionUtils.call(app, activity, data, 2, dialog);
        }

    }

    /**
     * Any existing timer is stopped first, so at most one countdown runs. The given difference is
     * used directly as the seconds counter, and each tick formats it, decrements it, then restarts
     * the timer.
     */
    private void startCountdown(long diffMillis) {
        stopCountdown();
        remainingSeconds = diffMillis ;
        countdownTimer = new Timer(1000, new Runnable() {
            @Override
            public void run() {
                if (countdownTimer != null) {
                    // Hours of 10 or more are printed unpadded, 1 to 9 get a leading zero, and
                    // under one hour are omitted. For example, 45000 gives 12:30:00, 3725 gives
                    // 01:02:05 and 125 gives 02:05, each after the text17 prefix.
                    long hours = remainingSeconds / 3600;
                    long minutes = (remainingSeconds / 60) % 60;
                    long seconds = remainingSeconds % 60;
                    String text;
                    if (hours >= 10) {
                        String m = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
                        String s = seconds >= 10 ? String.valueOf(seconds) : "0" + seconds;
                        text = activity.getString(R.string.text17) + hours + ":" + m + ":" + s;
                    } else if (hours >= 1) {
                        String m = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
                        String s = seconds >= 10 ? String.valueOf(seconds) : "0" + seconds;
                        text = activity.getString(R.string.text17) + "0"+ hours + ":" + m + ":" + s;
                    } else {
                        String m = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
                        String s = seconds >= 10 ? String.valueOf(seconds) : "0" + seconds;
                        text = activity.getString(R.string.text17) + m + ":" + s;
                    }
                    statusText.setText(text);
                    remainingSeconds--;
                    // Once the counter reaches zero the timer is not restarted, so the display
                    // freezes until the 53011 query result or the next refresh changes the state.
                    if (remainingSeconds <= 0) {
                        queryTraceStatus(app.getCurUser().getFocusWatch().getEid(), app.getCurUser().getFocusWatch().getFamilyId());
                    } else {
                        countdownTimer.restart();
                    }
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Safe to call repeatedly; nulling the field also turns off the tick's null-guarded body.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    private void requestTrace(WatchData data) {
        showTraceTimePicker(data);
    }

    private void showTraceTimePicker(WatchData data) {
        // Battery 20 or less flags low power to the picker. Hours are listed as 00–23 and minutes
        // as 00–59, the column labels are literal, and the preselected value is 00:10.
        int power = app.getCurUser().getFocusWatch().getBattery();
        boolean isLowPower = power <= 20;
        List hours = new ArrayList<>();
        List minutes = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        ArrayList dataList = new ArrayList();
        dataList.add("时");
        dataList.add("分");
        ArrayList defList = new ArrayList();
        defList.add("00");
        defList.add("10");
        PickViewSelectDialog dialog = new PickViewSelectDialog(
                activity, activity.getString(R.string.trace_to_title), activity.getString(R.string.trace_to_msg),
                activity.getString(R.string.trace_to_low_power_info),
                new IsolateData(hours, minutes),
                dataList,
                defList,
                isLowPower,
                new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onConfirm(String hour, String min, String cusVal) {
                        LogUtil.e("xxxxx hour = " + hour + " | min = " + min);
                        int hourValue = Integer.parseInt(hour);
                        int minuteValue = Integer.parseInt(min);
                        // The duration is in whole minutes, so "01" and "30" give 90. The start
                        // command uses frequency 20, mode 1 and action 1, and pending is set first
                        // so toggleTrace blocks a second request until 53022 arrives.
                        traceDuration = hourValue * 60 + minuteValue;
                        defaultHour = "00";
                        defaultMinute = "10";
                        traceRequestPending = true;
                        sendTraceCommand(data.getEid(), data.getFamilyId(), traceDuration, 20, 1, 1);
                    }
                }
        );
        dialog.show();
    }

    /**
     * Sends 53021 with this panel as callback, so the reply reaches doCallBack. Callers pass
     * action 1 with the picked duration to start, and action 0 with duration and frequency 0 to
     * stop.
     */
    private void sendTraceCommand(String eid, String gId, int durationMinutes, int frequency, int mode, int action) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(this);
        JSONObject plObj = new JSONObject();
        plObj.put("EID", eid);
        plObj.put("GID", gId);
        plObj.put("status", action);
        plObj.put("mode", mode);
        plObj.put("freq", frequency);
        plObj.put("time", durationMinutes);
        String content = app.obtainCloudMsgContent(53021, plObj);
        msgData.setReqMsg(content);
        if (app.getNetService() != null) {
            app.getNetService().sendMessage2(msgData);
        }
    }

    /**
    * 位置面板UI跳转到纠偏
    */
    @Override
    public void onRectifyModeResult(BaseVPInfo info) {
        // A first info value of "1" opens the map rectify screen. Otherwise the location text is
        // built with the floor ("0" when no floor info exists) and submitted through the delegate
        // together with a generated key and the app token.
        if(info.getmInfo1().equals("1")) {
            activity.startActivity(new Intent(activity, RectifyLocationAMapActivity.class));
        } else {
            WatchData watchData = app.getCurUser().getFocusWatch();
            String txt2 = activity.getText(R.string.rcf_loc_info6).toString();
            String floor = watchData.getCurLocation().getPtFloorInfo()!= null ? watchData.getCurLocation().getPtFloorInfo().floor : "0";
            String telinfo_txt3 = CommonUtil.getRectifyLocationInfo(watchData, floor,txt2);
            submitRectifyInfo(new BaseVPInfo(activity, telinfo_txt3, app.getNetService().generateAesKey(), app.getToken(), floor));
        }
    }

    /**
     * 定位纠偏入口：位置过旧或为空时提示，否则按配置进入纠偏
     */
    public void startRectifyLocation() {
        // The request is rejected with a toast when there is no location or when getChatTime of
        // its timestamp exceeds 300000.
        if (app.getCurUser().getFocusWatch().getCurLocation() == null) {
            ToastUtil2.showToast(app, activity.getString(R.string.null_location));
            return;
        }
        if (TimeUtil.getChatTime(app.getCurUser().getFocusWatch().getCurLocation().getTimestamp()) > 300000L) {
            ToastUtil2.showToast(app, activity.getString(R.string.rectify_location_refuse));
            return;
        }
        if (app.getCurUser().getFocusWatch().getCurLocation() != null
                && app.getCurUser().getFocusWatch().getCurLocation().getLatLng() != null) {
            BaiDuStatCollect.onBaiDuStatHandlerById(activity, 33);
            // The rectify-mode check through the delegate runs only when the 3D switch is on and
            // the stored per-eid value is "1" (the default) or empty; otherwise the map rectify
            // screen opens directly.
            String location3d = app.getStringValue(app.getCurUser().getFocusWatch().getEid() + "3d_location", "1");
            if (app.getCurWatchConfigData().getSwitch_3d_location()
                    && (location3d.equals("1") || TextUtils.isEmpty(location3d))) {
                checkRectifyMode(new BaseVPInfo(activity, "0"));
            } else {
                activity.startActivity(new Intent(activity, RectifyLocationAMapActivity.class));
            }
        } else {
            ToastUtil2.showToast(app, activity.getString(R.string.null_location));
        }
    }


    @Override
    public void submitRectifyInfo(BaseVPInfo info) {
        infoDelegate.submitRectifyInfo(info);
    }

    @Override
    public void checkRectifyMode(BaseVPInfo info) {
        infoDelegate.checkRectifyMode(info);
    }

    /**
     * 检查权限，未授予时发起请求
     */
    private boolean requestPermissionIfNeeded(String permission, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it asks and returns
        // false, and the grant arrives in the activity's permission-result callback with the given
        // request code; nothing here retries the dial.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
            return false;
        }
    }

    /**
     * 拨打手表电话
     */
    public void callWatchPhone(WatchData data) {
        if (requestPermissionIfNeeded(Manifest.permission.CALL_PHONE, 10111)) {
            dialPhone(data.getCellNum());
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call there.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    /**
     * 打开长续航页面
     */
    public void openLongBattery() {
        Intent intent = new Intent(activity, LongBatteryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 手表追踪功能
     */
    public void toggleTrace(WatchData data) {
        // traceRunning is recomputed here from the stored end time so the choice between the stop
        // dialog and starting a trace uses fresh state.
        if (app.getCurWatchConfigData().getSwitch_trace()) {
            String curTraceEndTimeUtc = app.getStringValue(
                    app.getCurUser().getFocusWatch().getEid() + "trace_to_local_endtime", "0");
            long diff = TimeUtil.compareToDiffForTwoTime(TimeUtil.getTimeStampLocal(), curTraceEndTimeUtc);
            traceRunning = diff > 0;
        } else {
            traceRunning = false;
        }
        if (traceRunning) {
            BottomSelectorDialog miCustomDialog = new MiCustomDialog.Builder(activity)
                    .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setTitle(activity.getString(R.string.trace_to_close_msg))
                    .setTvContent("")
                    .setOnlyBotton(false)
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onItemClick(Object o) {
                        }
                        @Override
                        public void onLeftClick() {
                        }
                        @Override
                        public void onRightClick() {
                            // The flag is re-read on confirm because a push or reply may have
                            // ended the trace while the dialog was open.
                            if (!traceRunning) {
                                return;
                            }
                            traceRequestPending = true;
                            sendTraceCommand(data.getEid(), data.getFamilyId(), 0, 0, 1, 0);
                        }
                    })
                    .create();
            miCustomDialog.show();
        } else {
            // Each check rejects a start with a toast, in order: long battery at state 9, unknown
            // state (null or 4), state 2, flight mode, state 7. A request still awaiting its reply
            // is ignored silently; for example, state 7 shows the low-power text followed by the
            // trace-failure text.
            Integer powerState = app.getmWatchIsOn().get(data.getEid());
            if (this.app.getCurWatchConfigData().isSwitch_long_battery() && (powerState != null && powerState == 9)) {
                ToastUtil2.showToast(activity, activity.getString(R.string.watch_in_long_battery_status_with_trace));
                return;
            }
            if (powerState == null || powerState == 4) {
                ToastUtil2.showToast(activity, activity.getString(R.string.watch_state_unknown) + activity.getString(R.string.trace_failure));
                return;
            }
            if (powerState != null && powerState == 2) {
                ToastUtil2.showToast(activity, activity.getString(R.string.watch_poweroff_prompt) + activity.getString(R.string.trace_failure));
                return;
            }
            if (app.isFlightModeTime()) {
                ToastUtil2.showToast(activity, activity.getString(R.string.watch_state_flight_already) + activity.getString(R.string.trace_failure));
                return;
            }
            if (powerState != null && powerState == 7) {
                ToastUtil2.showToast(activity, activity.getString(R.string.watch_state_low_power_off) + activity.getString(R.string.trace_failure));
                return;
            }
            if (traceRequestPending) {
                return;
            }
            requestTrace(data);
        }
    }
}
