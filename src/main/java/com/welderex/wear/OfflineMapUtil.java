/*
 * Static helpers for an offline map screen that uses two providers: mapType 1 selects the AMap
 * OfflineMapManager, and other values select the Baidu MKOfflineMap, both taken from
 * MapCacheHelper. Provider records become CityItem rows. The fill methods build header names plus
 * a HashMap of row groups keyed by header index, and updateIfExists and updateInMap copy status
 * and ratio into existing rows. The bind methods draw a CityViewHolder set up by bindViews and
 * wire taps to startDownload or pauseDownload. Removal goes through a confirmation dialog, and the
 * Baidu pause and remove paths post the changed item to EventBus.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public abstract class OfflineMapUtil {
    /**
     * Log tag, set in the static block and also read through getTag from the click listener in
     * bindMapItem.
     */
    private static final String TAG;

    static {
        TAG = "bq1";
    }


    /**
     * AMap cities are downloaded and removed by name, so the id is fixed at 0 and the update flag
     * at false. AMap state and completeCode fill the slots the Baidu converters fill with status
     * and ratio.
     */
    private static CityItem toCityItem(OfflineMapCity city) {
        return new CityItem(city.getCity(), formatSize(city.getSize()), city.getState(), 0, city.getcompleteCode(), false);
    }

    /**
     * Copies name, size, completeCode, state and url, so fillProvinceGroups can show a one-city
     * province as an ordinary row.
     */
    public static OfflineMapCity provinceToCity(OfflineMapProvince province) {
        OfflineMapCity cityItem = new OfflineMapCity();
        cityItem.setCity(province.getProvinceName());
        cityItem.setSize(province.getSize());
        cityItem.setCompleteCode(province.getcompleteCode());
        cityItem.setState(province.getState());
        cityItem.setUrl(province.getUrl());
        return cityItem;
    }

    /**
     * Finds the first entry whose name matches info's, ignoring case, copies info's status and
     * ratio into it in place and returns true. Null entries are logged and skipped. false means no
     * entry matched.
     */
    public static boolean updateIfExists(List list, CityItem info) {
        for (Object next : list) {
            CityItem infoInMap = (CityItem) next;
            if (infoInMap == null) {
                LogUtil.e("updateLoadListByMessage info null");
            } else if (infoInMap.getName().equalsIgnoreCase(info.getName())) {
                copyStatus(infoInMap, info);
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads straight away, with no network check or dialog. The result is always null in place
     * of the Kotlin Unit value.
     */
    public static Unit downloadCity(int mapType, Context mContext, CityItem item, Listener listerner) {
        return downloadCityInternal(mapType, mContext, item, listerner);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Builds a row from Baidu update info, taking the size from the first record searchCity
     * returns. Returns null when element is null or the search finds nothing.
     */
    public static CityItem toItemFromUpdate(MKOfflineMap map, MKOLUpdateElement element) {
        if (element == null) {
            return null;
        }
        ArrayList<MKOLSearchRecord> result = map.searchCity(element.cityName);

        if (result == null || result.isEmpty()) {
            return null;
        }

        return new CityItem(element.cityName, formatSize(result.get(0).dataSize)
                , element.status, element.cityID, element.ratio, element.update);
    }

    /**
     * Search records carry no progress, so status and ratio start at 0 and update at false. cityID
     * is kept because the Baidu calls here address cities by id.
     */
    public static CityItem toCityItemFromRecord(MKOLSearchRecord record) {
        return new CityItem(record.cityName, formatSize(record.dataSize)
                , 0, record.cityID, 0, false);
    }


    /**
     * Only status and ratio move. The target's name, size and id stay, so a progress update
     * refreshes an existing row without replacing it.
     */
    private static void copyStatus(CityItem to, CityItem from) {
        to.setStatus(from.getStatus());
        to.setRatio(from.getRatio());
    }

    /**
     * Must run before bindMapItem or bindGdCityState on the same holder, because both use every
     * view field set here without null checks.
     */
    public static void bindViews(CityViewHolder holder, View convertView) {
        holder.stateButton = convertView.findViewById(R.id.city_state_btn);
        holder.progressRing = convertView.findViewById(R.id.city_download_ring);
        holder.nameText = convertView.findViewById(R.id.city_name);
        holder.progressText = convertView.findViewById(R.id.view_process);
        holder.sizeText = convertView.findViewById(R.id.city_size);
        holder.updateText = convertView.findViewById(R.id.city_update);
    }

    public static String formatSize(long sizeInKb) {

        // Divides by 1024 twice, so the result is in MB when the input counts bytes. For example,
        // 3670016 gives exactly 3.5.
        double size = (double) sizeInKb / 1024 / 1024;

        // Keeps one decimal by truncating, not rounding. 1000000 gives 0.9536, times 10 is 9.536,
        // the cast gives 9, and the text is 0.9MB. An input of 0 gives 0.0MB.
        double newSize = (int) (size * 10) / 10.0;

        return newSize + "MB";

    }

    public static boolean removeByName(List list, CityItem info) {
        for (Object obj : list) {
            CityItem infoInMap = (CityItem) obj;
            if (infoInMap.getName().equalsIgnoreCase(info.getName())) {
                // Returning right after remove is required, because advancing a for-each iterator
                // after its ArrayList changed throws ConcurrentModificationException. Only the
                // first case-insensitive name match is removed.
                list.remove(obj);
                return true;
            }
        }
        return false;
    }

    /**
     * If update info exists and its update flag is set, update is called. Otherwise start is
     * tried; if it returns false, the city's data is removed and start is called once more, and
     * that second result is not checked.
     */
    public static void startOrUpdate(MKOfflineMap map, int cityId) {
        MKOLUpdateElement element = map.getUpdateInfo(cityId);
        if (element != null && element.update) {
            map.update(cityId);
        } else {
            if (!map.start(cityId)) {
                map.remove(cityId);
                map.start(cityId);
            }

        }
    }

    public static void startDownload(Context context, int mapType, CityItem item, Listener listener) {
        // Connection type -1 stops with a toast. Any type other than 0 asks for confirmation
        // first, and only type 0 downloads at once. The type is read again for the second test.
        if (NetWorkUtils.getConnectionType(context) == -1) {
            ToastUtil2.show(context, context.getString(R.string.network_err), 0);
            return;
        }
        if (NetWorkUtils.getConnectionType(context) != 0) {
            BottomSelectorDialog baoBiao = new MiCustomDialog.Builder(context).setTitle(context.getString(R.string.kindly_reminder)).setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setTvContent(context.getString(R.string.load_download_hint, item.getName(), item.getSize()))
                    .setRightText(context.getString(R.string.map_download_goon)).create();
            // The confirm listener gets the same map type, context, item and listener that a
            // direct download would use.
            baoBiao.setConfirmCallback(new ConfirmDownloadListener(mapType, context, item, listener));
            baoBiao.show();
            return;
        }

        try {
            if (mapType == 1) {
                MapCacheHelper.getInstance(context, mapType).getOfflineMapManager().downloadByCityName(item.getName());
            } else {
                startOrUpdate(MapCacheHelper.getInstance(context, mapType).getBaiduMap(), item.getId());
            }

            // onDone sits inside the try, so an AMapException skips it here. In
            // downloadCityInternal the listener still runs after a failure.
            if (listener != null) {
                listener.onDone();
            }

        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public static List getOtherCities(Context context, int mapType, String name) {
        List result = new ArrayList();
        if (mapType == 1) {
            ArrayList<OfflineMapCity> downloading = MapCacheHelper.getInstance(context, mapType).getOfflineMapManager().getDownloadingCityList();
            ArrayList<OfflineMapCity> cities = MapCacheHelper.getInstance(context, mapType).getOfflineMapManager().getDownloadOfflineMapCityList();
            LogUtil.d(TAG + ":" + cities.size() + ":" + downloading.size());
            // Downloaded and downloading cities are merged by adding into the list the manager
            // returned. Every city whose name differs from name, ignoring case, becomes a row.
            cities.addAll(downloading);
            for (OfflineMapCity city : cities) {
                if (!name.equalsIgnoreCase(city.getCity())) {
                    result.add(toCityItem(city));
                }
            }

        } else {
            MKOfflineMap baiduMap = MapCacheHelper.getInstance(context, mapType).getBaiduMap();
            List<MKOLUpdateElement> list = baiduMap.getAllUpdateInfo();
            if (list != null) {
                for (MKOLUpdateElement elem : list) {
                    // Unlike the AMap branch, this test is case-sensitive. Each added entry is
                    // whatever toItemFromUpdate returns, which is null when searchCity finds no
                    // record.
                    if (!elem.cityName.equals(name)) {
                        result.add(toItemFromUpdate(baiduMap, elem));
                    }
                }
            }

        }

        return result;
    }

    public static MKOLSearchRecord searchRecordByName(Context context, String name) {
        // Always uses the Baidu map (type 2) and calls searchCity twice: once as a null test, once
        // to iterate. Returns the first record whose name matches ignoring case, or null.
        if (MapCacheHelper.getInstance(context, 2).getBaiduMap().searchCity(name) == null) {
            return null;
        }
        for (MKOLSearchRecord record : MapCacheHelper.getInstance(context, 2).getBaiduMap().searchCity(name)) {
            if (record.cityName.equalsIgnoreCase(name)) {
                return record;
            }
        }
        return null;
    }


    public static CityItem getCityByName(Context context, String name) {
        // Always reads the AMap manager (type 1). Returns null when the manager knows no city by
        // that name.
        OfflineMapCity offlineMapCity = MapCacheHelper.getInstance(context, 1)
                .getOfflineMapManager().getItemByCityName(name);
        if (offlineMapCity == null) {
            return null;
        }
        return toCityItem(offlineMapCity);
    }

    public static CityItem getUpdateItem(Context context, int cityId) {
        // Always uses the Baidu map (type 2). Returns null when there is no update info for cityId
        // or its name finds no search record.
        MKOfflineMap baiduMap = MapCacheHelper.getInstance(context, 2).getBaiduMap();
        return toItemFromUpdate(baiduMap, baiduMap.getUpdateInfo(cityId));
    }

    /**
     * Appends one header per group to names and puts a CityItem list under the same index in
     * groups, built from the Baidu city list, then returns the header count. A null context
     * returns 0 and leaves both untouched. Neither collection is cleared first.
     */
    public static int fillCityGroups(Context context, List names, HashMap groups) {
        if (context == null) {
            return 0;
        }
        List<MKOLSearchRecord> offlineMaps = new ArrayList();
        HashMap<Integer, List<MKOLSearchRecord>> records = new HashMap();
        // With no map or no city list, offlineMaps stays empty. Only the two inserted headers
        // remain, each with an empty group, and 2 is returned.
        if (!(MapCacheHelper.getInstance(context, 2).getBaiduMap() == null || MapCacheHelper.getInstance(context, 2).getBaiduMap().getOfflineCityList() == null)) {
            offlineMaps = MapCacheHelper.getInstance(context, 2).getBaiduMap().getOfflineCityList();
        }
        ArrayList<MKOLSearchRecord> tmpTipProvince = new ArrayList();
        ArrayList<MKOLSearchRecord> tmpSpecial = new ArrayList();
        ArrayList<MKOLSearchRecord> tmpCity = new ArrayList();
        for (int i = 0; i < offlineMaps.size(); i++) {
            MKOLSearchRecord city = (MKOLSearchRecord) offlineMaps.get(i);
            int cityType = city.cityType;
            // provinces (type 1, id below 200) stay in the list
            if (cityType != 1 || city.cityID >= 200) {
                // Type 2 records with id below 400 become group 0. Everything else not kept goes
                // to tmpTipProvince, and only its entries whose names contain the map_hongkong,
                // map_macao or map_taiwan strings reach the last group. The rest are dropped.
                if (cityType == 2 && city.cityID < 400) {
                    tmpSpecial.add(city);
                } else {
                    tmpTipProvince.add(city);
                }
            }
        }
        // Only the kept provinces remain here, in their original order. Each gets key i + 1,
        // leaving 0 for the first header.
        offlineMaps.removeAll(tmpTipProvince);
        offlineMaps.removeAll(tmpSpecial);
        int index = 0;
        int i = 0;
        while (i < offlineMaps.size()) {
            MKOLSearchRecord province = (MKOLSearchRecord) offlineMaps.get(i);
            List<MKOLSearchRecord> cities = new ArrayList();
            cities.addAll(province.childCities);
            // Keys start at 1 because a header row is inserted at index 0 below. The child cities
            // are copied into a fresh list.
            records.put(i + 1, cities);
            i++;
        }
        MKOLSearchRecord province1 = new MKOLSearchRecord();
        province1.cityName = context.getString(R.string.map_city_zhixia);
        // Headers go in after the keys are assigned. With 3 kept provinces the keys are 1 to 3,
        // the list becomes header, 3 provinces, header (size 5), and the last header gets key 4
        // below.
        offlineMaps.add(0, province1);
        MKOLSearchRecord province2 = new MKOLSearchRecord();
        province2.cityName = context.getString(R.string.map_ganggao);
        offlineMaps.add(offlineMaps.size(), province2);
        for (MKOLSearchRecord item : tmpTipProvince) {
            if (item.cityName.contains(context.getString(R.string.map_hongkong)) ||
                    item.cityName.contains(context.getString(R.string.map_macao)) ||
                    item.cityName.contains(context.getString(R.string.map_taiwan))) {
                tmpCity.add(item);
            }
        }
        records.put(0, tmpSpecial);
        // size - 1 is the index of the appended last header, so keys run from 0 to size - 1 with
        // no gaps. The loop below needs this because it fetches by counting up to records.size().
        records.put(offlineMaps.size() - 1, tmpCity);
        for (MKOLSearchRecord record : offlineMaps) {
            names.add(record.cityName);
        }
        // groups[index] holds the rows under names[index]. A gap in the keys would make get return
        // null and the inner loop throw.
        while (index < records.size()) {
            List<MKOLSearchRecord> subCities = records.get(index);
            List<CityItem> infos = new ArrayList();
            for (MKOLSearchRecord city1 : subCities) {
                infos.add(toCityItemFromRecord(city1));
            }
            groups.put(index, infos);
            index++;
        }
        return offlineMaps.size();
    }

    /**
     * Same contract as fillCityGroups, built from the AMap province list. Provinces with exactly
     * one city leave the header list and become single rows in group 0; the return value is the
     * header count.
     */
    public static int fillProvinceGroups(Context context, List names, HashMap groups) {
        if (context == null) {
            return 0;
        }
        HashMap<Integer, List<OfflineMapCity>> provinces = new HashMap();
        List<OfflineMapProvince> offlineMaps = MapCacheHelper.getInstance(context, 1)
                .getOfflineMapManager().getOfflineMapProvinceList();

        ArrayList<OfflineMapProvince> infosToRemove = new ArrayList();
        ArrayList<OfflineMapCity> singleProvince = new ArrayList();
        ArrayList<OfflineMapCity> tmpSpecial = new ArrayList();
        ArrayList<OfflineMapCity> tmpForeign = new ArrayList();
        // Example with provinces A (5 cities), B (1) and C (3): A gets key 1, B moves to
        // singleProvince, and C gets 2 + 1 - 1 = 2. The final list is header, A, C, header (size
        // 4), so the last header's group is 3 and 4 is returned.
        int i = 0;
        while (i < offlineMaps.size()) {
            OfflineMapProvince offlineMapProvince = (OfflineMapProvince) offlineMaps.get(i);
            List<OfflineMapCity> cities = new ArrayList();
            if (offlineMapProvince.getCityList().size() != 1) {
                cities.addAll(offlineMapProvince.getCityList());
                // Keyed by the header position it keeps once single-city provinces are removed.
                provinces.put(i + 1 - infosToRemove.size(), cities);
            } else {
                singleProvince.add(provinceToCity(offlineMapProvince));
                infosToRemove.add(offlineMapProvince);
            }
            i++;
        }
        OfflineMapProvince province1 = new OfflineMapProvince();
        province1.setProvinceName(context.getString(R.string.map_city_zhixia));
        // Inserting the first header before removeAll does not change the result, since removal
        // only drops the one-city provinces.
        offlineMaps.add(0, province1);
        offlineMaps.removeAll(infosToRemove);
        OfflineMapProvince province2 = new OfflineMapProvince();
        province2.setProvinceName(context.getString(R.string.map_ganggao));
        offlineMaps.add(offlineMaps.size(), province2);
        // Among the moved-out provinces, those whose names contain the map_hongkong, map_macao or
        // map_taiwan strings form the last group. Those containing map_country go to tmpForeign
        // instead.
        for (OfflineMapProvince item : infosToRemove) {
            if (item.getProvinceName().contains(context.getString(R.string.map_hongkong))
                    || item.getProvinceName().contains(context.getString(R.string.map_macao)) ||
                    item.getProvinceName().contains(context.getString(R.string.map_taiwan))) {
                tmpSpecial.add(provinceToCity(item));
            } else {
                if (item.getProvinceName().contains(context.getString(R.string.map_country))) {
                    tmpForeign.add(provinceToCity(item));
                }
            }
        }
        try {
            // Removes the entries that stood at positions 4, 5 and 6 before the first call, since
            // each removal shifts later ones down. A shorter list throws
            // IndexOutOfBoundsException, which is caught and printed, and removals already done
            // stay.
            singleProvince.remove(4);
            singleProvince.remove(4);
            singleProvince.remove(4);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        provinces.put(0, singleProvince);
        // Key size - 1 points at the appended last header, keeping keys 0 to size - 1 with no gaps
        // for the loop below.
        provinces.put(offlineMaps.size() - 1, tmpSpecial);
        for (OfflineMapProvince infosIt : offlineMaps) {
            names.add(infosIt.getProvinceName());
        }
        for (i = 0; i < provinces.size(); i++) {
            List<OfflineMapCity> subCities = provinces.get(i);
            List<CityItem> infos = new ArrayList();
            for (OfflineMapCity city : subCities) {
                infos.add(toCityItem(city));
            }
            groups.put(i, infos);
        }
        return offlineMaps.size();
    }

    /**
     * Converts every Baidu search hit for cityName, calling searchCity twice. A null map or a null
     * result gives an empty list.
     */
    public static List searchCities(String cityName, MKOfflineMap map) {
        List result = new ArrayList();
        if (!(map == null || map.searchCity(cityName) == null)) {
            for (MKOLSearchRecord item : map.searchCity(cityName)) {
                result.add(toCityItemFromRecord(item));
            }
        }
        return result;
    }

    public static List searchCitiesByManager(String cityName, OfflineMapManager manager) {
        List infosResult = new ArrayList();
        if (manager == null) {
            return infosResult;
        }
        // Uses a case-sensitive substring test on each AMap city name, so an empty cityName
        // matches every city. A null manager gives an empty list.
        for (OfflineMapCity city : manager.getOfflineMapCityList()) {
            if (city.getCity().contains(cityName)) {
                infosResult.add(new CityItem(city.getCity(), formatSize(city.getSize()), city.getState(), 0, city.getcompleteCode(), false));
            }
        }
        return infosResult;
    }

    /**
     * Downloads AMap data by name or Baidu data by id. An AMapException is printed and the
     * listener still gets onDone, and null is always returned in place of Unit.
     */
    private static Unit downloadCityInternal(int mapType, Context mContext, CityItem item, Listener listerner) {
        try {
            if (mapType == 1) {
                MapCacheHelper.getInstance(mContext, mapType).getOfflineMapManager().downloadByCityName(item.getName());
            } else {
                startOrUpdate(MapCacheHelper.getInstance(mContext, mapType).getBaiduMap(), item.getId());
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (listerner != null) {
            listerner.onDone();
        }
        return null;
    }

    /**
     * Always returns null. AMap removes by name and leaves item untouched. Baidu removes by id,
     * sets status 999 and passes item to EventBus.getDefault().post.
     */
    private static Unit removeCity(int mapType, Context mContext, String cityName, int cityID, CityItem item) {
        if (mapType == 1) {
            MapCacheHelper.getInstance(mContext, mapType).getOfflineMapManager().remove(cityName);
        } else {
            MapCacheHelper.getInstance(mContext, mapType).getBaiduMap().remove(cityID);
            item.setStatus(999);
            EventBus.getDefault().post(item);
        }
        return null;
    }

    /**
     * 停止下载
     */
    public static void pauseDownload(Context context, int type, CityItem infoCurrent) {
        // AMap's pause takes no city, so infoCurrent is not read on that path. The Baidu path
        // pauses by id, sets status 3 on the item and posts it to EventBus.
        if (type == 1) {
            MapCacheHelper.getInstance(context, type).getOfflineMapManager().pause();
        } else {
            MapCacheHelper.getInstance(context, type).getBaiduMap().pause(infoCurrent.getId());
            infoCurrent.setStatus(3);
            EventBus.getDefault().post(infoCurrent);
        }
    }

    public static void confirmRemove(Context context, CityItem item, int type) {
        if (item == null) {
            return;
        }
        // name and id are read now and captured by the dialog callback, so removal uses the values
        // from when the dialog opened.
        String name = item.getName();
        int cityId = item.getId();
        if (type == 1) {
            // For AMap, statuses 6, 1 and 0 return here with no dialog. For Baidu, the status
            // comes fresh from the map through getUpdateItem rather than from the item; 1 or 10
            // return, and a null update item lets the dialog open.
            int status = item.getStatus();
            if (status == 6 || status == 1 || status == 0) {
                return;
            }
        } else {
            CityItem updateItem = OfflineMapUtil.getUpdateItem(context, cityId);
            if (updateItem != null && (updateItem.getStatus() == 1 ||
                    updateItem.getStatus() == 10)) {
                return;
            }
        }
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(context)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR).setTvContent(context.getString(R.string.city_remove_confirm)).create();
        dialog.setConfirmCallback(() -> removeCity(type, context, name, cityId, item));
        dialog.show();
    }

    /**
     * 更新分组中同名城市的状态，返回其所在分组，未找到时返回 -1
     */
    public static int updateInMap(HashMap tmpInfos, CityItem outInfo) {
        // Walks keys 0 to size - 1, the layout the fill methods produce. A missing key makes get
        // return null and the size call throw NullPointerException. Only the first name match,
        // ignoring case, is updated.
        for (int i = 0; i < tmpInfos.size(); i++) {
            for (int j = 0; j < ((List) tmpInfos.get(i)).size(); j++) {
                CityItem info = (CityItem) ((List) tmpInfos.get(i)).get(j);
                if (outInfo.getName().equalsIgnoreCase(info.getName())) {
                    copyStatus(info, outInfo);
                    return i;
                }
            }
        }
        return -1;
    }

    public static void bindMapItem(Context context, CityItem item, CityViewHolder holder) {
        if (item == null) {
            return;
        }
        holder.nameText.setText(item.getName());
        holder.sizeText.setText(item.getSize());
        // Baidu state is read live from getUpdateInfo by the item's id, not from the item's own
        // status field.
        MKOLUpdateElement updateInfo = MapCacheHelper.getInstance(context, 2).getBaiduMap().getUpdateInfo(item.getId());
        // Rows may be recycled, so every branch sets all four state views and either sets or
        // clears the click listener. Otherwise a row could keep another city's progress or action.
        if (updateInfo == null) {
            holder.progressRing.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
            holder.updateText.setVisibility(View.GONE);
            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OfflineMapUtil.startDownload(context, 2, item, null);
                }
            });
        } else if (updateInfo.update) {
            holder.progressRing.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
            holder.updateText.setVisibility(View.VISIBLE);
            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OfflineMapUtil.startDownload(context, 2, item, null);
                }
            });
        } else {
            LogUtil.e("OfflineMap downLoad Bd status = " + updateInfo.status);
            int i = updateInfo.status;
            int progressNum;
            switch (i) {
                // Status 1 shows the ratio as text and on the ring and hides the button. Tapping
                // the ring pauses through pauseDownload.
                case 1:
                    holder.progressRing.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.updateText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.GONE);
                    holder.progressText.setText(updateInfo.ratio + "%");
                    progressNum = updateInfo.ratio;
                    holder.progressRing.setProgressNum(progressNum);
                    holder.stateButton.setVisibility(View.GONE);
                    holder.progressRing.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LogUtil.e(OfflineMapUtil.getTag() + ":stop_select" + updateInfo.cityName);
                            pauseDownload(context, 2, item);
                        }
                    });
                    return;
                case 2:
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.updateText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.city_state_2);
                    holder.stateButton.setOnClickListener(null);
                    return;
                // These statuses, like the default below, show the download button. Its tap runs
                // startDownload with its network checks and a null listener; the progress text is
                // set but stays hidden.
                case 3:
                case 5:
                case 6:
                case 7:
                case 9:
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.updateText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.progressText.setText(updateInfo.ratio + "%");
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            OfflineMapUtil.startDownload(context, 2, item, null);
                        }
                    });
                    return;
                // Statuses 4 and 10, like 2 above, show a fixed background and clear the listener,
                // so tapping does nothing.
                case 4:
                case 10:
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.updateText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.city_state_0);
                    holder.stateButton.setOnClickListener(null);
                    return;
                default:
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.updateText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            OfflineMapUtil.startDownload(context, 2, item, null);
                        }
                    });
                    return;
            }
        }
    }

    /**
     * AMap counterpart of bindMapItem. Here the state comes from the item's own status and ratio,
     * the fields updateIfExists and updateInMap copy.
     */
    public static void bindGdCityState(Context context, CityItem item, CityViewHolder holder) {

        if (item == null) {
            return;
        }

        int status = item.getStatus();
        int ratio = item.getRatio();
        String src = item.getSize();

        holder.nameText.setText(item.getName());
        holder.sizeText.setText(src);
        holder.updateText.setVisibility(View.GONE);

        LogUtil.e("offlineMap  setCityStateByGD = " + status);
        // Statuses -1, 3, 1002 and 101 to 103 skip every branch and reach the block at the end,
        // which shows the same download button as the default case. For example, 102 breaks out of
        // the switch, leaves the ifs and falls through.
        if (status != -1) {
            if (status == 0) {
                holder.updateText.setVisibility(View.GONE);
                holder.progressRing.setProgressNum(ratio);
                holder.progressRing.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(ratio + "%");
                holder.stateButton.setVisibility(View.GONE);
                holder.progressRing.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        OfflineMapUtil.pauseDownload(context, 1, item);
                    }
                });
                return;
            }
            // Statuses 1, 2 and 4 each show a fixed background with no click action; only the
            // drawable differs.
            if (status == 1) {
                holder.updateText.setVisibility(View.GONE);
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.progressRing.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressText.setText(ratio + "%");
                holder.stateButton.setBackgroundResource(R.drawable.city_state_1);
                holder.stateButton.setOnClickListener(null);
                return;
            }
            if (status == 2) {
                holder.updateText.setVisibility(View.GONE);
                holder.progressRing.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.stateButton.setBackgroundResource(R.drawable.city_state_2);
                holder.stateButton.setOnClickListener(null);
                return;
            }
            if (status != 3) {
                if (status == 4) {
                    holder.updateText.setVisibility(View.GONE);
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.city_state_0);
                    holder.stateButton.setOnClickListener(null);
                    return;
                }
                // Status 7 is the only one that shows the update label, next to a download button.
                if (status == 7) {
                    holder.updateText.setVisibility(View.VISIBLE);
                    holder.progressRing.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            OfflineMapUtil.startDownload(context, 1, item, null);
                        }
                    });
                    return;
                }
                if (status != 1002) {
                    switch (status) {
                        case 101:
                        case 102:
                        case 103:
                            break;
                        default:
                            holder.updateText.setVisibility(View.GONE);
                            holder.progressRing.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                            holder.stateButton.setVisibility(View.VISIBLE);
                            holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    OfflineMapUtil.startDownload(context, 1, item, null);
                                }
                            });
                            return;
                    }
                }
            }
        }
        // Every view and the listener are reset here as well, since the holder may still show a
        // previous city's ring, label or action.
        holder.updateText.setVisibility(View.GONE);
        holder.progressRing.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.progressText.setText(ratio + "%");
        holder.stateButton.setVisibility(View.VISIBLE);
        holder.stateButton.setBackgroundResource(R.drawable.btn_small_download_selector);
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OfflineMapUtil.startDownload(context, 1, item, null);
            }
        });
    }
}
