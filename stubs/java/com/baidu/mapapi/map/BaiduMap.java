/**
 * Stand-in for the Baidu map SDK's BaiduMap (not served by any registry). There is no map engine or tiles here:
 * the map keeps its overlays, info windows and status (moved by the status updates against the view's size) and
 * tells its listeners, so the code's own logic runs; nothing is drawn but the view's background.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<InfoWindow> infoWindows = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;
    private OnBaseIndoorMapListener indoorListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        if (overlay instanceof Marker && ((Marker) overlay).infoWindow != null) {
            showInfoWindow(((Marker) overlay).infoWindow);
        }
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    public void removeOverLays(List<Overlay> list) {
        for (Overlay o : new ArrayList<>(list)) {
            removeOverlay(o);
        }
    }

    void toTop(Marker marker) {
        int top = 0;
        for (Overlay o : overlays) {
            top = Math.max(top, o.zIndex);
        }
        marker.zIndex = top + 1;
    }

    /** Removes all overlays and info windows. */
    public void clear() {
        for (Overlay o : new ArrayList<>(overlays)) {
            removeOverlay(o);
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        infoWindows.clear();
        infoWindows.add(infoWindow);
    }

    public void hideInfoWindow() {
        infoWindows.clear();
    }

    public List<InfoWindow> getAllInfoWindows() {
        return new ArrayList<>(infoWindows);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        status = update.apply(status, view.getWidth(), view.getHeight());
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            final MapStatus s = status;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            });
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public void showMapIndoorPoi(boolean show) {
    }

    /** No indoor map data here, so the map is never in indoor mode. */
    public boolean isBaseIndoorMapMode() {
        return false;
    }

    public SwitchFloorError switchBaseIndoorMapFloor(String floor, String buildingId) {
        return SwitchFloorError.FLOOR_INFO_ERROR;
    }

    public enum SwitchFloorError {
        SWITCH_OK,
        FLOOR_INFO_ERROR
    }

    /** Hands the callback a picture of the map view as it is drawn now. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        this.indoorListener = listener;
    }

    /** The map is ready as soon as its view is laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** A touch on the view: told to the touch listener; a tap becomes a map click at that point. */
    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(
                    new android.graphics.Point((int) event.getX(), (int) event.getY())));
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean isIndoorMap, MapBaseIndoorMapInfo info);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
