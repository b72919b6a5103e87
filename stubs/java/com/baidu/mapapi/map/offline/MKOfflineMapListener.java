/** Stand-in for the Baidu map SDK's MKOfflineMapListener (not served by any registry): told of offline map download progress. */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
