/*
 * Shows the Wi-Fi networks saved on the user's focused watch, lets the user add, edit and
 * multi-delete them, and toggles a keep-connected setting. onCreate binds the views and asks
 * PersonalAuth whether Wi-Fi access is authorised; only then are the list and the setting fetched
 * from the server through WatchWifiUtils. wifiList is the shared model: requestWifiList replaces
 * it, adding appends to it before the server call, delete callbacks remove from it, and
 * WifiListAdapter renders straight from it. deleteMode and selectedWifis drive the title bar swap
 * and the tick column, while the keep-connect value is cached in myApp under the watch eid plus
 * "keep_wifi_connect".
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.DeviceWifiBean2;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WatchWifiUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WatchWifiActivity2 extends NormalActivity {

    private RelativeLayout emptyLayout;
    private RecyclerView wifiListView;
    private WifiListAdapter wifiAdapter;
    /**
     * Raw list of DeviceWifiBean2 items, cast at each use. The adapter counts and binds from it
     * directly, so every change must be followed by a notify, which here goes through
     * updateWifiListVisibility.
     */
    private List wifiList;
    private Button addWifiButton;


    private NetService netService;

    private TextView cancelTextView;
    private TextView deleteTextView;

    private TextView titleView;

    private WatchData watchData;
    /**
     * When true, the adapter shows tick icons, row taps are ignored, and the title bar shows
     * cancel/delete instead of back/menu.
     */
    private boolean deleteMode;
    private ImageButton backButton;
    private ImageButton menuButton;
    /**
     * Beans ticked in delete mode. Membership is tested with contains and remove, so it relies on
     * DeviceWifiBean2 equality. It is emptied on cancel and after a delete is sent.
     */
    private List selectedWifis;
    /**
     * Bean the current add or edit flow works on. A row tap sets it to the very object held in
     * wifiList, so edits change the list entry in place. The add result replaces it with the bean
     * returned by the picker.
     */
    private DeviceWifiBean2 selectedWifi;
    private int selectedIndex = 0;
    /**
     * Operation code passed to WatchWifiUtils.setWifiToServer: this class sets 0 for add, 1 for
     * edit and 2 for delete. Callbacks read the field when they run, not when the request was
     * sent.
     */
    private int optType;

    private OnItemClickListener itemClickListener;

    /**
     * Lets the adapter report a row tap by its adapter position.
     */
    interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private void initListeners() {
        keepConnectSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cached value; with nothing cached it defaults to "1" when settingType
                // is 1 and "0" otherwise. For example, settingType 1 with no cache reads "1" and
                // sends "0" to turn it off. Any other stored value sends nothing.
                String proValue = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid() + "keep_wifi_connect", 1 == settingType ? "1" : "0");
                if ("0".equals(proValue)) {
                    // The switch image is not flipped here; it changes only after the server
                    // answers in saveWifiSettingState.
                    saveWifiSettingState(watchData.getEid(), "keep_wifi_connect", "1");
                } else if ("1".equals(proValue)) {
                    saveWifiSettingState(watchData.getEid(), "keep_wifi_connect", "0");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode drops every tick and rebinds so the tick icons are hidden
                // again.
                deleteMode = false;
                selectedWifis.clear();
                wifiAdapter.notifyDataSetChanged();
                backButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                cancelTextView.setVisibility(View.GONE);
                deleteTextView.setVisibility(View.GONE);
                titleView.setText(R.string.setting_watch_wifi);
                addWifiButton.setVisibility(View.VISIBLE);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button is only visible when wifiList is non-empty, so delete mode
                // cannot start on an empty list. The rebind below makes the tick icons appear.
                deleteMode = true;
                titleView.setText(R.string.delete_saved_wifi);
                addWifiButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);
                cancelTextView.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.VISIBLE);
                wifiAdapter.notifyDataSetChanged();
            }
        });


        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMode = false;
                // optType must be set before sendDeleteWifis, because each delete request and its
                // success callback read it. The selection is cleared only after the loop has
                // already issued a request for every ticked bean.
                optType = 2;
                sendDeleteWifis();
                selectedWifis.clear();
                titleView.setText(R.string.setting_watch_wifi);
                addWifiButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                cancelTextView.setVisibility(View.GONE);
                deleteTextView.setVisibility(View.GONE);
                wifiAdapter.notifyDataSetChanged();
            }
        });

        addWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects SSIDs and BSSIDs as two parallel lists in wifiList order, so the picker
                // screen can tell which networks are already saved. Its result comes back under
                // request code 2.
                ArrayList<String> ssiRecords = new ArrayList<>();
                ArrayList<String> bssiRecords = new ArrayList<>();

                for (DeviceWifiBean2 w : (List<DeviceWifiBean2>) wifiList) {
                    ssiRecords.add(w.getSsid());
                    bssiRecords.add(w.getBssid());
                }

                Intent intent = new Intent(WatchWifiActivity2.this, WatchWifiListActivity.class);
                intent.putExtra("searchWifiType", 1);
                intent.putStringArrayListExtra("setted_wifilist", ssiRecords);
                intent.putStringArrayListExtra("setted_wifilist_bssid", bssiRecords);
                startActivityForResult(intent, 2);
            }
        });

        setOnItemClickLitener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                // Taps are ignored while ticking rows for deletion. Only the SSID goes to the edit
                // screen; the tapped bean stays in selectedWifi for the request code 1 branch of
                // onActivityResult.
                if (deleteMode) return;
                selectedIndex = pos;
                selectedWifi = (DeviceWifiBean2) wifiList.get(pos);
                Intent clickintent = new Intent(WatchWifiActivity2.this, WatchWifiAddActivity.class);
                clickintent.putExtra("ssid", ((DeviceWifiBean2) wifiList.get(pos)).getSsid());
                startActivityForResult(clickintent, 1);
            }
        });
    }

    private void observeConnectEvent() {
        // Observes the "connect" bus with this activity as lifecycle owner, so delivery follows
        // the activity's lifecycle.
        LiveEventBus.get("connect", ConnectEvent.class)
                .observe(this, event -> onConnectEvent(event));
    }

    private void initKeepConnectView() {
        // The keep-connect row appears only when the watch config enables it. settingType picks
        // the label pair and, in updateKeepConnectSwitch and the switch handler, the default
        // value.
        if (myApp.getCurWatchConfigData().getSwitch_wifi_setting()) {
            keepConnectLayout.setVisibility(View.VISIBLE);

            settingType = myApp.getCurWatchConfigData().getValue_wifi_setting_type();
            switch (settingType) {
                case 0:
                    keepConnectTitle.setText(R.string.keep_wifi_connect);
                    keepConnectDesc.setText(R.string.keep_wifi_connect_desc);
                    break;
                case 1:
                    keepConnectTitle.setText(R.string.keep_wifi_connect_760);
                    keepConnectDesc.setText(R.string.keep_wifi_connect_desc_760);
                    break;
                case 2:
                    keepConnectTitle.setText(R.string.keep_wifi_connect);
                    keepConnectDesc.setText(R.string.keep_wifi_connect_desc_560);
                    break;
                case 3:
                    keepConnectTitle.setText(R.string.keep_wifi_connect_type3);
                    keepConnectDesc.setText(R.string.keep_wifi_connect_desc_type3);
                    break;
                default:
                    keepConnectTitle.setText(R.string.keep_wifi_connect);
                    keepConnectDesc.setText(R.string.keep_wifi_connect_desc);
                    break;
            }
            // Draws the switch from the cached value before any server value arrives.
            updateKeepConnectSwitch();

        } else {
            // When the row is hidden, settingType keeps its field default of 0.
            keepConnectLayout.setVisibility(View.GONE);
        }
    }


    public void setOnItemClickLitener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onConnectEvent(ConnectEvent event) {
        String act = event.getEventName();
        // A Wi-Fi state change on the bus triggers a full reload, so the status texts follow the
        // watch.
        if (act.equals("com.bralalor.client.action.wifi.state.change")) {
            requestWifiList();
        }
    }

    private void initData() {
        // Must run after initView, since it configures titleView, menuButton and wifiListView. It
        // also creates the lists that the listeners and the adapter read.
        netService = myApp.getNetService();
        watchData = myApp.getCurUser().getFocusWatch();
        titleView.setText(R.string.setting_watch_wifi);
        menuButton.setBackgroundResource(R.drawable.watch_wifi_del_white);
        deleteMode = false;
        selectedWifis = new ArrayList<>();
        wifiList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wifiListView.setLayoutManager(layoutManager);
        wifiAdapter = new WifiListAdapter(WatchWifiActivity2.this);
        wifiListView.setAdapter(wifiAdapter);
        wifiAdapter.notifyDataSetChanged();
    }

    private void initView() {

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        cancelTextView = (TextView) findViewById(R.id.iv_title_back2);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_wifi_none);
        wifiListView = (RecyclerView) findViewById(R.id.recycler_wifi_list);
        addWifiButton = (Button) findViewById(R.id.btn_add_wifi);
        menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        deleteTextView = (TextView) findViewById(R.id.iv_title_menu2);

        keepConnectLayout = (RelativeLayout) findViewById(R.id.layout_keep_connect);
        keepConnectSwitch = (ImageButton) findViewById(R.id.btn_keep_connect);
        keepConnectTitle = (TextView) findViewById(R.id.tv_keep_connect);
        keepConnectDesc = (TextView) findViewById(R.id.tv_keep_connect_desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_wifi2);
        // Views are bound first, then data, then the keep-connect row. That row sets settingType,
        // which the switch listener reads, before the listeners and the event observer are
        // attached.
        initView();
        initData();
        initKeepConnectView();
        initListeners();
        observeConnectEvent();

        // The list and setting are fetched only once Wi-Fi access is authorised for this watch.
        // That happens directly if it is already authorised, or after an admin confirms in the
        // dialog with valueType 1. A non-admin only sees a notice and nothing is loaded.
        PersonalAuth.getAuthResultFromCloud(watchData.getEid(), "wifi", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int result, String errMsg) {
                if (PersonalAuth.isWifiAuthorised(myApp, watchData.getEid())) {
                    requestWifiList();
                    loadWifiSettingState();
                } else if (myApp.isMeAdmin(watchData)) {
                    PersonalAuth.showWifiAuthorisedDialog(WatchWifiActivity2.this, myApp, myApp.getCurUser().getEid(), watchData.getEid(), new PersonalAuth.DialogClickListener() {
                        @Override
                        public void onClick(int valueType) {
                            if (valueType == 1) {
                                requestWifiList();
                                loadWifiSettingState();
                            }
                        }
                    });
                } else {
                    PersonalAuth.showWifiAuthorisedNotAdminDialog(WatchWifiActivity2.this, myApp);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode 1 修改wifi  requestCode 2 添加wifi
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored even with RESULT_OK, so a screen that returns OK without
        // data changes nothing.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Edits the bean already held in wifiList in place. A blank password leaves
                    // the stored one untouched.
                    selectedWifi.setSsid(data.getStringExtra("wifiname"));
                    if (!TextUtils.isEmpty(data.getStringExtra("wifipwd"))) {
                        // The new password is encrypted with the first 16 characters of the watch
                        // eid. An eid shorter than 16 characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        selectedWifi.setPwd(DeviceWifiBean2.Companion.encryptPwd(data.getStringExtra("wifipwd"), watchData.getEid().substring(0, 16)));
                    }
                    optType = 1;
                    // Status is reset to 0 before sending; on success the whole list is reloaded
                    // from the server anyway.
                    selectedWifi.setStatus(0);
                    sendWifiToServer();
                    break;
                case 2:
                    // The picker returns a whole bean. It gets a local timestamp as its id and is
                    // listed at once, before the server confirms. sendWifiToServer removes it
                    // again if the add fails.
                    selectedWifi  = (DeviceWifiBean2) data.getSerializableExtra("wifiBean");
                    selectedWifi.setWifiId(TimeUtil.getTimeStampLocal());
                    optType = 0;
                    wifiList.add(selectedWifi);
                    updateWifiListVisibility();
                    selectedWifi.setStatus(0);
                    sendWifiToServer();
                    break;
            }
        }
    }

    private void sendDeleteWifis() {
        // Sends one request per ticked network, not a batch. Each success removes just that bean,
        // so a partial failure leaves the failed ones listed, with one toast per failure.
        if (selectedWifis.size() == 0) return;

        for (DeviceWifiBean2 wifi : ((List<DeviceWifiBean2>)selectedWifis)) {
            WatchWifiUtils.setWifiToServer(WatchWifiActivity2.this, watchData.getEid(), watchData.getFamilyId(), optType, wifi, myApp.getToken(), netService, new WatchWifiUtils.OperationCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (optType == 2) {
                        wifiList.remove(wifi);
                        updateWifiListVisibility();
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtil2.showToast(WatchWifiActivity2.this, error);
                }
            });
        }
    }

    private void sendWifiToServer() {
        // On success it reloads the list and the setting from the server rather than patching
        // locally. On failure only an add (optType 0) is rolled back; a failed edit keeps its
        // local changes until the next reload.
        WatchWifiUtils.setWifiToServer(WatchWifiActivity2.this, watchData.getEid(), watchData.getFamilyId(), optType, selectedWifi, myApp.getToken(), netService, new WatchWifiUtils.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.i("WatchWifiActivity2  setWifiToServer onSuccess result=" + result + "  optType=" + optType);
                requestWifiList();
                loadWifiSettingState();
            }

            @Override
            public void onFail(String error) {
                LogUtil.i("WatchWifiActivity2  setWifiToServer onFail error=" + error);
                ToastUtil2.showToast(WatchWifiActivity2.this, error);
                if (optType == 0) {
                    wifiList.remove(selectedWifi);
                    updateWifiListVisibility();
                }
            }
        });
    }

    private void saveWifiSettingState(String eid, String type, String value) {
        // The success result is cast to a JSONObject. Its keep_wifi_connect value is cached only
        // when present, and the switch is then redrawn from the cache.
        WatchWifiUtils.mapsetWifiSettingState(WatchWifiActivity2.this, eid, myApp.getCurUser().getFocusWatch().getFamilyId(), type, value, netService, new WatchWifiUtils.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                String proValue = (String) json.get("keep_wifi_connect");
                if (proValue != null) {
                    myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "keep_wifi_connect", proValue);
                }
                updateKeepConnectSwitch();
            }

            @Override
            public void onFail(String error) {
                ToastUtil2.showToast(WatchWifiActivity2.this, error);
            }
        });
    }

    private void loadWifiSettingState() {
        // Failure is silent and leaves the cache and the switch as they were. Null or empty values
        // are not cached, so the previous or default value remains.
        WatchWifiUtils.mapgetWifiSettingState(WatchWifiActivity2.this, watchData.getEid(), netService, new WatchWifiUtils.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                String proValue = (String) json.get("keep_wifi_connect");

                if ((proValue != null) && (!"".equals(proValue))) {
                    myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() +
                            "keep_wifi_connect", proValue);
                }
                updateKeepConnectSwitch();
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    private void requestWifiList() {
        // Replaces wifiList wholesale with beans converted from the server's JSON array. On
        // failure the current list stays as it is.
        WatchWifiUtils.reqWatchWifilistFromServer(watchData.getEid(), myApp.getToken(), netService, new WatchWifiUtils.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray jsonArr = (JSONArray) result;
                wifiList.clear();
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    DeviceWifiBean2 w = DeviceWifiBean2.Companion.convertServerWifiToWifiBean(jsonObj);
                    wifiList.add(w);
                }
                updateWifiListVisibility();
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * An empty list hides the RecyclerView and the delete menu and shows the placeholder. The
     * adapter is notified only in the non-empty branch, since the list is hidden otherwise.
     */
    private void updateWifiListVisibility() {
        if (wifiList.size() > 0) {
            wifiListView.setVisibility(View.VISIBLE);
            wifiAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            wifiListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }
    }

    private void updateKeepConnectSwitch() {
        // The default matches the switch handler. For example, settingType 1 with nothing cached
        // reads "1" and shows the on image; any other type reads "0" and shows off.
        String defValue = "0";
        if (1 == settingType) {
            defValue = "1";
        }
        String proValue = myApp.getStringValue(watchData.getEid() + "keep_wifi_connect", defValue);
        if ("0".endsWith(proValue)) {
            keepConnectSwitch.setImageResource(R.drawable.switch_toggle_off);
        } else if ("1".endsWith(proValue)) {
            keepConnectSwitch.setImageResource(R.drawable.switch_toggle_on);
        }
    }

    /**
     * Holds no list of its own: it counts and binds straight from the activity's wifiList and
     * reads deleteMode and selectedWifis at bind time. Any change to them needs
     * notifyDataSetChanged to show.
     */
    class WifiListAdapter extends RecyclerView.Adapter {
        Context context;

        WifiListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = View.inflate(context, R.layout.item_device_wifi_server, null);
            return new WifiViewHolder(item);
        }

        @Override
        public int getItemCount() {
            return wifiList.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holdertemp, final int position) {
            final DeviceWifiBean2 bindWifi = (DeviceWifiBean2) wifiList.get(position);
            final WifiViewHolder holder = (WifiViewHolder) holdertemp;
            holder.nameTextView.setText(bindWifi.getSsid());

            // status 3 is shown in red
            if (bindWifi.getStatus() == 3) {
                holder.statusTextView.setTextColor(ContextCompat.getColor(WatchWifiActivity2.this, R.color.red_true));
            } else {
                holder.statusTextView.setTextColor(ContextCompat.getColor(WatchWifiActivity2.this, R.color.black));
            }

            // The status text comes from DeviceWifiBean2's mapping of the status code; only the
            // colour is decided here.
            String desc = DeviceWifiBean2.Companion.calculateWifiStatusDesc(context, bindWifi.getStatus());
            holder.statusTextView.setText(desc);
            // The listener captures the bind-time position. Every list change here is followed by
            // notifyDataSetChanged, so rows are rebound with current positions.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

            if (!deleteMode) {

                // Outside delete mode the icon is reset and hidden, so a recycled row never shows
                // a stale tick.
                holder.deleteImageView.setSelected(false);
                holder.deleteImageView.setBackgroundResource(R.drawable.select_2);
                holder.deleteImageView.setVisibility(View.GONE);

            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                // Tick state is restored from selectedWifis on each bind, so a recycled row shows
                // the right state. On click, the icon's own selected flag decides whether the bean
                // is added or removed.
                boolean checked = selectedWifis.contains(bindWifi);
                holder.deleteImageView.setSelected(checked);
                holder.deleteImageView.setBackgroundResource(checked ? R.drawable.select_0 : R.drawable.select_2);
                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.deleteImageView.isSelected()) {
                            holder.deleteImageView.setSelected(false);
                            holder.deleteImageView.setBackgroundResource(R.drawable.select_2);
                            selectedWifis.remove(bindWifi);
                        } else {
                            holder.deleteImageView.setSelected(true);
                            holder.deleteImageView.setBackgroundResource(R.drawable.select_0);
                            selectedWifis.add(bindWifi);
                        }
                    }
                });
            }
        }
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView nameTextView;
        TextView statusTextView;
        ImageView deleteImageView;


        WifiViewHolder(View itemView) {
            super(itemView);
            // Looks up the row views once per inflated item so binding does no further lookups.
            itemLayout = itemView.findViewById(R.id.layout_wifi_item);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_device_wifi_name);
            statusTextView = (TextView) itemView.findViewById(R.id.tv_device_wifi_state);
            deleteImageView = (ImageView) itemView.findViewById(R.id.iv_del_wifi);
        }
    }



    /**
     * Keep-connect views, bound in initView and used by initKeepConnectView, the switch listener
     * and updateKeepConnectSwitch.
     */
    private RelativeLayout keepConnectLayout;
    private ImageButton keepConnectSwitch;
    private TextView keepConnectTitle;
    private TextView keepConnectDesc;

    /**
     * Wi-Fi setting type from the watch config, set in initKeepConnectView. A value of 1 makes "1"
     * (on) the default when nothing is cached.
     */
    private int settingType;
}
