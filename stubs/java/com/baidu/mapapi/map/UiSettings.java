/** Stand-in for the Baidu map SDK's UiSettings (not served by any registry): which gestures and controls the map allows. */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean compass = true;
    boolean rotate = true;
    boolean overlooking = true;
    boolean zoom = true;
    boolean scroll = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotate = enabled;
        overlooking = enabled;
        zoom = enabled;
        scroll = enabled;
    }
}
