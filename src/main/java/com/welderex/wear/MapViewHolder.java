/*
 * Supplies a map view to a ViewHolderFactory user and forwards the host's destroy, pause and
 * resume calls to that view. createView must run before the other methods, because they all use
 * the view it stores.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;

public class MapViewHolder implements ViewHolderFactory {
    private MapView mapView;

    @Override
    public View createView(Context context){
        mapView = new MapView(context);
        return mapView;
    }

    @Override
    public void setListener(final ViewHolderFactory.ViewListener listener) {
        // Each call binds a new adapter to the current view, and when its action runs, that
        // adapter is handed to the listener.
        final MapController controller = new BaiduMapAdapter();
        controller.bindView(mapView, new MapController.Action() {
            @Override
            public void run() {
                listener.onViewEvent(controller);
            }
        });
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }
}
