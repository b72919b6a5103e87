/*
 * Runs the check-update screen for two things: the phone app and the firmware of the focus watch.
 * onCreate binds the views, registers broadcast receivers and sends server queries. Replies come
 * back in doCallBack, and download progress comes back as messages on UpdateHandler. The watch
 * flow is a step machine held in currentStep: download the firmware, ask the watch through an
 * end-to-end server message to start, fall back to a Bluetooth connect if needed, then wait for
 * the new version. Delayed timeout messages guard each stage. setStep repaints the ring, colours
 * and buttons on each step change, and step 7, set in onDestroy, makes late handlers and callbacks
 * return early.
 */
package com.bralalor.client.activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.ScreenUtil;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.WatchUpDateInfo;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.callback.MessageCallback;
import com.bralalor.client.store.ContactDao;
import com.bralalor.client.utils.DialogUtil;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;
import com.bralalor.client.views.RoundProgressBar;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

import net.minidev.json.JSONValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 系统更新
 * 
 */
public class SystemUpdateActivity extends NormalActivity implements
		View.OnClickListener, MessageCallback {
	// views
	private LinearLayout rootLayout;
	/**
	 * Progress ring shared by both flows. A firmware download fills it from 0 to 30, setStep then
	 * jumps it to 30, 50, 60, 80 or 100, and an app download fills the whole 0 to 100 range.
	 */
	private RoundProgressBar roundProgress;
	private View backButton;
	private View menuButton;
	private ImageButton autoUpdateSwitch;
	private View appUpdateLayout;
	private View watchUpdateLayout;
	/**
	 * Opens a dialog with watchDescription; refreshVersionInfo hides it when there is no
	 * description.
	 */
	Button watchInfoButton;
	private Button appUpdateButton;
	Button watchUpdateButton;
	TextView stateText;
	private ImageView stateIcon;
	private TextView appVersionText;
	private TextView watchVersionText;
	private TextView appNewVersionText;
	private TextView watchNewVersionText;
	private Button appHaveUpdateButton;
	private Button watchHaveUpdateButton;
	private ProgressBar appLoadingBar;
	private ProgressBar watchLoadingBar;

	// ui status
	private String watchVersion;
	/**
	 * Starts as the description from the stored version info. It is replaced by the firmware
	 * description from loadWatchUpdateInfo when a check broadcast arrives or step 5 is reached.
	 * Null hides the info button and makes its click do nothing.
	 */
	String watchDescription;
	/**
	 * Set to true only by refreshUpdateView. Both flags go back to false in the 10262 reply, and
	 * the watch flag also goes back to false on step 5.
	 */
	private boolean hasAppUpdate = false;
	private boolean hasWatchUpdate = false;

	// Flag for start update type.
	int UPDATE_TYPE_WATCH = 0;
	private int UPDATE_TYPE_APP = 1;
	/**
	 * Which flow the screen is running: taken from the SystemUpdateType extra, or from the last
	 * update button pressed, and -1 for none. onBackPressed reads it to decide whether leaving is
	 * blocked or needs confirmation.
	 */
	int updateType = -1;

	/**
	 * A value of 1 from the CheckUpdate extra starts a fresh update check on open, but only when
	 * some network is connected.
	 */
	private int checkUpdate = -1;

	/**
	 * True from the first app download progress message until the finish or error message. While
	 * it is true, back asks for confirmation before stopping the download.
	 */
	private boolean appDownloading = false;

	/**
	 * Holds step 0, the download step. setStep(unusedStep) re-enters that step, and a watch button
	 * click at this step starts the whole flow again with the dialog.
	 */
	private final int unusedStep = 0;

	/**
	 * Written by loadWatchUpdateInfo from the firmware info whenever an applicable package is
	 * found.
	 */
	private int updateMode = -1;

	// Steps: 0 downloading, 1 verifying, 2 bt scan, 3 firmware transfer,
	// 4 watch upgrading, 5 complete, 6 error, 7 exit, 8 timeout
	private int currentStep = 0;

	// Progress bar update.
	private int progress = 0;

	// Handlers
	UpdateHandler updateHandler = null;
	/**
	 * Main-thread handler created in initBluetooth. It carries the 5 s delayed connect after a
	 * scan and the 3 s delayed transfer start, and onDestroy clears it.
	 */
	private Handler handler;

	// Network status
	int NETWORK_MOBILE = 1;
	int NETWORK_WIFI = 2;
	/**
	 * getNetworkType returns one of these four codes; the flows here only branch on NONE and
	 * MOBILE.
	 */
	int NETWORK_NONE = 0;
	int NETWORK_ETHERNET = 3;

	// update watch
	WatchUpDateInfo watchUpdateInfo;
	
	// app content
	private int forceUpdate = -1;
	/**
	 * Filled by readAppUpdateInfo and readAppVersionName from the stored "app_update.info" JSON,
	 * then shown as the text of the app update dialog.
	 */
	private String updateDescription = null;
	private BroadcastReceiver updateReceiver = null;
	private BluetoothPairingReceiver pairingReceiver = null;

	// Watch and bluetooth
	Watch watchDevice;
	OutputStream outputStream = null;
	/**
	 * Set by openBinFile to a stream over the firmware file.
	 */
	InputStream inputStream = null;

	BluetoothAdapter bluetoothAdapter;

	FotaOperator fotaOperator;

	/**
	 * The application object, cast in onCreate. It is used for writeLog and for the systemUpdating
	 * flag that is raised in onCreate and cleared in onDestroy.
	 */
	BralalorApp app = null;

	/**
	 * Time at which step 4 began; onResume compares it against the 12-minute upgrade limit.
	 */
	private long stepStartTime = 0;

	// auto upgrade
	private int autoUpgradeFlag = 1;
	/**
	 * Counts retries of the start request after delivery failures -200, -201 and -202. It is
	 * static, so onDestroy and the give-up branch reset it to keep the next attempt from starting
	 * part way through the count.
	 */
	private static int retryCount = 0;

	static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Set by the update receiver when the watch and app check results arrive. The "no update"
	 * toast waits until both are true.
	 */
	boolean checkedApp = false;
	boolean checkedWatch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_system_update);
		app = (BralalorApp) this.getApplication();
		// Assumes the user has a focus watch; this code and getWatchDescription dereference it
		// without a null check.
		watchDevice = app.getCurrentUser().getFocusWatch();
		((TextView) findViewById(R.id.tv_title)).setText("检查更新");

		watchDescription = getWatchDescription(watchDevice);
		watchVersion = watchDevice.getWatchVersion();
		// Views must be bound before refreshVersionInfo, which writes into them.
		bindViews();
		refreshVersionInfo();

		// UpdateHandler must exist before any flow starts, because startWatchUpdate and setStep
		// post timeout and reconnect messages to it, and downloads report to it.
		updateHandler = new UpdateHandler();
		
		// Registers both receivers, sets up the watch link for MTK watches, and may take
		// watchUpdateInfo straight from the intent.
		initBluetooth();

		// start update
		updateType = getIntent().getIntExtra("SystemUpdateType", -1);

		checkUpdate = getIntent().getIntExtra("CheckUpdate", -1);
		app.writeLog("SystemUpdate : SystemUpdateType " + updateType + ", CheckUpdate "
				+ checkUpdate);

		// refresh auto update watch
		sendBindEid(app.getCurrentUser().getFocusWatch().getEid());
		// The bind reply (10262) and the auto-upgrade query reply (60022) arrive later in
		// doCallBack, where they refresh the version text and the auto switch.
		sendAutoUpgradeQuery(watchDevice.getEid());

		// The check only starts when a network is up; with none, a toast is shown and nothing is
		// requested.
		if (checkUpdate == 1) {
			int requestStatus = getNetworkType();
			if (requestStatus == NETWORK_NONE) {
				ToastUtil.show(SystemUpdateActivity.this, "无可用网络", 0);
			} else {
				ToastUtil.show(SystemUpdateActivity.this, "正在检查更新...", 0);
				bralalorApp.checkUpdates(this, 1, false);
			}

		}
		// With an update type from the intent, the matching flow starts without its description
		// dialog (dialog false). On mobile data a confirmation still comes first.
		if (updateType == UPDATE_TYPE_WATCH) {
			refreshUpdateView(true);
			startWatchUpdateFlow(false);
		} else if (updateType == UPDATE_TYPE_APP) {
			refreshUpdateView(true);
			startAppUpdateFlow(false);
		}

		app.writeLog("SystemUpdate : >>>>>>>>>>>>>onCreate end ");

		// Raised here and lowered at the end of onDestroy, so it stays true for as long as this
		// screen exists.
		app.setSystemUpdating(true);

	}

	@Override
	protected void onDestroy() {
		app.writeLog("SystemUpdate : onDestroy");
		super.onDestroy();
	
		// All four handlers drop their pending messages, so no timeout (10), reconnect (11) or
		// delayed runnable fires after destruction.
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
		}

		// The static retry counter is reset so the next instance starts from zero.
		retryCount = 0;

		// Step 7 marks the screen as gone. It falls through setStep's switch without touching the
		// UI, and uiHandler, timeoutHandler, UpdateHandler (in the watch flow) and doCallBack all
		// return on it for anything already in flight.
		setStep(7);
		// The same isMtkWatch test that set up WearableManager in initBluetooth tears it down
		// here. A failed disconnect is ignored, so destroy still runs.
		if (watchDevice.isMtkWatch()) {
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
		unregisterReceivers();

		// del intermediate file.
		if (watchUpdateInfo != null) {
			// Deletes the downloaded update.bin so it does not stay in the update directory after
			// the screen closes.
			File intermediateFile = watchUpdateInfo.getBinFile();
			if (intermediateFile.exists()) {
				intermediateFile.delete();
			}
		}

		app.setSystemUpdating(false);
	}

	@Override
	public void onBackPressed() {
		// In the watch flow, back is refused while the retry button is hidden and the step is 3
		// (transfer) or 4 (watch upgrading). For example, step 4 with the button hidden only shows
		// the wait toast, while step 6 shows the retry button, so back goes through.
		if (updateType == UPDATE_TYPE_WATCH) {
			if ((watchUpdateButton.getVisibility() != View.VISIBLE)
					&& (getStep() < 5)
					&& (getStep() > 3)) {
				ToastUtil.show(SystemUpdateActivity.this, "请耐心等待升级完成",0);
				return;

			} else if ((watchUpdateButton.getVisibility() != View.VISIBLE)
					&& (getStep() == 3)) {
				ToastUtil.show(SystemUpdateActivity.this, "固件传送中，请耐心等待！",0);
				return;

			}

		} else if (updateType == UPDATE_TYPE_APP) {

			// During an app download, only the confirm button leaves, through forceExit, which
			// also stops the download; cancel just closes the dialog.
			if (appDownloading) {
				DialogUtil
						.createTwoButtonDialog(this,
								"正在下载最新手机应用，退出将停止下载，是否退出？",
								null,
								new DialogUtil.DialogCallback() {
									@Override
									public void doWork() {
									}
								},
								"取消",
								new DialogUtil.DialogCallback() {

									@Override
									public void doWork() {
										forceExit();
									}

								}, "确认").show();
				return;
			}
		}
		// Clearing the type before leaving keeps later handler checks from treating the screen as
		// being in a flow.
		updateType = -1;
		super.onBackPressed();
	}

	/**
	 * Leaves even during a download: it stops the app download and calls the superclass back
	 * handler directly, which skips the checks in onBackPressed. The cancel buttons of the network
	 * and update dialogs use it.
	 */
	final void forceExit() {
		bralalorApp.stopAppDownload();
		updateType = -1;
		super.onBackPressed();
	}

	

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// SystemUpdate input page status
		MiStatInterface.recordCountEvent("inputpage", "检查更新页");

		// When the user comes back with the app package already downloaded, the install button is
		// shown again and the watch button is re-enabled.
		if (updateType == UPDATE_TYPE_APP) {
			setWatchButtonEnabled(true);
			if (bralalorApp.isAppDownloaded(true)) {
				stateText.setVisibility(View.INVISIBLE);
				appUpdateButton.setVisibility(View.VISIBLE);
				appUpdateButton.setText("安装");
			}
		}

		// A second check of the 12-minute upgrade limit, measured from stepStartTime. If the limit
		// has passed on resume, the 504 timeout query is sent at once instead of waiting for
		// message 10. Math.abs also lets the check trip after the clock has been set backwards.
		if (getStep() == 4) {
			if (Math.abs(System.currentTimeMillis() - stepStartTime) >= 12 * 60 * 1000) {// 固件升级超时
				app.writeLog("SystemUpdate : onResume update firmware timeout");
				sendUpdateTimeoutQuery();
			}
		}
	}

	/**
	 * At most one connect task exists at a time: startConnectTask returns while this is non-null.
	 * Message 263 and steps 6 and 8 cancel and clear it.
	 */
	private AsyncTask<String, Void, Boolean> btConnectTask;
	/**
	 * Incremented on each failed connect attempt. On the third failure, message 263 gives up with
	 * step 6 and resets it to zero.
	 */
	int btRetryCount = 0;
	/**
	 * Held until cancelTransmitTask clears it in step 6 or 8, so only one transmit task is started
	 * per attempt.
	 */
	private AsyncTask<Void, Void, Boolean> transmitTask = null;
	/**
	 * For every message other than what 10 it shows the connecting text; it ignores everything
	 * after exit (step 7).
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getStep() == 7) {
				app.writeLog("SystemUpdate : app is exit");
				return;
			}
			switch (msg.what) {
			case 10:
				break;
			default:
				showErrorOnUi("连接手表...");
				break;
			}

		}
	};
	/**
	 * Only registered for MTK watches. It passes connection changes to updatePreference with the
	 * new state first and the old state second.
	 */
	private WearableListener wearableListener = new WearableListener() {

		@Override
		public void onConnectChange(int oldState, int newState) {
			app.writeLog("SystemUpdate : onConnectChange");
			updatePreference(newState, oldState);
		}

		@Override
		public void onDeviceChange(BluetoothDevice device) {
		}

		@Override
		public void onDeviceScan(BluetoothDevice device) {
		}

		@Override
		public void onModeSwitch(int newMode) {
		}

	};

	/**
	 * Only logs status, connection state and progress. The transfer task registers it, and
	 * onDestroy unregisters it.
	 */
	IFotaOperatorCallback fotaCallback = new IFotaOperatorCallback() {

		@Override
		public void onCustomerInfoReceived(String information) {
		}

		@Override
		public void onFotaVersionReceived(FotaVersion version) {
		}

		@Override
		public void onStatusReceived(int status) {
			app.writeLog("SystemUpdate : fota status " + status);
		}

		@Override
		public void onConnectionStateChange(int newConnectionState) {
			app.writeLog("SystemUpdate : fota connection state " + newConnectionState);
		}

		@Override
		public void onProgress(int percent) {
			app.writeLog("SystemUpdate : fota progress " + percent);
		}

	};

	/**
	 * Any message that arrives before step 4 counts as a timeout: it shows an error, sets step 8
	 * and sends the 504 query. At step 4 or later it only removes uiHandler's pending message with
	 * the same what.
	 */
	Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (getStep() == 7) {
				app.writeLog("SystemUpdate : app is Exit,return ");
				return;
			}

			if (getStep() < 4) {
				showErrorOnUi("升级超时!");
				uiHandler.removeMessages(msg.what);
				setStep(8);
				sendUpdateTimeoutQuery();
				return;
			}
			uiHandler.removeMessages(msg.what);
		}

	};
	BluetoothSocket btSocket;

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			onBackPressed();
		} else if (v == watchUpdateButton) {
			// A Bluetooth tether or a connected A2DP, headset or health profile blocks the watch
			// update. checkBtProfilesBusy has already shown the reason and set step 6.
			if (checkBtProfilesBusy()){
				return;
			}
			MiStatInterface.recordCountEvent("ButtonClick", "固件版本手动更新");
			updateType = UPDATE_TYPE_WATCH;

			app.writeLog("SystemUpdate : onClick btnWatchUpdate curStep:" + getStep());
			// Picks up the watch flow where it stopped. Step 0 starts over with the dialog. Steps
			// 2 to 4 redo the connect from step 2. Step 1 resends the start request. Steps 6 and 8
			// restart straight away without a dialog. Step 5 only logs.
			if (getStep() == unusedStep) {
				startWatchUpdateFlow(true);
			} else if (getStep() == 3
					|| getStep() == 2
					|| getStep() == 4) {
				setWatchButtonEnabled(false);
				setStep(2);
				startBtScan();
			} else if (getStep() == 1) {
				setWatchButtonEnabled(false);
				startFirmwareUpdateSequence();
			} else if (getStep() == 6
					|| getStep() == 8) {
				startWatchUpdate();
			} else {
				app.writeLog("SystemUpdate : Error Step");
			}
		} else if (v == appUpdateButton) {
			updateType = UPDATE_TYPE_APP;
			startAppUpdateFlow(true);
		} else if (v == autoUpdateSwitch) {
			// The switch shows a waiting drawable and sends the opposite of the watch's current
			// value. The watch's own value changes only when the 60032 reply succeeds, and
			// refreshAutoUpgradeSwitch then repaints the switch from it.
			if (watchDevice.getAutoUpgrade() == 1) {
				autoUpgradeFlag = 0;
			} else {
				autoUpgradeFlag = 1;
			}

			if (watchDevice.getAutoUpgrade() == 1) {
				MiStatInterface.recordCountEvent("ButtonClick", "固件自动更新关闭");
				autoUpdateSwitch
						.setBackgroundResource(R.drawable.switch_off_wait);
			} else {
				MiStatInterface.recordCountEvent("ButtonClick", "固件自动更新开启");
				autoUpdateSwitch
						.setBackgroundResource(R.drawable.switch_on_wait);
			}
			sendAutoUpgradeSetting(autoUpgradeFlag);
		} else if (v == watchInfoButton) {
			if (watchDescription != null) {
				DialogUtil
						.createOneButtonDialog(this,
								"版本详情",
								watchDescription,
								new com.bralalor.client.utils.DialogUtil.DialogCallback() {
									@Override
									public void doWork() { 
									}
								},
								getText(R.string.donothing_text).toString())
						.show();
			}
		} else if (v == menuButton) {
			MiStatInterface.recordCountEvent("ButtonClick", "点击检查更新帮助");
			Intent intent = new Intent(this, HelpWebActivity.class);
			// Index 3 selects the help page for this screen through bralalorApp.
			intent.putExtra("page", bralalorApp.getHelpPageUrl(3));
			startActivity(intent);
		}
	}

	/**
	 * Both update buttons, both "have update" badges and the state text start hidden, and both
	 * loading bars start gone. refreshUpdateView and the flows reveal them later.
	 */
	private void bindViews() {
		rootLayout = (LinearLayout) findViewById(R.id.root);
		roundProgress = (RoundProgressBar) findViewById(R.id.round_progressbar_1);

		backButton = findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		menuButton = findViewById(R.id.iv_title_menu);
		menuButton.setOnClickListener(this);

		autoUpdateSwitch = (ImageButton) findViewById(R.id.btn_atuo_update);
		autoUpdateSwitch.setOnClickListener(this);

		appUpdateLayout = findViewById(R.id.app_update);
		watchUpdateLayout = findViewById(R.id.watch_update);

		watchInfoButton = (Button) findViewById(R.id.btn_watch_info);
		watchInfoButton.setOnClickListener(this);

		appUpdateButton = (Button) findViewById(R.id.btn_app_update);
		appUpdateButton.setVisibility(View.INVISIBLE);
		appUpdateButton.setOnClickListener(this);

		watchUpdateButton = (Button) findViewById(R.id.btn_watch_update);
		watchUpdateButton.setVisibility(View.INVISIBLE);
		watchUpdateButton.setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.tv_state);
		stateIcon = (ImageView) findViewById(R.id.iv_state);

		appVersionText = (TextView) findViewById(R.id.tv_app_version);
		watchVersionText = (TextView) findViewById(R.id.tv_watch_version);
		appNewVersionText = (TextView) findViewById(R.id.tv_app_new_version);
		watchNewVersionText = (TextView) findViewById(R.id.tv_watch_new_version);

		appHaveUpdateButton = (Button) findViewById(R.id.btn_app_have_update);
		watchHaveUpdateButton = (Button) findViewById(R.id.btn_watch_have_update);

		appLoadingBar = (ProgressBar) findViewById(R.id.app_loading_bar);
		watchLoadingBar = (ProgressBar) findViewById(R.id.watch_loading_bar);

		appHaveUpdateButton.setVisibility(View.INVISIBLE);
		watchHaveUpdateButton.setVisibility(View.INVISIBLE);
		appLoadingBar.setVisibility(View.GONE);
		watchLoadingBar.setVisibility(View.GONE);

		stateText.setVisibility(View.INVISIBLE);
		
	}

	private void initBluetooth() {
		handler = new Handler();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The update receiver is registered here, before onCreate requests the update check, so
		// the check results arrive at a live receiver.
		registerUpdateReceiver();

		// 用来处理蓝牙配对请求
		pairingReceiver = new BluetoothPairingReceiver();
		IntentFilter pairingFilter = new IntentFilter();
		pairingFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(pairingReceiver, pairingFilter);

		// WearableManager is set up only for MTK watches and reports connection changes through
		// wearableListener.
		if (watchDevice.isMtkWatch()) {
			boolean result = WearableManager.getInstance().init(true,
					getApplicationContext(), "we had",
					R.xml.wearable_config);
			app.writeLog("SystemUpdate : WearableManager init success:" + result);

			WearableManager.getInstance().registerWearableListener(
					wearableListener);
		}

		// get watch update info
		Serializable intentInfo = getIntent().getSerializableExtra(
				"WATCH_UPDATE_INFO");
		// Update info passed by the caller skips the stored-info lookup. Its watch address is
		// written back into this activity's own intent under the hotknot extra key, where
		// handleIntent later reads it to connect.
		if (intentInfo != null) {
			watchUpdateInfo = (WatchUpDateInfo) intentInfo;
			getIntent().putExtra(
					"com.mediatek.hotknot.extra.DATA",
					watchUpdateInfo.getBtAddress());
		} else {
			app.writeLog("SystemUpdate : initWatchUpdate watchUpDateInfo is null");
		}
	}

    /**
     * Text colour and the enabled state change together, so a disabled button also looks disabled.
     * Each flow disables the other flow's button while it runs.
     */
    private void setWatchButtonEnabled(boolean enable){
        if(enable) {
            watchUpdateButton.setTextColor(getResources().getColor(R.color.color_13));
        } else {
            watchUpdateButton.setTextColor(getResources().getColor(R.color.color_9));
        }
        watchUpdateButton.setEnabled(enable);
    }

    private void setAppButtonEnabled(boolean enable){
        if(enable) {
            appUpdateButton.setTextColor(getResources().getColor(R.color.color_13));
        } else {
            appUpdateButton.setTextColor(getResources().getColor(R.color.color_9));
        }
        appUpdateButton.setEnabled(enable);
    }
	final void refreshVersionInfo() {
		// refresh auto switch
		if (watchDevice.getAutoUpgrade() == 1) {
			autoUpdateSwitch.setBackgroundResource(R.drawable.switch_on);
		} else {
			autoUpdateSwitch.setBackgroundResource(R.drawable.switch_off);
		}
		// The switch and its label are shown here; refreshAutoUpgradeSwitch repaints the switch
		// only while it is visible.
		autoUpdateSwitch.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_atuo_update).setVisibility(View.VISIBLE);

		// APP Version
		String appVersion = ScreenUtil.getInstance(this.getApplicationContext()).getVersionName();
		appVersionText.setText("当前版本 " + appVersion);

		// Without a focus watch the watch version line keeps its layout text.
		if (bralalorApp.getCurrentUser().getFocusWatch() == null) {
			return;
		}
		String watchVer = bralalorApp.getCurrentUser().getFocusWatch().getWatchVersion();

		// Version strings longer than 20 characters are cut to indices 15 up to 23. For example, a
		// 30-character version shows characters 15 to 22, a 21-character one shows 15 to 20, and a
		// 20-character one is shown whole.
		if (watchVer != null && watchVer.length() > 20)
			watchVer = watchVer.substring(15, Math.min(23, watchVer.length()));
		StringBuilder versionInfo = new StringBuilder().append("当前版本 ");
		if (watchVer != null) {
			versionInfo.append(watchVer);
		}
		watchVersionText.setText(versionInfo.toString());
		// Only hides the info button; nothing in this method shows it again.
		if (watchDescription == null) {
			watchInfoButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Checks in order: network, Bluetooth adapter, focus watch, battery, then the radio. Each
	 * failure returns before the screen switches to its running state. Only the adapter, watch and
	 * radio failures move to step 6.
	 */
	final void startWatchUpdate() {
		int requestStatus = getNetworkType();
		if (requestStatus == NETWORK_NONE) {
			app.writeLog("SystemUpdate : startWatchUpdate notwork not available.");
			ToastUtil.show(SystemUpdateActivity.this, "无可用网络", 0);
			return;
		}

		if (bluetoothAdapter == null) {
			// Device does not support Bluetooth
			app.writeLog("SystemUpdate : BT Adapter is null");
			ToastUtil.show(SystemUpdateActivity.this,
					this.getString(R.string.error_bluetooth_not_supported),0);
			setStep(6);
			return;
		}

		if (bralalorApp.getCurrentUser().getFocusWatch()==null) {
			showErrorOnUi("获取手表信息失败！");
			setStep(6);
			return;
		}

		// A battery reading of 60 or lower refuses the update and shows the button again without
		// changing the step; 60 is refused and 61 goes ahead.
		int battery = bralalorApp.getCurrentUser().getFocusWatch().getBattery();
		if (battery<=60) {
			ToastUtil.show(getApplicationContext(), "手表电量不足65%无法完成升级", 0);
			watchUpdateButton.setVisibility(View.VISIBLE);
			return;
		}

		// enable() only asks for the radio to be turned on. A false return means the request
		// itself failed, which ends in step 6.
		if (!bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.enable()) {
				app.writeLog("SystemUpdate : BT enable fail");
				showStatusResOnUi(R.string.blu_open_error);
				setStep(6);
				return;
			}
		}

		// Switches the screen to its running look and disables the app button so the two flows
		// cannot run together.
		stateIcon.setBackgroundResource(R.drawable.up_mark);
		setThemeColor(true);
		setAppButtonEnabled(false);
		watchUpdateButton.setVisibility(View.GONE);
		stateText.setVisibility(View.VISIBLE);
		watchLoadingBar.setVisibility(View.VISIBLE);

		// Info that came neither from the intent nor from an earlier load is read again from
		// storage. Without it the download URL and MD5 are unknown, so the flow stops with step 6.
		if (watchUpdateInfo == null) {
			app.writeLog("SystemUpdate : startWatchUpdate - watchUpDateInfo is null, get it again.");
			loadWatchUpdateInfo();
			if (watchUpdateInfo == null) {
				app.writeLog("SystemUpdate : startWatchUpdate - ERROR can't get watchUpDateInfo");
				showErrorOnUi("获取固件信息失败！");
				setStep(6);
				return;
			}
		}

		// do firmware update
		setStep(unusedStep);
		// Download progress (257), the MD5 result (258) or a network error (259) come back on
		// updateHandler.
		downloadFirmwareBin();
		// Remove all message first.
		updateHandler.removeMessages(10);
		// 720000 ms is 12 minutes. When message 10 fires it sends the 504 timeout query, and
		// removing it first keeps only one timer armed.
		updateHandler.sendEmptyMessageDelayed(10, 720000);
	}

	/**
	 * dialog chooses whether the firmware description dialog comes first (true, from a click) or
	 * the update starts at once (false, from onCreate). On mobile data the user confirms first,
	 * and cancel leaves through forceExit. With no network there is only a toast.
	 */
	private void startWatchUpdateFlow(final boolean dialog) {
		int requestStatus = getNetworkType();
		if (requestStatus == NETWORK_NONE) {
			ToastUtil.show(SystemUpdateActivity.this, "无可用网络", 0);
		}else if(requestStatus==NETWORK_MOBILE){
			DialogUtil.createTwoButtonDialog(this,
					"当前网络为移动网络，是否继续？",
					null,
					new DialogUtil.DialogCallback() {
						@Override
						public void doWork() {
							forceExit();
						}
					},"取消",new DialogUtil.DialogCallback(){

						@Override
						public void doWork() {
							if (dialog){
								showWatchUpdateDialog();
							}else{
								startWatchUpdate();
							}
						}
					},"继续").show();

		} else {
			if (dialog) {
				showWatchUpdateDialog();
			} else {
				startWatchUpdate();
			}

		}
	}

	/**
	 * loadWatchUpdateInfo runs while the dialog is built, so the text shown and watchUpdateInfo
	 * come from the same stored info. "Later" leaves the screen.
	 */
	final void showWatchUpdateDialog() {
		DialogUtil
				.createTwoButtonDialog(this,
						"手表固件升级",
						loadWatchUpdateInfo(),
						new DialogUtil.DialogCallback() {

                            @Override
                            public void doWork() {
                                forceExit();
                            }
						},
						getText(R.string.update_later).toString(),
                        new DialogUtil.DialogCallback() {

                            @Override
                            public void doWork() {
                                startWatchUpdate();
                            }
						},
						getText(R.string.update_now).toString()).show();
	}

	/**
	 * Returns the "ver" field of the stored firmware info, but only when the watch's current
	 * version is known and longer than 7 characters. It returns null otherwise, and also when no
	 * info is stored or the JSON cannot be read.
	 */
	private String getLatestWatchVersion() {

		String desc = null;
		Watch person = bralalorApp.getCurrentUser().getFocusWatch();
		String key = bralalorApp.getFirmwareInfoKey(person);
		String status = bralalorApp.readFirmwareInfo(key);
		if (status != null) {
			try {
				JSONObject jsonObject = new JSONObject(status);
				String oldVersion = person.getWatchVersion();
				if (oldVersion != null && oldVersion.length() > 7) {
					String languageCode = oldVersion.substring(0, 7);
					JSONObject info = jsonObject;
					if (info != null) {
						String watchVersion = info.getString("ver");
						desc = watchVersion;
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return desc;
	}

	/**
	 * Returns the stored firmware description and, as a side effect, fills watchUpdateInfo. A
	 * missing key throws JSONException, which is logged; anything set before the failing key stays
	 * set.
	 */
	private String loadWatchUpdateInfo() {

		String desc = null;
		Watch person = bralalorApp.getCurrentUser().getFocusWatch();

		String key = bralalorApp.getFirmwareInfoKey(person);
		String status = bralalorApp.readFirmwareInfo(key);

		if (status != null) {
			try {
				JSONObject jsonObject = new JSONObject(status);
				String oldVersion = person.getWatchVersion();
				if (oldVersion != null && oldVersion.length() > 7) {
					String languageCode = oldVersion.substring(0, 7);
					JSONObject info = jsonObject;
					if (info != null) {
						// The description is read before the version match is checked, so it is
						// returned even for a package that does not apply to this watch.
						desc = info.getString("description");

						String url = null;
						// Only a package whose "oldver" equals the watch's current version gets a
						// URL, and only then is watchUpdateInfo filled. For example, oldver V1
						// against current V2 leaves it unchanged.
						if (info.getString("oldver").equals(oldVersion)) {
							url = info.getString("downloadUrl");
						}
						if (url != null) {
							if (watchUpdateInfo == null) {
								watchUpdateInfo = new WatchUpDateInfo();
							}
							watchUpdateInfo.setUpdateInfo(status);
							watchUpdateInfo.setCurVersion(oldVersion);
							watchUpdateInfo
									.setBtAddress(bralalorApp.getCurrentUser().getFocusWatch().getBtMac());
							watchUpdateInfo.setTargetVersion(info.getString("ver"));
							watchUpdateInfo.setMd5(info.getString("md5"));

							// The firmware always downloads to update.bin in the update directory;
							// onDestroy deletes the same path.
							File path = bralalorApp.getUpdateDir();
							File intermediateFile = new File(path,
									"update.bin");

							watchUpdateInfo.setBinFile(intermediateFile);
							watchUpdateInfo.setDownloadUrl(url);

							// Keeps the intent extra in step with the address just stored, because
							// handleIntent compares the two.
							getIntent().putExtra(
									"com.mediatek.hotknot.extra.DATA",
									watchUpdateInfo.getBtAddress());

                            updateMode = bralalorApp.getUpdateMode(info);
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return desc;
	}

	/**
	 * An app package that is already downloaded only shows the app button. Otherwise the network
	 * is checked as in the watch flow, with a size warning and confirmation on mobile data.
	 */
	private void startAppUpdateFlow(final boolean dialog) {


		if (bralalorApp.isAppDownloaded(false)) {
			stateText.setVisibility(View.INVISIBLE);
			appUpdateButton.setVisibility(View.VISIBLE);
		}else {
			StringBuilder updateMesssage = new StringBuilder(); // 定义更新消息
			updateMesssage.append("新版本约 ");
			// The size text comes from bralalorApp as is and is placed before the Wi-Fi advice.
			updateMesssage.append(bralalorApp.getAppUpdateSize());
			updateMesssage.append("，建议您使用WIFI下载");
			int requestStatus = getNetworkType();
			if (requestStatus == NETWORK_NONE) {
				ToastUtil.show(SystemUpdateActivity.this, "无可用网络", 0);
			} else if (requestStatus == NETWORK_MOBILE) {
				DialogUtil.createTwoButtonDialog(
						this,
						updateMesssage.toString(),
						null,
						new DialogUtil.DialogCallback() {
							@Override
							public void doWork() {
								forceExit();
							}
						},"取消",new DialogUtil.DialogCallback(){

							@Override
							public void doWork() {
								if (dialog) {
									showAppUpdateDialog();
								} else {
									downloadAppUpdate();
								}
							}
						},"继续").show();

			} else {
				if (dialog) {
					showAppUpdateDialog();
				} else {
					downloadAppUpdate();
				}
			}
		}
	}

	/**
	 * 新版本更新提示，有两个选项，立刻 更新 和推迟 更新
	 */
	final void showAppUpdateDialog() {
		// Reloads forceUpdate and the description first. A force value of 1 shows a dialog with
		// only "update now", so the update cannot be put off.
		readAppUpdateInfo();
		app.writeLog("SystemUpdate : app Force Update is " + forceUpdate);
		if (forceUpdate == 1) {
			DialogUtil
					.showCustomDialog(this,
							"重要的版本更新",
							updateDescription,
							null,
							null,
							new DialogUtil.DialogCallback() {
								@Override
								public void doWork() {
									downloadAppUpdate();
								}
							},
							getText(R.string.update_now)
									.toString());
		} else {
			DialogUtil
					.createTwoButtonDialog(this,
							"检测到新版本更新内容",
							updateDescription,
							new DialogUtil.DialogCallback() {
								@Override
								public void doWork() {
									forceExit();
								}
							},
							getText(R.string.update_later).toString(),
                            new DialogUtil.DialogCallback() {

                                @Override
                                public void doWork() {
                                    downloadAppUpdate();
                                }
                            },
							getText(R.string.update_now).toString()).show();
		}

	}

	/**
	 * Progress (260), finish (261) and error (262) come back on updateHandler. The watch button
	 * stays disabled until one of the last two arrives.
	 */
	final void downloadAppUpdate() {
		// show ui
		String urlStr = bralalorApp.getAppDownloadUrl();
		app.writeLog("SystemUpdate : app download url " + urlStr);
		bralalorApp.downloadApp(urlStr, updateHandler);
		showErrorOnUi("正在下载最新手机应用");
		stateIcon.setBackgroundResource(R.drawable.up_mark);
		stateText.setVisibility(View.VISIBLE);
		appUpdateButton.setVisibility(View.GONE);
		setThemeColor(true);
		setWatchButtonEnabled(false);
		appLoadingBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Puts text on the watch button and shows it, running on the UI thread so any thread can call
	 * it. Steps 6 and 8 use it to show the retry button.
	 */
	private void showStatusOnUi(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				watchUpdateButton.setText(text);
				watchUpdateButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Used for progress text as well as errors. It only changes the text of stateText, not whether
	 * it is visible.
	 */
	private void showErrorOnUi(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stateText.setText(text);

			}
		});
	}

	private void showStatusResOnUi(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stateText.setText(resId);
			}
		});
	}




	/**
	 * Tries once more to load the info. The download is handed to bralalorApp with the expected
	 * MD5, and the check result comes back in message 258.
	 */
	private void downloadFirmwareBin() {
		if (watchUpdateInfo == null) {
			app.writeLog("SystemUpdate : NOTE startDownloadBin watchUpDateInfo is null");
			loadWatchUpdateInfo();
		}
		if (watchUpdateInfo != null) {
			showErrorOnUi("下载中");

			app.writeLog("SystemUpdate : startDownloadBin:"
					+ watchUpdateInfo.getDownloadUrl());
			// The MD5 is passed along so that the 258 message carries the result of the check
			// under "checkMd5".
			bralalorApp.downloadFirmware(watchUpdateInfo.getDownloadUrl(), updateHandler,
					watchUpdateInfo.getMd5());
		} else {
			app.writeLog("SystemUpdate : startDownloadBin: watchUpDateInfo is null");
			showErrorOnUi("获取固件信息失败！");
			setStep(6);
		}

	}

	/**
	 * Firmware check or watch version broadcasts mark the watch as checked and reload its
	 * description and version text. App upgrade results mark the app as checked. The OTA result
	 * action is also registered but matches neither branch, so it only triggers the final refresh.
	 */
	private void registerUpdateReceiver() {
		updateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				app.writeLog("SystemUpdate : receive " + action);
				if ("action.firmware.update.check".equals(action)
						|| "action.watch.verinfo.result".equals(action)) {
					checkedWatch = true;
					watchDescription = loadWatchUpdateInfo();
					refreshVersionInfo();
				} else if ("action.upgrade.result".equals(action)) {
					checkedApp = true;
				}
				// Every broadcast ends here, so the no-update toast can appear as soon as the last
				// of the two checks arrives.
				refreshUpdateView(true);
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.firmware.update.check");
		filter.addAction("action.watch.ota.result");
		filter.addAction("action.upgrade.result");
		filter.addAction("action.watch.verinfo.result");
		registerReceiver(updateReceiver, filter);
	}

	/**
	 * Runs on the main thread. It handles this class's own timeout (10), reconnect (11) and
	 * connect retry (263) messages, plus the download messages from the download calls.
	 */
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// After exit only the watch flow is muted; app download messages still update the
			// views.
			if (updateType == UPDATE_TYPE_WATCH && getStep() == 7) {
				return;
			}

			switch (msg.what) {
			case 10:
				app.writeLog("SystemUpdate : update firmware timeout");
				sendUpdateTimeoutQuery();
				break;
			case 11:
				LogUtil.debug("SystemUpdateActivity  reconnect device");
				reconnectDevice();
				break;
			// A firmware download fills only the first 30% of the ring, because verifying then
			// sets 30. For example, offset 5000 of total 20000 gives 5000*30/20000 = 7.
			case 257:// bin download
				long offset = (Long) msg.peekData().get("offset");
				long total = (Long) msg.peekData().get("total");
				progress = (int) (offset * 30 / total);
				roundProgress.setProgress(progress);
				showErrorOnUi("下载中");
				break;

			case 258:
				// A completion that arrives after the flow has moved past step 0 is ignored, so a
				// repeated message cannot restart the sequence.
				if (getStep() != unusedStep) {
					app.writeLog("SystemUpdate : UpdateHandler UPDATE_DOWN_OK cur step is "
							+ currentStep + ", return");
					return;
				}

				// True means the downloaded file matched the MD5 from the firmware info. A
				// mismatch fails with step 6 and sends no start request.
				final boolean isRight = (Boolean) msg.peekData().get("checkMd5");
				if (isRight) {
					showErrorOnUi("下载完成");

					app.writeLog("SystemUpdate : UpdateHandler UPDATE_DOWN_OK, send e2e");
					setStep(1);
					startFirmwareUpdateSequence();
				} else {
					app.writeLog("SystemUpdate : UpdateHandler firmware md5 check failed.");
					showErrorOnUi("手表固件校验失败，请重试！");
					setStep(6);
				}
				break;

			case 259:
				app.writeLog("SystemUpdate : UpdateHandler UPDATE_DOWN_ERROR - network error.");
				showErrorOnUi("下载失败，请检查网络连接！");
				setThemeColor(false);
				setStep(6);
				break;
			case 260:// apk download
				offset = (Long) msg.peekData().get("offset");
				total = (Long) msg.peekData().get("total");
				// An app download uses the whole ring. For example, 3000000 of 12000000 bytes
				// gives 3000000*100/12000000 = 25.
				progress = (int) (offset * 100 / total);
				roundProgress.setProgress(progress);
				showErrorOnUi("正在下载最新手机应用");
				appDownloading = true;
				break;
			case 261:// download finish
				// The finish message alone does not mean success: isAppDownloaded decides between
				// the install label and retry.
				stateText.setVisibility(View.INVISIBLE);
				appUpdateButton.setVisibility(View.VISIBLE);
				appLoadingBar.setVisibility(View.GONE);
				roundProgress.setProgress(100);
				setWatchButtonEnabled(true);
				if (bralalorApp.isAppDownloaded(false)) {
					appUpdateButton.setText("安装");
				} else {
					app.writeLog("SystemUpdate : UpdateHandler UPDATE_DOWN_APP_OK - new APP check md5 error.");
					showErrorOnUi("新版本校验失败，请重试！");
					appUpdateButton.setText("重试");
				}
				appDownloading = false;
				break;
			case 262:
				app.writeLog("SystemUpdate : UpdateHandler UPDATE_DOWN_APP_ERROR - new APP download error.");
				showErrorOnUi("下载失败，请检查网络连接！");
				roundProgress.setProgress(100);
				setThemeColor(false);
				appUpdateButton.setVisibility(View.VISIBLE);
				appUpdateButton.setText("重试");
				appLoadingBar.setVisibility(View.GONE);
				setWatchButtonEnabled(true);
				appDownloading = false;
				break;
			case 263:
				// Connect retry. On the third failure it gives up and resets the counter.
				// Otherwise the old task is cancelled and cleared first, because startConnectTask
				// refuses to start while one is held.
				if (btRetryCount >= 3) {
					btRetryCount = 0;
					showErrorOnUi("蓝牙连接失败，请重试！");
					setStep(6);
					return;
				}
				if (btConnectTask != null) {
					btConnectTask.cancel(true);
					btConnectTask = null;
				}
				if (watchUpdateInfo != null) {
					startConnectTask(watchUpdateInfo.getBtAddress());
				} else {
					showErrorOnUi("蓝牙连接失败，请重试！");
					setStep(6);
				}
				break;
			default:
				break;
			}
		}
	}

	public int getStep() {
		return currentStep;
	}

	public void setStep(int step) {
		// Setting the current step again does nothing, so repeated calls neither re-arm timers nor
		// repaint.
		if (currentStep == step) {
			LogUtil.debug("SystemUpdateActivity  step is the same " + step);
			return;
		}
		currentStep = step;
		// Steps 0 and 7 fall to the default case: only the stored value changes and the UI stays
		// as it is.
		switch (currentStep) {
		case 1:
			progress = 30;
			setThemeColor(true);
			roundProgress.setProgress(progress);
			showErrorOnUi("校验中");
			watchUpdateButton.setVisibility(View.GONE);
			break;
		case 2:
			progress = 50;
			setThemeColor(true);
			roundProgress.setProgress(progress);
			showErrorOnUi("蓝牙扫描");
			watchUpdateButton.setVisibility(View.GONE);
			break;
		case 3:
			progress = 60;
			setThemeColor(true);
			roundProgress.setProgress(progress);
			showErrorOnUi("固件传送中");
			watchUpdateButton.setVisibility(View.GONE);
			// update timeout when init fota
			updateHandler.removeMessages(10);
			// Entering the transfer step re-arms the 12-minute timeout, so the limit counts from
			// the start of the transfer.
			updateHandler.sendEmptyMessageDelayed(10, 12 * 60 * 1000);
			break;
		case 4:
			progress = 80;
			setThemeColor(true);
			roundProgress.setProgress(progress);
			// Recorded for the timeout check in onResume, next to the 12-minute message that is
			// re-armed below.
			stepStartTime = System.currentTimeMillis();
			// Remove previous message first
			updateHandler.removeMessages(10);
			updateHandler.sendEmptyMessageDelayed(10,12 * 60 * 1000);
			if (watchDevice.isMtkWatch()) {
				// MTK watches try to reconnect every 20 s while upgrading. reconnectDevice re-arms
				// message 11 until a connection is seen, a step from 5 up stops it, or no address
				// is known.
				updateHandler.sendEmptyMessageDelayed(11, 20 * 1000);
			}
			watchUpdateButton.setVisibility(View.GONE);
			break;
		case 5:
			progress = 100;
			setThemeColor(true);
			// Completion stops both timers, marks the watch as up to date and reloads the firmware
			// info, which now compares against the new version.
			watchLoadingBar.setVisibility(View.GONE);
			updateHandler.removeMessages(10);
			updateHandler.removeMessages(11);
			roundProgress.setProgress(progress);

			stateIcon.setBackgroundResource(R.drawable.up_success);
			setAppButtonEnabled(true);
			watchUpdateButton.setVisibility(View.GONE);
			watchHaveUpdateButton.setVisibility(View.GONE);
			watchUpdateLayout.setVisibility(View.GONE);
			showStatusResOnUi(R.string.updated_firmware);
			hasWatchUpdate = false;
			// Refresh version info.
			watchDescription = loadWatchUpdateInfo();
			// Rewrites the version line and hides the info button if the reloaded description is
			// null.
			refreshVersionInfo();
			break;
		case 6:
			watchLoadingBar.setVisibility(View.GONE);
			setThemeColor(false);
			roundProgress.setProgress(100);
			stateIcon.setBackgroundResource(R.drawable.up_fail);
			// Error (6) and timeout (8) differ only in theme colour and icon. Both stop the
			// timers, show "retry" on the watch button, re-enable the app button and cancel the
			// connect and transmit tasks.
			updateHandler.removeMessages(10);// update timeout
			updateHandler.removeMessages(11);
			showStatusOnUi("重试"); 
			setAppButtonEnabled(true);
			if (btConnectTask != null) {
				btConnectTask.cancel(true);
				btConnectTask = null;
			}
			cancelTransmitTask();
			break;
		case 8:
			watchLoadingBar.setVisibility(View.GONE);
			setThemeColor(true);
			roundProgress.setProgress(100);
			stateIcon.setBackgroundResource(R.drawable.timeout);
			updateHandler.removeMessages(10);// update timeout
			updateHandler.removeMessages(11);
			showStatusOnUi("重试");
			setAppButtonEnabled(true);
			if (btConnectTask != null) {
				btConnectTask.cancel(true);
				btConnectTask = null;
			}
			cancelTransmitTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in this order: Bluetooth tether, reported as NETWORK_MOBILE, then Ethernet, then
	 * mobile, then Wi-Fi. A type the device lacks makes getState throw, and the catch moves on to
	 * the next. For example, Wi-Fi and mobile both connected give NETWORK_MOBILE.
	 */
	private int getNetworkType() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		try {
			NetworkInfo.State state = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return NETWORK_MOBILE;
			}
		} catch (Exception e) {
			LogUtil.error("Do not support TYPE_BLUETOOTH Exp:"+e.getMessage());
			// Maybe don't have this type.
		}
		try {
			NetworkInfo.State state = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return NETWORK_ETHERNET;
			}
		} catch (Exception e) {
			LogUtil.error("Do not support Ethernet Exp:"+e.getMessage());
			// Maybe don't have this type.
		}
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			return NETWORK_MOBILE;
		}
		else if (wifiNetInfo != null ) {
			if (wifiNetInfo.isConnected()) {
				return NETWORK_WIFI;
			}
		}

		return NETWORK_NONE;
	}

	/**
	 * Reads the stored version info with json-smart and returns its description. It returns null
	 * when the watch has no version or nothing is stored, and the cast expects the stored text to
	 * be a JSON object.
	 */
	public String getWatchDescription(Watch person) {

		String desc = null;
		if (person.getWatchVersion() != null) {
			String result = bralalorApp.readVersionInfo(bralalorApp.getVersionInfoKey(person));
			if (result != null) {
				net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(result);
				desc = (String) jsonObject.get("description");
			}
		}
		return desc;
	}

	/**
	 * Fills updateDescription and forceUpdate from "app_update.info". A missing "force" key throws
	 * after the description is set, which leaves forceUpdate unchanged.
	 */
	public void readAppUpdateInfo() {
		String info = bralalorApp
				.getStringValue("app_update.info",
						null);
		try {
			if (info != null) {
				JSONObject jsonObject;
				jsonObject = new JSONObject(info);
				if (jsonObject != null) {
					updateDescription = (String) jsonObject.get("description");
					forceUpdate = jsonObject.getInt("force");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes description and force as a side effect. It returns "versionName", or null when
	 * nothing is stored or any of the three keys is missing, since each get throws on a missing
	 * key.
	 */
	public String readAppVersionName() {
		String versionName = null;
		String info = bralalorApp
				.getStringValue("app_update.info",
						null);
		try {
			if (info != null) {
				JSONObject jsonObject;
				jsonObject = new JSONObject(info);
				if (jsonObject != null) {
					updateDescription = (String) jsonObject.get("description");
					forceUpdate = jsonObject.getInt("force");
					versionName = (String) jsonObject.get("versionName");

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Called with the new connection state as errorCode and the old one as reason. The local
	 * constants give 3 for connected, 4 for connect error and 5 for disconnected.
	 */
	private void updatePreference(int errorCode, int reason) {
		final int connectErrCode = 4;
		final int connectState = 3;
		final int disconnectState = 5;
		// While the watch upgrades (step 4) only the reconnect timer is touched: a connect error
		// re-arms message 11 for 20 s, and a connection cancels it.
		if (getStep() == 4) {
			if (connectErrCode == errorCode) {
				app.writeLog("SystemUpdate : reconnect again");
				updateHandler.removeMessages(11);
				updateHandler.sendEmptyMessageDelayed(11, 20 * 1000);
			} else if (connectState == errorCode) {
				app.writeLog("SystemUpdate : device connected");
				updateHandler.removeMessages(11);
			}

			return;
		}
		// Once the flow is complete, failed, exited or timed out, connection changes are ignored.
		if (getStep() >= 5) {
			app.writeLog("SystemUpdate : [updatePreference] currentSetp " + getStep()
					+ ", return");
			return;
		}

		// During the connect step, a change from old state 2 to a connect error counts as a failed
		// connection and ends in step 6.
		if (getStep() == 2 && errorCode == connectErrCode
				&& reason == 2) {
			app.writeLog("SystemUpdate : connect fial, STEP_FOTA_ERROR.");
			showStatusResOnUi(R.string.disconnected);
			setStep(6);
			return;
		}
		// A connection hides the retry button and, if the flow is still before step 3, starts the
		// transfer through onWatchConnected.
		if (errorCode == connectState) {
			showStatusResOnUi(R.string.connected);
			app.writeLog("SystemUpdate : [updatePreference] connected");
			if (watchUpdateButton != null) {
				watchUpdateButton.setVisibility(View.INVISIBLE);
			}
			onWatchConnected();
		} else if (errorCode == disconnectState) {
			showStatusResOnUi(R.string.blu_connect_lost);
			app.writeLog("SystemUpdate : [updatePreference] lost");
			setStep(6);
			return;

		} else if (errorCode == connectErrCode) {
			app.writeLog("SystemUpdate : [updatePreference] fail");
		}

		if (WearableManager.getInstance().isAvailable()) {
			showStatusResOnUi(R.string.connected);
		} else if (WearableManager.getInstance().isConnecting()
				|| WearableManager.getInstance().getConnectState() == 6
				|| errorCode == -1
				|| WearableManager.getInstance().getConnectState() == 3) {
			return;
		}

	}

	/**
	 * Each MTK call re-arms itself for 20 s, so attempts repeat until updatePreference sees a
	 * connection or a step change removes message 11. A missing address stops the cycle. Non-MTK
	 * watches return without re-arming.
	 */
	private void reconnectDevice() {
		String btAddress = null;
		if (watchUpdateInfo != null) {
			btAddress = watchUpdateInfo.getBtAddress();
		}

		if (btAddress == null) {
			app.writeLog("SystemUpdate : reconnectDevice - bt address is null.");
			updateHandler.removeMessages(11);
			return;
		}
		if (!watchDevice.isMtkWatch()) {
			return;
		}
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(btAddress);
		WearableManager.getInstance().setRemoteDevice(device);
		WearableManager.getInstance().connect();
		app.writeLog("SystemUpdate : [reconnectDevice] connect to -> "
				+ device.getName() + ", addr " + device.getAddress());

		updateHandler.removeMessages(11);
		updateHandler.sendEmptyMessageDelayed(11, 20 * 1000);
	}

	/**
	 * Shows a hint for pairing requests only during the connect step (2). Where the system
	 * property read here is non-empty, the hint points to the notification shade instead.
	 */
	public class BluetoothPairingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				String miuiVersion = getSystemProp("ro.miui.ui.version.name");

				app.writeLog("SystemUpdate : Receive BT PAIRING_REQUEST miuiVersion "
						+ miuiVersion);

				if (getStep() != 2) {
					app.writeLog("SystemUpdate : Current step is not STEP_NEED_BT_SCAN "
							+ currentStep);
					return;
				}

				String dlgMsg = "请确认并同意蓝牙配对请求";
				if (null != miuiVersion && miuiVersion.length() > 0) {
					dlgMsg = "请下拉查看手机通知栏，点击允许蓝牙配对请求";
				}

				DialogUtil
						.createOneButtonDialog(SystemUpdateActivity.this,
								"蓝牙配对请求",
								dlgMsg,
								new com.bralalor.client.utils.DialogUtil.DialogCallback() {
									@Override
									public void doWork() {
									}
								}, "我知道了").show();

			}
		}

	}

	/**
	 * Each receiver is unregistered in its own try, so a failure on the first cannot skip the
	 * second or abort onDestroy.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(updateReceiver);

		} catch (Exception ignored) {
		}
		try {
			unregisterReceiver(pairingReceiver);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reads the watch address from the hotknot extra that initBluetooth, loadWatchUpdateInfo or
	 * doCallBack wrote. It connects only if the address still equals watchUpdateInfo's, which must
	 * be non-null here. A mismatch or a missing extra ends in step 6.
	 */
	public void handleIntent(Intent intent) {

		app.writeLog("SystemUpdate : [handleIntent] begin");
		// Obtain watch information.
		if (intent != null
				&& intent
						.hasExtra("com.mediatek.hotknot.extra.DATA")) {

			String watchMAC = intent
					.getStringExtra("com.mediatek.hotknot.extra.DATA");

			if (watchMAC.equals(watchUpdateInfo.getBtAddress())) {
				autoConnectDevice(watchMAC);
			} else {
				app.writeLog("SystemUpdate : [handleIntent] bt addr don't match.");
				showErrorOnUi("获取蓝牙地址不匹配，请重试！");
				setStep(6);
			}

		} else {
			app.writeLog("SystemUpdate : [handleIntent] EXTRA is null");
			showErrorOnUi("获取蓝牙地址失败，请重试！");
			setStep(6);
			return;
		}
	}

	/**
	 * A malformed address fails at once. MTK watches connect through WearableManager unless a link
	 * is already connecting or up, with the result arriving through wearableListener. Other
	 * watches go through the connect task.
	 */
	private void autoConnectDevice(String watchMAC) {
		if (!BluetoothAdapter.checkBluetoothAddress(watchMAC)) {
			app.writeLog("SystemUpdate : [autoConnectDevice] invalid BT address");
			showErrorOnUi("蓝牙地址格式错误，请重试！");
			setStep(6);
			return;
		}

		if (watchDevice.isMtkWatch()) {

			if (!WearableManager.getInstance().isConnecting()
					&& !WearableManager.getInstance().isAvailable()) {
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(watchMAC);
				WearableManager.getInstance().setRemoteDevice(device);
				WearableManager.getInstance().connect();
				showStatusResOnUi(R.string.bt_connecting);
				app.writeLog("SystemUpdate : [autoConnectDevice] connect to -> " + watchMAC);
			} else {
				showStatusResOnUi(R.string.blu_connect_succ);
				app.writeLog("SystemUpdate : [autoConnectDevice] Connected -> " + watchMAC);
			}

		} else {
			startConnectTask(watchMAC);
		}
	}

	/**
	 * The background step checks the address format. True goes on to startTransmitTask; false
	 * increments btRetryCount and posts 263 to try again.
	 */
	private void startConnectTask(String btAddress) {
		if (btConnectTask != null || btConnectTask != null) {
			return;
		}
		btConnectTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				app.writeLog("SystemUpdate : TS try2ConnectDev to " + params[0]);
				return BluetoothAdapter.checkBluetoothAddress(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					startTransmitTask();
				} else {
					btRetryCount++;
					updateHandler.sendEmptyMessage(263);
				}

			}
		};
		btConnectTask.execute(btAddress);
	}

	/**
	 * With the radio on, it waits 5 s and, if the flow is still at step 2, connects through
	 * handleIntent. A radio that is not on gives step 6 and returns false.
	 */
	final boolean startBtScan() {
		app.writeLog("SystemUpdate : startBTScan");
		boolean result = true;
		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getStep() == 2) {
						handleIntent(getIntent());
					}
				}
			}, 5 * 1000);
		} else {
			app.writeLog("SystemUpdate : startBTScan: bluetooth is off");
			showStatusResOnUi(R.string.blu_open_error);
			setStep(6);
			result = false;
		}
		return result;
	}

	/**
	 * Reports whether the phone's Bluetooth network connection is up; a device without that type
	 * throws, which is caught, giving false.
	 */
	private boolean isBluetoothTethered() {
		NetworkInfo.State state;

		try {
			state = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				app.writeLog("SystemUpdate : isConnectWithBluetooth YES");
				return true;
			}
		} catch (Exception e) {
			LogUtil.debug("isConnectWithBluetooth - Do not support BLUETOOTH Ethernet");
			// Maybe don't have this type.
		}

		return false;
	}

	/**
	 * Returns true and sets step 6 when the phone tethers over Bluetooth or has any of three
	 * profiles connected. It returns false only when none of these holds.
	 */
	private boolean checkBtProfilesBusy(){
		boolean isBusy=true;
		if (isBluetoothTethered()){
			showErrorOnUi("正在通过手机蓝牙上网，请先断开连接！");
			setStep(6);
		}else{
			int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			app.writeLog("SystemUpdate : isBluetoothUsed " + a2dp + " " + headset + " " + health);

			if (a2dp == BluetoothProfile.STATE_CONNECTED
					|| headset == BluetoothProfile.STATE_CONNECTED
					|| health == BluetoothProfile.STATE_CONNECTED) {
				showErrorOnUi("手机蓝牙已经和其他设备连接，请先断开连接！");
				setStep(6);
			}else{
				isBusy=false;
			}
		}
		return isBusy;
	}

	/**
	 * Called at step 1. The 30012 reply for sub_action 300 decides what comes next: step 4, a
	 * connect at step 2, a resend, or an error.
	 */
	final void startFirmwareUpdateSequence() {
		sendFirmwareUpdateStart();
	}

	/**
	 * Acts only before the transfer: it sets step 3 at once, which arms the 12-minute timer, and
	 * starts the transfer task 3 s later. Connections seen later are ignored.
	 */
	final void onWatchConnected() {
		if (getStep() < 3) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startTransferTask();
				}
			}, 3 * 1000);
			setStep(3);

		}

	}

	/**
	 * A null task makes cancel throw, which is caught; either way the field is cleared so a later
	 * attempt can create a new task.
	 */
	private void cancelTransmitTask() {
		try {
			transmitTask.cancel(true);
		} catch (Exception ignored) {
		}
		transmitTask = null;
	}

	/**
	 * Creates at most one task. Its background step confirms that update info exists, and on true
	 * startTransferTask runs on the UI thread.
	 */
	final void startTransmitTask() {

		AsyncTask<Void, Void, Boolean> task = transmitTask;
		if (task != null) {
			app.writeLog("SystemUpdate : startTransmitTask mTransmitTask is not null");
		} else if (transmitTask == null) {
			transmitTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					return watchUpdateInfo != null;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					app.writeLog("SystemUpdate : transmit ready " + result);
					if (result) {
						startTransferTask();
					}
				}
			};
			transmitTask.execute();
		}

	}

	AsyncTask<Void, Void, Void> transferTask = null;

	/**
	 * Registers fotaCallback in the background when fotaOperator is set. transferTask is not reset
	 * after it finishes, so later calls only log.
	 */
	final void startTransferTask() {
		AsyncTask<Void, Void, Void> task = transferTask;
		if (task != null) {
			app.writeLog("SystemUpdate : startTransferTask mTransferTask is not null");
		} else if (transferTask == null) {

			transferTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if (fotaOperator != null) {
						fotaOperator.registerFotaCallback(fotaCallback);
					}
					return null;
				}

			};
			transferTask.execute();
		}
	}

	/**
	 * Returns File.length(), which is 0 for a missing file. A missing file is logged and leaves
	 * inputStream as it was.
	 */
	public long openBinFile(String path) {
		// open the bin file for reading
		File otaFile = new File(path);
		try {
			inputStream = new FileInputStream(otaFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		long fileLength = otaFile.length();
		return fileLength;
	}

	/**
	 * Sends one key/value plus the watch EID as message 10251 with this activity as callback.
	 * Without a net service the request is built but not sent.
	 */
	private void sendDataToWatch(String key, Object value) {
		final NetRequest fotaReq = new NetRequest();
		fotaReq.setCallback(this);

		net.minidev.json.JSONObject pl = new net.minidev.json.JSONObject();
		pl.put(key, value);

		pl.put("EID", bralalorApp.getCurrentUser().getFocusWatch().getEid());
		fotaReq.setRequestMsg(bralalorApp.buildMessage(10251, pl));

		if (bralalorApp.getNetService() == null) {
			return;
		}

		bralalorApp.getNetService().sendRequest(fotaReq);

	}

	/**
	 * Builds the end-to-end 30011 request with sub_action 300: current and target version, MD5,
	 * watch and phone Bluetooth addresses, and an SMS text carrying the same data. Target version
	 * and MD5 are read before any check, so watchUpdateInfo must be set.
	 */
	private void sendFirmwareUpdateStart() {
		Watch watchDevice = bralalorApp.getCurrentUser().getFocusWatch();
		final String[] eids = {watchDevice.getEid()};

		String phoneBtAddr = bluetoothAdapter.getAddress();
		final NetRequest fotaReq = new NetRequest();
		fotaReq.setCallback(this);

		net.minidev.json.JSONObject pl = new net.minidev.json.JSONObject();
		pl.put("sub_action", 300);
		final String watchVersion = watchDevice.getWatchVersion();
		if (watchVersion != null) {
			pl.put("VersionCur", watchVersion);
		}
		pl.put("VersionTarget", watchUpdateInfo.getTargetVersion());
		pl.put("md5", watchUpdateInfo.getMd5());
		pl.put("BtMac", watchDevice.getBtMac());
		pl.put("PhoneBtMac", phoneBtAddr);

		// The message serial number is narrowed to int and used both inside the SMS text and as
		// the request's serial number.
		int sms = Long.valueOf(TimeUtil.getMessageSn()).intValue();

		app.writeLog("SystemUpdate : e2eFirmwareUpdateStart: watch bt mac is "
				+ watchDevice.getBtMac());
		// A missing phone or watch address ends in step 6 before anything is sent.
		if (phoneBtAddr == null) {
			showErrorOnUi("获取手机蓝牙MAC地址失败！");
			setStep(6);
			return;
		}
		if (watchDevice.getBtMac() == null) {
			showErrorOnUi("获取手表蓝牙MAC地址失败！");
			setStep(6);
			return;
		}

		String smsStr = buildSmsContent(sms, getBralalorApp().getCurrentUser().getEid(),
				watchDevice.getWatchVersion(), watchDevice.getBtMac(), phoneBtAddr);
		pl.put("SMS", smsStr);

		fotaReq.setRequestMsg(MessageUtil.buildE2eMessage(30011, sms, bralalorApp.getToken(), null, eids, pl));

		if (bralalorApp.getNetService() == null) {
			return;
		}
		bralalorApp.getNetService().sendRequest(fotaReq);
	}

	/**
	 * Builds "<sn,userEid,E300,version@watchmac@phonemac>" with the colons removed from both
	 * addresses. For example, sn 17, user E1, version V1, watch AA:BB and phone CC:DD give
	 * "<17,E1,E300,V1@AABB@CCDD>".
	 */
	private String buildSmsContent(int sms, String fcwgId, String watchVer,
			String watchMac, String phoneMac) {
		String smsStr = "<" + String.valueOf(sms) + ","
				+ getBralalorApp().getCurrentUser().getEid() + "," + "E300,"
				+ watchVer + "@"
				+ watchMac.replace(":", "") + "@"
				+ phoneMac.replace(":", "");

		smsStr += ">";
		return smsStr;
	}

	// -->message send back from server, call back
	@Override
	public void doCallBack(net.minidev.json.JSONObject request, net.minidev.json.JSONObject payload) {

		// Server replies to every request built here arrive in this method; after exit (step 7)
		// all of them are dropped.
		if (getStep() == 7) {
			app.writeLog("SystemUpdate : app is exit, ignore callback msg");
			return;
		}
		int recode = MessageUtil.getRc(payload);
		int msgId = MessageUtil.getCid(payload);
		switch (msgId) {
		case 10262:
			// A return code of 1 merges the returned watch fields, refreshes the group head path
			// and stores the watch, then requests firmware info again and rechecks the version.
			// Both update flags are cleared and the view is refreshed without the no-update toast.
			if (recode == 1) {
				Watch newRecord = bralalorApp.getCurrentUser().getFocusWatch();
				net.minidev.json.JSONObject obj = MessageUtil.getPl(payload);
				bralalorApp.updateWatchInfo(newRecord, obj);
				GroupBean group = bralalorApp.getCurrentUser()
						.getGroupByGid(newRecord.getGid());
				if (group != null) {
					group.setHeadPath(FileUtil2.getGroupHeadPath(group, this
							.getApplicationContext()));
				}

				ContactDao.getInstance(this.getApplicationContext()).updateWatch(newRecord);

				refreshVersionInfo();
				bralalorApp.requestFirmwareInfo(this, false, app
						.getCurrentUser().getFocusWatch());
				bralalorApp.checkWatchVersion(app.getCurrentUser()
						.getFocusWatch());
				hasAppUpdate = false;
				hasWatchUpdate = false;
				refreshUpdateView(false);

			}
			return;
		case 30012:
			net.minidev.json.JSONObject pl2 = (net.minidev.json.JSONObject) payload.get("PL");
			net.minidev.json.JSONObject pl1 = (net.minidev.json.JSONObject) request.get("PL");
			// Two kinds of message share id 30012. Without RC, PL holds the watch's own answer
			// with its own code. With RC, it is the server's delivery status. The sub_action of
			// the original request tells which request is being answered.
			if (!payload.containsKey("RC")) {
				int subaction = (Integer) pl1.get("sub_action");
				int plRecode = MessageUtil.getRc(pl2);
				switch (subaction) {
				case 300:
					int step = getStep();
					app.writeLog("SystemUpdate : doCallBack curStep " + step
							+ ", recode " + plRecode);
					if (step != 1) {
						return;
					}

					// Code 1 means the watch is taking the firmware, so the flow jumps to step 4.
					// Since 1 is neither 0 nor -1, it also runs the last branch, which checks the
					// address and version.
					if (plRecode == 1) {
						showStatusResOnUi(R.string.download_succeed_via_bt);
						setStep(4);

					}

					// Code 0 falls back to a Bluetooth connect at step 2; code -1 fails for low
					// watch battery.
					if (plRecode == 0) {
						// need scan bt and then connect.
						setStep(2);
						startBtScan();
					} else if (plRecode == -1) {
						showErrorOnUi("手表电量不足，无法完成升级");
						setStep(6);
					} else {
						// Any other code: a watch address that differs from the stored one
						// replaces it in watchUpdateInfo, on the watch and in the intent extra,
						// and the start request is sent again from step 1. For example, stored AA
						// and reply BB mean BB is stored and the request is resent.
						String resBtAddr = (String) pl2.get("BtMac");
						String resVersion = (String) pl2.get("VersionCur");

						// Check bt address
						if (!resBtAddr.equals(bralalorApp.getCurrentUser().getFocusWatch()
								.getBtMac())) {
							app.writeLog("SystemUpdate : doCallBack bt not match-btResp="
									+ resBtAddr);
							watchUpdateInfo.setBtAddress(resBtAddr);
							bralalorApp.getCurrentUser().getFocusWatch()
									.setBtMac(resBtAddr);
							getIntent().putExtra(
									"com.mediatek.hotknot.extra.DATA",
									watchUpdateInfo.getBtAddress());
							setStep(1);
							startFirmwareUpdateSequence();
							return;
						}

						// Check target version.
						if (!resVersion.equals(watchUpdateInfo.getCurVersion())) {
							app.writeLog("SystemUpdate : doCallBack ver not match-verResp="
									+ resVersion);
							// A different current version is stored, saved and pushed back with
							// 10251, and the version line is redrawn before the step changes.
							watchUpdateInfo.setCurVersion(resVersion);
							bralalorApp.getCurrentUser().getFocusWatch()
							.setWatchVersion(resVersion);
							ContactDao.getInstance(this.getApplicationContext()).updateWatch(bralalorApp.getCurrentUser().getFocusWatch());

							// update device
							sendDataToWatch("VersionCur", resVersion);

							refreshVersionInfo();
							setStep(unusedStep);
							// If the watch already reports the target version, the update counts
							// as done (step 5). Otherwise firmware info is requested again and the
							// flow fails with step 6.
							if (watchUpdateInfo.getTargetVersion().equals(watchUpdateInfo.getCurVersion())) {
								setStep(5);
							} else {
								// get new info because watch version has
								// changed.
								bralalorApp.requestFirmwareInfo(this, false, app
										.getCurrentUser().getFocusWatch());
								setStep(6);
								showErrorOnUi("手表固件版本不匹配");
							}
						}
					}
					return;
				default:
					return;
				}
			}

			int subAction = (Integer) pl1.get("sub_action");
			switch (subAction) {
			case 300:
				int step = getStep();
				app.writeLog("SystemUpdate : doCallBack curStep2 " + step);
				// A delivery status that arrives outside step 1 fails the flow, because the start
				// request is only sent at step 1.
				if (step != 1) {
					app.writeLog("SystemUpdate : doCallBack STEP ERROR");
					setStep(6);
					showErrorOnUi("App校验状态异常，请重试！");
				} else if ((recode == -200) || (recode == -201)
						|| (recode == -202)) {
					// Codes -200, -201 and -202 resend from step 1 up to twice, and the third
					// failure resets the counter and fails. For example, failures 1 and 2 resend,
					// and failure 3 shows the error, with -200 getting its own text.
					app.writeLog("SystemUpdate : cant send e2e msg rc is " + recode);
					retryCount++;
					if (retryCount <= 2) {
						app.writeLog("SystemUpdate : E2E_MSG_RETRY_TIMES is "
								+ retryCount);
						setStep(1);
						sendFirmwareUpdateStart();
					} else {
						retryCount = 0;
						setStep(6);
						if (recode == -200)
							showErrorOnUi("手表网络异常, 请重试!");
						else
							showStatusResOnUi(R.string.net_check_alert);
					}
				} else if (recode == -160) {
					// Code -160 fails at once with the offline message; other codes leave the step
					// unchanged.
					app.writeLog("SystemUpdate : watch is offline. update error.");
					setStep(6);
					showErrorOnUi("手表不在线，请尝试重启手表");
				}
				return;
			// Reply to the timeout query, acted on only at step 4. Success with a watch_version
			// equal to the target stores the version, pushes it back and finishes (step 5).
			// Anything else counts as a timeout (step 8).
			case 504:// timeout
				if (getStep() == 4) {
					if (recode == 1) {
						String v1 = (String) pl2.get("watch_version");
						if (watchUpdateInfo != null && v1 != null
								&& v1.equals(watchUpdateInfo.getTargetVersion())) {
							bralalorApp.getCurrentUser().getFocusWatch()
									.setWatchVersion(watchUpdateInfo.getTargetVersion());
							ContactDao.getInstance(
									getApplicationContext()).updateWatch(
									bralalorApp.getCurrentUser().getFocusWatch());
							sendDataToWatch("VersionCur", watchUpdateInfo.getTargetVersion());
							setStep(5);
						} else if (getStep() < 5) {// show failed info
							showErrorOnUi("升级超时!");
							setStep(8);
						}
					} else {
						if (getStep() < 5) {// show failed info
							showErrorOnUi("升级超时!");
							setStep(8);
						}
					}
				}
				return;
			default:
				return;
			}
		// Auto-upgrade query reply. A stored string value is parsed, saved per watch under
		// "<eid>watch_auto_upgrade" and repainted. With no value stored, the local flag is sent as
		// the setting.
		case 60022:
			int recode2 = MessageUtil.getRc(payload);
			net.minidev.json.JSONObject pl = (net.minidev.json.JSONObject) payload.get("PL");
			if (recode2 > 0) {
				String autoUpdateSettingStr = (String) pl
						.get("watch_auto_upgrade");
				if (autoUpdateSettingStr != null) {
					int value = Integer.valueOf(autoUpdateSettingStr);
					watchDevice.setAutoUpgrade(value);
					bralalorApp.setIntValue(watchDevice.getEid()
							+ "watch_auto_upgrade", watchDevice.getAutoUpgrade());
					autoUpgradeFlag = watchDevice.getAutoUpgrade();
					refreshAutoUpgradeSwitch();
				} else {
					sendAutoUpgradeSetting(autoUpgradeFlag);
				}
			}
			return;
		// Setting reply. Success saves the flag, and known failures show a toast. The switch is
		// repainted from the watch's value in every case, which undoes the waiting drawable after
		// a failure.
		case 60032: {
			if (recode > 0) {
				saveAutoUpgradeFlag();
			} else if (recode == -200) {
				ToastUtil.show(
						SystemUpdateActivity.this,
						getString(R.string.phone_set_timeout),0);
			} else if ((recode == -201) || (recode == -202)) {
				ToastUtil.show(
						SystemUpdateActivity.this,
						getString(R.string.phone_network_error_prompt),0);
			} else if (recode == -12) {
				ToastUtil.show(
						SystemUpdateActivity.this,
						getString(R.string.set_error),0);
			}

			refreshAutoUpgradeSwitch();
			return;
		}
		default:
		}
	}

	/**
	 * Runs getprop and returns its first output line. It returns null on an I/O failure or when
	 * there is no output, since readLine returns null at end of stream.
	 */
	private String getSystemProp(String propName) {

		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(
					new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			LogUtil.warn(
					"SystemUpdateActivity  Unable to read sysprop " + propName,
					ex);
			app.writeLog("SystemUpdate : Unable to read sysprop ");
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogUtil.warn(
							"SystemUpdateActivity  Exception while closing InputStream",
							e);
					app.writeLog("SystemUpdate : Exception while closing InputStream");
				}
			}
		}
		return line;
	}

	/**
	 * Sends the end-to-end 30011 request with sub_action 504 and SMS text "<sn,userEid,E504,>".
	 * The reply is handled under 504 in doCallBack, which only acts on it at step 4.
	 */
	private void sendUpdateTimeoutQuery() {
		final NetRequest refReq = new NetRequest();
		refReq.setCallback(this);

		net.minidev.json.JSONObject pl = new net.minidev.json.JSONObject();
		pl.put("sub_action", 504);
		final String[] eids = new String[]{getBralalorApp().getCurrentUser().getFocusWatch().getEid()};
		StringBuffer sb = new StringBuffer();
		int sms = Long.valueOf(TimeUtil.getMessageSn()).intValue();
		String smsStr = "<" + sms + "," + getBralalorApp().getCurrentUser().getEid()
				+ "," + "E504,>";
		pl.put("SMS", sb.append(smsStr).toString());
		refReq.setRequestMsg(MessageUtil.buildE2eMessage(30011, sms, bralalorApp.getToken(), null, eids, pl));

		if (bralalorApp.getNetService() == null) {
			return;
		}
		bralalorApp.getNetService().sendRequest(refReq);
	}

	/**
	 * Sends message 10261 with the watch EID; the 10262 reply refreshes the stored watch and the
	 * version text.
	 */
	private void sendBindEid(String eid) {
		final NetRequest bindReq = new NetRequest();
		bindReq.setCallback(this);
		net.minidev.json.JSONObject json = new net.minidev.json.JSONObject();
		json.put("EID", eid);
		bindReq.setRequestMsg(bralalorApp.buildMessage(10261, json));
		if (bralalorApp.getNetService() == null) {
			return;
		}

		bralalorApp.getNetService().sendRequest(bindReq);
	}

	/**
	 * Sends autoUpgradeFlag as the string "0" or "1", with the watch EID and GID, as message
	 * 60031. The 60032 reply decides whether the value is saved.
	 */
	private void sendAutoUpgradeSetting(int type) {
		Watch watch = bralalorApp.getCurrentUser().getFocusWatch();

		final NetRequest setReq = new NetRequest();
		setReq.setCallback(this);

		net.minidev.json.JSONObject param = new net.minidev.json.JSONObject();
		int sms = Long.valueOf(TimeUtil.getMessageSn()).intValue();
		param.put("watch_auto_upgrade", Integer.toString(autoUpgradeFlag));
		param.put("TEID", watch.getEid());
		param.put("settype", "true");
		param.put("TGID", watch.getGid());
		param.put("SMS","<" + sms + "," + getBralalorApp().getCurrentUser().getEid() + ","
				+ "E501" + ">"); 
		setReq.setRequestMsg(MessageUtil.buildMessage(60031, sms, bralalorApp.getToken(), param));

		if (bralalorApp.getNetService() == null) {
			return;
		}
		bralalorApp.getNetService().sendRequest(setReq);

	}

	/**
	 * Stores the flag on the watch and under the key formed by the EID followed by
	 * "watch_auto_upgrade", so EID W1 gives "W1watch_auto_upgrade".
	 */
	private void saveAutoUpgradeFlag() {
		watchDevice.setAutoUpgrade(autoUpgradeFlag);
		bralalorApp.setIntValue(watchDevice.getEid()
				+ "watch_auto_upgrade", autoUpgradeFlag);
	}

	/**
	 * Asks for the watch's "watch_auto_upgrade" value with message 60021; the reply comes back as
	 * 60022.
	 */
	private void sendAutoUpgradeQuery(String eid) {
		final NetRequest queryReq = new NetRequest();
		queryReq.setCallback(this);

		net.minidev.json.JSONObject param = new net.minidev.json.JSONObject();
		param.put("EID", eid);
		param.put("Key", "watch_auto_upgrade");
		queryReq.setRequestMsg(MessageUtil.buildMessage(60021,
				Long.valueOf(TimeUtil.getMessageSn())
						.intValue(), bralalorApp.getToken(), param));

		if (bralalorApp.getNetService() == null) {
			return;
		}
		bralalorApp.getNetService().sendRequest(queryReq);
	}

	/**
	 * Repaints the switch from the watch's stored value, which replaces any waiting drawable, but
	 * only while the switch is visible.
	 */
	private void refreshAutoUpgradeSwitch() {
		if (autoUpdateSwitch.getVisibility() == View.VISIBLE) {
			if (watchDevice.getAutoUpgrade() == 1) {
				autoUpdateSwitch.setBackgroundResource(R.drawable.switch_on);
			} else {
				autoUpdateSwitch.setBackgroundResource(R.drawable.switch_off);
			}
		}
	}

	private void refreshUpdateView(boolean showToast) {
        // A positive result turns a flag on; a zero or negative result leaves it as it was.
        if (bralalorApp.checkAppUpdate(this, true, true, false) > 0) {
            hasAppUpdate = true;
        }
        if (bralalorApp.checkWatchUpdate(this, true, false) > 0) {
            hasWatchUpdate = true;
        }
        app.writeLog("SystemUpdate : App Updrage result " + hasAppUpdate  + "," +  hasWatchUpdate);
		// The no-update toast appears only when the caller asks for it, nothing is pending, and
		// both check broadcasts have arrived.
		if (showToast && (!hasAppUpdate) && (!hasWatchUpdate) && checkedWatch
				&& checkedApp) {
			ToastUtil.show(getApplicationContext(),
					getText(R.string.no_update).toString(),0);
		}

		appUpdateLayout.setVisibility(hasAppUpdate ? View.VISIBLE : View.GONE);
		watchUpdateLayout.setVisibility(hasWatchUpdate ? View.VISIBLE
				: View.GONE);

		appUpdateButton.setVisibility(hasAppUpdate ? View.VISIBLE
				: View.INVISIBLE);
		watchUpdateButton.setVisibility(hasWatchUpdate ? View.VISIBLE
				: View.INVISIBLE);
		appHaveUpdateButton.setVisibility(hasAppUpdate ? View.VISIBLE
				: View.INVISIBLE);
		watchHaveUpdateButton.setVisibility(hasWatchUpdate ? View.VISIBLE
				: View.INVISIBLE);

		// A loading bar that is showing hides its button, so a download in progress cannot be
		// started a second time.
		if (appLoadingBar.getVisibility() == View.VISIBLE) {
			appUpdateButton.setVisibility(View.INVISIBLE);
		}

		if (watchLoadingBar.getVisibility() == View.VISIBLE) {
			watchUpdateButton.setVisibility(View.INVISIBLE);
		}

		if (hasWatchUpdate) {
            // A refresh while a watch update is pending sets step 0, except while the update
            // runs (steps 1 to 4). Step 0 falls to the default case, so no timers are
            // touched.
            if (getStep() < 1 || getStep() > 4) {
                setStep(unusedStep);
            }
            // The latest version is shortened the same way as in refreshVersionInfo, and the text
            // changes only when a version is found.
            String version = getLatestWatchVersion();
            if (version != null && version.length() > 20)
                version = version.substring(15, Math.min(23, version.length()));
            StringBuilder title = new StringBuilder().append("最新版本 ");
            if (version != null) {
                title.append(version);
                watchNewVersionText.setText(title.toString());
            }

        }

        if(hasAppUpdate) {
            // A package that is already downloaded changes the app button to install and hides the
            // state text.
            if(bralalorApp.isAppDownloaded(true)) {
				stateText.setVisibility(View.INVISIBLE);
                appUpdateButton.setText("安装");
            }
            String version = readAppVersionName();
            StringBuilder title = new StringBuilder().append("最新版本 ");
            if (version != null) {
                title.append(version);
                appNewVersionText.setText(title.toString());
            }
        }
	}

	/**
	 * Normal and timeout states use orange, and errors use the failure colour; status bar and
	 * background change together.
	 */
	private void setThemeColor(boolean normal) {
        if (normal) {
            setStatusBarColor(getResources().getColor(
                    R.color.bg_color_orange));
            rootLayout.setBackgroundColor(getResources().getColor(
                    R.color.bg_color_orange));
        }else{
            setStatusBarColor(getResources().getColor(
                    R.color.system_update_fail));
            rootLayout.setBackgroundColor(getResources().getColor(
                    R.color.system_update_fail));
        }
	}
}
