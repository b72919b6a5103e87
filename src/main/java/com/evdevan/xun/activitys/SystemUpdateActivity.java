/*
 * Runs the firmware-update and app-update screen for the focused watch, driven by a step machine
 * held in currentStep (STEP_IDLE through STEP_TIME_OUT). A watch update first downloads the image,
 * then sends a cloud end-to-end request (sub_action 300). Depending on the reply, it either waits
 * for the watch's result or scans, connects over Bluetooth and pushes the image. The push goes
 * through FotaOperator for isDevice102() watches and through a raw RFCOMM stream for all others.
 * Four handlers carry the work back to the main thread: updateHandler for downloads and timers,
 * commandHandler for wearable connection changes, resultHandler for FotaOperator status, and
 * workHandler for delayed starts. Cloud replies arrive in doCallBack and LiveEventBus events
 * arrive in onConnectEvent; both check currentStep before acting, so late or duplicate messages
 * are dropped.
 */
package com.evdevan.xun.activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.AppUpdateHelper;
import com.welderex.wear.ScreenUtil2;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.MsgCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchUpDateInfo;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MD5;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONException;

/**
 * Implements MsgCallback so cloud replies to requests sent with setCallback(this) land in
 * doCallBack, and View.OnClickListener for every button set up in initView. Most state is in plain
 * fields that are read and written only on the main thread. The exceptions are the AsyncTask
 * doInBackground bodies, which read bluetoothSocket, watchUpdateInfo and the stream fields on a
 * worker thread.
 */
public class SystemUpdateActivity extends NormalActivity implements MsgCallback, View.OnClickListener {

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when connectBluetoothAsync opens
     * the socket for watches that are not isDevice102().
     */
    private static final UUID          Watch_UUID                 = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final String TAG = "SystemUpdate : ";

    /**
     * UpdateHandler MSG Defines
     */
    private static final int MSG_FIRMWARE_UPDATE_TIMEOUT = 0x000A;
    /**
     * Posted with a 20 s delay while in STEP_BT_TRANS_END on isDevice102() watches; each run of
     * reconnectDevice re-posts it, so it loops until a step change or a connect state of 3 removes
     * it.
     */
    private static final int     MSG_WEAR_DEVICE_RECONNECT  = 0x000B;
    /**
     * Download progress and result codes for updateHandler; the progress cases read Long "offset"
     * and "total" from the message Bundle, and MSG_DOWN_OK reads a Boolean "checkMd5".
     */
    private static final int     MSG_DOWNKL                 = 0x0101;
    private static final int MSG_DOWN_OK = 0x0102;
    private static final int MSG_DOWN_ERROR = 0x0103;
    private static final int     MSG_APP_DOWNKL             = 0x0104;
    private static final int MSG_DOWN_APP_OK = 0x0105;
    private static final int MSG_DOWN_APP_ERROR = 0x0106;
    private static final int MSG_BLUTOOTH_CONNECT_TIMEOUT = 0x0107;

    /**
     * resultHandler MSG Defines
     */
    private static final int     MSG_FOTA_PROGRESS          = 100;
    /**
     * Shares resultHandler's what space with the raw FotaOperator status codes that
     * onStatusReceived forwards unchanged, so its value must not equal a status code that needs a
     * different outcome.
     */
    private static final int     MSG_E2E_TIMEOUT            = -200;

    /**
     * Step numbers are compared by order, not just equality: startFotaAfterDelay needs <
     * STEP_BT_TRANING, updatePreference ignores anything above STEP_BT_TRANS_END, and the 504
     * timeout path only fires below STEP_BT_UPDATE_DONE, so renumbering changes behaviour.
     */
    private static final int     STEP_IDLE = 0;
    private static final int     STEP_START = 1;
    private static final int STEP_NEED_BT_SCAN = 2;
    private static final int STEP_BT_TRANING = 3;
    private static final int     STEP_BT_TRANS_END          = 4;
    private static final int STEP_BT_UPDATE_DONE = 5;

    /**
     * Error, exit and timeout sit numerically above STEP_BT_UPDATE_DONE, so every "<
     * STEP_BT_UPDATE_DONE" test also treats them as finished states.
     */
    private static final int STEP_FOTA_ERORR = 6;
    private static final int STEP_EXIT = 7;
    private static final int     STEP_TIME_OUT              = 8;

    /**
     * Allowed resends of the 300 request after delivery codes -200/-201/-202; with 2, the request
     * goes out three times in total before STEP_FOTA_ERORR.
     */
    private static final int     E2E_MSG_RETRY_TIMES        = 2;

    /**
     * Static, so the count outlives this activity instance; onDestroy and the give-up branch in
     * doCallBack are the places that reset it to 0.
     */
    private static int e2eRetryCount;

    /**
     * ui params
     */
    private ImageView            stateImage                 = null;
    private TextView             stateText                  = null;
    private Button appUpdateButton                         = null; 
    private Button watchUpdateButton = null;
    private ImageButton autoUpdateSwitch;
    private ImageButton wifiOnlySwitch;
    private TextView autoUpdateDescText;
    private View appUpdateLayout;
    private View watchUpdateLayout;
    private ProgressBar appLoadingBar;
    private ProgressBar watchLoadingBar;
    private TextView appVersionText;
    private TextView watchVersionText;
    private TextView appNewVersionText;
    private TextView watchNewVersionText;
    private Button appHaveUpdateButton;
    private Button watchHaveUpdateButton; 
    private Button watchInfoButton;
    private View titleBackView = null;
    private View helpWebView;
    private RelativeLayout wifiOnlyLayout;

    /**
     * data params
     */
    private final int            updateTypeWatch            = 0;
    private final int            updateTypeApp              = 1;
    private final int            defaultMode                = 0;
    /**
     * 0 means a watch update is in progress, 1 means an app update, and -1 means neither. The
     * wearable listener and UpdateHandler's STEP_EXIT guard only act when it is 0, and
     * onBackPressed picks its blocking rule from it.
     */
    private int                  updateType                 = -1;
    private String               currentVerCur              = null;
    /**
     * Copied from the "CheckUpdate" intent extra; 1 makes onCreate ask AppUpdateHelper to fetch
     * fresh update info when a network is present.
     */
    private int                  checkUpdateFlag            = -1;
    private boolean              appUpgradedFlag            = false;
    private boolean              watchUpgradedFlag          = false;
    private int                  progressPercent            = 0;
    private UpdateHandler updateHandler = null;

    /**
     * Return codes of getNetworkType; Bluetooth tethering is deliberately reported as
     * networkMobile so the metered-download prompt appears.
     */
    int networkNone = 0;
    int networkMobile = 1;
    int networkWifi = 2;
    int networkEthernet = 3;
    private int appForceUpdate   = -1;
    private String appUpdateDesc = null;
    private boolean downloadingApp = false;
    private boolean appUpgradeResult = false;
    private boolean watchUpgradeResult = false;

    private int forceCheckResult = -1;

    private String watchUpdateDesc = null;
    // firmware update
    private int autoUpdateValue = 1;
    private WatchUpDateInfo      watchUpdateInfo = null;

    /**
     * Changed only through setUpdateStep, which ignores a request for the step already held.
     */
    private int currentStep = STEP_IDLE;
    /**
     * Set on entering STEP_BT_TRANS_END; onResume compares it with the clock to catch a 12-minute
     * timeout that passed while the screen was away.
     */
    private long stepStartTime = 0;

    private Handler workHandler;

    private FotaOperator fotaOperator;
    private BluetoothAdapter bluetoothAdapter;
    private WatchData focusWatch;
    private BluetoothPairingReceiver pairingReceiver;

    /**
     * inputStream is not opened by the transmit task itself: readFileLength assigns it as a side
     * effect, and the transmit loop then reads from it, so that call must come before the copy
     * loop.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private BluetoothSocket bluetoothSocket;
    /**
     * Counts consecutive failed RFCOMM connects; reset on success and when
     * MSG_BLUTOOTH_CONNECT_TIMEOUT gives up at 3.
     */
    private int connectRetryCount;
    /**
     * Each task field doubles as a "running" guard: a non-null value makes the matching start
     * method return without starting another.
     */
    private AsyncTask connectTask;
    private AsyncTask transmitTask;
    private AsyncTask transferTask;
    private BralalorApp bralalorApp = null;

    /**
     * These three are final, so they are created in the constructor rather than at declaration,
     * because their anonymous classes refer back to each other and to the instance.
     */
    private final IFotaOperatorCallback fotaCallback;
    private final Handler commandHandler;
    private final Handler resultHandler;

    /**
     * Receives WearableManager callbacks (registered only for isDevice102() watches) and turns
     * them into commandHandler messages, so updatePreference always runs on the handler's thread.
     */
    private final WearableListener wearableListener = new WearableListener() {
        public void onModeSwitch(int i) {
            LogUtil.d("SystemUpdateActivity  [onModeSwitch] newMode = " + i);
        }

        public void onConnectChange(int prevState, int newState) {
            SystemUpdateActivity.this.bralalorApp.sdcardLog( "SystemUpdate : [onConnectChange] old " + prevState + " new " + newState
                    + "; isAvailable " + WearableManager.getInstance().isAvailable());
            // Connection changes matter only during a watch update (updateType 0); during an app
            // update or idle they are dropped before reaching the step logic.
            if (SystemUpdateActivity.this.updateType != 0) {
                return;
            }
            Message obtainMessage = SystemUpdateActivity.this.commandHandler.obtainMessage();
            // what 0 is the only case commandHandler handles; arg1 carries the new state and arg2
            // the previous one, in that order, matching updatePreference(newState, oldState).
            obtainMessage.what = 0;
            obtainMessage.arg1 = newState;
            obtainMessage.arg2 = prevState;
            SystemUpdateActivity.this.commandHandler.sendMessage(obtainMessage);
        }

        public void onDeviceChange(BluetoothDevice bluetoothDevice) {
            if (SystemUpdateActivity.this.updateType != 0) {
                return;
            }
            Message obtainMessage = SystemUpdateActivity.this.commandHandler.obtainMessage();
            obtainMessage.what = 0;
            // A device change is reported as state -1 with arg2 left at 0; updatePreference falls
            // through all of its state checks for -1 and skips the final getConnectState call, so
            // it only refreshes the status text when the link is available.
            obtainMessage.arg1 = -1;
            SystemUpdateActivity.this.commandHandler.sendMessage(obtainMessage);
            SystemUpdateActivity.this.bralalorApp.sdcardLog( "SystemUpdate : [onDeviceChange] device = " + bluetoothDevice.getAddress()
                    + "==" + bluetoothDevice.getName());
        }

        public void onDeviceScan(BluetoothDevice bluetoothDevice) {
        }
    };

