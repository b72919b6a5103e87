/**
 * Stand-in for the Baidu map SDK's MKOfflineMap (not served by any registry). The city list and the map data come
 * from Baidu's offline map service, which is not reachable here: no city is known, nothing is downloaded, and a
 * download cannot start.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Cities whose maps can be fetched: none known here. */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>();
    }

    /** Cities matching the name: none known here. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        return new ArrayList<>();
    }

    /** Local maps: none downloaded. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>();
    }

    /** The local state of a city's map, null when it was never fetched. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }

    public boolean start(int cityId) {
        return false;
    }

    public boolean update(int cityId) {
        return false;
    }

    public boolean pause(int cityId) {
        return false;
    }

    public boolean remove(int cityId) {
        return false;
    }
}
