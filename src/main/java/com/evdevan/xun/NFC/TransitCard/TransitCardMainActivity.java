/*
 * A card-management screen: its buttons sync the secure element, request the watch's CPLC value,
 * save a server IP, open card-list and door-card-issue screens, clear cached card data, and read a
 * card code over an IScTerminal. Facade calls run through TaskStream on a background scheduler and
 * post results to the main thread; terminal reads run on a cached thread pool created in onCreate.
 * The CPLC request goes out through the app's net service with this activity as CloudCallback, and
 * doCallBack writes the returned value into the CPLC field. onDestroy cancels pending
 * subscriptions and shuts the pool down, so both must have been created in onCreate first.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welderex.wear.Schedulers;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.CompositeSubscription;
import com.welderex.wear.MainThreadPosterHolder;
import com.welderex.wear.PrefsUtil;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.TaskStream;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.Unsubscribable;
import com.bralalor.client.R;
import com.bralalor.client.mitsmsdk.ApduExecutorImpl;
import com.miui.tsmclient.Facade;
import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.entity.CardInfoFactory;
import com.miui.tsmclient.entity.CardInfoManager;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.sesdk.MiPayService;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.terminal.IScTerminal;
import com.tsmclient.smartcard.terminal.response.ScResponse;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NFC.CardManagerActivity;
import com.evdevan.xun.NFC.DoorCard.DoorCardIssueActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

public class TransitCardMainActivity extends NormalActivity implements CloudCallback {

    /**
     * Replaced by each WifiScanTask's result list when the task finishes.
     */
    private List scanResults = new ArrayList();
    private CompositeSubscription subscriptions;
    private boolean busy = false;
    private TextView resultView;
    private EditText addrInput;
    private WifiScanTask wifiScanTask;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    CardInfoManager cardInfoManager;
    EditText cplcInput;
    /**
     * Created in onCreate and shut down in onDestroy; submitTask must only be called between the
     * two.
     */
    ExecutorService executor;

    /**
     * Builds one status line from the response's success flag, result code and message, or the
     * literal "null" when there is no response.
     */
    private String formatResponse(BaseResponse baseResponse) {
        if (baseResponse == null) {
            return "null";
        }
        return "success:" + baseResponse.isSuccess() + ", resultCode:" + baseResponse.mResultCode + ", msg:" + baseResponse.mMsg;
    }

    private void submitTask(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * Opens the card's terminal, sends two fixed commands in order and keeps the reply to the
     * second; the terminal is closed even when a transmit throws. Returns false on every path, so
     * callers get no signal of success.
     */
    private boolean readCardCode(CardInfo cardInfo) {
        IScTerminal terminal = cardInfo.getTerminal();
        ScResponse response = null;

        try {
            terminal.open();
            terminal.transmit(Coder.hexStringToBytes("00A4040008A00000015100000000"));
            byte[] transmit = Coder.hexStringToBytes("80CA00E0");
            response = terminal.transmit(transmit);
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (InterruptedException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            terminal.close();
        }
        // An IOException or InterruptedException leaves response null, which ends the method here.
        if (response == null) {
            return false;
        }

        // The reply is converted to a hex string, but neither it nor the built message is stored
        // or returned.
        String cardCode = Coder.bytesToHexString(response.toBytes());
        new StringBuilder().append("issued card code : ").append(cardCode);
        return false;
    }

    /**
     * Sends a request with sub_action 806 from the current user's eid to the focused watch's eid;
     * doCallBack matches that same sub_action when the reply arrives. If the net service is null
     * the request is skipped without notice.
     */
    private void sendCplcRequest() {
        JSONObject pl = new JSONObject();
        pl.put("sub_action", 806);
        // Calls getMyApp().getCurUser() and getFocusWatch() without null checks, so both must be
        // set when this runs.
        pl.put("teid", getMyApp().getCurUser().getEid());
        String toeid = getMyApp().getCurUser().getFocusWatch().getEid();
        int sn = TimeUtil.generateMsgSN();
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().V2(toeid, sn, pl, 200000, false, this);
        }
    }

    /**
     * Runs syncEse with a placeholder card made from "DUMMY" on the background scheduler and
     * delivers the response on the main thread.
     */
    private void syncEse() {
        Unsubscribable subscription = TaskStream.fromTask(new Callable<BaseResponse>() {
            public BaseResponse call() throws Exception {
                return Facade.getFacade(TransitCardMainActivity.this.getApplicationContext()).syncEse(CardInfoFactory.makeCardInfo("DUMMY", null));
            }
        }).runOn(Schedulers.background()).deliverOn(MainThreadPosterHolder.getMainThreadPoster()).subscribeWith(new Facade.SimpleSubscriber<BaseResponse>("syncEse complete", "syncEse error occurred") {
            public void handleResponse(final BaseResponse response) {
                // The callback already arrives on the main thread, so runOnUiThread normally runs
                // this block immediately.
                TransitCardMainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        showToast(formatResponse(response));
                        resultView.setText(formatResponse(response));
                        // Cached Facade data is cleared only after a successful sync; a failed
                        // sync keeps it.
                        if (response.isSuccess()) {
                            Facade.getFacade(TransitCardMainActivity.this.getApplicationContext()).clearData();
                        }
                    }
                });

            }

            @Override
            public void onNext(BaseResponse response) {
                handleResponse(response);
            }
        });
        // Registering the subscription lets onDestroy cancel a sync that is still running.
        subscriptions.add(subscription);
    }


    /**
     * Safe to call from any thread, since the toast is always posted to the UI thread.
     */
    public void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeCardUtils.showToast(getApplicationContext(), str);
            }
        });
    }

    @Override
    public void doCallBack(JSONObject req, JSONObject cor) {
        // Assumes CID is present and stored as an Integer; a missing or differently typed value
        // throws here.
        int cid = (int) cor.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(cor);
        switch (cid) {
            case 30012:
                if (rc == 1) {
                    JSONObject pl = (JSONObject) cor.get("PL");
                    if (pl != null) {
                        int subAction = (int) pl.get("sub_action");
                        switch (subAction) {
                            case 806:
                                String cplc = (String) pl.get("CPLC");
                                cplcInput.setText(cplc);
                                break;
                        }
                    }
                } else if (rc == -200) {
                    ToastUtil2.showToast(this, "TimeOut.");
                } else {
                    ToastUtil2.showToast(this, "Connect failed.");
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (null != data) {
                    LogUtil.e("TransitMainActivity onActivityResult.");
                    String content = data.getStringExtra("pass_through");
                    LogUtil.e("onActivityResult : " + content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_card_main);
        executor = Executors.newCachedThreadPool();
        // Records the focused watch's device type in a static field on BralalorApp before any
        // button can be used.
        BralalorApp.mDeviceModel = getMyApp().getCurUser().getFocusWatch().getDeviceType();

        subscriptions = new CompositeSubscription();
        cardInfoManager = CardInfoManager.getInstance(getApplicationContext());

        findViewById(R.id.sync_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TransitCardMainActivity.this.syncEse();
            }
        });
        cplcInput = findViewById(R.id.cplc);
        // Prefills the CPLC field with the last stored value, or empty if none was saved.
        String strCplc = getMyApp().getStringValue("curCplc", "");
        cplcInput.setText(strCplc);

        resultView = findViewById(R.id.result);
        addrInput = findViewById(R.id.addr);
        addrInput.setText("172.20.10.2");
        findViewById(R.id.set_ip).setOnClickListener(new View.OnClickListener() {
            // Clicking this sends a CPLC request before validating the typed address; an address
            // that fails SeCardUtils.isValidIp is not saved.
            public void onClick(View view) {
                sendCplcRequest();
                SeCardUtils.setKeyboardVisible(getApplicationContext(), addrInput, false);
                String address = addrInput.getText().toString();
                if (SeCardUtils.isValidIp(address)) {
                    PrefsUtil.saveDemoPref(getApplicationContext(), "key_server_ip", address);
                    showToast("ip is set");
                } else {
                    showToast("the format of IP is not correct");
                }
            }
        });
        findViewById(R.id.get_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TransitCardMainActivity.this, CardManagerActivity.class);
                intent.putExtra("pass_through", "11112222");
                startActivity(intent);
            }
        });

        findViewById(R.id.issued_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TransitCardMainActivity.this, DoorCardIssueActivity.class);
                intent.putExtra("pass_through", "11112222");
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.fetch_cards).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancels any earlier scan first, so only one WifiScanTask runs and updates the
                // screen at a time.
                if (wifiScanTask != null) {
                    wifiScanTask.cancel(true);
                    wifiScanTask = null;
                }
                wifiScanTask = new WifiScanTask();
                wifiScanTask.execute();
                // progressDialog is created further down in onCreate, but clicks are handled only
                // after onCreate returns, so it exists by then.
                progressDialog.show();
            }
        });
        progressBar = new ProgressBar(this);

        findViewById(R.id.get_hotspot).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears cached Facade data and three stored values: the access token, the default
                // card keyed by the current CPLC, and the issued list keyed by the watch IMEI.
                Facade.getFacade(getApplicationContext()).clearData();
                getMyApp().deletValue("accessToken");
                ToastUtil2.showToast(getApplicationContext(), "TSM SDK已清除缓存。");
                String curCplc = getMyApp().getStringValue("curCplc", "");
                // These keys must be built the same way as where they are written, or the stored
                // entries are left in place.
                getMyApp().deletValue(curCplc + "defaultCard");
                String imei = getMyApp().getCurUser().getFocusWatch().getImei();
                getMyApp().deletValue(imei + "NfcIssuedList");
            }
        });

        findViewById(R.id.send_e2e).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendCplcRequest();
            }
        });
        findViewById(R.id.send_e2e_interrupt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final CardInfo cardInfo = CardInfoFactory.makeCardInfo("WHT", null);

                // Terminal I/O blocks, so the read runs on the executor instead of the UI thread.
                submitTask(new Runnable() {
                    public void run() {
                        TransitCardMainActivity.this.readCardCode(cardInfo);
                    }
                });
            }
        });
        ((CheckBox) findViewById(R.id.mode)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked installs an ApduExecutorImpl in MiPayService; unchecked sets it back to
            // null.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    MiPayService.setApduExecutor(new ApduExecutorImpl(getApplicationContext()));
                } else {
                    MiPayService.setApduExecutor(null);
                }
            }
        });

        WebView webView = findViewById(R.id.test_web);
        webView.loadUrl("https://files.example/ad/Recharge_success.html");

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside the dialog don't close it; it is dismissed when the scan task finishes.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("开卡中");
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes and shuts the executor down before the base teardown, so queued work stops
        // being accepted once the screen is gone.
        subscriptions.unsubscribe();
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A background task that shows the progress bar, copies its result list off the UI thread,
     * waits a second, then writes SSIDs to the result view and closes the progress dialog.
     */
    private class WifiScanTask extends AsyncTask<Void, Void, List> {
        private List results;

        private WifiScanTask() {
            results = new ArrayList();
        }

        /**
         * Copies each ScanResult from results into a new list; a null results list yields an empty
         * list.
         */
        protected List collectScanResults(Void... voids) {
            List scanResults = new ArrayList();
            if (results != null) {
                for (Iterator it = results.iterator(); it.hasNext(); ) {
                    ScanResult sr = (ScanResult) it.next();
                    scanResults.add(sr);
                    new StringBuilder().append("doInBackground: wifi:").append(sr);
                }
            }

            try {
                // The one-second sleep keeps the progress indicators visible; an interrupt, such
                // as cancel(true), ends it early and the copied list is still returned.
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return scanResults;
        }

        /**
         * Runs on the UI thread through onPostExecute and stores the returned list on the
         * activity.
         */
        protected void showResults(List scanResults) {
            super.onPostExecute(scanResults);
            progressBar.setVisibility(View.GONE);
            TransitCardMainActivity.this.scanResults = scanResults;
            String ssidStr = "";
            // Builds one line per SSID from the task's own results list, each ending in a newline;
            // with no entries the result view is cleared to empty text.
            for (int i = 0; i < results.size(); i++) {
                ssidStr += ((ScanResult) results.get(i)).SSID + "\n";
                if (((ScanResult) results.get(i)).SSID.equals("Demo_Cloud_5G")) {

                }
            }

            resultView.setText(ssidStr);
            // The null and isShowing checks let this run even if the dialog was never shown or is
            // already closed.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        protected List doInBackground(Void... voids) {
            return collectScanResults(voids);
        }

        protected void onPostExecute(List scanResults) {
            showResults(scanResults);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