    /**
     * Holds the activity weakly so queued download and timer messages do not keep a finished
     * activity alive; each message re-fetches it and returns when it is gone or destroyed.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference activityRef;
        public UpdateHandler (Context context) {
            activityRef = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            SystemUpdateActivity activity = (SystemUpdateActivity)activityRef.get();
            if (CommonUtil.isDestroy(activity)) {
                return;
            }
            // Once onDestroy has set STEP_EXIT during a watch update, no further messages are
            // processed, which stops timers that might still be delivered from driving a dead
            // screen.
            if(  activity.updateType==0 && activity.getCurrentStep()==STEP_EXIT)
                return;
            switch (msg.what) {
                case MSG_DOWNKL: {
                    // Firmware download maps to the first 30 % of the overall progress, which
                    // STEP_START then continues from 30. For example, offset 512 of total 1024
                    // gives 512*30/1024 = 15; the multiplication is done in long before the divide
                    // so large sizes do not overflow int.
                    activity.progressPercent = (int) (((Long)msg.peekData().get("offset")) * 30L / ((Long)msg.peekData().get("total")));
                    activity.setStatusMessage(activity.getString(R.string.is_download_ing));
                    break;
                }
                case MSG_APP_DOWNKL: {
                    // The app download uses the full 0–100 range: offset 300 of total 1200 gives
                    // 25. It also marks the download as running so onBackPressed asks for
                    // confirmation before leaving.
                    activity.progressPercent = (int) (((Long)msg.peekData().get("offset")) * 100L / ((Long)msg.peekData().get("total")));
                    activity.setStatusMessage(activity.getString(R.string.is_download_app_ing));
                    activity.downloadingApp = true;
                    break;
                }
                case MSG_DOWN_OK: {

                    // startWatchUpdate sets STEP_IDLE just before starting the download, so a
                    // completion that arrives after the flow has moved on, or a duplicate one, is
                    // logged and ignored here.
                    if (activity.getCurrentStep() != STEP_IDLE) {
                        activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler UPDATE_DOWN_OK cur step is " + activity.currentStep
                                + ", return");
                        return;
                    }

                    // Only a verified image moves on to STEP_START and the cloud request. A failed
                    // checksum stops in STEP_FOTA_ERORR without ever contacting the watch.
                    boolean hasChecked = (Boolean) msg.peekData().get("checkMd5");
                    if (hasChecked) {
                        // send update request.
                        activity.setStatusMessage(activity.getString(R.string.download_success));
                        activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler UPDATE_DOWN_OK, send e2e");
                        activity.setUpdateStep(STEP_START);
                        activity.retryFirmwareUpdate();
                    } else {
                        activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler firmware md5 check failed.");
                        activity.setStatusMessage(activity.getString(R.string.device_newversion_md5check_fail));
                        activity.setUpdateStep(STEP_FOTA_ERORR);
                    }

                    break;
                }
                case MSG_DOWN_APP_OK: {

                    activity.stateText.setVisibility(View.INVISIBLE);
                    activity.appUpdateButton.setVisibility(View.VISIBLE);
                    activity.appLoadingBar.setVisibility(View.GONE);
                    activity.setWatchUpdateButtonEnabled(true);
                    // The same download check that startAppDownloadCheck uses decides whether the
                    // button offers Install or Retry.
                    if (activity.myApp.checkAppDownloadState(false)) {
                        activity.appUpdateButton.setText(activity.getString(R.string.install));
                    } else {
                        activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler UPDATE_DOWN_APP_OK - new APP check md5 error.");
                        activity.setStatusMessage(activity.getString(R.string.app_newversion_md5check_fail));
                        activity.appUpdateButton.setText(activity.getString(R.string.retry));
                    }
                    activity.downloadingApp = false;
                    break;
                }
                case MSG_DOWN_ERROR: {
                    activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler UPDATE_DOWN_ERROR - network error.");
                    activity.setStatusMessage(activity.getString(R.string.newversion_download_fail));
                    activity.setThemeColor(false);
                    activity.setUpdateStep(STEP_FOTA_ERORR);
                    break;
                }
                case MSG_DOWN_APP_ERROR: {
                    activity.bralalorApp.sdcardLog(TAG+ "UpdateHandler UPDATE_DOWN_APP_ERROR - new APP download error.");
                    activity.setStatusMessage(activity.getString(R.string.newversion_download_fail));
                    activity.setThemeColor(false);
                    activity.appUpdateButton.setVisibility(View.VISIBLE);
                    activity.appUpdateButton.setText(activity.getString(R.string.retry));
                    activity.appLoadingBar.setVisibility(View.GONE);
                    activity.setWatchUpdateButtonEnabled(true);
                    activity.downloadingApp = false;
                    break;
                }
                case MSG_BLUTOOTH_CONNECT_TIMEOUT:{
                    // On a failed attempt, onPostExecute has already incremented the count before
                    // posting this message. The first attempt failing gives 1, so it retries; a
                    // failure at 2 retries again; a failure at 3 gives up. That makes three
                    // connection attempts in total.
                    if (activity.connectRetryCount >= 3) {
                        activity.connectRetryCount = 0;
                        activity.setStatusMessage( activity.getString(R.string.bluetooth_content_timeout));
                        activity.setUpdateStep(STEP_FOTA_ERORR);
                    } else {
                        // The previous task must be cleared here because connectBluetoothAsync
                        // returns early while connectTask is non-null, and onPostExecute never
                        // clears it.
                        if (activity.connectTask != null) {
                            activity.connectTask.cancel(true);
                            activity.connectTask = null;
                        }
                        if (activity.watchUpdateInfo != null) {
                            activity.connectBluetoothAsync(activity.watchUpdateInfo.getBtMac());
                        } else {
                            activity.setStatusMessage( activity.getString(R.string.bluetooth_content_timeout));
                            activity.setUpdateStep(STEP_FOTA_ERORR);
                        }
                    }
                    break;
                }
                case MSG_WEAR_DEVICE_RECONNECT:{
                        LogUtil.d("SystemUpdateActivity  reconnect device");
                        activity.reconnectDevice();
                    break;
                }
                case MSG_FIRMWARE_UPDATE_TIMEOUT:{
                    activity.bralalorApp.sdcardLog(TAG+ "update firmware timeout");
                    // When the 12-minute timer expires, the activity asks the watch for its
                    // version instead of failing outright. The sub_action 504 reply in doCallBack
                    // then decides between STEP_BT_UPDATE_DONE and STEP_TIME_OUT.
                    activity.sendFirmwareResultQuery();
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * The switch image is only updated while the switch is shown, but the description text below
     * it is always refreshed from the watch config for the focused watch.
     */
    private void refreshAutoUpdateSwitch(){        
        if(autoUpdateSwitch.getVisibility()==View.VISIBLE) {
            if (focusWatch.getAutoUpdate() == 1) {
                autoUpdateSwitch.setImageResource(R.drawable.switch_toggle_on);
            }else{
                autoUpdateSwitch.setImageResource(R.drawable.switch_toggle_off);
            }
        }
        
        String str = this.bralalorApp.getCurWatchConfigData().contentAutoUpdateDesc(this, focusWatch);
        autoUpdateDescText.setText(str);
    }
    private void refreshWifiOnlySwitch(){        
        // The local setting key is the watch EID with "fota_wifi_only" appended, so each watch
        // keeps its own value; a missing value reads as 0 (off).
        String settingKey = this.focusWatch.getEid() + "fota_wifi_only";
        
        if (bralalorApp.getIntValue(settingKey, 0) == 1) {
            wifiOnlySwitch.setImageResource(R.drawable.switch_toggle_on);
        }else{
            wifiOnlySwitch.setImageResource(R.drawable.switch_toggle_off);
        }
    }
    /**
     * Finds and wires every view. It must run before refreshVersionUi or any handler touches the
     * view fields. The update buttons, new-version labels, loading bars and status text all start
     * hidden.
     */
    private void initView() {
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));
        titleBackView = this.findViewById(R.id.iv_title_back);
        titleBackView.setOnClickListener(this);
        helpWebView = this.findViewById(R.id.ib_help_web);
        helpWebView.setVisibility(View.GONE);
        helpWebView.setOnClickListener(this);
        autoUpdateSwitch = this.findViewById(R.id.btn_atuo_update);
        autoUpdateSwitch.setOnClickListener(this);
        autoUpdateDescText = this.findViewById(R.id.tv_atuo_update_desc);
        appUpdateLayout = this.findViewById(R.id.app_update);
        watchUpdateLayout = this.findViewById(R.id.watch_update);
        watchInfoButton = this.findViewById(R.id.btn_watch_info);       
        watchInfoButton.setOnClickListener(this);
        appUpdateButton = this.findViewById(R.id.btn_app_update);
        appUpdateButton.setVisibility(View.INVISIBLE);        
        appUpdateButton.setOnClickListener(this);        
        watchUpdateButton = this.findViewById(R.id.btn_watch_update);
        watchUpdateButton.setOnClickListener(this);
        stateText = this.findViewById(R.id.tv_state);
        stateImage = this.findViewById(R.id.iv_state);
        
        appVersionText = this.findViewById(R.id.tv_app_version);
        watchVersionText = this.findViewById(R.id.tv_watch_version);
        appNewVersionText = this.findViewById(R.id.tv_app_new_version);
        watchNewVersionText = this.findViewById(R.id.tv_watch_new_version);
        appHaveUpdateButton= this.findViewById(R.id.btn_app_have_update);
        watchHaveUpdateButton= this.findViewById(R.id.btn_watch_have_update);
        appLoadingBar = this.findViewById(R.id.app_loading_bar);
        watchLoadingBar = this.findViewById(R.id.watch_loading_bar);

        wifiOnlyLayout = this.findViewById(R.id.layout_updatebin_only_wifi);
        wifiOnlySwitch = this.findViewById(R.id.btn_updatebin_only_wifi);
        wifiOnlySwitch.setOnClickListener(this);
        
        appHaveUpdateButton.setVisibility(View.INVISIBLE);
        watchHaveUpdateButton.setVisibility(View.INVISIBLE);
        
        appLoadingBar.setVisibility(View.GONE);
        watchLoadingBar.setVisibility(View.GONE);
        stateText.setVisibility(View.INVISIBLE);
        
        // The Wi-Fi-only row appears only when the current watch config has its
        // download-over-Wi-Fi switch enabled.
        if(this.bralalorApp.getCurWatchConfigData().getSwitch_wifi_download_device_software())
        {
            wifiOnlyLayout.setVisibility(View.VISIBLE);
        }
        else {
            wifiOnlyLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Update the update UX state.
     * 
     * @param newStep
     */
    public void setUpdateStep(int newStep) {

        // Returning early on an unchanged step means a repeat request does not re-run its UI
        // updates or re-arm timers. This is why retry paths either call sendE2eFirmwareUpdateStart
        // directly or move through another step first.
        if (currentStep == newStep) {
            LogUtil.d("SystemUpdateActivity  step is the same " + newStep);
            return;
        }
        currentStep = newStep;
        switch (newStep) {
            case STEP_START:{
                // Each active step sets a fixed progressPercent (30, 50, 60, 80, then 100 on
                // success) and hides the watch button so the user cannot start a second run
                // mid-flow.
                progressPercent = 30;
                setThemeColor(true);
                setStatusMessage(getString(R.string.is_md5check_ing));
                watchUpdateButton.setVisibility(View.GONE);
                break;
            }
            case STEP_NEED_BT_SCAN:
                progressPercent = 50;
                setThemeColor(true);
                setStatusMessage( getString(R.string.is_bluetooth_scaning));
                watchUpdateButton.setVisibility(View.GONE);
                break;
            case STEP_BT_TRANING:
                progressPercent = 60;
                setThemeColor(true);
                setStatusMessage( getString(R.string.is_bin_tran_ing));
                watchUpdateButton.setVisibility(View.GONE);
                updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
                // 720000 ms is 12 minutes. Entering the transfer step restarts that watchdog, so
                // the whole Bluetooth phase is timed from here rather than from the download
                // start.
                updateHandler.sendEmptyMessageDelayed(MSG_FIRMWARE_UPDATE_TIMEOUT, 720000L);
                break;
            case STEP_BT_TRANS_END:
                progressPercent = 80;
                setThemeColor(true);
                // Besides restarting the 12-minute watchdog, this records the start time that
                // onResume checks. For isDevice102() watches it also begins the 20-second
                // reconnect loop, because the watch can drop the link while it installs.
                stepStartTime = System.currentTimeMillis();
                updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
                updateHandler.sendEmptyMessageDelayed(MSG_FIRMWARE_UPDATE_TIMEOUT, 720000L);
                if (focusWatch.isDevice102()) {
                    updateHandler.sendEmptyMessageDelayed(MSG_WEAR_DEVICE_RECONNECT, 20000L);
                }
                watchUpdateButton.setVisibility(View.GONE);
                break;
            case STEP_BT_UPDATE_DONE:
                progressPercent = 100;
                setThemeColor(true);
                watchLoadingBar.setVisibility(View.GONE);
                updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
                updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
                stateImage.setBackgroundResource(R.drawable.up_success);
                setAppUpdateButtonEnabled(true);
                watchHaveUpdateButton.setVisibility(View.GONE);                
                setStatusTextRes(R.string.updated_firmware);        
                // Clearing the upgrade flag switches the watch button back to "version detail"
                // behaviour in onClick. Reloading the update info refreshes the description shown
                // for the new version.
                watchUpgradeResult = false;
                watchUpdateButton.setText(R.string.version_detail);
                watchUpdateDesc = loadWatchUpdateInfo();
                refreshVersionUi();
                break;
            case STEP_FOTA_ERORR:
                watchLoadingBar.setVisibility(View.GONE);
                setThemeColor(false);
                stateImage.setBackgroundResource(R.drawable.up_fail);
                updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
                updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
                // Both failure steps relabel the watch button as Retry; onClick sends
                // STEP_FOTA_ERORR and STEP_TIME_OUT back through startWatchUpdate, which restarts
                // from the download.
                setAppUpdateButtonText(getString(R.string.retry));
                setAppUpdateButtonEnabled(true);
                // Stopping any pending RFCOMM connect and any running raw transmit keeps a late
                // onPostExecute from overwriting the error step with a success step.
                if (connectTask != null) {
                    connectTask.cancel(true);
                    connectTask = null;
                }
                cancelTransmitTask();               
                break;
            case STEP_TIME_OUT:
                watchLoadingBar.setVisibility(View.GONE);
                setThemeColor(true);
                stateImage.setBackgroundResource(R.drawable.timeout);
                updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
                updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
                setAppUpdateButtonText(getString(R.string.retry));
                setAppUpdateButtonEnabled(true);
                if (connectTask != null) {
                    connectTask.cancel(true);
                    connectTask = null;
                }
                cancelTransmitTask();                
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this labels and shows or hides watchUpdateButton. It posts to the UI
     * thread so callers on any thread can use it. The button is hidden when it would read "version
     * detail" with no description to show, or when an upgrade exists but the watch loading bar is
     * still visible.
     */
    private void setAppUpdateButtonText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchUpdateButton.setText(text);
                if((watchUpdateDesc==null && text.equals(getString(R.string.version_detail)))
                    || (watchUpgradeResult && watchLoadingBar.getVisibility()==View.VISIBLE) )
                {
                    watchUpdateButton.setVisibility(View.INVISIBLE);
                }
                else{
                    watchUpdateButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Rebuilds both version lines. The app version comes from ScreenUtil2, and the watch version
     * comes from the focused watch's VerCur. It stops after the app line if there is no focused
     * watch.
     */
    private void refreshVersionUi() {
        refreshAutoUpdateSwitch();
        refreshWifiOnlySwitch();
        String tmpStr = ScreenUtil2.getInstance(this.getApplicationContext()).getVersionName();
        
        String text =  getString(R.string.current_version)+tmpStr;
        appVersionText.setText(text);

        if(this.myApp.getCurUser().getFocusWatch()== null )
            return;
        String ver = this.myApp.getCurUser().getFocusWatch().getVerCur();
        // Only the characters at positions 15 to 22 of a long version string are shown. For
        // example, a 25-character VerCur displays its 8-character slice at 15..22; strings shorter
        // than 23 are shown whole.
        if (ver != null && ver.length() >= 23) {
            ver = ver.substring(15, (23));
        }
        StringBuilder tmpSB= new StringBuilder();
        tmpSB.append(getString(R.string.current_version));
        if (ver != null)
            tmpSB.append(ver);

        watchVersionText.setText(tmpSB.toString());
        watchNewVersionText.setText(tmpSB.toString());

        
        setAppUpdateButtonText(getString(R.string.version_detail));
    }

    /**
     * A disabled button gets the muted colour and an enabled one the accent colour, so its look
     * matches its clickable state.
     */
    private void setAppUpdateButtonEnabled(boolean enabled) {
        if (enabled) {
            appUpdateButton.setTextColor(getResources().getColor(R.color.color_13));
        } else {
            appUpdateButton.setTextColor(getResources().getColor(R.color.color_9));
        }

        appUpdateButton.setEnabled(enabled);

    }
    private void setWatchUpdateButtonEnabled(boolean enabled) {
        if (enabled) {
            watchUpdateButton.setTextColor(getResources().getColor(R.color.color_13));
        } else {
            watchUpdateButton.setTextColor(getResources().getColor(R.color.color_9));
        }
        watchUpdateButton.setEnabled(enabled);
    }

    /**
     * Repaints the tint, the page background and the title bar together. The fail colour is used
     * for download errors and STEP_FOTA_ERORR; STEP_TIME_OUT keeps the normal colour.
     */
    private void setThemeColor(boolean isNormal) {
        if (isNormal) {
            setTintColor(getResources().getColor(R.color.bg_color_orange));
            findViewById(R.id.system_update_ui).setBackgroundColor(
                    getResources().getColor(R.color.bg_color_orange));
            findViewById(R.id.title_include).setBackgroundColor(
                    getResources().getColor(R.color.bg_color_orange));
        } else {
            setTintColor(getResources().getColor(R.color.system_update_fail));
            findViewById(R.id.system_update_ui).setBackgroundColor(
                    getResources().getColor(R.color.system_update_fail));
            findViewById(R.id.title_include).setBackgroundColor(
                    getResources().getColor(R.color.system_update_fail));
        }
    }

    /**
     * Opens the file into the shared inputStream field, which the transmit loop reads next, and
     * returns its size. If opening fails, the exception is printed and the size is still returned
     * (File.length gives 0 for a missing file).
     */
    public long readFileLength(String filename) {
        File f = new File(filename);
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return f.length();
    }

    /**
     * Get current update step.
     * 
     * @return current step.
     */
    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Reads the cached "app_update.info" JSON for the dialog text and the force flag. On a parse
     * error the previous values are left in place; appForceUpdate stays -1 if it was never set.
     */
    public void loadAppUpdateInfo() {
        String infoStr = myApp.getStringValue("app_update.info", null);
        if (infoStr != null) {
            org.json.JSONObject jo;
            try {
                jo = new org.json.JSONObject(infoStr);
                appUpdateDesc = (String) jo.get("description");
                appForceUpdate = jo.getInt("force");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parse as loadAppUpdateInfo, plus "versionName". It returns null when nothing is cached
     * or the JSON lacks a field, and refreshUpdateState then leaves the new-version label
     * unchanged.
     */
    public String loadAppVersionName() {
        String infoStr = myApp.getStringValue("app_update.info", null);
        String versionName = null;
        if (infoStr != null) {
            org.json.JSONObject jo;
            try {
                jo = new org.json.JSONObject(infoStr);
                appUpdateDesc = (String) jo.get("description");
                appForceUpdate = jo.getInt("force");
                versionName = (String) jo.get("versionName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    /**
     * Returns null when the watch has no current version or no cached version-info reply;
     * otherwise it returns the "description" field of that reply, which onCreate and the verinfo
     * event store in watchUpdateDesc.
     */
    public String loadWatchVerInfo(WatchData focusWatch) {

        String ver = focusWatch.getVerCur();
        if (ver == null) {
            return null;
        }
        String descStr = null;
        String reqMessage = myApp.getWatchVerinfoReqJsonString(focusWatch);
        String conStr = this.myApp.getWatchVerInfoJsonByReq(reqMessage);       
        
        if (conStr != null) {
            JSONObject jo;
            jo = (JSONObject) JSONValue.parse(conStr);
            descStr = (String) jo.get("description");
        }
        return descStr;
    }

    /**
     * Builds or refreshes watchUpdateInfo from the cached update reply and returns its
     * description. The description is only read when the watch version is longer than 7
     * characters. The download details are only filled in when the reply's "oldver" equals the
     * watch's current version, so a reply meant for another base version leaves watchUpdateInfo
     * unchanged.
     */
    private String loadWatchUpdateInfo() {
        String retString = null;
        WatchData watchData = this.myApp.getCurUser().getFocusWatch();
        String mesg = myApp.getWatchUpdateReqJsonString(watchData);
        String conStr = this.myApp.getWatchUpdateJsonByReq(mesg);
        if (conStr != null) {
            org.json.JSONObject jo;
            try {
                jo = new org.json.JSONObject(conStr);
                String curVer = watchData.getVerCur();
                if (curVer != null && curVer.length() > 7) {
                    retString = jo.getString("description");
                    String url = null;
                    // getString throws JSONException when "oldver" is absent, which skips the rest
                    // of the block; retString has already been set by then, so the description is
                    // still returned.
                    if (jo.getString("oldver").equals(curVer)) {
                        url = jo.getString("downloadUrl");
                    }
                    
                    if (url != null) {
                        if(watchUpdateInfo==null)
                            watchUpdateInfo = new WatchUpDateInfo();
                        watchUpdateInfo.setFullJsonStr(conStr);
                        watchUpdateInfo.setCurVer(curVer);
                        watchUpdateInfo.setBtMac( this.myApp.getCurUser().getFocusWatch().getBtMac());
                        watchUpdateInfo.setNewVerName(jo.getString("ver"));
                        watchUpdateInfo.setMd5(jo.getString("md5"));
                        File destDir = new File(BralalorApp.getSaveDir(), "update.bin");
                        watchUpdateInfo.setDownloadFile(destDir);
                        watchUpdateInfo.setDownLoadUrl(url);
                        // The watch Bluetooth address is also stored as an intent extra, because
                        // handleIntent later reads the address back from getIntent() and rejects
                        // it if it differs from watchUpdateInfo.
                        this.getIntent().putExtra("com.mediatek.hotknot.extra.DATA", watchUpdateInfo.getBtMac());
                        forceCheckResult = myApp.checkForceResult(jo);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return retString;
    }

    /**
     * Used only from the "stop app download" dialog: it cancels the running download and clears
     * updateType before the normal back handling, so onBackPressed's download guard is not
     * re-entered.
     */
    private void cancelAndExit() {
        myApp.cancelDownNewVersion();
        updateType = -1;
        super.onBackPressed();
    }

    /**
     * Start the watch firmware update.
     */
    private void startWatchUpdate() {

        // Preconditions run in order, and each stops the start: a network, a Bluetooth adapter and
        // a focused watch must exist, and the battery must be above 60. A battery of 60 is
        // refused, while 61 proceeds.
        if (getNetworkType() == networkNone) {
            this.bralalorApp.sdcardLog(TAG + "startWatchUpdate notwork not available.");
            ToastUtil2.showToast( this, this.getString(R.string.has_no_network), Toast.LENGTH_SHORT);
            return;
        }

        if(this.bluetoothAdapter == null)
        {
            this.bralalorApp.sdcardLog(TAG + "BT Adapter is null");
            ToastUtil2.showToast( this, this.getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT);
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        
        if(this.myApp.getCurUser().getFocusWatch() == null )
        {
            setStatusMessage(getString(R.string.get_device_info_fail));
            setUpdateStep(STEP_FOTA_ERORR);  
            return;
         }

        // The low-battery case only shows a toast and re-shows the button; it does not change the
        // step, so the user can press the button again later.
        if (myApp.getCurUser().getFocusWatch().getBattery() <= 60) {
            ToastUtil2.showToast(getApplicationContext(), getString(R.string.device_battery_low), Toast.LENGTH_SHORT);
            watchUpdateButton.setVisibility(View.VISIBLE);
            return;
        }

        // Bluetooth is switched on here if it is off. Only an immediate refusal from enable() is
        // treated as an error; the later check in startBtScan needs the adapter to have reached
        // STATE_ON by then.
        if (!bluetoothAdapter.isEnabled()) {
            if (!bluetoothAdapter.enable()) {
                this.bralalorApp.sdcardLog(TAG + "BT enable fail");
                setStatusTextRes(R.string.blu_open_error);
                setUpdateStep(STEP_FOTA_ERORR);
                return;
            }
        }

        stateImage.setBackgroundResource(R.drawable.up_mark);
        setThemeColor(true);
        setAppUpdateButtonEnabled(false);
        watchUpdateButton.setVisibility(View.GONE);        
        stateText.setVisibility(View.VISIBLE);
        watchLoadingBar.setVisibility(View.VISIBLE);
        // Update info may be missing if the activity was opened without the "WATCH_UPDATE_INFO"
        // extra, so it is loaded from the cached reply once more before the download is allowed.
        if (watchUpdateInfo == null) {
            this.bralalorApp.sdcardLog(TAG + "startWatchUpdate - watchUpDateInfo is null, get it again.");
            loadWatchUpdateInfo();
            if (watchUpdateInfo == null) {
                this.bralalorApp.sdcardLog(TAG + "startWatchUpdate - ERROR can't get watchUpDateInfo");
                setStatusMessage(getString(R.string.get_device_info_fail));
                setUpdateStep(STEP_FOTA_ERORR);
                return;
            }
        }
        // STEP_IDLE must be set before the download starts, because MSG_DOWN_OK only proceeds from
        // STEP_IDLE.
        setUpdateStep(STEP_IDLE);
        startDownloadBin();
        // The 12-minute watchdog also covers the download, so a stalled download eventually leads
        // to the version query instead of hanging.
        updateHandler.removeMessages(MSG_FIRMWARE_UPDATE_TIMEOUT);
        updateHandler.sendEmptyMessageDelayed( MSG_FIRMWARE_UPDATE_TIMEOUT, 720000L);
    }

    /**
     * Start firmware transfer via bluetooth.
     */
    private void startTransmitTask() {
        // Pushes the image over the raw RFCOMM socket for watches that are not isDevice102(). The
        // guard stops a second push while transmitTask is set; onPostExecute does not clear the
        // field, so only cancelTransmitTask frees it for a later run.
        if (transmitTask != null) {
            this.bralalorApp.sdcardLog(TAG + "startTransmitTask mTransmitTask is not null");
            return;
        }
        if (transmitTask == null) {
            transmitTask = new AsyncTask<Void, Integer, Boolean>() {
                
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (result) {
                        setStatusTextRes(R.string.download_succeed_via_bt);
                        setUpdateStep(STEP_BT_TRANS_END);
                    } else {
                        setStatusTextRes(R.string.ud_er_send);
                        setUpdateStep(STEP_FOTA_ERORR);
                    }
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        outputStream = bluetoothSocket.getOutputStream();

                        // The stream starts with two fixed ASCII strings written separately, with
                        // 100 ms pauses, before any binary data. The receiver's framing depends on
                        // this order.
                        String strMMI = "MTKSPPForMMI";
                        outputStream.write(strMMI.getBytes()); // MTKSPPForMMI
                                                               // prefix std
                        Thread.sleep(100L);

                        String strCommand = "FOTA";
                        outputStream.write(strCommand.getBytes()); // FOTA upgrade
                                                                   // std
                        Thread.sleep(100L);

                        // The file length goes out as four bytes, most significant first. For
                        // example, 123456 (0x0001E240) is sent as 00 01 E2 40. The length is cast
                        // to int, so the format holds sizes up to about 2 GB.
                        byte[] b = new byte[4]; // file length
                        int length_file = (int) readFileLength(watchUpdateInfo.getDownloadFile().getAbsolutePath());
                        b[0] = (byte) ((length_file >> 24) & 0xff);
                        b[1] = (byte) ((length_file >> 16) & 0xff);
                        b[2] = (byte) ((length_file >> 8) & 0xff);
                        b[3] = (byte) (length_file & 0xff);

                        outputStream.write(b);

                        // The image is copied in 2048-byte chunks with a 100 ms pause after each.
                        // A 1 MiB file is 512 chunks and takes at least 51 s, which must fit
                        // inside the 12-minute watchdog.
                        byte[] buffer = new byte[2048];
                        int count = inputStream.read(buffer);
                        while (count != -1) {
                            outputStream.write(buffer, 0, count);
                            Thread.sleep(100L);
                            count = inputStream.read(buffer);
                        }

                        // The raw MD5 digest of the file follows the data as the trailer. Any
                        // exception anywhere in the sequence makes the task return false, which
                        // leads to STEP_FOTA_ERORR.
                        byte[] md5 = MD5.getFileMD5(watchUpdateInfo.getDownloadFile().getAbsolutePath());
                        outputStream.write(md5);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
            };
            transmitTask.execute();
        }
    }

    /**
     * Sends one watch setting through the net service with this activity as the callback. The
     * local value is changed only when the reply arrives in doCallBack, and nothing is sent if the
     * service is not running.
     */
    private void sendDeviceSetting(String k, String v) {
        String EId = this.myApp.getCurUser().getFocusWatch().getEid();
        String GId = this.myApp.getCurUser().getFocusWatch().getFamilyId();
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().setWatchSetting(EId, GId, k, v, this);
        }
    }
    /**
     * Asks for the two update-related settings in one request; doCallBack stores whatever values
     * come back and refreshes both switches.
     */
    private void requestSwitchConfig(String eid){        
            String keys[] ={"watch_auto_upgrade","fota_wifi_only"};
            if (this.myApp.getNetService() != null) {
                this.myApp.getNetService().getWatchSettings(eid, keys, this);
            }        
    }    

    /**
     * Sends a request for the watch's details with this activity as the callback. doCallBack's
     * branch for the 10262 reply code parses the payload into the focused watch and refreshes the
     * version UI.
     */
    private void requestDeviceInfo(String eid) {
        MyMsgData myData = new MyMsgData();
        myData.setCallback(this);
        JSONObject pl = new JSONObject();
        pl.put("EID", eid);
        myData.setReqMsg(this.myApp.obtainCloudMsgContent(10261, pl));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendMsg(myData);
        }
    }

    // called when phone and wear finished pairing.
    private void autoConnectDevice(final String address) {
        // Runs from handleIntent after the 5-second scan delay. An address that fails
        // BluetoothAdapter's format check ends the update.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            this.bralalorApp.sdcardLog(TAG + "[autoConnectDevice] invalid BT address");
            setStatusMessage( getString(R.string.bluetooth_address_format_error));
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        // isDevice102() watches connect through WearableManager; a call while a connection is
        // already in progress or up is treated as connected, and progress then arrives through
        // wearableListener and updatePreference.
        if (this.focusWatch.isDevice102()) {
            if (WearableManager.getInstance().isConnecting() || WearableManager.getInstance().isAvailable()) {
                setStatusTextRes(R.string.blu_connect_succ);
                this.bralalorApp.sdcardLog(TAG + "[autoConnectDevice] Connected -> "+address);
                return;
            }
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
            WearableManager.getInstance().connect();
            setStatusTextRes(R.string.bt_connecting);
            this.bralalorApp.sdcardLog(TAG + "[autoConnectDevice] connect to -> " + address);
        } else {
            // All other watches open a raw RFCOMM socket, and success continues in
            // connectBluetoothAsync's onPostExecute.
            connectBluetoothAsync(address);
        }
    }

    /**
     * Opens the RFCOMM socket on a worker thread. connectTask stays set after it finishes, so
     * later calls do nothing until MSG_BLUTOOTH_CONNECT_TIMEOUT or an error step clears it.
     */
    private void connectBluetoothAsync(final String address) {
        if (connectTask != null) {
            return;
        }

        if (connectTask == null) {
            connectTask = new AsyncTask<String, Integer, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setStatusTextRes(R.string.bt_connecting);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (result) {
                        // Success resets the retry count and starts the transfer after a delay.
                        // Failure increments the count and posts MSG_BLUTOOTH_CONNECT_TIMEOUT
                        // after 1 s, where the retry-or-give-up decision is made.
                        connectRetryCount = 0;
                        setStatusTextRes(R.string.blu_connect_succ);
                        if( watchUpdateButton!=null)
                            watchUpdateButton.setVisibility(View.INVISIBLE);
                        startFotaAfterDelay();
                    } else {
                        connectRetryCount++;
                        updateHandler.sendMessageDelayed(updateHandler.obtainMessage(MSG_BLUTOOTH_CONNECT_TIMEOUT), 1000L);
                    }
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(params[0]);

                    try {
                        // Discovery is cancelled before connect() because an active scan slows or
                        // breaks RFCOMM connects. If connecting fails, the socket is closed and
                        // false is returned.
                        bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(Watch_UUID);
                        bluetoothAdapter.cancelDiscovery();
                        bluetoothSocket.connect();
                    }
                    catch (Exception e)
                    {
                        bralalorApp.sdcardException(TAG, e);
                        try{
                            bluetoothSocket.close();
                        }catch (Exception ce){
                            ce.printStackTrace();
                        }
                        return false;
                    }

                    return true;
                }
            };
            connectTask.execute(address);
        }
    }

    /**
     * Pushes the image through FotaOperator for isDevice102() watches. onPostExecute and
     * onCancelled both clear transferTask, so a later start is possible once this one has ended.
     */
    private void startTransferTask() {
        if (transferTask != null) {
            this.bralalorApp.sdcardLog(TAG + "startTransferTask mTransferTask is not null");
            return;
        }

        if (transferTask == null) {
            transferTask = new AsyncTask<Void, Integer, Void>() {

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    transferTask = null;
                    bralalorApp.sdcardLog(TAG + "[mTransferTaks] onPostExecute called");
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    transferTask = null;
                    bralalorApp.sdcardLog(TAG + "[mTransferTaks] onCancelled is called, update UX");
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // The step is checked again on the worker thread because the 3-second delay in
                    // startFotaAfterDelay leaves time for an error to move the flow on. The
                    // 60-second MSG_E2E_TIMEOUT armed here is pushed back by each onProgress
                    // callback, so it fires only after 60 s with no progress.
                    if (getCurrentStep() == STEP_BT_TRANING) {
                        bralalorApp.sdcardLog( TAG +"[doInBackground] begin FIRMWARE_REDBEND_FOTA");
                        resultHandler.sendEmptyMessageDelayed(MSG_E2E_TIMEOUT, 60000L);
                        // 4: redbend firmware data
                        fotaOperator.sendFotaFirmwareData(4,
                                watchUpdateInfo.getDownloadFile().getAbsolutePath());
                    } else {
                        bralalorApp.sdcardLog( TAG+ "[startTransferTask] cur Step is not STEP_BT_TRANING");
                    }

                    return null;

                }

            };
            transferTask.execute();

        }
    }

    /**
     * cancel is wrapped because transmitTask may be null; the field is cleared in every case so
     * startTransmitTask can run again on the next attempt.
     */
    private void cancelTransmitTask() {
        try {
            transmitTask.cancel(true);
        } catch (Exception ee) {
        }
        transmitTask = null;
    }

    /**
     * Guarded by step order, so a second connect success (or a repeated state 3) after transfer
     * has begun does not start another push. STEP_BT_TRANING is set right away, while the push
     * itself starts 3 s later.
     */
    private void startFotaAfterDelay() {
        if (getCurrentStep() < STEP_BT_TRANING) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (focusWatch.isDevice102()) {
                        fotaOperator = FotaOperator.getInstance(SystemUpdateActivity.this);
                        fotaOperator.registerFotaCallback(fotaCallback);
                        startTransferTask();
                    } else {
                        startTransmitTask();
                    }
                }
            }, 3000L);
            // Setting the step immediately also arms the 12-minute watchdog and is what the
            // delayed transferTask checks before sending.
            setUpdateStep(STEP_BT_TRANING);
        }
    }

    private void retryFirmwareUpdate() {
        sendE2eFirmwareUpdateStart();
    }

    // fota e2e msg
    private void sendE2eFirmwareUpdateStart() {
        // Sends the cloud end-to-end request that asks the watch to start the update. Its payload
        // carries sub_action 300, the current and target versions, the MD5, and both Bluetooth
        // addresses, and the reply comes back to doCallBack.
        WatchData focusWatch = this.myApp.getCurUser().getFocusWatch();
        String[] EIds = new String[] { focusWatch.getEid() };
        String phoneBtMac = bluetoothAdapter.getAddress();
        MyMsgData myData = new MyMsgData();
        myData.setCallback(this);
        JSONObject fotaObject = new JSONObject();
        fotaObject.put("sub_action", Integer.valueOf(300));       
        if (focusWatch.getVerCur() != null) {
            fotaObject.put("VersionCur", focusWatch.getVerCur());
        }
        fotaObject.put("VersionTarget", watchUpdateInfo.getNewVerName());
        fotaObject.put("md5", watchUpdateInfo.getMd5());
        fotaObject.put("BtMac", focusWatch.getBtMac());
        fotaObject.put("PhoneBtMac", phoneBtMac);

        int seqId = TimeUtil.generateMsgSN();
        this.bralalorApp.sdcardLog(TAG + "e2eFirmwareUpdateStart: watch bt mac is " + focusWatch.getBtMac());
        // The phone address is needed both in the payload and in the SMS text; without it the flow
        // stops here rather than sending an incomplete request.
        if (phoneBtMac == null) {
            setStatusMessage(getString(R.string.get_phone_bluetooth_address_fail));
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        // The same sequence number is used in the SMS text and in the cloud message, so both forms
        // of the request share one ID.
        fotaObject.put("SMS", buildSmsContent(seqId, getMyApp().getCurUser().getEid(), focusWatch.getVerCur(),
            focusWatch.getBtMac(), phoneBtMac));
        myData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, seqId,this.myApp.getToken(), null, EIds, fotaObject));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendMsg(myData);
        }
    }

    /**
     * Builds the SMS text form of the 300 request. It always uses the current user's EID from the
     * app for the second field, and it strips colons from the addresses. For example, seq 42, EID
     * E1, version V1, watch AA:BB:CC:DD:EE:FF and phone 11:22:33:44:55:66 give
     * <42,E1,E300,V1@AABBCCDDEEFF@112233445566>; a null watch address leaves the part between the
     * two @ signs empty.
     */
    private String buildSmsContent(int seqId, String phoneEid,String verCur, String wearBtMac, String phoneBtMac) {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append(Integer.valueOf(seqId).toString());
        sb.append(",");
        sb.append(getMyApp().getCurUser().getEid());
        sb.append(",");
        sb.append("E300");
        sb.append(",");
        sb.append(verCur);
        sb.append("@");
        if (wearBtMac != null) {
            sb.append(wearBtMac.replace(":", ""));
        }
        sb.append("@");
        sb.append(phoneBtMac.replace(":", ""));
        sb.append(">");
        return sb.toString();
    }

    /**
     * Sends the sub_action 504 query used after the 12-minute timeout. Its SMS form has an empty
     * last field, for example <42,E1,E504,>, and doCallBack compares the returned "watch_version"
     * with the target version.
     */
    private void sendFirmwareResultQuery(){
        MyMsgData myData = new MyMsgData();
        myData.setCallback(this);
        JSONObject fotaObject = new JSONObject();
        fotaObject.put("sub_action", Integer.valueOf(504));
        String[] EIds = new String[] { getMyApp().getCurUser().getFocusWatch().getEid()};        
        StringBuffer smsBuffer = new StringBuffer();
        int seqId = TimeUtil.generateMsgSN();
        smsBuffer.append("<"+seqId+","+getMyApp().getCurUser().getEid()+",E504,>");
        fotaObject.put("SMS", smsBuffer.toString());
        myData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, seqId,this.myApp.getToken(), null, EIds, fotaObject));
        if (this.myApp.getNetService() != null) {
            this.myApp.getNetService().sendMsg(myData);
        }
    }

    /**
     * Runs the getprop shell command and returns the first line of its output, or null when the
     * process cannot be run or read. The reader is closed in the try block and again in finally,
     * and the second close is harmless.
     */
    private String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtil.e("SystemUpdateActivity  Unable to read sysprop " + propName, ex);
            bralalorApp.sdcardLog( "SystemUpdate : Unable to read sysprop ");
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e("SystemUpdateActivity  Exception while closing InputStream", e);
                    bralalorApp.sdcardLog( "SystemUpdate : Exception while closing InputStream");
                }
            }
        }
        return line;
    }

    /**
     * Sets up Bluetooth, the wearable manager and the update info passed in the intent.
     */
    private void initBluetoothAndWearable() {
        // workHandler is created here on the main thread, so the delayed runnables from
        // startBtScan and startFotaAfterDelay run on the UI thread.
        workHandler = new Handler();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pairingReceiver = new BluetoothPairingReceiver();

        // Observing with this activity as the lifecycle owner lets LiveEventBus drop the observer
        // when the activity is destroyed; events go to onConnectEvent.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
        if (focusWatch.isDevice102()) {
            boolean success = WearableManager.getInstance().init(true, this.getApplicationContext(), "we had",
                R.xml.wearable_config);
            this.bralalorApp.sdcardLog( TAG + "WearableManager init success:" + success);
            WearableManager.getInstance().registerWearableListener(wearableListener);
        }
        // An update info passed by the caller takes priority over the cached reply; its address is
        // copied into the intent extra that handleIntent checks.
        Serializable object = getIntent().getSerializableExtra("WATCH_UPDATE_INFO");
        if (object != null) {
            watchUpdateInfo = (WatchUpDateInfo) object;
            getIntent().putExtra("com.mediatek.hotknot.extra.DATA", watchUpdateInfo.getBtMac());
        }
        else{
            this.bralalorApp.sdcardLog( TAG + "initWatchUpdate watchUpDateInfo is null");
        }
    }

    /**
     * Exceptions from unregisterReceiver are ignored, so this can run from onDestroy whether or
     * not the receiver is registered at that moment.
     */
    private void unregisterPairingReceiver(){
        try {
            unregisterReceiver(pairingReceiver);
        } catch (Exception ignored) {
        }        
    }
    
    /**
     * Both status setters post to the UI thread, because they are called from handler callbacks,
     * AsyncTask callbacks and the cloud callback alike, and they always make the status line
     * visible.
     */
    private void setStatusTextRes(final int strId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(strId);
            }
        });
    }

    private void setStatusMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(message);
            }
        });
    }

    /**
     * Handles a wearable connect state change.
     * newState 3: connected, 4: connect failed, 5: connection lost.
     */
    private void updatePreference(int newState, int oldState) {
        // While the watch installs (STEP_BT_TRANS_END), a failed connection schedules another
        // reconnect in 20 s and a successful one stops the loop. No other handling applies in this
        // step.
        if( this.getCurrentStep()== STEP_BT_TRANS_END)
        {
            if( newState == 4)
            {
                this.bralalorApp.sdcardLog( TAG + "reconnect again");
                updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
                updateHandler.sendEmptyMessageDelayed(MSG_WEAR_DEVICE_RECONNECT, 20000L);
            }
            else if( newState == 3)
            {
                this.bralalorApp.sdcardLog( TAG + "device connected");
                updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
            }
            return;
        }
        else if (this.getCurrentStep()>=STEP_BT_TRANS_END)
        {
            // Steps after STEP_BT_TRANS_END are finished or failed, so connection changes are only
            // logged.
            this.bralalorApp.sdcardLog( TAG + "[updatePreference] currentSetp " + this.getCurrentStep() +", return");
            return;
        }
        else if( this.getCurrentStep()== STEP_NEED_BT_SCAN)
        {
            // While scanning, a failure that follows state 2 ends the update here; a failure from
            // any other state falls through and is only logged below.
            if( newState== 4 && oldState== 2)
            {
                this.bralalorApp.sdcardLog( TAG + "connect fial, STEP_FOTA_ERROR.");
                setStatusTextRes( R.string.disconnected);
                setUpdateStep( STEP_FOTA_ERORR );

                return;
            }
        }

        // A connection (state 3) in any earlier step starts the push through startFotaAfterDelay,
        // whose step guard stops a second start if state 3 repeats.
        if( newState == 3)
        {
            setStatusTextRes(R.string.connected );
            this.bralalorApp.sdcardLog( TAG + "[updatePreference] connected");
            if( watchUpdateButton!=null)
                watchUpdateButton.setVisibility(View.INVISIBLE);
            startFotaAfterDelay();
        }
        else if( newState== 5)
        {
            setStatusTextRes(R.string.blu_connect_lost);
            this.bralalorApp.sdcardLog( TAG + "[updatePreference] lost");
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        else if( newState== 4)
        {
            this.bralalorApp.sdcardLog( TAG + "[updatePreference] fail");
        }

        // Afterwards the status line reads "connected" whenever WearableManager reports the link
        // as available, whatever newState said.
        if (WearableManager.getInstance().isAvailable()) {
            setStatusTextRes(R.string.connected);
        } else if (!WearableManager.getInstance().isConnecting() && WearableManager.getInstance().getConnectState() != 6) {
            if( newState!= -1)
            {
                WearableManager.getInstance().getConnectState();
            }
        }

    }

    /**
     * Listens for Bluetooth pairing requests. Only during STEP_NEED_BT_SCAN does it show a dialog
     * asking the user to confirm pairing on the phone; requests at other steps are only logged.
     */
    public class BluetoothPairingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                // When the system property is present and non-empty, the dialog uses the longer
                // description text; otherwise it uses the plain confirm prompt.
                String vgStr = readSystemProperty("ro.miui.ui.version.name");
                bralalorApp.sdcardLog( TAG + "Receive BT PAIRING_REQUEST miuiVersion " + vgStr);
                if (getCurrentStep() != STEP_NEED_BT_SCAN) {
                    bralalorApp.sdcardLog( TAG+ "Current step is not STEP_NEED_BT_SCAN " + currentStep);
                    return;
                }
                String defaultString = getString(R.string.please_confirm_bluetooth_pair_request);
                String valString;
                if (vgStr != null && vgStr.length() > 0) {
                    valString = getString(R.string.please_confirm_bluetooth_pair_request_desc);
                } else {
                    valString = defaultString;
                }

                new MiCustomDialog.Builder(SystemUpdateActivity.this)
                    .setTitle(getString(R.string.bluetooth_pair_request))
                    .setTvContent(valString)
                    .setOnlyBotton(true)
                    .setRightText(getString(R.string.donothing_text))
                    .create()
                    .show();
            }
        }
    }

    /**
     * Reads the watch address from the intent extra and connects only when it matches
     * watchUpdateInfo. A missing extra or a different address ends the update with its own status
     * text.
     */
    public void handleIntent(Intent intent) {
        this.bralalorApp.sdcardLog( TAG + "[handleIntent] begin");
        if (intent == null || !intent.hasExtra("com.mediatek.hotknot.extra.DATA")) {
            this.bralalorApp.sdcardLog( "SystemUpdate : [handleIntent] EXTRA is null");
            setStatusMessage( getString(R.string.bluetooth_address_get_fail));
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        String btAddr = intent.getStringExtra("com.mediatek.hotknot.extra.DATA");
        if(!btAddr.equals(watchUpdateInfo.getBtMac()))
        {
            this.bralalorApp.sdcardLog( "SystemUpdate : [handleIntent] bt addr don't match.");
            setStatusMessage( getString(R.string.bluetooth_address_match_fail));
            setUpdateStep(STEP_FOTA_ERORR);
            return;
        }
        autoConnectDevice(btAddr);
    }

    /**
     * Despite the name, this does not start discovery: when Bluetooth is on, it waits 5 s and then
     * runs handleIntent, which connects straight to the known address. When Bluetooth is off, the
     * update ends.
     */
    private boolean startBtScan() {
        this.bralalorApp.sdcardLog("SystemUpdate : startBTScan");
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            workHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handleIntent(getIntent());
                }

            }, 5000L);
            return true;
        } else {
            this.bralalorApp.sdcardLog( TAG + "startBTScan: bluetooth is off");
            setStatusTextRes(R.string.blu_open_error);
            setUpdateStep(STEP_FOTA_ERORR);
            return false;
        }
    }

    /**
     * Refuses to start a Bluetooth update when the phone's internet goes over Bluetooth tethering,
     * or when an A2DP, headset or health profile is connected. Each case sets STEP_FOTA_ERORR with
     * its own message and returns true.
     */
    private boolean isBluetoothBusy() {
        if (isConnectedByBluetooth()) {
            setStatusMessage(getString(R.string.is_connect_network_by_bluetooth));
            setUpdateStep(STEP_FOTA_ERORR);
            return true;
        }

        int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int healthState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        this.bralalorApp.sdcardLog( TAG + "isBluetoothUsed " + a2dpState + " " + headsetState + " " + healthState);
        if (a2dpState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTED
                || healthState == BluetoothProfile.STATE_CONNECTED) {
            setStatusMessage(getString(R.string.bluetooth_connect_already));
            setUpdateStep(STEP_FOTA_ERORR);
            return true;
        }
        return false;
    }

    /**
     * Reports true only when the Bluetooth network type exists and is connected; devices without
     * that type throw, and the exception is logged and treated as "not connected".
     */
    private boolean isConnectedByBluetooth() {
        try {
            NetworkInfo.State bluetoothState = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
            if (NetworkInfo.State.CONNECTED == bluetoothState) {
                this.bralalorApp.sdcardLog( TAG + "isConnectWithBluetooth YES");
                return true;
            }
        } catch (Exception ee) {
            LogUtil.d("isConnectWithBluetooth - Do not support BLUETOOTH Ethernet");
        }

        return false;
    }

    /**
     * Checks in a fixed order: Bluetooth tethering, then Ethernet, then mobile, then Wi-Fi. So a
     * phone with both mobile and Wi-Fi connected reports networkMobile, and the metered-download
     * prompt is shown.
     */
    private int getNetworkType() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        try {
            NetworkInfo.State bluetoothState = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
            if (NetworkInfo.State.CONNECTED == bluetoothState) {
                return networkMobile;
            }
        } catch (Exception ee) {
            LogUtil.e("Do not support TYPE_BLUETOOTH Exp:" + ee.getMessage());
        }

        try {
            NetworkInfo.State ethernetState = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
            if (NetworkInfo.State.CONNECTED == ethernetState) {
                return networkEthernet;
            }
        } catch (Exception ee) {
            LogUtil.e("Do not support Ethernet Exp:" + ee.getMessage());
        }

        if (info != null && info.isConnected()) {
            return networkMobile;
        }
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return networkWifi;
        }
        return networkNone;
    }

    /**
     * When AppUpdateHelper returns update code 1, the user is sent to the store; otherwise the APK
     * is downloaded with updateHandler as the target for MSG_APP_DOWNKL and the app download
     * result messages. The watch button is disabled until one of those results re-enables it.
     */
    private void startAppDownload() {
        if (AppUpdateHelper.getUpdateCode(myApp) == 1) {
            AppUpdateHelper.launchStoreUpdate(this);
        } else {
            String dlURL = this.myApp.getAppDownloadURL();
            this.bralalorApp.sdcardLog( TAG + "app download url " + dlURL);
            myApp.downNewVersion(dlURL, updateHandler);
            setStatusMessage( this.getString(R.string.is_download_app_ing));
            stateText.setVisibility(View.VISIBLE);
            appUpdateButton.setVisibility(View.GONE);
            setWatchUpdateButtonEnabled(false);
            appLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes updateHandler and the expected MD5 to the downloader; MSG_DOWN_OK's "checkMd5" flag
     * then decides whether the flow continues.
     */
    private void startDownloadBin() {
        if (watchUpdateInfo == null) {
            this.bralalorApp.sdcardLog( TAG+ "NOTE startDownloadBin watchUpDateInfo is null");
            loadWatchUpdateInfo();
        }

        if (watchUpdateInfo != null) {
            setStatusMessage( this.getString(R.string.is_download_ing));
            this.bralalorApp.sdcardLog( TAG + "startDownloadBin:" + watchUpdateInfo.getDownLoadUrl());
            myApp.downWatchBin(watchUpdateInfo.getDownLoadUrl(), updateHandler, watchUpdateInfo.getMd5());
        } else {
            this.bralalorApp.sdcardLog( TAG+ "startDownloadBin: watchUpDateInfo is null");
            setStatusMessage( getString(R.string.get_bin_info_fail));
            setUpdateStep(STEP_FOTA_ERORR);
        }
    }

    /**
     * A forced update (force == 1) shows a one-button system dialog whose confirm starts the
     * download. Any other value shows a cancel/confirm dialog.
     */
    private void showAppUpdateDialog() {
        loadAppUpdateInfo();
        this.bralalorApp.sdcardLog( TAG + "app Force Update is " + appForceUpdate);
        if (appForceUpdate == 1) {
            DialogUtil.ShowCustomSystemDialog(SystemUpdateActivity.this,
                    this.getString(R.string.newversion_high_weight), appUpdateDesc, null, null,
                    new DialogClickListener2() {

                        @Override
                        public void onClick(View v) {
                            startAppDownload();

                        }
                    }, this.getText(R.string.confirm).toString());
        } else {
            new MiCustomDialog.Builder(this)
                    .setTitle(getString(R.string.newversion_content))
                    .setTvContent(appUpdateDesc)
                    .setLeftText(getString(R.string.cancel))
                    .setRightText(getString(R.string.confirm))
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            startAppDownload();
                        }

                        @Override
                        public void onItemClick(Object data) {

                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Shows the new firmware's description and, on confirm, picks the route. With the e2e switch
     * on, the update is started through the net service instead of this screen's download-and-push
     * flow.
     */
    private void showWatchUpdateDetail() {
        String desc = loadWatchUpdateInfo();
        BottomSelectorDialog<Object> dialog = null;
        dialog = new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.newversion_details))
                .setTvContent(desc)
                .setTvIsCenter(false)
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.confirm))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        watchUpdateButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRightClick() {
                        //start e2e update or start server update
                        if(bralalorApp.getCurWatchConfigData().getSwitch_e2e_update() == true)
                        {
                            if(myApp.getNetService()!=null)
                                myApp.getNetService().startE2eWatchUpdate(focusWatch.getEid());
                        }
                        else{
                            startWatchUpdate();
                        }
                    }

                    @Override
                    public void onItemClick(Object data) {

                    }

                })
                .create();
        // show() is wrapped so a failure to show the dialog is logged instead of crashing the
        // activity.
        try {
            dialog.show();
        }
        catch (Exception e)
        {
            LogUtil.e("showWathUpdateDesc dialog error", e);
        }
    }

    /**
     * No network gives only a toast. A mobile connection asks for confirmation first, and its
     * dismiss path re-shows the watch button. Any other network continues at once. showDialog
     * picks between showing the detail dialog and starting straight away.
     */
    private void checkNetworkAndUpdate( boolean showDialog)
    {
            int netWorkType = getNetworkType();
            if (netWorkType == networkNone) {
                ToastUtil2.showToast( this, this.getString(R.string.has_no_network), Toast.LENGTH_SHORT);
            } else if (netWorkType == networkMobile) {
                new MiCustomDialog.Builder( this)
                        .setTitle( this.getString(R.string.download_in_mobilenet_prompt))
                        .setRightText(getString(R.string.goon))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                                watchUpdateButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onRightClick() {
                                if (showDialog)
                                    showWatchUpdateDetail();
                                else
                                {
                                    startWatchUpdate();
                                }
                            }

                            @Override
                            public void onItemClick(Object data) {
                            }
                        })
                        .create()
                        .show();
            } else {
                if (showDialog)
                    showWatchUpdateDetail();
                else
                {
                    startWatchUpdate();
                }
            }        
    }
    /**
     * Only when checkAppDownloadState reports false does it go through the network check and start
     * a download; otherwise the already downloaded package is offered through the visible app
     * button.
     */
    private void startAppDownloadCheck(boolean showDialog ) {
        if (!myApp.checkAppDownloadState(false)) {

            String message = getString(R.string.newversion_size) + AppUpdateHelper.getUpdateSize(myApp)
                    + getString(R.string.newversion_download_recommend);
            String title = getString(R.string.newversion_download);
            int networkType = getNetworkType();
            if (networkType == networkNone) {
                ToastUtil2.showToast(this, this.getString(R.string.has_no_network), Toast.LENGTH_SHORT);
            } else if (networkType == networkMobile) {
                new MiCustomDialog.Builder(this).setTitle(title).setTvContent(message)
                        .setRightText(getString(R.string.goon))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }
    
                            @Override
                            public void onRightClick() {
                                if(showDialog)
                                    showAppUpdateDialog();
                                else
                                    startAppDownload();
                            }
    
                            @Override
                            public void onItemClick(Object data) {
                            }
                        })
                        .create()
                        .show();
            } else {
                if(showDialog)
                    showAppUpdateDialog();
                else
                    startAppDownload();
            }            
        } else {
            stateText.setVisibility(View.INVISIBLE);
            appUpdateButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reconnects isDevice102() watches through WearableManager and re-posts itself every 20 s, so
     * the loop continues until a state-3 event or a step change removes the message. Without a
     * known address, the loop stops.
     */
    private void reconnectDevice() {
        String btMac = this.watchUpdateInfo == null ? null : this.watchUpdateInfo.getBtMac();
        if (btMac == null) {
            this.bralalorApp.sdcardLog( TAG + "reconnectDevice - bt address is null.");
            updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
            return;
        }
        if (this.focusWatch.isDevice102()) {
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(btMac);
            WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
            WearableManager.getInstance().connect();
            this.bralalorApp.sdcardLog( TAG + "[reconnectDevice] connect to -> " + bluetoothDevice.getName() + ", addr "
                    + bluetoothDevice.getAddress());
            updateHandler.removeMessages(MSG_WEAR_DEVICE_RECONNECT);
            updateHandler.sendEmptyMessageDelayed(MSG_WEAR_DEVICE_RECONNECT, 20000L);
        }
    }
    /**
     * Handles four LiveEventBus event names, told apart by string. The firmware check result is
     * handled the same way as the sub_action 300 reply in doCallBack, but without that method's
     * step guard.
     */
    private void onConnectEvent(ConnectEvent connectEvent) {
        if (connectEvent.getEventName().equals("com.bralalor.client.action.firmware.update.check")) {
            String dataString = connectEvent.getStringExtra("json_msg");
            if( dataString!=null) {
                JSONObject mFamilyGetJson = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(dataString));
                if (mFamilyGetJson != null) {
                    int reCode = CloudBridgeUtil.getCloudMsgRC(mFamilyGetJson);
                    final int curStep = this.getCurrentStep();
                    this.bralalorApp.sdcardLog( TAG + "FIRMWARE_UPDATE_CHECKRESULT recode " + reCode + ", curStep " + curStep);

                    // Reply codes: 1 means the watch already has the image and moves straight to
                    // waiting for its install; 0 means the image must be pushed over Bluetooth; -1
                    // and -10 end with the battery or checksum message. Any other code compares
                    // the reported address and version.
                    if(reCode ==1 )
                    {
                        setStatusTextRes(R.string.download_succeed_via_bt);
                        setUpdateStep(STEP_BT_TRANS_END);
                    }
                    else if( reCode==0)
                    {
                        setUpdateStep(STEP_NEED_BT_SCAN);
                        startBtScan();
                    }
                    else if( reCode==-1)
                    {
                        setStatusMessage(getString(R.string.device_battery_low));
                        setUpdateStep(STEP_FOTA_ERORR);
                    }else if( reCode==-10)
                    {
                        setStatusTextRes(R.string.md5_failed_text);
                        setUpdateStep(STEP_FOTA_ERORR);
                    }
                    else
                    {
                        // A changed watch address is stored and the 300 request is sent again from
                        // STEP_START. A changed version is saved locally and on the server, a new
                        // update check is started, and the flow stops with a version-mismatch
                        // message.
                        String newBtMac = (String) mFamilyGetJson.get("BtMac");
                        String newVerCur = (String) mFamilyGetJson.get("VersionCur");
                        if( !newBtMac.equals(this.myApp.getCurUser().getFocusWatch().getBtMac()))
                        {
                            this.bralalorApp.sdcardLog( TAG + "bt not match-btResp=" + newBtMac);
                            this.watchUpdateInfo.setBtMac(newBtMac);
                            this.myApp.getCurUser().getFocusWatch().setBtMac(newBtMac);
                            this.getIntent().putExtra("com.mediatek.hotknot.extra.DATA", watchUpdateInfo.getBtMac());
                            setUpdateStep(STEP_START);
                            retryFirmwareUpdate();
                        }
                        else if( !newVerCur.equals(this.watchUpdateInfo.getCurVer()))
                        {
                            this.bralalorApp.sdcardLog( TAG + "onReceive ver not match-verResp=" + newVerCur);
                            this.watchUpdateInfo.setCurVer(newVerCur);
                            this.myApp.getCurUser().getFocusWatch().setVerCur(newVerCur);
                            DeviceDataManager.getInstance(getApplicationContext()).updateWatch(this.myApp.getCurUser().getFocusWatch());
                            NetworkRequestUtils.sendDeviceSet(myApp,this,this.myApp.getCurUser().getFocusWatch().getEid(), "VersionCur",newVerCur);
                            this.refreshVersionUi();
                            // Passing through STEP_IDLE before STEP_FOTA_ERORR makes sure the
                            // error step's UI work runs even if the flow was already in the error
                            // step.
                            this.setUpdateStep(STEP_IDLE);
                            this.myApp.checkUpdateWatch(SystemUpdateActivity.this, false, bralalorApp.getCurUser().getFocusWatch());
                            this.setUpdateStep(STEP_FOTA_ERORR);
                            setStatusMessage(getString(R.string.device_vision_not_match));
                            ToastUtil2.showToast(this,getString(R.string.is_retry_checkupdate_ing),Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }
        else if (connectEvent.getEventName().equals("com.bralalor.client.action.watch.ota.result")) {
            String dataString = connectEvent.getStringExtra("json_msg");
            if( dataString!=null) {
                JSONObject mFamilyGetJson = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(dataString));
                // Results are accepted only from the focused watch (matched by sender EID) and
                // only while waiting in STEP_BT_TRANS_END. A result at any other time is ignored,
                // so it cannot skip steps.
                String sEId = CloudBridgeUtil.getCloudMsgSEID((JSONObject) JSONValue.parse(dataString));
                if (!sEId.equals(this.myApp.getCurUser().getFocusWatch().getEid())) {
                    return;
                } else if (mFamilyGetJson != null) {
                    int reCode = CloudBridgeUtil.getCloudMsgRC(mFamilyGetJson);
                    bralalorApp.sdcardLog( TAG + "receive update result " + reCode);
                    if( this.getCurrentStep()!=STEP_BT_TRANS_END)
                    {
                        bralalorApp.sdcardLog( TAG + "CURRENT STEP is not BT_TRANS_END, ignore this msg.");
                        return;
                    }
                    if(reCode ==1 )
                    {
                        if(watchUpdateInfo!=null) {
                            bralalorApp.sdcardLog( TAG + "ACTION_RECEIVE_OTA_RESULT frameware update success "+watchUpdateInfo.getNewVerName());
                            this.myApp.getCurUser().getFocusWatch().setVerCur(watchUpdateInfo.getNewVerName());
                            DeviceDataManager.getInstance(getApplicationContext()).updateWatch(this.myApp.getCurUser().getFocusWatch());
                            NetworkRequestUtils.sendDeviceSet(this.myApp,this,this.myApp.getCurUser().getFocusWatch().getEid(), "VersionCur",watchUpdateInfo.getNewVerName());
                        }
                        else {
                            bralalorApp.sdcardLog( TAG + "ACTION_RECEIVE_OTA_RESULT NOTE watchUpDateInfo is null");
                        }
                        this.setUpdateStep(STEP_BT_UPDATE_DONE);
                    }
                    else if( reCode ==0 )
                    {
                        setStatusTextRes(R.string.ud_er);
                        this.setUpdateStep(STEP_FOTA_ERORR);
                    }
                }
            }
        }
        else if(connectEvent.getEventName().equals("com.bralalor.client.action.upgrade.result") ) {
            // Each upgrade-result event marks which check has reported. Once both flags are set,
            // refreshUpdateState may show the "no update" toast.
            String type = connectEvent.getStringExtra("type", "app");
            if (type.equals("watch"))
                watchUpgradedFlag = true;
            else
                appUpgradedFlag = true;
            refreshUpdateState(true);
        }
        else if(connectEvent.getEventName().equals("com.bralalor.client.action.watch.verinfo.result") ) {
            // A fresh version-info reply replaces the stored description, and the info button is
            // shown only when a description exists.
            watchUpdateDesc = loadWatchVerInfo(focusWatch);
            if(this.watchUpdateDesc== null)
            {
                watchInfoButton.setVisibility(View.INVISIBLE);
            }
            else{
                watchInfoButton.setVisibility(View.VISIBLE);
            }            
        }
    }

    /**
     * Handles replies to every cloud request sent with this activity as callback, keyed by the CID
     * of the reply. Nothing is done after onDestroy has set STEP_EXIT.
     */
    @Override
    public void doCallBack(JSONObject resultSelfJson, JSONObject resutCloudJson) {
        if (this.getCurrentStep() == STEP_EXIT) {
            this.bralalorApp.sdcardLog( TAG + "app is exit, ignore callback msg");
            return;
        }
        int reCode = CloudBridgeUtil.getCloudMsgRC(resutCloudJson);
        int retCId = CloudBridgeUtil.getCloudMsgCID(resutCloudJson);
        // A successful reply updates the focused watch from its payload, renames its family, saves
        // the watch, and starts both update checks again. Both upgrade flags are cleared first so
        // refreshUpdateState rebuilds the buttons from the new results.
        if (retCId == 10262) {
            if (reCode == 1) {
                WatchData wData = this.myApp.getCurUser().getFocusWatch();
                JSONObject jo = CloudBridgeUtil.getCloudMsgPL(resutCloudJson);
                this.myApp.parseDevicePl(wData, jo);
                FamilyData fData = this.myApp.getCurUser().queryFamilyByGid(wData.getFamilyId());
                if (fData != null) {
                    fData.setFamilyName(StrUtil.genFamilyName(fData, this.getApplicationContext()));
                }
                DeviceDataManager.getInstance(getApplicationContext()).updateWatch(wData);
                this.refreshVersionUi();
                this.myApp.checkUpdateWatch(SystemUpdateActivity.this, false, bralalorApp.getCurUser().getFocusWatch());
                this.myApp.checkWatchVerInfo(bralalorApp.getCurUser().getFocusWatch());
                appUpgradeResult = false;
                watchUpgradeResult = false;
                this.refreshUpdateState(false);
            }
        }
        else if(retCId == 30012)
        {
            JSONObject jo_pl = (JSONObject) resutCloudJson.get("PL");
            JSONObject jo_send_pl = (JSONObject) resultSelfJson.get("PL");
            // Without a top-level RC, the reply is an answer from the watch whose result code is
            // inside PL. With RC, the reply reports delivery of the request. The sub_action is
            // read from the payload this activity sent, so 300 and 504 identify which request is
            // being answered.
            if (!resutCloudJson.containsKey("RC")) {
                int sub_action = (Integer) jo_send_pl.get("sub_action");
                int plCode = CloudBridgeUtil.getCloudMsgRC(jo_pl);
                if( sub_action == 300 ){
                    int newStep = this.getCurrentStep();
                    this.bralalorApp.sdcardLog( TAG + "doCallBack curStep " + newStep + ", recode " + plCode);
                    // Only a flow still waiting in STEP_START reacts, so a watch answer that
                    // arrives after an error or a retry does not move the steps.
                    if (newStep != STEP_START) {
                        return;
                    }
                    if (plCode == 1) {
                        setStatusTextRes(R.string.download_succeed_via_bt);
                        setUpdateStep(STEP_BT_TRANS_END);
                    } else if (plCode == 0) {
                        setUpdateStep(STEP_NEED_BT_SCAN);
                        startBtScan();
                    } else if (plCode == -1) {
                        setStatusMessage(getString(R.string.device_battery_low));
                        setUpdateStep(STEP_FOTA_ERORR);
                    } else if (plCode == -10) {
                        setStatusTextRes(R.string.md5_failed_text);
                        setUpdateStep(STEP_FOTA_ERORR);
                    } else {
                        String newBtMac = (String) jo_pl.get("BtMac");
                        String newVerCur = (String) jo_pl.get("VersionCur");
                        if (!newBtMac.equals(this.myApp.getCurUser().getFocusWatch().getBtMac())) {
                            this.bralalorApp.sdcardLog( TAG + "doCallBack bt not match-btResp=" + newBtMac);
                            this.watchUpdateInfo.setBtMac(newBtMac);
                            this.myApp.getCurUser().getFocusWatch().setBtMac(newBtMac);
                            this.getIntent().putExtra("com.mediatek.hotknot.extra.DATA", watchUpdateInfo.getBtMac());
                            setUpdateStep(STEP_START);
                            retryFirmwareUpdate();
                        } else if (!newVerCur.equals(this.watchUpdateInfo.getCurVer())) {
                            this.bralalorApp.sdcardLog( TAG + "doCallBack ver not match-verResp=" + newVerCur);
                            this.watchUpdateInfo.setCurVer(newVerCur);
                            this.myApp.getCurUser().getFocusWatch().setVerCur(newVerCur);
                            DeviceDataManager.getInstance(getApplicationContext()).updateWatch(this.myApp.getCurUser().getFocusWatch());
                            NetworkRequestUtils.sendDeviceSet(this.myApp,this,this.myApp.getCurUser().getFocusWatch().getEid(), "VersionCur",newVerCur);
                            this.refreshVersionUi();
                            this.setUpdateStep(STEP_IDLE);
                            // If the version the watch now reports already equals the target, the
                            // update is treated as done instead of as a mismatch.
                            if (watchUpdateInfo.getNewVerName().equals(watchUpdateInfo.getCurVer())) {
                                this.setUpdateStep(STEP_BT_UPDATE_DONE);
                                return;
                            }
                            this.myApp.checkUpdateWatch(SystemUpdateActivity.this, false, bralalorApp.getCurUser().getFocusWatch());
                            this.setUpdateStep(STEP_FOTA_ERORR);
                            setStatusMessage(getString(R.string.device_vision_not_match));
                        }
                    }
                }
            } else {
                // Delivery failures for the 300 request: -200, -201 and -202 are retried, and -160
                // reports the watch offline. In any step other than STEP_START the update is
                // failed with a check-failed message.
                int sub_action = (Integer) jo_send_pl.get("sub_action");
                
                if( sub_action == 300 ){
                    int newStep = this.getCurrentStep();
                    this.bralalorApp.sdcardLog( TAG + "doCallBack curStep2 " + newStep);
                    if (newStep != STEP_START) {
                        this.bralalorApp.sdcardLog( TAG+ "doCallBack STEP ERROR");
                        setUpdateStep( STEP_FOTA_ERORR);
                        setStatusMessage(getString(R.string.app_check_fail));
                        return;
                    }

                    if (reCode == -200 || reCode == -201 || reCode == -202) {
                        this.bralalorApp.sdcardLog( TAG + "cant send e2e msg rc is " + reCode);
                        // The pre-increment compares the new count: counts 1 and 2 resend, and 3
                        // gives up and resets the count. On the final failure, -200 shows the
                        // device network error and the other two codes show the network check
                        // alert.
                        if (++e2eRetryCount <= E2E_MSG_RETRY_TIMES) {
                            this.bralalorApp.sdcardLog( TAG + "E2E_MSG_RETRY_TIMES is " + e2eRetryCount);
                            this.setUpdateStep(STEP_START);
                            sendE2eFirmwareUpdateStart();
                        } else {
                            e2eRetryCount = 0;
                            this.setUpdateStep(STEP_FOTA_ERORR);
                            if (reCode == -200) {
                                setStatusMessage(getString(R.string.device_network_error));
                            } else {
                                setStatusTextRes(R.string.net_check_alert);
                            }
                        }
                    }
                    else if ( reCode == -160) {
                            this.bralalorApp.sdcardLog( TAG + "watch is offline. update error.");
                            this.setUpdateStep(STEP_FOTA_ERORR);
                            setStatusMessage( getString(R.string.device_is_offline));
                    }
                }
                else if( sub_action==504){
                    int newStep = this.getCurrentStep();
                    // The 504 answer counts only while waiting in STEP_BT_TRANS_END. A reported
                    // "watch_version" equal to the target finishes the update; any other reply, or
                    // a missing version, becomes STEP_TIME_OUT.
                    if (newStep != STEP_BT_TRANS_END) {                     
                        return;
                    } else if (reCode == 1) {
                        String ver = (String)jo_pl.get("watch_version");
                        if(watchUpdateInfo!=null&&ver!=null&&ver.equals(watchUpdateInfo.getNewVerName())) {
                            this.myApp.getCurUser().getFocusWatch().setVerCur(watchUpdateInfo.getNewVerName());
                            DeviceDataManager.getInstance(getApplicationContext()).updateWatch(this.myApp.getCurUser().getFocusWatch());
                            NetworkRequestUtils.sendDeviceSet(this.myApp,this,this.myApp.getCurUser().getFocusWatch().getEid(), "VersionCur",watchUpdateInfo.getNewVerName());
                            setUpdateStep(STEP_BT_UPDATE_DONE);
                        }
                        else {
                           if (this.getCurrentStep()<STEP_BT_UPDATE_DONE) {
                                setStatusMessage(getString(R.string.newversion_udpate_timeout));
                                this.setUpdateStep(STEP_TIME_OUT);
                           }
                       }
                    }
                    else {
                       if (this.getCurrentStep()<STEP_BT_UPDATE_DONE) {
                            setStatusMessage(getString(R.string.newversion_udpate_timeout));
                            this.setUpdateStep(STEP_TIME_OUT);
                       }
                    }                    
                }
            }
        } 
        else if(retCId == 60032)
        {
            // On success the setting values are read back from the request this activity sent, so
            // the stored values match what the server accepted. Negative codes only show a toast
            // and leave the switches as they were.
            if (reCode > 0) {
                JSONObject jo_pl = (JSONObject) resultSelfJson.get("PL");
                if( jo_pl.get("watch_auto_upgrade")!=null){
                    saveAutoUpdateSetting();  
                    refreshAutoUpdateSwitch();
                }
                // The value was sent as a string, so it is parsed back to int before being stored
                // under the per-watch key.
                String value = (String)jo_pl.get("fota_wifi_only");
                if( value!=null){                
                    this.myApp.setValue(focusWatch.getEid()+"fota_wifi_only", Integer.parseInt(value));
                    refreshWifiOnlySwitch();
                }
            }
            else if( reCode==-200) 
                ToastUtil2.showToast(this, getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
            else if ( reCode==-201 || reCode==-202)
                ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
            else if (reCode == -12) 
                ToastUtil2.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
        }
        else if(retCId == 60052){
            int plCode = CloudBridgeUtil.getCloudMsgRC(resutCloudJson);
            JSONObject jo_pl = (JSONObject) resutCloudJson.get("PL");
            if (plCode > 0) {
                String value = (String)jo_pl.get("watch_auto_upgrade");
                // A server value overrides the local one and is stored under the per-watch key.
                if( value!=null && !value.equals("")){
                    focusWatch.setAutoUpdate(Integer.valueOf(value));
                    this.myApp.setValue(this.focusWatch.getEid()+"watch_auto_upgrade", focusWatch.getAutoUpdate());
                    autoUpdateValue = focusWatch.getAutoUpdate();
                    refreshAutoUpdateSwitch();
                }
                else{
                    // When the server has no auto-upgrade value, the local autoUpdateValue (1
                    // unless the user toggled it) is pushed so both sides agree.
                    sendDeviceSetting("watch_auto_upgrade", Integer.toString(autoUpdateValue));
                }
                
                value = (String)jo_pl.get("fota_wifi_only");
                if( value!=null && !value.equals("")){                
                    this.myApp.setValue(this.focusWatch.getEid()+"fota_wifi_only", Integer.valueOf(value).intValue());
                    refreshWifiOnlySwitch();
                }
                
            }
        }
    }

    /**
     * During a watch update, back is blocked while the watch button is hidden in STEP_BT_TRANING
     * or STEP_BT_TRANS_END. During an app download, leaving needs confirmation, which cancels the
     * download. All other cases clear updateType and leave.
     */
    @Override
    public void onBackPressed() {
        if (updateType == 0) {
            // The strict bounds (> STEP_BT_TRANING and < STEP_BT_UPDATE_DONE) leave only
            // STEP_BT_TRANS_END for this first message; STEP_BT_TRANING gets its own message
            // below.
            if( watchUpdateButton.getVisibility() != View.VISIBLE && this.getCurrentStep()<STEP_BT_UPDATE_DONE &&this.getCurrentStep()>STEP_BT_TRANING)
            {
                ToastUtil2.showToast( this, getString(R.string.please_wait_update_complete), Toast.LENGTH_SHORT);
                return;
            }
            else if( watchUpdateButton.getVisibility() != View.VISIBLE && this.getCurrentStep()==STEP_BT_TRANING){
                ToastUtil2.showToast( this, getString(R.string.please_wait_transmission_complete), Toast.LENGTH_SHORT);
                return;
            }
        } else if (updateType == 1) {            
            if( downloadingApp ){
                new MiCustomDialog.Builder( this)
                        .setTitle( this.getString(R.string.stop_newversion_download))
                        .setTvContent(getString(R.string.stop_newversion_download_prompt))
                        .setRightText(getString(R.string.confirm))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }
    
                            @Override
                            public void onRightClick() {
                                cancelAndExit();
                            }
    
                            @Override
                            public void onItemClick(Object data) {
                            }
                        })
                        .create()
                        .show();
                return;
            }            
        }
        updateType = -1;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(titleBackView == v){
            this.onBackPressed();
        }
        else if (v == watchUpdateButton) {
            // Without a pending watch upgrade, the button only shows the current description, if
            // there is one.
            if (watchUpgradeResult == false) {
                if (watchUpdateDesc != null) {
                    new MiCustomDialog.Builder(this).setTitle(getString(R.string.newversion_details))
                            .setTvContent(watchUpdateDesc)
                            .setOnlyBotton(true)
                            .setTvIsCenter(false)                            
                            .setRightText(this.getText(R.string.donothing_text).toString())
                            .create()
                            .show();
                }
                return;
            }
            
            if (bralalorApp.getCurWatchConfigData().getSwitch_e2e_update() == true) {                
                showWatchUpdateDetail();
                return;
            }
            
            // The busy check runs before updateType is set, so a refused start does not mark the
            // screen as mid-update for the back button or the wearable listener.
            if (isBluetoothBusy()) {
                return;
            }
            updateType = 0;

            this.bralalorApp.sdcardLog( TAG+ "onClick btnWatchUpdate curStep:" + this.getCurrentStep());
            // The button resumes from where the flow stopped: an idle flow starts with the network
            // check; the Bluetooth steps rescan and reconnect; STEP_START resends the 300 request;
            // an error or timeout restarts from the download.
            if( this.getCurrentStep()==STEP_IDLE)
            {
                checkNetworkAndUpdate( true);
            }
            else if(this.getCurrentStep() == STEP_NEED_BT_SCAN || this.getCurrentStep()==STEP_BT_TRANING || this.getCurrentStep()==STEP_BT_TRANS_END  )
            {
                setWatchUpdateButtonEnabled(false);
                setUpdateStep(STEP_NEED_BT_SCAN);
                startBtScan();
            }
            else if(this.getCurrentStep() == STEP_START )
            {
                setWatchUpdateButtonEnabled(false);
                retryFirmwareUpdate();
            }
            else if(this.getCurrentStep() == STEP_FOTA_ERORR || this.getCurrentStep() ==STEP_TIME_OUT) {
                startWatchUpdate();
            }
            else{
                bralalorApp.sdcardLog(TAG+"Error Step");
            }
            
        } 
        else if (v == appUpdateButton) {
            updateType = 1;
            startAppDownloadCheck( true);            
        } 
        else if(v == autoUpdateSwitch){
            // The new value is the opposite of the watch's current flag. The watch and the switch
            // image change only after the server accepts it, through saveAutoUpdateSetting in
            // doCallBack.
            if(focusWatch.getAutoUpdate() == 1){
                autoUpdateValue = 0;
            }else{
                autoUpdateValue = 1;
            }
            sendDeviceSetting("watch_auto_upgrade", Integer.toString(autoUpdateValue));
        } 
        else if (v == wifiOnlySwitch) {
            String key = this.focusWatch.getEid()+"fota_wifi_only";
            // Sends the opposite of the stored value, reading a missing value as 1; the switch
            // changes only when the reply stores the new value.
            if( bralalorApp.getIntValue(key, 1)==0){
                sendDeviceSetting("fota_wifi_only", "1");
            }else{
                sendDeviceSetting("fota_wifi_only", "0");
            }
        }
        else if( v== watchInfoButton){        
            if( this.watchUpdateDesc != null){
                new MiCustomDialog.Builder(this).setTitle(getString(R.string.newversion_details))
                        .setTvContent(watchUpdateDesc)
                        .setOnlyBotton(true)
                        .setTvIsCenter(false)
                        .setRightText(this.getText(R.string.donothing_text).toString())
                        .create()
                        .show();
            }
        }
        else if (v == helpWebView) {
            CommonUtil.gotoMiAiService(this,getString(R.string.setting_check_update));
        }
    }

    /**
     * Applies the value last sent to the server to the focused watch and to local storage; it is
     * called only after a successful settings reply.
     */
    private void saveAutoUpdateSetting(){
        focusWatch.setAutoUpdate(autoUpdateValue);
        this.myApp.setValue(focusWatch.getEid()+"watch_auto_upgrade", autoUpdateValue);
    }
    
    /**
     * Asks the app and watch update helpers whether updates are pending. A positive answer sets
     * the matching result flag; the flags are cleared only by the device-info reply. The app row
     * and both buttons are then shown or hidden to match.
     */
    private void refreshUpdateState(boolean checkTimeout){
        
        if( AppUpdateHelper.handleUpdateInfo(bralalorApp, this, false )>0){
            appUpgradeResult = true;
        }
        if( this.myApp.showWatchUpdateResult(this, true,false) >0){
            watchUpgradeResult = true;
        }
        bralalorApp.sdcardLog(TAG+"App Updrage result "+appUpgradeResult+","+ watchUpgradeResult);
        // The "no update" toast needs checkTimeout, both upgrade-result events received, and
        // neither update pending, so it appears at most once both checks have finished.
        if(checkTimeout && appUpgradeResult == false && watchUpgradeResult == false && appUpgradedFlag == true && watchUpgradedFlag==true)
        {
            ToastUtil2.showToast(this.getApplicationContext(), this.getText(R.string.no_update).toString(), Toast.LENGTH_SHORT);
        }
        appUpdateLayout.setVisibility(appUpgradeResult?View.VISIBLE:View.GONE);
        appUpdateButton.setVisibility(appUpgradeResult?View.VISIBLE:View.INVISIBLE);
        if (appLoadingBar.getVisibility() == View.VISIBLE) {
            appUpdateButton.setVisibility(View.INVISIBLE);
        }
        // A pending watch upgrade resets the step to STEP_IDLE and labels the watch button
        // Upgrade, so the next press starts a new run; otherwise the button shows version details.
        if(watchUpgradeResult == true ){
            this.setUpdateStep(STEP_IDLE);
            this.setAppUpdateButtonText(getString(R.string.upgrade));
        }
        else{
            this.setAppUpdateButtonText(getString(R.string.version_detail));
        }
        if(appUpgradeResult == true){
            if (myApp.checkAppDownloadState(true)) {
                stateText.setVisibility(View.INVISIBLE);                
                appUpdateButton.setText(getString(R.string.install));          
            }
            String version = loadAppVersionName();
            StringBuilder tmpSB= new StringBuilder();
            tmpSB.append(getString(R.string.new_version));
            if (version != null){
                tmpSB.append(version);
                appNewVersionText.setText(tmpSB.toString());
            }          
        }
    }
    
    /**
     * Stops at once without a focused watch, because almost every method reads focusWatch. Views
     * are set up before refreshVersionUi, and updateHandler is created before any download can
     * start. The intent extras then decide whether a watch flow (0) or app flow (1) starts
     * automatically.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_update);
        bralalorApp = (BralalorApp)this.getApplication();
        focusWatch = bralalorApp.getCurUser().getFocusWatch();
        if(focusWatch== null)
        {
            finish();
            return;
        }
        TextView titleTv = findViewById(R.id.tv_title);        
        String title = this.getString(R.string.setting_check_update);
        titleTv.setText(title);        
        watchUpdateDesc = loadWatchVerInfo( focusWatch);
        currentVerCur = focusWatch.getVerCur();
        initView();
        refreshVersionUi();
        updateHandler = new UpdateHandler(this);
        initBluetoothAndWearable(); 
        // "SystemUpdateType" and "CheckUpdate" are read after Bluetooth setup, so an automatic
        // watch start already has the adapter and update info in place.
        updateType = getIntent().getIntExtra("SystemUpdateType", -1);
        checkUpdateFlag = getIntent().getIntExtra("CheckUpdate", -1);
        bralalorApp.sdcardLog( TAG + "SystemUpdateType " + updateType + ", CheckUpdate "+checkUpdateFlag);
        this.requestDeviceInfo(bralalorApp.getCurUser().getFocusWatch().getEid());
        this.requestSwitchConfig(this.focusWatch.getEid());
        // With CheckUpdate 1 and a network present, fresh app update info is fetched; without a
        // network only a toast appears.
        if( checkUpdateFlag ==1)
        {
            if( this.getNetworkType()== networkNone)
            {
                ToastUtil2.showToast(this,this.getString(R.string.has_no_network),Toast.LENGTH_SHORT);
            }
            else {
                ToastUtil2.showToast(this, this.getString(R.string.is_check_update_ing), Toast.LENGTH_SHORT);
                AppUpdateHelper.fetchUpdateInfo(bralalorApp, false);
            }
        }
        if( updateType == 0)
        {
            refreshUpdateState(true);
            checkNetworkAndUpdate(false);
        }
        else if(updateType==1)
        {
            refreshUpdateState(true);
            startAppDownloadCheck(false);
        }
        bralalorApp.sdcardLog( TAG + ">>>>>>>>>>>>>onCreate end ");
        bralalorApp.setSystemUpdateActivityOpen(true);
    }

    @Override
    protected void onDestroy() {
        this.bralalorApp.sdcardLog( TAG + "onDestroy");
        super.onDestroy();
        // Every handler queue is emptied first so no delayed timeout, reconnect or transfer start
        // runs against a destroyed activity.
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }

        if (commandHandler != null) {
            commandHandler.removeCallbacksAndMessages(null);
        }

        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        // Resets the static retry counter and sets STEP_EXIT. That step has no case in
        // setUpdateStep, so it only changes currentStep; UpdateHandler and doCallBack read it to
        // drop late messages.
        e2eRetryCount = 0;
        setUpdateStep(STEP_EXIT);
        // For isDevice102() watches, the wearable listener is removed, the link is closed, and
        // WearableManager is destroyed; a failing disconnect is ignored so destroy still runs.
        if (this.focusWatch != null && this.focusWatch.isDevice102()) {
            WearableManager.getInstance().unregisterWearableListener(wearableListener);
            try {
                WearableManager.getInstance().disconnect();
            } catch (Exception ignored) {
            }
            WearableManager.getInstance().destroy();
        }

        if (fotaOperator != null) {
            fotaOperator.unregisterFotaCallback(fotaCallback);
            if (transferTask != null) {
                transferTask.cancel(false);
            }
        } 
        unregisterPairingReceiver();
        // cleanup files.
        if (watchUpdateInfo != null) {
            File downLoadFile = watchUpdateInfo.getDownloadFile();
            if (downLoadFile.exists()) {
                downLoadFile.delete();
            }
        }
        bralalorApp.setSystemUpdateActivityOpen(false);
    }

    @Override
    protected void onPause() {
        super.onPause();        
    }

    /**
     * Resuming during an app update re-enables the watch button and offers Install when the
     * package is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(updateType == 1) {
            setWatchUpdateButtonEnabled(true);
            if (myApp.checkAppDownloadState(true)) {
                stateText.setVisibility(View.INVISIBLE);
                appUpdateButton.setVisibility(View.VISIBLE);
                appUpdateButton.setText(getString(R.string.install));
            }
        }

        // Covers a 12-minute timeout that passed while the screen was away: if STEP_BT_TRANS_END
        // began 13 minutes ago, 780000 ≥ 720000 and the version query is sent.
        if (this.getCurrentStep() == STEP_BT_TRANS_END && Math.abs(System.currentTimeMillis() - stepStartTime) >= 720000L) {
            this.bralalorApp.sdcardLog( TAG + "onResume update firmware timeout");
            this.sendFirmwareResultQuery();
        }
    }


    /**
     * Sets field defaults and creates the three final objects. The Handlers use the no-argument
     * constructor, which binds them to the looper of the thread that creates the activity.
     */
    public SystemUpdateActivity() {
        this.updateType = -1;
        this.checkUpdateFlag = -1;
        this.appUpgradeResult = false;
        this.watchUpgradeResult = false;
        this.progressPercent = 0;
        this.updateHandler = null;
        this.networkMobile = 1;
        this.networkWifi = 2;
        this.networkNone = 0;
        this.networkEthernet = 3;
        this.appForceUpdate = -1;
        this.appUpdateDesc = null;
        this.downloadingApp = false;
        this.forceCheckResult = -1;
        this.currentStep = STEP_IDLE;
        this.pairingReceiver = null;
        this.outputStream = null;
        this.inputStream = null;
        this.bralalorApp = null;
        this.stepStartTime = 0;
        this.autoUpdateValue = 1;
        this.watchUpgradedFlag = false;
        this.appUpgradedFlag = false;
        this.connectTask = null;
        this.connectRetryCount = 0;
        this.transmitTask = null;
        this.transferTask = null;
        // Runs updatePreference for the wearable connection messages queued by wearableListener
        // (what 0); all other messages are ignored.
        this.commandHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        updatePreference(message.arg1, message.arg2);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Forwards FotaOperator events to resultHandler. Status codes become the message's what
        // unchanged, and progress becomes MSG_FOTA_PROGRESS with the percent in arg1.
        this.fotaCallback = new IFotaOperatorCallback() {
            public void onFotaTypeReceived(int i) {
            }

            public void onStatusReceived(int i) {
                SystemUpdateActivity.this.bralalorApp.sdcardLog( TAG + "FotaOperatorCallback status " + i);
                // Status 2 only clears the 60-second watchdog. Any other status also unregisters
                // this callback, so no further FotaOperator events reach the activity after a
                // final result.
                if (2 == i) {
                    SystemUpdateActivity.this.bralalorApp.sdcardLog( TAG + "[doFinishAction] BT donwload finished");
                    SystemUpdateActivity.this.resultHandler.removeMessages(MSG_E2E_TIMEOUT);
                } else {
                    SystemUpdateActivity.this.resultHandler.removeMessages(MSG_E2E_TIMEOUT);
                    SystemUpdateActivity.this.fotaOperator.unregisterFotaCallback(SystemUpdateActivity.this.fotaCallback);
                }
                SystemUpdateActivity.this.resultHandler.sendEmptyMessage(i);
            }

            // Every progress report re-arms the 60-second watchdog, so MSG_E2E_TIMEOUT fires only
            // after a full minute with no progress.
            public void onProgress(int i) {
                Message obtainMessage = SystemUpdateActivity.this.resultHandler.obtainMessage();
                obtainMessage.what = MSG_FOTA_PROGRESS;
                obtainMessage.arg1 = i;
                SystemUpdateActivity.this.resultHandler.sendMessage(obtainMessage);
                SystemUpdateActivity.this.resultHandler.removeMessages(MSG_E2E_TIMEOUT);
                SystemUpdateActivity.this.resultHandler.sendEmptyMessageDelayed(MSG_E2E_TIMEOUT, 60000L);
            }

            public void onConnectionStateChange(int i) {
            }

            public void onCustomerInfoReceived(String str) {
            }

            public void onFotaVersionReceived(FotaVersion fotaVersion) {
            }
        };
        // handles the FOTA status codes passed on by fotaCallback
        this.resultHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                bralalorApp.sdcardLog( TAG + "[handleMessage] msg.what = " + message.what);
                switch (message.what) {
                    case MSG_FOTA_PROGRESS: {
                        // The percent text is only logged. The status line always shows the fixed
                        // transferring message, and a non-positive value is logged as "- %".
                        String str = "- %";
                        if (message.arg1 > 0) {
                            str = message.arg1 + " %";
                        }
                        bralalorApp.sdcardLog( TAG + "[updateCurrentProgress] str : " + str);
                        setStatusMessage(getString(R.string.is_bin_tran_ing));
                        break;
                    }
                    // Each negative status maps to one failure message and STEP_FOTA_ERORR;
                    // MSG_E2E_TIMEOUT shares the generic update-error message with -6.
                    case -201: {
                        setStatusTextRes(R.string.bt_disconnected_while_transfer);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;
                    }
                    case MSG_E2E_TIMEOUT:
                    case -6: {
                        setStatusTextRes(R.string.ud_er);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;
                    }
                    case -101:
                    case -100:
                    case -2:
                    case -1: {
                        setStatusTextRes(R.string.ud_er_send);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;
                    }
                    case -10: {
                        setStatusTextRes(R.string.md5_failed_text);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;
                    }
                    case -3: {
                        setStatusTextRes(R.string.dl_er_storage);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;                        
                    }
                    case -5:
                    case -4: {
                        setStatusTextRes(R.string.download_failed_text);
                        setUpdateStep(STEP_FOTA_ERORR);
                        break;
                    }
                    // Status 2 means the push finished and moves to STEP_BT_TRANS_END. Status 3
                    // records the target version on the watch, locally and on the server, before
                    // STEP_BT_UPDATE_DONE.
                    case 2: {
                        setStatusTextRes(R.string.download_succeed_via_bt);
                        setUpdateStep(STEP_BT_TRANS_END);
                        break;
                    }
                    case 3:
                        if(watchUpdateInfo!=null) {
                            bralalorApp.sdcardLog( TAG + "FOTA_UPDATE_VIA_BT_SUCCESS frameware update success "+watchUpdateInfo.getNewVerName());
                            myApp.getCurUser().getFocusWatch().setVerCur(watchUpdateInfo.getNewVerName());
                            DeviceDataManager.getInstance(getApplicationContext()).updateWatch(myApp.getCurUser().getFocusWatch());
                            NetworkRequestUtils.sendDeviceSet(myApp,SystemUpdateActivity.this,
                            myApp.getCurUser().getFocusWatch().getEid(), "VersionCur",watchUpdateInfo.getNewVerName());
                        }
                        else {
                            bralalorApp.sdcardLog( TAG + "FOTA_UPDATE_VIA_BT_SUCCESS NOTE  watchUpDateInfo is null");
                        }
                        setUpdateStep(STEP_BT_UPDATE_DONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
