/** Stand-in for the Baidu map SDK's BaiduMapOptions (not served by any registry): how a new map view starts. */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    boolean zoomControls = true;
    boolean scaleControl = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControl = enabled;
        return this;
    }
}
