/**
 * Stand-in for the Baidu map SDK's MKOfflineMap (not served by any registry). Baidu's offline map service is not
 * reachable here: the cities on offer are a small table (the country's base map, two municipalities, one province with
 * two cities). A city's download runs at once in steps of a quarter (status 1 downloading, then 4 finished), each step
 * told to every initialised listener on the main thread as type 0 with the city id, as the SDK reports progress; the
 * local maps are kept for the process, as the SDK keeps them on the device. No newer version is ever on offer.
 * "Nothing" comes back as the SDK gives it: null for no search match and for no local map.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final List<MKOfflineMapListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<Integer, MKOLUpdateElement> LOCAL = new LinkedHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MKOfflineMapListener listener;

    /** The table: {id, name, type (0 country, 1 province, 2 city), size in bytes, parent id (0 none)}. */
    private static final Object[][] CITIES = {
            {1, "China", 0, 38_000_000L, 0},
            {131, "Beijing", 2, 95_000_000L, 0},
            {289, "Shanghai", 2, 88_000_000L, 0},
            {7, "Guangdong", 1, 0L, 0},
            {257, "Guangzhou", 2, 79_000_000L, 7},
            {340, "Shenzhen", 2, 72_000_000L, 7},
    };

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        LISTENERS.add(listener);
        return true;
    }

    public void destroy() {
        LISTENERS.remove(listener);
        listener = null;
    }

    /** The cities on offer: the country, the municipalities and the provinces (each with its cities). */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] c : CITIES) {
            if ((int) c[4] == 0) {
                list.add(record(c));
            }
        }
        return list;
    }

    /** The cities whose name holds the text, null when none does. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] c : CITIES) {
            if (name != null && !name.isEmpty() && ((String) c[1]).toLowerCase().contains(name.toLowerCase())) {
                list.add(record(c));
            }
        }
        return list.isEmpty() ? null : list;
    }

    /** The local maps, null when none was fetched. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (LOCAL) {
            return LOCAL.isEmpty() ? null : new ArrayList<>(LOCAL.values());
        }
    }

    /** The local state of a city's map, null when it was never fetched. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        synchronized (LOCAL) {
            return LOCAL.get(cityId);
        }
    }

    /** Starts (or goes on with) the download of a city of the table; false for another id or a finished map. */
    public boolean start(int cityId) {
        Object[] c = city(cityId);
        if (c == null || (int) c[2] == 1) {
            return false;
        }
        MKOLUpdateElement e;
        synchronized (LOCAL) {
            e = LOCAL.get(cityId);
            if (e != null && e.status == 4) {
                return false;
            }
            if (e == null) {
                e = new MKOLUpdateElement();
                e.cityID = cityId;
                e.cityName = (String) c[1];
                e.serversize = (long) c[3];
                LOCAL.put(cityId, e);
            }
            e.status = 1;
        }
        step(e);
        return true;
    }

    private static void step(final MKOLUpdateElement e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (e.status != 1) {
                    return;
                }
                e.ratio = Math.min(100, e.ratio + 25);
                if (e.ratio == 100) {
                    e.status = 4;
                }
                for (MKOfflineMapListener l : LISTENERS) {
                    l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
                }
                step(e);
            }
        });
    }

    /** No newer version is on offer. */
    public boolean update(int cityId) {
        return false;
    }

    public boolean pause(int cityId) {
        synchronized (LOCAL) {
            MKOLUpdateElement e = LOCAL.get(cityId);
            if (e == null || e.status != 1) {
                return false;
            }
            e.status = 3;
            return true;
        }
    }

    public boolean remove(int cityId) {
        synchronized (LOCAL) {
            MKOLUpdateElement e = LOCAL.remove(cityId);
            if (e != null) {
                e.status = 0;
            }
            return e != null;
        }
    }

    private static Object[] city(int id) {
        for (Object[] c : CITIES) {
            if ((int) c[0] == id) {
                return c;
            }
        }
        return null;
    }

    private static MKOLSearchRecord record(Object[] c) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = (int) c[0];
        r.cityName = (String) c[1];
        r.cityType = (int) c[2];
        r.dataSize = (long) c[3];
        r.childCities = new ArrayList<>();
        long size = 0;
        for (Object[] child : CITIES) {
            if ((int) child[4] == r.cityID) {
                r.childCities.add(record(child));
                size += (long) child[3];
            }
        }
        if (r.cityType == 1) {
            r.dataSize = size;
        }
        return r;
    }
}
