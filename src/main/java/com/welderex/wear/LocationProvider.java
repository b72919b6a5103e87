package com.welderex.wear;

import android.content.Context;

/**
 * The phone's own location from the map SDK in use: init, set the listener, start; each fix (or
 * failure) goes to the listener until stop.
 */
public interface LocationProvider {

    void init(Context context);

    void setOnLocationChangeListener(LocationChangeListener listener);

    void start();

    void stop();

    interface LocationChangeListener {
        void onLocationChanged(boolean isSuccess, GeoPoint location);
    }
}
