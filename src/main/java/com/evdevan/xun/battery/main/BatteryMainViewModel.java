/*
 * Loads the focused watch's battery data from the cloud and turns it into values the battery
 * screen observes. refreshAll clears the app list and starts three independent requests. One gets
 * the battery level, operation mode and sleep switch, one gets the time each mode can save, and
 * one gets three days of per-app usage, which is summed, sorted by share and given icons. The
 * callbacks can return in any order, so the mode times are kept in a field that applyOperationMode
 * reads whenever a mode is applied later. Some replies are also cached in the app's storage under
 * keys prefixed with the watch's eid.
 */
package com.evdevan.xun.battery.main;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.AppBatteryUsage;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.battery.bean.BatteryCardData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class BatteryMainViewModel extends ViewModel {
    /**
     * Current mode number. 3 takes the normal branch in applyOperationMode, the same default the
     * activity uses when nothing is stored.
     */
    private int operationMode = 3;
    /** The watch's last mode_times, so that a mode applied after them shows its own save time. */
    private JSONArray modeTimes;

    /**
     * Level text with its timestamp prefix removed, for example 85.
     */
    private MutableLiveData<String> batteryLevel = new MutableLiveData<>();
    /**
     * Localized update-time text built from the timestamp part of battery_level.
     */
    private MutableLiveData<String> updateTime = new MutableLiveData<>();
    /**
     * Holds the mode card's icon, summary, title and subtitle. applyOperationMode and
     * fetchModeTimes write into it, and the activity observes it.
     */
    private BatteryCardData operationCard = new BatteryCardData();
    private BatteryCardData sleepCard = new BatteryCardData();
    private MutableLiveData<Boolean> sleepOn;
    /**
     * Per-app usage summed over the fetched days. refreshAll replaces the list object, and the
     * usage callback mutates it in place.
     */
    private MutableLiveData<List<AppBatteryUsage>> appList = new MutableLiveData<>();

    public BatteryMainViewModel() {
        // Starts non-null, so the activity can build its adapter and the usage fetch can snapshot
        // the list before any reply arrives.
        appList.setValue(new ArrayList<AppBatteryUsage>());
        sleepOn = new MutableLiveData<>();
    }

    /**
     * Sorts the current list in place by percent, highest first. Collections.sort is stable, so
     * equal shares keep their order. For example, 0.3, 0.5, 0.1 becomes 0.5, 0.3, 0.1.
     */
    private void sortByUsage() {
        Comparator<AppBatteryUsage> comparator = new Comparator<AppBatteryUsage>() {
            @Override
            public int compare(AppBatteryUsage o1, AppBatteryUsage o2) {
                float p1 = o1.getPercent();
                float p2 = o2.getPercent();
                if (p1 > p2) {
                    return -1;
                } else if (p1 == p2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
        Collections.sort(appList.getValue(), comparator);
    }

    /**
     * Merges one day's app_list into the current list. An app_id already present adds its seconds
     * and its share of that day's capacity, and a new one is appended. Shares are fractions, not
     * percents: 50 of a 500 capacity adds 0.1, and 0.1 on each of three days sums to 0.3. A
     * capacity of zero makes the share infinite or NaN.
     */
    private void accumulateUsage(float totalBattery, JSONArray list) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject appObj = (JSONObject) list.get(i);
            String appId = (String) appObj.get("app_id");
            String appName = (String) appObj.get("app_name");
            // For these casts, app_type and use_second must be stored as Integer objects, while
            // use_battery may be any Number.
            int appType = (int) appObj.get("app_type");
            int useSecond = (int) appObj.get("use_second");
            float useBattery = ((Number) appObj.get("use_battery")).floatValue();
            AppBatteryUsage exist = findApp(appId, appList.getValue());
            if (exist != null) {
                exist.setUseSecond(exist.getUseSecond() + useSecond);
                exist.setPercent(exist.getPercent() + useBattery / totalBattery);
            } else {
                AppBatteryUsage newApp = new AppBatteryUsage();
                newApp.setName(appName);
                newApp.setAppId(appId);
                newApp.setAppType(appType);
                newApp.setPercent(useBattery / totalBattery);
                newApp.setUseSecond(useSecond);
                appList.getValue().add(newApp);
            }
        }
    }

    /**
     * Linear search that returns the first entry with this app id, or null. appId must not be
     * null, since equals is called on it.
     */
    private AppBatteryUsage findApp(String appId, List<AppBatteryUsage> list) {
        for (int i = 0; i < list.size(); i++) {
            if (appId.equals(list.get(i).getAppId())) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Copies an icon onto each app whose app id equals a package name in the app store table,
     * using the first match. An empty table sets no icons. The list is posted either way, and this
     * post is what notifies observers after the cloud merge. postValue may be called from the
     * callback's thread.
     */
    private void loadIcons(BralalorApp app) {
        List<AppBatteryUsage> list = appList.getValue();
        List<Map<String, String>> appTablelist = AppStoreUtils.getTableFromSourceData(app);
        if (appTablelist.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                AppBatteryUsage item = list.get(i);
                String targetAppid = item.getAppId();
                for (int j = 0; j < appTablelist.size(); j++) {
                    Map<String, String> value = appTablelist.get(j);
                    String pkgname = value.get("packagename");
                    String icon = value.get("icon");
                    if (pkgname.equals(targetAppid)) {
                        item.setIcon(icon);
                        break;
                    }
                }
            }
        }
        appList.postValue(list);
    }

    /**
     * Requests per-app usage (CID 40311) for the focused watch. The reply is merged into the list
     * that was current when the request was sent.
     */
    private void fetchBatteryFromCloud(BralalorApp app) {
        String eid = app.getCurUser().getFocusWatch().getEid();
        MyMsgData msgData = new MyMsgData();
        msgData.setTimeout(20000);
        msgData.setNeedNetTimeout(true);
        JSONObject reqMsg = new JSONObject();
        reqMsg.put("CID", 40311);
        reqMsg.put("SID", app.getToken());
        reqMsg.put("SN", TimeUtil.generateMsgSN());
        JSONObject pl = new JSONObject();
        JSONArray dates = new JSONArray();
        Calendar calendar = Calendar.getInstance();
        //近3天数据
        for (int i = 0; i < 3; i++) {
            dates.add(TimeUtil.getTimeFromMills(calendar.getTimeInMillis()));
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        pl.put("dates", dates);
        pl.put("EID", eid);
        reqMsg.put("PL", pl);
        LogUtil.e("getBatteryListFromCloud param : " + reqMsg.toJSONString());
        msgData.setReqMsg(reqMsg);
        // Snapshot of the list object. refreshAll replaces the list, so a later identity mismatch
        // marks this reply as stale.
        final List<AppBatteryUsage> target = appList.getValue();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject rls, JSONObject pl) {
                int rc = CloudBridgeUtil.getCloudMsgRC(pl);
                if (rc != 1) {
                    return;
                }
                // Drops a reply that arrives after refreshAll has replaced the list, so old data
                // is not merged into the new one.
                if (appList.getValue() != target) {
                    return;
                }
                JSONObject dataObj = (JSONObject) pl.get("PL");
                //以eid为key缓存
                app.setValue(eid + "batteryData", dataObj.toJSONString());
                // Each key of the payload is one day's entry with battery_capacity and app_list.
                // Every day adds into the same list.
                Set<String> keys = dataObj.keySet();
                for (String time : keys) {
                    JSONObject obj = (JSONObject) dataObj.get(time);
                    int battery_capacity = (int) obj.get("battery_capacity");
                    JSONArray list = (JSONArray) obj.get("app_list");
                    accumulateUsage((float) battery_capacity, list);
                }
                // Sorting must come before loadIcons, because loadIcons posts the list and that
                // post is when observers see it.
                sortByUsage();
                loadIcons(app);
            }
        });
        app.getNetService().f3(msgData);
    }

    /**
     * Takes the text before the first underscore as the timestamp, or the whole value if there is
     * no underscore. It formats that with the localized pattern from resources and appends it to
     * the update_time_at prefix.
     */
    private String buildUpdateText(Context mContext, String batteryLevel) {
        String[] levels = batteryLevel.split("_");
        String timestamp = levels[0];
        Date date = TimeUtil.getDataFromTimeStamp(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.battery_level_time_format), Locale.getDefault());
        String time = format.format(date);
        return mContext.getString(R.string.update_time_at) + time;
    }

    /**
     * Returns only the text after the first underscore. ts_85 gives 85, a_b_c gives b_c, and a
     * value with no underscore comes back unchanged.
     */
    private String stripTimestampPrefix(String batteryLevel) {
        int pos = batteryLevel.indexOf("_");
        if (pos == -1) {
            return batteryLevel;
        }
        return batteryLevel.substring(pos + 1);
    }

    /**
     * saveTime is in minutes and any fraction is dropped. For example, "1565.7" becomes 1565 min,
     * which is 1 day 2 h 5 min. Parts equal to zero are left out. A whole number of days shows
     * only the days, and a total of zero gives empty text.
     */
    private String buildSaveTimeText(Context mContext, String saveTime) {
        String time = saveTime;
        if (time.contains(".")) {
            String[] list = time.split("\\.");
            time = list[0];
        }
        int mins = Integer.parseInt(time);
        // Example: 1500 min gives hour 25, so day 1, hour 1 and mins 0, and the text shows 1 day 1
        // h. 90 min gives day 0, hour 1 and mins 30.
        int hour = mins / 60;
        int day = hour / 24;
        hour %= 24;
        mins = mins % 60;
        String timeText = "";
        if (day != 0) {
            if(hour != 0 && mins != 0) {
                timeText = day + mContext.getString(R.string.day_info) + hour + mContext.getString(R.string.unit_hour) + mins + mContext.getString(R.string.unit_minute);
            } else if(hour == 0 && mins != 0) {
                timeText = day + mContext.getString(R.string.day_info) + mins + mContext.getString(R.string.unit_minute);
            } else if(hour != 0 && mins == 0) {
                timeText = day + mContext.getString(R.string.day_info) + hour + mContext.getString(R.string.unit_hour);
            } else {
                timeText = day + mContext.getString(R.string.day_info);
            }
        } else {
            if(hour != 0 && mins != 0) {
                timeText = hour + mContext.getString(R.string.unit_hour) + mins + mContext.getString(R.string.unit_minute);
            } else if(hour == 0 && mins != 0) {
                timeText = mins + mContext.getString(R.string.unit_minute);
            } else if(hour != 0 && mins == 0) {
                timeText = hour + mContext.getString(R.string.unit_hour);
            }
        }
        // The pieced text, possibly empty, is inserted into the battery_op_save_time_format
        // resource.
        return mContext.getString(R.string.battery_op_save_time_format, timeText);
    }

    /**
     * Reads battery_level, operation_mode_value and SleepList for the focused watch in one call.
     * All three must come back as strings, or the parsing below throws.
     */
    public void fetchBatteryInfo(BralalorApp app) {
        String eid = app.getCurUser().getFocusWatch().getEid();
        String[] info = new String[]{"battery_level", "operation_mode_value","SleepList"};
        app.getNetService().b3(eid, info, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject rsl, JSONObject pl) {
                int rc = CloudBridgeUtil.getCloudMsgRC(pl);
                if (rc == 1) {
                    JSONObject keys = CloudBridgeUtil.getCloudMsgPL(pl);
                    String value = (String) keys.get("battery_level");
                    String filterValue = stripTimestampPrefix(value);
                    // postValue is used because the callback may run off the main thread.
                    // Observers receive the stripped level and the formatted time.
                    batteryLevel.postValue(filterValue);
                    String update = buildUpdateText(app, value);
                    updateTime.postValue(update);
                    // The cloud mode is stored under battery_cur_op_mode and then applied.
                    // Applying it also sets the subtitle if mode times have already arrived.
                    int operation = Integer.parseInt((String) keys.get("operation_mode_value"));
                    app.setValue("battery_cur_op_mode", operation);
                    applyOperationMode(app, operation);
                    String sleepListValue = (String) keys.get("SleepList");
                    // SleepList is itself JSON text. Only its onoff field is read, and 1 means on.
                    String onOff = (String) ((JSONObject)JSONValue.parse(sleepListValue)).get("onoff");
                    sleepOn.postValue(onOff.equals("1"));
                } else {
                    //cloud error
                    LogUtil.e("mapGet info failed.");
                }
            }
        });
    }

    /**
     * Fills the mode card for mode 3 (normal) or 4 (power saving); any other number takes the
     * performance branch. It then records the mode as current and stores it under curOpMode. The
     * subtitle changes only when mode times are loaded and contain an entry for this mode;
     * otherwise the previous subtitle stays.
     */
    public void applyOperationMode(BralalorApp app, int mode) {
        if (mode == 3) {
            operationCard.setIconRes(R.drawable.icon_battery_op_normal);
            operationCard.setSummary(app.getString(R.string.performance_mode_setting));
            operationCard.setTitle(app.getString(R.string.battery_op_mode_normal_content));
        } else if (mode == 4) {
            operationCard.setIconRes(R.drawable.icon_battery_op_save);
            operationCard.setSummary(app.getString(R.string.powerSaving_mode_setting));
            operationCard.setTitle(app.getString(R.string.battery_op_mode_save_content));
        } else {
            operationCard.setIconRes(R.drawable.icon_battery_op_performence);
            operationCard.setSummary(app.getString(R.string.fast_mode_setting));
            operationCard.setTitle(app.getString(R.string.battery_op_mode_perfomence_content));
        }
        operationMode = mode;
        app.setValue("curOpMode", mode);
        // Once the watch has told its mode times, the subtitle is the save time of this mode.
        if (modeTimes != null) {
            for (int i = 0; i < modeTimes.size(); i++) {
                // Entries are split at the comma. For example, 4,90 sets the subtitle for mode 4
                // from 90 minutes.
                String[] modes = ((String) modeTimes.get(i)).split(",");
                if (Integer.parseInt(modes[0]) == mode) {
                    operationCard.setSubtitle(buildSaveTimeText(app, modes[1]));
                    break;
                }
            }
        }
    }

    public MutableLiveData<String> getBatteryLevel() {
        return batteryLevel;
    }

    public MutableLiveData<String> getUpdateTime() {
        return updateTime;
    }

    public int getOperationMode() {
        return operationMode;
    }

    public MutableLiveData<List<AppBatteryUsage>> getAppList() {
        return appList;
    }

    public BatteryCardData getOperationCard() {
        return operationCard;
    }

    /**
     * Each mode_times entry is "mode,minutes". The entry matching operationMode at callback time
     * supplies the card subtitle; a mode applied later (the cloud mode from fetchBatteryInfo, or
     * one chosen on the mode select screen) takes its own entry in applyOperationMode.
     */
    public void fetchModeTimes(BralalorApp app) {
        // Sends sub_action 517 to the focused watch, with the current user's own eid as SEID.
        String eid = app.getCurUser().getFocusWatch().getEid();
        int msgSN = TimeUtil.generateMsgSN();
        final String seid = app.getCurUser().getEid();
        JSONObject pl = new JSONObject();
        pl.put("SEID", seid);
        pl.put("sub_action", 517);
        app.getNetService().V2(eid, msgSN, pl, 20000, true, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject rsl, JSONObject pl) {
                int code = CloudBridgeUtil.getCloudMsgRC(pl);
                if (code == 1) {
                    JSONObject payload = (JSONObject) pl.get("PL");
                    JSONArray modeTimes = (JSONArray) payload.get("mode_times");
                    // cached
                    app.setValue(eid + "mode_times", modeTimes.toJSONString());
                    BatteryMainViewModel.this.modeTimes = modeTimes;
                    String subTitle = "";
                    // With no matching entry, or an empty minutes part, the subtitle is left as it
                    // was.
                    for (int i = 0; i < modeTimes.size(); i++) {
                        String[] modes = ((String) modeTimes.get(i)).split(",");
                        if (Integer.parseInt(modes[0]) == operationMode) {
                            subTitle = modes[1];
                            break;
                        }
                    }
                    if (!subTitle.isEmpty()) {
                        String saveTime = buildSaveTimeText(app, subTitle);
                        operationCard.setSubtitle(saveTime);
                    }
                } else if (code == -200) {
                    operationCard.setSubtitle(app.getString(R.string.battery_op_mode_offline));
                } else {
                    operationCard.setSubtitle(app.getString(R.string.battery_op_mode_offline));
                }
            }
        });
    }

    public BatteryCardData getSleepCard() {
        return sleepCard;
    }

    /**
     * Must run on the main thread because of setValue. The new list makes any reply still pending
     * from fetchBatteryFromCloud stale. The three requests then run in parallel and may finish in
     * any order.
     */
    public void refreshAll(BralalorApp app) {
        appList.setValue(new ArrayList<AppBatteryUsage>());
        fetchBatteryInfo(app);
        fetchModeTimes(app);
        fetchBatteryFromCloud(app);
    }
}
