/*
 * Turns battery-usage JSON into per-app usage entries and battery-level points, then publishes
 * them to the UI through LiveData. loadData reads a stored map of records for the focused watch,
 * and loadFromContent takes a single record string. Both run the same pipeline. Entries are merged
 * by app_id across records, icons are filled from the app store table, and entries are sorted by
 * battery share. They are then split into type-0 (hardware) and other (app) lists. All lists are
 * fields filled in place, so splitting must follow merging and sorting.
 */
package com.evdevan.xun.battery.detail;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.AppBatteryUsage;
import com.welderex.wear.BatteryLevelPoint;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 电池详情页ViewModel
 * **/
public class BatteryDetailViewModel extends ViewModel {
    //业务数据
    private List allUsage = new ArrayList();
    /**
     * Entries whose type is not 0, appended by splitByType in the order allUsage has after
     * sorting.
     */
    private List appUsage = new ArrayList();
    /**
     * Entries whose type is 0, appended by splitByType in percent order.
     */
    private List hardwareUsage = new ArrayList();
    /**
     * Points appended from every parsed battery_list, then sorted oldest-first before being
     * posted.
     */
    private List batteryPoints = new ArrayList();

    //LiveData给UI绑定数据
    private MutableLiveData visibility = new MutableLiveData();
    private MutableLiveData screenTime = new MutableLiveData();
    /**
     * Sum of use_second across merged entries, in seconds.
     */
    private MutableLiveData totalUseTime = new MutableLiveData();
    /**
     * Selected tab index: 0 all, 1 hardware, 2 app, as posted by the detail activity's tab clicks.
     */
    private MutableLiveData tabSelection = new MutableLiveData();
    private MutableLiveData batteryLevels = new MutableLiveData();
    /**
     * Posted with the allUsage list object itself once it is merged, iconed and sorted.
     */
    private MutableLiveData usageList = new MutableLiveData();

    /**
     * 查找电池使用情况的item
     * **/
    private AppBatteryUsage findUsage(String aid, List list){
        // Linear search by app id that returns the first match, or null when none matches. aid
        // must be non-null because equals is called on it.
        for(int i = 0;i < list.size();i++){
            AppBatteryUsage temp = (AppBatteryUsage)list.get(i);
            if(aid.equals(temp.getAppId())){
                return temp;
            }
        }
        return null;
    }

    /**
     * 计算总使用时间
     * **/
    private void computeTotalUseTime(){
        // Plain int sum over allUsage, so it must run after all records have been merged.
        int total = 0;
        for(int i = 0;i < allUsage.size();i++){
            AppBatteryUsage usage = (AppBatteryUsage)allUsage.get(i);
            total += usage.getUseSecond();
        }
        totalUseTime.postValue(total);
    }

