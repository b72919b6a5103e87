package com.welderex.wear;

import android.content.Context;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.evdevan.xun.utils.LogUtil;

/**
 * Keeps one offline-map manager per map type while the offline map screens are open: type 1 the
 * AMap OfflineMapManager, type 2 the Baidu MKOfflineMap. Download progress of either is posted on
 * the EventBus as a CityItem, which the city lists subscribe to.
 */
public class MapCacheHelper {

    private static final MapCacheHelper[] INSTANCES = new MapCacheHelper[3];

    private final int mapType;
    private OfflineMapManager offlineMapManager;
    private MKOfflineMap baiduMap;

    private MapCacheHelper(Context context, int mapType) {
        this.mapType = mapType;
        if (mapType == 1) {
            offlineMapManager = new OfflineMapManager(context.getApplicationContext(), new OfflineMapManager.OfflineMapDownloadListener() {
                @Override
                public void onDownload(int status, int completeCode, String name) {
                    EventBus.getDefault().post(new CityItem(name, "", status, 0, completeCode, false));
                }

                @Override
                public void onCheckUpdate(boolean hasNew, String name) {
                    LogUtil.i("MapCacheHelper onCheckUpdate " + name + ":" + hasNew);
                }

                @Override
                public void onRemove(boolean success, String name, String describe) {
                    LogUtil.i("MapCacheHelper onRemove " + name + ":" + success + ":" + describe);
                }
            });
        } else {
            baiduMap = new MKOfflineMap();
            baiduMap.init(new MKOfflineMapListener() {
                @Override
                public void onGetOfflineMapState(int type, int state) {
                    // type 0: download progress of the city whose id is state.
                    if (type != 0) {
                        return;
                    }
                    MKOLUpdateElement element = baiduMap.getUpdateInfo(state);
                    CityItem item = OfflineMapUtil.toItemFromUpdate(baiduMap, element);
                    if (item != null) {
                        EventBus.getDefault().post(item);
                    }
                }
            });
        }
    }

    /** The helper of mapType (1 AMap, 2 Baidu), made on first use. */
    public static synchronized MapCacheHelper getInstance(Context context, int mapType) {
        int index = mapType == 1 ? 1 : 2;
        if (INSTANCES[index] == null) {
            INSTANCES[index] = new MapCacheHelper(context, index);
        }
        return INSTANCES[index];
    }

    public OfflineMapManager getOfflineMapManager() {
        return offlineMapManager;
    }

    public MKOfflineMap getBaiduMap() {
        return baiduMap;
    }

    /** The Baidu offline map, as the search screen names it. */
    public MKOfflineMap getMKOfflineMap() {
        return baiduMap;
    }

    /** Stops the manager and forgets this helper; the next getInstance makes a new one. */
    public void destroy() {
        synchronized (MapCacheHelper.class) {
            if (INSTANCES[mapType == 1 ? 1 : 2] == this) {
                INSTANCES[mapType == 1 ? 1 : 2] = null;
            }
        }
        if (offlineMapManager != null) {
            offlineMapManager.destroy();
        }
        if (baiduMap != null) {
            baiduMap.destroy();
        }
    }
}
