/*
 * Lets the user pick a Wi-Fi network for the focused watch from one list built from two sources:
 * the phone's own scan results and a list the watch reports through the network service. The
 * "searchWifiType" extra picks the mode: with 1 (the default) the phone refresh and manual-add
 * controls are shown and clicks are checked for band, already-added and password. With 2 the watch
 * refresh control is shown and a click on a network row returns it as is. The watch list is
 * fetched only once PersonalAuth reports Wi-Fi authorisation for the watch. Each source rebuilds
 * its own list and then calls refreshWifiListView, which merges them into the list the adapter
 * shows. The chosen network goes back to the caller as the "wifiBean" extra with RESULT_OK.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.DeviceWifiBean2;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.WatchWifiUtils;
import com.evdevan.xun.views.SectionDecoration;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WatchWifiListActivity extends NormalActivity {

    private ImageButton backButton;//返回
    private TextView titleText;//标题
    private TextView wifiDescText;
    private RecyclerView wifiRecycler;
    private WifiListAdapter wifiAdapter;
    /**
     * displayWifiList is the same instance handed to SectionDecoration and read by the adapter, so
     * it is only cleared and refilled in place, never reassigned after initData. The phone and
     * watch lists each begin with one message item.
     */
    private List<DeviceWifiBean2> displayWifiList, phoneWifiList, watchWifiList;
    /**
     * settedSsidList is passed on to the manual-add screen. settedBssidList marks networks that
     * were already added. Either may be null when the caller omits the extra.
     */
    private ArrayList settedSsidList, settedBssidList;
    private NetService netService;
    private WatchData focusWatch;
    private Button phoneRefreshButton, manualAddButton, watchRefreshButton;
    private ProgressBar phoneRefreshProgress, watchRefreshProgress;
    private LinearLayout phoneBottomControl;
    private RelativeLayout watchBottomControl;

    /**
     * 1 selects the phone/whitelist layout and 2 the family-Wi-Fi behaviour. Any other value gets
     * the mode-2 layout in initData but the mode-1 click handling.
     */
    private int searchWifiType;

    /**
     * Holds the clicked network while the password screen is open, so onActivityResult can attach
     * the password. It is saved in the instance state so it survives recreation.
     */
    private DeviceWifiBean2 selectedWifi;
    Dialog authDialog;

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchWifiListActivity.this.finish();
            }
        });

        phoneRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone scan and the watch request run one after the other. Each one refreshes
                // the list itself when it has data.
                checkLocationAndScanPhoneWifi();
                requestWatchWifiList();

                phoneRefreshProgress.setVisibility(View.VISIBLE);
                phoneRefreshButton.setText(getString(R.string.refresh_wifi_list_ing));
                phoneRefreshButton.setClickable(false);
                // When Wi-Fi is not authorised, requestWatchWifiList returns at once and never
                // refreshes. This call resets the spinner and button so they do not stay stuck.
                if (!PersonalAuth.isWifiAuthorised(myApp,focusWatch.getEid())) refreshWifiListView();
            }
        });

        watchRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationAndScanPhoneWifi();
                requestWatchWifiList();

                watchRefreshProgress.setVisibility(View.VISIBLE);
                watchRefreshButton.setText(getString(R.string.refresh_wifi_list_ing));
                watchRefreshButton.setClickable(false);
                if (!PersonalAuth.isWifiAuthorised(myApp,focusWatch.getEid())) refreshWifiListView();
            }
        });

        manualAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WatchWifiListActivity.this, WatchWifiAddActivity.class);
                intent.putStringArrayListExtra("setted_wifilist",settedSsidList);
                startActivityForResult(intent, 2);
            }
        });

        setOnItemClickLitener(new OnWifiItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In family mode, title rows (type other than 0) are ignored. Any network row is
                // returned without the 5 GHz or already-added checks.
                if (searchWifiType == 2) {//家庭wifi逻辑，直接返回点击项
                    selectedWifi = displayWifiList.get(position);
                    if ( selectedWifi.getType() != 0) return;
                    returnSelectedWifi(selectedWifi);
                } else {
                    handleWifiItemClick(position);
                }
            }
        });
    }


    private OnWifiItemClickListener itemClickListener;

    interface OnWifiItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickLitener(OnWifiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * startScan is asynchronous, so getScanResults returns the results of the last completed scan,
     * not of the one just started. The list is redrawn from those results.
     */
    private void checkLocationAndScanPhoneWifi() {
        String[] permissions = PermissionUtils.locationPermissions;
        if (PermissionUtils.hasPermissions(this, permissions)) {
            WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return;
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            wifiManager.startScan();
            // This separate fine-location check stops before reading results if that permission is
            // missing, even when the group check above passed.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // It returns early if called before initData has created the list.
            if (phoneWifiList == null) return;
            phoneWifiList.clear();
            if (scanResults != null) {
                for (ScanResult s : scanResults) {
                    DeviceWifiBean2 bean = DeviceWifiBean2.Companion.convertLocalWifiToWifiBean(getString(R.string.select_wifi_phone), s);
                    // Null beans, beans marked not to show and beans with an empty SSID are
                    // dropped.
                    if (bean == null) continue;
                    if (!bean.isShow()) continue;
                    if (TextUtils.isEmpty(bean.getSsid())) continue;
                    phoneWifiList.add(bean);
                }
            }
            // If at most one entry was added (for example, a single network), a "none found"
            // message item is appended under the phone section title.
            if (phoneWifiList.size() <= 1) {
                phoneWifiList.add(DeviceWifiBean2.Companion.createWifiErrorDesc(getString(R.string.select_wifi_phone), getString(R.string.search_wifi_none_phone)));
            }
            refreshWifiListView();
        } else {
            // The explanation dialog stays up during the system prompt. onRequestPermissionsResult
            // dismisses it on request code 1.
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_3), titleText.getText().toString()));
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    private void requestWatchWifiList() {
        // Without Wi-Fi authorisation for this watch, nothing is requested and the watch list
        // keeps its current contents.
        if (!PersonalAuth.isWifiAuthorised(myApp,focusWatch.getEid())) return;
        WatchWifiUtils.reqWatchWifilistFromWatch(focusWatch.getEid(), netService, new WatchWifiUtils.OperationCallback() {
            @Override
            public void onFail(String errinfo) {

                // On failure, the watch section is replaced by a single "none found from watch"
                // message item.
                watchWifiList.clear();
                watchWifiList.add(DeviceWifiBean2.Companion.createWifiErrorDesc(getString(R.string.select_wifi_watch), getString(R.string.search_wifi_none_watch)));

                refreshWifiListView();
            }

            @Override
            public void onSuccess(Object result) {
                // The callback must deliver a JSONArray of JSON objects, or these casts throw
                // ClassCastException.
                JSONArray array = (JSONArray) result;
                if (watchWifiList == null) return;
                watchWifiList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    DeviceWifiBean2 bean2 = DeviceWifiBean2.Companion.convertWatchWifiToWifiBean(getString(R.string.select_wifi_watch), obj);
                    if (!bean2.isShow()) continue;
                    if (TextUtils.isEmpty(bean2.getSsid())) continue;
                    watchWifiList.add(bean2);
                }

                // As with the phone list, fewer than two entries adds a message item after the
                // real entries.
                if (watchWifiList.size() <= 1) {
                    watchWifiList.add(DeviceWifiBean2.Companion.createWifiErrorDesc(getString(R.string.select_wifi_watch), getString(R.string.search_wifi_none_watch)));
                }

                refreshWifiListView();

            }


        });
    }

    /**
     * Only network rows (type 0) are handled. Networks above 5000 MHz, such as a 5180 MHz channel,
     * get a toast and are not selected. A BSSID already in settedBssidList is ignored without
     * feedback.
     */
    private void handleWifiItemClick(int position) {
        selectedWifi = displayWifiList.get(position);
        if (selectedWifi.getType() != 0) return;
        if (selectedWifi.getFrequency() > 5000) {
            ToastUtil2.showToast(this, getString(R.string.search_wifi_not_support_reason));
            return;
        }
        if (settedBssidList!= null && settedBssidList.contains(selectedWifi.getBssid())) {//已添加的wifi
            return;
        }
        // For an encrypted network, the password screen is opened with request code 1. An open
        // network is returned right away.
        if (!selectedWifi.isFree()) {//加密wifi
            Intent intent = new Intent(WatchWifiListActivity.this, WatchWifiAddActivity.class);
            intent.putExtra("ssid", selectedWifi.getSsid());
            intent.putExtra("from", 1);
            startActivityForResult(intent, 1);
        } else {
            returnSelectedWifi(selectedWifi);
        }

    }

    /**
     * Sets RESULT_OK with the bean as the "wifiBean" extra and closes this screen.
     */
    private void returnSelectedWifi(DeviceWifiBean2 selectedWifi) {
        Intent intent = new Intent();
        intent.putExtra("wifiBean", selectedWifi);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Merges the lists with watch entries first, then phone entries, so section titles appear in
     * that order. It returns early if initData has not built the list or adapter yet.
     */
    private void refreshWifiListView() {
        if (displayWifiList == null) return;
        if (wifiAdapter == null) return;
        displayWifiList.clear();
        displayWifiList.addAll(watchWifiList);
        displayWifiList.addAll(phoneWifiList);
        wifiAdapter.notifyDataSetChanged();

        // Both refresh controls are reset here whichever source triggered the refresh, so the
        // spinner ends at the first refresh after a click.
        phoneRefreshProgress.setVisibility(View.GONE);
        phoneRefreshButton.setText(getString(R.string.refresh_wifi_list));
        phoneRefreshButton.setClickable(true);

        watchRefreshProgress.setVisibility(View.GONE);
        watchRefreshButton.setText(getString(R.string.refresh_wifi_list));
        watchRefreshButton.setClickable(true);
    }

    /**
     * It reads the focused watch and the network service, which the click handlers and the
     * callbacks need. It must run after initView because it configures those views.
     */
    private void initData() {
        netService = myApp.getNetService();
        focusWatch = myApp.getCurUser().getFocusWatch();

        //设置内容显示
        searchWifiType = getIntent().getIntExtra("searchWifiType", 1);
        titleText.setText(searchWifiType == 1 ? R.string.select_wifi : R.string.select_family_wifi);
        wifiDescText.setVisibility(searchWifiType == 1 ? View.GONE : View.VISIBLE);

        phoneRefreshButton.setVisibility(searchWifiType == 1 ? View.VISIBLE : View.GONE);
        manualAddButton.setVisibility(searchWifiType == 1 ? View.VISIBLE : View.GONE);
        watchRefreshButton.setVisibility(searchWifiType == 1 ? View.GONE : View.VISIBLE);

        if (searchWifiType == 1) {
            phoneBottomControl.setVisibility(View.VISIBLE);
            watchBottomControl.setVisibility(View.GONE);
        } else {
            phoneBottomControl.setVisibility(View.GONE);
            watchBottomControl.setVisibility(View.VISIBLE);
        }

        settedSsidList = getIntent().getStringArrayListExtra("setted_wifilist");
        settedBssidList = getIntent().getStringArrayListExtra("setted_wifilist_bssid");

        displayWifiList = new ArrayList<>();
        phoneWifiList = new ArrayList<>();
        // Each section starts with a placeholder message item, so both section titles show before
        // any scan result arrives.
        phoneWifiList.add(DeviceWifiBean2.Companion.createWifiErrorDesc(getString(R.string.select_wifi_phone), getString(R.string.search_wifi_phone)));

        watchWifiList = new ArrayList<>();
        watchWifiList.add(DeviceWifiBean2.Companion.createWifiErrorDesc(getString(R.string.select_wifi_watch), getString(R.string.search_wifi_watch)));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        wifiRecycler.setLayoutManager(manager);

        wifiAdapter = new WifiListAdapter(this);
        wifiRecycler.setAdapter(wifiAdapter);
        // Rows are grouped by bean title. A null title gives an empty header text and group id
        // "-1".
        wifiRecycler.addItemDecoration(new SectionDecoration(displayWifiList, this, new SectionDecoration.SectionCallback() {
            @Override
            public String getSectionTitle(int position) {
                if (displayWifiList.get(position).getTitle() != null) {
                    return displayWifiList.get(position).getTitle();
                }
                return "";
            }

            @Override
            public String getGroupId(int position) {
                if (displayWifiList.get(position).getTitle() != null) {
                    return displayWifiList.get(position).getTitle();
                }
                return "-1";
            }
        }));
        wifiAdapter.notifyDataSetChanged();
    }

    class WifiListAdapter extends RecyclerView.Adapter {

        Context context;

        WifiListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = View.inflate(context,
                    R.layout.item_device_wifi2, null);
            return new WifiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindWifiItem((WifiViewHolder) holder, position);
        }

        public void bindWifiItem(WifiViewHolder holder, int position) {
            // Reads the current adapter position instead of the position parameter. Rows of type 0
            // show a network and rows of type 1 show errorDesc in the title layout.
            DeviceWifiBean2 wifi = displayWifiList.get(holder.getAdapterPosition());
            if (wifi.getType() == 0) {//可点击项
                holder.wifiItemLayout.setVisibility(View.VISIBLE);
                holder.wifiTitleLayout.setVisibility(View.GONE);

                // A 5 GHz row is labelled as unsupported but then hidden entirely, so it takes no
                // space. For example, 5745 MHz is hidden and 2437 MHz is shown.
                if (wifi.getFrequency() > 5000) {//5G wifi,不能配置，直接隐藏
                    holder.wifiNameText.setText(wifi.getSsid() + getString(R.string.search_wifi_not_support));
                    holder.wifiNameText.setTextColor(getResources().getColor(R.color.txt_grey));
                    holder.wifiItemLayout.setVisibility(View.GONE);
                } else if (searchWifiType == 1 && settedBssidList!= null && settedBssidList.contains(wifi.getBssid())) { //设置wifi，已经是白名单的wifi，用bssid比较是否已经添加
                    holder.wifiNameText.setText(wifi.getSsid() + getString(R.string.search_wifi_already_setted));
                    holder.wifiNameText.setTextColor(getResources().getColor(R.color.txt_grey));
                } else {//可用的wifi
                    holder.wifiNameText.setText(wifi.getSsid());
                    holder.wifiNameText.setTextColor(getResources().getColor(R.color.black));
                }

                // The lock icon shows for networks that are not free (encrypted).
                holder.freeIcon.setVisibility(wifi.isFree()?View.GONE:View.VISIBLE);
                WatchWifiUtils.showWifiStrength(holder.strengthIcon, wifi.getStrength());

            } else if (wifi.getType() == 1) {//title
                holder.wifiItemLayout.setVisibility(View.GONE);
                holder.wifiTitleLayout.setVisibility(View.VISIBLE);
                holder.wifiTitleText.setText(wifi.getErrorDesc());
            }

            // The position is read when the click happens, so it stays correct after the list
            // changes without a rebind.
            holder.wifiItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return displayWifiList.size();
        }
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {

        View wifiItemLayout;
        TextView wifiNameText;
        ImageView strengthIcon,freeIcon;

        View wifiTitleLayout;
        TextView wifiTitleText;

        WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            wifiItemLayout = itemView.findViewById(R.id.layout_wifi_item);
            wifiNameText = itemView.findViewById(R.id.tv_device_wifi_name);
            freeIcon = itemView.findViewById(R.id.iv_device_wifi_free);
            strengthIcon = itemView.findViewById(R.id.iv_device_wifi_strength);

            wifiTitleLayout = itemView.findViewById(R.id.layout_wifi_title);
            wifiTitleText = itemView.findViewById(R.id.tv_wifi_title);
        }
    }


    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title);
        wifiDescText = findViewById(R.id.tv_wifi_desc);
        wifiRecycler = findViewById(R.id.recycler_wifi_list);
        phoneRefreshButton = findViewById(R.id.iv_refresh_wifi_list);
        manualAddButton = findViewById(R.id.iv_manual_add_wifi);
        watchRefreshButton = findViewById(R.id.iv_refresh_wifi_list2);
        phoneRefreshProgress = findViewById(R.id.anim_refresh_wifi);
        watchRefreshProgress = findViewById(R.id.anim_refresh_wifi2);
        phoneBottomControl = findViewById(R.id.ll_bottom_control);
        watchBottomControl = findViewById(R.id.ll_bottom_control2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent leaves this screen open whatever the result code.
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 comes back from the password screen. A non-empty password is encrypted with
            // the first 16 characters of the watch eid, so the eid must be at least 16 characters
            // long. An empty password leaves the bean unchanged and it is still returned.
            if (requestCode == 1) {
                if (!TextUtils.isEmpty(data.getStringExtra("wifipwd"))) {
                    selectedWifi.setPwd(DeviceWifiBean2.Companion.encryptPwd(data.getStringExtra("wifipwd"), focusWatch.getEid().substring(0, 16)));
                }
            } else if (requestCode == 2) {
                selectedWifi = new DeviceWifiBean2();
                if (!TextUtils.isEmpty(data.getStringExtra("wifipwd"))) {
                    selectedWifi.setPwd(DeviceWifiBean2.Companion.encryptPwd(data.getStringExtra("wifipwd"), focusWatch.getEid().substring(0, 16)));
                }

                selectedWifi.setSsid(data.getStringExtra("wifiname"));
            }

            // Any other request code that returns RESULT_OK returns selectedWifi as it stands,
            // which may be null.
            returnSelectedWifi(selectedWifi);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_wifi_list);
        if (savedInstanceState != null) {
            selectedWifi = (DeviceWifiBean2) savedInstanceState.get("selectedWifi");
        }

        // The order matters. Views are looked up first, then initData builds the lists and adapter
        // and sets focusWatch, then the listeners are bound, and then the first phone scan runs.
        initView();
        initData();
        bindClickListeners();

        checkLocationAndScanPhoneWifi();

        // The cloud answer is not read directly. Authorisation is read back through
        // isWifiAuthorised. An admin is offered the authorisation dialog, and choosing option 1
        // starts the watch request. A non-admin only sees a notice, and the watch list stays at
        // its placeholder.
        PersonalAuth.getAuthResultFromCloud(focusWatch.getEid(), "wifi", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result, String remark) {
                if (!PersonalAuth.isWifiAuthorised(myApp,focusWatch.getEid())) {
                    if (myApp.isMeAdmin(focusWatch)) {
                        PersonalAuth.showWifiAuthorisedDialog(WatchWifiListActivity.this, myApp, myApp.getCurUser().getEid(), focusWatch.getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int pos) {
                                if (pos == 1) requestWatchWifiList();
                            }
                        });
                    } else {
                        PersonalAuth.showWifiAuthorisedNotAdminDialog(WatchWifiListActivity.this,myApp);
                    }

                } else {
                    requestWatchWifiList();
                }


            }
        });

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable means DeviceWifiBean2 is Serializable, so a pending selection can be
        // restored in onCreate.
        outState.putSerializable("selectedWifi", selectedWifi);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the location request made in checkLocationAndScanPhoneWifi. Once
        // the permission is granted, the scan is retried. A denial only shows a toast.
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
                checkLocationAndScanPhoneWifi();
            } else {
                Toast.makeText(this, getString(R.string.locations_premission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