    /**
     * 填充icon
     * **/
    private void fillIcons(BralalorApp app,List usages){
        // The lookup table is a list of maps keyed "packagename" and "icon". An empty table leaves
        // every icon unset.
        List table = AppStoreUtils.getTableFromSourceData(app);
        if(table.size() != 0) {
            for (int i = 0; i < usages.size(); i++) {
                AppBatteryUsage usage = (AppBatteryUsage) usages.get(i);
                String pkg = usage.getAppId();
                for (int j = 0; j < table.size(); j++) {
                    Map info = (Map) table.get(j);
                    String temp = (String) info.get("packagename");
                    String icon = (String) info.get("icon");
                    // The first row whose package name equals the entry's app id wins. Entries
                    // with no matching row keep their current icon.
                    if (temp.equals(pkg)) {
                        usage.setIcon(icon);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 转换为BatteryLevelPoint类型
     * **/
    private BatteryLevelPoint parseBatteryPoint(String data){
        // Expects "time_level", for example "T_85" gives time "T" and level 85. A string with no
        // underscore fails on temp[1], and a non-numeric level throws NumberFormatException.
        String[] temp = data.split("_");
        int level = Integer.parseInt(temp[1]);
        return new BatteryLevelPoint(temp[0],level);
    }

    /**
     * 按时间排序方法
     * **/
    private void sortByTime(List batteryLevels){
        // Orders points oldest-first by parsed time. Collections.sort is stable, so points with
        // equal times keep their input order.
        Collections.sort(batteryLevels, new Comparator<BatteryLevelPoint>() {
            @Override
            public int compare(BatteryLevelPoint bi1, BatteryLevelPoint bi2) {
                String time1 = bi1.getTime();
                String time2 = bi2.getTime();
                Date date1 = TimeUtil.getDataFromTimeStamp(time1);
                Date date2 = TimeUtil.getDataFromTimeStamp(time2);
                if(date1.after(date2)){
                    return 1;
                }else if(date1.equals(date2)){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
    }

    /**
     * 按使用百分比排序方法
     * **/
    private void sortByPercent(List usages){
        // Collections.sort is stable, so entries with equal percent keep the order in which they
        // were first added.
        Collections.sort(usages, new Comparator<AppBatteryUsage>() {
            @Override
            public int compare(AppBatteryUsage o1, AppBatteryUsage o2) {
                // 按百分比由大到小排序
                float per1 = o1.getPercent();
                float per2 = o2.getPercent();
                if(per1 > per2){
                    return -1;
                }else if(per1 == per2){
                    return 0;
                }else{
                    return 1;
                }
            }
        });
    }

    /**
     * 解析app列表
     * **/
    private void parseAppList(float bat_cap, JSONArray appList){
        for(int i = 0;i < appList.size();i++){
            JSONObject man = (JSONObject)appList.get(i);
            String aid = (String)man.get("app_id");
            String name = (String)man.get("app_name");
            int type = (int)man.get("app_type");
            int useTime = (int)man.get("use_second");
            // Read as any Number, so both integer and decimal JSON values are accepted.
            float bat = ((Number)man.get("use_battery")).floatValue();
            // The same app_id can appear in several records, and a repeat merges into the existing
            // entry instead of adding a row.
            AppBatteryUsage usage = findUsage(aid,allUsage);
            if(usage == null){
                usage = new AppBatteryUsage();
                usage.setAppName(name);
                usage.setAppId(aid);
                usage.setType(type);
                // The share is battery used over capacity. For example, use_battery 50 with
                // capacity 500 gives 0.1.
                usage.setPercent(bat/bat_cap);
                usage.setUseSecond(useTime);
                allUsage.add(usage);
            }else{
                // The merge adds both use time and share. For example, 0.1 from one record plus
                // 0.05 from another gives 0.15.
                usage.setUseSecond(usage.getUseSecond()+useTime);
                usage.setPercent(usage.getPercent()+bat/bat_cap);
            }
        }
    }

    /**
     * 解析电量变化链表
     * **/
    private void parseBatteryList(JSONArray jsonBatList){
        // The whole array is parsed into a local list first, so a point that fails to parse leaves
        // batteryPoints unchanged for this record.
        List temp = new ArrayList();
        for(int i = 0;i < jsonBatList.size();i++){
            JSONObject man = (JSONObject) jsonBatList.get(i);
            String point = (String)man.get("battery_level");
            temp.add(parseBatteryPoint(point));
        }
        batteryPoints.addAll(temp);
    }

    /**
     * 根据类型将应用耗电值分类
     * **/
    private void splitByType(){
        if(allUsage.size() != 0){
            for(int i = 0;i < allUsage.size();i++){
                AppBatteryUsage usage = (AppBatteryUsage)allUsage.get(i);
                // Type 0 marks hardware consumers, and every other type counts as an app.
                if(usage.getType() == 0){
                    hardwareUsage.add(usage);
                }else{
                    appUsage.add(usage);
                }
            }
        }
    }

    /**
     * Returns the field itself, so a holder sees later in-place changes such as merging and
     * sorting.
     */
    public List getAllUsage() {
        return allUsage;
    }

    public List getAppUsage() {
        return appUsage;
    }

    public MutableLiveData getBatteryLevels() {
        return batteryLevels;
    }

    public List getHardwareUsage() {
        return hardwareUsage;
    }

    public MutableLiveData getVisibility() {
        return visibility;
    }

    public MutableLiveData getTabSelection() {
        return tabSelection;
    }

    public MutableLiveData getScreenTime() {
        return screenTime;
    }

    public MutableLiveData getTotalUseTime() {
        return totalUseTime;
    }

    /**
     * 从本地存储加载数据
     * **/
    public void loadData(BralalorApp app){
        // Stored data is keyed by the focused watch's eid followed by "batteryData".
        WatchData watchData = app.getCurUser().getFocusWatch();
        String content = (String)app.getStringValue(watchData.getEid()+"batteryData","");
        // Both an empty string and an empty JSON object count as no data, which only posts
        // visibility false.
        if(!TextUtils.isEmpty(content) && !content.equals("{}")){
            visibility.postValue(true);
            JSONObject root = (JSONObject) JSONValue.parse(content);
            int totalScreenTime = 0;
            // Each key maps to one record. Screen times are summed across records, for example 600
            // + 900 gives 1500 seconds.
            for(String key : root.keySet()){
                JSONObject data = (JSONObject)root.get(key);
                int screenTime = (int)data.get("screen_time");
                totalScreenTime += screenTime;
                // Capacity is widened to float so that use_battery / capacity in parseAppList is a
                // fractional share.
                float batCap = (int)data.get("battery_capacity");
                JSONArray appList = (JSONArray)data.get("app_list");
                JSONArray jsonBatList = (JSONArray)data.get("battery_list");
                parseAppList(batCap,appList);
                parseBatteryList(jsonBatList);
            }
            // The merge must finish for all records before icons, sorting and splitting. Otherwise
            // the split lists would miss later entries or lose percent order.
            fillIcons(app,allUsage);
            sortByPercent(allUsage);
            splitByType();
            computeTotalUseTime();
            usageList.postValue(allUsage);
            screenTime.postValue(totalScreenTime);
            // Points from all records are sorted together, because each record's points are
            // appended after the previous record's.
            sortByTime(batteryPoints);
            batteryLevels.postValue(batteryPoints);
        }else{
            visibility.postValue(false);
        }
    }

    /**
     * 从传入的内容加载数据
     * **/
    public void loadFromContent(BralalorApp app,String content){
        // Takes one record object with the same fields as a single value in loadData's stored map,
        // and runs the same parse, icon, sort and split steps.
        JSONObject data = (JSONObject) JSONValue.parse(content);
        int screenTime = (int)data.get("screen_time");
        float batCap = (int)data.get("battery_capacity");
        JSONArray appList = (JSONArray)data.get("app_list");
        JSONArray jsonBatList = (JSONArray)data.get("battery_list");
        parseAppList(batCap,appList);
        parseBatteryList(jsonBatList);
        fillIcons(app,allUsage);
        sortByPercent(allUsage);
        splitByType();
        usageList.postValue(allUsage);
        this.screenTime.postValue(screenTime);
        sortByTime(batteryPoints);
        batteryLevels.postValue(batteryPoints);
    }

}
