/*
 * Lets the user pick a Wi-Fi network from two lists, one reported by the focused watch and one
 * from the phone's own scan, and returns the choice to the caller as "ssid" and "bssid" result
 * extras. onCreate builds the views and adapters, then starts the phone scan behind a
 * location-permission check and the watch fetch behind a cloud authorisation check. Phone results
 * come straight from WifiManager and again later through "connect" events on the event bus, while
 * watch results arrive through an asynchronous callback. Both lists write the shared selectedSsid
 * and selectedBssid fields, and picking a row in one list clears the check mark in the other.
 */
package com.evdevan.xun.holidaySafe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.evdevan.xun.utils.WatchWifiUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class HolidaySafeWiFiActivity extends AppCompatActivity {

    TextView wifiNameText;
    ConstraintLayout watchEmptyLayout;
    RecyclerView watchWifiList;
    ConstraintLayout phoneEmptyLayout;
    RecyclerView phoneWifiList;
    Button scanButton;
    Button saveButton;
    ImageView watchScanningIcon;
    ImageView phoneScanningIcon;
    ObjectAnimator watchRotateAnimator;
    ObjectAnimator phoneRotateAnimator;
    BralalorApp app;
    WifiListAdapter watchWifiAdapter;
    WifiListAdapter phoneWifiAdapter;
    /**
     * Backing lists are handed by reference to the adapters, so they are cleared and refilled in
     * place and never reassigned; a new list object would not be seen by its adapter.
     */
    List<WifiItem> watchWifiItems = new ArrayList<>();
    List<WifiItem> phoneWifiItems = new ArrayList<>();
    /**
     * Current choice returned by the save button; onCreate seeds it from the launching intent, so
     * saving without tapping a row returns the values passed in, which may be null.
     */
    String selectedSsid;
    String selectedBssid;
    /**
     * Explanation dialog shown alongside the location permission prompt and dismissed once a
     * non-empty permission result comes back.
     */
    Dialog permissionDialog;
    /**
     * Stays null until scanPhoneWifi runs, which happens only when location permission is already
     * held or has just been granted.
     */
    WifiManager mWifiManager;

    /**
     * 检查WiFi权限
     */
    private void checkWifiAuthAndLoad() {
        // The authorisation checks below use this captured watch, while fetchWatchWifiList reads
        // the focused watch again when it runs.
        WatchData w = app.getCurUser().getFocusWatch();
        PersonalAuth.getAuthResultFromCloud(w.getEid(), "wifi", app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int i, String s) {
                // The callback's code and message are not inspected; the decision rests on the
                // local authorisation check after the cloud refresh. Unauthorised admins get a
                // dialog whose op 1 starts the fetch, non-admins get only an explanation dialog,
                // and the watch list stays as it was.
                if(PersonalAuth.isWifiAuthorised(app, w.getEid())) {
                    fetchWatchWifiList();
                } else {
                    if(app.isMeAdmin(w)) {
                        PersonalAuth.showWifiAuthorisedDialog(HolidaySafeWiFiActivity.this, app, app.getCurUser().getEid(), w.getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int op) {
                                if(op == 1) {
                                    fetchWatchWifiList();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showWifiAuthorisedNotAdminDialog(HolidaySafeWiFiActivity.this, app);
                    }

                }
            }
        });
    }

    /**
     * 获取手表上的wifi列表
     */
    private void fetchWatchWifiList() {
        // Puts the scan button into its busy state, unclickable with the spinner shown, so a
        // second request cannot start until onSuccess or onFail resets it with state 0.
        updateScanButton(1);
        WatchWifiUtils.reqWatchWifilistFromWatch(app.getCurUser().getFocusWatch().getEid(), app.getNetService(), new WatchWifiUtils.OperationCallback() {
            @Override
            public void onSuccess(Object arrayjson) {
                // Expects a JSON array of objects with string "ssid" and "bssid" keys. The list is
                // cleared first, so an array with zero entries leaves it empty and state 1 still
                // shows the list view with no rows.
                JSONArray wifiNameList = (JSONArray) arrayjson;
                watchWifiItems.clear();
                for (int i = 0; i < wifiNameList.size(); i++) {
                    WifiItem item = new WifiItem();
                    JSONObject wifiObject = (JSONObject) wifiNameList.get(i);
                    item.bssid = (String) wifiObject.get("bssid");
                    item.ssid = (String) wifiObject.get("ssid");
                    watchWifiItems.add(item);
                }
                updateScanButton(0);
                updateWatchListState(1);
                watchWifiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMessage) {
                // On failure the earlier items stay in watchWifiItems but are hidden behind the
                // empty layout, and the save button still follows whether either list has items.
                updateScanButton(0);
                updateWatchListState(0);
            }
        });
    }

    /**
     * 选择一个wifi
     *
     * @param adapter 需要清除选中状态的另一个适配器
     * @param ssid    ssid
     * @param bssid   bssid
     */
    private void applySelectedWifi(WifiListAdapter adapter, String ssid, String bssid) {
        // Called from the listener of the adapter the user tapped, with the other adapter as
        // argument, so at most one row across both lists shows a check mark.
        selectedSsid = ssid;
        selectedBssid = bssid;
        if (wifiNameText != null) {
            wifiNameText.setText(ssid);
        } else {
            LogUtil.e("WiFiSelection TextView is null");
            wifiNameText = new TextView(HolidaySafeWiFiActivity.this);
        }
        adapter.clearSelection();
    }

    private void observeConnectEvents() {
        // Observed with this activity as lifecycle owner; every "connect" event goes to
        // onConnectEvent, which filters for scan results.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> HolidaySafeWiFiActivity.this.onConnectEvent(event));
    }

    private void initViews() {
        wifiNameText = findViewById(R.id.tv_is_set_wifi_name);
        watchEmptyLayout = findViewById(R.id.ly_watch_wifi_nothing);
        watchWifiList = findViewById(R.id.rv_watch_wifi_list);
        phoneEmptyLayout = findViewById(R.id.ly_phone_wifi_nothing);
        phoneWifiList = findViewById(R.id.rv_phone_wifi_list);
        watchScanningIcon = findViewById(R.id.iv_watch_wifi_scaning);
        phoneScanningIcon = findViewById(R.id.iv_phone_wifi_scaning);
        scanButton = findViewById(R.id.btn_scan);
        saveButton = findViewById(R.id.btn_save);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView.LayoutManager watchLayoutManager = new LinearLayoutManager(this);
        watchWifiList.setLayoutManager(watchLayoutManager);
        // Each adapter's listener passes the opposite adapter, so tapping a watch row clears the
        // phone list's check and vice versa.
        watchWifiAdapter = new WifiListAdapter(this, watchWifiItems, new OnWifiSelectListener() {
            @Override
            public void onWifiSelected(String ssid, String bssid) {
                // 选择了WiFi之后清除手机列表的选中状态
                applySelectedWifi(phoneWifiAdapter, ssid, bssid);
            }
        });
        watchWifiList.setAdapter(watchWifiAdapter);
        phoneWifiAdapter = new WifiListAdapter(this, phoneWifiItems, new OnWifiSelectListener() {
            @Override
            public void onWifiSelected(String ssid, String bssid) {
                // 选择了WiFi之后清除手表列表的选中状态
                applySelectedWifi(watchWifiAdapter, ssid, bssid);
            }
        });
        RecyclerView.LayoutManager phoneLayoutManager = new LinearLayoutManager(this);
        phoneWifiList.setLayoutManager(phoneLayoutManager);
        phoneWifiList.setAdapter(phoneWifiAdapter);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 重新获取Wi-Fi列表
                checkWifiAuthAndLoad();
            }
        });
        // Tapping the spinning watch icon runs the same authorisation check and fetch as the scan
        // button.
        watchScanningIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 重新获取Wi-Fi列表
                checkWifiAuthAndLoad();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns whatever selection is current, so no row tap is required before saving.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ssid", selectedSsid);
                resultIntent.putExtra("bssid", selectedBssid);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        // Both spinners start here, so the phone animator exists before checkLocationPermission
        // can reach togglePhoneScanAnimation; onCreate must keep initViews first.
        startWatchScanAnimation();
        startPhoneScanAnimation();
    }

    /**
     * Handles every "connect" event but acts only on scan-results broadcasts. It ignores them
     * until scanPhoneWifi has assigned mWifiManager, since that field is set nowhere else.
     */
    private void onConnectEvent(ConnectEvent event) {
        if(event.getEventName().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && mWifiManager != null) {
            togglePhoneScanAnimation(0);
            // Re-reads the whole cached result list instead of taking data from the event, the
            // same steps scanPhoneWifi runs.
            List<ScanResult> scanResultList = mWifiManager.getScanResults();
            if (scanResultList.size() == 0) {
                LogUtil.e("dev onReceive updateViewsByPhoneScanResultStatus 0.");
                updatePhoneListState(0);
            } else {
                LogUtil.e("dev onReceive updateViewsByPhoneScanResultStatus 1.");
                phoneWifiItems.clear();
                for (int x = 0; x < scanResultList.size(); x++) {
                    // Rows with an empty SSID are dropped: five results of which one has an empty
                    // SSID give four rows. If every SSID is empty the list view is still shown,
                    // empty, because the size test above counts raw results.
                    if(!scanResultList.get(x).SSID.equals("")) {
                        WifiItem item = new WifiItem();
                        item.ssid = scanResultList.get(x).SSID;
                        item.bssid = scanResultList.get(x).BSSID;
                        phoneWifiItems.add(item);
                    }
                }
                updatePhoneListState(1);
                phoneWifiAdapter.notifyDataSetChanged();
            }
        }
    }

    private void scanPhoneWifi() {
        mWifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // startScan only asks for a scan; the list read just after is whatever the system already
        // has, and fresher results come later through onConnectEvent.
        mWifiManager.startScan();
        // Hides the phone spinner right after requesting the scan, before any new results arrive.
        togglePhoneScanAnimation(0);
        List<ScanResult> scanResultList = mWifiManager.getScanResults();
        if (scanResultList.size() == 0) {
            LogUtil.e("dev onReceive updateViewsByPhoneScanResultStatus 0.");
            updatePhoneListState(0);
        } else {
            LogUtil.e("dev onReceive updateViewsByPhoneScanResultStatus 1.");
            phoneWifiItems.clear();
            for (int x = 0; x < scanResultList.size(); x++) {
                if(!scanResultList.get(x).SSID.equals("")) {
                    WifiItem item = new WifiItem();
                    item.ssid = scanResultList.get(x).SSID;
                    item.bssid = scanResultList.get(x).BSSID;
                    phoneWifiItems.add(item);
                }
            }
            updatePhoneListState(1);
            phoneWifiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查位置信信息权限
     */
    private void checkLocationPermission() {
        //此处添加位置权限，wifi点击扫描不用再提醒打开位置信息，直接授权就可以
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Builds the explanation text from string resources; the dialog stays visible behind
            // the system prompt until onRequestPermissionsResult dismisses it.
            String LocationPermissionTipsForUserStr = getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_3), getString(R.string.select_wifi));
            permissionDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, LocationPermissionTipsForUserStr);
            // Request code 1 must match the check in onRequestPermissionsResult, which starts the
            // phone scan once permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            scanPhoneWifi();
        }
    }

    /**
     * 手机扫描动画
     */
    private void startPhoneScanAnimation() {
        if (phoneRotateAnimator == null) {
            // Turns the icon a full 360 degrees every 2000 ms and repeats until cancelled; built
            // once, then only restarted on later calls.
            phoneRotateAnimator = ObjectAnimator.ofFloat(phoneScanningIcon, "rotation", 0f, 360f);
            phoneRotateAnimator.setDuration(2000);
            phoneRotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        }
        phoneRotateAnimator.start();
    }

    /**
     * 手表扫描动画
     */
    private void startWatchScanAnimation() {
        if (watchRotateAnimator == null) {
            // Same spin as the phone icon; updateScanButton(1) restarts it on every watch fetch.
            watchRotateAnimator = ObjectAnimator.ofFloat(watchScanningIcon, "rotation", 0f, 360f);
            watchRotateAnimator.setDuration(2000); // 动画持续时间2秒
            watchRotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        }
        watchRotateAnimator.start();
    }

    // 0为无结果，1为有结果
    private void updatePhoneListState(int listState) {
        if (listState == 0) { // 手机扫描没有结果
            phoneEmptyLayout.setVisibility(View.VISIBLE);
            phoneWifiList.setVisibility(View.GONE);
        } else {
            phoneEmptyLayout.setVisibility(View.GONE);
            phoneWifiList.setVisibility(View.VISIBLE);
            LogUtil.e("phoneWiFiList -- " + phoneWifiItems.size());
        }
        // Save is enabled when either list has at least one item, whichever list just changed:
        // watch empty and phone with 3 items enables it, both empty disables it.
        boolean enable = false;
        if (watchWifiItems == null || watchWifiItems.isEmpty()) {
            enable = phoneWifiItems != null && !phoneWifiItems.isEmpty();
        } else {
            enable = true;
        }
        saveButton.setEnabled(enable);
    }

    /**
     * 0 cancels and hides the spinner, any other value shows and restarts it; phoneRotateAnimator
     * must already exist, which initViews ensures.
     */
    private void togglePhoneScanAnimation(int enable) {
        if (enable == 0) {
            // 停止当前会话的动画
            phoneRotateAnimator.cancel();
            phoneScanningIcon.setVisibility(View.GONE);
        } else {
            phoneScanningIcon.setVisibility(View.VISIBLE);
            phoneRotateAnimator.start();
        }
    }

    // 0为无结果，1为有结果
    private void updateWatchListState(int listStatus) {
        if (listStatus == 0) { // 手表扫描没有Wi-Fi
            watchEmptyLayout.setVisibility(View.VISIBLE);
            watchWifiList.setVisibility(View.GONE);
        } else {
            watchEmptyLayout.setVisibility(View.GONE);
            watchWifiList.setVisibility(View.VISIBLE);
            LogUtil.e("watchWiFiList -- " + watchWifiItems.size());
        }
        // Same rule as updatePhoneListState, so the watch and phone updates can arrive in either
        // order and the button ends up the same.
        boolean enableSave = false;
        if (watchWifiItems == null || watchWifiItems.size() <= 0) {
            if (phoneWifiItems != null && phoneWifiItems.size() > 0) {
                enableSave = true;
            }
        } else {
            enableSave = true;
        }
        saveButton.setEnabled(enableSave);
    }

    private void updateScanButton(int scanStatus) {
        // 0 restores the idle scan button; any other value shows the spinning watch icon and
        // blocks clicks while a fetch is pending.
        if (scanStatus == 0) {
            watchScanningIcon.setVisibility(View.GONE);
            scanButton.setTextColor(getResources().getColor(R.color.color_7)); // 设置文字颜色
            scanButton.setText(R.string.scan_str);
            scanButton.setClickable(true);
        } else {
            watchScanningIcon.setVisibility(View.VISIBLE);
            startWatchScanAnimation();
            scanButton.setTextColor(getResources().getColor(R.color.guard_report_x_text_color)); // 设置文字颜色
            scanButton.setText(R.string.holiday_safe_setting_wifi_scaning);
            scanButton.setClickable(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With empty arrays nothing runs, so the explanation dialog stays open and no scan starts.
        // On denial only a toast is shown, the phone spinner started in initViews keeps turning
        // and the phone list stays empty.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                // 关闭权限说明弹窗
                ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);

                // 判断是否授予权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已被授予
                    togglePhoneScanAnimation(1);
                    scanPhoneWifi();
                } else {
                    // 权限被拒绝
                    ToastUtil2.showToast(HolidaySafeWiFiActivity.this, getString(R.string.locations_premission_tips));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_safe_wi_fi);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        app = (BralalorApp) getApplication();
        // These keys differ from the "ssid" and "bssid" extras that the save button puts in the
        // result.
        selectedSsid = getIntent().getStringExtra("set_WiFi_ssid");
        selectedBssid = getIntent().getStringExtra("set_WiFi_bssid");
        // 初始化关键内容
        initViews();
        // 检查位置信息权限
        checkLocationPermission();
        // 设置手机扫描结果返回监听
        observeConnectEvents();
        // 获取手表上Wi-Fi列表
        checkWifiAuthAndLoad();
    }

    @Override
    protected void onDestroy() {
        // Both animators repeat without end, so they are cancelled here before the activity goes
        // away.
        if (watchRotateAnimator != null) {
            watchRotateAnimator.cancel();
        }
        if (phoneRotateAnimator != null) {
            phoneRotateAnimator.cancel();
        }
        super.onDestroy();
    }

    // 定义Wi-Fi列表适配器
    static class WifiListAdapter extends RecyclerView.Adapter {
        /**
         * Tracks one selected item per adapter; the selected flag lives on WifiItem itself, so a
         * row that is rebound still shows its check mark.
         */
        Context context;
        /**
         * Raw list shared with the activity, so the activity's in-place edits followed by
         * notifyDataSetChanged show up here.
         */
        List items;
        // 点击监听器
        OnWifiSelectListener listener;
        // 当前被点击的条目
        private WifiItem selectedItem;

        public WifiListAdapter(Context context, List items, OnWifiSelectListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void clearSelection() {
            // Does nothing when no row is selected; indexOf matches by identity because WifiItem
            // does not override equals.
            if (selectedItem != null) {
                selectedItem.setSelected(false);
                notifyItemChanged(items.indexOf(selectedItem)); // 通知特定条目更新
                selectedItem = null; // 清除当前选择
            }
        }

        /**
         * Typed overload reached only through the generic onBindViewHolder below, since the raw
         * adapter type means the framework calls that one.
         */
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(WifiViewHolder holder, int position) {
            WifiItem item = (WifiItem) items.get(position);
            holder.iconView.setImageResource(R.drawable.holiday_wifi);
            holder.titleView.setText(item.ssid);
            holder.checkView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // A new listener is attached on every bind and captures this item and holder; the
            // position is read at click time so it matches the row's current place.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // 先清除之前的选择
                    clearSelection();
                    // 设置新条目为选中状态
                    item.setSelected(true);
                    // clearSelection has already run, so unsetting the previous item cannot undo
                    // this one; tapping the selected row again clears it and then selects it once
                    // more.
                    selectedItem = item;
                    notifyItemChanged(holder.getBindingAdapterPosition()); // 通知特定条目更新
                    // The activity's listener then clears the other adapter's selection and stores
                    // the SSID and BSSID in the shared fields.
                    listener.onWifiSelected(item.ssid, item.bssid); // 调用回调方法
                }
            });
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = inflater.inflate(R.layout.list_item_normal_style1_ly, parent, false);
            return new WifiViewHolder(itemView);
        }

        // 获取数据总长度
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Every holder comes from onCreateViewHolder above, so the cast to WifiViewHolder always
         * holds.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // 将ViewHolder传递给绑定方法并更新视图
            onBindViewHolder((WifiViewHolder) holder, position);
        }
    }

    /**
     * Row model for both lists: the SSID is shown as the title, the BSSID is only passed on when
     * the row is picked, and selected drives the check mark.
     */
    static class WifiItem {
        public String ssid;
        public String bssid;
        public boolean selected;

        // 设置选中的函数
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Looks up the three row views once so that each bind only sets their content.
     */
    static class WifiViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView checkView; // 添加对 checkView 的引用
        // 构造函数中初始化视图元素
        public WifiViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            checkView = itemView.findViewById(R.id.iv_choose); // checkView实例化
        }
    }

    /**
     * Callback from an adapter to the activity when a row is tapped, carrying that row's SSID and
     * BSSID.
     */
    interface OnWifiSelectListener {
        void onWifiSelected(String ssid,String bssid);
    }
}
