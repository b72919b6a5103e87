/*
 * Manages a watch's collision reminder settings: a master on/off switch and a list of time ranges.
 * Cached values are shown first from the app's stored values, then both keys are requested through
 * netService, with answers arriving in doCallBack. Changes that affect enabled rows send the whole
 * enabled list under "CollisionReminderList" and put the row in a waiting state. The change is
 * applied locally only when the matching response, found by its SN, reports success; failures
 * redraw or remove the row. Confirmed rows are written back to the stored values so the next start
 * shows them.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.DeviceSettingAdapter;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements CloudCallback so that every netService request made here passes this activity and
 * gets its response in doCallBack.
 */
public class CollisionSettingActivity extends NormalActivity implements View.OnClickListener, CloudCallback {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton switchButton;
    private RecyclerView recyclerView;
    private LinearLayout addButton;
    /**
     * Rows shown by the adapter. Each row is a HashMap holding display values (time range, repeat
     * days, switch icon and text) plus the SilenceTime bean under KEY_SILENCE_TIME. The adapter is
     * given this list, and every change is followed by notifyDataSetChanged.
     */
    private ArrayList timerItems;
    private WatchData watchData;
    private NetService netService;
    /**
     * Row opened for editing; onActivityResult and updateItem write back to this position.
     */
    private int selectedIndex = 0;
    private DeviceSettingAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Row of the latest toggle or add; deleteIndex below plays the same part for a delete
     * confirmed in the dialog.
     */
    private int toggleIndex = 0;
    private int deleteIndex = 0;
    /**
     * Row appended by an add that the server has not yet confirmed, or -1 for none.
     * revertItemSwitch removes this row instead of restoring its switch, and a confirmed add
     * resets it to -1.
     */
    private int pendingIndex = -1;
    /**
     * Maps each list request's message SN to the row it changes, so doCallBack can find that row
     * when the response arrives; entries are removed as responses come in.
     */
    private HashMap pendingPositions;
    /**
     * Made clickable while a list request is out, and made unclickable again by any callback.
     */
    private View coverView;
    /**
     * Master switch value. "1" shows the list and add button, and anything else hides them;
     * refreshSwitchView mirrors it into the stored values.
     */
    private String onOffState;
    /**
     * Kind of the latest list request: 1 toggle, 2 delete, 3 add or edit saved switched on. It is
     * one field, so a response applies the kind set by the most recent request, while the row
     * comes from that response's SN.
     */
    private int pendingOp = 0;

