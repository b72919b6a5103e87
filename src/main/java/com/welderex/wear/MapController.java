/*
 * Declares what a map backend must offer: setup through initMap and bindView or a fragment attach
 * method, camera moves with zoom levels and animation times, polylines passed as
 * ListConfigBuilder, info windows and markers built from ImageLoadBuilder, circles passed as
 * ConfigBuilder, overlays and indoor floors. Events flow back to the caller through the nested
 * listener interfaces and the snapshot callback.
 */
package com.welderex.wear;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evdevan.mapadapter.MapConstant;

import java.util.List;

public interface MapController {
    void initMap(Context context);
    void bindView(View mapView, Action onInit);

    void appendPolylinePoint(Context context, ListConfigBuilder config, GeoPoint point);
    void removePolyline(ListConfigBuilder config);
    /**
     * Centres the camera on the point at the given zoom level. The time is in milliseconds.
     */
    void animateTo(GeoPoint point, float zoom, int animationTimeMs);
    void addPolyline(ListConfigBuilder config);

    /**
     * createInfoView takes the same arguments as addInfoWindow but returns a String, as
     * addLabelledMarker and getTitle also do.
     */
    void addInfoWindow(Context context, ImageLoadBuilder builder, boolean animated, boolean selected,
            int onlineStatus, String infoText, View.OnClickListener infoClickListener);
    String createInfoView(Context context, ImageLoadBuilder builder, boolean animated, boolean selected,
            int onlineStatus, String infoText, View.OnClickListener infoClickListener);
    void showInfo(Context context, ImageLoadBuilder builder, boolean selected);
    String addLabelledMarker(Context context, ImageLoadBuilder builder, boolean selected);
    String getTitle(Context context, ImageLoadBuilder builder);
    void removeInfo(ImageLoadBuilder key);

    void addInfo(Context context, ImageLoadBuilder builder, GeoPoint geoPoint);
    void moveCircle(Context context, ConfigBuilder circle, GeoPoint geoPoint);
    void setCircleRadius(Context context, ConfigBuilder circle, int radius);
    void addCircle(ConfigBuilder circle);

    void setEnabled(boolean b);
    void setMapTypeEnum(MapConstant.MapType type);
    /**
     * zoomIn and zoomOut take only an animation time, so the step size is left to each
     * implementation.
     */
    void zoomIn(int animationTimeMs);

    void zoomOut(int animationTimeMs);
    void setZoomLevel(float zoom, int animationTimeMs);
    float getZoomLevel();

    /**
     * Fits the map to the given GeoPoints, animated over animationTimeMs.
     */
    void fitBounds(List points, int animationTimeMs);
    void setOverlayData(PolygonData data);
    void switchIndoorFloor(MapIndoorInfo data);

    boolean isReady();

    void setOnCameraChangeListener(CameraChangeListener listener);
    void setOnIndoorMapListener(IndoorMapCallback listener);
    void setOnMapClickListener(MapClickListener listener);
    void setOnMarkerClickListener(MarkerClickListener listener);
    /**
     * The Bitmap arrives later through SnapshotCallback.onSnapshot rather than as a return value.
     */
    void snapShot(SnapshotCallback callback);

    interface MapClickListener {
        void onMapClick(GeoPoint point);
    }
    interface CameraChangeListener {
        /**
         * Both callbacks carry the zoom plus lat and lng, so listeners need not call getZoomLevel
         * themselves.
         */
        void onCameraChangeStart(float zoom, double lat, double lng);
        void onCameraChangeFinish(float zoom, double lat, double lng);
    }
    interface MarkerClickListener {
        boolean onMarkerClick(String key);
    }
    interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap);
    }
    interface IndoorMapCallback {
        void onIndoorMapStatus(boolean zoomAlert, MapIndoorInfo data);
    }

    // fragment stuff
    void attachFragment(Fragment fragment, Action onInit, int placeholder);
    /**
     * Unlike attachFragment, which takes the framework Fragment plus an int placeholder, this
     * takes the AndroidX Fragment and no placeholder.
     */
    void attachSupportFragment(androidx.fragment.app.Fragment fragment, Action onInit);

    /**
     * Shared no-argument callback type for bindView and both attach methods.
     */
    interface Action { void run(); }
}
