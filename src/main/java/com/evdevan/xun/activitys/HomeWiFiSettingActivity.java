/*
 * Lets the user pick a home Wi-Fi network for the focused watch from two lists, then saves the
 * choice. One list is reported by the watch over the network service and the other comes from the
 * phone's own Wi-Fi scan. onCreate reads the current ssid/bssid from the intent and wires the
 * views. It then asks for fine location before any phone scan, subscribes to "connect" bus events
 * that deliver later scan results, and checks the cloud Wi-Fi authorisation before requesting the
 * watch list. Both adapters feed the activity's shared ssid/bssid, and picking a row in one list
 * clears the selection in the other. Save sends the pair through WatchWifiUtils.setFamilyWifi and
 * returns it as RESULT_OK extras, while skip and back finish without setting a result.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.utils.WatchWifiUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class HomeWiFiSettingActivity extends NormalAppCompatActivity {
    ImageView watchscanning,phoneScanning,btnScan;
    Button save,skip;
    TextView wifiName;
    RecyclerView wWifiList,phoneWifiList;
    ConstraintLayout watchNothing,phoneNothing;
    ObjectAnimator watchAnimator,phoneAnimator;
    private WifiManager wifiManager;
    /**
     * These are the backing lists of wAdapter and phoneAdapter. They are cleared and refilled in
     * place and then followed by notifyDataSetChanged, so the adapters keep seeing the same list
     * objects.
     */
    List<WifiItem> wWifis=new ArrayList<>();
    List<WifiItem> phoneWifis = new ArrayList<>();
    BralalorApp bralalorApp;
    WatchData focusWatchData;
    WifiItemListAdapter wAdapter;
    WifiItemListAdapter phoneAdapter;
    /**
     * Holds the chosen network. It is seeded from the launching intent's extras, which may be
     * null, and is overwritten by either list's selection callback; save needs both values
     * non-empty.
     */
    String ssid,bssid;
    private Dialog dialog;
    RotateAnimation rotateAnimation;
    /**
     * This time in milliseconds is shared by applyWatchScanState and applyPhoneScanState. A start
     * request on either side within 500 ms of any view change on either side is dropped.
     */
    private long lastViewChangeTime = 0;


    /**
     * One row of either list: the name shown to the user and the BSSID used to match and mark the
     * selection.
     */
    static class WifiItem {
        public String ssid;
        public String bssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wi_fi_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_class_bg));
        bralalorApp=((BralalorApp)getApplication());
        focusWatchData=myApp.getCurUser().getFocusWatch();
        ssid=getIntent().getStringExtra("ssid");
        bssid=getIntent().getStringExtra("bssid");
         // initview must run before the permission request and the authorisation check, because
         // those paths use the adapters, animators and views it creates.
         initview();
        requestLocationPermission();
        initBroadCast();
        checkWifiAuthorisation();
    }

    private void checkWifiAuthorisation(){
        // The cloud call's code and tips are not read. Once it answers, the decision comes from
        // isWifiAuthorised. If authorised, the watch list loads. If not and the user is admin, a
        // dialog loads the list only when index 1 is clicked. Any other user gets a dialog and no
        // load. The scan button and the watch spinner also call this method.
        PersonalAuth.getAuthResultFromCloud(focusWatchData.getEid(), "wifi", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int code, String tips) {
                if(!PersonalAuth.isWifiAuthorised(myApp, focusWatchData.getEid())) {
                    if (myApp.isMeAdmin(focusWatchData)) {
                        PersonalAuth.showWifiAuthorisedDialog(HomeWiFiSettingActivity.this, myApp, myApp.getCurUser().getEid(), focusWatchData.getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int index) {
                                if(index == 1) {
                                    loadWatchWifiList();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showWifiAuthorisedNotAdminDialog(HomeWiFiSettingActivity.this, myApp);
                    }
                }
                else{
                    loadWatchWifiList();
                }
            }
        });
    }

    private void loadWatchWifiList() {
        // The spinner starts before the request, subject to the 500 ms debounce, and both
        // callbacks stop it. On failure the "nothing" layout is shown and the previous wWifis
        // entries stay in place.
        applyWatchScanState(1);
        WatchWifiUtils.reqWatchWifilistFromWatch(bralalorApp.getCurUser().getFocusWatch().getEid(),
                bralalorApp.getNetService(), new WatchWifiUtils.OperationCallback() {
                    @Override
                    public void onFail(String errorstr) {
                        applyWatchScanState(0);
                        applyWatchListState(0);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to an array of objects with string "bssid" and "ssid"
                        // fields; any other shape throws a ClassCastException. Entries are kept in
                        // the order returned, without the empty-SSID filter used for the phone
                        // list.
                        JSONArray wifis = (JSONArray) result;
                        wWifis.clear();
                        for (int i = 0; i < wifis.size(); i++) {
                            WifiItem item = new WifiItem();
                            JSONObject wifi = (JSONObject) wifis.get(i);
                            item.bssid = (String) wifi.get("bssid");
                            item.ssid = (String) wifi.get("ssid");
                            wWifis.add(item);
                        }
                        wAdapter.notifyDataSetChanged();
                        applyWatchScanState(0);
                        // applyWatchListState also recomputes whether save is enabled from the
                        // refilled list sizes.
                        applyWatchListState(1);
                    }
                });
    }

    private void initBroadCast() {
        // The observer is tied to this activity's lifecycle. onConnectEvent acts only on events
        // named SCAN_RESULTS_AVAILABLE_ACTION.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> {
                    this.onConnectEvent(event);
                }
        );
    }

    private void initview(){
        wifiName=(TextView)findViewById(R.id.tv_is_set_wifi_name);
        // ssid is null when the intent lacks the extra, and the label then shows empty text.
        wifiName.setText(ssid);
        watchNothing = (ConstraintLayout)findViewById(R.id.ly_watch_wifi_nothing);
        wWifiList = (RecyclerView)findViewById(R.id.rv_watch_wifi_list);
        phoneNothing = (ConstraintLayout)findViewById(R.id.ly_phone_wifi_nothing);
        phoneWifiList = (RecyclerView)findViewById(R.id.rv_phone_wifi_list);
        watchscanning = (ImageView)findViewById(R.id.iv_watch_wifi_scaning);
        phoneScanning = (ImageView)findViewById(R.id.iv_phone_wifi_scaning);
        btnScan = (ImageView)findViewById(R.id.btn_scan);
        save = (Button)findViewById(R.id.btn_save);
        skip = (Button)findViewById(R.id.btn_skip);
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wWifiList.setLayoutManager(layoutManager);
        // Both adapters get the initial bssid, so whichever list contains that BSSID marks that
        // row as checked when it is bound.
        wAdapter = new WifiItemListAdapter(this,bssid, wWifis,new WifiSelectListener() {
            @Override
            public void onWifiSelect(String ssid, String bssid) {
                HomeWiFiSettingActivity.this.ssid = ssid;
                HomeWiFiSettingActivity.this.bssid = bssid;
                wifiName.setText(ssid);
                // A selection in the phone list is cleared and the new bssid handed over. Example:
                // the user taps a watch row with BSSID X while phone row 2 is checked. The phone
                // adapter's position becomes -1 and its bssid becomes X, so a phone row with BSSID
                // X shows checked after the redraw.
                if(phoneAdapter != null && phoneAdapter.getSelectPosition() != -1) {
                    phoneAdapter.setSelectPosition(-1);
                    phoneAdapter.setSelectBssid(HomeWiFiSettingActivity.this.bssid);
                    phoneAdapter.notifyDataSetChanged();
                }
            }
        });
        wWifiList.setItemAnimator(null);
        wWifiList.setAdapter(wAdapter);
        LinearLayoutManager layoutManagerCo = new LinearLayoutManager(this);
        phoneWifiList.setLayoutManager(layoutManagerCo);
        phoneAdapter = new WifiItemListAdapter(this,bssid,phoneWifis,new WifiSelectListener() {
            @Override
            public void onWifiSelect(String ssid,String bssid) {
                HomeWiFiSettingActivity.this.ssid = ssid;
                HomeWiFiSettingActivity.this.bssid = bssid;
                wifiName.setText(ssid);
                // This mirrors the watch-list callback. A phone pick clears the watch list's
                // selected position and hands it the phone row's BSSID.
                if(wAdapter != null && wAdapter.getSelectPosition() != -1) {
                    wAdapter.setSelectPosition(-1);
                    wAdapter.setSelectBssid(HomeWiFiSettingActivity.this.bssid );
                    wAdapter.notifyDataSetChanged();
                }
            }
        });
        phoneWifiList.setItemAnimator(null);
        phoneWifiList.setAdapter(phoneAdapter);
        // Both the scan button and the watch spinner only re-run the authorisation check and the
        // watch list load; the phone list is not rescanned here.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiAuthorisation();
            }
        });
        watchscanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkWifiAuthorisation();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and "" alike, so a missing extra with no later
                // selection shows the no_select_wifi toast instead of sending a request.
                if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)){
                    WatchWifiUtils.setFamilyWifi(HomeWiFiSettingActivity.this, focusWatchData.getEid(), ssid, bssid, bralalorApp.getNetService(), new WatchWifiUtils.OperationCallback() {
                        @Override
                        public void onFail(String errorstr) {
                            // Both callbacks post to the UI thread through runOnUiThread before
                            // showing a toast or touching the activity result.
                            HomeWiFiSettingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(HomeWiFiSettingActivity.this, errorstr);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Object result) {
                            HomeWiFiSettingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    // The fields are read when the runnable runs, so the result
                                    // carries the selection current at that moment.
                                    intent.putExtra("ssid", ssid);
                                    intent.putExtra("bssid", bssid);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    });
                }else{
                    ToastUtil.show(HomeWiFiSettingActivity.this,HomeWiFiSettingActivity.this.getString(R.string.no_select_wifi));
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both spinners rotate from the start and keep going until a scan-state call with status 0
        // cancels them.
        startWatchAnimation();
        startPhoneAnimation();
    }

    /**
     * Stops the phone spinner and rebuilds phoneWifis from the latest system results. wifiManager
     * is assigned in scanPhoneWifi. Any exception in this block, including when wifiManager is
     * still null, is printed and leaves the list as it was.
     */
    private void onConnectEvent(ConnectEvent event) {
        if(event.getEventName().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            applyPhoneScanState(0);
            try {

                List<ScanResult> results = wifiManager.getScanResults();
                // An empty result shows the "nothing" layout but keeps the previous phoneWifis
                // entries.
                if (results.size() == 0) {
                    updateViewsByWifiList(false);
                } else {
                    phoneWifis.clear();
                    for (int i = 0; i < results.size(); i++) {
                        WifiItem wifiItem = new WifiItem();
                        wifiItem.ssid = results.get(i).SSID;
                        wifiItem.bssid = results.get(i).BSSID;
                        // Results with an empty SSID are left out of the list.
                        if (!phoneWifis.contains(wifiItem) && !wifiItem.ssid.isEmpty()) {
                            phoneWifis.add(wifiItem);
                        }
                    }
                    phoneAdapter.notifyDataSetChanged();
                    updateViewsByWifiList(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * startScan only requests a scan. getScanResults then returns whatever results the system
     * already holds, and fresher ones arrive later through onConnectEvent. The spinner is stopped
     * right after the request, before any results are read.
     */
    private void scanPhoneWifi() {
        wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiManager.startScan();
        applyPhoneScanState(0);
        try {

            List<ScanResult> results = wifiManager.getScanResults();
            if (results.size() == 0) {
                updateViewsByWifiList(false);
            } else {
                phoneWifis.clear();
                for (int i = 0; i < results.size(); i++) {
                    WifiItem wifiItem = new WifiItem();
                    wifiItem.ssid = results.get(i).SSID;
                    wifiItem.bssid = results.get(i).BSSID;
                    if (!phoneWifis.contains(wifiItem) && !wifiItem.ssid.isEmpty()) {
                        phoneWifis.add(wifiItem);
                    }
                }
                phoneAdapter.notifyDataSetChanged();
                updateViewsByWifiList(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPhoneAnimation() {
        // The phone spinner rotates from 0 to 360 degrees every 2000 ms and repeats until
        // cancelled.
        phoneAnimator = ObjectAnimator.ofFloat(phoneScanning, "rotation", 0.0f, 360.0f);
        phoneAnimator.setDuration(2000);
        phoneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phoneAnimator.start();
    }

    private void startWatchAnimation() {
        watchAnimator = ObjectAnimator.ofFloat(watchscanning,"rotation",0.0f,360.0f);
        watchAnimator.setDuration(2000);
        watchAnimator.setRepeatCount(ValueAnimator.INFINITE);
        watchAnimator.start();
    }

    /**
     * false shows the phone "nothing" layout. Save is enabled when the watch list has entries, or
     * else only when the phone list does. Example: 0 watch and 3 phone entries enable it, while 0
     * and 0 disable it.
     */
    private void updateViewsByWifiList(boolean doneCode) {
        if(doneCode == false){
            phoneNothing.setVisibility(View.VISIBLE);
            phoneWifiList.setVisibility(View.GONE);
        }else{
            phoneNothing.setVisibility(View.GONE);
            phoneWifiList.setVisibility(View.VISIBLE);
        }
        save.setEnabled(wWifis == null || wWifis.size() == 0 ? phoneWifis != null && phoneWifis.size() != 0 : true);
    }

    private void applyWatchListState(int wLen) {
        if (wLen == 0) {
            watchNothing.setVisibility(View.VISIBLE);
            wWifiList.setVisibility(View.GONE);
        } else {
            watchNothing.setVisibility(View.GONE);
            wWifiList.setVisibility(View.VISIBLE);
        }
        // This applies the same save rule as updateViewsByWifiList, written as a nested ternary.
        save.setEnabled(wWifis == null || wWifis.size() == 0 ? (phoneWifis == null || phoneWifis.size() == 0 ? false : true) : true);
    }

    /**
     * Status 0 stops and hides the spinner and is never debounced. Any other value shows it, spins
     * btnScan and restarts watchAnimator from 0 degrees. A start within 500 ms of the last change
     * returns without touching the views.
     */
    private void applyWatchScanState(int status) {
        long currentTime = System.currentTimeMillis();
        // 防抖：开始扫描时检查距离上次根据Watch状态改变View的时间是否小于500ms，如果小于，直接返回
        if (status != 0 && currentTime - lastViewChangeTime < 500) {
            return;
        }
        lastViewChangeTime = currentTime;

        LogUtil.e("dev--- updateViewsByWatchScanStatus:");
        if(status == 0){
            if(watchAnimator != null) {
                watchAnimator.cancel();
            }
            watchscanning.setVisibility(View.GONE);
        }else{
            watchscanning.setVisibility(View.VISIBLE);
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            rotateAnimation.setDuration(500);
            // A repeat count of 1 means two passes of 500 ms, so the button turns twice over about
            // one second after a 10 ms offset.
            rotateAnimation.setRepeatCount(1);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setStartOffset(10);
            btnScan.setAnimation(rotateAnimation);
            btnScan.startAnimation(rotateAnimation);
            if(watchAnimator != null){
                watchAnimator.cancel();
            }
            watchAnimator.start(); // 开始动画
        }
    }

    /**
     * This follows the watch version but drives phoneScanning and phoneAnimator. It shares
     * rotateAnimation, btnScan and lastViewChangeTime with the watch side, so a phone start also
     * spins the scan button.
     */
    private void applyPhoneScanState(int status) {
        long currentTime = System.currentTimeMillis();
        // 防抖：开始扫描时检查距离上次根据Watch状态改变View的时间是否小于500ms，如果小于，直接返回
        if (status != 0 && currentTime - lastViewChangeTime < 500) {
            return;
        }
        lastViewChangeTime = currentTime;

        LogUtil.e("dev--- updateViewsByWatchScanStatus:");
        if(status == 0){
            if(phoneAnimator != null) {
                phoneAnimator.cancel();
            }
            phoneScanning.setVisibility(View.GONE);
        }else{
            phoneScanning.setVisibility(View.VISIBLE);
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(1);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setStartOffset(10);
            btnScan.setAnimation(rotateAnimation);
            btnScan.startAnimation(rotateAnimation);
            if(phoneAnimator != null){
                phoneAnimator.cancel();
            }
            phoneAnimator.start(); // 开始动画
        }
    }

    /**
     * Without fine location, a rationale dialog is shown and the permission is requested with code
     * 1, and scanning waits for onRequestPermissionsResult. With the permission, the scan starts
     * right away.
     */
    private void requestLocationPermission() {
        if (!PermissionUtils.hasPermissions(HomeWiFiSettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            String tipsTitle1 = getString(R.string.phont_auth_title_3);
            String tipsTitle2 = getString(R.string.select_wifi);
            dialog = ShowAuthUseRequest.showCurDialogUseInfo(HomeWiFiSettingActivity.this, getString(R.string.auth_permission_use, tipsTitle1, tipsTitle2));
            ActivityCompat.requestPermissions(HomeWiFiSettingActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            scanPhoneWifi();
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a non-empty result is handled. The rationale dialog is
        // dismissed whether or not the permission was granted.
        if (requestCode == 1 && grantResults.length > 0) {
            ShowAuthUseRequest.dismissDialogUseInfo(dialog);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // The spinner restart here is followed at once by scanPhoneWifi, which stops it
               // again after reading the cached results.
               applyPhoneScanState(1);
                scanPhoneWifi();
            } else {
                ToastUtil2.show(HomeWiFiSettingActivity.this, getText(R.string.locations_premission_tips_wifi).toString(), Toast.LENGTH_SHORT);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The animators repeat forever, so they are cancelled here to stop them after the activity
        // is gone.
        if (watchAnimator != null) {
            watchAnimator.cancel();
        }
        if (phoneAnimator != null) {
            phoneAnimator.cancel();
        }
        super.onDestroy();
    }

    static class WifiItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView checkView;
        public WifiItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            checkView = itemView.findViewById(R.id.iv_choose);
        }
    }

    interface WifiSelectListener {
        void onWifiSelect(String ssid,String bssid);
    }


    /**
     * Keeps the selection both as a position and as a BSSID. Binding marks the row whose BSSID
     * matches, and a click updates both values and then notifies the listener.
     */
    static class WifiItemListAdapter extends RecyclerView.Adapter<WifiItemViewHolder> {
        List<WifiItem> items;
        Context context;
        WifiSelectListener listener;
        private int selectedPosition = -1;
        private String bssid;
        public WifiItemListAdapter(Context context, String bssid,List<WifiItem> items, WifiSelectListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
            this.bssid = bssid;
        }
        public int getSelectPosition(){
            return selectedPosition;
        }


        /**
         * A bound row whose BSSID matches overwrites selectedPosition, so the check mark follows
         * the BSSID after a refill. Example: BSSID X moves to row 3 after a rescan, so
         * selectedPosition becomes 3 when row 3 is bound.
         */
        public void bindWifiItem(WifiItemViewHolder holder, int position) {
            WifiItem item = items.get(position);
            holder.iconView.setImageResource(R.drawable.holiday_wifi);
            holder.titleView.setText(item.ssid);
            if (item.bssid.equals(bssid)) {
                selectedPosition = position;
            }
            holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // bssid and position are updated before the listener runs, and
                        // notifyDataSetChanged redraws every row. getBindingAdapterPosition
                        // returns NO_POSITION (-1) if the holder is no longer bound, and any
                        // exception in the click is swallowed.
                        int previousSelectedPosition = selectedPosition;
                        bssid = item.bssid;
                        selectedPosition = holder.getBindingAdapterPosition();
                        listener.onWifiSelect(item.ssid ,item.bssid);
                        notifyDataSetChanged(); // 更新所有项

                    }catch (Exception e){

                    }
                }
            });
        }

        @NonNull
        @Override
        public WifiItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.list_item_normal_style1_ly, parent, false);
            return new WifiItemViewHolder(view);
        }

        /**
         * The activity calls this together with setSelectPosition(-1) to move the selection over
         * from the other list.
         */
        public void setSelectBssid(String bssid2) {
            bssid =bssid2;
        }
        public void setSelectPosition(int i) {
            selectedPosition = i;
        }
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        //对于 RecyclerView.Adapter，onBindViewHolder(@NonNull VH holder, int position) 的第一个参数通常就是对应的 ViewHolder 实例，
        // 因为 RecyclerView 会负责创建 ViewHolder 并在合适的时机调用此方法来绑定数据。
        @Override
        public void onBindViewHolder(@NonNull WifiItemViewHolder holder, int position) {
            bindWifiItem(holder,position);
        }
    }



}