    /**
     * Cap on rows switched on, checked before opening the add screen and before turning a row on;
     * rows switched off don't count.
     */
    private static final int MAX_COLLISION_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collision_setting);
        // The whole screen works on the user's focus watch; its eid prefixes every stored key and
        // is sent with every request.
        watchData = myApp.getCurUser().getFocusWatch();
        if (watchData == null) {
            finish();
            return;
        }
        this.netService = myApp.getNetService();
        // Order matters: initData creates timerItems and the adapter that listener and getListData
        // use, and cached data is shown before requestTimerLists asks for fresh values.
        initView();
        initData();
        listener();
        getListData();
        requestTimerLists();
    }

    private void requestTimerLists() {
        // Both keys are read separately, and each answer replaces the cached value in doCallBack.
        // With netService null, only cached data is shown.
        if (this.netService != null) {
            this.netService.requestMapGet(this.watchData.getEid(), "CollisionReminderList", this);
            this.netService.requestMapGet(this.watchData.getEid(), "collision_reminder_timerlist_onoff", this);
        }
    }

    private void getListData(){
        // Cached master switch, "0" when nothing is stored yet; refreshSwitchView writes it
        // straight back.
        this.onOffState = myApp.getStringValue(this.watchData.getEid() + "collision_reminder_timerlist_onoff", "0");
        refreshSwitchView();

        String timeDataStr = myApp.getStringValue(this.watchData.getEid() + PrefKeys.KEY_COLLISION_LIST, "");
        // An empty string or "[]" means no cached rows. Otherwise each stored object becomes a
        // SilenceTime and is appended in stored order, enabled and disabled alike.
        if (!timeDataStr.equals("") && !timeDataStr.equals("[]")){
            JSONArray alarms = (JSONArray) JSONValue.parse(timeDataStr);
            for (int i = 0; i < alarms.size(); i++) {
                JSONObject alarm = (JSONObject) alarms.get(i);
                updateEmptyState(true);
                insertItem(SilenceTime.toBeSilenceTimeBean(new SilenceTime(),alarm),timerItems.size());
            }
        }
    }

    /**
     * Counts rows whose bean has onOff "1". A row waiting to be turned on still holds "0", so it
     * is not counted until confirmed.
     */
    private int countEnabledItems() {
        int count = 0;
        for (int i = 0; i < timerItems.size(); i++) {
            if (((SilenceTime) ((HashMap) timerItems.get(i)).get(PrefKeys.KEY_SILENCE_TIME)).onOff.equals("1")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a display map for the bean and inserts it; a position equal to timerItems.size()
     * appends.
     */
    private void insertItem(SilenceTime bean, int position){
        HashMap item = new HashMap();
        fillItemMap(item,bean);
        timerItems.add(position,item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills a new row map, or refills an existing one from updateItem. Both branches build
     * "startHour:startMin  -  endHour:endMin", e.g. 22, 00, 06, 30 gives "22:00  -  06:30"; the
     * hour and minute fields must parse as integers or parseInt throws.
     */
    private void fillItemMap(HashMap item, SilenceTime bean){
        if ((Integer.parseInt(bean.startHour) > Integer.parseInt(bean.endHour))
                || (Integer.parseInt(bean.startHour) == Integer.parseInt(bean.endHour) && Integer.parseInt(bean.startMin) > Integer.parseInt(bean.endMin))) {
            item.put(PrefKeys.KEY_TIME_RANGE, bean.startHour + ":" + bean.startMin + "  -  " + bean.endHour+":"+bean.endMin);
        } else {
            item.put(PrefKeys.KEY_TIME_RANGE, bean.startHour + ":" + bean.startMin + "  -  " + bean.endHour+":"+bean.endMin);
        }
        // days is a string of seven '0' or '1' characters. "1111100" and "1111111" get their own
        // fixed strings, and any other pattern is spelled out by formatDays.
        if (bean.days.equals("1111100")) {
            item.put(PrefKeys.KEY_REPEAT_DAYS, this.getResources().getString(R.string.device_alarm_reset_2));
        } else if (bean.days.equals("1111111")) {
            item.put(PrefKeys.KEY_REPEAT_DAYS, this.getResources().getString(R.string.device_alarm_reset_3));
        } else {
            item.put(PrefKeys.KEY_REPEAT_DAYS, formatDays(bean));
        }
        // An onOff other than "1" or "0" sets no icon or text on a new map and leaves them
        // unchanged on a reused one.
        if (bean.onOff.equals("1")) {
            item.put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_on);
            item.put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.open));
        } else if (bean.onOff.equals("0")) {
            item.put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_off);
            item.put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.close));
        }
        // The bean itself is kept in the map, so later changes to bean.onOff (made by toggleItem
        // and onActivityResult) are seen through the row.
        item.put(PrefKeys.KEY_SILENCE_TIME,bean);
    }

    /**
     * Appends a day label for each '1' character, each followed by a space. The first six
     * characters map to week_1 through week_6 and the seventh to week_0, so "1010001" gives the
     * week_1, week_3 and week_0 labels. The string needs at least seven characters, or substring
     * throws.
     */
    private String formatDays(SilenceTime bean){
        String days ="";
        if (bean.days.substring(0,1).equals("1")) {
            days = days + this.getText(R.string.week_1)+" ";
        }
        if (bean.days.substring(1,2).equals("1")) {
            days = days + this.getText(R.string.week_2)+" ";
        }
        if (bean.days.substring(2,3).equals("1")) {
            days = days + this.getText(R.string.week_3)+" ";
        }
        if (bean.days.substring(3,4).equals("1")) {
            days = days + this.getText(R.string.week_4)+" ";
        }
        if (bean.days.substring(4,5).equals("1")) {
            days = days + this.getText(R.string.week_5)+" ";
        }
        if (bean.days.substring(5,6).equals("1")) {
            days = days + this.getText(R.string.week_6)+" ";
        }
        if (bean.days.substring(6,7).equals("1")) {
            days = days + this.getText(R.string.week_0)+" ";
        }
        return days;
    }
    /**
     * Wires the three buttons to onClick, and the adapter's long-click, click and switch callbacks
     * to the handlers below.
     */
    private void listener(){
        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        adapter.setOnItemLongClickLitener(new DeviceSettingAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Kept in a field because the dialog's confirm button runs later and reads it.
                deleteIndex = position;
                DialogUtil.CustomNormalDialog(CollisionSettingActivity.this,
                        CollisionSettingActivity.this.getText(R.string.device_collision_delete_title).toString(),
                        CollisionSettingActivity.this.getText(R.string.device_alarm_delete_message).toString(),
                        new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                //取消
                            }
                        },
                        CollisionSettingActivity.this.getText(R.string.cancel).toString(),
                        new DialogClickListener2() {
                            // Confirm: an enabled row shows a deleting state, and a list without
                            // it is sent as type 2; the row is removed only when doCallBack sees
                            // success. A disabled row is never part of a sent list, so it is
                            // dropped and the cache rewritten at once.
                            @Override
                            public void onClick(View v) {
                                //确定
                                if (((SilenceTime)((HashMap)timerItems.get(deleteIndex)).get(PrefKeys.KEY_SILENCE_TIME)).onOff.equals("1")){
                                    ((HashMap) timerItems.get(deleteIndex)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_on_wait);
                                    ((HashMap) timerItems.get(deleteIndex)).put(PrefKeys.KEY_SWITCH_TEXT, getText(R.string.deleting));
                                    adapter.notifyDataSetChanged();
                                    syncTimerList(timerItems,deleteIndex,2);
                                    pendingOp = 2;
                                }else {
                                    removeItem(deleteIndex);
                                    persistTimerList(null);
                                }
                            }
                        },
                        CollisionSettingActivity.this.getText(R.string.confirm).toString()).show();
            }
        });
        //ListView的ItemClick事件监听，点击进入编辑闹铃界面
        adapter.setOnItemClickLitener(new DeviceSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered for onActivityResult, which replaces this row with the edited bean.
                selectedIndex = position;
                Intent intent = new Intent(CollisionSettingActivity.this, SilenceModeActivity.class);
                // Request code 1 marks an edit in onActivityResult; the current bean goes along as
                // the starting values.
                intent.putExtra("type", 1);
                SilenceTime bean = (SilenceTime) ((HashMap)timerItems.get(position)).get(PrefKeys.KEY_SILENCE_TIME);
                intent.putExtra(PrefKeys.KEY_SILENCE_TIME, bean);
                startActivityForResult(intent, 1);
            }
        });
        //ListView Item 开关按钮监听
        adapter.setOnItemOnoffLitener(new DeviceSettingAdapter.OnItemOnoffListener() {
            @Override
            public void onItemOnoff(View view, int position) {
                // Turning an item on is refused once the maximum number of enabled items is reached
                boolean turningOn = ((SilenceTime)((HashMap)timerItems.get(position)).get(PrefKeys.KEY_SILENCE_TIME)).onOff.equals("0");
                // A row with onOff "0" is being turned on; turning a row off is never limited.
                if (turningOn && countEnabledItems() >= MAX_COLLISION_COUNT) {
                    ToastUtil2.show(CollisionSettingActivity.this, getString(R.string.collisiontime_max_count_prompt, MAX_COLLISION_COUNT), Toast.LENGTH_SHORT);
                    return;
                }
                toggleIndex = position;
                // The list is sent with the bean still at its old value; markItemPending then
                // shows the waiting icon, and toggleItem changes the bean only on success.
                syncTimerList(timerItems, toggleIndex, 1);
                pendingOp = 1;
                markItemPending(toggleIndex);
            }
        });
    }

    /**
     * Shows "opening" for a bean at "0" and "closing" for "1", the opposite of the current value.
     * Add and edit set the bean to "0" first, so those rows read as opening.
     */
    private void markItemPending(int position) {
        SilenceTime bean = (SilenceTime) ((HashMap) timerItems.get(position)).get(PrefKeys.KEY_SILENCE_TIME);
        if (bean.onOff.equals("0")) {
            ((HashMap) timerItems.get(position)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_on_wait);
            ((HashMap) timerItems.get(position)).put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.opening));
        } else if (bean.onOff.equals("1")) {
            ((HashMap) timerItems.get(position)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_off_wait);
            ((HashMap) timerItems.get(position)).put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.closing));
        }
        adapter.notifyDataSetChanged();
    }

    private void initView(){
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        switchButton = (ImageButton) findViewById(R.id.btn_open);
        recyclerView = (RecyclerView) findViewById(R.id.time_recyclerview);
        addButton = (LinearLayout) findViewById(R.id.iv_add);
        coverView = findViewById(R.id.cover);
    }

    /**
     * Stores onOffState before drawing so the cached value matches what is shown. Only "1" counts
     * as on; "0", null or any other value hides the list and the add button.
     */
    private void refreshSwitchView(){
        myApp.setValue(this.watchData.getEid() + "collision_reminder_timerlist_onoff", onOffState);
        if("1".equals(onOffState)){
            switchButton.setImageResource(R.drawable.switch_on);
            recyclerView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }else{
            switchButton.setImageResource(R.drawable.switch_off);
            recyclerView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before listener and getListData, since both use timerItems and adapter.
     */
    private void initData(){
        titleView.setText(getString(R.string.pengzhuang_prompt));
        timerItems = new ArrayList();
        pendingPositions = new HashMap();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceSettingAdapter(this,timerItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;

            case R.id.btn_open:
                // 手表开关
                if (this.netService != null) {
                    if ("1".equals(onOffState)) {
                        this.netService.requestMapSet(this.watchData.getEid(),this.watchData.getFamilyId(),"collision_reminder_timerlist_onoff", "0", this);
                    } else {
                        this.netService.requestMapSet(this.watchData.getEid(),this.watchData.getFamilyId(),"collision_reminder_timerlist_onoff", "1", this);
                    }
                }
                break;

            case R.id.iv_add:
                // Adding is refused once five rows are on, whatever the new row will hold.
                if (countEnabledItems() >= MAX_COLLISION_COUNT) {
                    ToastUtil2.show(CollisionSettingActivity.this, getString(R.string.collisiontime_max_count_prompt, MAX_COLLISION_COUNT), Toast.LENGTH_SHORT);
                    break;
                }
                // 手表闹铃
                Intent intent = new Intent(CollisionSettingActivity.this, SilenceModeActivity.class);
                // Request code 2 marks an add in onActivityResult.
                intent.putExtra("type", 1);//添加闹铃
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1 and 2 are handled, and both read the bean from data, which must then
        // be non-null.
        if(resultCode == 1 || resultCode == 2) {
            SilenceTime scheduleOnOffBean = (SilenceTime) data.getSerializableExtra(PrefKeys.KEY_SILENCE_TIME);
            if (2 == requestCode) {
                this.updateEmptyState(true);
                // 添加闹钟成功
                if (2 == resultCode) {
                    // Add (request 2, result 2): the row is appended and the list is built before
                    // its bean is set to "0". Since type 3 sends every enabled row, a new row that
                    // came back on is sent as on while shown as opening. E.g. rows A on and B off,
                    // new C on: [A, C] is sent; success flips C to "1", and failure removes C
                    // because it is pendingIndex.
                    insertItem(scheduleOnOffBean, timerItems.size());
                    toggleIndex = timerItems.size()-1;
                    pendingIndex = toggleIndex;
                    syncTimerList(timerItems, toggleIndex, 3);
                    pendingOp = 3;
                    ((SilenceTime) ((HashMap) timerItems.get(toggleIndex)).get(PrefKeys.KEY_SILENCE_TIME)).onOff = "0";
                    markItemPending(toggleIndex);
                }

            } else if (1 == requestCode && 1 == resultCode) {
                // 修改闹钟成功
                if (scheduleOnOffBean.onOff.equals("1")) {
                    // Edit saved switched on: the row is rebuilt at selectedIndex, the enabled
                    // list is sent, and the row is shown opening like an add. pendingIndex is left
                    // alone, so a failure redraws the switch as off instead of removing the row.
                    HashMap item = new HashMap();
                    fillItemMap(item, scheduleOnOffBean);
                    timerItems.remove(selectedIndex);
                    timerItems.add(selectedIndex,item);
                    syncTimerList(timerItems, selectedIndex, 3);
                    pendingOp = 3;
                    ((SilenceTime) ((HashMap) timerItems.get(selectedIndex)).get(PrefKeys.KEY_SILENCE_TIME)).onOff = "0";
                    markItemPending(selectedIndex);
                }else if (scheduleOnOffBean.onOff.equals("0")){
                    // Edit saved switched off is not sent; the row is refreshed in place and the
                    // cache rewritten.
                    updateItem(scheduleOnOffBean);
                    persistTimerList(null);
                }
            }
        }
    }

    /**
     * Undoes the waiting look after a failed list request; a negative index is ignored.
     */
    private void revertItemSwitch(int index) {
        if (index < 0) return;
        // An add not yet confirmed is removed outright.
        if (index == pendingIndex) {
            removeItem(index);
            adapter.notifyDataSetChanged();
            pendingIndex = -1;
        } else {
            // Otherwise icon and text are redrawn from the bean, which still holds its value from
            // before the request, so a row being turned on returns to off.
            SilenceTime bean = (SilenceTime) ((HashMap) timerItems.get(index)).get(PrefKeys.KEY_SILENCE_TIME);
            if (bean.onOff.equals("0")) {
                ((HashMap) timerItems.get(index)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_off);
                ((HashMap) timerItems.get(index)).put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.close));
            } else if (bean.onOff.equals("1")) {
                ((HashMap) timerItems.get(index)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_on);
                ((HashMap) timerItems.get(index)).put(PrefKeys.KEY_SWITCH_TEXT, this.getText(R.string.open));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyState(boolean exists) {
    }

    /**
     * Refills the existing map at selectedIndex, keeping the row's position.
     */
    private void updateItem(SilenceTime bean){
        fillItemMap((HashMap) timerItems.get(selectedIndex),bean);
        adapter.notifyDataSetChanged();
    }

    private void removeItem(int pos) {
        // A position at or past the end of the list is ignored.
        if (timerItems.size() > pos) {
            timerItems.remove(pos);
            adapter.notifyDataSetChanged();
        }
        if (timerItems.size() == 0) {
            updateEmptyState(false);
        }
    }

    /**
     * Sends a full replacement for "CollisionReminderList" built from temp, with row index changed
     * as type says. The SN is recorded against index before sending so doCallBack can map the
     * response back; with netService null the entry is stored but nothing is sent.
     */
    private void syncTimerList(ArrayList temp, int index, int type) {
        this.coverView.setClickable(true);
        int sn = TimeUtil.generateMsgSN();
        pendingPositions.put(sn, index);
        JSONArray arrayInformation = buildTimerJsonArray(temp, index, type);
        if (this.netService != null) {
            this.netService.requestMapSetWithSn(this.watchData.getEid(), this.watchData.getFamilyId(), sn, "CollisionReminderList", arrayInformation.toString(), this);
        }
    }

    /**
     * The result holds only the rows that should be on after the change. Type 1 toggles index: all
     * other enabled rows are kept, and index is added with onoff forced to "1" if it was "0", or
     * left out if it was "1". E.g. with A on, B off, C on, toggling B sends [A, C, B] and toggling
     * A sends [C]. Type 2 sends the enabled rows except index. Type 3 discards that and sends
     * every enabled row, index included.
     */
    private JSONArray buildTimerJsonArray(ArrayList temp, int index, int type) {
        JSONArray arrayInformation = new JSONArray();
        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (i != index) {
                    JSONObject jsonObject = new JSONObject();
                    SilenceTime bean1 = (SilenceTime) ((HashMap)temp.get(i)).get(PrefKeys.KEY_SILENCE_TIME);
                    if (bean1.onOff.equals("1")) {
                        arrayInformation.add(SilenceTime.toJsonObjectFromSilenceTimeBean(jsonObject, bean1));
                    }
                }
            }
        }
        if (type == 1 && index >= 0) {
            SilenceTime bean = (SilenceTime) ((HashMap)temp.get(index)).get(PrefKeys.KEY_SILENCE_TIME);
            if (bean.onOff.equals("1")) {
            } else if (bean.onOff.equals("0")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject = SilenceTime.toJsonObjectFromSilenceTimeBean(jsonObject, bean);
                // Only the JSON object is set on; the bean stays "0" until toggleItem runs on
                // success.
                jsonObject.put("onoff", "1");
                arrayInformation.add(jsonObject);
            }
        }
        else if (type == 2 && index >= 0) {
        }
        else if (type == 3 && index >= 0) {
            arrayInformation.clear();
            if (temp.size() == 0) {
            } else {
                for (int i = 0; i < temp.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    SilenceTime bean1 = (SilenceTime) ((HashMap)temp.get(i)).get(PrefKeys.KEY_SILENCE_TIME);
                    if (bean1.onOff.equals("1")) {
                        arrayInformation.add(SilenceTime.toJsonObjectFromSilenceTimeBean(jsonObject, bean1));
                    }

                }
            }
        }
        return arrayInformation;
    }

    /**
     * Applies a confirmed change: flips the bean between "0" and "1", redraws the switch, then
     * rewrites the cache. "-1" becomes "0" without touching the icon, and an empty list does
     * nothing.
     */
    private void toggleItem(int position) {
        if (timerItems.size() == 0) {
            return;
        }
        SilenceTime alarmInformationBean = (SilenceTime) ((HashMap)timerItems.get(position)).get(PrefKeys.KEY_SILENCE_TIME);
        if (alarmInformationBean.onOff.equals("0")) {
            alarmInformationBean.onOff = "1";
            ((HashMap)timerItems.get(position)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_on);
            ((HashMap)timerItems.get(position)).put(PrefKeys.KEY_SWITCH_TEXT, getText(R.string.open));
        } else if (alarmInformationBean.onOff.equals("1")) {
            alarmInformationBean.onOff = "0";
            ((HashMap)timerItems.get(position)).put(PrefKeys.KEY_SWITCH_ICON, R.drawable.switch_off);
            ((HashMap)timerItems.get(position)).put(PrefKeys.KEY_SWITCH_TEXT, getText(R.string.close));
        } else if (alarmInformationBean.onOff.equals("-1")) {
            alarmInformationBean.onOff = "0";
        }
        adapter.notifyDataSetChanged();
        persistTimerList(null);
    }

    /**
     * Removes every enabled row, stepping i back after each removal because later rows shift down;
     * e.g. [on, on, off] removes index 0 twice and keeps the off row.
     */
    private void removeEnabledItems() {
        for (int i = 0; i < timerItems.size(); i++) {
            if (((SilenceTime)((HashMap)timerItems.get(i)).get(PrefKeys.KEY_SILENCE_TIME)).onOff.equals("1") ) {
                timerItems.remove(i);
                i--;
            }
        }
    }

    /**
     * Writes the rows under eid plus KEY_COLLISION_LIST. A non-null string is stored as given.
     * With null, every row, enabled or not, is serialized, which is what getListData reads back.
     */
    private void persistTimerList(String string) {
        if( string != null){
            myApp.setValue(this.watchData.getEid() + PrefKeys.KEY_COLLISION_LIST, string);
        }else {
            JSONArray mAlarmsArr = new JSONArray();
            for (int i = 0; i < timerItems.size(); i++) {
                JSONObject alarmInfo = new JSONObject();
                SilenceTime ab1 = (SilenceTime) ((HashMap)timerItems.get(i)).get(PrefKeys.KEY_SILENCE_TIME);
                mAlarmsArr.add(SilenceTime.toJsonObjectFromSilenceTimeBean(alarmInfo,ab1));
            }
            String infoJson = mAlarmsArr.toJSONString();
            myApp.setValue(this.watchData.getEid() + PrefKeys.KEY_COLLISION_LIST, infoJson);
        }
    }

    @Override
    public void doCallBack(JSONObject reqMsg,  JSONObject encodedResp) {
        // Every response resets the cover, including responses to reads and to the master switch.
        coverView.setClickable(false);
        // encodedResp must carry an integer CID and reqMsg an integer SN, or the casts throw.
        int cid = (int) encodedResp.get("CID");
        JSONObject pl = (JSONObject) reqMsg.get("PL");
        int sn = (Integer) reqMsg.get("SN");
        int rspRC = CloudBridgeUtil.getCloudMsgRC(encodedResp);

        // In this branch values come from the response payload; in the 60032 branch the request
        // payload tells which key was sent.
        if (cid == 60022) {

            encodedResp = (JSONObject) encodedResp.get("PL");
            boolean responseOnOff = encodedResp.containsKey("collision_reminder_timerlist_onoff");
            boolean responseList = encodedResp.containsKey("CollisionReminderList");
            // A payload with the switch key is handled as the switch even if the list key is also
            // present.
            if (!responseOnOff && !responseList) return;
            if (rspRC == 1) {
                if (responseOnOff) {
                    onOffState = (String)encodedResp.get("collision_reminder_timerlist_onoff");
                    // On success the switch value is passed to netService, and refreshSwitchView
                    // shows and caches it.
                    this.netService.setCollisionReminderOnOff(this.watchData.getEid(),onOffState);
                    refreshSwitchView();

                } else {
                    String info = (String) encodedResp.get("CollisionReminderList");

                    if (info!= null && info.length()>0) {
                        JSONArray arrayInformation = (JSONArray) JSONValue.parse(info);
                        if (arrayInformation != null){
                            // Only enabled rows are ever sent, so local enabled rows are dropped
                            // and the server's rows are put first in server order, followed by
                            // local disabled rows. E.g. local [A on, B off, C on] and server [X,
                            // Y] give [X, Y, B].
                            removeEnabledItems();
                            int index = 0;
                            for (int i = 0; i < arrayInformation.size(); i++) {
                                JSONObject alarmInformation = (JSONObject) arrayInformation.get(i);
                                SilenceTime alarmInformationBean = SilenceTime.toBeSilenceTimeBean(new SilenceTime(),alarmInformation);
                                insertItem(alarmInformationBean,index);
                                index++;
                            }
                        }

                    }
                    // Runs even when the list is null or empty, so the cache is rewritten from the
                    // current rows.
                    adapter.notifyDataSetChanged();
                    persistTimerList(null);
                }
            } else if (rspRC == -12) {
                // -12 and -202 show the same error; other codes show nothing.
                ToastUtil2.show(this, getString(R.string.set_error8), Toast.LENGTH_SHORT);
            } else if (rspRC == -202) {
                ToastUtil2.show(this, getString(R.string.set_error8), Toast.LENGTH_SHORT);
            }

        } else if (cid == 60032) {
            // The switch key wins if the request carried both keys.
            boolean isOnOffCallBack = pl.containsKey("collision_reminder_timerlist_onoff");
            boolean isTimerListCallBack = !isOnOffCallBack && pl.containsKey("CollisionReminderList");

            if (!isOnOffCallBack &&  !isTimerListCallBack) return;
            int pendingPosition = 0;

            if (isTimerListCallBack) {
                // A list response must carry an SN registered by syncTimerList, since a missing
                // entry fails the unboxing cast. The entry is removed so the map holds only
                // requests still waiting.
                pendingPosition = (int) pendingPositions.get(sn);
                pendingPositions.remove(sn);
            }

            if (rspRC == 1) {
                if (isOnOffCallBack) {
                    // On success the local value is set to the value the request asked for.
                    onOffState = String.valueOf(pl.get("collision_reminder_timerlist_onoff"));
                    refreshSwitchView();
                } else {
                    // Apply the acknowledged operation: toggle, delete, or add/edit
                    if (pendingOp == 1) {
                        toggleItem(pendingPosition);
                    } else if (pendingOp == 2) {
                        // A delete removes the row only now, then rewrites the cache.
                        removeItem(pendingPosition);
                        persistTimerList(null);
                    } else if (pendingOp == 3) {
                        // Add and edit set the bean to "0" before sending, so flipping it gives
                        // "1", matching what was sent.
                        toggleItem(pendingPosition);
                        pendingIndex = -1; // the added item is confirmed, so it is no longer pending
                    }
                }
                // Posted after any successful write, switch or list, on the "connect" channel with
                // postOrderly.
                ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.collisiontime.update");
                LiveEventBus.get("connect").postOrderly(connectEvent);
            } else if (rspRC == -200) {
                ToastUtil2.show(this,  getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                if (isTimerListCallBack) {
                    // Timeout: undo only the affected card, preserving other cards' state.
                    revertItemSwitch(pendingPosition);
                }
            } else if (rspRC == -201 || rspRC == -202) {
                // Network errors undo the row the same way; a switch request needs no undo because
                // the switch view changes only on success.
                ToastUtil2.show(this,  getString(R.string.network_err), Toast.LENGTH_SHORT);
                if (isTimerListCallBack) {
                    revertItemSwitch(pendingPosition);
                }
            } else if (rspRC == -12) {
                // Any code not handled here leaves a row in its waiting state and shows nothing.
                ToastUtil2.show(this,  getString(R.string.set_error), Toast.LENGTH_SHORT);
                if (isTimerListCallBack) {
                    revertItemSwitch(pendingPosition);
                }
            }

        }
    }
}
